/*
 * Lets the user pick the lock screen's theme source and shows small circular previews of the
 * current choices. onCreate binds views and sets up the ad objects and counters. onResume calls
 * refreshAll, so the previews are rebuilt each time the user returns from the photo or background
 * screens this activity launches. The color picker writes the chosen color to set_BG_color and
 * turns off the gallery and background-image flags, which SettingActivity reads to decide which
 * preview to show. Leaving, by the back button or system back, runs showInterstitialAd, whose
 * RewardPrefs counters are shared with incrementLaunchCount.
 */
package epoch.zip.lock.books.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import de.hdodenhof.circleimageview.CircleImageView;

import epoch.zip.lock.books.MitUtils.RewardPrefs;
import epoch.zip.lock.books.MitUtils.imageloader.ThemeImageProvider;
import epoch.zip.lock.books.R;
import epoch.zip.lock.books.utils.BitmapLoader;
import epoch.zip.lock.books.utils.PrefsHelper;

public class SetThemeActivity extends AppCompatActivity implements View.OnClickListener
{
	CircleImageView backgroundPreview, selectedColorPreview, myPhotoPreview;
	TextView setMyPhotoText;
	RelativeLayout wallLayout, colorLayout;
	ImageView backButton;
	/**
	 * Created in onCreate and used by loadPreviewImages, which first runs from onResume, after
	 * onCreate.
	 */
	ThemeImageProvider wallpaperLoader;


	AdRequest adRequest;
	Activity activity;
	InterstitialAd interstitialAd;
	AdView adView;
	/**
	 * Ad object used by showInterstitialAd when the interstitial has not loaded.
	 */
	d_2 startAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or Android throws; the fullscreen
		// flags hide the status bar on this screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_set_theme);

		// Views are bound first because loadAds, called below, uses adView.
		findViews();

		activity = this;
		adRequest = new AdRequest.Builder().build();
		e.a(activity, "YOUR_STARTAPP_APP_ID", true);

		d_2.z();
		startAppAd = new d_2(activity);

		wallpaperLoader = new ThemeImageProvider(activity);
		// Runs after activity is assigned, since it passes activity to RewardPrefs.
		incrementLaunchCount();
		loadAds();
	}

	public void findViews()
	{
		setMyPhotoText = (TextView) findViewById(R.id.txtViewSetMyPhoto);
		wallLayout = (RelativeLayout) findViewById(R.id.rel_setWall);
		colorLayout = (RelativeLayout) findViewById(R.id.rel_SetColor);
		backgroundPreview = (CircleImageView) findViewById(R.id.bg1);
		selectedColorPreview = (CircleImageView) findViewById(R.id.img_SelColor);
		myPhotoPreview = (CircleImageView) findViewById(R.id.img_myPhoto);
		backButton = (ImageView) findViewById(R.id.btn_back);
		adView = (AdView) findViewById(R.id.banner_adView);

		setMyPhotoText.setOnClickListener(this);
		wallLayout.setOnClickListener(this);
		colorLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	public void refreshAll()
	{
		loadPreviewImages();
		updateColorPreview();
	}

	public void loadPreviewImages()
	{
		// get the customized background value
		int bgIndex = PrefsHelper.getInt(getApplicationContext(), "prf_bg_img", 0);
		// set the default background
		@SuppressWarnings("unused")
		Bitmap b;
		// Both branches load the stored index, but index 0 also writes 0 back so the key exists
		// from the first run. A stored 4, for example, loads background 4 and scales it to a 50x50
		// thumbnail.
		if (bgIndex == 0)
		{
			// load your initial image and set in imageview as background
			b = wallpaperLoader.getBackground(bgIndex);
			// A null bitmap leaves the preview showing whatever it had before.
			if (b != null)
			{
				b = Bitmap.createScaledBitmap(b, 50, 50, true);
				// RGB_565 drops the alpha channel and uses 2 bytes per pixel instead of the 4 of
				// ARGB_8888.
				b = b.copy(Bitmap.Config.RGB_565, true);
				backgroundPreview.setImageBitmap(b);
			}

			PrefsHelper.putInt(getApplicationContext(), "prf_bg_img", 0);
		}
		else
		{
			int currentBgIndex = PrefsHelper.getInt(getApplicationContext(), "prf_bg_img", 0);
			b = wallpaperLoader.getBackground(currentBgIndex);
			if (b != null)
			{
				b = Bitmap.createScaledBitmap(b, 50, 50, true);
				b = b.copy(Bitmap.Config.RGB_565, true);
				backgroundPreview.setImageBitmap(b);
			}
		}
		// The picked photo shows only while prf_gallery_img is set. Otherwise the bundled icon is
		// used, which includes the case where a color was chosen, since choosing a color clears
		// that flag.
		if (PrefsHelper.getBoolean(getApplicationContext(), "prf_gallery_img", false) == true)
		{
			Bitmap photo = BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(
					getApplicationContext(), "prf_my_photo_uri", "")));
			if (photo != null)
			{
				Bitmap newBm = Bitmap.createScaledBitmap(photo, 50, 50, true);
				newBm = newBm.copy(Bitmap.Config.RGB_565, true);
				myPhotoPreview.setImageBitmap(newBm);
			}
		}
		else
		{
			myPhotoPreview.setImageResource(R.drawable.ic_small_preview);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_back:
			// The ad logic runs first, then the screen closes whether or not an ad was shown.
			showInterstitialAd();
			finish();
			break;

		case R.id.rel_SetColor:
			showColorPicker();
			break;

		case R.id.txtViewSetMyPhoto:
			startActivity(new Intent(this, SetMyPhotoActivity.class));
			break;

		case R.id.rel_setWall:
			startActivity(new Intent(this, SelectBackgroundActivity.class));
			break;

		default:
			break;
		}

	}

	public void showColorPicker()
	{
		try
		{
			// The picker starts from set_BG_color, which is 0 when unset. Any exception while
			// building or showing the dialog is caught below and only logged, so nothing is saved.
			com.flask.colorpicker.a.b
					.a(this)
					.a("Choose color")
					.a(PrefsHelper.getInt(getApplicationContext(),
							"set_BG_color", 0))
					.a(ColorPickerView.a.FLOWER)
					.b(12)
					.a(new d()
					{
						@Override
						public void a(
								int selectedColor)
						{

						}
					})
					.a("OK",
							new a()
							{
								@Override
								public void a(
										DialogInterface dialog,
										int selectedColor,
										Integer[] allColors)
								{
									// Choosing a color makes it the active theme: prf_bg_color is
									// raised and the gallery-photo and background-image flags are
									// cleared, because SettingActivity.updateThemePreview checks
									// the gallery flag before the color flag.
									PrefsHelper.putBoolean(getBaseContext(),
											"prf_bg_color", true);
									// set_BG_color is an int, written with storeInt and read with
									// getInt; every reader must read it as an int.
									PrefsHelper.storeInt(getApplicationContext(),
											"set_BG_color", selectedColor);
									PrefsHelper.putBoolean(getBaseContext(),
											"prf_gallery_img", false);
									PrefsHelper.putBoolean(getBaseContext(),
											"prf_set_bg_img", false);
									// Redraws the swatch with the new value right away.
									updateColorPreview();
								}
							})
					.a("Cancel",
							new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{

								}
							}).d().show();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void updateColorPreview()
	{
		int colorValue = PrefsHelper.getInt(getApplicationContext(), "set_BG_color", 0);
		Bitmap b;
		try
		{
			// Color.TRANSPARENT is 0, the same as the default for a missing key, so an unset color
			// is replaced by white and saved.
			if (colorValue == Color.TRANSPARENT)
			{
				PrefsHelper.storeInt(getApplicationContext(), "set_BG_color", Color.WHITE);
			}
			b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
			// The value is read again, instead of using colorValue, so that the white just written
			// is used; a stored 0 yields a white 30x30 swatch.
			b.eraseColor(PrefsHelper.getInt(getApplicationContext(), "set_BG_color", 0));
			selectedColorPreview.setImageBitmap(b);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// -----------------------------------AdMob-------------------------------//

	@SuppressWarnings("deprecation")
	private void loadAds()
	{

		// Nothing ad-related is created when isAdVisible is false; showInterstitialAd checks the
		// same flag, which keeps it from touching interstitialAd while that is still null.
		if (getResources().getBoolean(R.bool.isAdVisible))
		{
			adView.loadAd(adRequest);

			adView.setAdListener(new AdListener()
			{

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					super.onAdFailedToLoad(errorCode);
					// Removes the banner from the layout when it fails, so no blank area is left;
					// a later load makes it visible again.
					adView.setVisibility(View.GONE);
				}

				@Override
				public void onAdLoaded()
				{
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});

			interstitialAd = new InterstitialAd(activity);
			interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
				}

				@Override
				public void onAdFailedToLoad(int i)
				{
				}
			});
		}

	}

	private void incrementLaunchCount()
	{
		// SplashCount changes only while MitSplashCount is below 10. It resets to 0 on reaching
		// rewardStep and otherwise grows by one; if rewardStep were 3, successive openings
		// starting from 0 would store 1, 2, 3, 0.
		if (RewardPrefs.getMitSplashCount(activity) < 10)
		{

			if (RewardPrefs.getSplashCount(activity) == RewardPrefs.rewardStep)
			{
				RewardPrefs.setSplashCount(activity, 0);
			}
			else
			{
				d_2.z();
				RewardPrefs.setSplashCount(activity,
						RewardPrefs.getSplashCount(activity) + 1);
			}
		}
	}

	public void showInterstitialAd()
	{
		if (getResources().getBoolean(R.bool.isAdVisible))
		{
			// A ready interstitial is shown and MitSplashCount goes back to 0. RewardGCount counts
			// up to rewardMin and wraps to 0 on the showing after it reaches it.
			if (interstitialAd.isLoaded())
			{
				if (RewardPrefs.getRewardGCount(activity) == RewardPrefs.rewardMin)
				{
					RewardPrefs.setMitSplashCount(activity,0);
					RewardPrefs.setRewardGCount(activity,
							0);
					interstitialAd.show();
				}
				else
				{
					interstitialAd.show();
					RewardPrefs.setMitSplashCount(activity,0);
					RewardPrefs.setRewardGCount(activity,
							RewardPrefs.getRewardGCount(activity) + 1);
				}
			}
			else
			{
				// Without a loaded interstitial, the rewarded video is used once RewardCount
				// equals rewardMax. Otherwise startAppAd is used, and its a callback raises
				// RewardCount and MitSplashCount by one each, moving toward both rewardMax and the
				// limit of 10 in incrementLaunchCount.
				if (RewardPrefs.getRewardCount(activity) == RewardPrefs.rewardMax)
				{
					showRewardedVideo();
				}
				else
				{
					startAppAd.a(new b()
					{
						@Override
						public void b(a_2 ad)
						{
						}

						@Override
						public void a(a_2 ad)
						{
							startAppAd.i();

							RewardPrefs.setRewardCount(activity,
									RewardPrefs.getRewardCount(activity) + 1);
							RewardPrefs.setMitSplashCount(activity,
									RewardPrefs.getMitSplashCount(activity) + 1);
						}

					});
				}
			}
		}
	}

	private void showRewardedVideo()
	{
		// A new object is built per call. Its a callback calls i and resets RewardCount to 0, so
		// this path is taken again only after RewardCount climbs back to rewardMax.
		final d_2 rewardAd = new d_2(activity);
		rewardAd.a(new f()
		{
			@Override
			public void a()
			{

			}
		});
		rewardAd.a(d_2.a.REWARDED_VIDEO, new b()
		{
			@Override
			public void a(a_2 ad)
			{
				rewardAd.i();
				RewardPrefs.setRewardCount(activity, 0);
			}

			@Override
			public void b(a_2 ad)
			{
			}
		});
	}

	// -----------------------------------------------------------------------------------------------------------------//
	@Override
	public void onPause()
	{
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebuilding here picks up changes made in SetMyPhotoActivity or SelectBackgroundActivity
		// once the user returns.
		refreshAll();
		if (adView != null)
			adView.resume();
	}

	@Override
	public void onDestroy()
	{
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// super.onBackPressed finishes the activity, and the ad logic still runs after it.
		showInterstitialAd();
		finish();
	}
}
