package com.mirevel.amoledwallpapers.model;

/**
 * One row of the categories list. catName is the folder that the category's pages are read from,
 * and an ad row opens storeLink instead.
 */
public class Category {
    private String category;
    private String categoryId;
    private String coverUrl;
    private String catName;
    private int totalFiles;
    private boolean isAd;
    private String storeLink;

    public Category(String category, String categoryId, String coverUrl, String catName, int totalFiles, boolean isAd, String storeLink) {
        this.category = category;
        this.categoryId = categoryId;
        this.coverUrl = coverUrl;
        this.catName = catName;
        this.totalFiles = totalFiles;
        this.isAd = isAd;
        this.storeLink = storeLink;
    }

    public String getName() {
        return category;
    }

    public String getStartFile() {
        return catName;
    }

    public int getTotalFiles() {
        return totalFiles;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isAd() {
        return isAd;
    }

    public String getStoreLink() {
        return storeLink;
    }
}
