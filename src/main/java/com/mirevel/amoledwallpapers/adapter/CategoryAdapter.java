/*
 * Shows a list of categories as animated rows with a cover image loaded by Picasso. Each row keeps
 * its data in its own views, including hidden ones. The click handler reads those views back
 * rather than the list. A tap either opens Interior for the category or, when the row's ad
 * checkbox is checked, opens the row's store link.
 */
package com.mirevel.amoledwallpapers.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirevel.amoledwallpapers.Interior;
import com.mirevel.amoledwallpapers.R;
import com.mirevel.amoledwallpapers.model.Category;
import com.flaviofaria.kenburnsview.KenBurnsView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Rows are read by position, so this list must not change size without the adapter being told.
     */
    private List<Category> categories;
    private Context context;
    int headerType = 0;
    /**
     * The only type getItemViewType returns; the creation code also tests for it.
     */
    int itemType = 1;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.categories = categories;
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Besides displaying data, these views act as the row's state: the click listener reads the
     * name, start file, total files, ad flag and store link back from them, so bindCategory must
     * set all of them.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryViewHolder(View v) {
            super(v);

            nameView = (TextView) v.findViewById(R.id.row_name);
            startFileView = (TextView) v.findViewById(R.id.start_file);
            totalFilesView = (TextView) v.findViewById(R.id.total_files);
            coverView = (KenBurnsView) v.findViewById(R.id.row_cover);
            adCheckBox = (CheckBox) v.findViewById(R.id.is_ad);
            storeLinkView = (TextView) v.findViewById(R.id.store_link);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox holds Category.isAd() from the last bind and decides which of
                    // the two actions a tap runs.
                    if (!adCheckBox.isChecked()){
                        Intent intent = new Intent(getContext(), Interior.class);
                        intent.putExtra("categoryName", nameView.getText());
                        intent.putExtra("totalFiles", String.valueOf(totalFilesView.getText()));
                        // The extra named catName carries the start-file text, not the name; the
                        // name travels as categoryName.
                        intent.putExtra("catName", startFileView.getText());
                        // Starting an activity from a Context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(intent);
                    } else {
                        // Ad rows open their store link instead of a category, with the same new-task flag
                        String url = storeLinkView.getText().toString();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
        }

        public TextView nameView;
        public TextView startFileView;
        public TextView totalFilesView;
        public KenBurnsView coverView;
        public CheckBox adCheckBox;
        public TextView storeLinkView;
    }


    /**
     * Returns null for any viewType other than itemType; getItemViewType only ever returns
     * itemType, so the row layout is always inflated.
     */
    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View v;
        CategoryViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == itemType){
            v = inflater.inflate(
                    R.layout.category_row_layout,
                    parent,
                    false);

            holder = new CategoryViewHolder(v);
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public void animateItem(RecyclerView.ViewHolder view) {
        // Each bind sets the animation again, so a row replays it every time it is rebound while
        // scrolling.
        view.itemView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.wallpaper_animation));
    }

    public void bindCategory(CategoryViewHolder viewHolder, int position) {
        Category currentCategory = categories.get(position);

        viewHolder.nameView.setText(currentCategory.getName());
        // Appending an empty string turns the total into text, for example 42 becomes "42", which
        // the click handler later passes on as the totalFiles extra.
        viewHolder.totalFilesView.setText(currentCategory.getTotalFiles() + "");
        viewHolder.startFileView.setText(currentCategory.getStartFile());
        viewHolder.adCheckBox.setChecked(currentCategory.isAd());
        viewHolder.storeLinkView.setText(currentCategory.getStoreLink());

        // The placeholder shows while the cover loads; Picasso cancels an earlier request on the
        // same target view, so a recycled row does not get the old cover.
        Picasso.with(this.context)
                .load(currentCategory.getCoverUrl())
                .placeholder(R.drawable.placeholder3)
                .into(viewHolder.coverView);

        animateItem(viewHolder);
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindCategory((CategoryViewHolder) viewHolder, position);
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }
}
