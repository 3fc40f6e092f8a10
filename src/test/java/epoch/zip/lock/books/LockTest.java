/*
 * Drives the lock screen through Robolectric. LockscreenService turns a screen-off broadcast into
 * a launch of LockscreenActivity unless a call is ringing. The activity draws whatever the saved
 * preferences switch on, and dragging its pendant far enough unlocks it. LockscreenViewService
 * adds a status-bar cover only when overlays are allowed. Preferences are always written before an
 * activity is built, because the activity reads them at setup. app() keeps queues of started and
 * stopped intents, so each getNext call consumes one entry and a later null means nothing new was
 * queued.
 */
package epoch.zip.lock.books;

import static epoch.zip.lock.books.SettingsTest.app;
import static epoch.zip.lock.books.SettingsTest.assertColor;
import static epoch.zip.lock.books.SettingsTest.photo;
import static epoch.zip.lock.books.SettingsTest.pixel;
import static epoch.zip.lock.books.SettingsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import epoch.zip.lock.books.MitUtils.imageloader.ThemeImageProvider;
import epoch.zip.lock.books.activity.LockscreenActivity;
import epoch.zip.lock.books.service.LockscreenService;
import epoch.zip.lock.books.service.LockscreenViewService;
import epoch.zip.lock.books.utils.ScreenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class LockTest extends AppTest {

    /**
     * Reads the enabled flag from the shadow of a newly made KeyguardLock. The asserts treat it as
     * showing whether LockscreenService has disabled the keyguard (false) or left or restored it
     * (true).
     */
    private static boolean keyguardEnabled() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE);
        return shadowOf(keyguard.newKeyguardLock("test")).isEnabled();
    }

    private static void screenOff() {
        // Broadcasts to the whole application and then idles, so any receiver the running service
        // registered has handled it before the test reads the started-activity queue.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
    }

    @Test
    public void screenOffLaunchesTheLockScreenWhenThePhoneIsIdle() {
        // Granted before the service is created, so the service starts with phone-state access
        // already in place.
        app().grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // create() then startCommand(0, 1) runs the service as if started with start id 1. The
        // controller is kept so the test can destroy the service near the end.
        ServiceController<LockscreenService> service = Robolectric.buildService(LockscreenService.class).create().startCommand(0, 1);
        // The keyguard is not secure by default, so starting the service leaves it disabled.
        assertFalse("no secure lock: keyguard disabled", keyguardEnabled());

        screenOff();
        Intent lock = app().getNextStartedActivity();
        assertEquals(LockscreenActivity.class.getName(), lock.getComponent().getClassName());
        // The launch comes from a non-activity context, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The same screen-off also stops LockscreenViewService, which is the next entry in the
        // stopped queue.
        assertEquals(LockscreenViewService.class.getName(), app().getNextStoppedService().getComponent().getClassName());

        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With the call state set to RINGING, the next screen-off must launch nothing.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        screenOff();
        assertNull("not during a call", app().getNextStartedActivity());

        // Destroying the service turns the keyguard back on. As the final null shows, it also
        // stops reacting to screen-off even once the phone is idle again.
        service.destroy();
        assertTrue(keyguardEnabled());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        screenOff();
        assertNull("stopped: no longer listening", app().getNextStartedActivity());
    }

    @Test
    public void aSecureDeviceKeepsItsKeyguard() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // With a secure keyguard, starting the service must leave the keyguard enabled.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        Robolectric.buildService(LockscreenService.class).create().startCommand(0, 1);
        assertTrue(keyguardEnabled());
    }

    @Test
    public void lockScreenShowsTheSwitchedOnChoices() throws Exception {
        // Everything is switched on: the time in font index 4 and yellow, the name in cyan, photos
        // off, a magenta colour background and zipper 7.
        prefs().edit().putString("prf_date_time_status", "on").putInt("datefontName", 4).putInt("set_color", Color.YELLOW)
                .putString("prf_is_set_", "on").putString("display_name", "Alice").putInt("set_name_color", Color.CYAN)
                .putString("set_photos", "off").putBoolean("prf_bg_color", true).putInt("set_BG_color", Color.MAGENTA)
                .putInt("prf_zipper_img", 7).commit();
        LockscreenActivity lock = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        // Setting up the activity starts LockscreenViewService.
        assertEquals(LockscreenViewService.class.getName(), app().getNextStartedService().getComponent().getClassName());
        TextView time = lock.findViewById(R.id.lock_time);
        // The time text is compared with the current time formatted as h:mm.
        assertEquals(new SimpleDateFormat("h:mm").format(new Date()), time.getText().toString());
        assertEquals(Color.YELLOW, time.getCurrentTextColor());
        TextView name = lock.findViewById(R.id.lock_name);
        assertEquals("Alice", name.getText().toString());
        assertEquals(Color.CYAN, name.getCurrentTextColor());
        assertEquals(View.GONE, lock.findViewById(R.id.lock_photos).getVisibility());
        // With prf_bg_color true, the background bitmap's top-left pixel is the saved
        // set_BG_color.
        assertEquals(Color.MAGENTA, bitmap(lock, R.id.lock_background).getPixel(0, 0));
        ThemeImageProvider images = new ThemeImageProvider(lock);
        // The zipper view must show the same image that ThemeImageProvider gives for zipper 7.
        assertEquals(images.getZipper(7).getPixel(20, 20), pixel(lock.findViewById(R.id.lock_zipper)));

        // The second pass flips every choice: time and name off, photos on with a red and a blue
        // 200x200 file, and background image 2 in place of a colour. A new activity is built
        // because the preferences are only read at setup.
        prefs().edit().putString("prf_date_time_status", "off").putString("prf_is_set_", "off").putString("set_photos", "on")
                .putString("prf_selected_uri_first", photo("a.png", Color.RED, 200, 200).getPath())
                .putString("prf_selected_uri_second", photo("b.png", Color.BLUE, 200, 200).getPath())
                .putBoolean("prf_bg_color", false).putInt("prf_bg_img", 2).commit();
        LockscreenActivity other = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.lock_time).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.lock_name).getVisibility());
        Bitmap first = bitmap(other, R.id.lock_photo_first);
        assertEquals(Color.RED, first.getPixel(200, 200));
        // The photo is displayed large enough that (200, 200) is red, while (30, 30) near the
        // corner is fully transparent because the photo is masked.
        assertEquals("masked", 0, Color.alpha(first.getPixel(30, 30)));
        assertEquals(Color.BLUE, bitmap(other, R.id.lock_photo_second).getPixel(200, 200));
        // The background image is compared within assertColor's tolerance, not exactly.
        assertColor(images.getBackground(2).getPixel(10, 10), pixel(other.findViewById(R.id.lock_background)));
    }

    private static Bitmap bitmap(LockscreenActivity lock, int id) {
        // Assumes the view is an ImageView holding a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) lock.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void pull(View pendant, float from, float to, int lastAction) {
        // Sends a down at y = from, a move to y = to and a closing lastAction event at y = to. All
        // three are at x = 10, at times 0, 10 and 20 ms.
        pendant.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        pendant.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        pendant.dispatchTouchEvent(MotionEvent.obtain(0, 20, lastAction, 10, to, 0));
    }

    @Test
    public void pullingThePendantDownPastMostOfTheHeightUnlocks() {
        LockscreenActivity lock = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        View pendant = lock.findViewById(R.id.lock_pendant);
        int height = lock.findViewById(R.id.lock_root).getHeight();
        // The thresholds below are fractions of this height, so the root must already be laid out
        // with a positive height.
        assertTrue(height > 0);

        pendant.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pendant.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + height / 2, 0));
        // A drag of half the height moves the pendant down by the same amount, within one pixel.
        assertEquals(height / 2, pendant.getTranslationY(), 1);
        Bitmap opened = bitmap(lock, R.id.lock_background);
        // Mid-drag, the background is transparent 5 pixels below the top centre but opaque 5
        // pixels above the bottom, so the opening reaches only part of the screen.
        assertEquals("opened at the top centre", 0, Color.alpha(opened.getPixel(opened.getWidth() / 2, 5)));
        assertEquals("closed below the pendant", 255, Color.alpha(opened.getPixel(opened.getWidth() / 2, height - 5)));
        pendant.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + height / 2, 0));
        // Releasing at half the height does not finish the activity and snaps the pendant back to
        // 0.
        assertFalse("let go early: closes again", lock.isFinishing());
        assertEquals(0, pendant.getTranslationY(), 0);

        // Back is ignored, so the lock screen cannot be left that way.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        // Releasing at 0.8 of the height unlocks. With a height of 1000, a release at 500 closes
        // again and a release at 800 finishes, so the threshold lies between those two.
        pull(pendant, 10, 10 + height * 0.8f, MotionEvent.ACTION_UP);
        assertTrue(lock.isFinishing());
        assertEquals(LockscreenViewService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
    }

    private static java.util.List<View> windows(WindowManager windows) {
        // Gives the views added to this WindowManager, as recorded by its Robolectric shadow.
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    @Test
    public void viewServiceCoversTheStatusBarOnlyWhereOverlaysAreAllowed() {
        // Without overlay permission, creating the service adds no window view.
        ServiceController<LockscreenViewService> denied = Robolectric.buildService(LockscreenViewService.class).create();
        WindowManager windows = (WindowManager) denied.get().getSystemService(Context.WINDOW_SERVICE);
        assertEquals(0, windows(windows).size());
        denied.destroy();

        // ShadowSettings grants overlay permission for the second service instance.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<LockscreenViewService> allowed = Robolectric.buildService(LockscreenViewService.class).create();
        // The same WindowManager now holds the cover, whose height equals ScreenHelper's
        // status-bar height.
        View cover = windows(windows).get(0);
        assertEquals(ScreenHelper.getInstance(allowed.get()).getStatusBarHeight(), cover.getLayoutParams().height);
        allowed.destroy();
        // Destroying the service removes the cover again.
        assertEquals(0, windows(windows).size());
    }

    @Test
    public void theKeyboardIsSeenWhenItShortensTheContent() {
        LockscreenActivity lock = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        ScreenHelper screen = ScreenHelper.getInstance(lock);
        assertFalse(screen.isKeyboardVisible(lock));
        View content = lock.findViewById(android.R.id.content);
        // The content is laid out again 200 pixels shorter than its full height. isKeyboardVisible
        // infers the keyboard from this shrink, so it now reports true.
        content.layout(0, 0, content.getWidth(), content.getHeight() - 200);
        assertTrue(screen.isKeyboardVisible(lock));
    }
}
