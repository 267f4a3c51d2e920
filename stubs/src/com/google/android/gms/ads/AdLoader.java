// Stand-in for the mobile ads service (not reachable here): each loadAd serves one test ad on the
// main looper after the call returns, an app-install ad and a content ad in turn per Builder.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Unlike the Google Mobile Ads loader, which fetches ads over the network, this stub ignores the
 * request, the context and the ad unit id. Each loadAd posts one built-in ad, alternating
 * app-install and content ads by a count kept on the Builder.
 */
public class AdLoader {
    private final Builder builder;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.builder = builder;
        appInstallListener = builder.appInstallListener;
        contentListener = builder.contentListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean appInstall = builder.served++ % 2 == 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appInstall && appInstallListener != null) {
                appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd());
            } else if (!appInstall && contentListener != null) {
                contentListener.onContentAdLoaded(new NativeContentAd());
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(3);
            }
        });
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;
        private int served;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
