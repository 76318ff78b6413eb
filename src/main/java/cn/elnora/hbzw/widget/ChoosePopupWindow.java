/*
 * Shows a full-width dialog pinned to the bottom of the screen that lets the user pick one entry
 * from a list described by a ChooseParams, and reports the result as a string through
 * OnItemClickListener. The static builder inflates the views and sets up the dialog once; callers
 * then chain setData, the listener setters and the cancel options, and finally call show. setData
 * picks one of two layouts: a vertical single-column list capped at a third of the screen height,
 * or a three-column grid with an optional "all" entry. The result is the clicked item as JSON, an
 * empty string for the "all" entry or a null item, or "-1" when the dialog closes any other way.
 * The selectItem flag, shared by the click handlers and the dismiss listener, tells these cases
 * apart.
 */
package cn.elnora.hbzw.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.adapter.ChoosePopupWindowAdapter;
import cn.elnora.hbzw.model.ChooseParams;
import cn.elnora.hbzw.utils.GsonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ChoosePopupWindow {
    /**
     * Used to inflate the layout, read resources and build the layout managers.
     */
    private Context context;
    /**
     * Default display: its width sizes the dialog window and its height caps the single-row list.
     */
    private Display display;

    private TextView mTvTitle;
    private RecyclerView mRvChooseSingleRow;
    private View mRlMultiLayout;
    private TextView mTvAll;
    private RecyclerView mRvChooseMultiRow;

    /**
     * Created once in initView and reused for every showing; each setData call installs fresh
     * adapters and handlers into the same views.
     */
    private Dialog dialog;

    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Item and "all" clicks only act when this is set; without it a click neither reports nor
     * dismisses.
     */
    private OnItemClickListener onItemClickListener;

    //选择的是否是item
    private boolean selectItem;

    /**
     * Instances come only from builder. The display is read before initView because initView sizes
     * the window from its width.
     */
    private ChoosePopupWindow(Context context) {
        this.context = context;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        initView();
    }

    public static ChoosePopupWindow builder(Context context) {
        return new ChoosePopupWindow(context);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_choose_popup, null);

        mTvTitle = view.findViewById(R.id.tv_title);
        mRvChooseSingleRow = view.findViewById(R.id.rv_choose_single_row);
        mRlMultiLayout = view.findViewById(R.id.rl_multi_layout);
        mRlMultiLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        mTvAll = view.findViewById(R.id.tv_all);
        mRvChooseMultiRow = view.findViewById(R.id.rv_choose_multi_row);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        if (window != null) {
            // Width is the full display width and height wraps the content; bottom gravity with
            // zero offsets pins the dialog to the bottom edge.
            window.setLayout(display.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }

        //dialog消失的监听
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //回调dialog消失
                if (onDismissListener != null) {
                    // The dismiss callback runs before the item listener's "-1" callback.
                    onDismissListener.onDismiss(dialog);
                }
                //选择的是否是item
                if (onItemClickListener != null) {
                    // Item and "all" clicks set selectItem before dismissing, so "-1" is sent only
                    // for other dismissals. The flag is cleared on each dismissal, so later
                    // showings of this instance report their own outcome.
                    if (!selectItem) {
                        //点击别的地方消失,回调-1,表示没有item被选中
                        onItemClickListener.onClickItem("-1");
                    }
                }
                selectItem = false;
            }
        });
    }

    public ChoosePopupWindow setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);

        return this;
    }

    /**
     * When true, a touch outside dismisses the dialog, which then reports "-1" through the dismiss
     * listener.
     */
    public ChoosePopupWindow setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        return this;
    }

    /**
     * Call before show. Null params leave the views untouched. A titleLocation other than "left",
     * "center" or "right" keeps the title's current gravity.
     */
    public ChoosePopupWindow setData(ChooseParams chooseParams) {
        if (chooseParams != null) {
            //标题
            String title = chooseParams.getTitle();
            mTvTitle.setText(title);
            //标题位置
            String titleLocation = chooseParams.getTitleLocation();
            //左右居中
            if ("left".equals(titleLocation)) {
                mTvTitle.setGravity(Gravity.START);
                mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
            } else if ("center".equals(titleLocation)) {
                mTvTitle.setGravity(Gravity.CENTER);
            } else if ("right".equals(titleLocation)) {
                mTvTitle.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            }

            //判断选项是单行还是多行的
            String type = chooseParams.getType();
            // Any other type, including null, takes the grid branch.
            if ("singleRows".equals(type)) {
                mRlMultiLayout.setVisibility(View.VISIBLE);
                /*布局*/
                mRlMultiLayout.setVisibility(View.GONE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRvChooseSingleRow.setLayoutManager(linearLayoutManager);
                // The adapter gets the whole params plus the row layout to use.
                ChoosePopupWindowAdapter choosePopupWindowAdapter = new ChoosePopupWindowAdapter(chooseParams, R.layout.item_choose_single_row);
                mRvChooseSingleRow.setAdapter(choosePopupWindowAdapter);
                //数据
                choosePopupWindowAdapter.setNewData(chooseParams.getListData());
                choosePopupWindowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Object dependencyInfo = adapter.getItem(position);

                        if (onItemClickListener != null) {
                            //回调选择的项
                            selectItem = true;
                            // A null item reports "", the same value the "all" entry sends.
                            onItemClickListener.onClickItem(dependencyInfo == null ? "" : GsonUtils.toJson(dependencyInfo));

                            //消失
                            dialog.dismiss();
                        }
                    }
                });
                // The list's height is known only after layout, so it is measured in a
                // global-layout callback that removes itself first, so the resize below does not
                // trigger it again.
                mRvChooseSingleRow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int mRvHeight = mRvChooseSingleRow.getHeight();
                        mRvChooseSingleRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        ViewGroup.LayoutParams layoutParams = mRvChooseSingleRow.getLayoutParams();
                        // Example: a display height of 1920 gives a cap of 640, so a list measured
                        // at 900 px is shrunk to 640 and scrolls, while a 400 px list keeps its
                        // height.
                        if (mRvHeight > (display.getHeight() / 3)) {
                            layoutParams.height = display.getHeight() / 3;
                        }
                        mRvChooseSingleRow.setLayoutParams(layoutParams);
                    }
                });
            } else {
                /*布局*/
                mRvChooseSingleRow.setVisibility(View.GONE);
                mRlMultiLayout.setVisibility(View.VISIBLE);
                //是否有全部
                String hasAll = chooseParams.getHasAll();
                // Only the exact string "yes" shows the "all" entry; anything else, null included,
                // hides it.
                if ("yes".equals(hasAll)) {
                    //有全部,点击后回调"",表示全部,没有item被选中
                    mTvAll.setVisibility(View.VISIBLE);
                    mTvAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                //回调选择的项
                                selectItem = true;
                                onItemClickListener.onClickItem("");

                                //消失
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    mTvAll.setVisibility(View.GONE);
                }

                //选项
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRvChooseMultiRow.setLayoutManager(gridLayoutManager);
                ChoosePopupWindowAdapter choosePopupWindowAdapter = new ChoosePopupWindowAdapter(chooseParams, R.layout.item_choose_multi_row);
                mRvChooseMultiRow.setAdapter(choosePopupWindowAdapter);
                //数据
                choosePopupWindowAdapter.setNewData(chooseParams.getListData());
                choosePopupWindowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Object dependencyInfo = adapter.getItem(position);

                        if (onItemClickListener != null) {
                            //回调选择的项
                            selectItem = true;
                            // The flag is set before dismiss so the dismiss listener skips the
                            // "-1" callback.
                            onItemClickListener.onClickItem(dependencyInfo == null ? "" : GsonUtils.toJson(dependencyInfo));

                            //消失
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
        return this;
    }

    /**
     * Called on every dismissal, whether from a selection or not.
     */
    public ChoosePopupWindow setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;

        return this;
    }

    public ChoosePopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

        return this;
    }

    public void show() {
        // Guarded so repeated calls while the dialog is visible do nothing.
        if (!dialog.isShowing()) {
            //显示
            dialog.show();
        }
    }

    /*选择的item*/
    public interface OnItemClickListener {
        /**
         * selectData is the item's JSON, "" for the "all" entry or a null item, or "-1" when
         * nothing was chosen.
         */
        void onClickItem(String selectData);
    }
}
