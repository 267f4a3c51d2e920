/*
 * Shows a list of wallpapers, one row type only, each row animated on bind. Picasso loads the
 * image, scaled down to fit at most 1080 by 1920. The row's hidden URL text views carry the small
 * and full URLs, and a tap sends them to ViewWallpaper. Binds with payloads go through the base
 * adapter, which falls back to a full bind, so partial updates are treated as complete ones.
 */
package com.mirevel.amoledwallpapers.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirevel.amoledwallpapers.R;
import com.mirevel.amoledwallpapers.ViewWallpaper;
import com.mirevel.amoledwallpapers.model.Wallpaper;

import java.util.List;

public class WallpaperListAdapter extends RecyclerView.Adapter {

    private List<Wallpaper> wallpapers;
    private Context context;

    /**
     * The value getItemViewType always returns and createWallpaperViewHolder checks for.
     */
    int TYPE_WALLPAPER = 1;

    public WallpaperListAdapter(Context context, List<Wallpaper> wallpapers) {
        this.wallpapers = wallpapers;
        this.context = context;
    }
    private Context getContext() {
        return context;
    }

    /**
     * The URL text views store this row's small and full URLs for the click handler, so they must
     * be set on every bind.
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
     * Returns null for any viewType other than TYPE_WALLPAPER; since getItemViewType returns only
     * that value, the inflate path is the one taken.
     */
    public WallpaperViewHolder createWallpaperViewHolder(ViewGroup parent, int viewType) {
        View v;
        WallpaperViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_WALLPAPER){
            v = inflater.inflate(
                    R.layout.wallpaper,
                    parent,
                    false);

            holder = new WallpaperViewHolder(v);
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWallpaperViewHolder(parent, viewType);
    }

    public void animateItem(RecyclerView.ViewHolder view) {
        view.itemView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.wallpaper_animation));
    }

    public void bindWallpaper(WallpaperViewHolder viewHolder, int position) {
        Wallpaper currentWp = wallpapers.get(position);

        ImageView image = viewHolder.image;

        viewHolder.smallUrlView.setText(currentWp.getSmallUrl());
        viewHolder.urlView.setText(currentWp.getFullUrl());

        // resize with centerCrop fills a 1080 by 1920 box and crops the rest; onlyScaleDown leaves
        // smaller images unenlarged, so a 720 by 1280 image keeps its size.
        Picasso.with(this.context)
                .load(currentWp.getImageUrl())
                .placeholder(R.drawable.placeholder)
                .resize(1080, 1920)
                .centerCrop()
                .onlyScaleDown()
                .into(image);

        animateItem(viewHolder);
    }

    /**
     * The base RecyclerView.Adapter implementation ignores payloads and calls
     * onBindViewHolder(holder, position), which leads back to bindWallpaper, so every payload
     * update becomes a full rebind.
     */
    public void bindWallpaperWithPayloads(WallpaperViewHolder viewHolder, int position, List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_WALLPAPER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindWallpaper((WallpaperViewHolder) viewHolder, position);
    }

    /**
     * The raw List parameter matches the base method's signature; payloads pass through untouched.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        bindWallpaperWithPayloads((WallpaperViewHolder) viewHolder, position, payloads);
    }


    @Override
    public int getItemCount() {
        return wallpapers.size();
    }
}
