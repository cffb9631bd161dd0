package pocket.com.bn.ekyc.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.mlkit.common.MlKitException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The camera of the IC scan: shows the preview, hands every preview frame (NV21) with its size and
 * rotation to the machine-learning frame processor on a thread of its own (newest frame first, so
 * a slow processor drops frames), switches the torch and takes the still picture of the card.
 */
@SuppressWarnings("deprecation")
public class CameraSource {

    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private static final String TAG = "CameraSource";
    private static final int REQUESTED_WIDTH = 1280;
    private static final int REQUESTED_HEIGHT = 960;
    private static final float REQUESTED_FPS = 20.0f;

    /** Called when the picture is taken, before its data arrives (the moment of the shutter). */
    public interface ShutterCallback {
        void onShutter();
    }

    /** Receives the JPEG data of a picture taken with takePicture. */
    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    private final Object processorLock = new Object();
    private final Object cameraLock = new Object();

    private Camera camera;
    private int facing = CAMERA_FACING_BACK;
    private Camera.Size previewSize;
    private int rotationDegrees;
    private boolean takingPicture = false;

    private VisionImageProcessor frameProcessor;
    private FrameFeeder frameFeeder;
    private Thread processingThread;

    public CameraSource(Activity activity, GraphicOverlay overlay) {
        this.activity = activity;
        this.graphicOverlay = overlay;
    }

    public void setFacing(int facing) {
        if ((facing != CAMERA_FACING_BACK) && (facing != CAMERA_FACING_FRONT)) {
            throw new IllegalArgumentException("Invalid camera: " + facing);
        }
        this.facing = facing;
    }

    public int getCameraFacing() {
        return facing;
    }

    /** The size of the running preview, or null before start. */
    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Frames go to this processor from now on; the one it replaces is stopped.
     */
    public void setMachineLearningFrameProcessor(VisionImageProcessor processor) {
        synchronized (processorLock) {
            if (frameProcessor != null && frameProcessor != processor) {
                frameProcessor.stop();
            }
            frameProcessor = processor;
        }
    }

    /**
     * Opens the camera, starts its preview on the holder's surface and the frame feed. Does
     * nothing when already started.
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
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
            takingPicture = false;

            processingThread = new Thread(frameFeeder, "ic-scan-frames");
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
     * Stops the camera and the frame processor for good.
     */
    public void release() {
        stop();
        synchronized (processorLock) {
            if (frameProcessor != null) {
                frameProcessor.stop();
                frameProcessor = null;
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

    /**
     * Takes a still picture; jpeg receives its JPEG data. The preview starts again afterwards.
     * Does nothing while the camera is not running or another picture is being taken.
     */
    public void takePicture(final ShutterCallback shutter, final PictureCallback jpeg) {
        synchronized (cameraLock) {
            if (camera == null || takingPicture) {
                return;
            }
            takingPicture = true;
            Camera.ShutterCallback cameraShutter = null;
            if (shutter != null) {
                cameraShutter = new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {
                        shutter.onShutter();
                    }
                };
            }
            camera.takePicture(cameraShutter, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    if (jpeg != null) {
                        jpeg.onPictureTaken(data);
                    }
                    synchronized (cameraLock) {
                        takingPicture = false;
                        if (camera == cam) {
                            cam.startPreview();
                        }
                    }
                }
            });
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
        Camera.Size pictureSize = closestSize(parameters.getSupportedPictureSizes());
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        setRotation(newCamera, parameters, cameraId);
        newCamera.setParameters(parameters);

        // two buffers: one being filled by the camera while the processor reads the other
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

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - REQUESTED_WIDTH) + Math.abs(size.height - REQUESTED_HEIGHT);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int[] closestFpsRange(List<int[]> ranges) {
        int wanted = (int) (REQUESTED_FPS * 1000.0f);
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
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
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
     * Holds the newest preview frame and passes it to the processor; a frame that arrives while
     * the processor is busy replaces the waiting one, whose buffer goes back to the camera.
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
                    synchronized (processorLock) {
                        if (frameProcessor != null) {
                            frameProcessor.processByteBuffer(ByteBuffer.wrap(data),
                                    new FrameMetadata.Builder()
                                            .setWidth(previewSize.width)
                                            .setHeight(previewSize.height)
                                            .setRotation(rotationDegrees)
                                            .build(),
                                    graphicOverlay);
                        }
                    }
                } catch (MlKitException | RuntimeException e) {
                    Log.e(TAG, "Exception thrown from receiver.", e);
                } finally {
                    cam.addCallbackBuffer(data);
                }
            }
        }
    }
}
