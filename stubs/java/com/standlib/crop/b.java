package com.standlib.crop;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the cropper's file helper. a() keeps a cropped file: it copies it from the cache into
 * the app's files folder under a name of its own, so it stays readable later and a later crop never
 * overwrites it, and gives that copy's path.
 */
public class b {
    public static String a(Context context, String path) {
        try {
            File kept = File.createTempFile("photo", ".jpg", context.getFilesDir());
            try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(kept)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            }
            return kept.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }
}
