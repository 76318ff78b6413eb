/*
 * Binds category names into grid cells and marks the two toggle rows, recognised only by their
 * text, with blue text and a visible arrow.
 */
package cn.elnora.hbzw.adapter;

import android.graphics.Color;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.SubjectCategory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 办事"主题分类"宫格，"展开分类"/"收起分类"为切换行
 */
public class SubjectCategoryAdapter extends BaseQuickAdapter<SubjectCategory, BaseViewHolder> {
    public SubjectCategoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubjectCategory item) {
        String name = item.getNAME();
        helper.setText(R.id.tv_category_name, name);
        if ("展开分类".equals(name) || "收起分类".equals(name)) {
            helper.setTextColor(R.id.tv_category_name, Color.parseColor("#3D75C5"));
            helper.setVisible(R.id.iv_arrow, true);
        } else {
            helper.setTextColor(R.id.tv_category_name, Color.parseColor("#606876"));
            helper.setVisible(R.id.iv_arrow, false);
        }
        // Ordinary rows get the up arrow as well, but it stays hidden; only "展开分类" points down.
        helper.setBackgroundRes(R.id.iv_arrow, "展开分类".equals(name) ? R.drawable.icon_guide_arrow_down : R.drawable.icon_guide_arrow_up);
    }
}
