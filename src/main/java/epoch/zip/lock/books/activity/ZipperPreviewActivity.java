/*
 * Shows a three-column grid of zipper images from AppConstants.zipperIcons; tapping one stores its
 * position in preferences and closes the screen, and the back button and system back also close
 * it. Every exit calls showAd first, which shows the interstitial if it has loaded and otherwise
 * uses startAppAd, updating RewardPrefs counters that decide when counters reset and when
 * showRewardedVideo runs instead. onCreate must run initViews before setupAds, which uses
 * bannerAd, and setupAds creates interstitialAd, which showAd later reads. The banner's pause,
 * resume and destroy follow the activity lifecycle.
 */
package epoch.zip.lock.books.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import epoch.zip.lock.books.MitUtils.AdsGridServiceUtils.AdsConfig;
import epoch.zip.lock.books.MitUtils.RewardPrefs;
import epoch.zip.lock.books.utils.AppConstants;
import epoch.zip.lock.books.utils.PrefsHelper;

public class ZipperPreviewActivity extends AppCompatActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    ZipperCardAdapter adapter;
    d_2 startAppAd;
    Activity activity;
    AdRequest adRequest;
    AdView bannerAd;
    InterstitialAd interstitialAd;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and fullscreen flags are applied before setContentView, because
        // requesting a window feature after content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_zipper_preview);
        initViews();
        // activity must be set before trackLaunches and setupAds, which pass it to RewardPrefs and
        // to the InterstitialAd constructor; assigning it later would hand them null.
        activity = this;
        adRequest = new AdRequest.Builder().build();
        e.a(this, AdsConfig.APP_ID, true);
        d_2.z();
        startAppAd = new d_2(this);
        trackLaunches();
        setupAds();
        adapter = new ZipperCardAdapter(this, AppConstants.zipperIcons);
        // The same spanCount feeds the layout manager and the decoration, so the decoration's
        // column arithmetic matches the real grid columns.
        final int spanCount = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // dpToPx(20) scales 20 dp to pixels for the screen density, for example 60 px at density
        // 3.0, and includeEdge true also pads the outer edges.
        recyclerView.addItemDecoration(
                new GridSpacingDecoration(spanCount, dpToPx(20), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.zipper_recyclerview);
        backButton = (ImageView) findViewById(R.id.btn_back);
        bannerAd=(AdView) findViewById(R.id.banner_adView);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An exception from showAd or finish is printed and not rethrown; if showAd throws, finish
        // is not reached.
        try {
            switch (view.getId()) {

                case R.id.btn_back:
                    showAd();
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, not static, so each card's click handler can call the enclosing activity's showAd and
     * finish.
     */
    public class ZipperCardAdapter extends RecyclerView.Adapter {

        Context context;
        private Integer[] images;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CardViewHolder viewHolder = (CardViewHolder) holder;

            // set the data in items
            bindCardViewHolder(viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCardViewHolder(parent, viewType);
        }

        public ZipperCardAdapter(Context context, Integer[] images) {
            this.context = context;
            this.images = images;
        }


        public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {

            // allocates the memory for recyclerview items
            View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zipper_card_view, parent, false);
            return new CardViewHolder(cardView);
        }

        public void bindCardViewHolder(final CardViewHolder holder, final int position){
            // fill the items
            holder.thumbnail.setImageResource(images[position]);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Zipper Set Successfully", Toast.LENGTH_SHORT).show();
                    // prf_zipper_img gets the holder's position at click time, while zipperPOS
                    // gets the position captured when the card was bound; the two are equal unless
                    // items moved after binding.
                    PrefsHelper.putInt(context, "prf_zipper_img", holder.getAdapterPosition());
                    PrefsHelper.storeInt(context, "zipperPOS", position);
                    showAd();
                    finish();
                }
            });
        }
        public class CardViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            public CardViewHolder(final View view) {
                super(view);

                thumbnail = (ImageView) view.findViewById(R.id.zip_thumbnail);

            }
        }
        @Override
        public int getItemCount() {
            // One card per array entry, so the grid shows exactly the icons passed to the
            // constructor.
            return images.length;
        }
    }

    /**
     * Splits one spacing value across the columns so every cell loses the same total horizontal
     * width, keeping all columns equal.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;
        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from the adapter position modulo the column count, for example
            // position 4 with spanCount 3 gives column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spacing 60 and spanCount 3, columns 0, 1 and 2 get left/right of 60/20,
                // 40/40 and 20/60, so each inner gap is 20+40=60, the outer edges are 60, and each
                // cell loses 80 in total.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top padding, while every row gets bottom padding, so the
                // vertical gaps and both outer edges all equal spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spacing 60 over 3 columns gives left/right of 0/40, 20/20 and
                // 40/0, so the inner gaps are 60, the outer edges are 0, and each cell loses 40.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get top padding only, so there is no space above the first
                // row or below the last.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension returns a float; rounding gives the nearest whole pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics()));
    }

    private void setupAds() {

        // The isAdVisible resource gates all ad work; when it is false, interstitialAd is never
        // created, and showAd checks the same flag before touching it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(adRequest);
            // The banner stays hidden after a failed load and is shown once an ad loads.
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    bannerAd.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });

            interstitialAd = new InterstitialAd(activity);

            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));

            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdLoaded() {

                }
            });
        }
    }

    private void trackLaunches() {
        // While MitSplashCount is below 10, SplashCount climbs by one per launch until it equals
        // rewardStep and then goes back to 0; with rewardStep 3 it runs 0, 1, 2, 3, 0. Each step
        // that increments also calls d_2.z().
        if (RewardPrefs.getMitSplashCount(this) < 10) {

            if (RewardPrefs.getSplashCount(activity) == RewardPrefs.rewardStep) {
                RewardPrefs.setSplashCount(activity, 0);
            } else {
                d_2.z();
                RewardPrefs.setSplashCount(activity, RewardPrefs.getSplashCount(activity) + 1);
            }

        }
    }

    /* Handling Interstitial Ads call , and pop it up..... */
    public void showAd() {

        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // If the interstitial has not finished loading, control falls through to the
            // startAppAd path instead.
            if (interstitialAd.isLoaded()) {
                /* Start Admob Count... */
                if (RewardPrefs.getRewardGCount(activity) == RewardPrefs.rewardMin) {
                    RewardPrefs.setMitSplashCount(activity, 0);
                    RewardPrefs.setRewardGCount(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplashCount(activity, 0);
                    RewardPrefs.setRewardGCount(activity, RewardPrefs.getRewardGCount(activity) + 1);
                }

            } else {
                /* Start StartApp Count... */

                if (RewardPrefs.getRewardCount(activity) == RewardPrefs.rewardMax) {

                    showRewardedVideo();
                } else {
                    startAppAd.a(new com.startapp.android.publish.adsCommon.b.b() {
                        @Override
                        public void a(a_2 ad) {
                            startAppAd.i();
                            // Each callback raises MitSplashCount, and once it reaches 10,
                            // trackLaunches stops changing SplashCount until the interstitial path
                            // sets it back to 0.
                            RewardPrefs.setRewardCount(activity, RewardPrefs.getRewardCount(activity) + 1);
                            RewardPrefs.setMitSplashCount(activity, RewardPrefs.getMitSplashCount(activity) + 1);
                        }

                        @Override
                        public void b(a_2 ad) {
                        }
                    });
                }
            }
        }
    }

    private void showRewardedVideo() {
        // A new d_2 is built for each rewarded request, with a listener whose single method does
        // nothing.
        final d_2 rewardedVideo = new d_2(activity);
        f videoListener = new f() {

            @Override
            public void a() {

            }


        };
        rewardedVideo.a(videoListener);
        rewardedVideo.a(d_2.a.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.b.b() {
            public void a(a_2 ad) {
                rewardedVideo.i();
                // Setting RewardCount to 0 restarts the count toward rewardMax in showAd.
                RewardPrefs.setRewardCount(activity, 0);
            }

            public void b(a_2 ad) {
            }
        });
    }

    /**
     * Ads pause
     **/
    @Override
    public void onPause() {
        // The banner is paused before super.onPause, resumed after super.onResume and destroyed
        // before super.onDestroy, so it is only active between resume and pause.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    /**
     * Ads Resume
     **/
    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * Ads Destroy
     **/
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // showAd runs after the default back handling, as on the back-button path, before finish.
        showAd();
        finish();
    }
}
