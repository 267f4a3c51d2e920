/*
 * Shows the saved favorites in a two-column grid. onCreateView reads the set through
 * FavoritesStore and wraps each string in a Wallpaper that uses it for both URLs, then attaches a
 * WallpaperListAdapter. The list is built only when the view is created, so later changes to
 * favorites show up the next time onCreateView runs.
 */
package com.mirevel.amoledwallpapers.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirevel.amoledwallpapers.FavoritesStore;
import com.mirevel.amoledwallpapers.R;
import com.mirevel.amoledwallpapers.adapter.WallpaperListAdapter;
import com.mirevel.amoledwallpapers.model.Wallpaper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class TagsFragment extends Fragment {
    WallpaperListAdapter adapter;
    SharedPreferences prefs;
    RecyclerView tagList;
    ArrayList<Wallpaper> items;
    /**
     * Replaced in onCreateView by the set FavoritesStore returns; this reverse-ordered set applies
     * only before the first view is built.
     */
    Set<String> tags = new TreeSet<>(Collections.reverseOrder());

    public TagsFragment() {
        // Required empty public constructor
    }

    public static TagsFragment newInstance() {
        TagsFragment fragment = new TagsFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        tagList = (RecyclerView) view.findViewById(R.id.popular_list);
        items = new ArrayList<>();

        // Fetched on each view creation rather than in onCreate, so every rebuild reads the
        // current stored favorites.
        prefs = FavoritesStore.getPreferences(getActivity());
        tags = FavoritesStore.getFavorites(prefs);

        // With no favorites no adapter or layout manager is attached and the grid stays empty.
        if (tags.size() > 0) {
            for (String tagName:tags) {
                // The stored string is passed as both the small and the full URL.
                Wallpaper item = new Wallpaper(tagName, tagName);
                items.add(item);
            }

            adapter = new WallpaperListAdapter(getActivity(), items);
            tagList.setAdapter(adapter);
            tagList.setLayoutManager(new GridLayoutManager(getActivity(),2));
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
