/*
 * Turns each request into a developer or market URL and passes it to open, which fires an
 * ACTION_VIEW intent from the given activity.
 */
package epoch.zip.lock.books.MitUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import epoch.zip.lock.books.utils.AppConstants;

/**
 * Opens store pages: the developer's apps, this app's page to rate it, or another app's page.
 */
public class AppPromoLauncher {

    public static void openMoreApps(Activity activity) {
        open(activity, AppConstants.developerUrl);
    }

    public static void rateApp(Activity activity) {
        openAppPage(activity, activity.getPackageName());
    }

    public static void openAppPage(Activity activity, String packageName) {
        open(activity, "market://details?id=" + packageName);
    }

    private static void open(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
