/*
 * Sets grid item offsets so columns are separated by a fixed pixel gap and the first row has no
 * top gap. It sizes the side offsets from the parent width and column count. It also carries a
 * flag from one item to the next, so it assumes getItemOffsets runs in position order along each
 * row. gridSize must be above zero, or the divisions fail.
 */
package pocket.com.bn.topups.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopupDecorator extends  RecyclerView.ItemDecoration {
    private int mGridSize;
    private int mSizeGridSpacingPx;
    private boolean mNeedLeftSpacing = false;

    public TopupDecorator(int gridSpacingPx, int gridSize) {
        mSizeGridSpacingPx = gridSpacingPx;
        mGridSize = gridSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        float width = parent.getWidth();
        // Width of one column once the gaps are taken out. Example: width 1000, spacing 20, 3
        // columns gives (1000 - 40) / 3 = 320, so sidePadding below is 333 - 320 = 13.
        float colWidth = (width - (float) mSizeGridSpacingPx * (mGridSize -1)) / mGridSize;
        // Difference between an evenly divided cell and the column width after spacing
        int sidePadding = (parent.getWidth() / mGridSize) - (int) colWidth;
        int mItemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        // Positions 0 to gridSize-1 form the first row, which gets no top gap.
        if (mItemPosition < mGridSize) {
            outRect.top = 0;
        } else {
            outRect.top = mSizeGridSpacingPx;
        }

        // First column. With the example values, item 0 gets right 13 and item 1 then gets left 20
        // - 13 = 7, which makes the gap 20.
        if (mItemPosition % mGridSize == 0) {
            outRect.left = 0;
            outRect.right = sidePadding;
            mNeedLeftSpacing = true;
        } else if ((mItemPosition + 1) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = sidePadding;

        } else if (mNeedLeftSpacing) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx - sidePadding;
            if ((mItemPosition + 2) % mGridSize == 0) {
                outRect.right = mSizeGridSpacingPx - sidePadding;
            } else {
                outRect.right = mSizeGridSpacingPx / 2;
            }

        } else if ((mItemPosition + 2) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx / 2;
            outRect.right = mSizeGridSpacingPx - sidePadding;
        } else {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx / 2;
            outRect.right = mSizeGridSpacingPx / 2;
        }
        outRect.bottom = 0;
    }
}
