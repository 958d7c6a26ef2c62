#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes onto the class paths, their resources for aapt),
# makes R and the resource apk with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # $1 aar folder, $2 class output
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/x/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    echo "$dir"
  done
}

res_args=(-S "$root/src/main/res" -S "$root/stubs/res")
packages=com.bytedance.sdk.dp.dpsdk_live
for dir in $(unpack "$target/aar/main" "$target/classes"); do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
for aar in "$target"/aar/test/*.aar; do  # test scope copies the main AARs too
  if [ -e "$target/aar/main/${aar##*/}" ]; then rm "$aar"; fi
done
unpack "$target/aar/test" "$target/test-classes" > /dev/null

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --auto-add-overlay --custom-package com.melnodex.xgplayer \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.melnodex.xgplayer
PROPS
