/*
 * Shows a paged wallpaper feed, read from numbered JSON files under recent_url, in a two-column
 * staggered grid with optional native ads. onCreateView resets to page 1 and calls loadPage. Every
 * response appends wallpapers to items and notes ad slots in adPositions, and when
 * show_advanced_native is true it starts loadAd, which fetches ads one at a time into pendingAds
 * and ends by calling insertAds to place them. Page 1 creates the adapter and grid manager; later
 * pages, fetched when scrolling nears the end, only notify that adapter. isLoading prevents
 * overlapping page fetches, and canLoadAds stops the ad chain between onPause and onResume.
 */
package com.mirevel.amoledwallpapers.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.mirevel.amoledwallpapers.R;
import com.mirevel.amoledwallpapers.adapter.WallpaperFeedAdapter;
import com.mirevel.amoledwallpapers.model.Wallpaper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentFeedFragment extends Fragment {
    SharedPreferences prefs;
    RecyclerView recyclerView;
    WallpaperFeedAdapter adapter;
    /**
     * Holds Wallpaper and NativeAd objects together and is the list the adapter displays; pages
     * append to it and insertAds inserts into it in place.
     */
    ArrayList<Object> items;
    /**
     * Indices into items chosen for ads; emptied by each loadPage, so only slots from the newest
     * page remain.
     */
    ArrayList<Integer> adPositions;
    /**
     * Raised by the scroll listener before the maxPage check, so it can exceed 1000 even though no
     * further page is requested.
     */
    int page = 1;
    int maxPage = 1000;
    AdLoader.Builder adLoaderBuilder;
    SimpleArcDialog loader;
    /** One queue for every page of this fragment, stopped when it is destroyed. */
    RequestQueue requestQueue;
    /**
     * Set when a page request is queued and cleared by every listener path; both the scroll
     * listener and onResume test it.
     */
    boolean isLoading = false;
    /**
     * Becomes true after insertAds places ads; each new page and each new view reset it.
     */
    boolean adsShown = false;
    /**
     * False between onPause and onResume, so loadAd returns without requesting another ad.
     */
    boolean canLoadAds = true;
    /**
     * Every ad that loads is added twice; insertAds consumes entries in order, one per slot.
     */
    private List<NativeAd> pendingAds = new ArrayList<NativeAd>();


    public RecentFeedFragment() {
        adPositions = new ArrayList<>();
    }

    public static RecentFeedFragment newInstance() {
        RecentFeedFragment fragment = new RecentFeedFragment();

        return fragment;
    }

    /**
     * Returns early when no ad has loaded yet or ads are already placed for this page. Ads and
     * slots are paired in order until either list runs out; with slots [30, 60, 90, 120] and two
     * loaded ads, the first lands at 30 and 60, the second at 90 and 120. Because slots were
     * recorded before insertion, every earlier insert moves later wallpapers one place down before
     * the next slot is filled.
     */
    private void insertAds() {
        if (pendingAds.size() > 0) {
            if (adsShown)
                return;

            int index = 0;
            for (NativeAd ad : pendingAds) {
                if (index >= adPositions.size())
                    break;
                items.add(adPositions.get(index), ad);
                index = index + 1;
            }

            adapter.notifyDataSetChanged();
            adsShown = true;
        }
    }

    /**
     * Begins the ad chain at index 0; the following steps are driven by loadAd's callbacks.
     */
    public void loadAds() {
        loadAd(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.popular_list);
        loader = new SimpleArcDialog(getActivity());
        // Reset because a recreated view starts with a new items list that contains no ads.
        canLoadAds = true;
        adsShown = false;

        ArcConfiguration arcConfig = new ArcConfiguration(getActivity());
        arcConfig.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        arcConfig.setText("4K Popular...");
        loader.setConfiguration(arcConfig);
        loader.setCancelable(false);
        // Stays up until a listener of the page 1 request dismisses it.
        loader.show();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Expects the staggered manager set after page 1 loads; the max of spans 0 and 1
                // matches its two columns.
                StaggeredGridLayoutManager layoutManager = StaggeredGridLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int[] lastVisibleItem = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                int lastVisibleItemPosition = Math.max(lastVisibleItem[0], lastVisibleItem[1]);

                // Fires once the last visible position is within four of the item count; with 90
                // items and last visible 86, 90 <= 90 and the next page is requested. While
                // isLoading is true further scroll events do nothing.
                if (!isLoading && totalItemCount >= 0 && totalItemCount <= lastVisibleItemPosition + 4) {
                    page += 1;
                    if (maxPage >= page)
                        loadPage(page);
                }
            }
        });

        // A recreated view starts again at page 1, which builds its adapter.
        page = 1;
        // A new list so the adapter made for page 1 holds nothing from a previous view.
        items = new ArrayList<>();
        loadPage(page);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VolleyLog.DEBUG = false;
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("favs", Context.MODE_PRIVATE);
        requestQueue = Volley.newRequestQueue(getActivity());
        // Shared by every loadAd call, which sets listeners on it and builds a fresh AdLoader each
        // time.
        adLoaderBuilder = new AdLoader.Builder(getActivity(), getString(R.string.ad_unit_id));
    }

    /**
     * Adds one page to items. The address is the recent_url prefix plus the page number plus
     * .json, so page 2 ends in 2.json.
     */
    void loadPage(final int pageNumber) {
        String recentUrl = prefs.getString("recent_url", null);
        final String url = recentUrl + pageNumber + ".json";

        // Slot tracking and ad placement restart per page, while items keeps everything loaded so
        // far.
        adPositions.clear();
        pendingAds.clear();
        adsShown = false;

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("user_id", "");
            jsonBody.put("page_number", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captured at request time so the listener follows the setting in force when the page was
        // asked for.
        final boolean showAdvancedNative = prefs.getBoolean("show_advanced_native", false);

        isLoading = true;
        final String requestBody = jsonBody.toString();
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray wallpapers = response.getJSONArray("wallpapers");

                    for (int i = 0; i < wallpapers.length(); i++) {
                        JSONObject item = wallpapers.getJSONObject(i);

                        // If any of these keys is missing the loop stops with JSONException;
                        // wallpapers already added from this page stay in items, but the adapter
                        // is not created or notified.
                        String smallUrl = item.getString("url_s");
                        String fullUrl = item.getString("url_f");
                        String packageName = item.getString("package_name");

                        // The slot test below runs before each append, so slots fall at sizes 30,
                        // 60, 90 and so on, never at 0; a first page of 60 records only [30].
                        Wallpaper wallpaper = new Wallpaper(smallUrl, fullUrl);

                        // Every 30 items marks a slot for a native ad
                        if (items.size() != 0 && items.size() % 30 == 0)
                            adPositions.add(items.size());

                        items.add(wallpaper);
                    }

                    // For page 1 loadAds runs before the adapter is made; an immediate insertAds
                    // returns early since pendingAds was just emptied, and ads that load later
                    // find the adapter in place.
                    if (pageNumber != 1) {
                        if (showAdvancedNative)
                            loadAds();
                        adapter.notifyDataSetChanged();
                    } else {
                        if (showAdvancedNative)
                            loadAds();
                        // Created only for page 1; every later page assumes it exists.
                        adapter = new WallpaperFeedAdapter(getActivity(), items);
                        recyclerView.setAdapter(adapter);

                        StaggeredGridLayoutManager slm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(slm);
                    }

                    // Only page 1 shows the dialog, so this check is normally false afterwards.
                    if (loader.isShowing())
                        loader.dismiss();
                    isLoading = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loader.isShowing()) {
                        loader.dismiss();
                        // Appears only while the dialog is visible, meaning the first page could
                        // not be parsed.
                        Toast.makeText(getActivity(), "Heavy traffic on server! Try after some time...", Toast.LENGTH_SHORT).show();
                    }
                    isLoading = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (loader.isShowing()) {
                    loader.dismiss();
                }
                // With the flag cleared, the next scroll can queue another request.
                isLoading = false;
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };

        // Times out after 5000 ms and retries once, with backoff multiplier 1.0.
        req.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        requestQueue.add(req);
    }

    /**
     * Requests ads strictly one after another: index n starts only after ad n-1 loaded or failed.
     * It stops at half the slot count because each ad fills two slots; 6 slots give indices 0 to
     * 2, and index 3 calls insertAds. When paused it returns at once, which drops the chain until
     * onResume starts it again.
     */
    public void loadAd(final int index) {
        if (!canLoadAds)
            return;

        if (index >= adPositions.size() / 2) {
            insertAds();
        } else {
            // Each loaded ad is added twice, filling two ad slots
            adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    pendingAds.add(ad);
                    pendingAds.add(ad);
                    loadAd((index + 1));
                }
            }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    pendingAds.add(ad);
                    pendingAds.add(ad);
                    loadAd((index + 1));
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed ad still moves the chain on; its slots stay empty since insertAds
                    // ends with pendingAds.
                    loadAd((index + 1));
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue so no waiting page request is processed after destruction.
        requestQueue.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending ad callbacks will reach loadAd, which then returns immediately.
        canLoadAds = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        canLoadAds = true;

        boolean showAdvancedNative = prefs.getBoolean("show_advanced_native", false);
        if (!adsShown && showAdvancedNative && !isLoading) {
            // Starts the ads over from index 0 when none were placed for this page and no page is
            // being loaded.
            loadAds();
        }
    }
}
