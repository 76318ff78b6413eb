/*
 * Two-tab selector whose only tab state is the selected flag on the two text views. A click on the
 * unselected tab flips both flags and reports position 0 or 1 to the listener. It then slides an
 * indicator image from one tab toward the other. The moving indicator is hidden and the other is
 * shown when the animation ends.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;

public class LoginTabLayout extends LinearLayout implements View.OnClickListener {


    private TextView mTvNaturalPerson;
    private View mDividerLine;
    private TextView mTvLegalPerson;
    private ImageView mIvTab0;
    private ImageView mIvTab1;
    /**
     * Single receiver for tab changes; may stay null, and calls are skipped then.
     */
    private onTabClickListener onTabClickListener;
    private Context mContext;

    public LoginTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoginTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }


    private void initView() {
        // Inflating with this as root attaches the layout, so the returned view is this layout and
        // ids resolve inside it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_login_tab_layout, this);
        mTvNaturalPerson = view.findViewById(R.id.tv_natural_person);
        // Tab 0 (tv_natural_person) starts selected and tab 1 unselected.
        mTvNaturalPerson.setSelected(true);
        mTvNaturalPerson.setOnClickListener(this);
        mDividerLine = view.findViewById(R.id.divider_line);

        mTvLegalPerson = view.findViewById(R.id.tv_legal_person);
        mTvLegalPerson.setSelected(false);
        mTvLegalPerson.setOnClickListener(this);
        mIvTab0 = view.findViewById(R.id.iv_tab0);
        mIvTab1 = view.findViewById(R.id.iv_tab1);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_legal_person:
                // Clicking the already-selected tab does nothing: no callback and no animation.
                if (!mTvLegalPerson.isSelected()) {
                    mTvNaturalPerson.setSelected(false);
                    mTvLegalPerson.setSelected(true);

                    // The listener hears position 1 before the animation starts.
                    if (onTabClickListener != null) {
                        onTabClickListener.onClickTab(1);
                    }
                    startTabAnim();
                }
                break;
            case R.id.tv_natural_person:
                if (!mTvNaturalPerson.isSelected()) {
                    mTvNaturalPerson.setSelected(true);
                    mTvLegalPerson.setSelected(false);

                    // Position 0 goes with tv_natural_person.
                    if (onTabClickListener != null) {
                        onTabClickListener.onClickTab(0);
                    }
                    startTabAnim();
                }
                break;
        }

    }

    /**
     * Reads the new selection to choose the direction, so it must run after the flags are flipped.
     */
    private void startTabAnim() {
        int[] location = new int[2];
        mTvNaturalPerson.getLocationInWindow(location);
        int position0X = location[0];

        int[] locationLegalPerson = new int[2];
        mTvLegalPerson.getLocationInWindow(locationLegalPerson);
        // Distance = tab1 x - tab0 x - divider width - half indicator width (integer halving).
        // Example: 100, 500, divider 2, indicator 40 gives 500 - 100 - 2 - 20 = 378.
        float slideDistance = locationLegalPerson[0] - position0X - mDividerLine.getMeasuredWidth() - mIvTab0.getMeasuredWidth() / 2;

        //选中自然人
        if (mTvNaturalPerson.isSelected()) {

            // Moves iv_tab1 left by the full distance over 500 ms.
            TranslateAnimation anim1 = new TranslateAnimation(0f, -slideDistance, 0f, 0f);

            anim1.setDuration(500);//设置动画持续时间
            mIvTab1.startAnimation(anim1);
            mIvTab1.setVisibility(INVISIBLE);

            anim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // iv_tab0 becomes visible only when the slide ends.
                    mIvTab0.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

        //选中法人
        if (mTvLegalPerson.isSelected()) {

            // The mirror case: iv_tab0 slides right and iv_tab1 appears at the end.
            TranslateAnimation anim1 = new TranslateAnimation(0f, slideDistance, 0f, 0f);

            anim1.setDuration(500);//设置动画持续时间
            mIvTab0.startAnimation(anim1);
            mIvTab0.setVisibility(INVISIBLE);

            anim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvTab1.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }


    public void setOnTabClickListener(onTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Position 0 is tv_natural_person and 1 is tv_legal_person.
     */
    public interface onTabClickListener {
        void onClickTab(int position);
    }
}
