/*
 * Shows one feed that mixes wallpapers with native app-install and content ads. getItemViewType
 * picks the row type from each item's runtime class. onCreateViewHolder inflates the matching
 * layout. onBindViewHolder casts the item and fills the row. Ad views get their asset children
 * from the ad holders' constructors and are filled by bindAppInstallAd or bindContentAd. Wallpaper
 * rows get a random height, an image loaded by Picasso and hidden URL fields, and a tap on one
 * opens ViewWallpaper with those URLs.
 */
package com.mirevel.amoledwallpapers.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirevel.amoledwallpapers.R;
import com.mirevel.amoledwallpapers.ViewWallpaper;
import com.mirevel.amoledwallpapers.model.Wallpaper;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;
import java.util.Random;

public class WallpaperFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds Wallpaper, NativeAppInstallAd or NativeContentAd objects; any other class falls
     * through to the wallpaper path and fails the Wallpaper cast when bound.
     */
    private List<Object> items;
    private Context context;

    final int TYPE_WALLPAPER = 0;
    /**
     * Content ads use the literal 2 in all three switch points, so a new constant must not take
     * that value.
     */
    final int TYPE_APP_INSTALL_AD = 1;

    public WallpaperFeedAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    /**
     * The two URL text views hold the data the tap sends to ViewWallpaper, so binding must set
     * both before a click can be handled.
     */
    class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView urlView;
        public TextView smallUrlView;

        public WallpaperViewHolder(View v) {
            super(v);

            image = (ImageView)v.findViewById(R.id.wallpaper_elem_item);
            smallUrlView = (TextView) v.findViewById(R.id.image_url_s);
            urlView = (TextView) v.findViewById(R.id.image_url_f);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ViewWallpaper.class);
                    intent.putExtra("url", String.valueOf(urlView.getText()));
                    intent.putExtra("url_s", String.valueOf(smallUrlView.getText()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Fills the views the holder registered with this ad's assets; the casts assume the layout's
     * child types, such as a Button for the call to action and a RatingBar for the stars.
     */
    private void bindAppInstallAd(NativeAppInstallAd appInstallAd,
                                  NativeAppInstallAdView adView) {
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        // INVISIBLE rather than GONE keeps the view's space, so the row height stays the same
        // whether or not the ad has a price.
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }

        if (appInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(appInstallAd.getStore());
        }

        // The rating is set before the view is shown, so it never appears with a value from a
        // recycled row.
        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is filled, this hands the ad to the ad view so the SDK
        // tracks it on this row.
        adView.setNativeAd(appInstallAd);
    }

    private void bindContentAd(NativeContentAd contentAd,
                               NativeContentAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());

        // Only the first image is shown, even when the ad has several.
        List<NativeAd.Image> images = contentAd.getImages();

        // With no images, the image view is cleared so a recycled row shows no earlier ad's image.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).getDrawable());
        } else {
            ((ImageView) adView.getImageView()).setImageDrawable(null);
        }

        NativeAd.Image logoImage = contentAd.getLogo();
        // A missing logo hides the view but keeps its space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // As with app-install ads, the ad is attached only after its views are filled.
        adView.setNativeAd(contentAd);
    }

    /**
     * Builds a fresh Random on each call; the result runs from min to max inclusive, for example
     * max 800 and min 720 give nextInt(81) + 720, so 720 to 800.
     */
    protected int randomInt(int max,int min){
        Random r = new Random();
        return r.nextInt(max - min + 1) + min;
    }

    public void animateItem(RecyclerView.ViewHolder view) {
        view.itemView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.wallpaper_animation));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The row type comes from the item's class alone; app-install ads are tested before content
     * ads, and any other object counts as a wallpaper.
     */
    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = items.get(position);
        if (recyclerViewItem instanceof NativeAppInstallAd) {
            return TYPE_APP_INSTALL_AD;
        }

        if (recyclerViewItem instanceof NativeContentAd) {
            return 2;
        }

        return TYPE_WALLPAPER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The content ad's label is its raw type value, and default handles TYPE_WALLPAPER.
        switch (getItemViewType(position)) {
            case TYPE_APP_INSTALL_AD:
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) items.get(position);
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) viewHolder.itemView;

                bindAppInstallAd(appInstallAd, appInstallAdView);

                break;
            case 2:
                NativeContentAd contentAd = (NativeContentAd) items.get(position);
                NativeContentAdView contentAdView = (NativeContentAdView) viewHolder.itemView;

                bindContentAd(contentAd, contentAdView);

                break;
            default:
                WallpaperViewHolder vh = (WallpaperViewHolder) viewHolder;
                Wallpaper currentWp = (Wallpaper) items.get(position);

                ImageView image = vh.image;

                // Each bind gives the image a new random height of 720 to 800 pixels, so a row's
                // height can change when it is rebound; it is set before Picasso loads into the
                // view.
                image.getLayoutParams().height = randomInt(800, 720);

                vh.smallUrlView.setText(currentWp.getSmallUrl());
                vh.urlView.setText(currentWp.getFullUrl());

                // The view loads getImageUrl, while a tap sends the small and full URLs set just
                // above.
                Picasso.with(this.context)
                        .load(currentWp.getImageUrl())
                        .placeholder(R.drawable.placeholder)
                        .into(image);
        }

        // Runs for ad rows as well as wallpaper rows.
        animateItem(viewHolder);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        new CircularProgressDrawable(context);

        RecyclerView.ViewHolder viewHolder = null;

        View v;

        // The layout chosen here has to match the casts in onBindViewHolder: each ad layout's root
        // must be its ad view class, and the default layout backs WallpaperViewHolder.
        switch (viewType) {
            case TYPE_APP_INSTALL_AD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_app_install1, parent, false);
                viewHolder = new AppInstallAdViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_content1, parent, false);
                viewHolder = new ContentAdViewHolder(v);
                break;
            default:
                v = inflater.inflate(
                        R.layout.wallpaper,
                        parent,
                        false);

                viewHolder = new WallpaperViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }
}
