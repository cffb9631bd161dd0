package pocket.com.bn.newpayment;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The back camera feeding the QR scanner: shows the preview on a surface and hands every preview
 * frame (NV21) to the barcode detector on a thread of its own, newest frame first, so a slow
 * detector drops frames instead of queueing them. Also switches the torch.
 */
@SuppressWarnings("deprecation")
public class CameraSource {

    private final Context context;
    private final Detector<?> detector;
    private final int requestedWidth, requestedHeight;
    private final float requestedFps;
    private final String focusMode;

    private final Object cameraLock = new Object();
    private Camera camera;
    private Camera.Size previewSize;
    private int rotation;

    private Thread processingThread;
    private FrameProcessor frameProcessor;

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
        context = builder.context;
        detector = builder.detector;
        requestedWidth = builder.width;
        requestedHeight = builder.height;
        requestedFps = builder.fps;
        focusMode = builder.focusMode;
    }

    /**
     * Opens the back camera, starts the preview on the holder's surface and the frame feed to the
     * detector. Does nothing when already started.
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) {
                return this;
            }
            frameProcessor = new FrameProcessor();
            camera = openCamera();
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                camera.release();
                camera = null;
                throw e;
            }
            camera.startPreview();

            processingThread = new Thread(frameProcessor, "scanner-frames");
            processingThread.start();
        }
        return this;
    }

    /**
     * Stops the preview and the frame feed and releases the camera; start may be called again.
     */
    public void stop() {
        synchronized (cameraLock) {
            if (frameProcessor != null) {
                frameProcessor.setActive(false);
            }
            if (processingThread != null) {
                try {
                    processingThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                processingThread = null;
            }
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                try {
                    camera.setPreviewDisplay(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Sets Camera.Parameters.FLASH_MODE_TORCH or FLASH_MODE_OFF. Returns false when the camera is
     * not running or does not offer the mode.
     */
    public boolean setFlashMode(String mode) {
        synchronized (cameraLock) {
            if (camera != null && mode != null) {
                Camera.Parameters parameters = camera.getParameters();
                List<String> supported = parameters.getSupportedFlashModes();
                if (supported != null && supported.contains(mode)) {
                    parameters.setFlashMode(mode);
                    camera.setParameters(parameters);
                    return true;
                }
            }
            return false;
        }
    }

    private Camera openCamera() throws IOException {
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            throw new IOException("Could not find the back camera.");
        }
        Camera newCamera = Camera.open(cameraId);
        if (newCamera == null) {
            throw new IOException("Could not open the back camera.");
        }

        Camera.Parameters parameters = newCamera.getParameters();
        previewSize = closestSize(parameters.getSupportedPreviewSizes());
        if (previewSize == null) {
            newCamera.release();
            throw new IOException("Could not find a preview size.");
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        if (focusMode != null && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }

        setRotation(newCamera, parameters, cameraId);
        newCamera.setParameters(parameters);

        // two buffers: one being filled by the camera while the detector reads the other
        newCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                frameProcessor.setNextFrame(data, cam);
            }
        });
        int bufferSize = previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1;
        newCamera.addCallbackBuffer(new byte[bufferSize]);
        newCamera.addCallbackBuffer(new byte[bufferSize]);
        return newCamera;
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int[] closestFpsRange(List<int[]> ranges) {
        int wanted = (int) (requestedFps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (ranges == null) {
            return null;
        }
        for (int[] range : ranges) {
            int diff = Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < bestDiff) {
                best = range;
                bestDiff = diff;
            }
        }
        return best;
    }

    // turns the preview upright for the screen and tells the detector how the frames lie
    private void setRotation(Camera cam, Camera.Parameters parameters, int cameraId) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int angle = (info.orientation - degrees + 360) % 360;

        rotation = angle / 90;   // Frame.ROTATION_0 .. ROTATION_270
        cam.setDisplayOrientation(angle);
        parameters.setRotation(angle);
    }

    /**
     * Holds the newest preview frame and runs the detector on it; a frame that arrives while the
     * detector is busy replaces the waiting one, whose buffer goes back to the camera.
     */
    private class FrameProcessor implements Runnable {
        private final Object lock = new Object();
        private boolean active = true;
        private byte[] pendingData;
        private Camera pendingCamera;
        private int frameId = 0;
        private final long startMillis = SystemClock.elapsedRealtime();

        void setActive(boolean active) {
            synchronized (lock) {
                this.active = active;
                lock.notifyAll();
            }
        }

        void setNextFrame(byte[] data, Camera cam) {
            synchronized (lock) {
                if (pendingData != null) {
                    cam.addCallbackBuffer(pendingData);
                }
                pendingData = data;
                pendingCamera = cam;
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] data;
                Camera cam;
                Frame frame;
                synchronized (lock) {
                    while (active && pendingData == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (!active) {
                        return;
                    }
                    data = pendingData;
                    cam = pendingCamera;
                    pendingData = null;
                    frame = new Frame.Builder()
                            .setImageData(ByteBuffer.wrap(data), previewSize.width, previewSize.height, ImageFormat.NV21)
                            .setId(frameId++)
                            .setTimestampMillis(SystemClock.elapsedRealtime() - startMillis)
                            .setRotation(rotation)
                            .build();
                }
                try {
                    detector.receiveFrame(frame);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    cam.addCallbackBuffer(data);
                }
            }
        }
    }
}
