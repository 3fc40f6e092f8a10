/*
 * On create it adds an overlay window at the top of the screen, as tall as the status bar, when
 * overlays are permitted, and on destroy it removes that window. statusBarCover being non-null
 * records whether the view was added. Binding isn't supported, so the service runs only between
 * startService and stopService.
 */
package epoch.zip.lock.books.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import epoch.zip.lock.books.utils.LockScreenView;
import epoch.zip.lock.books.utils.ScreenHelper;

/**
 * Runs while the lock screen is shown. Where overlays are allowed it covers the status bar with a
 * LockScreenView, so the notification shade can't be pulled down while locked.
 */
public class LockscreenViewService extends Service {
    private LockScreenView statusBarCover = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Before M no runtime overlay grant is needed; from M on, the user must have allowed
        // drawing over other apps.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            // From O, apps must use TYPE_APPLICATION_OVERLAY, and older system window types such
            // as TYPE_SYSTEM_ERROR are refused.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            // Full width and status-bar height; not focusable, so key input stays with the lock
            // screen activity, and laid out in screen coordinates so it can sit over the status
            // bar.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    ScreenHelper.getInstance(this).getStatusBarHeight(), type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            statusBarCover = new LockScreenView(this);
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(statusBarCover, params);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (statusBarCover != null)
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(statusBarCover);
        super.onDestroy();
    }
}
