/*
 * Rotating notice strip: setData builds one ViewFlipper row per NoticeBean, with a type label
 * styled by type 1, 2 or 3 and a title. Clicking a title reports the bean at the flipper's
 * displayed index. This only works because rows are added in list order, which keeps flipper
 * children and the stored list aligned index for index.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.NoticeBean;

import java.util.List;

public class NoticeTextView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ViewFlipper viewFlipper;
    private List<NoticeBean> data;
    private OnNoticeViewClickListener listener;


    public NoticeTextView(Context context) {
        this(context, null);
    }

    public NoticeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initBasicView();
    }


    public void initBasicView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.notice_text_layout, this);
        viewFlipper = view.findViewById(R.id.viewFlipper);
    }

    /**
     * A null or empty list leaves the existing rows and stored data untouched.
     */
    public void initView(List<NoticeBean> data) {


        if (data != null && data.size() != 0) {
            // Old rows are cleared so repeated calls replace rows instead of appending.
            viewFlipper.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                // Inflated without a parent; layout params are supplied when the row is added to
                // the flipper.
                View view = LayoutInflater.from(mContext).inflate(R.layout.notice_text, null);
                TextView tvType = view.findViewById(R.id.tv_notice_type);
                TextView tvTitle = view.findViewById(R.id.tv_notice_title);

                // Types other than 1, 2 or 3 leave the label as the layout defines it.
                if (data.get(i).getType() == 1) {
                    tvType.setText("专题");
                    tvType.setTextColor(Color.parseColor("#FF9400"));
                    tvType.setBackgroundResource(R.drawable.bg_shape_dissertation);
                } else if (data.get(i).getType() == 2) {
                    tvType.setText("政务");
                    tvType.setTextColor(Color.parseColor("#489BF7"));
                    tvType.setBackgroundResource(R.drawable.bg_shape_government_affair);
                } else if (data.get(i).getType() == 3) {
                    tvType.setText("公告");
                    tvType.setTextColor(Color.parseColor("#53C9B6"));
                    tvType.setBackgroundResource(R.drawable.bg_shape_notice);
                }

                tvTitle.setText(data.get(i).getTitle());
                // All titles share one handler, which uses the displayed child rather than the
                // clicked view.
                tvTitle.setOnClickListener(this);

                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                );

                viewFlipper.addView(view, params);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The displayed child index is used as the index into data, which setData stores.
            listener.onNoticeClick(data.get(viewFlipper.getDisplayedChild()));
        }
    }

    /**
     * Receives the bean behind the row on screen when a title is clicked.
     */
    public interface OnNoticeViewClickListener {
        void onNoticeClick(NoticeBean noticeBean);
    }


    public void setData(List<NoticeBean> data) {
        // Stored only when it rebuilds the views, so click lookups use the same list the views were made from.
        if (data != null && data.size() != 0) {
            this.data = data;
        }
        initView(data);
    }

    public void setOnNoticeClickListener(OnNoticeViewClickListener listener) {
        this.listener = listener;
    }
}
