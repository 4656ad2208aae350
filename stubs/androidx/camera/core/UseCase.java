// Stand-in for androidx.camera.core.UseCase (CameraX, which cannot run under Robolectric): what is bound to a
// camera through ProcessCameraProvider (Preview, ImageCapture). The stand-in camera's picture is a solid
// grey 480x640 frame.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;

public abstract class UseCase {

    private CameraSelector camera;

    /** Called by the ProcessCameraProvider stand-in. */
    public void onBind(CameraSelector camera) {
        this.camera = camera;
    }

    /** Called by the ProcessCameraProvider stand-in. */
    public void onUnbind() {
        camera = null;
    }

    boolean isBound() {
        return camera != null;
    }

    /** What is in front of the camera; null shows the grey scene. */
    public static Bitmap scene;

    /** What the bound camera sees now. */
    static Bitmap frame() {
        if (scene != null) {
            return scene.copy(Bitmap.Config.ARGB_8888, false);
        }
        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(0x80, 0x80, 0x80));
        return frame;
    }
}
