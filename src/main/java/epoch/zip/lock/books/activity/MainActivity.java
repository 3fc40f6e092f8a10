/*
 * Home screen of the app: a full-screen menu whose buttons start the permission flow, open store
 * and share screens, show helper dialogs or open the privacy page. onCreate sets default
 * preferences and builds the ad loader and the two dialog helpers. GridAdsLoader results arrive in
 * onAdsLoaded, which fills the grid and counts clicks. Start asks the parent class for runtime
 * permissions and, on Android M and later, sends the user to the overlay settings screen if
 * drawing over other apps is not yet allowed. SettingActivity opens only when the parent class
 * reports the permissions granted.
 */
package epoch.zip.lock.books.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import epoch.zip.lock.books.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import epoch.zip.lock.books.MitUtils.AdsGridServiceUtils.AppAdItem;
import epoch.zip.lock.books.MitUtils.AdsGridServiceUtils.ExitAdsHelper;
import epoch.zip.lock.books.MitUtils.AdsGridServiceUtils.GridAdsLoader;
import epoch.zip.lock.books.MitUtils.AdsGridServiceUtils.HotAppsHelper;
import epoch.zip.lock.books.MitUtils.AppPromoLauncher;
import epoch.zip.lock.books.R;
import epoch.zip.lock.books.utils.AppConstants;
import epoch.zip.lock.books.utils.AppRater;
import epoch.zip.lock.books.utils.ConnectivityReceiver;
import epoch.zip.lock.books.utils.PrefsHelper;

import java.util.ArrayList;

public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener,
        GridAdsLoader.GridAdsListener {

    ImageView startButton,
            moreAppsButton,
            hotAppsButton,
            shareButton,
            rateUsButton,
            exitButton;
    TextView  privacyPolicyLink;
    GridView adsGridView;

    Activity activity;

    GridAdsLoader adsManager;
    ExitAdsHelper exitAdsHelper;
    HotAppsHelper hotAppsHelper;
    /**
     * Request code that onActivityResult compares against to recognise the return from the overlay
     * settings screen.
     */
    public static final int OVERLAY_REQUEST_CODE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or the framework throws; the
        // fullscreen flag hides the status bar on this screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        activity= this;
        // Views are bound only after setContentView, because findViewById searches the layout that
        // call inflated.
        bindViews();

        String setDateTime=PrefsHelper.getString(getApplicationContext(),"prf_date_time_status","");
        // Only an empty value, which is also the default when the key is absent, is replaced, so a
        // value stored on an earlier run survives.
        if (setDateTime.equalsIgnoreCase("")){
            PrefsHelper.putString(getApplicationContext(),"prf_date_time_status","on");
        }
        // Unlike the date-time status, set_color is reset to white on every launch.
        PrefsHelper.storeInt(getApplicationContext(),"set_color",Color.WHITE);
        AppRater.checkLaunch(activity);

        adsManager = new GridAdsLoader(this);
        exitAdsHelper = new ExitAdsHelper(activity);
        hotAppsHelper=new HotAppsHelper(activity);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only PERMISSIONS_REQUEST_CODE, inherited from the parent class, leads on to
        // SettingActivity; other codes are ignored.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                startActivity(new Intent(getApplicationContext(),SettingActivity.class));
                break;
        }
    }

    /**
     * A denial does nothing, so the user stays on this screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    private void bindViews() {
        startButton = (ImageView) findViewById(R.id.btn_Start);
        privacyPolicyLink = (TextView) findViewById(R.id.txt_privacypolicy);

        moreAppsButton = (ImageView) findViewById(R.id.btn_more_apps);
        hotAppsButton= (ImageView) findViewById(R.id.btn_hot_apps);
        shareButton= (ImageView) findViewById(R.id.btn_share);
        rateUsButton= (ImageView) findViewById(R.id.btn_rate_us);
        exitButton= (ImageView) findViewById(R.id.btn_exit_app);

        adsGridView=(GridView) findViewById(R.id.ads_gridview);

        // All seven clickable views share this activity as listener, and onClick tells them apart
        // by view id.
        startButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        hotAppsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        privacyPolicyLink.setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Start:
                // The two requests are made one after the other without waiting on each other, and
                // SettingActivity opens from onPermissionsGranted whatever the overlay result is.
                requestAppPermissions();
                requestOverlayPermission();
                break;

            case R.id.btn_more_apps:
                AppPromoLauncher.openMoreApps(activity);
                break;

            case R.id.btn_hot_apps:
                if(hotAppsHelper != null)
                {
                    hotAppsHelper.show();
                }
                break;

            case R.id.btn_share:

                Intent intent = new Intent(Intent.ACTION_SEND);
                // Shares plain text; the chooser lists any app that handles ACTION_SEND, and a
                // failure to start it is only printed.
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_TEXT, AppConstants.createdViaText);
                try {
                    startActivity(Intent.createChooser(intent, "Share App"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_rate_us:
                AppPromoLauncher.rateApp(activity);
                break;

            case R.id.btn_exit_app:
                if(exitAdsHelper != null)
                {
                    exitAdsHelper.show();
                }
                break;

            case R.id.txt_privacypolicy:
                // With no connection the tap is ignored and no browser opens.
                if(ConnectivityReceiver.isConnected()){
                    String url = getString(R.string.privacy_url);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                break;

            default:
                break;
        }

    }

    public void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Overlay access is granted on a settings screen, not through the runtime dialog, and
            // before M it is granted at install, so the version check skips the request there.
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_REQUEST_CODE);
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                }
            }
        }
    }



    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never finishes the activity directly here; it
        // shows the exit helper instead.
        if(exitAdsHelper != null)
        {
            exitAdsHelper.show();
        }
    }


    @Override
    public void onAdsLoaded(final ArrayList<AppAdItem> ads) {

        // A null list leaves the grid as the layout set it, while an empty list still makes it
        // visible.
        if(ads != null)
        {
            adsGridView.setVisibility(View.VISIBLE);
            AdGridAdapter adapter=new AdGridAdapter(activity,R.layout.ads_griditem,ads);
            adsGridView.setAdapter(adapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same list passed to the adapter, so it maps to the
                    // clicked app's package; the click is counted before the store page opens.
                    String pkg = ads.get(position).getPackageName();
                    adsManager.updateClickCount(pkg);
                    AppPromoLauncher.openAppPage(activity, pkg);
                }
            });

        }

    }

}
