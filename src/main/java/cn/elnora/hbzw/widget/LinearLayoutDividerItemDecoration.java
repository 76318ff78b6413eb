package cn.elnora.hbzw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.elnora.hbzw.R;

/**
 * Draws the drawable after each child: below it in a vertical list, to its right otherwise. Both
 * getItemOffsets and onDraw are overridden, so super's divider is never used.
 */
public class LinearLayoutDividerItemDecoration extends DividerItemDecoration {
    /**
     * 0 and 1 match DividerItemDecoration.HORIZONTAL and VERTICAL, so the same int can be passed
     * to super. Any value other than 1 is handled as horizontal here.
     */
    private static final int HORIZONTAL_LIST = 0;
    private static final int VERTICAL_LIST = 1;

    private Drawable mDivider;

    private int mOrientation;

    // 最后一条是否要有分割线
    private boolean hasFooterDivider;

    /**
     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
     * LinearLayoutManager.
     *
     * @param context     Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be {@link #HORIZONTAL_LIST} or {@link
     *                    #VERTICAL_LIST}.
     */
    public LinearLayoutDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        this.mOrientation = orientation;
        // Default divider drawable; hasFooterDivider stays false.
        mDivider = context.getResources().getDrawable(R.drawable.base_divider_line);
    }

    /**
     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
     * LinearLayoutManager.
     *
     * @param context     Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be {@link #HORIZONTAL_LIST} or {@link
     *                    #VERTICAL_LIST}.
     * @param drawableId  定义分割线
     */
    public LinearLayoutDividerItemDecoration(Context context, int orientation, int drawableId) {
        super(context, orientation);
        this.mOrientation = orientation;
        mDivider = context.getResources().getDrawable(drawableId);
    }


    /**
     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
     * LinearLayoutManager.
     *
     * @param context          Current context, it will be used to access resources.
     * @param orientation      Divider orientation. Should be {@link #HORIZONTAL_LIST} or {@link
     *                         #VERTICAL_LIST}.
     * @param hasFooterDivider 最后一条是否要分割线
     */
    public LinearLayoutDividerItemDecoration(Context context, int orientation, boolean hasFooterDivider) {
        super(context, orientation);
        this.mOrientation = orientation;
        this.hasFooterDivider = hasFooterDivider;
        mDivider = context.getResources().getDrawable(R.drawable.base_divider_line);
    }

    /**
     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
     * LinearLayoutManager.
     *
     * @param context          Current context, it will be used to access resources.
     * @param orientation      Divider orientation. Should be {@link #HORIZONTAL_LIST} or {@link
     *                         #VERTICAL_LIST}.
     * @param hasFooterDivider 最后一条是否要分割线
     * @param drawableId       定义分割线
     */
    public LinearLayoutDividerItemDecoration(Context context, int orientation, int drawableId, boolean hasFooterDivider) {
        super(context, orientation);
        this.mOrientation = orientation;
        this.hasFooterDivider = hasFooterDivider;
        mDivider = context.getResources().getDrawable(drawableId);
    }


    /**
     * 获得item上下左右的偏移
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item gets this offset, the last one included, whatever hasFooterDivider is.
        if (mOrientation == VERTICAL_LIST) {  // 如果是纵向列表
            outRect.set(0,
                    0,
                    0,
                    mDivider.getIntrinsicHeight());
        } else {  // 如果是横向列表
            outRect.set(0,
                    0,
                    mDivider.getIntrinsicWidth(),
                    0);
        }
    }


    /**
     * 在未绘制每个项目之前，此方法将绘制
     *
     * @param c      去绘制的画笔
     * @param parent 即将被绘制的RecyclerView
     * @param state  RecyclerView的当前状态
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Drawn in onDraw, so dividers sit beneath the item views.
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }


    /**
     * 绘制列表控件分割线
     * horizontal LinearLayout
     *
     * @param c  画布
     * @param rv RecycleView控件
     */
    private void drawHorizontal(Canvas c, RecyclerView rv) {
        // The divider spans the padded height of the list.
        int top = rv.getPaddingTop();
        int bottom = rv.getHeight() - rv.getPaddingBottom();

        final int childCount = rv.getChildCount();

        // Every attached child gets a divider here, including the last; hasFooterDivider is not
        // consulted on this path.
        for (int i = 0; i < childCount; i++) {
            final View child = rv.getChildAt(i);

            final ViewGroup.MarginLayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just past the child's right margin and is as wide as the
            // drawable's intrinsic width.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }


    /**
     * 绘制列表控件分割线
     * Vertical LinearLayout
     *
     * @param c  画布
     * @param rv RecycleView控件
     */
    private void drawVertical(Canvas c, RecyclerView rv) {
        int left = rv.getPaddingLeft();
        int right = rv.getWidth() - rv.getPaddingRight();
        int childCount = rv.getChildCount();
        // getChildCount counts only attached children, so without footer the divider is skipped
        // for the child bound to the last adapter item, not for the last visible row.
        RecyclerView.Adapter adapter = rv.getAdapter();
        int lastPosition = adapter == null ? RecyclerView.NO_POSITION : adapter.getItemCount() - 1;

        for (int i = 0; i < childCount; i++) {

            final View child = rv.getChildAt(i);
            if (!hasFooterDivider && rv.getChildAdapterPosition(child) == lastPosition) {
                continue;
            }
            new RecyclerView(rv.getContext());


            final ViewGroup.MarginLayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
