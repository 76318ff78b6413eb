/*
 * Binds the questionnaire's role choices: each row shows two text lines from its QuestionnaireInfo
 * and an icon chosen by the row's place in the list, not by its content, so reordering the data
 * changes which icon each item shows.
 */
package cn.elnora.hbzw.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.QuestionnaireInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QuestionnaireAdapter extends BaseQuickAdapter<QuestionnaireInfo, BaseViewHolder> {

    public QuestionnaireAdapter(@LayoutRes int layoutResId, @Nullable List<QuestionnaireInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionnaireInfo item) {

        // helper.getLayoutPosition() picks the icon: 0 gives student, 1 working, 2 retired, and anything else the
        // fallback. The icon does not depend on the row's text, so data order decides it.
        if (helper.getLayoutPosition() == 0) {
            helper.setImageResource(R.id.item_qusetionnaire_img, R.drawable.icon_item_student);
        } else if (helper.getLayoutPosition() == 1) {
            helper.setImageResource(R.id.item_qusetionnaire_img, R.drawable.icon_item_working);
        } else if (helper.getLayoutPosition() == 2) {
            helper.setImageResource(R.id.item_qusetionnaire_img, R.drawable.icon_item_retire);
        } else {
            helper.setImageResource(R.id.item_qusetionnaire_img, R.drawable.icon_item_else);
        }

        // Both text lines, from text1 and text2, are set on every bind, so reused rows show only
        // the current item's text.
        helper.setText(R.id.item_qusetionnaire_tv, item.getText1());
        helper.setText(R.id.item_qusetionnaire_tv_two, item.getText2());
    }
}
