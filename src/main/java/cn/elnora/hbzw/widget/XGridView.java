/*
 * A GridView that is measured with an AT_MOST height limit far larger than any screen, so it
 * reports the full height of all its rows instead of the height it is offered.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class XGridView extends GridView{
    public XGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the size has to fit in the
        // remaining 30 bits. Shifting right by two keeps it inside that range.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, //值大小
                View.MeasureSpec.AT_MOST);//测量模式
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    public XGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
