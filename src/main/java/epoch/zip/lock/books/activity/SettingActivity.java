/*
 * Hosts the lock app's settings. It toggles the lock service, opens the system screen-lock
 * settings and launches the zipper, pendant, theme, date and time, name, photos and
 * recommended-apps screens. onCreate binds views, prepares ads and StatusPrefs, then syncs the
 * switch with the ISLOCK flag before attaching its listener. onResume redraws the theme, zipper
 * and pendant thumbnails from PrefsHelper, so choices made in the launched screens appear on
 * return. Leaving runs showAdOnExit, which shares its RewardPrefs counters with
 * incrementLaunchCount in the same way as SetThemeActivity.
 */
package epoch.zip.lock.books.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import epoch.zip.lock.books.utils.AppConstants;
import epoch.zip.lock.books.utils.BitmapLoader;
import epoch.zip.lock.books.utils.LockScreenManager;
import epoch.zip.lock.books.utils.PrefsHelper;
import epoch.zip.lock.books.utils.StatusPrefs;

public class SettingActivity extends Activity implements View.OnClickListener
{

	ImageView zipperPreview, pendantPreview, backButton;
	CircleImageView themePreview;

	RelativeLayout recommendedAppsLayout, disableScreenLockLayout;
	RelativeLayout zipperLayout, pendantLayout, themeLayout, dateTimeLayout,
			nameLayout, photosLayout;
	int screenWidth;
	int screenHeight;
	TextView statusText;

	ThemeImageProvider wallpaperLoader;


	AdRequest adRequest;
	Activity activity;
	InterstitialAd interstitialAd;
	AdView adView;
	d_2 startAppAd;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_setings);
		// findViews must come before the switch setup below, since lockSwitch is assigned there.
		findViews();

		activity = this;
		adRequest = new AdRequest.Builder().build();
		e.a(activity, "YOUR_STARTAPP_APP_ID", true);

		d_2.z();
		startAppAd = new d_2(activity);
		incrementLaunchCount();
		loadAds();


		wallpaperLoader = new ThemeImageProvider(activity);

		// StatusPrefs is initialised before its ISLOCK flag is read.
		StatusPrefs.init(activity);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// Display.getWidth and getHeight are deprecated, hence the suppression on onCreate.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		lockSwitch.setTextOn("yes");
		lockSwitch.setTextOff("no");

		// The switch is set to the saved state before its listener is attached, so this setChecked
		// does not start or stop the lock service.
		if (StatusPrefs.getBooleanPref("ISLOCK"))
		{
			lockSwitch.setChecked(true);
		}
		else
		{
			lockSwitch.setChecked(false);
		}

		lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Each toggle updates two stores together: ISLOCK in StatusPrefs and lock_status,
				// "on" or "off", in PrefsHelper. It then starts or stops the service through the
				// LockScreenManager singleton and updates the label.
				if (isChecked)
				{
					StatusPrefs.setBooleanPref("ISLOCK", true);
					PrefsHelper.putString(getApplicationContext(), "lock_status", "on");
					LockScreenManager.getInstance(activity).startLockService();
					statusText.setText("Enable Lock Screen");
					Toast.makeText(activity, "Enable slidelock successfully",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					StatusPrefs.setBooleanPref("ISLOCK", false);

					PrefsHelper.putString(getApplicationContext(), "lock_status",
							"off");
					LockScreenManager.getInstance(activity).stopLockServices();
					statusText.setText("Disable Lock Screen");
					Toast.makeText(activity, "Disable slidelock successfully",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// This row is not in findViews' shared listener list and has its own handler. The handler
		// opens the system screen for choosing a new device lock, the action string of
		// DevicePolicyManager.ACTION_SET_NEW_PASSWORD.
		disableScreenLockLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
				startActivity(intent);
			}
		});
	}
	/**
	 * Declared after onCreate, but its null initializer runs when the object is constructed,
	 * before onCreate, so it does not undo the assignment made in findViews.
	 */
	private SwitchCompat lockSwitch = null;

	public void findViews()
	{
		statusText = (TextView) findViewById(R.id.text_en);
		recommendedAppsLayout = (RelativeLayout) findViewById(R.id.btn_recommendedapps);
		disableScreenLockLayout =  (RelativeLayout) findViewById(R.id.disablescreenlock);
		lockSwitch = (SwitchCompat)findViewById(R.id.switch_locksetting);
		zipperLayout = (RelativeLayout) findViewById(R.id.rel_setZipper);
		pendantLayout = (RelativeLayout) findViewById(R.id.rel_setPendent);
		themeLayout = (RelativeLayout) findViewById(R.id.rel_setTheme);
		dateTimeLayout = (RelativeLayout) findViewById(R.id.rel_setDateAndTime);
		nameLayout = (RelativeLayout) findViewById(R.id.rel_NameSetting);
		photosLayout = (RelativeLayout) findViewById(R.id.rel_setPhotos);
		zipperPreview = (ImageView) findViewById(R.id.imgZipperPreview);
		pendantPreview = (ImageView) findViewById(R.id.imgPendentPreview);
		themePreview = (CircleImageView) findViewById(R.id.img_setThemePic);
		backButton = (ImageView) findViewById(R.id.btn_back);
		adView = (AdView) findViewById(R.id.banner_adView);

		recommendedAppsLayout.setOnClickListener(this);
		zipperLayout.setOnClickListener(this);
		pendantLayout.setOnClickListener(this);
		themeLayout.setOnClickListener(this);
		dateTimeLayout.setOnClickListener(this);
		photosLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{

		// The whole switch is guarded, so a failed startActivity, such as a missing activity
		// declaration, is logged instead of crashing the screen.
		try
		{
			switch (view.getId())
			{
			case R.id.btn_back:
				showAdOnExit();
				finish();
				break;

			case R.id.btn_recommendedapps:
				startActivity(new Intent(this, RecommendedActivity.class));
				break;

			case R.id.rel_setZipper:
				startActivity(new Intent(this, ZipperPreviewActivity.class));
				break;

			case R.id.rel_setPendent:
				startActivity(new Intent(this, PendantPreviewActivity.class));
				break;

			case R.id.rel_setTheme:
				startActivity(new Intent(this, SetThemeActivity.class));
				break;

			case R.id.rel_setDateAndTime:
				startActivity(new Intent(this, SetDateTimeActivity.class));
				break;

			case R.id.rel_NameSetting:
				startActivity(new Intent(this, SetNameActivity.class));
				break;

			case R.id.rel_setPhotos:
				startActivity(new Intent(this, SetPhotosActivity.class));
				break;

			default:
				break;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void updateThemePreview()
	{
		// The source order is gallery photo, then plain color, then background image.
		// SetThemeActivity clears the gallery and image flags when a color is chosen. With
		// prf_gallery_img false and prf_bg_color true, for example, the preview is a 50x50 swatch
		// of set_BG_color.
		if (PrefsHelper.getBoolean(
				getApplicationContext(), "prf_gallery_img", false) == true)
		{
			Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(
							getApplicationContext(), "prf_my_photo_uri", "")));
			// the stored photo may no longer be readable
			if (bitmap != null)
			{
				bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
				bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
				themePreview.setImageBitmap(bitmap);
			}

		}
		else if (PrefsHelper.getBoolean(
				getApplicationContext(), "prf_bg_color", false) == true)
		{
			Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(PrefsHelper.getInt(getApplicationContext(), "set_BG_color", 0));
			themePreview.setImageBitmap(bitmap);
		}
		else if(PrefsHelper.getBoolean(
				getApplicationContext(), "prf_set_bg_img", false) == true) {

			int bgIndex = PrefsHelper.getInt(
					getApplicationContext(), "prf_bg_img", 0);

			Bitmap  bitmap = wallpaperLoader.getBackground(bgIndex);
			if(bitmap != null)
			{
				bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
				bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
				themePreview.setImageBitmap(bitmap);
			}

		}else{
			// With none of the flags set, the stored background index, 0 by default, is still
			// shown, the same as when prf_set_bg_img is set.
			int bgIndex = PrefsHelper.getInt(
					getApplicationContext(), "prf_bg_img", 0);

			Bitmap  bitmap = wallpaperLoader.getBackground(bgIndex);
			if(bitmap != null)
			{
				bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
				bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
				themePreview.setImageBitmap(bitmap);
			}
		}

	}

	private void updateZipperPreview()
	{
		try
		{
			// Index 0 is written back so the key exists, and any other index picks an entry of
			// AppConstants.zipperIcons. An index past the end of the array throws; the exception
			// is caught and the preview stays as it was.
			if (PrefsHelper.getInt(
					getApplicationContext(), "prf_zipper_img", 0) == 0){
				PrefsHelper.putInt(getApplicationContext(), "prf_zipper_img", 0);
				zipperPreview.setImageResource(AppConstants.zipperIcons[0]);
			}else
			{
				int zipperIndex = PrefsHelper.getInt(
						getApplicationContext(), "prf_zipper_img", 0);
				zipperPreview.setImageResource(AppConstants.zipperIcons[zipperIndex]);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void updatePendantPreview()
	{
		try
		{
			// Follows the zipper preview's rule, over AppConstants.pendantIcons.
			if (PrefsHelper.getInt(getApplicationContext(), "prf_pendant_img", 0) == 0){
				PrefsHelper.putInt(getApplicationContext(), "prf_pendant_img", 0);
				pendantPreview.setImageResource(AppConstants.pendantIcons[0]);
			}else
			{
				int pendantIndex = PrefsHelper.getInt(getApplicationContext(), "prf_pendant_img", 0);
				pendantPreview.setImageResource(AppConstants.pendantIcons[pendantIndex]);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed finishes the activity, and the ad logic still runs after it.
		super.onBackPressed();
		showAdOnExit();
		finish();
	}

	private void loadAds()
	{

		// Ads are set up only when isAdVisible is true. showAdOnExit tests the same flag before
		// using interstitialAd, which otherwise stays null.
		if (getResources().getBoolean(R.bool.isAdVisible))
		{
			adView.loadAd(adRequest);

			adView.setAdListener(new AdListener()
			{

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					super.onAdFailedToLoad(errorCode);
					// A banner that fails to load is removed from the layout; a later success
					// makes it visible again.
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
		// Follows SetThemeActivity's counter rule: while MitSplashCount is below 10, SplashCount
		// rises by one per screen opening and drops to 0 after reaching rewardStep.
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

	public void showAdOnExit()
	{
		if (getResources().getBoolean(R.bool.isAdVisible))
		{
			// A ready interstitial is always shown and MitSplashCount reset to 0. RewardGCount
			// wraps to 0 when it equals rewardMin and otherwise increments.
			if (interstitialAd.isLoaded())
			{
				if (RewardPrefs.getRewardGCount(activity) == RewardPrefs.rewardMin)
				{
					RewardPrefs.setMitSplashCount(activity, 0);
					RewardPrefs.setRewardGCount(activity,
							0);
					interstitialAd.show();
				}
				else
				{
					interstitialAd.show();
					RewardPrefs.setMitSplashCount(activity,
							0);
					RewardPrefs.setRewardGCount(activity,
							RewardPrefs.getRewardGCount(activity) + 1);
				}
			}
			else
			{
				// Otherwise RewardCount decides. At rewardMax the rewarded video runs; below it
				// startAppAd is used, and its a callback increments RewardCount and
				// MitSplashCount. If rewardMax were 3, three such callbacks starting from 0 would
				// lead to the rewarded path on the next exit.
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
		// Each call builds its own object. The a callback calls i and sets RewardCount back to 0,
		// restarting the count toward rewardMax.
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
		super.onPause();
		if (adView != null)
			adView.pause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Thumbnails are rebuilt on every resume, so picks made in the launched screens show up on
		// return.
		updateThemePreview();
		updateZipperPreview();
		updatePendantPreview();
		if (adView != null)
			adView.resume();
	}

	@Override
	public void onDestroy()
	{
		// Releases the banner before the activity is torn down.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
}
