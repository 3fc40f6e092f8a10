/*
 * Exercises SettingActivity and the screens it opens. It also holds the static helpers that
 * LockTest and PersonalTest import: prefs, app, follow, pixel, assertColor and photo. State passes
 * through SharedPreferences and the shadow application's queues of started and stopped intents, so
 * assertions drain those queues in the order the code filled them. After a preference changes,
 * controllers are paused and resumed, because the previews are read again on resume.
 */
package epoch.zip.lock.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.ListView;

import epoch.zip.lock.books.MitUtils.imageloader.ThemeImageProvider;
import epoch.zip.lock.books.activity.PendantPreviewActivity;
import epoch.zip.lock.books.activity.RecommendedActivity;
import epoch.zip.lock.books.activity.SettingActivity;
import epoch.zip.lock.books.activity.ZipperPreviewActivity;
import epoch.zip.lock.books.service.LockscreenService;
import epoch.zip.lock.books.service.LockscreenViewService;
import epoch.zip.lock.books.utils.AppConstants;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    static SharedPreferences prefs() {
        // The default SharedPreferences of the application, which every screen under test reads
        // and writes.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static ShadowApplication app() {
        // The application's shadow; tests drain its started and stopped intent queues.
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity that the last click asked for, with that intent, as Android would. */
    static <T extends Activity> T follow(Class<T> expected) {
        // Consumes the next started intent and fails unless it names the expected class. It then
        // sets up that activity with the same intent, so its extras arrive as they would on a
        // device.
        Intent intent = app().getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static int pixel(ImageView view) {
        // Reads pixel (10, 10), so the drawable must be a BitmapDrawable at least 11 pixels in
        // each direction.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10);
    }

    /** Equal colours, within what the previews' RGB_565 copies lose. */
    static void assertColor(int expected, int actual) {
        // Passes when red, green and blue each differ by less than 9; alpha is not compared. For
        // example, 0xFFC81414 and 0xFFCC1010 differ by 4 per channel and pass.
        assertTrue(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 9
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 9
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 9);
    }

    /** A photo file of one colour, as a gallery would hand it on. */
    static File photo(String name, int color, int width, int height) throws Exception {
        // Writes a bitmap of one colour as a lossless PNG into the cache directory, overwriting
        // any file of the same name. The stream is closed even if compress throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void lockSwitchStartsAndStopsTheLockAndIsShownOnReopen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat lock = settings.findViewById(R.id.switch_locksetting);
        // The lock starts off. Its state is kept twice: ISLOCK in the LOCKSCREEN preferences and
        // lock_status in the default ones.
        assertFalse(lock.isChecked());
        SharedPreferences status = settings.getSharedPreferences("LOCKSCREEN", Context.MODE_PRIVATE);

        // Turning the lock on sets both flags, starts LockscreenService and shows a toast.
        lock.performClick();
        assertTrue(status.getBoolean("ISLOCK", false));
        assertEquals("on", prefs().getString("lock_status", ""));
        assertEquals(LockscreenService.class.getName(), app().getNextStartedService().getComponent().getClassName());
        assertEquals("Enable slidelock successfully", ShadowToast.getTextOfLatestToast());

        SwitchCompat reopened = ((SettingActivity) Robolectric.buildActivity(SettingActivity.class).setup().get())
                .findViewById(R.id.switch_locksetting);
        // A new activity shows the saved state without starting the service a second time.
        assertTrue(reopened.isChecked());
        assertNull("reopening starts nothing", app().getNextStartedService());

        reopened.performClick();
        assertFalse(status.getBoolean("ISLOCK", true));
        assertEquals("off", prefs().getString("lock_status", ""));
        // Turning the lock off stops LockscreenViewService first, then LockscreenService.
        assertEquals(LockscreenViewService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
        assertEquals(LockscreenService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void disableScreenLockRowOpensThePasswordSetup() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.disablescreenlock).performClick();
        // The row only starts the system's SET_NEW_PASSWORD action.
        assertEquals("android.app.action.SET_NEW_PASSWORD", app().getNextStartedActivity().getAction());
    }

    @Test
    public void themePreviewFollowsGalleryThenColourThenWallpaper() throws Exception {
        // All three theme sources are set at once: a red gallery photo, a green colour and
        // wallpaper 5. Each one is then switched off in turn, and the preview must fall through to
        // the next.
        File photo = photo("mine.png", Color.rgb(200, 20, 20), 90, 160);
        prefs().edit().putBoolean("prf_gallery_img", true).putString("prf_my_photo_uri", photo.getPath())
                .putBoolean("prf_bg_color", true).putInt("set_BG_color", Color.rgb(20, 200, 20))
                .putBoolean("prf_set_bg_img", true).putInt("prf_bg_img", 5).commit();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        ImageView preview = controller.get().findViewById(R.id.img_setThemePic);
        assertColor(Color.rgb(200, 20, 20), pixel(preview));

        prefs().edit().putBoolean("prf_gallery_img", false).commit();
        // pause().resume() makes the activity read the choices again.
        controller.pause().resume();
        assertColor(Color.rgb(20, 200, 20), pixel(preview));

        prefs().edit().putBoolean("prf_bg_color", false).commit();
        controller.pause().resume();
        // The expected wallpaper colour is read at the same point, (10, 10), that pixel() reads
        // from the preview.
        int wallpaper = new ThemeImageProvider(controller.get()).getBackground(5).getPixel(10, 10);
        assertColor(wallpaper, pixel(preview));
    }

    @Test
    public void recommendedAppsAreListedAndAClickIsCounted() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_recommendedapps).performClick();
        RecommendedActivity recommended = follow(RecommendedActivity.class);
        ListView list = recommended.findViewById(R.id.lv_recommended);
        // The adapter is set some time after setup, so the test waits for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        // Four items come from exactly one getad.php request with adtype=4.
        assertEquals(1, adServer.count("getad.php", "adtype=4"));

        // Clicking row 2 opens that app's market page. The click is reported to updatecount.php
        // with the package name some time later, hence the wait.
        list.performItemClick(null, 2, 2);
        assertEquals("market://details?id=com.example.emberpaint", app().getNextStartedActivity().getDataString());
        waitFor(() -> adServer.count("updatecount.php") > 0);
        assertEquals(1, adServer.count("updatecount.php", "clickedpackagename=com.example.emberpaint"));
        recommended.findViewById(R.id.btn_back).performClick();
        assertTrue(recommended.isFinishing());
    }

    @Test
    public void zipperChoiceIsSavedAndPreviewed() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        ImageView preview = controller.get().findViewById(R.id.imgZipperPreview);
        // The preview starts as zipper icon 0, identified by the resource it was created from.
        assertEquals(AppConstants.zipperIcons[0].intValue(), shadowOf(preview.getDrawable()).getCreatedFromResId());
        controller.get().findViewById(R.id.rel_setZipper).performClick();
        ZipperPreviewActivity zippers = follow(ZipperPreviewActivity.class);
        RecyclerView grid = zippers.findViewById(R.id.zipper_recyclerview);
        assertEquals(40, grid.getAdapter().getItemCount());

        // Choosing item 5 saves it under both prf_zipper_img and zipperPOS, shows a toast and
        // closes the grid.
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(5, prefs().getInt("prf_zipper_img", 0));
        assertEquals(5, prefs().getInt("zipperPOS", 0));
        assertEquals("Zipper Set Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(zippers.isFinishing());
        // After resume the preview shows icon 5.
        controller.pause().resume();
        assertEquals(AppConstants.zipperIcons[5].intValue(), shadowOf(preview.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pendantChoiceIsSavedAndPreviewed() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controller.get().findViewById(R.id.rel_setPendent).performClick();
        PendantPreviewActivity pendants = follow(PendantPreviewActivity.class);
        // The pendant screen reuses the zipper_recyclerview id for its grid of 25 pendants.
        RecyclerView grid = pendants.findViewById(R.id.zipper_recyclerview);
        assertEquals(25, grid.getAdapter().getItemCount());

        // Choosing item 4 saves it under both prf_pendant_img and pendentPOS, shows a toast and
        // closes the grid; after resume the preview shows icon 4.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(4, prefs().getInt("prf_pendant_img", 0));
        assertEquals(4, prefs().getInt("pendentPOS", 0));
        assertEquals("Pendant Set Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(pendants.isFinishing());
        controller.pause().resume();
        ImageView preview = controller.get().findViewById(R.id.imgPendentPreview);
        assertEquals(AppConstants.pendantIcons[4].intValue(), shadowOf(preview.getDrawable()).getCreatedFromResId());
    }
}
