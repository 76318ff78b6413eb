/*
 * A navigation bar view built from an inflated layout. It turns clicks on back, close and more
 * into callbacks on one listener. refreshNavStyle picks one of three fixed sets of visible
 * children: logo with buttons, title with buttons, or back, title and logo. setNavTitle writes
 * both title views so the text is right in whichever style is visible.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;

public class XMoreCloseButton extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ImageView mIvBack;
    private ImageView mIvLogo1;
    private ImageView mIvLogo2;
    private View mLlHandleLayout;
    private TextView mTvTitle;
    private TextView mTvTitle2;
    private OnBtnClickListener onBtnClickListener;

    public XMoreCloseButton(Context context) {
        this(context, null);
    }

    public XMoreCloseButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMoreCloseButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor nothing is inflated, so every view field stays null there.
        if (isInEditMode()) { // 在编辑模式下，则不初始化
            return;
        }
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with this as the root attaches the children directly to this LinearLayout.
        View view = inflater.inflate(R.layout.widget_more_close, this);
        view.findViewById(R.id.iv_more).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        mIvBack = view.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvTitle2 = view.findViewById(R.id.tv_title2);
        mIvLogo1 = view.findViewById(R.id.iv_logo1);
        mIvLogo2 = view.findViewById(R.id.iv_logo2);
        mLlHandleLayout = view.findViewById(R.id.ll_handle_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and close both go to onClickClose, so the listener cannot tell which one was
            // tapped.
            case R.id.iv_back:
            case R.id.iv_close:
                if (onBtnClickListener != null) {
                    onBtnClickListener.onClickClose();
                }
                break;
            case R.id.iv_more:
                if (onBtnClickListener != null) {
                    onBtnClickListener.onClickMore();
                }
                break;
        }
    }

    /**
     * type must not be null, because a switch on a String calls its hashCode. Any value other than
     * "0", "1" or "2" leaves code at -1, and the current visibility is then kept as it is.
     */
    public void refreshNavStyle(String type) {
        int code = -1;
        switch (type) {
            case "0":
                code = 0;
                break;
            case "1":
                code = 1;
                break;
            case "2":
                code = 2;
                break;
        }
        switch (code) {
            // Style 0 shows logo 1 and the button group and hides back, both titles and logo 2.
            case 0://类型 0 显示LOGO和按钮
                mIvLogo1.setVisibility(View.VISIBLE);
                mLlHandleLayout.setVisibility(View.VISIBLE);
                mIvBack.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.GONE);
                mTvTitle2.setVisibility(View.GONE);
                mIvLogo2.setVisibility(View.GONE);
                break;
            case 1://类型 1 显示标题和按钮
                mIvLogo1.setVisibility(View.GONE);
                mLlHandleLayout.setVisibility(View.VISIBLE);
                mIvBack.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle2.setVisibility(View.GONE);
                mIvLogo2.setVisibility(View.GONE);
                break;
            // Style 2 hides the button group, so the more and close icons, which sit in that
            // group, cannot be tapped. Only back can reach onClickClose.
            case 2://类型 2 显示返回、标题和LOGO
                mIvLogo1.setVisibility(View.GONE);
                mLlHandleLayout.setVisibility(View.GONE);
                mIvBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.GONE);
                mTvTitle2.setVisibility(View.VISIBLE);
                mIvLogo2.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setNavTitle(String title) {
        mTvTitle.setText(title);
        mTvTitle2.setText(title);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.onBtnClickListener = listener;
    }

    public interface OnBtnClickListener {
        public void onClickClose();

        public void onClickMore();
    }

}
