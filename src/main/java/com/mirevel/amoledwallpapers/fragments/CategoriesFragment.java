/*
 * Fetches a JSON category list from the address stored under config_url and shows the visible
 * entries in a vertical RecyclerView. onCreate opens the preferences and a Volley queue.
 * onCreateView then builds the list view, shows a non-cancelable loading dialog, resets categories
 * and calls loadCategories. That method's response listener fills the list, attaches a
 * CategoryAdapter and dismisses the dialog. Each outcome of the request (parsed, malformed or
 * failed) dismisses the dialog, and onDestroy stops the queue.
 */
package com.mirevel.amoledwallpapers.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.mirevel.amoledwallpapers.R;
import com.mirevel.amoledwallpapers.adapter.CategoryAdapter;
import com.mirevel.amoledwallpapers.model.Category;
import com.mirevel.amoledwallpapers.model.CategoryLabels;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment {
    /**
     * Opened in onCreate on the "favs" file; loadCategories reads the feed address from it, so
     * onCreate must run before onCreateView starts the load.
     */
    SharedPreferences prefs;
    /**
     * Appended to only inside the response listener; onCreateView replaces it with a fresh list
     * before each load, so a recreated view does not keep entries from an earlier response.
     */
    ArrayList<Category> categories;
    CategoryAdapter categoryAdapter;
    SimpleArcDialog loader;
    /** The fragment's request queue, stopped when it is destroyed. */
    RequestQueue requestQueue;

    /**
     * Replaced in onCreateView by CategoryLabels.getLabels(); this empty map holds only until
     * then.
     */
    HashMap<Integer, String> labels = new HashMap<>();
    RecyclerView categoryList;

    public CategoriesFragment() {
        // Required empty public constructor
    }

    public static CategoriesFragment newInstance() {
        CategoriesFragment fragment = new CategoriesFragment();

        return fragment;
    }

    /**
     * Queues one request and returns at once, with results arriving on the listeners below. It
     * relies on prefs, requestQueue, loader, categories and categoryList, which onCreate and
     * onCreateView set before the call.
     */
    void loadCategories() {
        String url = prefs.getString("config_url", null);
        // The body carries only an empty user_id; getBody below sends its text as UTF-8 JSON.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("user_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonBody.toString();

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing categories key throws here and goes straight to the catch, leaving
                    // the list empty and no adapter attached.
                    JSONArray categoryItems = response.getJSONArray("categories");

                    // Each field read below must exist with the right type. If item k fails,
                    // parsing stops there and items before k stay in categories, but the adapter
                    // steps after the loop are skipped.
                    for (int i = 0; i < categoryItems.length(); i++) {
                        JSONObject item = categoryItems.getJSONObject(i);
                        String category = item.getString("category");
                        String catName = item.getString("cat_name");
                        String categoryId = item.getString("category_id");
                        String coverUrl = item.getString("cover_url");
                        int totalFiles = item.getInt("total_files");
                        Boolean showCategory = item.getBoolean("category_show");
                        Boolean isAd = item.getBoolean("is_ad");
                        String storeLink = item.getString("store_link");

                        Category newCategory = new Category(category, categoryId, coverUrl, catName, totalFiles, isAd, storeLink);

                        // Hidden entries are still parsed in full but only category_show true
                        // entries reach the list; for example five items with two hidden give
                        // three rows.
                        if (showCategory) {
                            categories.add(newCategory);
                        }
                    }

                    // Adapter and layout manager are attached only after the whole array parsed,
                    // so the list appears in one step.
                    categoryAdapter = new CategoryAdapter(getActivity(), categories);
                    categoryList.setAdapter(categoryAdapter);
                    categoryList.setLayoutManager(new LinearLayoutManager(getActivity()));

                    // The isShowing check makes dismissal harmless if the dialog is already
                    // closed.
                    if (loader.isShowing())
                        loader.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loader.isShowing())
                        loader.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (loader.isShowing())
                    loader.dismiss();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // Encodes the body built above as UTF-8; if the charset lookup fails the
                    // request goes out with no body and the problem is written to VolleyLog.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };

        // No retry policy is set here, so Volley's default timeout and retry apply.
        requestQueue.add(req);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        categoryList = (RecyclerView) view.findViewById(R.id.category_list);
        labels = CategoryLabels.getLabels();

        // The dialog cannot be cancelled by the user and stays up until one of the listener paths
        // in loadCategories dismisses it.
        loader = new SimpleArcDialog(getActivity());
        ArcConfiguration arcConfig = new ArcConfiguration(getActivity());
        arcConfig.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        arcConfig.setText("Loading...");
        loader.setConfiguration(arcConfig);
        loader.setCancelable(false);
        loader.show();

        categoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast expects the LinearLayoutManager attached in onResponse; item count and
                // last visible position are read on every scroll event.
                LinearLayoutManager llm = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItem = llm.getItemCount();
                int lastVisibleItem = llm.findLastVisibleItemPosition();

                // End-of-list state is computed but not acted on
                boolean endHasBeenReached = lastVisibleItem + 1 >= totalItem;
            }
        });

        // Created before loadCategories because its response listener appends to this list.
        categories = new ArrayList<>();
        loadCategories();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turns off Volley debug logging before the queue is created.
        VolleyLog.DEBUG = false;
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("favs", Context.MODE_PRIVATE);
        // One queue per fragment instance, released in onDestroy.
        requestQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still waiting in it are not
        // processed after the fragment is gone.
        requestQueue.stop();
    }
}
