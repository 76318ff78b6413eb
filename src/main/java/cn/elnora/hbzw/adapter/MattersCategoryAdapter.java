/*
 * Renders matters-type category chips the same way as the department chips: the two toggle labels
 * get their own text colour and a visible arrow, while other type names get another colour and no
 * arrow.
 */
package cn.elnora.hbzw.adapter;

import android.graphics.Color;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.MattersType;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MattersCategoryAdapter extends BaseQuickAdapter<MattersType, BaseViewHolder> {
    public MattersCategoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MattersType item) {
        String type_name = item.getTYPENAME();
        helper.setText(R.id.tv_category_name, type_name);
        // Exact matches on "展开分类" (expand) and "收起分类" (collapse) mark the toggle chip; any other
        // name is an ordinary category.
        if ("展开分类".equals(type_name) || "收起分类".equals(type_name)) {
            helper.setTextColor(R.id.tv_category_name, Color.parseColor("#3D75C5"));
            helper.setVisible(R.id.iv_arrow, true);
        } else {
            helper.setTextColor(R.id.tv_category_name, Color.parseColor("#606876"));
            helper.setVisible(R.id.iv_arrow, false);
        }
        // The down arrow goes with the expand label and the up arrow with everything else, whether
        // the arrow is visible or not.
        helper.setBackgroundRes(R.id.iv_arrow, "展开分类".equals(type_name) ? R.drawable.icon_guide_arrow_down : R.drawable.icon_guide_arrow_up);
    }
}
