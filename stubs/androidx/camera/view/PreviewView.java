// Stand-in for androidx.camera.view.PreviewView (CameraX, which cannot run under Robolectric): shows the
// frames of a bound androidx.camera.core.Preview, scaled to fill the view.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {

    private final ImageView image;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        // Frames arrive as Bitmaps shown in an ImageView, whereas a CameraX SurfaceProvider
        // receives a SurfaceRequest and draws onto a Surface.
        return new Preview.SurfaceProvider() {
            @Override
            public void onFrame(Bitmap frame) {
                image.setImageBitmap(frame);
            }
        };
    }
}
