/*
 * Builds an action sheet anchored to the bottom of the screen, wrapped around a plain Dialog:
 * tappable rows, an optional title and a cancel row. The private constructor, reached through
 * builder, inflates the layout and creates the dialog at once, so the chained setters can act on
 * the views and the dialog directly. The rows themselves are created only in show, which reads the
 * item list and the title flag at that moment, so setTitle and addSheetItems must be called before
 * show. Clicks go to one listener with the row index, or -1 for cancel, and dismissals are
 * forwarded to an optional listener.
 */
package cn.elnora.hbzw.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.SheetItem;

import java.util.List;

public class XBottomDialog {

    private Context context;
    private Dialog dialog;
    private TextView mTvTitle;
    private TextView mTvCancel;
    private ScrollView mSvContent;
    private LinearLayout mLlContainer;
    /**
     * Set by setTitle. It changes which background the first row gets.
     */
    private boolean isTitleShow = false;
    private Display display;
    private List<SheetItem> sheetItemList;
    private OnItemClickListener onItemClickListener;
    private DialogInterface.OnDismissListener onDismissListener;

    private XBottomDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        initView();
    }

    public static XBottomDialog builder(Context context) {
        return new XBottomDialog(context);
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_bottom_dialog, null);
        // The root view and the window are both sized to the full display width. The window is
        // pinned to the bottom-start corner with no offset, so the sheet spans the bottom edge.
        rootView.setMinimumWidth(display.getWidth());
        mSvContent = rootView.findViewById(R.id.sv_content);
        mLlContainer = rootView.findViewById(R.id.ll_container);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mTvCancel = rootView.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Cancel reports index -1 with a fixed label, whatever text setCancelText has
                    // put on the button.
                    onItemClickListener.onClickItem(-1, "取消");
                }
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = display.getWidth();
            layoutParams.x = 0;
            layoutParams.y = 0;
            window.setAttributes(layoutParams);
        }

        // This wrapper is installed once and reads the field when the dialog is dismissed, so a
        // listener set later through setOnDismissListener is still called.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });

    }

    private void setSheetItems() {
        // A null or empty list adds no rows and leaves the scroll view's height untouched.
        if (sheetItemList != null && sheetItemList.size() > 0) {
            int size = sheetItemList.size();
            int height = 0;
            for (int i = 0; i < size; i++) {
                final SheetItem sheetItem = sheetItemList.get(i);
                String name = sheetItem.getName();
                String  color= sheetItem.getColor();

                TextView textView = new TextView(context);
                textView.setText(name);
                textView.setTextSize(18);
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse. A
                // null or empty color falls back to the fixed default color.
                if (!TextUtils.isEmpty(color)){
                    textView.setTextColor(Color.parseColor(color));
                } else {
                    textView.setTextColor(Color.parseColor("#08A8FF"));
                }
                textView.setGravity(Gravity.CENTER);

                // With 3 rows and no title, rows 0, 1 and 2 get the top, middle and bottom
                // backgrounds. With a title, the first row gets middle instead. A lone row gets
                // bottom under a title and single otherwise.
                if (size == 1) {
                    if (isTitleShow) {
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
                    }
                } else {
                    if (i == 0) {
                        if (isTitleShow) {
                            textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                        } else {
                            textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
                        }
                    } else if (i < size - 1) {
                        textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else if (i == size - 1) {
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                }

                float scale = context.getResources().getDisplayMetrics().density;
                // Converts 45 dp to pixels, rounded to the nearest pixel. At density 2.0, 45*2+0.5
                // = 90.5, which truncates to 90 px.
                int itemHeight = (int) (45 * scale + 0.5f);
                height += itemHeight;
                textView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                // The index is copied into a final local so the anonymous listener can capture
                // this row's position.
                final int index = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClickItem(index, sheetItem.getName());
                        }
                        dialog.dismiss();
                    }
                });

                mLlContainer.addView(textView);
            }

            ViewGroup.LayoutParams layoutParams = mSvContent.getLayoutParams();
            // Caps the scroll area at half the display height. For example, 12 rows of 90 px sum
            // to 1080, which is above 960 on a 1920 px display, so the height becomes 960. Shorter
            // lists keep the layout's own height.
            if (height > display.getHeight() / 2) {
                layoutParams.height = display.getHeight() / 2;
            }
            mSvContent.setLayoutParams(layoutParams);
        }
    }


    public XBottomDialog addSheetItems(List<SheetItem> sheetItems) {
        this.sheetItemList = sheetItems;
        return this;
    }

    public XBottomDialog setCancelText(String cancel) {
        // Passing an empty color leaves the cancel text color unchanged.
        this.setCancelText(cancel, "");
        return this;
    }

    public XBottomDialog setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        return this;
    }

    public XBottomDialog setCanceledOnTouchOutside(boolean cancelable) {
        this.dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public XBottomDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public XBottomDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public XBottomDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.isTitleShow = true;
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
        return this;
    }

    public void show() {
        // The rows are built here, and each call appends them to the container.
        setSheetItems();
        dialog.show();
    }

    public XBottomDialog setCancelText(String cancel, String txcolor) {
        if (!TextUtils.isEmpty(cancel)) {
            mTvCancel.setText(cancel);
        }

        if (!TextUtils.isEmpty(txcolor)) {
            mTvCancel.setTextColor(Color.parseColor(txcolor));
        }
        return this;
    }

    public interface OnItemClickListener {
        /**
         * id is the zero-based row index, or -1 when cancel is tapped. text is the row's name.
         */
        void onClickItem(int id, String text);
    }
}
