/*
 * Binds answer rows like the other questionnaire option lists, showing text1 and using text5 only
 * to pick the row background; this list has no check image to update.
 */
package cn.elnora.hbzw.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.QuestionnaireInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QuestionnaireWandRAdapter extends BaseQuickAdapter<QuestionnaireInfo, BaseViewHolder> {

    public QuestionnaireWandRAdapter(@LayoutRes int layoutResId, @Nullable List<QuestionnaireInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionnaireInfo item) {

        helper.setText(R.id.item_wanr_tv, item.getText1());
        // Exactly 1 picks the first colour; 0 or any other value picks the second.
        if (item.getText5() == 1) {
            helper.setBackgroundColor(R.id.iv_wanr, Color.parseColor("#FFEAEEFB"));
        } else {
            helper.setBackgroundColor(R.id.iv_wanr, Color.parseColor("#FFF5F6FA"));
        }

    }
}
