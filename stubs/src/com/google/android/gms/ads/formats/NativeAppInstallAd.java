// Stand-in for the mobile ads service (not reachable here): the test app-install ad that
// AdLoader serves, with no images.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Every getter returns a fixed value instead of the assets of a served ad.
 */
public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public Image getIcon() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(0xFF4CAF50);
            }
        };
    }

    public CharSequence getHeadline() {
        return "Test ad";
    }

    public CharSequence getBody() {
        return "A test app-install ad from the ads stand-in.";
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public CharSequence getPrice() {
        return "Free";
    }

    public CharSequence getStore() {
        return "Store";
    }

    public Double getStarRating() {
        return 4.5;
    }
}
