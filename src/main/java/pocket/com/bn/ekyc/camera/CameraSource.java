package pocket.com.bn.ekyc.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.mlkit.common.MlKitException;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The camera of the IC scan: shows the preview, hands every preview frame (NV21) with its size and
 * rotation to the machine-learning frame processor on a thread of its own (newest frame first, so
 * a slow processor drops frames), switches the torch and takes the still picture of the card.
 */
@SuppressWarnings("deprecation")
public class CameraSource extends CameraSourceBase {

    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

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

    private final GraphicOverlay graphicOverlay;
    private final Object processorLock = new Object();

    private boolean takingPicture = false;

    private VisionImageProcessor frameProcessor;

    public CameraSource(Activity activity, GraphicOverlay overlay) {
        super(activity, REQUESTED_WIDTH, REQUESTED_HEIGHT, REQUESTED_FPS,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, "ic-scan-frames");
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

    @Override
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        super.start(surfaceHolder);
        return this;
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

    @Override
    protected void onStart() {
        takingPicture = false;
    }

    // the still picture of the card: the size closest to the requested one
    @Override
    protected void configure(Camera.Parameters parameters) {
        Camera.Size pictureSize = closestSize(parameters.getSupportedPictureSizes());
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
    }

    @Override
    protected void processFrame(byte[] data) throws MlKitException {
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
    }
}
