/*
 * Subclasses call requestAppPermissions and implement the two callbacks. When everything is
 * already granted, onPermissionsGranted runs at once with PERMISSIONS_REQUEST_CODE. Otherwise only
 * the missing permissions are requested, and onRequestPermissionsResult turns the system's answer
 * into one of the two callbacks.
 */
package epoch.zip.lock.books.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Asks for the dangerous permissions the app's jobs need: the call state for the lock service and
 * the gallery's images. The answer arrives through onPermissionsGranted or onPermissionsDenied with
 * the request code.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {
    public static final int PERMISSIONS_REQUEST_CODE = 200;

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);

    public void requestAppPermissions() {
        // From API 33 image access is granted through READ_MEDIA_IMAGES; older versions use the
        // external storage read permission.
        String images = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        ArrayList<String> missing = new ArrayList<>();
        // Only permissions not yet held are collected, so the system dialog asks just for those.
        for (String permission : new String[]{Manifest.permission.READ_PHONE_STATE, images}) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty())
            onPermissionsGranted(PERMISSIONS_REQUEST_CODE);
        else
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was cancelled.
        boolean granted = grantResults.length > 0;
        // Every result has to be granted: one denial makes granted false, so {GRANTED, DENIED}
        // ends in onPermissionsDenied.
        for (int result : grantResults)
            granted &= result == PackageManager.PERMISSION_GRANTED;
        // The request code is passed through unchanged, so a subclass can tell its requests apart.
        if (granted)
            onPermissionsGranted(requestCode);
        else
            onPermissionsDenied(requestCode);
    }
}
