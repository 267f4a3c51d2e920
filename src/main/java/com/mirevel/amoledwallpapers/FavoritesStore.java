package com.mirevel.amoledwallpapers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Favorite wallpaper URLs, kept in the "favs" preferences beside the fetched config.
 */
public class FavoritesStore {
    static final String KEY = "favorites";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("favs", Context.MODE_PRIVATE);
    }

    /**
     * A copy of the stored URLs; changing it changes nothing stored.
     */
    public static Set<String> getFavorites(SharedPreferences prefs) {
        return new HashSet<>(prefs.getStringSet(KEY, new HashSet<String>()));
    }

    public static void addFavorite(SharedPreferences prefs, String url) {
        Set<String> favorites = getFavorites(prefs);
        favorites.add(url);
        prefs.edit().putStringSet(KEY, favorites).commit();
    }
}
