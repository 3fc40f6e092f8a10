/*
 * Settings for the date and time display: an on/off switch, a font picker and a colour picker,
 * each written straight to PrefsHelper under its own key. The switch mirrors the string
 * "prf_date_time_status", the font dialog stores the tapped position in AppConstants.fontPaths as
 * "datefontName", and the colour dialog stores an int under "set_color" and refreshes the preview
 * swatch. onResume reapplies the stored colour to the swatch and makes sure a font index is
 * written. The ad setup and the exit logic are the same as in SelectBackgroundActivity: ads load
 * in onCreate, and leaving by either back path goes through showAdOnExit.
 */
package epoch.zip.lock.books.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.a.a;
import com.flask.colorpicker.d;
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
import epoch.zip.lock.books.adapter.SelectFontAdapter;
import epoch.zip.lock.books.utils.AppConstants;
import epoch.zip.lock.books.utils.PrefsHelper;

public class SetDateTimeActivity extends AppCompatActivity implements View.OnClickListener{
    RelativeLayout fontLayout;
    RelativeLayout colorLayout;
    ImageView colorPreview;
    ImageView backButton;
    AdView bannerAd;
    Activity activity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    d_2 startAppAd;
    private SwitchCompat dateSwitch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_date_time);
        initViews();

        activity = this;
        adRequest = new AdRequest.Builder().build();
        e.a(activity, "YOUR_STARTAPP_APP_ID", true);
        d_2.z();
        startAppAd = new d_2(activity);
        // updateAdCounter and setupAds read activity, so they must come after the assignment
        // above.
        updateAdCounter();
        setupAds();

        // A missing key reads as an empty string and leaves the switch off. The match ignores
        // case, so "ON" also turns it on.
        if (PrefsHelper.getString(getApplicationContext(), "prf_date_time_status", "").equalsIgnoreCase("on")) {
            dateSwitch.setChecked(true);
        } else {
            dateSwitch.setChecked(false);
        }

        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not write the key back.
        dateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked)
                    PrefsHelper.putString(getApplicationContext(), "prf_date_time_status", "on");
                else
                    PrefsHelper.putString(getApplicationContext(), "prf_date_time_status", "off");
            }
        });
    }

    public void initViews() {
        dateSwitch = (SwitchCompat) findViewById(R.id.switch_Datesetting);
        fontLayout = (RelativeLayout) findViewById(R.id.rel_DateTimeFont);
        colorLayout = (RelativeLayout) findViewById(R.id.rel_SetColor);
        colorPreview = (ImageView) findViewById(R.id.img_SelColor);
        backButton = (ImageView) findViewById(R.id.btn_back);
        bannerAd = (AdView) findViewById(R.id.banner_adView);
        fontLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The font and colour rows open dialogs that save on their own; only the back button
        // leaves the screen.
        switch (v.getId()) {
            case R.id.rel_DateTimeFont:
                showFontDialog();
                break;
            case R.id.rel_SetColor:
                showColorPicker();
                break;
            case R.id.btn_back:
                showAdOnExit();
                finish();
                break;
        }
    }

    private void showFontDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_sel_font);

            ListView listView = (ListView) dialog.findViewById(R.id.lvFont);
            // The dialog lists AppConstants.fontPaths, so the saved datefontName is an index into
            // that order; reordering fontPaths changes which font existing saves point to.
            listView.setAdapter(new SelectFontAdapter(this, AppConstants.fontPaths));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Only a tap saves. Closing the dialog any other way keeps the previous index.
                    PrefsHelper.putInt(getApplicationContext(), "datefontName", position);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showColorPicker() {
        try {
            // The picker opens on the stored colour, or 0 when none has been saved. Only the OK
            // handler persists anything: it stores the picked int under "set_color" and refreshes
            // the swatch. The other two handlers are empty, so Cancel and in-between picks change
            // nothing.
            com.flask.colorpicker.a.b.a(this).a("Choose color")
                    .a(PrefsHelper.loadInt(getApplicationContext(), "set_color", 0))
                    .a(ColorPickerView.a.FLOWER)
                    .b(12).a(new d() {
                @Override
                public void a(int selectedColor) {

                }
            }).a("OK", new a() {
                @Override
                public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    PrefsHelper.storeInt(getApplicationContext(), "set_color", selectedColor);
                    updateColorPreview();
                }
            }).a("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).d().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateColorPreview() {
        try {
            // A value of 0 counts as unset and is replaced by white before display. On a first
            // visit this stores Color.WHITE and paints the swatch white, and a picked value of 0
            // is likewise turned into white.
            if (PrefsHelper.loadInt(getApplicationContext(), "set_color", 0) == 0) {
                PrefsHelper.storeInt(getApplicationContext(), "set_color", Color.WHITE);
            }
            colorPreview.setBackgroundColor(PrefsHelper.loadInt(getApplicationContext(), "set_color", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stores the default font index explicitly when none is set.
    private void ensureDefaultFont() {
        try {
            // Writes only when the read returns 0, which happens either when the key is missing or
            // when index 0 is already stored; any other saved index is left alone.
            if (PrefsHelper.getInt(getApplicationContext(), "datefontName", 0) == 0) {
                PrefsHelper.putInt(getApplicationContext(), "datefontName", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAds() {
        // With isAdVisible false, interstitialAd stays null, and showAdOnExit skips it behind the
        // same flag.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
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

    private void updateAdCounter() {
        // Runs once per onCreate: while the MitSplash count is below 10, the visit count rises by
        // one and wraps to 0 on the visit after it equals rewardStep.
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
            // A loaded interstitial is always shown and resets the MitSplash count. Only the G
            // count differs: it is zeroed when it equals rewardMin and raised by one otherwise.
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
            } else if (RewardPrefs.getRewardCount(activity) == RewardPrefs.rewardMax) {
                showRewardedVideo();
            } else {
                // The counters move only when this callback runs. Reaching rewardMax sends the
                // next exit to showRewardedVideo, whose callback resets the reward count.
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
        // The local shadows the field, so the callback below uses this new instance.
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
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the swatch in step with the stored colour and, on the
        // first visit, stores white as the default.
        updateColorPreview();
        ensureDefaultFont();
        if (bannerAd != null) {
            this.bannerAd.resume();
        }
    }

    public void onPause() {
        if (bannerAd != null) {
            this.bannerAd.pause();
        }
        super.onPause();
    }

    public void onDestroy() {
        if (bannerAd != null) {
            this.bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Both back paths show the exit ad and then finish, the same as the back button case in
        // onClick.
        super.onBackPressed();
        showAdOnExit();
        finish();
    }
}
