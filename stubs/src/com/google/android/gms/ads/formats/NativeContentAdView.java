// Stand-in for the mobile ads service (not reachable here): the root of a content ad layout,
// holding the views registered for each asset.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Only stores the registered views. setNativeAd has an empty body, so no ad is attached to the
 * layout as it is in the library.
 */
public class NativeContentAdView extends FrameLayout {
    private View headline, image, body, callToAction, logo, advertiser;

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) { headline = view; }
    public void setImageView(View view) { image = view; }
    public void setBodyView(View view) { body = view; }
    public void setCallToActionView(View view) { callToAction = view; }
    public void setLogoView(View view) { logo = view; }
    public void setAdvertiserView(View view) { advertiser = view; }

    public View getHeadlineView() { return headline; }
    public View getImageView() { return image; }
    public View getBodyView() { return body; }
    public View getCallToActionView() { return callToAction; }
    public View getLogoView() { return logo; }
    public View getAdvertiserView() { return advertiser; }

    public void setNativeAd(NativeAd ad) {
    }
}
