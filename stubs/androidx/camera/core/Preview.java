// Stand-in for androidx.camera.core.Preview (CameraX, which cannot run under Robolectric): shows what the
// bound camera sees on a SurfaceProvider (androidx.camera.view.PreviewView).
package androidx.camera.core;

import android.graphics.Bitmap;

public final class Preview extends UseCase {

    /** Receives the camera picture (a PreviewView's provider shows it). */
    public interface SurfaceProvider {
        void onFrame(Bitmap frame);
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        show();
    }

    @Override
    public void onBind(CameraSelector camera) {
        super.onBind(camera);
        show();
    }

    private void show() {
        if (surfaceProvider != null && isBound()) surfaceProvider.onFrame(frame());
    }
}
