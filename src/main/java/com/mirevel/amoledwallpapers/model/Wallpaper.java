package com.mirevel.amoledwallpapers.model;

/**
 * One wallpaper of a feed: the small picture that the grids show and the full one that the
 * viewer loads.
 */
public class Wallpaper {
    private String smallUrl;
    private String fullUrl;

    public Wallpaper(String smallUrl, String fullUrl) {
        this.smallUrl = smallUrl;
        this.fullUrl = fullUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    /**
     * The picture a grid shows, which is the small one.
     */
    public String getImageUrl() {
        return smallUrl;
    }
}
