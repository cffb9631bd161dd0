/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView: the SwipeMenuListView library is not
 * served here in any version (it was only ever on JCenter/JitPack). Own code, written from its
 * callers (deals/mycart/mycartAct, messages/messagesdetailsAct), built on Android's ListView.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows carry a menu of buttons made by the SwipeMenuCreator. Swiping a row to the
 * left, or a long press on it, shows that row's menu over the row's right end; swiping to the right
 * hides it. One row's menu is open at a time. A tap on a menu button calls the
 * OnMenuItemClickListener with the row's adapter position, the row's menu and the button's index;
 * when the listener returns false the menu closes.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int openPosition = INVALID_POSITION;
    private final int swipeSlop;
    private float downX, downY;

    /**
     * The library also has a constructor that takes only a Context, and one with a style
     * attribute; this stub can only be created from layout XML or with these two arguments.
     */
    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        // Long press opening the menu is this stub's own behaviour, not the library's. Because it
        // is set through super, a caller's later setOnItemLongClickListener replaces it, and long
        // press then no longer opens a menu.
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return openMenu(position - getHeaderViewsCount());
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // In the library the row's content follows the finger and the menu slides open or shut
        // with an animation. This stub ignores ACTION_MOVE: it decides only at ACTION_UP, by the
        // distance from the down point, and the menu appears or disappears at once, laid over the
        // content rather than pushing it aside.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                int position = pointToPosition((int) downX, (int) downY);
                if (Math.abs(dx) > swipeSlop && Math.abs(dx) > Math.abs(dy) && position != INVALID_POSITION) {
                    if (dx < 0) {
                        openMenu(position - getHeaderViewsCount());
                    } else {
                        closeMenu();
                    }
                    // A swipe is not a tap: the list gets a cancel so that no item click follows.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean openMenu(int position) {
        ListAdapter adapter = getAdapter();
        if (menuCreator == null || adapter == null || position < 0
                || position >= adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
            return false;
        }
        openPosition = position;
        refreshMenus();
        return true;
    }

    private void closeMenu() {
        openPosition = INVALID_POSITION;
        refreshMenus();
    }

    private void refreshMenus() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                ((MenuRow) child).showMenu();
            }
        }
    }

    /** A row: the adapter's own view, with this row's menu laid over its right end when open. */
    private class MenuRow extends FrameLayout {
        View content;
        int position;
        SwipeMenu menu;
        LinearLayout menuView;

        MenuRow(Context context) {
            super(context);
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            content = view;
        }

        /** The row takes the content's size; the open menu is fitted to the row's height. */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (content == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
            int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);
            if (menuView != null && menuView.getVisibility() != GONE) {
                menuView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }

        void showMenu() {
            boolean open = position == openPosition;
            if (open && menuView == null && menuCreator != null) {
                buildMenu();
            }
            if (menuView != null) {
                menuView.setVisibility(open ? VISIBLE : GONE);
            }
        }

        private void buildMenu() {
            menu = new SwipeMenu();
            menuCreator.create(menu);
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                menuView.addView(makeButton(items.get(i), i));
            }
            addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }

        private View makeButton(SwipeMenuItem item, final int index) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        closeMenu();
                    }
                }
            });
            int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            button.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            return button;
        }
    }

    /** Hands everything on to the screen's adapter and wraps each of its views in a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            row.setContent(adapter.getView(position, row.content, parent));
            row.position = position;
            row.showMenu();
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
