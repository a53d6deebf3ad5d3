// Plain stand-in for Google Mobile Ads' MediaView: the real SDK is not served here; it stays an empty frame.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
