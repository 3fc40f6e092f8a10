/*
 * Fetches grid ads from a remote service whose base URL comes from native code, reports a download
 * once per install, and reports ad clicks, all as form-encoded Volley POSTs queued through
 * AppController. load() first checks and sets a persisted install flag, then requests the ads. The
 * response is parsed into adItems, published to AppAdItem's static list, and handed to the
 * listener only when the server's success code is 1 and at least one item has been read. Every
 * request is asynchronous, so listener callbacks arrive after load() has returned.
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

public class GridAdsLoader {

    Activity activity;
    private String updateResponse = "";
    private String clickedPackageName = "";
    /**
     * The preference key and file match those used by ListAdsLoader, so whichever loader runs
     * first marks the install for both and only that one reports the download.
     */
    private static String INSTALL_PREF_NAME = "install_pref";
    /**
     * Created once per loader, and parseGridAds only appends to it, so items from a later response
     * are added after earlier ones.
     */
    private ArrayList<AppAdItem> adItems;
    private LoadMakSekure sekureLoader;
    /**
     * Set once from LoadMakSekure in the constructor; each request URL is this string with a
     * script name appended directly.
     */
    private String baseUrl="";
    /**
     * Last success value read from the server; it keeps its previous value, 0 at first, when
     * parsing fails before the field is read.
     */
    private int successCode = 0;
    public GridAdsListener listener;

    /**
     * If the activity implements GridAdsListener, it becomes the listener. Loading starts here
     * only when ConnectivityReceiver.isConnected() returns true; otherwise call load() later.
     */
    public GridAdsLoader(Activity act) {
        this.activity = act;
        sekureLoader=new LoadMakSekure(activity);
        baseUrl=sekureLoader.EpochAdsService();
        adItems = new ArrayList<>();
        setListener(listener);
        if (activity instanceof GridAdsListener) {
            listener = (GridAdsListener) activity;
        }
        if (ConnectivityReceiver.isConnected())
            load();
    }

    public void setListener(GridAdsListener listener) {
        this.listener = listener;
    }

    public void load() {

        // The download is reported only when the flag was still false. The flag is set before the
        // request is sent, so a failed report is not repeated on later loads.
        if (!checkAndMarkInstalled())
            updateDownloadCount();

        // Ads are requested on every load, whatever the install flag says.
        fetchGridAds();
    }

    /**
     * Returns the flag as it was before this call and then leaves it true, so on a fresh install
     * the first call returns false and later calls return true. apply() writes in the background,
     * but the in-memory preferences see the new value immediately.
     */
    private boolean checkAndMarkInstalled() {

        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean isInstalled = pref.getBoolean(INSTALL_PREF_NAME, false);

        if (!isInstalled)
            pref.edit().putBoolean(INSTALL_PREF_NAME, true).apply();

        return isInstalled;
    }

    /**
     * The listener is called only when the last success code is 1 and adItems is non-empty.
     * Because adItems accumulates, a later successful response with an empty data array still
     * reports the items from earlier responses.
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
    private void fetchGridAds() {

        try {
            String url = baseUrl + AdsConfig.GET_AD_SCRIPT;
            // Volley form-encodes the map returned by getParams as the POST body, sent with the
            // content type returned below.
            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseGridAds(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged; the listener receives no callback.
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {
                public String getBodyContentType() {
                    return AdsConfig.CONTENT_TYPE_FORM;
                }
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put(AdsConfig.PARAM_PACKAGE_NAME, activity.getPackageName());
                    // Ad type 1 asks the same script for grid ads; ListAdsLoader sends 4 instead.
                    parameters.put(AdsConfig.PARAM_AD_TYPE, AdsConfig.AD_TYPE_GRID);
                    return parameters;
                }
            };
            // Queued under AppController's default tag.
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects a JSON object with an integer success field and, when it is 1, a data array of
     * objects holding app_name, package_name and app_icon strings.
     */
    private void parseGridAds(String response) {
        JSONObject object;
        try {
            object = new JSONObject(response);
            // A missing or non-integer success field throws here, skipping the array and leaving
            // successCode unchanged.
            successCode = object.getInt("success");

            if (successCode == 1) {
                JSONArray array = object.getJSONArray("data");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String appName = obj.getString("app_name");
                    String packageName = obj.getString("package_name");
                    // A missing key in any entry throws and ends the loop; entries added before it
                    // stay in adItems and are still reported, because successCode is already 1.
                    String appIcon = obj.getString("app_icon");

                    AppAdItem item = new AppAdItem();
                    item.setAppName(appName);
                    item.setPackageName(packageName);
                    item.setAppIcon(appIcon);

                    adItems.add(item);

                    // Runs once per entry and hands AppAdItem the loader's own list object, so the
                    // static list and adItems become one list.
                    AppAdItem.setItems(adItems);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after both a clean parse and a JSONException, so notifyListener alone decides
        // whether the listener hears anything.
        notifyListener();
    }

    /**
     * Posts this app's package name to the download counter script; the reply is stored and errors
     * are ignored.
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
     * Reports a click on clickedPackageName alongside this app's package. getParams reads this
     * call's parameter, so each request reports its own click.
     */
    public void updateClickCount(final String clickedPackageName) {

        // Records the most recently clicked package on the loader.
        this.clickedPackageName = clickedPackageName;

        try {
            // Clicks go to a different counter script from downloads, and send both the source and
            // the clicked package.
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
     * Receives the loader's own adItems list, not a copy, so later responses keep growing the list
     * the listener was given.
     */
    public interface GridAdsListener {
        void onAdsLoaded(ArrayList<AppAdItem> items);
    }
}
