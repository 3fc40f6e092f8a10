/*
 * LRU memory cache of decoded bitmaps keyed by image URL, serving as Volley ImageLoader's image
 * cache, with both the budget and each entry measured in kilobytes.
 */
package epoch.zip.lock.books.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
       return sizeOfBitmap(key, bitmap);
    }
    public BitmapCache() {
        this(defaultCacheSize());
    }
    public BitmapCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }
    public static int defaultCacheSize() {
        // One eighth of the heap limit in KB; a 256 MB maximum gives 262144 KB / 8 = 32768 KB.
        return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    }
    protected int sizeOfBitmap(String url, Bitmap bitmap) {
        // Converts the pixel buffer to KB to match the budget's units; a 100x100 ARGB_8888 bitmap
        // counts 400 * 100 / 1024 = 39, and one under 1 KB counts 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }
    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
