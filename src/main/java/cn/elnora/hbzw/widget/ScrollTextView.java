/*
 * Carousel of plain titles in a ViewFlipper, built from a string array. It reuses the same
 * container layout as the notice strip. Each row shows the string in white with a visible arrow
 * tinted white. setData stores the array and rebuilds the rows.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.elnora.hbzw.R;

/**
 * 轮播切换的标题
 */

public class ScrollTextView extends LinearLayout{

    private Context mContext;
    private ViewFlipper viewFlipper;
    private String[] data;


    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initBasicView();
    }


    public void initBasicView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.notice_text_layout, this);
        viewFlipper = view.findViewById(R.id.viewFlipper);
    }

    public void initView(String[] data) {


        // An empty array returns early, keeping the rows already shown.
        if (data.length == 0) return;

        // Clears earlier rows so each call fully replaces the carousel.
        viewFlipper.removeAllViews();
        for (int i = 0; i < data.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.widget_scroll_text, null);
            ImageView ivArrow = view.findViewById(R.id.iv_arrow);
            ivArrow.setVisibility(VISIBLE);

            //设置箭头颜色
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
            // SRC_ATOP recolours only the arrow's opaque pixels, keeping its shape.
            ivArrow.setColorFilter(colorFilter);


            TextView tvTitle = view.findViewById(R.id.tv_notice_title);
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
            tvTitle.setText(data[i]);


            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );

            // Rows are added in array order, so flipper index i shows data[i].
            viewFlipper.addView(view, params);
        }
    }




    public void setData(String[] data) {
        // The array is kept in a field, though rows are built straight from the argument.
        this.data = data;
        initView(data);
    }

}
