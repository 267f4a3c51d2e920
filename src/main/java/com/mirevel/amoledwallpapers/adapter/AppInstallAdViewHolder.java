/*
 * Ties each child of an inflated native app-install ad layout to its asset role on the ad view, so
 * a later bind can fetch the children through the view's getters and the ad SDK knows which view
 * shows which asset.
 */
package com.mirevel.amoledwallpapers.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirevel.amoledwallpapers.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

public class AppInstallAdViewHolder extends RecyclerView.ViewHolder {

    AppInstallAdViewHolder(View v) {
        super(v);


        // The inflated root must itself be a NativeAppInstallAdView, or this cast throws
        // ClassCastException.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) v;
        adView.setMediaView((MediaView) adView.findViewById(R.id.appinstall_media));
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

    }
}
