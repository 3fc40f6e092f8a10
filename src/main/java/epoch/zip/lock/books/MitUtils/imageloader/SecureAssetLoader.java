/*
 * Reads encrypted image assets and decodes them into bitmaps. Each file is opened from the app's
 * assets, wrapped in an AES decrypting stream keyed by the bytes of the given string, and fed to
 * BitmapFactory. loadBitmaps fills a shared static map keyed by file name, while loadBitmap reads
 * one file from the standImage folder and returns it without caching. Both methods write into the
 * same static context, stream, descriptor and name-list fields, so each call replaces what the
 * previous call left there.
 */
package epoch.zip.lock.books.MitUtils.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("StaticFieldLeak")
public class SecureAssetLoader {

    /**
     * Never cleared here, so entries from every loadBitmaps call build up; a repeated file name
     * replaces the earlier bitmap but keeps its first position in iteration order.
     */
    public static LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<>();

    public static Context appContext;
    public static FileInputStream fileStream;
    public static CipherInputStream cipherStream;
    public static AssetFileDescriptor assetDescriptor;

    public static ArrayList<String> fileNames;

    /**
     * Any exception stops the loop at that file, is printed, and the bitmaps decoded so far stay
     * in the map. The map is returned in every case, so the return value alone cannot tell a
     * partial load from a full one.
     */
    public static LinkedHashMap<String, Bitmap> loadBitmaps(Context context, String[] fileNameArray,
                                                            String folderPath, String sekKey) {
        try {
            appContext = context;
            AssetManager assetManager = appContext.getAssets();
            fileNames = new ArrayList<>(Arrays.asList(fileNameArray));

            for (int index = 0; index < fileNameArray.length; index++) {
                assetDescriptor = assetManager.openFd(folderPath + "/" + fileNameArray[index]);
                fileStream = assetDescriptor.createInputStream();

                // assets are stored AES-encrypted and decrypted while decoding
                SecretKeySpec secretKeySpec = new SecretKeySpec(sekKey.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                cipherStream = new CipherInputStream(fileStream, cipher);

                // decodeStream returns null when the decrypted bytes are not a valid image, and
                // that null is still stored under the file name.
                Bitmap decodedBitmap = BitmapFactory.decodeStream(cipherStream, null, null);

                bitmapCache.put(fileNameArray[index], decodedBitmap);
                cipherStream.close();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return bitmapCache;
    }

    /**
     * Unlike loadBitmaps, this method lets its exceptions reach the caller and does not add the
     * result to bitmapCache.
     */
    public static Bitmap loadBitmap(Context context, String fileName,String sekKey) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        appContext = context;
        AssetManager assetManager = appContext.getAssets();
        // The folder is fixed, so this method reads only from standImage, whatever folder
        // loadBitmaps was given.
        String folderPath = "standImage";
        fileNames = new ArrayList<>(Arrays.asList(fileName));
        assetDescriptor = assetManager.openFd(folderPath + "/" + fileName);
        fileStream = assetDescriptor.createInputStream();

        SecretKeySpec secretKeySpec = new SecretKeySpec(sekKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        cipherStream = new CipherInputStream(fileStream, cipher);

        Bitmap decodedBitmap = BitmapFactory.decodeStream(cipherStream, null, null);

        cipherStream.close();

        return decodedBitmap;

    }
}
