package pocket.com.bn.ekyc.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view laid over the camera preview of the IC scan; CameraSource and the text processor are
 * handed it with every frame. It draws nothing of its own.
 */
public class GraphicOverlay extends View {

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
