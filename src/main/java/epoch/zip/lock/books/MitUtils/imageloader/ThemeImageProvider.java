/*
 * Turns a zero-based selection index into an encrypted asset name and loads that asset through
 * SecureAssetLoader.loadBitmap, using the key returned by makSekure.xsdjzfrop() on each call.
 * Background, zipper and pendant use a fixed name for index 0 and prefix plus index+1 plus
 * extension otherwise. Frame and numbered mask always use the numbered form, and getMask loads one
 * fixed file. Each getter prints any of the four checked load exceptions and returns null, so
 * callers must handle a missing bitmap.
 */
package epoch.zip.lock.books.MitUtils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import epoch.zip.lock.books.MitUtils.LoadMakSekure;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class ThemeImageProvider {
    Context context;
    LoadMakSekure makSekure;

    public ThemeImageProvider(Context ctx) {
        context = ctx;
        // Built once per provider and asked for the key again on every load.
        makSekure = new LoadMakSekure(context);
    }

    public Bitmap getBackground(int sel) {
        Bitmap bm = null;
        try {
            String fileName = "";
            if (sel == 0)
                fileName = ImageNames.FIRST_BACKGROUND_FILE;
            else
                fileName = ImageNames.BACKGROUND_PREFIX + (sel + 1) + ImageNames.JPG_EXTENSION;

            bm = SecureAssetLoader.loadBitmap(context, fileName, makSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }

        return bm;
    }

    public Bitmap getZipper(int sel) {
        Bitmap bm = null;
        try {
            String fileName = "";
            if (sel == 0)
                fileName = ImageNames.FIRST_ZIPPER_FILE;
            else
                fileName = ImageNames.ZIPPER_PREFIX + (sel + 1) + ImageNames.PNG_EXTENSION;

            bm = SecureAssetLoader.loadBitmap(context, fileName, makSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }

        return bm;
    }

    public Bitmap getPendant(int sel) {
        Bitmap bm = null;
        try {

            String fileName = "";
            if (sel == 0)
                fileName = ImageNames.FIRST_PENDANT_FILE;
            else
                fileName = ImageNames.PENDANT_PREFIX + (sel + 1) + ImageNames.PNG_EXTENSION;

            bm = SecureAssetLoader.loadBitmap(context, fileName, makSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }

        return bm;
    }

    public Bitmap getMask() {
        Bitmap bm = null;
        try {
            // An unnumbered name, separate from the mask1.png, mask2.png series that
            // getNumberedMask reads.
            String fileName = "mask.png";
            bm = SecureAssetLoader.loadBitmap(context, fileName, makSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }

        return bm;
    }

    public Bitmap getFrame(int sel) {
        Bitmap bm = null;
        // There is no special case for 0: sel 0 gives frame1.png, so the frame number is always
        // one above sel.
        String fileName = ImageNames.FRAME_PREFIX + (sel + 1) + ImageNames.PNG_EXTENSION;
        try {
            bm = SecureAssetLoader.loadBitmap(context, fileName, makSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }

        return bm;
    }

    public Bitmap getNumberedMask(int sel) {
        Bitmap bm = null;
        // Example: sel 0 gives mask1.png and sel 3 gives mask4.png.
        String fileName = ImageNames.MASK_PREFIX + (sel + 1) + ImageNames.PNG_EXTENSION;
        try {
            bm = SecureAssetLoader.loadBitmap(context, fileName, makSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }

        return bm;

    }




}
