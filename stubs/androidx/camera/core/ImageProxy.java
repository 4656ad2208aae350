// Stand-in for androidx.camera.core.ImageProxy (CameraX, which cannot run under Robolectric): a captured
// image; for a JPEG capture plane 0 holds the encoded bytes. Its buffers are invalid after close().
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }

    PlaneProxy[] getPlanes();

    @Override
    void close();
}
