/*
 * Shows one category's wallpapers in a two-column staggered grid, fetching one JSON page at a time
 * and appending each to a single shared list. onCreate reads the page count and category from the
 * intent extras, shows a blocking loader and requests page 1. The scroll listener requests the
 * next page when the end of the list comes near and no request is in flight. Each response appends
 * wallpapers and records an ad slot after every 30th entry. When native ads are enabled, loadAds
 * chains ad requests whose results insertAds splices into the same list. The loading flag, shared
 * by the listener and loadPage's callbacks, keeps page requests one at a time.
 */
package com.mirevel.amoledwallpapers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirevel.amoledwallpapers.adapter.WallpaperFeedAdapter;
import com.mirevel.amoledwallpapers.model.Wallpaper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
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

public class Interior extends AppCompatActivity {

    /**
     * Holds Wallpaper and NativeAd entries side by side. The adapter built for page 1 is given
     * this same list, so later appends and ad insertions appear after notifyDataSetChanged.
     */
    ArrayList<Object> wallpapers;
    RecyclerView recyclerView;
    WallpaperFeedAdapter adapter;
    SharedPreferences prefs;

    boolean firstLoad = true;
    /**
     * Last page number requested. It starts at 1 for the request in onCreate and is raised by the
     * scroll listener before that listener compares it with totalPages.
     */
    int pageNumber = 1;
    /**
     * Taken from the totalFiles extra. Without extras it stays at 1, so only the first page is
     * fetched.
     */
    int totalPages = 1;
    String categoryName = "";
    SimpleArcDialog loader;
    /** One queue for every page of this screen, stopped when the screen is destroyed. */
    RequestQueue requestQueue;

    /**
     * Created once in onCreate and reused by every loadAds call, which registers fresh listeners
     * on it before each build.
     */
    AdLoader.Builder adLoaderBuilder;
    /**
     * Set while a page request is in flight so the scroll listener does not start a second
     * request. It is cleared once the response or error has been handled.
     */
    boolean loading = false;
    boolean initialized = true;
    /**
     * Lets insertAds run once per page; loadPage clears it together with adList and adPositions.
     */
    boolean adsInserted = false;
    boolean advancedNative = true;
    boolean showBanner = true;

    /**
     * Filled by loadAds with two entries per loaded ad and read in order by insertAds.
     */
    private List<NativeAd> adList = new ArrayList<>();
    /**
     * List indices recorded by onResponse, one for each time the list size reaches a multiple of
     * 30.
     */
    ArrayList<Integer> adPositions = new ArrayList<>();

    /**
     * Pairs the i-th ad with the i-th position and splices it into the feed, stopping when
     * positions run out. Positions were taken before any insertion, and each add shifts later
     * entries by one. With positions 30 and 60 over 60 wallpapers, the first ad sits at index 30
     * and the second at index 60, after 59 wallpapers. Nothing happens when there are no ads or
     * this page's ads are already in.
     */
    private void insertAds(){
        if(adList.size() > 0 && !adsInserted){
            int index = 0;
            for(NativeAd ad : adList){
                if(index < adPositions.size()) {
                    wallpapers.add(adPositions.get(index), ad);
                    index++;
                } else{
                    break;
                }
            }
            // A whole-list refresh, since each insertion moves every later item.
            adapter.notifyDataSetChanged();
            adsInserted = true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_interior);
        prefs = getSharedPreferences("favs", Context.MODE_PRIVATE);
        requestQueue = Volley.newRequestQueue(this);
        initialized = true;
        adsInserted = false;
        adLoaderBuilder = new AdLoader.Builder(this, getString(R.string.ad_unit_id));
        // Both ad flags default to false when the preference has never been written.
        showBanner = prefs.getBoolean("show_banner", false);
        advancedNative = prefs.getBoolean("show_advanced_native", false);

        if (showBanner)
            loadBannerAd();

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Integer.parseInt throws NumberFormatException if totalFiles is absent or not a whole
            // number.
            totalPages = Integer.parseInt(bundle.getString("totalFiles"));
            categoryName = bundle.getString("catName");
        }
        recyclerView = (RecyclerView) findViewById(R.id.interior_list);
        ArcConfiguration arcConfig = new ArcConfiguration(this);
        arcConfig.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        arcConfig.setText("Loading...");
        loader = new SimpleArcDialog(this);
        loader.setConfiguration(arcConfig);
        // The user cannot dismiss the loader; the first page's response or error callback closes
        // it.
        loader.setCancelable(false);
        loader.show();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                StaggeredGridLayoutManager layoutManager = StaggeredGridLayoutManager.class.cast(recyclerView.getLayoutManager());

                int totalItemCount = layoutManager.getItemCount();
                int[] lastVisible = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                // Only the first two spans are read, matching the two-column manager set up when
                // page 1 arrives.
                int lastVisibleItem = Math.max(lastVisible[0], lastVisible[1]);

                if(!loading) {
                    // Triggers when the last visible item is within four of the end. For example,
                    // 30 items with item 26 visible gives 30 <= 30.
                    if (totalItemCount >= 0 && totalItemCount <= (lastVisibleItem + 4)) {
                        // The increment comes before the bound check, so pageNumber can pass
                        // totalPages; the check then skips the request.
                        pageNumber++;
                        if (totalPages >= pageNumber)
                            loadPage(pageNumber);
                    }
                }
            }
        });

        // The list must exist before the first response appends to it.
        wallpapers = new ArrayList<>();
        loadPage(pageNumber);
    }

    void loadPage(int pageNumb){
        // For page 2 the URL ends in categoryName + "/2.json". An unset category_url is
        // concatenated as the text null.
        String url = prefs.getString("category_url", null) + categoryName + "/" + pageNumb + ".json";
        // Ad state is rebuilt for each page, so positions and ads from an earlier page are dropped
        // even if they were never inserted.
        adPositions.clear();
        adList.clear();
        adsInserted = false;

        JSONObject mainObject = new JSONObject();

        try {
            mainObject.put("user_id", "");
            mainObject.put("page_number", pageNumb);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loading = true;
        String requestBody = mainObject.toString();
        // A GET with no JSON argument; the overrides below still supply the page body and its
        // content type.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray wallpaperArray = response.getJSONArray("wallpapers");
                            for(int index = 0; index < wallpaperArray.length(); index++){
                                JSONObject wallObject = wallpaperArray.getJSONObject(index);

                                String wallpaperSmall   = wallObject.getString("url_s");
                                String wallpaperFull    = wallObject.getString("url_f");
                                String packageName      = wallObject.getString("package_name");

                                Wallpaper wallpaper = new Wallpaper(wallpaperSmall, wallpaperFull);
                                wallpapers.add(wallpaper);

                                // Records the size after each append when it is a multiple of 30.
                                // Sizes include ads already inserted on earlier pages. Page 1 with
                                // 60 wallpapers records 30 and 60; after its two ads, a second
                                // page of 30 reaches sizes 63 to 92 and records only 90.
                                if(wallpapers.size() != 0 && wallpapers.size() % 30 == 0){
                                    adPositions.add(wallpapers.size());
                                }
                            }

                            // Page 1 creates the adapter and the two-column layout manager; later
                            // pages only refresh the existing adapter.
                            if(pageNumb == 1) {
                                // With fewer than two positions, loadAds calls insertAds at once,
                                // which does nothing because adList was just cleared.
                                if (advancedNative)
                                    startAdLoading();

                                adapter = new WallpaperFeedAdapter(getApplicationContext(), wallpapers);
                                recyclerView.setAdapter(adapter);
                                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                recyclerView.setLayoutManager(layoutManager);
                            } else{
                                if (advancedNative)
                                    startAdLoading();

                                adapter.notifyDataSetChanged();
                            }
                            // Dismissing the loader and clearing loading let the scroll listener
                            // ask for the next page.
                            if(loader.isShowing()) loader.dismiss();
                            loading = false;

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(loader.isShowing()) {
                                loader.dismiss();
                                Toast.makeText(getApplicationContext(), "Heavy traffic on server! Try after some time...", Toast.LENGTH_SHORT).show();
                            }
                            loading = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // There is no retry or toast here. pageNumber keeps its increment, so the next
                // scroll trigger asks for the following page.
                error.printStackTrace();
                if(loader.isShowing()) {
                    loader.dismiss();
                }
                loading = false;
            }
        }){
            @Override
            public byte[] getBody(){
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // 5000 ms initial timeout and one retry; a backoff multiplier of 1 grows the retry's
        // timeout to 10000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * index counts ad requests, not feed pages. Each loaded or failed ad starts the next
     * request until the count reaches half the positions, and then insertAds runs. Each loaded ad
     * is added twice, so one request fills two positions. Example: 4 positions give requests 0 and
     * 1, then insertion. With 1 position, 1/2 = 0, so insertion runs at once with no ads.
     */
    public void loadAds(int index){
        if(index >= adPositions.size()/2){
            insertAds();
        } else{
            AdLoader adLoader = adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    adList.add(appInstallAd);
                    adList.add(appInstallAd);
                    loadAds(index + 1);
                }
            }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    adList.add(contentAd);
                    adList.add(contentAd);
                    loadAds(index + 1);
                }
            }).withAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadAds(index + 1);
                }
            }).build();
            // The request is asynchronous, and whichever listener fires advances the chain, so a
            // failed ad still moves on to the next index.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Loads a request into the adView2 view without changing its visibility.
     */
    public void loadBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Restarts the chain at index 0 for the positions of the page just parsed.
     */
    public void startAdLoading(){
        loadAds(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
