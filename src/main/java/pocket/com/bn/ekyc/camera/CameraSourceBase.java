package pocket.com.bn.ekyc.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * What the IC scan's camera (CameraSource here) and the QR scanner's (newpayment.CameraSource)
 * share: opens the camera of the chosen facing with the preview size and fps range closest to the
 * requested ones, NV21 frames, the focus mode when offered and the rotation of the screen, shows
 * the preview and hands every preview frame to processFrame on a thread of its own, newest frame
 * first, so a slow receiver drops frames instead of queueing them. Also switches the torch.
 */
@SuppressWarnings("deprecation")
public abstract class CameraSourceBase {

    private static final String TAG = "CameraSource";

    private final Context context;
    private final int requestedWidth, requestedHeight;
    private final float requestedFps;
    private final String focusMode;
    private final String threadName;

    protected final Object cameraLock = new Object();
    protected Camera camera;
    protected int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    protected Camera.Size previewSize;
    // how far the frames are turned from upright, in degrees
    protected int rotationDegrees;

    private FrameFeeder frameFeeder;
    private Thread processingThread;

    // focusMode: one of Camera.Parameters.FOCUS_MODE_*, or null; ignored when the camera lacks it
    protected CameraSourceBase(Context context, int requestedWidth, int requestedHeight,
                               float requestedFps, String focusMode, String threadName) {
        this.context = context;
        this.requestedWidth = requestedWidth;
        this.requestedHeight = requestedHeight;
        this.requestedFps = requestedFps;
        this.focusMode = focusMode;
        this.threadName = threadName;
    }

    /** Receives one preview frame (NV21, previewSize, turned by rotationDegrees). */
    protected abstract void processFrame(byte[] data) throws Exception;

    /** Sets the subclass's own camera parameters before they are applied. */
    protected void configure(Camera.Parameters parameters) {
    }

    /** Called under cameraLock each time the camera has been started, before frames flow. */
    protected void onStart() {
    }

    /**
     * Opens the camera, starts its preview on the holder's surface and the frame feed. Does
     * nothing when already started.
     */
    public CameraSourceBase start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) {
                return this;
            }
            frameFeeder = new FrameFeeder();
            camera = openCamera();
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                camera.release();
                camera = null;
                throw e;
            }
            camera.startPreview();
            onStart();

            processingThread = new Thread(frameFeeder, threadName);
            processingThread.start();
        }
        return this;
    }

    /**
     * Stops the preview and the frame feed and releases the camera; start may be called again.
     */
    public void stop() {
        synchronized (cameraLock) {
            if (frameFeeder != null) {
                frameFeeder.setActive(false);
            }
            if (processingThread != null) {
                try {
                    processingThread.join();
                } catch (InterruptedException e) {
                    Log.d(TAG, "Frame processing thread interrupted on stop.");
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
                    Log.e(TAG, "Failed to clear camera preview: " + e);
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
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            throw new IOException("Could not find requested camera.");
        }
        Camera newCamera = Camera.open(cameraId);
        if (newCamera == null) {
            throw new IOException("Could not open requested camera.");
        }

        Camera.Parameters parameters = newCamera.getParameters();
        previewSize = closestSize(parameters.getSupportedPreviewSizes());
        if (previewSize == null) {
            newCamera.release();
            throw new IOException("Could not find suitable preview size.");
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        configure(parameters);
        setRotation(newCamera, parameters, cameraId);
        newCamera.setParameters(parameters);

        // two buffers: one being filled by the camera while the receiver reads the other
        newCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                frameFeeder.setNextFrame(data, cam);
            }
        });
        int bufferSize = previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1;
        newCamera.addCallbackBuffer(new byte[bufferSize]);
        newCamera.addCallbackBuffer(new byte[bufferSize]);
        return newCamera;
    }

    /** The size closest to the requested width and height, or null when there is none. */
    protected Camera.Size closestSize(List<Camera.Size> sizes) {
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

    // turns the preview upright for the screen and records how the frames must be turned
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
        int angle;
        int displayAngle;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (info.orientation + degrees) % 360;
            displayAngle = (360 - angle) % 360;   // the front preview is mirrored
        } else {
            angle = (info.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        rotationDegrees = angle;
        cam.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);
    }

    /**
     * Holds the newest preview frame and passes it to processFrame; a frame that arrives while
     * the receiver is busy replaces the waiting one, whose buffer goes back to the camera.
     */
    private class FrameFeeder implements Runnable {
        private final Object lock = new Object();
        private boolean active = true;
        private byte[] pendingData;
        private Camera pendingCamera;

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
                }
                try {
                    processFrame(data);
                } catch (Exception e) {
                    Log.e(TAG, "Exception thrown from receiver.", e);
                } finally {
                    cam.addCallbackBuffer(data);
                }
            }
        }
    }
}
