/*
 * Drives MainActivity under Robolectric and checks what the home screen does: the ad grid filled
 * from the local ad server, the default preferences, the rate dialog's launch rules, the
 * permission flow behind Start, the share, store and privacy links, offline behaviour, and the
 * hot-apps and exit dialogs. Activities are built with setup, which runs create through resume.
 * Started intents are read back from the application's queue one at a time with nextStarted.
 */
package epoch.zip.lock.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.GridView;

import epoch.zip.lock.books.activity.MainActivity;
import epoch.zip.lock.books.activity.SettingActivity;
import epoch.zip.lock.books.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

public class HomeTest extends AppTest {

    /**
     * Every call builds a new activity, so calling it several times counts as several launches.
     */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private GridView loadedGrid(MainActivity activity) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.ads_gridview);
        // Waits until the grid's adapter is set, which the tests take as the sign that the ads
        // have arrived.
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    private static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what ConnectivityReceiver.isConnected treats as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static Intent nextStarted() {
        // Each call removes and returns the oldest started intent, or null once none is left, so
        // tests read them in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startShowsHomeWithAdsAndSetsDefaults() throws Exception {
        // The launcher intent has to resolve to MainActivity, and the activity is started with it
        // as a real launch would be.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConstants.APPLICATION_ID);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        GridView grid = loadedGrid(activity);
        // The grid holds the four items of the server's answer, in order.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Sky Notes", ((epoch.zip.lock.books.MitUtils.AdsGridServiceUtils.AppAdItem)
                grid.getAdapter().getItem(0)).getAppName());
        // Exactly one getad.php request with adtype=1 and this package, so one start asks for ads
        // once.
        assertEquals(1, adServer.count("getad.php", "adtype=1", "packagename=epoch.zip.lock.books"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults written on the first start: the date/time switch is on and the colour is -1,
        // which is Color.WHITE as an int.
        assertEquals("on", prefs.getString("prf_date_time_status", ""));
        assertEquals(-1, prefs.getInt("set_color", 0));
    }

    @Test
    public void startKeepsAnEarlierDateTimeChoiceAndSendsTheDownloadCountOnce() throws Exception {
        // The saved off switch survives the start, but set_color is overwritten with -1, as the
        // asserts below show.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prf_date_time_status", "off").putInt("set_color", 5).commit();
        loadedGrid(home());
        loadedGrid(home());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("off", prefs.getString("prf_date_time_status", ""));
        assertEquals(-1, prefs.getInt("set_color", 0));
        // Two starts make two ad requests, but the download count is sent only once across both.
        assertEquals(2, adServer.count("getad.php"));
        assertEquals(1, adServer.count("updatedownloadcount.php", "packagename=epoch.zip.lock.books"));
    }

    @Test
    public void rateDialogComesAfterThreeLaunchesAndThreeDaysUntilNoThanks() throws Exception {
        // The preferences file in which the rate prompt keeps its launch count, first-launch time
        // and opt-out flag.
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        home();
        home();
        home();
        // Three launches alone aren't enough while the first-launch time is still today.
        assertNull("three launches on the first day", ShadowDialog.getLatestDialog());
        // Moves the first launch four days back, past the three-day wait: 4 × 24 × 3600 × 1000 =
        // 345,600,000 ms.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The fourth launch is past both limits, so it shows the dialog.
        assertTrue(dialog.isShowing());
        Button noThanks = findButton(dialog, "No, thanks");
        noThanks.performClick();
        assertFalse(dialog.isShowing());
        // No, thanks stores dontshowagain, so later launches show no prompt.
        assertTrue(rater.getBoolean("dontshowagain", false));
        home();
        // The latest dialog is still the old one, so the fifth launch showed nothing new.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // Five launches but a count of 4: the launch after opting out wasn't counted.
        assertEquals(4, rater.getLong("launch_count", 0));
    }

    private static Button findButton(Dialog dialog, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Buttons are found by their visible text in the dialog's view tree, and the first match
        // is taken.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    @Test
    public void startButtonOpensSettingsOnceThePermissionsAreGranted() throws Exception {
        MainActivity activity = home();
        // With nothing granted and overlays not allowed, Start requests permissions with code 200
        // and also opens the overlay settings.
        activity.findViewById(R.id.btn_Start).performClick();
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The overlay settings screen is started first and then the permission request, as the
        // queue order shows.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // One denial among the results, so nothing is started.
        activity.onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED});
        assertNull("denied: nothing opens", nextStarted());
        // An empty result array, as when the request is cancelled, also starts nothing.
        activity.onRequestPermissionsResult(200, asked, new int[0]);
        assertNull("cancelled: nothing opens", nextStarted());
        activity.onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        // Only when both are granted does SettingActivity open.
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Second round: everything is already granted and overlays are allowed, so Start goes
        // straight to settings with no request and no overlay screen.
        app.grantPermissions(asked);
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.btn_Start).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull("overlays allowed: no settings screen", nextStarted());
    }

    @Test
    public void shareMoreAppsAndRateOpenTheirPages() throws Exception {
        MainActivity activity = home();
        // Share wraps a send intent in a chooser, and the inner intent carries
        // AppConstants.createdViaText.
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConstants.createdViaText, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.btn_more_apps).performClick();
        // More apps opens the developer URL and rate opens this package's market page, both as
        // AppPromoLauncher builds them.
        assertEquals(AppConstants.developerUrl, nextStarted().getDataString());
        activity.findViewById(R.id.btn_rate_us).performClick();
        assertEquals("market://details?id=epoch.zip.lock.books", nextStarted().getDataString());
    }

    @Test
    public void privacyLinkOpensOnlyWhenOnline() throws Exception {
        MainActivity activity = home();
        activity.findViewById(R.id.txt_privacypolicy).performClick();
        // While online, the privacy link opens the URL from the privacy_url string.
        assertEquals(activity.getString(R.string.privacy_url), nextStarted().getDataString());

        goOffline();
        activity.findViewById(R.id.txt_privacypolicy).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void offlineStartAsksTheAdServerNothing() throws Exception {
        goOffline();
        MainActivity activity = home();
        // A short real wait plus draining the looper gives any request time to be made before the
        // test checks that none was.
        Thread.sleep(200);
        idle();
        assertEquals(0, adServer.requests.size());
        // With no connection the ad grid is hidden.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.ads_gridview).getVisibility());
    }

    @Test
    public void adClickIsCountedAndOpensTheAppsPage() throws Exception {
        MainActivity activity = home();
        GridView grid = loadedGrid(activity);
        // Clicks position 1. The store page opens at once, while the count request goes out in the
        // background, hence the wait below.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("market://details?id=com.example.leaftimer", nextStarted().getDataString());
        waitFor(() -> adServer.count("updatecount.php") > 0);
        // The click report names both this app and the clicked package.
        assertEquals(1, adServer.count("updatecount.php", "frompackagename=epoch.zip.lock.books",
                "clickedpackagename=com.example.leaftimer"));
    }

    @Test
    public void hotAppsShowTheLoadedApps() throws Exception {
        MainActivity activity = home();
        loadedGrid(activity);
        // Hot apps reads the items already loaded, which is why the grid was waited for first.
        activity.findViewById(R.id.btn_hot_apps).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = (GridView) shadowOf(dialog).getView();
        assertEquals(4, grid.getAdapter().getCount());
        // A null view is enough, since the click listener uses only the position.
        grid.performItemClick(null, 3, 3);
        assertEquals("market://details?id=com.example.sunquiz", nextStarted().getDataString());
    }

    @Test
    public void exitAsksFirstAndOnlyYesFinishes() throws Exception {
        MainActivity activity = home();
        loadedGrid(activity);
        activity.findViewById(R.id.btn_exit_app).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, ((GridView) shadowOf(dialog).getView()).getAdapter().getCount());
        // No closes the dialog once the looper runs the queued click, and the activity keeps
        // running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Back brings up the same exit question, and Yes finishes the activity.
        activity.onBackPressed();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(again);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
