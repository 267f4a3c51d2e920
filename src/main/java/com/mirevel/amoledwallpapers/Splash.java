/*
 * Shows a loading dialog at launch, checks for an active network and fetches a JSON app
 * configuration with Volley. On success it copies the fields into the "favs" shared preferences,
 * bumps a visit counter, then opens either the promo screen or the main screen and finishes
 * itself. With no network it opens NetworkError instead. On a failed or malformed response it only
 * shows a toast and stays on the splash. The dialog, preferences and context fields are set in
 * onCreate and read by the response callbacks, so fetchAppConfig depends on onCreate having run
 * first.
 */
package com.mirevel.amoledwallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.leo.simplearcloader.SimpleArcLoader;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
    /**
     * The request always uses this static URL. The config_url read from the response is a local
     * with the same name, so it is stored but never changes where this class fetches from.
     */
    public static String configUrl ="https://wallpapers.example/newamoled/AppConfig3.json";
    /**
     * Shown in onCreate and dismissed by whichever path ends the launch: the network check, the
     * success handler or one of the failure handlers.
     */
    SimpleArcDialog loadingDialog;
    Context context;
    private FirebaseAnalytics analytics;
    SharedPreferences favsPrefs;
    /**
     * getPackageInfo throws NameNotFoundException when no such package is installed, so that
     * exception means false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // True whenever an active network object exists. Its connected state is not checked, so a
        // network that is still connecting also counts as available.
        return activeNetworkInfo != null;
    }
    public void fetchAppConfig() {

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, configUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Every field is read before the editor opens, so any missing or mistyped
                        // key throws before anything is written. Nothing is stored, the dialog
                        // closes and only the toast shows.
                        try {
                            String configUrl = jsonObject.getString("config_url");
                            String categoryUrl = jsonObject.getString("category_url");
                            String recentUrl = jsonObject.getString("recent_url");
                            String popularUrl = jsonObject.getString("popular_url");
                            Boolean showBanner = jsonObject.getBoolean("show_banner");
                            Boolean showAdvancedNative = jsonObject.getBoolean("show_advanced_native");
                            Boolean showInnerInter = jsonObject.getBoolean("show_inner_inter");
                            Boolean showBackInter = jsonObject.getBoolean("show_back_inter");
                            String appUrl = jsonObject.getString("app_url");
                            boolean promoBool = jsonObject.getBoolean("cross_promo_bool");
                            String promoPackageId = jsonObject.getString("cross_package_id");
                            String videoPromoLink = jsonObject.getString("cross_promo_video");
                            // The Play Store link is built from the package id, which is also the
                            // id later checked with isPackageInstalled.
                            String promotedAppLink = "https://play.google.com/store/apps/details?id="+promoPackageId;
                            String promoSubject = jsonObject.getString("cross_promo_subject");
                            boolean promoFirstVisit = jsonObject.getBoolean("promo_first_visit");
                            SharedPreferences.Editor editor = favsPrefs.edit();
                            editor.putString("config_url", configUrl);
                            editor.putString("category_url", categoryUrl);
                            editor.putString("recent_url", recentUrl);
                            editor.putString("popular_url", popularUrl);
                            editor.putBoolean("show_banner",  showBanner);
                            editor.putBoolean("show_advanced_native", showAdvancedNative);
                            editor.putBoolean("show_inner_inter", showInnerInter);
                            editor.putBoolean("show_back_inter", showBackInter);
                            editor.putBoolean("promo_first_visit", promoFirstVisit);
                            editor.putString("cross_promo_subject", promoSubject);
                            editor.putString("cross_promo_video", videoPromoLink);
                            editor.putString("cross_promo_link", promotedAppLink);
                            // Written only when the key is absent, so a block value already stored
                            // survives every later fetch.
                            if(!favsPrefs.contains("cross_promo_block")){
                                editor.putBoolean("cross_promo_block", false);
                            }
                            editor.putString("app_url", appUrl);
                            // This is the count before this launch, because it is read before the
                            // commit. Both branches store visitCount + 1. For example, a stored 0
                            // becomes 1 and a stored 9 becomes 10, while the promo check below
                            // still sees 9.
                            int visitCount = favsPrefs.getInt("visit_count", 0);
                            if(visitCount == 0){
                                editor.putInt("visit_count", 1);
                            }else {
                                editor.putInt("visit_count", visitCount +1);
                            }
                            // commit writes synchronously, so the block flag read just below
                            // already reflects the default written above.
                            editor.commit();
                            // Dismissed before navigation so the dialog does not outlive the
                            // finished activity.
                            if (loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                            }
                            // With the block flag set, every launch goes straight to MainActivity,
                            // whatever the visit count or cross_promo_bool says.
                            if(!favsPrefs.getBoolean("cross_promo_block", false)) {
                                // Promote on the stored visit counts 2, 4 and every multiple of 10, unless the app is already installed
                                if (promoBool && (visitCount == 2 || visitCount == 4 || (visitCount % 10 == 0 && visitCount != 0)) && !isPackageInstalled(promoPackageId, context.getPackageManager())) {
                                    Intent intent = new Intent(getApplicationContext(), PromoActivity.class);
                                    startActivity(intent);
                                    // Each navigation finishes the splash, so pressing back from
                                    // the next screen does not return here.
                                    finish();
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Server Down! Try after some time!", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers timeouts and HTTP or connection errors after the retry below. As
                        // with bad JSON, nothing is stored and the splash stays open.
                        loadingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server Down! Try after some time!", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Each attempt times out after 5000 ms, and the request gets one retry before
        // onErrorResponse runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        // A new request queue is created for every call.
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preferences file holds the fetched config, the visit counter and the promo
        // block flag that the success handler reads.
        favsPrefs = getSharedPreferences("favs", Context.MODE_PRIVATE);
        context = this;
        analytics = FirebaseAnalytics.getInstance(this);
        // OneSignal shows pushes as system notifications even while the app is in the foreground.
        // It unsubscribes the device when notifications are turned off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
        loadingDialog = new SimpleArcDialog(this);
        ArcConfiguration arcConfig = new ArcConfiguration(this);
        arcConfig.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        arcConfig.setText("Amoled Wallpapers...");
        loadingDialog.setConfiguration(arcConfig);
        // Back cannot dismiss the loader. It stays until the fetch ends or the network check fails.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // Runs after the dialog is shown. It dismisses the dialog before finishing, and the return
        // keeps fetchAppConfig from running with no network.
        if (!isNetworkAvailable()){
            Intent i = new Intent(Splash.this, NetworkError.class);
            startActivity(i);
            loadingDialog.dismiss();
            finish();
            return;
        }
        fetchAppConfig();
    }
}
