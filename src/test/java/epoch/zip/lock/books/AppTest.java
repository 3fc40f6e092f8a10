/*
 * Runs before every test in its subclasses. The first run starts one AdServer that serves all
 * later tests, and every run clears its request log, nulls the cached instance of
 * LockScreenManager and ScreenHelper by reflection, and empties the published ad items and the
 * bitmap cache. idle and waitFor let tests drain the work posted to the main looper.
 */
package epoch.zip.lock.books;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import epoch.zip.lock.books.MitUtils.AdsGridServiceUtils.AppAdItem;
import epoch.zip.lock.books.utils.AppConstants;
import epoch.zip.lock.books.utils.LockScreenManager;
import epoch.zip.lock.books.utils.ScreenHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Shared by the tests: the ad server stand-in on the port that EPOCH_ADS_URL names (pom.xml), and a
 * fresh start of the app's static state, which Robolectric keeps between tests of one JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server is created once and serves every test in the JVM.
     */
    protected static AdServer adServer;

    @Before
    public void startAdServerAndResetStatics() throws Exception {
        if (adServer == null)
            adServer = new AdServer(18089);
        adServer.requests.clear();
        // Each class's private static field named instance is set to null, so an object built for
        // one test isn't handed to the next.
        for (Class<?> singleton : new Class<?>[]{LockScreenManager.class, ScreenHelper.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AppAdItem.setItems(new ArrayList<>());
        AppConstants.bitmapCache.clear();
    }

    /** Runs what is queued on the main looper, such as a dialog button's click. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper and its clock run until the condition holds, as Volley and AsyncTask
     * answer from other threads.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 seconds, advancing the looper clock and real time
        // together. It stops early once the condition holds and never fails on timeout; the
        // caller's assertions do that.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        idle();
    }
}
