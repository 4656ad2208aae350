// Stand-in for androidx.camera.core.ImageCaptureException (CameraX, which cannot run under Robolectric).
package androidx.camera.core;

public class ImageCaptureException extends Exception {

    public ImageCaptureException(String message) {
        super(message);
    }
}
