package com.standlib.crop;

/** Stand-in for the cropper's view (no cropper is served here): only its guideline modes. */
public class CropImageView {
    public enum c {
        OFF,
        ON_TOUCH,
        ON
    }
}
