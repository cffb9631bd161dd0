/*
 * Lays one SurfaceView over the whole width and starts the camera only when two things are true:
 * start has been called with a source, and the surface has been created. Whichever of these
 * happens second calls startIfReady, so either order works. onLayout sets the child's height from
 * the preview's aspect ratio and ignores the height this view is given.
 */
package pocket.com.bn.ekyc.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Holds the surface the IC scan camera draws its preview on. start asks for the camera; it starts
 * as soon as the surface exists. The preview keeps the camera's aspect ratio, fitted to the width.
 */
@SuppressWarnings("deprecation")
public class CameraSourcePreview extends ViewGroup {

    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    private boolean startRequested = false;
    private boolean surfaceAvailable = false;
    private CameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        // A null source stops the current one before it is replaced.
        if (cameraSource == null) {
            stop();
        }
        this.cameraSource = cameraSource;
        if (this.cameraSource != null) {
            startRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            cameraSource.start(surfaceView.getHolder());
            // The preview size becomes known only once the camera starts, so the layout must run
            // again to use it.
            requestLayout();
            // This is cleared only after start returns, so if start throws, the request stays
            // pending and the next surfaceCreated tries again.
            startRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            surfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Only the flag is cleared, so the next start waits for a new surface.
            surfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // the preview size is fixed when the camera starts
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int layoutWidth = right - left;
        int layoutHeight = bottom - top;
        int width = layoutWidth;
        int height = layoutHeight;
        Camera.Size size = cameraSource == null ? null : cameraSource.getPreviewSize();
        if (size != null) {
            // camera sizes are landscape; swap them when the screen is portrait
            int previewWidth = size.width;
            int previewHeight = size.height;
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                previewWidth = size.height;
                previewHeight = size.width;
            }
            // For example, a 1280x960 preview in portrait becomes 960x1280; with a layout width of
            // 1080, the height is 1080 / 960 * 1280 = 1440.
            height = (int) ((float) layoutWidth / previewWidth * previewHeight);
        }
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).layout(0, 0, width, height);
        }
    }
}
