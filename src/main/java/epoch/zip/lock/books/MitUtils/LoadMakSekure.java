/*
 * Loads the native library MakSekure when the class initializes and exposes its string-returning
 * native methods; EpochAdsService supplies the ad loaders' base URL.
 */
package epoch.zip.lock.books.MitUtils;

import android.content.Context;

public class LoadMakSekure {
    static {
        System.loadLibrary("MakSekure");
    }

    Context context;

    public LoadMakSekure(Context context) {
        this.context = context;
    }

    public native String EpochAdsService();
    public native String xsdjzfrop();
}
