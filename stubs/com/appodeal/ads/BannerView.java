/* Stand-in for the Appodeal SDK, which no registry here serves: plain, no network. */
package com.appodeal.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public BannerView(Context context) {
        super(context);
    }
}
