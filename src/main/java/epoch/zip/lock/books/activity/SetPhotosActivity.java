/*
 * Lets the user pick two gallery photos, crop each one, and show each cut to the shape of a chosen
 * frame mask with the matching frame image drawn over it. Tapping a slot records which slot is
 * being filled and opens the gallery. The pick result goes to the crop screen, and the crop result
 * is stored in preferences and masked by maskBitmap. The horizontal list of frame thumbnails
 * re-masks both stored photos with the tapped frame and saves its position, which onCreate reads
 * back to redraw saved photos on the next visit. Banner and interstitial ads run alongside, with
 * RewardPrefs counters choosing which ad path runs when the screen is left.
 */
package epoch.zip.lock.books.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.startapp.android.publish.adsCommon.d_2;
import com.startapp.android.publish.adsCommon.e;
import com.startapp.android.publish.adsCommon.f;

import epoch.zip.lock.books.MitUtils.RewardPrefs;
import epoch.zip.lock.books.MitUtils.imageloader.ThemeImageProvider;
import epoch.zip.lock.books.R;
import epoch.zip.lock.books.utils.AppConstants;
import epoch.zip.lock.books.utils.BitmapLoader;
import epoch.zip.lock.books.utils.PrefsHelper;

public class SetPhotosActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton;
    MaskAdapter maskAdapter;
    private SwitchCompat photoSwitch = null;
    RecyclerView recyclerView;
    ImageView imageFirst;
    ImageView imageSecond;
    ImageView frameFirst;
    ImageView frameSecond;
    RelativeLayout relFirst;
    RelativeLayout relSecond;

    /**
     * Masked results of the latest crop for each slot, drawn into imageFirst and imageSecond.
     */
    Bitmap firstMasked;
    Bitmap secondMasked;

    /**
     * Full loaded photos behind the masked bitmaps, before scaling.
     */
    Bitmap firstPhoto;
    Bitmap secondPhoto;

    ThemeImageProvider frameHelper;

    /**
     * Chooses which slot the next crop result fills; onClick sets exactly one of the pair before
     * the gallery opens, and applyCroppedUri reads it.
     */
    boolean selectingFirst = false;
    boolean selectingSecond = false;

    /**
     * URI strings returned for each cropped image, also written to preferences so they survive
     * restarts.
     */
    String firstUri;
    String secondUri;

    /**
     * Frame index read once in onCreate; only loadSavedPhotos uses it, while later crops re-read
     * the preference.
     */
    int framePosition;

    AdView bannerAd;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    Activity activity;

    d_2 startAppAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_photos);

        // Every view field is null until initViews runs, and the saved-photo loading and switch
        // code below dereference them.
        initViews();
        // A screen recreated while the gallery or crop screen was open keeps the slot being filled.
        if (savedInstanceState != null)
            selectingFirst = savedInstanceState.getBoolean("selectingFirst");

        activity = this;
        adRequest = new AdRequest.Builder().build();

        e.a(activity, "YOUR_STARTAPP_APP_ID", true);
        d_2.z();
        startAppAd = new d_2(activity);

        // updateAdCounter reads the activity field, so it has to follow the assignment above.
        updateAdCounter();
        loadAds();

        frameHelper = new ThemeImageProvider(activity);
        // Saved photos are redrawn only after a crop has set "prf_isenabled_photo"; until then the
        // slots keep whatever the layout shows.
        framePosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_frame_position", 0);
        if (PrefsHelper.loadBoolean(getApplicationContext(), "prf_isenabled_photo", false)) {
            loadSavedPhotos();
        }

        // One thumbnail per entry of AppConstants.frameIcons, and the list position doubles as the
        // frame index.
        maskAdapter = new MaskAdapter(SetPhotosActivity.this, AppConstants.frameIcons);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(SetPhotosActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(maskAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Any stored value other than "on" (case-insensitive), including an unset key, shows the
        // switch off.
        if (PrefsHelper.getString(getApplicationContext(), "set_photos", "").equalsIgnoreCase("on")) {
            photoSwitch.setChecked(true);
        } else {
            photoSwitch.setChecked(false);
        }

        // The listener is attached after the initial setChecked, so restoring the state never
        // writes the preference back.
        photoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.putString(SetPhotosActivity.this.getApplicationContext(), "set_photos", "on");
                } else {
                    PrefsHelper.putString(SetPhotosActivity.this.getApplicationContext(), "set_photos", "off");
                }
            }
        });

    }

    /**
     * Masks each stored photo with the frame saved in framePosition and draws that frame over it.
     * Both slots share one try block, so a failure loading the first photo also skips the second.
     */
    private void loadSavedPhotos() {

        try {
            String firstUriString = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_first", "");
            String secondUriString = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_second", "");

            // An unset slot holds the empty default and is skipped. Any exception from loading a
            // set one goes to the catch below.
            if (firstUriString.length() != 0) {
                final Bitmap savedBitmap = BitmapLoader.loadBitmap(Uri.parse(firstUriString));
                final Bitmap firstMaskedImage = SetPhotosActivity.this.maskBitmap(savedBitmap, frameHelper.getNumberedMask(framePosition));
                imageFirst.setImageBitmap(firstMaskedImage);
                frameFirst.setImageBitmap(frameHelper.getFrame(framePosition));
            }

            if (secondUriString.length() != 0) {
                final Bitmap savedBitmap = BitmapLoader.loadBitmap(Uri.parse(secondUriString));
                final Bitmap secondMaskedImage = SetPhotosActivity.this.maskBitmap(savedBitmap, frameHelper.getNumberedMask(framePosition));
                imageSecond.setImageBitmap(secondMaskedImage);
                frameSecond.setImageBitmap(frameHelper.getFrame(framePosition));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up every view this screen uses and routes the two slot containers and the back button
     * to onClick in this activity.
     */
    private void initViews() {
        relFirst = (RelativeLayout) findViewById(R.id.rel_img_first);
        relSecond = (RelativeLayout) findViewById(R.id.rel_img_second);
        photoSwitch = (SwitchCompat) findViewById(R.id.switch_setPhotos);
        imageFirst = (ImageView) findViewById(R.id.imageview_first);
        frameFirst = (ImageView) findViewById(R.id.imageview_first_frame);
        imageSecond = (ImageView) findViewById(R.id.imageview_second);
        frameSecond = (ImageView) findViewById(R.id.imageview_second_frame);
        recyclerView = (RecyclerView) findViewById(R.id.mask_shape_recycler_view);
        backButton = (ImageView) findViewById(R.id.btn_back);
        bannerAd = (AdView) findViewById(R.id.banner_adView);

        relFirst.setOnClickListener(this);
        relSecond.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The back button runs the ad step before finishing. A slot tap sets its own flag and
        // clears the other, then opens the gallery.
        switch (v.getId()) {
            case R.id.btn_back:
                showInterstitialOrAd();
                finish();
                break;
            case R.id.rel_img_first:
                selectingFirst = true;
                selectingSecond = false;
                pickPhoto();
                break;
            case R.id.rel_img_second:
                selectingSecond = true;
                selectingFirst = false;
                pickPhoto();
                break;
            default:
                break;
        }

    }

    private void pickPhoto() {

        try {
            // Request code 1 is what onActivityResult matches. If no app can handle the pick, the
            // exception is printed and the tap does nothing.
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Request code 1 is the gallery pick, 203 the crop screen (204 is its error result)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick goes on to cropping; a cancelled pick is ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                startCrop(data.getData());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For the crop request the result is parsed first, then OK applies the image and 204 shows
        // a toast. Any other code, such as a cancel, does nothing.
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.a(data);

            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri resultUri = result.c();
                    applyCroppedUri(resultUri);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == 204) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The frame position is read fresh from preferences rather than from framePosition, so a frame
     * tapped earlier in this session applies to the new crop. Whenever selectingFirst is false the
     * image goes to the second slot, so selectingSecond itself is never read here.
     */
    private void applyCroppedUri(Uri resultUri) {
        int position = PrefsHelper.getInt(getApplicationContext(), "prf_selected_frame_position", 0);
        if (selectingFirst) {
            firstUri = com.standlib.crop.b.a(getApplicationContext(), resultUri.getPath());
            PrefsHelper.putString(getApplicationContext(), "prf_selected_uri_first", firstUri);

            firstPhoto = BitmapLoader.loadBitmap(Uri.parse(firstUri));
            firstMasked = maskBitmap(firstPhoto, frameHelper.getNumberedMask(position));
            imageFirst.setImageBitmap(firstMasked);
            frameFirst.setImageBitmap(frameHelper.getFrame(position));
            // The per-slot flag is what the frame list checks before it will re-mask, and it needs
            // both slots set.
            PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_uri_first", true);

        } else {

            secondUri = com.standlib.crop.b.a(getApplicationContext(), resultUri.getPath());
            PrefsHelper.putString(getApplicationContext(), "prf_selected_uri_second", secondUri);
            secondPhoto = BitmapLoader.loadBitmap(Uri.parse(secondUri));
            secondMasked = maskBitmap(secondPhoto, frameHelper.getNumberedMask(position));
            imageSecond.setImageBitmap(secondMasked);
            frameSecond.setImageBitmap(frameHelper.getFrame(position));
            PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_uri_second", true);
        }
        // This flag tells onCreate on a later visit to redraw the saved photos.
        PrefsHelper.storeBoolean(getApplicationContext(), "prf_isenabled_photo", true);

    }

    /**
     * Builds the crop request for the picked image with the crop library's builder and starts it
     * from this activity. A failure to start is only printed.
     */
    private void startCrop(Uri contentUri) {
        try {
            CropImage.a(contentUri).a(CropImageView.c.ON)
                    .c(false)
                    .a(1, 1)
                    .d(true)
                    .a(SetPhotosActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Feeds frame icons to the horizontal list. A tap on a thumbnail re-masks both saved photos
     * with that frame and stores its position.
     */
    public class MaskAdapter extends RecyclerView.Adapter {

        private Integer[] frameIds;
        Context context;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MaskViewHolder maskViewHolder = (MaskViewHolder) holder;
            bindHolder(maskViewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public MaskViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_mask_frame_view, parent, false);
            return new MaskViewHolder(view);
        }


        /**
         * The click listener reads holder.getAdapterPosition() when tapped rather than the bound
         * position, and passes that same value to getNumberedMask, getFrame and the stored
         * preference.
         */
        public void bindHolder(MaskViewHolder holder, int position) {
            holder.thumbnail.setImageResource(frameIds[position]);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String firstPhotoPath = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_first", "");
                    String secondPhotoPath = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_second", "");

                    // Both per-slot flags must be true. If either slot has never been cropped, a
                    // toast shows and neither the images nor the stored frame change.
                    if (PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_uri_first", false) && PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_uri_second", false)) {

                        if (firstPhotoPath != null) {
                            final Bitmap savedBitmap = BitmapLoader.loadBitmap(Uri.parse(firstPhotoPath));
                            // The adapter position is used both as the mask/frame index and
                            // as the stored position.
                            final Bitmap firstMaskedImage = SetPhotosActivity.this.maskBitmap(savedBitmap, frameHelper.getNumberedMask(holder.getAdapterPosition()));
                            imageFirst.setImageBitmap(firstMaskedImage);
                            frameFirst.setImageBitmap(frameHelper.getFrame(holder.getAdapterPosition()));
                        }

                        if (secondPhotoPath != null) {
                            final Bitmap savedBitmap = BitmapLoader.loadBitmap(Uri.parse(secondPhotoPath));
                            final Bitmap secondMaskedImage = SetPhotosActivity.this.maskBitmap(savedBitmap, frameHelper.getNumberedMask(holder.getAdapterPosition()));
                            imageSecond.setImageBitmap(secondMaskedImage);
                            frameSecond.setImageBitmap(frameHelper.getFrame(holder.getAdapterPosition()));
                        }

                        // Stored only on this path, so a later crop and the next onCreate use the
                        // frame picked here.
                        PrefsHelper.putInt(getApplicationContext(), "prf_selected_frame_position", holder.getAdapterPosition());

                    } else {
                        Toast.makeText(context, "Please select both photos from the gallery", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }


        @Override
        public int getItemCount() {
            return frameIds.length;
        }


        /**
         * The context is used only for the toast. The array is kept as given and its length sets
         * the item count.
         */
        public MaskAdapter(Context context, Integer[] frames) {
            this.context = context;
            this.frameIds = frames;
        }

        public class MaskViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public MaskViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.mask_thumbnail);
            }

        }

    }

    /**
     * Scales the photo to 400x400 whatever its aspect ratio and copies it into RGB_565, which has
     * no alpha. It then draws the copy at the origin of a transparent ARGB_8888 canvas the size of
     * the mask and draws the mask over it with DST_IN. DST_IN keeps the photo's pixels weighted by
     * the mask's alpha, so the photo shows only where the mask is opaque. With a 500x500 mask, the
     * photo fills the top-left 400x400 and the rest stays transparent. With a 300x300 mask, only
     * the photo's top-left 300x300 survives.
     */
    public static Bitmap maskBitmap(Bitmap photo, Bitmap maskedFrame) {

        Bitmap scaledImage = Bitmap.createScaledBitmap(photo, 400, 400, true);//scaled down to 400x400
        Bitmap mutableBitmap = scaledImage.copy(Bitmap.Config.RGB_565, true);// for editing purpose

        final Bitmap canvasBitmap = Bitmap.createBitmap(maskedFrame.getWidth(), maskedFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mutableBitmap, 0f, 0f, null);
        canvas.drawBitmap(maskedFrame, 0f, 0f, paint);
        paint.setXfermode(null);
        return canvasBitmap;
    }


    /**
     * For Ads
     */
    private void loadAds() {
        // When the isAdVisible resource is false nothing loads and interstitialAd stays null.
        // showInterstitialOrAd checks the same flag before touching it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(adRequest);
            // The banner is hidden when loading fails and shown again once an ad loads.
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

            // The interstitial is requested once per screen. Its listener does nothing, so whether
            // it is ready is only checked through isLoaded at exit.
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });

        }
    }

    // Counts screen openings and resets the counter once it reaches the step value
    private void updateAdCounter() {
        // Counting runs only while MitSplashCount is under 10. SplashCount climbs by one per
        // opening and drops back to 0 on the opening after it reaches rewardStep. If rewardStep
        // were 3, it would go 1, 2, 3, then 0.
        if (RewardPrefs.getMitSplashCount(activity) < 10) {
            if (RewardPrefs.getSplashCount(activity) == RewardPrefs.rewardStep) {
                RewardPrefs.setSplashCount(activity, 0);
            } else {
                d_2.z();
                RewardPrefs.setSplashCount(activity, RewardPrefs.getSplashCount(activity) + 1);
            }
        }
    }

    /**
     * With a loaded interstitial, it shows that ad and resets MitSplashCount to 0. RewardGCount
     * goes up by one per show until it equals rewardMin, and the next show resets it to 0.
     * Otherwise it calls showRewardedAd when RewardCount equals rewardMax. If not, it requests the
     * other ad, and that callback's a method raises both RewardCount and MitSplashCount by one.
     * Those raises are what eventually stop updateAdCounter at 10.
     */
    public void showInterstitialOrAd() {

        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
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
                if (RewardPrefs.getRewardCount(activity) == RewardPrefs.rewardMax) {
                    showRewardedAd();
                } else {
                    startAppAd.a(new com.startapp.android.publish.adsCommon.b.b() {
                        @Override
                        public void a(com.startapp.android.publish.adsCommon.a_2 receivedAd) {
                            startAppAd.i();
                            RewardPrefs.setRewardCount(activity, RewardPrefs.getRewardCount(activity) + 1);
                            RewardPrefs.setMitSplashCount(activity, RewardPrefs.getMitSplashCount(activity) + 1);
                        }

                        @Override
                        public void b(com.startapp.android.publish.adsCommon.a_2 receivedAd) {
                        }
                    });
                }

            }
        }
    }

    /**
     * Requests a rewarded video. Its callback resets RewardCount to 0, so showInterstitialOrAd
     * takes this path again only after RewardCount climbs back to rewardMax.
     */
    private void showRewardedAd() {
        final d_2 ad = new d_2(activity);
        ad.a(new f() {
            @Override
            public void a() {

            }
        });
        ad.a(d_2.a.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.b.b() {
            @Override
            public void a(com.startapp.android.publish.adsCommon.a_2 receivedAd) {
                ad.i();
                RewardPrefs.setRewardCount(activity, 0);
            }

            @Override
            public void b(com.startapp.android.publish.adsCommon.a_2 receivedAd) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only selectingFirst is kept. When it comes back false, applyCroppedUri sends the crop to
        // the second slot without needing selectingSecond.
        outState.putBoolean("selectingFirst", selectingFirst);
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes. The null
        // check covers a layout that lacks the banner view.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is released before the activity's own teardown.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A system back press runs the same ad step as the on-screen back button.
        showInterstitialOrAd();
        finish();
    }

}
