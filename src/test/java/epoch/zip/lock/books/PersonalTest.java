/*
 * Checks the personalisation screens by clicking their switches, rows and dialogs, then reading
 * what lands in the default SharedPreferences and on screen. pickFont and pickColour work on
 * whichever dialog opened last, so each must run right after the click that opens its dialog.
 * Photos go through ThemeTest's pickAndCrop and cropped round trip, using one-colour files from
 * SettingsTest.photo.
 */
package epoch.zip.lock.books;

import static epoch.zip.lock.books.SettingsTest.photo;
import static epoch.zip.lock.books.SettingsTest.prefs;
import static epoch.zip.lock.books.ThemeTest.cropped;
import static epoch.zip.lock.books.ThemeTest.pickAndCrop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import epoch.zip.lock.books.activity.SetDateTimeActivity;
import epoch.zip.lock.books.activity.SetNameActivity;
import epoch.zip.lock.books.activity.SetPhotosActivity;
import epoch.zip.lock.books.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalTest extends AppTest {

    /** Clicks the font dialog's row, after checking that the rows are drawn in different fonts. */
    private static void pickFont(int row) {
        // The font list is taken to be the first child of the latest dialog's content view.
        ListView fonts = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConstants.fontPaths.length, fonts.getAdapter().getCount());
        TextView first = (TextView) fonts.getAdapter().getView(0, null, fonts);
        TextView other = (TextView) fonts.getAdapter().getView(row, null, fonts);
        // Rows 0 and row are built fresh from the adapter and must differ in typeface, so callers
        // must pass a row other than 0.
        assertNotEquals(first.getTypeface(), other.getTypeface());
        // The click passes row as both the position and the id.
        fonts.performItemClick(other, row, row);
    }

    /** Picks the colour picker's swatch and presses OK; gives the colour picked. */
    private static int pickColour(int swatch) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup swatches = (ViewGroup) shadowOf(picker).getView();
        // Each swatch carries its colour as an Integer tag. That tag is read back after OK, so
        // callers can compare it with what was saved.
        swatches.getChildAt(swatch).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return (Integer) swatches.getChildAt(swatch).getTag();
    }

    @Test
    public void dateTimeSwitchFontAndColourAreSaved() {
        // The status starts as on, so the switch is shown checked.
        prefs().edit().putString("prf_date_time_status", "on").commit();
        SetDateTimeActivity dateTime = Robolectric.buildActivity(SetDateTimeActivity.class).setup().get();
        SwitchCompat onOff = dateTime.findViewById(R.id.switch_Datesetting);
        assertTrue(onOff.isChecked());
        // Each click flips the saved status between off and on. Turning it on also stores white in
        // set_color when no colour was set.
        onOff.performClick();
        assertEquals("off", prefs().getString("prf_date_time_status", ""));
        onOff.performClick();
        assertEquals("on", prefs().getString("prf_date_time_status", ""));
        assertEquals("an unset colour becomes white", Color.WHITE, prefs().getInt("set_color", 0));

        dateTime.findViewById(R.id.rel_DateTimeFont).performClick();
        pickFont(2);
        // The date font is saved as the row index, here 2.
        assertEquals(2, prefs().getInt("datefontName", 0));

        dateTime.findViewById(R.id.rel_SetColor).performClick();
        int colour = pickColour(7);
        // The picked colour is saved and also painted as the img_SelColor background.
        assertEquals(colour, prefs().getInt("set_color", 0));
        assertEquals(colour, ((ColorDrawable) dateTime.findViewById(R.id.img_SelColor).getBackground()).getColor());
    }

    @Test
    public void nameSwitchNameFontAndColourAreSaved() {
        SetNameActivity name = Robolectric.buildActivity(SetNameActivity.class).setup().get();
        // Opening the screen alone stores white as the name colour and the first font path as the
        // name font.
        assertEquals(Color.WHITE, prefs().getInt("set_name_color", 0));
        assertEquals(AppConstants.fontPaths[0], prefs().getString("namefontName", ""));
        // One click turns the name on, so the switch starts off.
        name.findViewById(R.id.switch_NameSetting).performClick();
        assertEquals("on", prefs().getString("prf_is_set_", ""));

        name.findViewById(R.id.rel_SetName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_displayName)).setText("Alice");
        dialog.findViewById(R.id.dialogbtnok).performClick();
        // OK saves the name, shows it in txt_Name and toasts. A fresh activity then reads the same
        // saved value back.
        assertEquals("Alice", prefs().getString("display_name", ""));
        assertEquals("Alice", ((TextView) name.findViewById(R.id.txt_Name)).getText().toString());
        assertEquals("Name Set Successfully", ShadowToast.getTextOfLatestToast());
        SetNameActivity reopened = Robolectric.buildActivity(SetNameActivity.class).setup().get();
        assertEquals("the saved name on reopen", "Alice", ((TextView) reopened.findViewById(R.id.txt_Name)).getText().toString());

        name.findViewById(R.id.rel_SetName).performClick();
        Dialog empty = ShadowDialog.getLatestDialog();
        ((EditText) empty.findViewById(R.id.edt_displayName)).setText("");
        empty.findViewById(R.id.dialogbtnok).performClick();
        // An empty entry is saved as the default "Name" instead of an empty string.
        assertEquals("Name", prefs().getString("display_name", ""));

        name.findViewById(R.id.rel_SetNameFont).performClick();
        pickFont(3);
        // Unlike the date font, the name font is saved as the path from fontPaths, not the row
        // index.
        assertEquals(AppConstants.fontPaths[3], prefs().getString("namefontName", ""));

        name.findViewById(R.id.rel_SetNameColor).performClick();
        assertEquals(pickColour(1), prefs().getInt("set_name_color", 0));
    }

    private static Bitmap shown(SetPhotosActivity photos, int id) {
        // Assumes an ImageView with a BitmapDrawable, like LockTest's bitmap helper.
        return ((BitmapDrawable) ((ImageView) photos.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void photosArePickedCroppedMaskedAndFramed() throws Exception {
        SetPhotosActivity photos = Robolectric.buildActivity(SetPhotosActivity.class).setup().get();
        // The photos switch starts off, so one click saves on.
        photos.findViewById(R.id.switch_setPhotos).performClick();
        assertEquals("on", prefs().getString("set_photos", ""));
        RecyclerView frames = photos.findViewById(R.id.mask_shape_recycler_view);
        // Twenty-two frame shapes are offered.
        assertEquals(22, frames.getAdapter().getItemCount());
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Please select both photos from the gallery", ShadowToast.getTextOfLatestToast());
        // With no photos chosen, picking frame 1 only shows a toast, and the frame position stays
        // 0.
        assertEquals(0, prefs().getInt("prf_selected_frame_position", 0));

        photos.findViewById(R.id.rel_img_second).performClick();
        // Only the second photo, a 200 by 300 green file, is chosen; a fresh activity still shows
        // it.
        cropped(photos, pickAndCrop(photos, photo("second.png", Color.GREEN, 200, 300)));
        SetPhotosActivity reopened = Robolectric.buildActivity(SetPhotosActivity.class).setup().get();
        assertEquals("only the second was chosen: shown on reopen", Color.GREEN, shown(reopened, R.id.imageview_second).getPixel(200, 200));

        photos.findViewById(R.id.rel_img_first).performClick();
        cropped(photos, pickAndCrop(photos, photo("first.png", Color.RED, 300, 200)));
        photos.findViewById(R.id.rel_img_second).performClick();
        cropped(photos, pickAndCrop(photos, photo("second.png", Color.GREEN, 200, 300)));

        String first = prefs().getString("prf_selected_uri_first", "");
        String second = prefs().getString("prf_selected_uri_second", "");
        // Each slot keeps its own stored path.
        assertNotEquals(first, second);
        Bitmap firstShown = shown(photos, R.id.imageview_first);
        assertEquals(Color.RED, firstShown.getPixel(200, 200));
        assertEquals(Color.GREEN, shown(photos, R.id.imageview_second).getPixel(200, 200));
        // Both pictures are coloured at (200, 200). The default round mask leaves (50, 50) of the
        // first transparent.
        assertEquals("the round mask cuts the corner", 0, Color.alpha(firstShown.getPixel(50, 50)));
        // A frame bitmap is drawn over the first photo.
        assertTrue(shown(photos, R.id.imageview_first_frame) != null);

        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Now that both photos exist, frame 1 is saved. Its rounded-square mask leaves (50, 50)
        // opaque on both photos.
        assertEquals(1, prefs().getInt("prf_selected_frame_position", 0));
        assertEquals("the rounded square keeps it", 255, Color.alpha(shown(photos, R.id.imageview_first).getPixel(50, 50)));
        assertEquals(255, Color.alpha(shown(photos, R.id.imageview_second).getPixel(50, 50)));
    }
}
