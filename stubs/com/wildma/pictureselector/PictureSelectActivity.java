// Stand-in for com.wildma.pictureselector.PictureSelectActivity (PictureSelector library): asks the system
// picker for an image, centre-crops it to the requested ratio and size, writes it as a JPEG in the cache
// directory, sets PictureSelectUtils.cropPictureTempUri and returns RESULT_OK with the file path.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PictureSelectActivity extends Activity {

    static final String EXTRA_CROP = "crop";
    static final String EXTRA_CROP_WIDTH = "crop_width";
    static final String EXTRA_CROP_HEIGHT = "crop_height";
    static final String EXTRA_RATIO_WIDTH = "ratio_width";
    static final String EXTRA_RATIO_HEIGHT = "ratio_height";
    /** Result extra: path of the picture file. */
    static final String PICTURE_PATH = "picture_path";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Only the system content picker opens here, and cropping is done in this activity;
            // the library first offers a choice between taking a photo and picking one from the
            // album.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        File file = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            file = crop(data.getData());
        }
        if (file == null) {
            setResult(RESULT_CANCELED);
        } else {
            PictureSelectUtils.cropPictureTempUri = Uri.fromFile(file);
            setResult(RESULT_OK, new Intent().putExtra(PICTURE_PATH, file.getAbsolutePath()));
        }
        finish();
    }

    private File crop(Uri source) {
        Intent in = getIntent();
        Bitmap bitmap;
        try (InputStream stream = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) return null;
        if (in.getBooleanExtra(EXTRA_CROP, false)) {
            int rw = Math.max(1, in.getIntExtra(EXTRA_RATIO_WIDTH, 1));
            int rh = Math.max(1, in.getIntExtra(EXTRA_RATIO_HEIGHT, 1));
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // The largest centred rectangle of ratio rw:rh.
            int cw = Math.min(w, h * rw / rh), ch = Math.min(h, w * rh / rw);
            bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
            int outW = in.getIntExtra(EXTRA_CROP_WIDTH, 0), outH = in.getIntExtra(EXTRA_CROP_HEIGHT, 0);
            if (outW > 0 && outH > 0) bitmap = Bitmap.createScaledBitmap(bitmap, outW, outH, true);
        }
        File file = new File(getCacheDir(), "crop_picture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
