/*
 * Binds selectable answer rows: each shows text1, and the int field text5 drives both the row
 * background and the selected state of the row's check image.
 */
package cn.elnora.hbzw.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.QuestionnaireInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QuestionnaireElseRAdapter extends BaseQuickAdapter<QuestionnaireInfo, BaseViewHolder> {

    public QuestionnaireElseRAdapter(@LayoutRes int layoutResId, @Nullable List<QuestionnaireInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionnaireInfo item) {

        helper.setText(R.id.item_wanr_tv, item.getText1());
        // The first background colour is used only when text5 is exactly 1.
        if (item.getText5() == 1) {
            helper.setBackgroundColor(R.id.iv_wanr, Color.parseColor("#FFEAEEFB"));
        } else {
            helper.setBackgroundColor(R.id.iv_wanr, Color.parseColor("#FFF5F6FA"));
        }

        ImageView iv = helper.getView(R.id.item_wanr_img);
        // The image is selected for any non-zero text5, so a value of 2 gives the second
        // background but a selected image.
        if (item.getText5()==0){
            iv.setSelected(false);
        }else {
            iv.setSelected(true);
        }

    }
}
