package pocket.com.bn.topups.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SquareCardView extends CardView {
    /**
     * Only the inflation constructor exists, so creating this view in code needs an AttributeSet.
     */
    public SquareCardView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    // Height follows the width spec so the card stays square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions get the same constraint, so the height is measured like the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
