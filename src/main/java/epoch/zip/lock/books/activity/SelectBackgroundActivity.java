/*
 * Shows a grid of built-in background images and saves the tapped one as the app's background.
 * onCreate fills the grid in one of two ways: straight from the shared bitmap cache in
 * AppConstants, or, when that cache is empty, through LoadBackgroundsTask, which fetches sixteen
 * images from ThemeImageProvider off the UI thread and passes them to BitmapAdapter. A tap stores
 * the grid position, plus flags that make the built-in image the active background source, and
 * then closes the screen. Banner and interstitial ads are set up in onCreate, and the back button,
 * system back and a pick each call showAdOnExit before finishing.
 */
package epoch.zip.lock.books.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.a_2;
import com.startapp.android.publish.adsCommon.d_2;
import com.startapp.android.publish.adsCommon.e;
import com.startapp.android.publish.adsCommon.f;

import epoch.zip.lock.books.R;
import epoch.zip.lock.books.MitUtils.RewardPrefs;
import epoch.zip.lock.books.MitUtils.imageloader.ThemeImageProvider;
import epoch.zip.lock.books.utils.AppConstants;
import epoch.zip.lock.books.utils.PrefsHelper;

import java.util.ArrayList;

public class SelectBackgroundActivity extends AppCompatActivity implements View.OnClickListener {

    GridView gridBackground;
    ImageView backButton;
    ThemeImageProvider bgLoader;
    AdView bannerAd;
    Activity activity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    d_2 startAppAd;
    /**
     * Set only when onCreate starts a load. It stays null when the grid came from the cache, and
     * onDestroy checks that before cancelling.
     */
    LoadBackgroundsTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_background);

        // Must run before setupAds and the grid code below, because both use the views it looks
        // up.
        initViews();

        activity = this;
        // This one request is shared by the banner and the interstitial in setupAds.
        adRequest = new AdRequest.Builder().build();
        e.a(activity, "YOUR_STARTAPP_APP_ID", true);
        d_2.z();
        startAppAd = new d_2(activity);
        // Runs after activity is assigned, because updateAdCounter passes it to RewardPrefs;
        // setupAds also builds the interstitial from it.
        updateAdCounter();
        setupAds();
        // Created before the load task is started, since loadBitmaps reads it from the worker
        // thread.
        bgLoader = new ThemeImageProvider(activity);

        try {
            // The bitmaps live in a shared static cache, so later visits reuse them. Only an empty
            // cache triggers a load; a load fills it whole, on the UI thread, when it is done.
            if (AppConstants.bitmapCache.size() == 0) {
                loadTask = new LoadBackgroundsTask();
                loadTask.execute();
            } else {
                // The cached list goes to the adapter directly, so the grid shows the same bitmap
                // objects the cache holds.
                BitmapAdapter bitmapAdapter = new BitmapAdapter(getApplicationContext(), AppConstants.bitmapCache);
                gridBackground.setAdapter(bitmapAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        gridBackground.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The grid position doubles as the image index: position n shows the bitmap
                    // from getBackground(n), because loads fill the list in index order. The three
                    // flags below leave the built-in image as the only active source;
                    // SetMyPhotoActivity writes the same keys the other way round.
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_set_bg_img", true);
                    PrefsHelper.putInt(getApplicationContext(), "prf_bg_img", position);
                    PrefsHelper.storeInt(getApplicationContext(), "setLastImagePOS", position);
                    PrefsHelper.putBoolean(getBaseContext(), "prf_gallery_img", false);
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_bg_color", false);
                    Toast.makeText(getBaseContext(), "Set background done.", Toast.LENGTH_SHORT).show();
                    // The try also covers the ad call, so if it throws, finish is skipped and the
                    // screen stays open.
                    showAdOnExit();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViews() {
        gridBackground = (GridView) findViewById(R.id.gvBackground);
        backButton = (ImageView) findViewById(R.id.btn_back);
        bannerAd = (AdView) findViewById(R.id.banner_adView);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the back button is registered with this listener, so any other id falls through
            // and does nothing.
            switch (v.getId()) {
                case R.id.btn_back:
                    showAdOnExit();
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAds() {
        // When the isAdVisible resource is false, neither ad is created and interstitialAd stays
        // null; showAdOnExit guards on the same flag before touching it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                // The banner stays hidden while no ad has loaded and is shown once one arrives.
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    bannerAd.setVisibility(View.GONE);
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            // The listener does nothing; the interstitial is only consulted through isLoaded() in
            // showAdOnExit.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    /**
     * Advances a visit count in RewardPrefs, once per onCreate, and only while the MitSplash count
     * is below 10. The count rises by one per visit and wraps to 0 on the visit after it equals
     * rewardStep: with a step of 3 it reads 1, 2, 3 and then 0.
     */
    private void updateAdCounter() {
        if (RewardPrefs.getMitSplashCount(activity) < 10) {
            if (RewardPrefs.getSplashCount(activity) == RewardPrefs.rewardStep) {
                RewardPrefs.setSplashCount(activity, 0);
            } else {
                d_2.z();
                RewardPrefs.setSplashCount(activity, RewardPrefs.getSplashCount(activity) + 1);
            }
        }
    }

    // Shows the interstitial if loaded, otherwise a StartApp ad or a rewarded video.
    public void showAdOnExit() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and zero the MitSplash count. They differ
                // only in the G count, which is reset when it equals rewardMin and raised by one
                // otherwise, so it cycles like the visit count in updateAdCounter.
                if (RewardPrefs.getRewardGCount(activity) == RewardPrefs.rewardMin) {
                    RewardPrefs.setMitSplashCount(activity, 0);
                    RewardPrefs.setRewardGCount(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplashCount(activity, 0);
                    RewardPrefs.setRewardGCount(activity, RewardPrefs.getRewardGCount(activity) + 1);
                }
            } else if (RewardPrefs.getRewardCount(activity) == RewardPrefs.rewardMax) {
                showRewardedVideo();
            } else {
                // The counters change only when this first callback runs, so a request that never
                // calls back leaves them as they are. Once the reward count reaches rewardMax, the
                // next exit takes the rewarded-video branch, which sets it back to 0.
                this.startAppAd.a(new com.startapp.android.publish.adsCommon.b.b() {
                    public void a(a_2 ad) {
                        startAppAd.i();
                        RewardPrefs.setRewardCount(activity, RewardPrefs.getRewardCount(activity) + 1);
                        RewardPrefs.setMitSplashCount(activity, RewardPrefs.getMitSplashCount(activity) + 1);
                    }

                    public void b(a_2 ad) {
                    }
                });
            }
        }
    }

    private void showRewardedVideo() {
        // This local shadows the startAppAd field, so the callback below acts on this new
        // instance.
        d_2 startAppAd = new d_2(activity);
        startAppAd.a(new f() {
            public void a() {
            }
        });
        startAppAd.a(d_2.a.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.b.b() {
            public void a(a_2 ad) {
                startAppAd.i();
                RewardPrefs.setRewardCount(activity, 0);
            }

            public void b(a_2 ad) {
            }
        });
    }

    @Override
    protected void onPause() {
        if (bannerAd != null) {
            this.bannerAd.pause();
        }
        super.onPause();
        // Finishing on pause means leaving the screen in any way closes it, so a return always
        // runs onCreate again.
        finish();
    }

    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            this.bannerAd.resume();
        }
    }

    public void onDestroy() {
        if (bannerAd != null) {
            this.bannerAd.destroy();
        }
        // A load still running is dropped with the screen: its dialog closes with the window, and
        // its result is neither shown nor cached.
        if (loadTask != null) {
            loadTask.cancel(false);
            // progressDialog is never null here: execute() runs onPreExecute on the UI thread
            // before it returns, so the dialog exists as soon as loadTask is set.
            loadTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAdOnExit();
        finish();
    }

    /**
     * A raw AsyncTask, so the result travels as an Object and onPostExecute casts it back to the
     * list that loadBitmaps built.
     */
    private class LoadBackgroundsTask extends AsyncTask {

        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadBitmaps(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showGallery((ArrayList<Bitmap>) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SelectBackgroundActivity.this);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.show();
            // Back presses and outside taps cannot close it, so it stays up until showGallery or
            // onDestroy dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        protected ArrayList<Bitmap> loadBitmaps(Object... params) {
            ArrayList<Bitmap> loaded = new ArrayList<>();
            try {
                // Indices 0 to 15 are fetched in order. An exception ends the loop early, so the
                // list may hold fewer than 16 bitmaps, but index n is still at position n.
                for (int idx = 0; idx < 16; idx++) {
                    loaded.add(bgLoader.getBackground(idx));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A list of this load's own; showGallery puts it in the shared cache on the UI thread.
            return loaded;
        }

        protected void showGallery(ArrayList<Bitmap> backgrounds) {
            if (backgrounds != null) {
                // Only the first completed load fills the cache. If the cache was filled in the
                // meantime, this list is shown but not added, so the cache never holds two copies.
                if (AppConstants.bitmapCache.size() == 0)
                    AppConstants.bitmapCache.addAll(backgrounds);
                BitmapAdapter bitmapAdapter = new BitmapAdapter(getApplicationContext(), backgrounds);
                gridBackground.setAdapter(bitmapAdapter);
            } else {
                Toast.makeText(SelectBackgroundActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            // Dismissed whatever the outcome, since the user cannot cancel the dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Maps a list of bitmaps onto grid cells. getItem and getItemId both return the position, so
     * callers work with indices, as the click handler does.
     */
    public class BitmapAdapter extends BaseAdapter {

        ArrayList<Bitmap> bitmaps;
        Context context;
        private LayoutInflater inflater = null;

        public BitmapAdapter(Context ctx, ArrayList<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
            this.context = ctx;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = null;

            // A new cell is built only when the grid has none to recycle; a recycled cell keeps
            // its size and padding and just gets the new bitmap.
            if (convertView == null) {
                iv = new ImageView(getApplicationContext());
                // Full-width cells 540 pixels high (this constructor takes raw pixels, not dp),
                // with FIT_XY stretching each bitmap to fill that box.
                iv.setLayoutParams(new GridView.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 540));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setPadding(5, 5, 5, 5);

            } else {
                iv = (ImageView) convertView;
            }

            iv.setImageBitmap(bitmaps.get(position));
            return iv;
        }
    }
}
