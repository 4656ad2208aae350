// Stand-in for com.wildma.pictureselector.PictureSelector (PictureSelector library): starts
// PictureSelectActivity, which lets the user pick a picture, crops it and returns to the caller with the
// request code; the cropped picture is then at PictureSelectUtils.cropPictureTempUri.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {

    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /** Crops to ratioWidth:ratioHeight, scaled to cropWidth x cropHeight, when crop is true. */
    public void selectPicture(boolean crop, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) {
        Intent intent = new Intent(activity, PictureSelectActivity.class)
                .putExtra(PictureSelectActivity.EXTRA_CROP, crop)
                .putExtra(PictureSelectActivity.EXTRA_CROP_WIDTH, cropWidth)
                .putExtra(PictureSelectActivity.EXTRA_CROP_HEIGHT, cropHeight)
                .putExtra(PictureSelectActivity.EXTRA_RATIO_WIDTH, ratioWidth)
                .putExtra(PictureSelectActivity.EXTRA_RATIO_HEIGHT, ratioHeight);
        activity.startActivityForResult(intent, requestCode);
    }
}
