/*
 * Shows a bottom sheet whose rows come from a list of SheetItem, with an optional title and a
 * cancel button. The builder inflates the layout and configures the dialog at once, so each setter
 * only stores a value or changes a view and returns this for chaining. Rows are bound only when
 * show() runs, so addSheetItems must be called before show(). A row tap goes to the item listener
 * and then closes the sheet. Any dismissal, by cancel, back or outside touch, reaches the dismiss
 * listener through one relay installed on the dialog.
 */
package cn.elnora.hbzw.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.adapter.ChooseDialogAdapter;
import cn.elnora.hbzw.model.SheetItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class XChooseDialog implements View.OnClickListener {
    /**
     * Must be able to supply the window service, since the constructor reads the default display
     * from it.
     */
    private Context context;//上下文
    private Dialog dialog;//显示的dialog
    /**
     * Read once in the constructor and used only to size the window to the full screen width.
     */
    private Display display;//获取屏幕尺寸
    private DialogInterface.OnDismissListener onDismissListener;
    private OnItemClickListener onItemClickListener;
    private RecyclerView mRvChooseList;
    private TextView mTvCancel;
    private TextView mTvTitle;
    /**
     * Stored by addSheetItems and read only when show() builds the adapter.
     */
    private List<SheetItem> sheetItemList;//条目列表

    private XChooseDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        initView();
    }

    /**
     * Builds the dialog and all its views right away, so the setters below can write to views that
     * already exist.
     */
    public static XChooseDialog builder(Context context) {
        return new XChooseDialog(context);
    }

    private void initView() {
        // Inflated with a null parent because the dialog supplies its own root through
        // setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_choose_dialog, null);
        mTvTitle = view.findViewById(R.id.tv_title);
        mRvChooseList = view.findViewById(R.id.rv_choose_list);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // The window is full screen width, wraps its content height and has gravity BOTTOM with
        // zero offsets, so the sheet sits along the lower edge.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(display.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
        // Installed once here so a listener set later with setOnDismissListener is still called.
        // The field is read when the dismiss happens, not when this relay is made.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });
    }

    /**
     * Makes a fresh adapter on every call. A null or empty list leaves the RecyclerView as it was,
     * so the sheet shows only the title and cancel button.
     */
    private void setSheetItems() {
        if (null != sheetItemList && sheetItemList.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRvChooseList.setLayoutManager(layoutManager);
            BaseQuickAdapter<SheetItem, BaseViewHolder> chooseDialogAdapter = new ChooseDialogAdapter(R.layout.item_choose_dialog, sheetItemList);
            mRvChooseList.setAdapter(chooseDialogAdapter);
            chooseDialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SheetItem chooseItem = (SheetItem) adapter.getItem(position);
                    // The sheet closes after a row tap only when an item listener is set. With no
                    // listener, a tap does nothing and the sheet stays open.
                    if (onItemClickListener != null) {
                        onItemClickListener.onClickItem(chooseItem, position);
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * The list is kept as passed, not copied, so changes made to it before show() appear in the
     * rows.
     */
    public XChooseDialog addSheetItems(List<SheetItem> sheetItems) {
        this.sheetItemList = sheetItems;
        return this;
    }

    /**
     * Only the cancel view is given this listener, so any click here closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    public XChooseDialog setCancelText(String cancelText) {
        // Passing an empty color leaves the current text color unchanged.
        return setCancelText(cancelText, "");
    }

    public XChooseDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public XChooseDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public XChooseDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public XChooseDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public XChooseDialog setTitle(String title) {
        return setTitle(title, "");
    }

    /**
     * Skipped while the sheet is already visible, so the rows are not rebuilt under an open sheet.
     */
    public void show() {
        if (!dialog.isShowing()) {
            setSheetItems();
            dialog.show();
        }
    }

    /**
     * An empty text keeps the layout's default label. A non-empty color must be a string that
     * Color.parseColor accepts, such as "#333333", or parsing throws.
     */
    public XChooseDialog setCancelText(String cancelText, String color) {
        if (!TextUtils.isEmpty(cancelText)) {
            mTvCancel.setText(cancelText);
        }
        if (!TextUtils.isEmpty(color)) {
            mTvCancel.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * Works like setCancelText: empty values leave the title text or color as they were.
     */
    public XChooseDialog setTitle(String text, String color) {
        if (!TextUtils.isEmpty(text)) {
            mTvTitle.setText(text);
        }
        if (!TextUtils.isEmpty(color)) {
            mTvTitle.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    public interface OnItemClickListener {
        public void onClickItem(SheetItem item, int position);
    }

}
