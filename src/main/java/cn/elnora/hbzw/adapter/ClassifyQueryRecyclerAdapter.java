/*
 * Binds classification query rows the same way as the area-district list: the item's district
 * text, and a background chosen by whether its flag equals "pitch".
 */
package cn.elnora.hbzw.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.ClassifyRecyclerInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClassifyQueryRecyclerAdapter extends BaseQuickAdapter<ClassifyRecyclerInfo, BaseViewHolder> {

    public ClassifyQueryRecyclerAdapter(@LayoutRes int layoutResId, @Nullable List<ClassifyRecyclerInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyRecyclerInfo item) {

        // Both branches set a colour, and the comparison is exact and case-sensitive, so any flag
        // other than "pitch" gets the second colour.
        if (item.getUncheck().equals("pitch")) {
            helper.setBackgroundColor(R.id.district_rl_item, Color.parseColor("#85ACEC"));
        } else {
            helper.setBackgroundColor(R.id.district_rl_item, Color.parseColor("#FFFFFF"));
        }
        helper.setText(R.id.district_item, item.getAreaDistrict());
        helper.getLayoutPosition();

    }
}
