package pocket.com.bn.ekyc.camera;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;

/**
 * Runs an ML Kit detector on camera frames, one at a time: a frame that arrives while a detection
 * is still running is dropped. Each processed frame is copied first, because the camera reuses its
 * buffers. Results and failures reach the subclass on the main thread.
 *
 * @param <T> the result type of the detector
 */
public abstract class VisionProcessorBase<T> implements VisionImageProcessor {

    private boolean busy = false;
    private boolean isShutdown = false;

    // the context is not kept: the detector of the subclass is built from it
    protected VisionProcessorBase(Context context) {
        super();
    }

    @Override
    public void processByteBuffer(ByteBuffer data, FrameMetadata frameMetadata, final GraphicOverlay graphicOverlay) {
        synchronized (this) {
            if (isShutdown || busy) {
                return;
            }
            busy = true;
        }

        ByteBuffer copy = ByteBuffer.allocate(data.remaining());
        copy.put(data.duplicate());
        copy.flip();
        InputImage image = InputImage.fromByteBuffer(copy, frameMetadata.getWidth(), frameMetadata.getHeight(),
                frameMetadata.getRotation(), InputImage.IMAGE_FORMAT_NV21);

        Task<T> task;
        try {
            task = detectInImage(image);
        } catch (RuntimeException e) {
            frameDone();
            onFailure(e);
            return;
        }
        task.addOnSuccessListener(new OnSuccessListener<T>() {
            @Override
            public void onSuccess(T results) {
                if (!isShutdown()) {
                    VisionProcessorBase.this.onSuccess(results, graphicOverlay);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (!isShutdown()) {
                    VisionProcessorBase.this.onFailure(e);
                }
            }
        }).addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> t) {
                frameDone();
            }
        });
    }

    private synchronized void frameDone() {
        busy = false;
    }

    private synchronized boolean isShutdown() {
        return isShutdown;
    }

    /**
     * No frame is processed, and no result delivered, after stop.
     */
    @Override
    public synchronized void stop() {
        isShutdown = true;
    }

    protected abstract Task<T> detectInImage(InputImage image);

    protected abstract void onSuccess(T results, GraphicOverlay graphicOverlay);

    protected abstract void onFailure(Exception e);
}
