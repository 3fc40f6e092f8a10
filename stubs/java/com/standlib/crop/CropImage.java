package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the image cropper's entry point (no cropper is served here). a(Uri) builds the
 * request, a(Activity) starts CropImageActivity for result with REQUEST_CODE, and a(Intent) reads
 * the result back; RESULT_ERROR is the result code of a failed crop.
 */
public class CropImage {
    public static final int REQUEST_CODE = 203;
    public static final int RESULT_ERROR = 204;
    static final String EXTRA_SOURCE = "com.standlib.crop.SOURCE";
    static final String EXTRA_RATIO_X = "com.standlib.crop.RATIO_X";
    static final String EXTRA_RATIO_Y = "com.standlib.crop.RATIO_Y";
    static final String EXTRA_RESULT = "com.standlib.crop.RESULT";

    public static Builder a(Uri source) {
        return new Builder(source);
    }

    /** The crop's result, or null when the intent carries none (a cancelled or failed crop). */
    public static ActivityResult a(Intent data) {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static class Builder {
        private final Uri source;
        private int ratioX = 1;
        private int ratioY = 1;

        Builder(Uri source) {
            this.source = source;
        }

        /** Guidelines: the stand-in draws none. */
        public Builder a(CropImageView.c guidelines) {
            return this;
        }

        /** Free-hand adjusting of the crop window: the stand-in always crops the centre. */
        public Builder c(boolean enabled) {
            return this;
        }

        public Builder a(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
            return this;
        }

        /** Keeping the aspect ratio fixed: the stand-in always keeps it. */
        public Builder d(boolean fixed) {
            return this;
        }

        public void a(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_RATIO_X, ratioX)
                    .putExtra(EXTRA_RATIO_Y, ratioY);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image's file Uri. */
        public Uri c() {
            return uri;
        }
    }
}
