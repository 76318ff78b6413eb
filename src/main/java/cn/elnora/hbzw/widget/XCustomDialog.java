/*
 * A Dialog subclass with three modes chosen by showType: ALERT with one button, CONFIRM with two,
 * and PROMPT with two plus a text field. The constructor only stores the settings. The views are
 * built in onCreate, which runs when the dialog is first shown, and that is also where the unused
 * title, content and buttons are hidden. Clicks on either button hide the keyboard and dismiss,
 * after reporting an index, and in PROMPT mode the trimmed input, to the listener.
 */
package cn.elnora.hbzw.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.utils.KeyboardUtils;
import cn.elnora.hbzw.utils.ToastUtils;

/**
 * 自定义Dialog，分别在alert、confirm可输入的情况
 */

public class XCustomDialog extends Dialog implements View.OnClickListener {
    public static final int ALERT = 0;//提示
    public static final int CONFIRM = 1; //询问
    public static final int PROMPT = 2; //带输入框的dialog

    private String title;
    private String content;
    private String[] buttonLabels;
    /**
     * Expected to be ALERT, CONFIRM or PROMPT. Any other value skips all the mode-specific setup
     * in onCreate, and button 1 then gives the listener no call before dismissing.
     */
    private int showType = ALERT;
    private OnButtonClickListener onButtonClickListener;

    /**
     * Stays null until onCreate runs.
     */
    private EditText mEtInput;

    public XCustomDialog(Context context, String title, String content, String[] buttonLabels, int showType, OnButtonClickListener onButtonClickListener) {
        super(context, R.style.XCustomDialog);
        this.title = title;
        this.content = content;
        this.buttonLabels = buttonLabels;
        this.showType = showType;
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left button always reports index 0 whatever the mode. In ALERT mode it is
            // hidden, so only index 1 can arrive.
            case R.id.tv_dialog_btn0:
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClickBtn(0);
                }
                KeyboardUtils.hiddenInput(getContext(), v);
                dismiss();
                break;
            case R.id.tv_dialog_btn1:
                if (onButtonClickListener != null) {
                    if (ALERT == showType || CONFIRM == showType) {
                        onButtonClickListener.onClickBtn(1);
                    } else if (PROMPT == showType) {
                        String input = mEtInput.getText().toString().trim();
                        if (TextUtils.isEmpty(input)) {
                            ToastUtils.ToastShort("请输入内容");
                            return;
                        }
                        onButtonClickListener.onClickBtnWithInput(1, input);
                    }
                }
                KeyboardUtils.hiddenInput(getContext(), v);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_custom_dialog_layout);
        View dMain = findViewById(R.id.root);
        WindowManager windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        // Stays 0 if the window service is missing, which gives the root a width of 0.
        int width = 0;
        if (windowManager != null) {
            width = windowManager.getDefaultDisplay().getWidth();
        }
        ViewGroup.LayoutParams layoutParams = dMain.getLayoutParams();
        // Three fifths of the screen width, for example 648 px on a 1080 px wide display.
        layoutParams.width = width * 3 / 5;
        dMain.setLayoutParams(layoutParams);
        TextView mTvTitle = findViewById(R.id.dialog_title); // 标题
        TextView mTvContent = findViewById(R.id.dialog_content);//内容
        mEtInput = findViewById(R.id.dialog_input);
        TextView btn0 = findViewById(R.id.tv_dialog_btn0);//左边按钮
        btn0.setOnClickListener(this);
        TextView btn1 = findViewById(R.id.tv_dialog_btn1);//右边按钮
        btn1.setOnClickListener(this);
        View vDivLine = findViewById(R.id.dialog_line);//分割线
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        } else {
            mTvContent.setVisibility(View.GONE);
        }
        // In ALERT mode the single visible button is btn1, the right one, but it takes its label
        // from buttonLabels[0].
        if (ALERT == showType) {
            vDivLine.setVisibility(View.GONE);
            btn0.setVisibility(View.GONE);
            btn1.setBackgroundResource(R.drawable.bg_dialog_text_selector);
            btn1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // 判断按钮的名称字段是否为空
            if (buttonLabels != null && buttonLabels.length > 0) {
                String text = buttonLabels[0];
                if (!TextUtils.isEmpty(text)) {
                    btn1.setText(text);
                }
            }
        } else if (CONFIRM == showType || PROMPT == showType) {//询问, 带输入框
            if (buttonLabels != null && buttonLabels.length > 0) {
                String btnLabel0 = buttonLabels[0];
                // A one-element array labels only the left button, and the right button keeps its
                // layout text.
                String btnLabel1 = buttonLabels.length > 1 ? buttonLabels[1] : null;
                if (!TextUtils.isEmpty(btnLabel0)) {
                    btn0.setText(btnLabel0);
                }
                if (!TextUtils.isEmpty(btnLabel1)) {
                    btn1.setText(btnLabel1);
                }
            }
            if (PROMPT == showType) {
                mEtInput.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Needs onCreate to have run, that is, the dialog must have been shown, because mEtInput is
     * assigned there.
     */
    public void setPlaceholder(String text) {
        mEtInput.setHint(text);
    }

    public interface OnButtonClickListener {

        /**
         * 返回index
         */
        void onClickBtn(int index);

        /**
         * 返回index
         */
        void onClickBtnWithInput(int index, String input);

    }

}
