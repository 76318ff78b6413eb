/*
 * Renders department category chips, where two special labels act as an expand/collapse toggle:
 * they get one text colour and a visible arrow, while ordinary category names get another colour
 * and no arrow.
 */
package cn.elnora.hbzw.adapter;

import android.graphics.Color;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.DeptSectionInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DeptCategoryAdapter extends BaseQuickAdapter<DeptSectionInfo, BaseViewHolder> {
    public DeptCategoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptSectionInfo item) {
        String shortName = item.getSHORT_NAME();
        helper.setText(R.id.tv_category_name, shortName);
        // "展开分类" (expand categories) and "收起分类" (collapse categories) are matched exactly against
        // the short name.
        if ("展开分类".equals(shortName) || "收起分类".equals(shortName)) {
            helper.setTextColor(R.id.tv_category_name, Color.parseColor("#3D75C5"));
            helper.setVisible(R.id.iv_arrow, true);
        } else {
            helper.setTextColor(R.id.tv_category_name, Color.parseColor("#606876"));
            helper.setVisible(R.id.iv_arrow, false);
        }
        // The arrow points down for the expand label and up otherwise; the drawable is set even
        // when the arrow is hidden.
        helper.setBackgroundRes(R.id.iv_arrow, "展开分类".equals(shortName) ? R.drawable.icon_guide_arrow_down : R.drawable.icon_guide_arrow_up);
    }
}
