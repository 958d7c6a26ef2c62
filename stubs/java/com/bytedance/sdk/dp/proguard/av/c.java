/*
 * Stand-in for an internal class of the short-video content SDK (obfuscated name kept): one item of
 * the SDK's lists, holding its data in f. Those lists are not part of this stand-in (the README's
 * AuthorVideoItemStart does their part): a list inflates a(), sizes the view with a(View) and
 * binds it with a(b).
 */
package com.bytedance.sdk.dp.proguard.av;

import android.view.View;

public abstract class c<T> {
    protected T f;

    public c(T data) {
        f = data;
    }

    /** The item's layout. */
    public abstract int a();

    /** Sizes the freshly inflated item view. */
    public abstract void a(View view);

    public abstract void a(b holder);
}
