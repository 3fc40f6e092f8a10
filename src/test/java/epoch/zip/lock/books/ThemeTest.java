/*
 * Robolectric tests that drive the theme screens and check what each choice leaves in shared
 * preferences: a picture from the background grid, a colour from the picker dialog, a cropped
 * photo of one's own, and a crop that fails. The three background sources are kept as three flags,
 * prf_set_bg_img, prf_bg_color and prf_gallery_img. Before a choice, the tests set the rival flags
 * true, so the asserts show that the choice turns them off. The photo path runs in a fixed order:
 * the activity starts a pick, pickAndCrop answers it and presses Crop, and cropped then hands the
 * crop's result back to the activity.
 */
package epoch.zip.lock.books;

import static epoch.zip.lock.books.SettingsTest.app;
import static epoch.zip.lock.books.SettingsTest.assertColor;
import static epoch.zip.lock.books.SettingsTest.follow;
import static epoch.zip.lock.books.SettingsTest.photo;
import static epoch.zip.lock.books.SettingsTest.pixel;
import static epoch.zip.lock.books.SettingsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.standlib.crop.CropImageActivity;

import epoch.zip.lock.books.activity.SelectBackgroundActivity;
import epoch.zip.lock.books.activity.SetMyPhotoActivity;
import epoch.zip.lock.books.activity.SetThemeActivity;
import epoch.zip.lock.books.utils.AppConstants;

import java.io.File;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ThemeTest extends AppTest {

    /** Picks a photo in the gallery the activity asked for, and crops it in the crop screen. */
    static Intent pickAndCrop(Activity activity, File photo) {
        // Precondition: the activity's pick must be the next started intent not yet taken, which
        // the ACTION_PICK assert checks.
        Intent pick = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Robolectric looks up the request code the activity used for this very intent and calls
        // its onActivityResult with it, so the intent passed must be the one the activity started.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CropImageActivity crop = follow(CropImageActivity.class);
        ViewGroup screen = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Crop", ((Button) screen.getChildAt(1)).getText().toString());
        screen.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop's result is not passed back to the activity here; the caller delivers it with
        // cropped.
        return shadowOf(crop).getResultIntent();
    }

    static void cropped(Activity activity, Intent result) {
        // Robolectric matches the request by Intent.filterEquals, which ignores extras, so a bare
        // intent naming CropImageActivity matches the one CropImage started with its source and
        // ratio extras.
        shadowOf(activity).receiveResult(new Intent(activity, CropImageActivity.class), Activity.RESULT_OK, result);
    }

    @Test
    public void wallpaperGridShowsTheSixteenBackgroundsAndSavesTheChoice() throws Exception {
        ActivityController<SetThemeActivity> theme = Robolectric.buildActivity(SetThemeActivity.class).setup();
        theme.get().findViewById(R.id.rel_setWall).performClick();
        SelectBackgroundActivity select = follow(SelectBackgroundActivity.class);
        GridView grid = select.findViewById(R.id.gvBackground);
        // The grid gets its adapter some time after setup, so counting waits until one is set.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(16, grid.getAdapter().getCount());
        HashSet<Integer> colors = new HashSet<>();
        // Each generated background is one flat colour whose hue is 1/16 of the circle from the
        // last, so sixteen distinct pixels mean sixteen different decoded images.
        for (int i = 0; i < 16; i++)
            colors.add(AppConstants.bitmapCache.get(i).getPixel(5, 5));
        assertEquals("each background decrypted, each its own colour", 16, colors.size());

        prefs().edit().putBoolean("prf_gallery_img", true).putBoolean("prf_bg_color", true).commit();
        grid.performItemClick(null, 3, 3);
        assertEquals(3, prefs().getInt("prf_bg_img", 0));
        assertTrue(prefs().getBoolean("prf_set_bg_img", false));
        assertFalse(prefs().getBoolean("prf_gallery_img", true));
        assertFalse(prefs().getBoolean("prf_bg_color", true));
        assertEquals("Set background done.", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());

        // The theme screen is paused and resumed before bg1 is read, so the preview must follow
        // the saved choice rather than the screen's first state.
        theme.pause().resume();
        assertColor(AppConstants.bitmapCache.get(3).getPixel(5, 5), pixel(theme.get().findViewById(R.id.bg1)));
    }

    @Test
    public void colourPickerOkSavesTheColourAndCancelSavesNothing() {
        SetThemeActivity theme = Robolectric.buildActivity(SetThemeActivity.class).setup().get();
        theme.findViewById(R.id.rel_SetColor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup swatches = (ViewGroup) shadowOf(picker).getView();
        assertEquals(12, swatches.getChildCount());
        swatches.getChildAt(4).performClick();
        // Each swatch's tag is its colour: swatch 4 of 12 has hue 360*4/12 = 120 degrees,
        // saturation 0.8 and value 0.9.
        int chosen = (Integer) swatches.getChildAt(4).getTag();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(chosen, prefs().getInt("set_BG_color", 0));
        assertTrue(prefs().getBoolean("prf_bg_color", false));
        assertFalse(prefs().getBoolean("prf_gallery_img", true));
        assertFalse(prefs().getBoolean("prf_set_bg_img", true));
        assertEquals(chosen, pixel(theme.findViewById(R.id.img_SelColor)));

        theme.findViewById(R.id.rel_SetColor).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(again).getView()).getChildAt(9).performClick();
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(again.isShowing());
        assertEquals(chosen, prefs().getInt("set_BG_color", 0));
    }

    @Test
    public void myPhotoIsCroppedToNineBySixteenSavedAndPreviewed() throws Exception {
        SetThemeActivity theme = Robolectric.buildActivity(SetThemeActivity.class).setup().get();
        theme.findViewById(R.id.txtViewSetMyPhoto).performClick();
        SetMyPhotoActivity myPhoto = follow(SetMyPhotoActivity.class);
        prefs().edit().putBoolean("prf_set_bg_img", true).putBoolean("prf_bg_color", true).commit();
        myPhoto.findViewById(R.id.btn_setMyPhoto).performClick();
        cropped(myPhoto, pickAndCrop(myPhoto, photo("wide.png", Color.BLUE, 400, 300)));

        String path = prefs().getString("prf_my_photo_uri", "");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull(saved);
        assertEquals(9 * 300 / 16, saved.getWidth());
        assertEquals(300, saved.getHeight());
        assertTrue(prefs().getBoolean("prf_gallery_img", false));
        assertFalse(prefs().getBoolean("prf_set_bg_img", true));
        assertFalse(prefs().getBoolean("prf_bg_color", true));
        assertNotNull(myPhoto.findViewById(R.id.imgMyPhotoPreview).getBackground());
    }

    @Test
    public void aFailedCropSaysSoAndSavesNothing() throws Exception {
        SetMyPhotoActivity myPhoto = Robolectric.buildActivity(SetMyPhotoActivity.class).setup().get();
        myPhoto.findViewById(R.id.btn_setMyPhoto).performClick();
        Intent pick = app().getNextStartedActivity();
        // Text bytes make the crop screen's decode give null, so it returns
        // CropImage.RESULT_ERROR, 204, and finishes without building its Crop button.
        File notAnImage = new File(myPhoto.getCacheDir(), "notes.txt");
        java.nio.file.Files.write(notAnImage.toPath(), "not an image".getBytes());
        shadowOf(myPhoto).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAnImage)));
        CropImageActivity crop = follow(CropImageActivity.class);
        assertTrue(crop.isFinishing());
        assertEquals(204, shadowOf(crop).getResultCode());

        shadowOf(myPhoto).receiveResult(new Intent(myPhoto, CropImageActivity.class), 204, null);
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("prf_my_photo_uri", ""));
    }
}
