package epoch.zip.lock.books.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;

/**
 * This class is used to get informations regarding Device ScreenStates and
 * visibility
 */
public class ScreenHelper {
	private Context appContext = null;
	private static ScreenHelper instance;

	private ScreenHelper() {
		appContext = null;
	}

	private ScreenHelper(Context context) {
		this.appContext = context;
	}

	/**
	 * The same lazy singleton rule applies as in LockScreenManager: the first context wins, and a
	 * null first context leaves appContext null.
	 */
	public static ScreenHelper getInstance(Context context) {
		if (instance == null) {
			if (context != null) {
				instance = new ScreenHelper(context);
			} else {
				instance = new ScreenHelper();
			}
		}

		return instance;
	}
	
	public boolean isDeviceSecure(){
		// This is true when the keyguard is secured by a PIN, pattern or password, or when the SIM
		// is locked.
		KeyguardManager keyguardManager =  (KeyguardManager)appContext.getSystemService(Context.KEYGUARD_SERVICE);
		if(keyguardManager!=null){
			return keyguardManager.isKeyguardSecure();
		}else{
			return false;
		}
	}

	/**
	 * method to check if the keyboard is visible
	 */
	public boolean isKeyboardVisible(final Context context) {
		// context must be an Activity, or the cast throws ClassCastException. The heights are
		// read as they are laid out now.
		final View contentView = ((Activity) context).getWindow()
				.getDecorView().findViewById(android.R.id.content);
		// The 100 threshold is in raw pixels and is not scaled for screen density.
		int heightDiff = contentView.getRootView().getHeight()
				- contentView.getHeight();
		return heightDiff > 100; // a large height difference is taken as the keyboard
	}

	/**
	 * @return height of the current status bar
	 */
	public int getStatusBarHeight() {
		// The platform's status_bar_height dimen is looked up by name. The result is 0 if that
		// resource is absent.
		int result = 0;
		int resourceId = appContext.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = appContext.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
