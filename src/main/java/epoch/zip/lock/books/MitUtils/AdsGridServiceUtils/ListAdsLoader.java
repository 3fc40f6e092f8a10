/*
 * Fetches list-style ads from the remote service whose base URL comes from native code, reports a
 * download once per install, and reports ad clicks, each as a form-encoded Volley POST queued
 * through AppController. load() checks and sets a persisted install flag before requesting ads
 * with ad type 4. The parsed response fills adItems, which is published to AppAdItem's static list
 * and passed to the listener only when the server returns success 1 and at least one item has been
 * read. The requests are asynchronous, so the listener is called after load() returns.
 */
package epoch.zip.lock.books.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import epoch.zip.lock.books.MitUtils.LoadMakSekure;
import epoch.zip.lock.books.utils.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAdsLoader {

    Activity activity;
    private String updateResponse = "";
    private String clickedPackageName = "";
    /**
     * Same key in the same package-named preferences file as GridAdsLoader, so the first loader of
     * either kind to load marks the install for both.
     */
    private static String INSTALL_PREF_NAME = "install_pref";
    /**
     * Lives as long as the loader; parseListAds only appends, so successive responses add to
     * earlier ones.
     */
    private ArrayList<AppAdItem> adItems;
    private LoadMakSekure sekureLoader;
    private String baseUrl="";
    /**
     * Keeps its previous value, 0 initially, when parsing fails before the success field is read.
     */
    private int successCode = 0;
    public ListAdsListener listener;

    /**
     * The activity becomes the listener only if it implements ListAdsListener. Loading starts here
     * only when ConnectivityReceiver.isConnected() returns true; otherwise load() must be called
     * later.
     */
    public ListAdsLoader(Activity act) {
        this.activity = act;
        sekureLoader=new LoadMakSekure(activity);
        baseUrl=sekureLoader.EpochAdsService();
        adItems = new ArrayList<>();
        setListener(listener);
        if (activity instanceof ListAdsListener) {
            listener = (ListAdsListener) activity;
        }
        if (ConnectivityReceiver.isConnected())
            load();
    }

    public void setListener(ListAdsListener listener) {
        this.listener = listener;
    }

    public void load() {

        // Only a fresh install, with the flag still false, reports a download; the flag is already
        // true before the request leaves, so a failed report is not sent again.
        if (!checkAndMarkInstalled())
            updateDownloadCount();

        // The ad request goes out on every load regardless of the flag.
        fetchListAds();
    }

    /**
     * Returns the flag's prior value and leaves it true: false on the very first call of an
     * install, true afterwards.
     */
    private boolean checkAndMarkInstalled() {

        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean isInstalled = pref.getBoolean(INSTALL_PREF_NAME, false);

        if (!isInstalled)
            pref.edit().putBoolean(INSTALL_PREF_NAME, true).apply();

        return isInstalled;
    }

    /**
     * No callback unless the last success code is 1 and adItems is non-empty; because items
     * accumulate, a later empty success response still reports earlier items.
     */
    private void notifyListener(){
        boolean hasAdsItem = true;
        if(successCode == 1) {
            hasAdsItem = adItems.size() > 0;
        } else {
            hasAdsItem = false;
        }
        if (hasAdsItem && adItems!=null)
            listener.onAdsLoaded(adItems);
    }

    private void fetchListAds() {

        try {
            // Same script as the grid loader; only the ad-type field differs.
            String url = baseUrl + AdsConfig.GET_AD_SCRIPT;
            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseListAds(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are logged and the listener is not called.
                    Log.e("Error Grid Ads", " MitListAds::  ==>" + error.getMessage());
                }
            }) {
                public String getBodyContentType() {
                    return AdsConfig.CONTENT_TYPE_FORM;
                }
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put(AdsConfig.PARAM_PACKAGE_NAME, activity.getPackageName());
                    // Ad type 4 requests list ads.
                    parameters.put(AdsConfig.PARAM_AD_TYPE, AdsConfig.AD_TYPE_LIST);
                    return parameters;
                }
            };
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses an object with an integer success field and, for success 1, a data array of entries
     * with app_name, package_name and app_icon.
     */
    private void parseListAds(String response) {
        JSONObject object;
        try {
            object = new JSONObject(response);
            // If this field is absent or not an integer, the exception skips all parsing and
            // successCode stays as it was.
            successCode = object.getInt("success");

            if (successCode == 1) {
                JSONArray array = object.getJSONArray("data");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String appName = obj.getString("app_name");
                    String packageName = obj.getString("package_name");
                    // A missing key stops the loop at that entry; earlier entries remain in
                    // adItems and are still reported.
                    String appIcon = obj.getString("app_icon");

                    AppAdItem item = new AppAdItem();
                    item.setAppName(appName);
                    item.setPackageName(packageName);
                    item.setAppIcon(appIcon);

                    adItems.add(item);

                    // Repeated for every entry, publishing the loader's own list object as
                    // AppAdItem's static list.
                    AppAdItem.setItems(adItems);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs whether parsing finished or threw, leaving the decision to notifyListener.
        notifyListener();
    }

    /**
     * Sends this app's package name to the download counter script, stores the reply and ignores
     * errors.
     */
    private void updateDownloadCount() {

        try {
            String url = baseUrl + "updatedownloadcount.php";
            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            updateResponse = response;
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                public String getBodyContentType() {
                    return AdsConfig.CONTENT_TYPE_FORM;
                }

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> parameters = new HashMap<>();
                    parameters.put(AdsConfig.PARAM_PACKAGE_NAME, activity.getPackageName());
                    return parameters;
                }
            };
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends this app's package and the clicked one. getParams reads this call's
     * clickedPackageName, so each request reports its own click.
     */
    public void updateClickCount(final String clickedPackageName) {

        // Keeps the latest clicked package on the loader.
        this.clickedPackageName = clickedPackageName;

        try {
            // Click reports use their own counter script, separate from the download counter.
            String url =  baseUrl+ "updatecount.php";

            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            updateResponse = response;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                public String getBodyContentType() {
                    return AdsConfig.CONTENT_TYPE_FORM;
                }

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> parameters = new HashMap<>();
                    parameters.put(AdsConfig.PARAM_FROM_PACKAGE_NAME, activity.getPackageName());
                    // Pairs the clicked package with this app's own package taken from the
                    // activity.
                    parameters.put(AdsConfig.PARAM_CLICKED_PACKAGE_NAME, clickedPackageName);
                    return parameters;
                }
            };
            AppController.getInstance().addToRequestQueue(strReq);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The listener gets the loader's live adItems list rather than a copy.
     */
    public interface ListAdsListener {
        void onAdsLoaded(ArrayList<AppAdItem> items);
    }
}
