/*
 * A RecyclerView that is measured with an AT_MOST height limit far larger than any screen, so it
 * takes the full height its content asks for instead of the height its parent offers.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class XRecycleView extends RecyclerView {

    public XRecycleView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The top two bits of a MeasureSpec hold the mode, so the size is shifted right by two to
        // fit the 30 bits left.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,//值大小
                View.MeasureSpec.AT_MOST);//测量模式
        super.onMeasure(widthSpec, expandSpec);
    }

    public XRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
