/*
 * Runs as a sticky started service that, while alive, listens for the screen turning off; on that
 * event it stops LockscreenViewService and, if no call is in progress, opens LockscreenActivity in
 * a new task. Each start command fetches the KeyguardManager, keeps a single KeyguardLock, and
 * disables the system keyguard when ScreenHelper reports the device is not secure, or re-enables
 * it otherwise. onDestroy removes the receiver and re-enables the keyguard.
 */
package epoch.zip.lock.books.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import epoch.zip.lock.books.activity.LockscreenActivity;
import epoch.zip.lock.books.utils.ScreenHelper;

public class LockscreenService extends Service {
    private final String tag = "LockscreenService";

    /**
     * Only written in onStartCommand.
     */
    private int startId = 0;
    private Context context = null;

    // register screen off receiver
    private void registerScreenReceiver(boolean reg) {
        if (reg) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

            // This runs once, when the service is created; onDestroy unregisters it.
            registerReceiver(screenOffReceiver, intentFilter);
        } else {
            if (screenOffReceiver != null)
                unregisterReceiver(screenOffReceiver);
        }
    }

    // screen off receiver
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The context parameter shadows the field; the stop intent uses the service's own
            // context through LockscreenService.this.context.
            if (context != null) {
                String action = intent.getAction();

                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    Intent intentService = new Intent(LockscreenService.this.context, LockscreenViewService.class);
                    stopService(intentService);

                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The lock screen opens only when no call is ringing or active.
                    boolean isPhoneIdle = tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
                    if (isPhoneIdle)
                        launchLockscreenActivity();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerScreenReceiver(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;

        if (intent == null) {
            Log.d(tag, "LockscreenService onStartCommand intent NOT existed");
        }

        // if no secure lock -> disable keyguard lock
        refreshKeyguard();

        // START_STICKY lets the system restart the service after it is killed, possibly with a
        // null intent, which is why a null intent is only logged.
        return START_STICKY;
    }

    private void refreshKeyguard() {
        acquireKeyguardLock();

        if (ScreenHelper.getInstance(context).isDeviceSecure() == false)
            setKeyguardEnabled(false);
        else
            setKeyguardEnabled(true);
    }

    // create keyguard lock
    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;
    private void acquireKeyguardLock() {
        if (keyguardManager != null)
            keyguardManager = null;
        // The manager is fetched again on each start command.
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        if (keyguardManager != null) {
            // One lock serves every start command, so the one that onDestroy re-enables is the
            // one that disabled the keyguard.
            if (keyguardLock == null)
                keyguardLock = keyguardManager.newKeyguardLock(Context.KEYGUARD_SERVICE);
        }
    }

    // set keyguard enabled or disabled
    private void setKeyguardEnabled(boolean enabled) {
        // Disabling is guarded by keyguardManager rather than keyguardLock, because
        // acquireKeyguardLock creates the lock whenever the manager is non-null.
        if (enabled) {
            if (keyguardLock != null)
                keyguardLock.reenableKeyguard();
        } else {
            if (keyguardManager != null)
                keyguardLock.disableKeyguard();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        registerScreenReceiver(false);
        setKeyguardEnabled(true);
    }

    private void launchLockscreenActivity() {
        Intent intentLockscreenActivity = new Intent(context, LockscreenActivity.class);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK replaces
        // any existing task for it, so only one lock screen is shown.
        intentLockscreenActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentLockscreenActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentLockscreenActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentLockscreenActivity);
    }
}
