/*
 * Stand-in for Facebook Audience Network's NativeAdLayout (the SDK is not served here): a plain
 * FrameLayout, so layouts can inflate it and the screens can show or hide it.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
