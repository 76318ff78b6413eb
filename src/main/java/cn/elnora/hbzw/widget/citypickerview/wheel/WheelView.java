/*
 * Touch becomes item changes along one path. The gesture detector and the scroller's runnable both
 * feed pixel deltas into doScroll. doScroll moves currentItem by whole items through
 * setCurrentItem and keeps the remainder in scrollingOffset, and onDraw reads both to place the
 * rows. justify animates the remainder back to zero through the same runnable. Views from the
 * adapter are cached per index and handed back to it to refill.
 */
package cn.elnora.hbzw.widget.citypickerview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.elnora.hbzw.utils.DimensionUtils;
import cn.elnora.hbzw.widget.citypickerview.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of five rows: the current item in the middle row between two lines, its
 * neighbours above and below. A drag or fling turns it item by item; it stops at the first and
 * the last item and settles on the nearest one. Each change of the current item, by a turn or by
 * setCurrentItem, is told to the changing listeners with the old and the new index. A new adapter
 * keeps the current index: the caller sets the one it wants.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter viewAdapter;
    /**
     * Keyed by item index and passed to the adapter as convertView. It is emptied when the adapter
     * changes.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private int currentItem;
    // How far the items are moved down from rest, in pixels, less than one item.
    private int scrollingOffset;

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Scroller positions are absolute from 0, so the runnable keeps the last one to turn them into
     * deltas. It is reset to 0 before each fling or startScroll.
     */
    private int lastScrollY;
    private final Paint linePaint = new Paint();

    /**
     * Each frame applies one step. When the scroller ends, justify snaps to the nearest item, and
     * its own scroll ends at offset 0, so the next justify returns at once and the loop stops.
     */
    private final Runnable scrolling = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (more) {
                postOnAnimation(this);
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(DimensionUtils.dp2px(1));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling or snap, so the finger holds the wheel.
                scroller.forceFinished(true);
                removeCallbacks(scrolling);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old position minus the new one, so it is negated: a finger
                // moving down gives a positive delta and moves the items down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling may travel at most all items' height either way. doScroll stops at the
                // first and last item regardless.
                int bound = getItemHeight() * getItemsCount();
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -bound, bound);
                postOnAnimation(scrolling);
                return true;
            }
        });
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        itemViews.clear();
        scrollingOffset = 0;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item, kept within the adapter's items; nothing happens without items.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // For example, with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        // The offset is cleared even when the index does not change. doScroll sets its own offset
        // after this call.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // At least 1, so the divisions in doScroll and justify never divide by zero when the
        // height is still 0. For example, a height of 200 gives rows of 40.
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    /**
     * For example, with itemHeight 80 and scrollingOffset 30, a delta of 100 gives offset 130 and
     * passed 1, so the item before becomes current with offset 50. A delta of -160 gives -130 and
     * passed -1, because Java division truncates toward zero, so the next item becomes current
     * with offset -50.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int offset = scrollingOffset + delta;
        // Items moved down bring earlier items to the middle.
        int passed = offset / itemHeight;
        int pos = currentItem - passed;
        // For example, with currentItem 1 and offset 170, passed is 2 and pos would be -1. The
        // wheel stops at item 0 with no offset.
        if (pos < 0) {
            pos = 0;
            offset = 0;
        } else if (pos > count - 1) {
            pos = count - 1;
            offset = 0;
        } else {
            offset -= passed * itemHeight;
            // At the first item, items cannot move further down; at the last, they cannot move
            // further up.
            if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
                offset = 0;
            }
        }
        // setCurrentItem tells the listeners and zeroes the offset, so the remainder is stored
        // afterwards.
        setCurrentItem(pos);
        scrollingOffset = offset;
        invalidate();
    }

    private void justify() {
        int offset = scrollingOffset;
        if (offset == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int target;
        // More than half an item away, the wheel goes on to the next item in that direction;
        // otherwise it goes back. For example, with itemHeight 80, offset 50 gives target 30 and
        // offset -50 gives -30, while offset 30 gives -30.
        if (Math.abs(offset) > itemHeight / 2) {
            target = offset > 0 ? itemHeight - offset : -itemHeight - offset;
        } else {
            target = -offset;
        }
        lastScrollY = 0;
        // A 200 ms scroll run by the same runnable.
        scroller.startScroll(0, 0, 0, target, 200);
        postOnAnimation(scrolling);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            // Touches are still consumed when there are no items.
            return true;
        }
        // On a lift the detector returns true only for a fling, which justifies itself when it
        // ends. A plain drag release with no animation running snaps here.
        if (!gestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // By default each of the five rows is 40dp tall, so 200dp in all, unless the parent's spec
        // sets the height.
        int height = resolveSize(DimensionUtils.dp2px(40) * VISIBLE_ITEMS, heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        // The top of the middle row. For example, a height of 200 gives itemHeight 40 and
        // centerTop 80.
        int centerTop = (getHeight() - itemHeight) / 2;
        int count = getItemsCount();
        // Three rows are drawn on each side, one more than fit, so a row sliding in at the edge is
        // drawn while the offset moves it.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            // A cached view for this index is refilled; otherwise the adapter makes a new one.
            View item = viewAdapter.getItem(index, itemViews.get(index));
            itemViews.put(index, item);
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            // Row i's top is the middle row's top, plus i rows, plus the drag remainder.
            canvas.translate(0, centerTop + i * itemHeight + scrollingOffset);
            item.draw(canvas);
            canvas.restore();
        }
        // The two lines mark the top and bottom of the middle row, and do not move with the
        // offset.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }
}
