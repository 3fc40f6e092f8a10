/*
 * Builds the lock screen from saved preferences once in onCreate, then runs the unlock gesture
 * from touches on the pendant. onCreate loads the images, fills the optional date, name and photo
 * areas, attaches the pendant listener and starts LockscreenViewService; unlock stops that service
 * before finishing. While the pendant is dragged, openTo redraws the background on every move as a
 * new bitmap with the opened region cut out, which is why the untouched background and the mask
 * are kept in fields. The time-tick receiver is registered only when the date is shown, and
 * onDestroy checks whether dateTimeUpdater is non-null to know whether to unregister it.
 */
package epoch.zip.lock.books.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import epoch.zip.lock.books.MitUtils.imageloader.ThemeImageProvider;
import epoch.zip.lock.books.R;
import epoch.zip.lock.books.service.LockscreenViewService;
import epoch.zip.lock.books.utils.AppConstants;
import epoch.zip.lock.books.utils.BitmapLoader;
import epoch.zip.lock.books.utils.DateTimeUpdater;
import epoch.zip.lock.books.utils.PrefsHelper;

/**
 * The lock screen: the chosen background, zipper and pendant, with the date/time, name and photos
 * when their switches are on. Pulling the pendant down opens the zipper; letting go past
 * UNLOCK_FRACTION of the height unlocks, letting go earlier closes it again.
 */
public class LockscreenActivity extends Activity {
    /**
     * Fraction of lockRoot's height the pendant must be pulled before release unlocks; with a
     * 1920-pixel root, a release after pulling more than 1344 pixels unlocks.
     */
    public static final float UNLOCK_FRACTION = 0.7f;

    View lockRoot;
    ImageView backgroundView, zipperView, pendantView;
    TextView timeView, dateView, amPmView, nameView;
    /**
     * background is the untouched chosen image that every openTo redraws from; opening is the mask
     * whose shape is cut out of it.
     */
    Bitmap background, opening;
    DateTimeUpdater dateTimeUpdater;
    /**
     * Raw screen Y of the finger at ACTION_DOWN; later move and up events measure the pull from
     * it.
     */
    float touchStartY;

    /**
     * Registered only in showDateTime, after dateTimeUpdater is assigned, so onReceive always
     * finds it set.
     */
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dateTimeUpdater.updateDateTime();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the flags make the window
        // fullscreen and let it show above the keyguard.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lockscreen);

        lockRoot = findViewById(R.id.lock_root);
        backgroundView = (ImageView) findViewById(R.id.lock_background);
        zipperView = (ImageView) findViewById(R.id.lock_zipper);
        pendantView = (ImageView) findViewById(R.id.lock_pendant);
        timeView = (TextView) findViewById(R.id.lock_time);
        dateView = (TextView) findViewById(R.id.lock_date);
        amPmView = (TextView) findViewById(R.id.lock_ampm);
        nameView = (TextView) findViewById(R.id.lock_name);

        // The saved zipper and pendant indexes, 0 when none is saved, pick which images this
        // provider returns; the same provider also supplies the masks and frames for the photos.
        ThemeImageProvider images = new ThemeImageProvider(this);
        background = loadBackground(images);
        backgroundView.setImageBitmap(background);
        zipperView.setImageBitmap(images.getZipper(PrefsHelper.getInt(this, PrefsHelper.ZIPPER_IMG, 0)));
        pendantView.setImageBitmap(images.getPendant(PrefsHelper.getInt(this, PrefsHelper.PENDANT_IMG, 0)));
        opening = images.getMask();

        // Each of these steps checks its own switch and hides its views when the switch is off.
        showDateTime();
        showName();
        showPhotos(images);
        pendantView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return onPendantTouch(event);
            }
        });
        // Stopped again in unlock, so the status-bar cover is up while the pendant is still
        // locked.
        startService(new Intent(this, LockscreenViewService.class));
    }

    /** The precedence of SettingActivity's theme preview: gallery photo, colour, then wallpaper. */
    private Bitmap loadBackground(ThemeImageProvider images) {
        // Both flags can be true at once; the gallery check runs first, so it wins over the
        // colour.
        if (PrefsHelper.getBoolean(this, PrefsHelper.GALLERY_IMG, false))
            return BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(this, PrefsHelper.MY_PHOTO_URI, "")));
        if (PrefsHelper.getBoolean(this, PrefsHelper.BG_COLOR, false)) {
            // A tiny single-colour bitmap is enough, because openTo stretches the background to
            // the root's full size when it draws it.
            Bitmap color = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888);
            color.eraseColor(PrefsHelper.getInt(this, PrefsHelper.SET_BG_COLOR, 0));
            return color;
        }
        return images.getBackground(PrefsHelper.getInt(this, PrefsHelper.BG_IMG, 0));
    }

    /** The settings screens store their switches as "on" or "off". */
    private boolean isOn(String key) {
        // The comparison ignores case, so any casing of the stored word matches.
        return PrefsHelper.getString(this, key, "").equalsIgnoreCase(PrefsHelper.ON_VALUE);
    }

    private void showDateTime() {
        if (!isOn(PrefsHelper.DATE_TIME_STATUS)) {
            timeView.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
            amPmView.setVisibility(View.GONE);
            return;
        }
        // The saved index selects a path in AppConstants.fontPaths and defaults to the first
        // entry.
        Typeface font = Typeface.createFromAsset(getAssets(),
                AppConstants.fontPaths[PrefsHelper.getInt(this, PrefsHelper.DATE_FONT_NAME, 0)]);
        // White is used when no colour has been saved.
        int color = PrefsHelper.loadInt(this, PrefsHelper.SET_COLOR, Color.WHITE);
        for (TextView view : new TextView[]{timeView, dateView, amPmView}) {
            view.setTypeface(font);
            view.setTextColor(color);
        }
        // Filled once now, so the views aren't empty until the first tick, which can be up to a
        // minute away.
        dateTimeUpdater = new DateTimeUpdater(timeView, dateView, amPmView);
        dateTimeUpdater.updateDateTime();
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    private void showName() {
        if (!isOn(PrefsHelper.IS_SET_PREFIX)) {
            nameView.setVisibility(View.GONE);
            return;
        }
        // Shows the saved display name, or PrefsHelper.NAME when none has been saved.
        nameView.setText(PrefsHelper.getString(this, PrefsHelper.DISPLAY_NAME, PrefsHelper.NAME));
        String font = PrefsHelper.getString(this, PrefsHelper.NAME_FONT_NAME, "");
        // A stored path of length zero means no font was chosen, so the layout's typeface stays.
        if (font.length() != 0)
            nameView.setTypeface(Typeface.createFromAsset(getAssets(), font));
        nameView.setTextColor(PrefsHelper.loadInt(this, PrefsHelper.SET_NAME_COLOR, Color.WHITE));
    }

    /** Masked and framed as SetPhotosActivity shows them. */
    private void showPhotos(ThemeImageProvider images) {
        if (!isOn(PrefsHelper.SET_PHOTOS)) {
            findViewById(R.id.lock_photos).setVisibility(View.GONE);
            return;
        }
        // Both photos share one frame position, so the mask and frame chosen once apply to both
        // slots.
        int position = PrefsHelper.getInt(this, PrefsHelper.SELECTED_FRAME_POSITION, 0);
        showPhoto(images, PrefsHelper.SELECTED_URI_FIRST, position, R.id.lock_photo_first, R.id.lock_frame_first);
        showPhoto(images, PrefsHelper.SELECTED_URI_SECOND, position, R.id.lock_photo_second, R.id.lock_frame_second);
    }

    private void showPhoto(ThemeImageProvider images, String key, int position, int photoId, int frameId) {
        // When loadBitmap gives null, that slot keeps its layout image and the second slot is
        // still tried.
        Bitmap photo = BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(this, key, "")));
        if (photo != null) {
            ((ImageView) findViewById(photoId)).setImageBitmap(
                    SetPhotosActivity.maskBitmap(photo, images.getNumberedMask(position)));
            ((ImageView) findViewById(frameId)).setImageBitmap(images.getFrame(position));
        }
    }

    private boolean onPendantTouch(MotionEvent event) {
        // Computed before the switch from the previous touchStartY; on ACTION_DOWN the value is
        // stale but unused, while move and up use the start that the down just stored.
        float pulled = event.getRawY() - touchStartY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                openTo(pulled);
                break;
            case MotionEvent.ACTION_UP:
                // Example with a 2000-pixel root: the limit is 1400, so releasing after a pull of
                // 1500 unlocks, while releasing at 1300 closes the zipper again.
                if (pulled > lockRoot.getHeight() * UNLOCK_FRACTION) {
                    unlock();
                    break;
                }
                openTo(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never unlocks; it closes the zipper like a short pull.
                openTo(0);
                break;
        }
        // Returning true claims the gesture, so the move and up events that follow keep coming to
        // this listener.
        return true;
    }

    /**
     * Moves the pendant down by pulled pixels; the zipper above it is open, and the cover there is
     * cut away in the shape of the mask, stretched over the opened height.
     */
    private void openTo(float pulled) {
        int width = lockRoot.getWidth();
        int height = lockRoot.getHeight();
        // Clamped to 0 through height: a pull of -40 gives 0, and a pull of 2500 on a 2000-pixel
        // root gives 2000.
        int open = (int) Math.max(0, Math.min(pulled, height));
        pendantView.setTranslationY(open);
        // The zipper image is clipped to start at open, so its part above the pendant disappears.
        zipperView.setClipBounds(new Rect(0, open, zipperView.getWidth(), zipperView.getHeight()));
        // Before layout the root measures zero, and createBitmap rejects a zero size; the pendant
        // and zipper have already moved by this point.
        if (width == 0 || height == 0)
            return;
        // A new bitmap is made on each move, so the background field is never drawn on and every
        // redraw starts from the untouched image.
        Bitmap cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cover);
        if (background != null)
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
        // DST_OUT erases cover pixels wherever the mask is opaque, so the mask, stretched over the
        // top open pixels, becomes a transparent hole.
        if (open > 0 && opening != null) {
            Paint cut = new Paint();
            cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(opening, null, new Rect(0, 0, width, open), cut);
        }
        backgroundView.setImageBitmap(cover);
    }

    /**
     * The service is stopped first, so the status-bar cover goes away together with the activity.
     */
    private void unlock() {
        stopService(new Intent(this, LockscreenViewService.class));
        finish();
    }

    /** Back does not leave the lock screen. */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Non-null only when showDateTime registered the receiver; unregistering a receiver that
        // was never registered throws.
        if (dateTimeUpdater != null)
            unregisterReceiver(timeTickReceiver);
        super.onDestroy();
    }
}
