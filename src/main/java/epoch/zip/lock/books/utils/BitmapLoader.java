/*
 * Decodes an image from a path taken from a Uri's string form. If memory runs out, it retries once
 * at half width and height, which is a quarter of the pixels. It returns null when decoding fails.
 */
package epoch.zip.lock.books.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapLoader {
	public static Bitmap loadBitmap(Uri uri){
		Bitmap bitmap = null;
		String imagePath = uri.toString();
		try {
			bitmap = BitmapFactory.decodeFile(imagePath);
		} catch (OutOfMemoryError e) {
			// retry at half resolution
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeFile(imagePath, options);
			} catch (Exception | OutOfMemoryError e1) {
				e1.printStackTrace();
			}
		} 
		
		return bitmap;
	}
	
}
