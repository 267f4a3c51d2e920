/*
 * Binds the children of an inflated native content ad layout to their roles on the ad view, so a
 * later bind can fill them and the SDK knows which view shows which asset.
 */
package com.mirevel.amoledwallpapers.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirevel.amoledwallpapers.R;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class ContentAdViewHolder extends RecyclerView.ViewHolder {

    ContentAdViewHolder(View v) {
        super(v);

        // Requires the layout root to be a NativeContentAdView, or the cast throws.
        NativeContentAdView adView = (NativeContentAdView) v;
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
    }
}
