/*
 * Contract for camera frame processors: each frame arrives as a ByteBuffer with metadata and an
 * overlay, and stop ends processing.
 */
package pocket.com.bn.ekyc.camera;

import com.google.mlkit.common.MlKitException;

import java.nio.ByteBuffer;

public interface VisionImageProcessor {
    void processByteBuffer(
            ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay)
            throws MlKitException;
    void stop();
}
