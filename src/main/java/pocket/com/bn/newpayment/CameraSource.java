package pocket.com.bn.newpayment;

import android.content.Context;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;

import pocket.com.bn.ekyc.camera.CameraSourceBase;

/**
 * The back camera feeding the QR scanner: shows the preview on a surface and hands every preview
 * frame (NV21) to the barcode detector on a thread of its own, newest frame first, so a slow
 * detector drops frames instead of queueing them. Also switches the torch. The camera work is
 * CameraSourceBase's, shared with the IC scan's camera.
 */
public class CameraSource extends CameraSourceBase {

    private final Detector<?> detector;

    private int frameId;
    private long startMillis;

    public static class Builder {
        private final Context context;
        private final Detector<?> detector;
        private int width = 1024, height = 768;
        private float fps = 30.0f;
        private String focusMode = null;

        public Builder(Context context, Detector<?> detector) {
            if (context == null || detector == null) {
                throw new IllegalArgumentException("No context or detector supplied.");
            }
            this.context = context;
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("Invalid preview size: " + width + "x" + height);
            }
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            if (fps <= 0) {
                throw new IllegalArgumentException("Invalid fps: " + fps);
            }
            this.fps = fps;
            return this;
        }

        // one of Camera.Parameters.FOCUS_MODE_*; ignored when the camera lacks it
        public Builder setFocusMode(String mode) {
            this.focusMode = mode;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }

    private CameraSource(Builder builder) {
        super(builder.context, builder.width, builder.height, builder.fps, builder.focusMode, "scanner-frames");
        detector = builder.detector;
    }

    @Override
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        super.start(surfaceHolder);
        return this;
    }

    // frame ids and timestamps count from each start
    @Override
    protected void onStart() {
        frameId = 0;
        startMillis = SystemClock.elapsedRealtime();
    }

    @Override
    protected void processFrame(byte[] data) {
        detector.receiveFrame(new Frame.Builder()
                .setImageData(ByteBuffer.wrap(data), previewSize.width, previewSize.height, ImageFormat.NV21)
                .setId(frameId++)
                .setTimestampMillis(SystemClock.elapsedRealtime() - startMillis)
                .setRotation(rotationDegrees / 90)   // Frame.ROTATION_0 .. ROTATION_270
                .build());
    }
}
