/*
 * Draws a horizontal red line across the view and moves it between the top and bottom edges. One
 * ValueAnimator writes position, and each update calls invalidate so that onDraw paints the line
 * at the new height. The line stays still until startAnimation is called, and detaching the view
 * cancels the animator.
 */
package pocket.com.bn.newpayment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A scan line drawn over the camera preview, moving down and up again while the scanner waits
 * for a QR code.
 */
public class ScanningIndicator extends View {

    /**
     * This is one pass from top to bottom; with REVERSE repeat, a full down-and-up cycle takes
     * 3000 ms.
     */
    private static final long SWEEP_MILLIS = 1500;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float position = 0f;   // 0 = top, 1 = bottom
    private ValueAnimator animator;

    public ScanningIndicator(Context context) {
        this(context, null);
    }

    public ScanningIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanningIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(Color.RED);
        // The stroke is 4 dp, so on a display of density 3.0 the line is 12 px thick.
        linePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Starts the endless sweep; calling it again restarts it from the top.
     */
    public void startAnimation() {
        // The old animator is cancelled so that two update listeners don't both write position.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_MILLIS);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // INFINITE with REVERSE plays 0→1, then 1→0, and so on, so the line bounces instead of
        // jumping back to the top.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // This stops updates to a view that is no longer shown; after reattaching, startAnimation
        // must be called again.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = linePaint.getStrokeWidth() / 2;
        // The line is inset by half its stroke so it is never clipped at the edges: with a height
        // of 400 and a stroke of 12, y runs from 6 at position 0 to 394 at position 1.
        float y = half + position * (getHeight() - 2 * half);
        canvas.drawLine(0, y, getWidth(), y, linePaint);
    }
}
