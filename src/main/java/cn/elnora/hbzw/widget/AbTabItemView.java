package cn.elnora.hbzw.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.utils.DimensionUtils;

/**
 * One tab of AbBottomTabView: its text with an icon above it, and the tab's index.
 */
public class AbTabItemView extends LinearLayout {

    private final TextView textView;
    private int index;

    public AbTabItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablePadding(DimensionUtils.dp2px(2));
        int padding = DimensionUtils.dp2px(5);
        textView.setPadding(0, padding, 0, padding);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void init(int index, String text) {
        this.index = index;
        textView.setText(text);
    }

    public int getIndex() {
        return index;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTabTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * @param pixelSize the text size in pixels, as AbBottomTabView keeps it
     */
    public void setTabTextSize(int pixelSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
    }

    public void setTabBackgroundResource(int resid) {
        setBackgroundResource(resid);
    }

    /**
     * Bounds are set to each drawable's own size first, as setCompoundDrawables needs.
     */
    public void setTabCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        for (Drawable d : new Drawable[]{left, top, right, bottom}) {
            if (d != null) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
        }
        textView.setCompoundDrawables(left, top, right, bottom);
    }
}
