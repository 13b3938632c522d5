/*
 * Lays out every adapter item on each layout pass, with no view recycling, and shifts them all
 * left by scrollOffset. The GestureDetector turns drags into changes of scrollOffset, each of
 * which triggers a new layout, and turns taps into item clicks found by child bounds.
 * contentWidth, measured during layout, caps how far a drag can scroll. Dividers are painted after
 * the children, into the dividerWidth gaps left between them.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The suggestion strip: the adapter's views side by side, full height, a divider between them,
 * scrolled sideways by dragging; a tap on a view is an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private Drawable divider;
    private int dividerWidth;
    private int scrollOffset;
    private int contentWidth;
    /**
     * Any change in the adapter rebuilds all children on the next layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };
    private final GestureDetector gestures;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes onTouchEvent claim the touch, so the rest of the
                // gesture is delivered.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is previous minus current x, so dragging left grows the offset. Example:
                // content 500, view 300, offset 190 and dx 30 give min(220, 200) = 200. When the
                // content is narrower than the view the upper bound is negative, and max keeps the
                // offset at 0.
                scrollOffset = Math.max(0, Math.min(scrollOffset + (int) dx, contentWidth - getWidth()));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only x is tested. The divider gaps belong to no child, so a tap there
                    // returns false.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Every adapter position has a child, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaching the observer from the old adapter stops that adapter's changes from triggering
        // layouts here.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        // A new list starts scrolled to its beginning.
        scrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
        invalidate();
    }

    public void setDividerWidth(int width) {
        this.dividerWidth = width;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are discarded and recreated from the adapter on every layout, including each
        // scroll step.
        removeAllViewsInLayout();
        contentWidth = 0;
        if (adapter == null) return;
        int height = bottom - top;
        int x = -scrollOffset;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            // Items without layout params get wrap width and full height.
            if (params == null) params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addViewInLayout(child, -1, params, true);
            // A positive fixed width is enforced exactly. WRAP_CONTENT and MATCH_PARENT are not
            // positive, so the child picks its own width unconstrained.
            int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth() + dividerWidth;
        }
        // x ends one dividerWidth past the last child, so adding scrollOffset back gives the full
        // width including a trailing gap. Two items 100 wide with divider 2 give 204.
        contentWidth = x + scrollOffset;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider == null) return;
        // One divider is drawn after each child except the last.
        for (int i = 0; i < getChildCount() - 1; i++) {
            int right = getChildAt(i).getRight();
            divider.setBounds(right, 0, right + dividerWidth, getHeight());
            divider.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        // The detector sees every event even over children. A move is taken from the children, so
        // a drag scrolls instead of pressing an item.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestures.onTouchEvent(ev);
    }
}
