/*
 * Screen where the user edits how a display name looks: its text, on/off state, font and color,
 * each kept in PrefsHelper under fixed keys. Clicks on the rows open dialogs that write straight
 * to those preferences. onResume reads the preferences back, fills in defaults and refreshes the
 * label and color preview. Ad setup runs once in onCreate and feeds showAdOnExit, which the back
 * button and system back both call before the screen finishes. RewardPrefs counters shared between
 * these methods decide which ad path runs.
 */
package epoch.zip.lock.books.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.a.a;
import com.flask.colorpicker.d;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.a_2;
import com.startapp.android.publish.adsCommon.b.b;
import com.startapp.android.publish.adsCommon.d_2;
import com.startapp.android.publish.adsCommon.e;
import com.startapp.android.publish.adsCommon.f;

import epoch.zip.lock.books.MitUtils.RewardPrefs;
import epoch.zip.lock.books.R;
import epoch.zip.lock.books.adapter.SetNameFontAdapter;
import epoch.zip.lock.books.utils.AppConstants;
import epoch.zip.lock.books.utils.PrefsHelper;

/**
 * Views come from initViews, so every view field is null until onCreate has run it.
 */
public class SetNameActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout setNameLayout, fontLayout, colorLayout;
    TextView nameText;

    ImageView colorPreview, backButton;
    /**
     * Mirrors the "prf_is_set_" preference: checked means "on", unchecked means "off".
     */
    private SwitchCompat nameSwitch = null;

    AdRequest adRequest;
    Activity activity;
    /**
     * Stays null when R.bool.isAdVisible is false, because only loadAds creates it.
     */
    InterstitialAd interstitialAd;
    d_2 startAppAd;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_name);

        initViews();
        // activity must be assigned before updateAdCounter and loadAds, which both pass it to
        // RewardPrefs and the ad classes.
        activity = SetNameActivity.this;

        adRequest = new AdRequest.Builder().build();
        e.a(activity, "YOUR_STARTAPP_APP_ID", true);
        d_2.z();
        startAppAd = new d_2(activity);
        updateAdCounter();
        loadAds();

        // The comparison ignores case, so "ON" also checks the switch, while the empty default
        // leaves it unchecked.
        if (PrefsHelper.getString(getApplicationContext(), "prf_is_set_", "").equalsIgnoreCase("on")) {
            nameSwitch.setChecked(true);
        } else {
            nameSwitch.setChecked(false);
        }

        // The listener is attached only after the initial setChecked call, so restoring the saved
        // state does not write the preference back.
        nameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.putString(getApplicationContext(), "prf_is_set_", "on");
                } else {
                    PrefsHelper.putString(getApplicationContext(), "prf_is_set_", "off");
                }
            }
        });
    }

    private void updateNameLabel() {
        // An empty stored name falls back to the literal "Name". On a first run this branch shows
        // the label even before saveDefaultName stores that same value.
        if (PrefsHelper.getString(getApplicationContext(), "display_name", "").length() != 0) {
            nameText.setText(PrefsHelper.getString(getApplicationContext(), "display_name", ""));
        } else {
            nameText.setText("Name");
        }
    }

    private void initViews() {

        setNameLayout = findViewById(R.id.rel_SetName);
        fontLayout = findViewById(R.id.rel_SetNameFont);
        colorLayout = findViewById(R.id.rel_SetNameColor);
        nameText = findViewById(R.id.txt_Name);
        colorPreview = findViewById(R.id.img_SelNameColor);
        nameSwitch = findViewById(R.id.switch_NameSetting);
        backButton = findViewById(R.id.btn_back);

        adView = findViewById(R.id.banner_adView);

        fontLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        setNameLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public void showNameDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_user_name);

            final EditText nameInput = dialog.findViewById(R.id.edt_displayName);
            // The cursor is placed while the field still has its layout text, before the saved
            // name is put in below.
            nameInput.setSelection(nameInput.getText().length());

            TextView okButton = dialog.findViewById(R.id.dialogbtnok);
            TextView cancelButton = dialog.findViewById(R.id.dialogbtncan);

            String name = PrefsHelper.getString(getApplicationContext(), "display_name", "");
            // A saved name is shown for editing. Otherwise the field is seeded with "Name", the
            // same placeholder the label uses.
            if (name.length() != 0) {
                nameInput.setText("");
                nameInput.append(name);
            } else {

                nameInput.setText("");
                nameInput.append("Name");
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newName = nameInput.getText().toString();
                    // Empty input stores "Name" but leaves the label and toast alone, so the label
                    // only changes on the next onResume.
                    if (newName.length() != 0) {
                        PrefsHelper.putString(getApplicationContext(), "display_name", newName);
                        nameText.setText(newName);
                        Toast.makeText(getApplicationContext(), "Name Set Successfully",
                               Toast.LENGTH_SHORT).show();
                    } else {
                        PrefsHelper.putString(getApplicationContext(), "display_name", "Name");
                    }
                    dialog.dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveDefaultName() {
        try {
            // Only an empty value is replaced, so a name the user already chose is never
            // overwritten.
            if (PrefsHelper.getString(getApplicationContext(), "display_name", "").length() == 0) {
                PrefsHelper.putString(getApplicationContext(), "display_name", "Name");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The exit ad logic runs before finish so the interstitial or the fallback ad can
                // be triggered from this screen.
                showAdOnExit();
                finish();
                break;
            case R.id.rel_SetName:
                showNameDialog();
                break;

            case R.id.rel_SetNameFont:
                showFontPicker();

                break;
            case R.id.rel_SetNameColor:
                showColorPicker();
                break;
            default:
                break;
        }
    }

    private void saveDefaultFont() {
        try {
            // When no font has been chosen, the first entry of AppConstants.fontPaths becomes the
            // default.
            if (PrefsHelper.getString(getApplicationContext(), "namefontName", "").equals("")) {
                PrefsHelper.putString(getApplicationContext(), "namefontName",
                        AppConstants.fontPaths[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showColorPicker() {
        try {
            // The picker opens on the stored color, or on 0 when none has been stored.
            com.flask.colorpicker.a.b.a(this).a("Choose color")
                    .a(PrefsHelper.loadInt(getApplicationContext(), "set_name_color", 0))
                    .a(ColorPickerView.a.FLOWER).b(12).a(new d() {
                @Override
                public void a(int selectedColor) {
                }

            }).a("OK", new a() {
                @Override
                public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    // The chosen color is stored first and applyNameColor then reads it back to
                    // repaint the preview. Cancel stores nothing, so the old color stays.
                    PrefsHelper.storeInt(getApplicationContext(), "set_name_color", selectedColor);
                    applyNameColor();

                }
            }).a("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).d().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyNameColor() {
        try {
            // 0 counts as "no color set" and is replaced with Color.WHITE (int -1). For example, a
            // stored 0 becomes -1 and the preview turns white. A picked color whose int value is 0
            // is replaced the same way.
            if (PrefsHelper.loadInt(getApplicationContext(), "set_name_color", 0) == 0) {
                PrefsHelper.storeInt(getApplicationContext(), "set_name_color", Color.WHITE);
            }
            colorPreview.setBackgroundColor(PrefsHelper.loadInt(getApplicationContext(), "set_name_color", 0));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void showFontPicker() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_name_sel_font);

            ListView listView = dialog.findViewById(R.id.lvNameFont);
            // The adapter and the click handler index the same fontPaths array, so a list position
            // maps directly to a font path.
            listView.setAdapter(new SetNameFontAdapter(this, AppConstants.fontPaths));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The font choice is saved as soon as an item is tapped, with no confirm step.
                    PrefsHelper.putString(getApplicationContext(), "namefontName",
                            AppConstants.fontPaths[position]);

                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception ex) {
            // Errors are logged rather than printed, and the dialog is not shown.
            Log.e("ContentValues", "" + ex);

        }
    }
    private void loadAds() {
        // With the flag off, neither the banner nor the interstitial is set up, and showAdOnExit
        // checks the same flag before it touches interstitialAd.
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // The banner is removed from layout when no ad arrives and shown again once
                    // one loads.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            // The interstitial is loaded here in advance. showAdOnExit only shows it if isLoaded
            // reports true by exit time.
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

    // Cycles the splash counter until it reaches the configured step
    private void updateAdCounter() {
        // The whole update is skipped once MitSplashCount reaches 10. showAdOnExit raises that
        // count on its fallback path and resets it whenever an interstitial is shown.
        if (RewardPrefs.getMitSplashCount(activity) < 10) {
            // The counter wraps instead of growing: if rewardStep were 3, successive visits would
            // give 1, 2, 3, then 0.
            if (RewardPrefs.getSplashCount(activity) == RewardPrefs.rewardStep) {
                RewardPrefs.setSplashCount(activity, 0);
            } else {
                d_2.z();
                RewardPrefs.setSplashCount(activity, RewardPrefs.getSplashCount(activity) + 1);
            }
        }
    }

    // Shows the interstitial if loaded, otherwise falls back to StartApp ads
    public void showAdOnExit() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and reset MitSplashCount. When RewardGCount
                // has reached rewardMin it goes back to 0; otherwise it grows by one.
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
                // Without a loaded interstitial, RewardCount picks the path: at rewardMax the
                // rewarded ad runs, which resets the count; below it the counter is raised in the
                // callback further down.
                if (RewardPrefs.getRewardCount(activity) == RewardPrefs.rewardMax) {
                    showRewardedAd();
                } else {
                    startAppAd.a(new b() {
                        @Override
                        public void a(a_2 ad) {
                            // Inside callback a, both RewardCount and MitSplashCount grow by one,
                            // which moves this method toward rewardMax and updateAdCounter toward
                            // its limit of 10.
                            startAppAd.i();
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

    private void showRewardedAd() {
        // A fresh instance is built on each call rather than reusing startAppAd.
        final d_2 ad = new d_2(activity);
        ad.a(new f() {
            @Override
            public void a() {
            }
        });
        ad.a(d_2.a.REWARDED_VIDEO, new b() {
            @Override
            public void a(a_2 loadedAd) {
                ad.i();
                // RewardCount is reset only in callback a, so if that callback never runs the
                // count stays at rewardMax and this path is taken again on the next exit.
                RewardPrefs.setRewardCount(activity, 0);
            }

            @Override
            public void b(a_2 loadedAd) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: the label is drawn first, then the name and font defaults are stored,
        // then the color default is applied and the preview repainted.
        updateNameLabel();
        saveDefaultName();
        saveDefaultFont();
        applyNameColor();
        // The banner is resumed and paused along with the activity, and each call is guarded in
        // case the layout has no banner view.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // The banner is destroyed before super.onDestroy runs.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back goes through the same exit ad logic as the on-screen back button.
        showAdOnExit();
        finish();
    }
}
