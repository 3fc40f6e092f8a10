/*
 * Finds the launcher's intent for BuildConstants.APPLICATION_ID through the package manager and
 * builds whichever activity class that intent names. It waits until every ad cell has an icon,
 * then draws the whole decor view into an ARGB_8888 bitmap. The test passes when the written PNG
 * is not empty.
 */
package epoch.zip.lock.books;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): launches the manifest's launcher activity in Robolectric with the ad
 * server stand-in running, waits for the ad grid and saves the screen to target/home-screen.png.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConstants.APPLICATION_ID);
        // The class is loaded by name and narrowed to Activity, so a launcher entry that is not an
        // activity throws ClassCastException.
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        GridView grid = home.findViewById(R.id.ads_gridview);
        // The child count is checked as well, because iconsShown is true for an empty grid.
        waitFor(() -> grid.getChildCount() > 0 && iconsShown(grid));
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative, so the file lands under target in the working directory.
        File file = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen saved to " + file.getAbsolutePath());
        assertTrue(file.length() > 0);
    }

    private static boolean iconsShown(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every cell must hold an appicon ImageView; one without a drawable returns false at
            // once.
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.appicon)).getDrawable() == null)
                return false;
        }
        return true;
    }
}
