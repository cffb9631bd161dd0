package pocket.com.bn.deals.dealservices;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The cart count drawn as a red circle with white text in the top-right corner of the cart icon
 * (the ic_badge layer). Nothing is drawn while the count is empty or "0".
 */
public class BadgeDrawable extends Drawable {

    private Paint mBadgePaint;
    private Paint mTextPaint;
    private Rect mTxtRect = new Rect();

    private String mCount = "";
    private boolean mWillDraw = false;

    public BadgeDrawable(Context context) {
        float mTextSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;

        mBadgePaint = new Paint();
        mBadgePaint.setColor(Color.RED);
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.width();
        float height = bounds.height();

        // the circle sits in the top-right quarter of the icon, wider for three digits
        String text = mCount.length() > 2 ? "99+" : mCount;
        float radius = Math.max(width, height) / 4;
        float centerX = bounds.left + width - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, text.length() > 2 ? radius * 1.3f : radius, mBadgePaint);

        mTextPaint.getTextBounds(text, 0, text.length(), mTxtRect);
        canvas.drawText(text, centerX, centerY + mTxtRect.height() / 2f, mTextPaint);
    }

    /*
     * Sets the count shown on the badge; "" or "0" hides it.
     */
    public void setCount(String count) {
        mCount = count == null ? "" : count;

        // Only draw a badge if there are items to count
        mWillDraw = !mCount.isEmpty() && !mCount.equalsIgnoreCase("0");
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mBadgePaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mBadgePaint.setColorFilter(cf);
        mTextPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
