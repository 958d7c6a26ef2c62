// Stand-in for com.tbruyelle.rxpermissions2.Permission (RxPermissions, not served by a registry):
// the result of a permission request.
package com.tbruyelle.rxpermissions2;

/**
 * Unlike RxPermissions' Permission, this stub overrides no equals, hashCode or toString, so two
 * results with the same fields are not equal.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
