// Stand-in for androidx.camera.core.ImageCapture (CameraX, which cannot run under Robolectric): takes a
// picture with the bound camera, the camera frame encoded as JPEG (Bitmap.compress), and hands it to the
// callback through the given executor; unbound, the callback gets onError.
package androidx.camera.core;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {

    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    /** Default methods do nothing; the image is the callee's to close. */
    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    private final int captureMode;

    private ImageCapture(int captureMode) {
        this.captureMode = captureMode;
    }

    public static final class Builder {
        private int captureMode;

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(captureMode);
        }
    }

    public void takePicture(Executor executor, final OnImageCapturedCallback callback) {
        if (!isBound()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new ImageCaptureException("ImageCapture is not bound to a camera"));
                }
            });
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Minimising latency trades quality for speed.
        frame().compress(Bitmap.CompressFormat.JPEG, captureMode == CAPTURE_MODE_MINIMIZE_LATENCY ? 85 : 95, jpeg);
        final JpegImage image = new JpegImage(jpeg.toByteArray());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onCaptureSuccess(image);
            }
        });
    }

    private static final class JpegImage implements ImageProxy {
        private ByteBuffer buffer;

        JpegImage(byte[] bytes) {
            buffer = ByteBuffer.wrap(bytes);
        }

        @Override
        public PlaneProxy[] getPlanes() {
            if (buffer == null) throw new IllegalStateException("image is closed");
            final ByteBuffer plane = buffer;
            return new PlaneProxy[]{new PlaneProxy() {
                @Override
                public ByteBuffer getBuffer() {
                    return plane;
                }
            }};
        }

        @Override
        public void close() {
            buffer = null;
        }
    }
}
