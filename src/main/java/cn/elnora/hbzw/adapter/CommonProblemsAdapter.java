/*
 * Lists common questions with their answers and lets the user mark each one yes or no. Choices are
 * kept in a map keyed by the item's code, so they come back when a row scrolls away and is
 * rebound. The click handlers update the map and both icons, and tell an optional listener 1 for
 * yes and 2 for no.
 */
package cn.elnora.hbzw.adapter;

import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.CommonProblem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CommonProblemsAdapter extends BaseQuickAdapter<CommonProblem, BaseViewHolder> {

    /**
     * Optional; while it is null, choices are still recorded but no callback runs.
     */
    private OnAnswerSelectedListener listener;

    /**
     * Maps an item code to its answer, 1 for yes and 2 for no; no entry means unanswered. Items
     * that share a code share one answer.
     */
    private final Map<String, Integer> answers = new HashMap<String, Integer>();

    public CommonProblemsAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setListener(OnAnswerSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, CommonProblem item) {

        final String code = item.getCODE();
        helper.setText(R.id.tv_question, item.getQUESTION());
        helper.setText(R.id.tv_answer, item.getANSWER());
        final ImageView iv_Yes = helper.getView(R.id.iv_yes);
        View ll_yes_layout = helper.getView(R.id.ll_yes_layout);
        final ImageView iv_no = helper.getView(R.id.iv_no);
        View ll_no_layout = helper.getView(R.id.ll_no_layout);
        // Restores the selection from the map on every bind; an item with no entry clears both
        // icons.
        Integer chosen = answers.get(code);
        iv_Yes.setSelected(chosen != null && chosen == 1);
        iv_no.setSelected(chosen != null && chosen == 2);
        ll_yes_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener fires only when the choice changes to yes, so tapping yes again is
                // silent, while the map and icons are set either way.
                if (!iv_Yes.isSelected()) {
                    if (listener != null) {
                        listener.onAnswerSelected(code, 1);
                    }
                }
                answers.put(code, 1);
                iv_Yes.setSelected(true);
                iv_no.setSelected(false);
            }
        });

        ll_no_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for no: the callback runs only on a change, and the stored answer
                // becomes 2.
                if (!iv_no.isSelected()) {
                    if (listener != null) {
                        listener.onAnswerSelected(code, 2);
                    }
                }
                answers.put(code, 2);
                iv_no.setSelected(true);
                iv_Yes.setSelected(false);
            }
        });
    }

    /**
     * Callback that receives the item code and 1 for yes or 2 for no.
     */
    public interface OnAnswerSelectedListener {
        void onAnswerSelected(String CODE, int answer);
    }

}
