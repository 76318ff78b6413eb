/*
 * A LinearLayout that inflates its own children and switches between a load-failed panel with a
 * retry button and one of two loading images. The starting state and a tag come from XML
 * attributes. The tag picks which loading image is shown and is passed back to the retry listener,
 * so a single listener can tell several instances apart. setStateLayout can be called again at any
 * time to switch state.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.elnora.hbzw.R;

public class ClassifyStateLayout extends LinearLayout implements View.OnClickListener {

    /**
     * These are the only two values setStateLayout acts on; any other value changes nothing.
     */
    public static final int LOADING = 0;
    public static final int LOAD_FAILED = 1;

    private Context context;

    /**
     * Read only at construction; it stays 0 (LOADING) when no attributes are given.
     */
    private int state;
    /**
     * Null when the attribute is absent; a null tag shows neither loading image.
     */
    private String tag;

    private View mLlLoadFailedLayout;
    private View mIvSubjectLoading;
    private View mIvDeptLoading;

    public ClassifyStateLayout(Context context) {
        this(context, null);
    }

    public ClassifyStateLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassifyStateLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClassifyStateLayout);
            if (typedArray != null) {
                // Both values are read by their index within the ClassifyStateLayout styleable, 0
                // and 1, so their order there must match.
                state = typedArray.getInt(0, 0);
                tag = typedArray.getString(1);

                typedArray.recycle();
            }
        }

        init();
    }

    private void init() {
        // Inflating with this layout as the root attaches the children directly to it, and the
        // returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_classify_state_layout, this);
        mLlLoadFailedLayout = view.findViewById(R.id.ll_load_failed_layout);
        view.findViewById(R.id.tv_retry).setOnClickListener(this);
        mIvSubjectLoading = view.findViewById(R.id.iv_subject_loading);
        mIvDeptLoading = view.findViewById(R.id.iv_dept_loading);

        // Must follow the view lookups above, because setStateLayout uses them.
        setStateLayout(state);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a retry tap does nothing.
        if (onRetryClickListener != null) {
            onRetryClickListener.onClickRetry(tag);
        }
    }

    private onRetryClickListener onRetryClickListener;

    public interface onRetryClickListener {
        void onClickRetry(String tag);
    }

    public void setOnRetryClickListener(onRetryClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void setStateLayout(int state) {
        if (state == LOADING) {
            mLlLoadFailedLayout.setVisibility(GONE);
            // Tags "0" and "2" both show the subject image and "1" shows the dept image; any other
            // tag hides only the failed panel and leaves both images as they were.
            if ("0".equals(tag)) {
                mIvSubjectLoading.setVisibility(VISIBLE);
                mIvDeptLoading.setVisibility(GONE);
            } else if ("1".equals(tag)) {
                mIvSubjectLoading.setVisibility(GONE);
                mIvDeptLoading.setVisibility(VISIBLE);
            } else if ("2".equals(tag)) {
                mIvSubjectLoading.setVisibility(VISIBLE);
                mIvDeptLoading.setVisibility(GONE);
            }
        } else if (state == LOAD_FAILED) {
            // The failed state hides both loading images whatever the tag is.
            mLlLoadFailedLayout.setVisibility(VISIBLE);
            mIvSubjectLoading.setVisibility(GONE);
            mIvDeptLoading.setVisibility(GONE);
        }
    }
}
