/*
 * Builds a plain dialog in code, without a layout file: a vertical stack of title, message, detail
 * and one confirm button. Callers fill it through setTitleText, setContent and setConfirmButton
 * before showing it. The views are created once in the constructor, and later calls change only
 * their text, visibility and click handler.
 */
package android.ccb.llbt.ccbgovpaylibrary.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、信息、详情（为空时不显示）和一个确定按钮
 */
public class MessageDialog extends Dialog {

    private TextView titleText;
    private TextView messageText;
    private TextView detailText;
    private Button confirmButton;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels and truncated: at density 2.75 this is 44 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        titleText = new TextView(context);
        titleText.setTextSize(18);
        messageText = new TextView(context);
        detailText = new TextView(context);
        confirmButton = new Button(context);
        layout.addView(titleText);
        layout.addView(messageText);
        layout.addView(detailText);
        layout.addView(confirmButton);
        setContentView(layout);
        // Back presses and outside touches don't close it, and the confirm button doesn't dismiss
        // it either, so it stays up until code calls dismiss().
        setCancelable(false);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setContent(String message, String detail) {
        messageText.setText(message);
        detailText.setText(detail);
        // A null or empty detail hides the row with GONE, so it takes no space.
        detailText.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
    }

    public void setConfirmButton(String text, final OnConfirmListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
