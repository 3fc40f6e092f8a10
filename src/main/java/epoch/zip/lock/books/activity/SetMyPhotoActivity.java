/*
 * Lets the user pick an image from the device gallery, crop it, and make it the background.
 * pickPhoto opens the gallery with request code 1, and onActivityResult hands the picked URI to
 * startCrop. When the crop result comes back, the file path is stored under "prf_my_photo_uri",
 * the bitmap is shown in the preview, and the background-source flags are switched to the gallery
 * image.
 */
package epoch.zip.lock.books.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.standlib.crop.CropImage;
import com.standlib.crop.b;

import epoch.zip.lock.books.R;
import epoch.zip.lock.books.utils.BitmapLoader;
import epoch.zip.lock.books.utils.PrefsHelper;

public class SetMyPhotoActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView photoPreview;
    ImageView setPhotoButton;
    ImageView backButton;
    Bitmap photoBitmap;
    int screenWidth;
    int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_my_photo);
        initViews();
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    public void initViews() {
        photoPreview = (ImageView) findViewById(R.id.imgMyPhotoPreview);
        setPhotoButton = (ImageView) findViewById(R.id.btn_setMyPhoto);
        backButton = (ImageView) findViewById(R.id.btn_back);
        setPhotoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                // Routed through onBackPressed so the on-screen button and system back behave the
                // same.
                onBackPressed();
                break;
            case R.id.btn_setMyPhoto:
                pickPhoto();
                break;
        }
    }

    private void pickPhoto() {
        try {
            Intent getImageIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getImageIntent.setType("image/*");
            // onActivityResult matches request code 1 to send the pick on to the crop step.
            startActivityForResult(getImageIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A cancelled pick returns a non-OK result and nothing happens. The crop check below runs
        // independently of this one, on request code alone.
        if (resultCode == RESULT_OK){
            if (requestCode == 1) {
                try {
                    startCrop(intent.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 203 is the crop screen's request code, 204 its error result
        if (requestCode == 203) {
            CropImage.ActivityResult resultCrop = CropImage.a(intent);
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedImage = resultCrop.c();
                    // The path is saved before the bitmap is loaded, so if loading throws, the new
                    // path is stored while the three flags below keep their old values.
                    String filePath = b.a(getApplicationContext(), selectedImage.getPath());
                    PrefsHelper.putString(getApplicationContext(), "prf_my_photo_uri", filePath);
                    photoBitmap = BitmapLoader.loadBitmap(Uri.parse(filePath));

                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), photoBitmap);
                    photoPreview.setBackground(bitmapDrawable);
                    // Makes the gallery image the only active source; these flags are the reverse
                    // of what SelectBackgroundActivity writes when a built-in image is tapped.
                    PrefsHelper.putBoolean(getBaseContext(), "prf_gallery_img", true);
                    PrefsHelper.putBoolean(getBaseContext(), "prf_set_bg_img", false);
                    PrefsHelper.putBoolean(getBaseContext(), "prf_bg_color", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 204) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void startCrop(Uri fileUri) {
        // Opens the crop screen on the picked image. Its result is handled in the second branch of
        // onActivityResult.
        CropImage.a(fileUri).a(com.standlib.crop.CropImageView.c.ON).c(false).a(9, 16).d(true).a(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
