/*
 * Binds the student options list, filling each row's single text view with the item's text1, using
 * the row layout id passed to the constructor and a data list marked nullable.
 */
package cn.elnora.hbzw.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.QuestionnaireInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QuestionnaireStudentAdapter extends BaseQuickAdapter<QuestionnaireInfo, BaseViewHolder> {

    public QuestionnaireStudentAdapter(@LayoutRes int layoutResId, @Nullable List<QuestionnaireInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionnaireInfo item) {

        helper.setText(R.id.item_qsd_tv, item.getText1());
    }
}
