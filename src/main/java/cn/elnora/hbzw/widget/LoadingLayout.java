/*
 * Stacks three inflated state layouts (error/state, loading, empty) in front of the content
 * declared in XML, and shows one group at a time by toggling child visibility. The constructor
 * inflates them before the XML children are added, so they sit at indices 0, 1 and 2 and content
 * starts at index 3. Each show method depends on this index order. The listener, text and image
 * setters look views up by id anywhere in the tree.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elnora.hbzw.R;

/**
 * 子View依次为 statusView ,LoadView , EmptyView , ContentView
 */

public class LoadingLayout extends FrameLayout {


    /**
     * Layout resource ids read from attributes, with built-in layouts as defaults.
     */
    private int mStateView;
    private int mLoadingView;
    private int mEmptyView;


    public LoadingLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadingLayout, 0, 0);
        try {
            // Styleable indices 2, 1 and 0 feed state, loading and empty; if an attribute is
            // absent, the default layout is used.
            mStateView = a.getResourceId(2, R.layout.state_layout);
            mLoadingView = a.getResourceId(1, R.layout.loading_layout);
            mEmptyView = a.getResourceId(0, R.layout.empty_layout);

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflation order fixes child indices 0, 1 and 2, which the show methods hard-code;
            // attachToRoot adds each as a child at once.
            inflater.inflate(mStateView, this, true);
            inflater.inflate(mLoadingView, this, true);
            inflater.inflate(mEmptyView, this, true);
        } finally {
            // Recycled in finally so the TypedArray is released even if inflation throws.
            a.recycle();
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Hides every child but the last. With the three state layouts plus one content child,
        // only the content shows; with two content children (5 total), indices 0 to 3 are hidden
        // and only index 4 stays visible.
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }


    /**
     * 设置 空布局 监听
     *
     * @param emptyClickListener emptyClickListener
     */
    public void setEmptyClickListener(OnClickListener emptyClickListener) {

        if (emptyClickListener != null) {
            // A null listener is ignored, so any earlier listener stays in place.
            findViewById(R.id.empty_view).setOnClickListener(emptyClickListener);
        }
    }

    /**
     * 设置 异常状态布局监听
     *
     * @param stateClickListener stateClickListener
     */
    public void setStateClickListener(OnClickListener stateClickListener) {

        if (stateClickListener != null) {
            // Same null rule as the empty-view setter.
            findViewById(R.id.state_view).setOnClickListener(stateClickListener);
        }
    }

    /**
     * 设置 view_id 的图片
     *
     * @param viewId  view_id
     * @param drawRes 要设置的图片
     */
    public void setViewImage(int viewId, int drawRes) {

        ((ImageView) findViewById(viewId)).setImageResource(drawRes);
    }

    /**
     * 设置 view_id 的监听
     *
     * @param clickListener clickListener
     */
    public void setViewOncClickListener(int viewId, OnClickListener clickListener) {

        // Unlike the other listener setters this has no null check, so passing null clears the
        // view's listener.
        findViewById(viewId).setOnClickListener(clickListener);
    }

    /**
     * 设置 view_id 的文本
     *
     * @param txt 文本
     */
    public void setViewText(int viewId, String txt) {

        ((TextView) findViewById(viewId)).setText(txt);
    }


    /**
     * 显示正常Content
     */
    public void showContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Index 3 and above is content; every content child is shown and the three state
            // layouts are hidden.
            if (i > 2) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * 显示加载Loading
     */
    public void showLoadingView() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Index 1 is the loading layout inflated second in the constructor.
            if (i == 1) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * 显示加载Loading
     *
     * @param loadTxt loadTxt
     */
    public void showLoadingView(@NonNull String loadTxt) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // The tip text is looked up only inside the loading child, then set.
            if (i == 1) {
                view.setVisibility(VISIBLE);
                ((TextView) view.findViewById(R.id.tv_loading_tips)).setText(loadTxt);
            } else {
                view.setVisibility(GONE);
            }
        }
    }


    /**
     * 显示状态StateView
     */
    public void showStateView() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Index 0 is the state layout inflated first.
            if (i == 0) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }


    /**
     * 显示状态StateView
     *
     * @param txt 显示txt
     */
    public void showStateView(@NonNull String txt) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // The text view is searched only within the state child.
            if (i == 0) {
                view.setVisibility(VISIBLE);
                ((TextView) view.findViewById(R.id.load_state_tv)).setText(txt);
            } else {
                view.setVisibility(GONE);
            }
        }
    }


    /**
     * 显示空EmptyView
     */
    public void showEmptyView() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Index 2 is the empty layout inflated third.
            if (i == 2) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }


    /**
     * 显示空EmptyView
     *
     * @param txt 显示txt
     */
    public void showEmptyView(@NonNull String txt) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Only the empty child's text view is updated.
            if (i == 2) {
                view.setVisibility(VISIBLE);
                ((TextView) view.findViewById(R.id.empty_text)).setText(txt);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * 显示状态StateView
     *
     * @param imgSrc 显示的图片
     * @param txt    显示txt
     */
    public void showStateView(@DrawableRes int imgSrc, @NonNull String txt) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Sets both image and text in the state child before it is shown.
            if (i == 0) {
                view.setVisibility(VISIBLE);
                ((ImageView) view.findViewById(R.id.load_state_img)).setImageResource(imgSrc);
                ((TextView) view.findViewById(R.id.load_state_tv)).setText(txt);
            } else {
                view.setVisibility(GONE);
            }
        }
    }


}
