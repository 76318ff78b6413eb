/*
 * Adds spacing to a RecyclerView whose layout manager must be a GridLayoutManager: horizontal gaps
 * between columns, none on the outer edges, and a top gap above every row except the first. The
 * color and paint are set up in the constructor, but onDraw adds nothing beyond super, so the gaps
 * show whatever lies behind the items.
 */
package cn.elnora.hbzw.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint;

    private int space;
    private int color;

    /**
     * Default space 1: halving gives 0, so there are no column gaps and only a 1 px top gap
     * between rows.
     */
    public GridDividerItemDecoration() {
        this(1);
    }

    public GridDividerItemDecoration(int space) {
        this(space, 0);
    }

    public GridDividerItemDecoration(int space, int color) {
        this.space = space;
        this.color = color;

        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast throws ClassCastException if the RecyclerView uses any other layout manager.
        GridLayoutManager mGridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        //记录总数
        int childCount = parent.getChildCount();
        //列数
        int spanCount = mGridLayoutManager.getSpanCount();

        // Each column gap is twice the halved space, shared between its two neighbours so that
        // every item loses the same width, and the outer edges get none. With space 10, the gap
        // is 10. With space 5, integer halving makes it 2 * 2 = 4.
        int space = this.space / 2;
        int position = parent.getChildAdapterPosition(view);
        int gap = space * 2;
        int column = position % spanCount;
        // Example with 3 columns and space 10 (gap 10): column 0 gets left 0 and right 7, column 1
        // gets 3 and 4, column 2 gets 6 and 0, so each gap between neighbours adds up to 10.
        int left = column * gap / spanCount;
        int right = gap - (column + 1) * gap / spanCount;
        // Positions below spanCount form the first row, which gets no top offset.
        if (position < spanCount) {
            //第一排
            int i = position % spanCount;
            if (i == 0) {
                outRect.set(0, 0, right, 0);
            } else if (i == spanCount - 1) { //最后一列
                outRect.set(left, 0, 0, 0);
            } else {
                outRect.set(left, 0, right, 0);
            }
        } else {
            int i = position % spanCount;
            if (i == 0) {
                // The top offset uses the full, unhalved space, so rows are separated by exactly
                // space pixels.
                outRect.set(0, this.space, right, 0);
            } else if (i == spanCount - 1) { //最后一列
                outRect.set(left, this.space, 0, 0);
            } else {
                outRect.set(left, this.space, right, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only calls super; nothing is painted in the gaps.
        super.onDraw(c, parent, state);

    }
}
