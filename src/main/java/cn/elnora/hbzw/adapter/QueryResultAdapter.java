/*
 * Binds guide search results. Each row shows the item's name, organisation and phone number, and
 * turns coded string fields into labels for charging, mailing, online application and time limits.
 * Codes are compared as exact strings such as "0", "1" and "2".
 */
package cn.elnora.hbzw.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.GuideProjectItemInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QueryResultAdapter extends BaseQuickAdapter<GuideProjectItemInfo.RowsBean, BaseViewHolder> {

    public QueryResultAdapter(@LayoutRes int layoutResId, @Nullable List<GuideProjectItemInfo.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuideProjectItemInfo.RowsBean item) {

        helper.setText(R.id.query_result_title_item, item.getName());
        helper.setText(R.id.interaction_orgname, item.getOrgName());
        // Only "1" shows 收费 (charged); any other value shows 不收费 (free).
        if (item.getIsCharge().equals("1")) {
            helper.setText(R.id.charge_text, "收费");
        } else {
            helper.setText(R.id.charge_text, "不收费");
        }

        // The mailing label applies when the mail flag is non-empty and not "0": range "0" mails
        // the application materials, "1" mails the result, and any other range, including "2",
        // shows full mailing. Otherwise the label is 自取 (self pickup).
        if (!item.getIsWl().equals("0") && !TextUtils.isEmpty(item.getIsWl())) {
            if (item.getWlrange().equals("0")) {
                helper.setText(R.id.invite_text, "申请材料邮寄");
            } else if (item.getWlrange().equals("1")) {
                helper.setText(R.id.invite_text, "办理结果邮寄");
            } else if (item.getWlrange().equals("2")) {
                helper.setText(R.id.invite_text, "全程邮寄");
            } else {
                helper.setText(R.id.invite_text, "全程邮寄");
            }
        } else {
            helper.setText(R.id.invite_text, "自取");
        }

        // The online-application label shows only when status is "1", online is not "0" and type
        // is "1"; every other combination hides it, so a reused row never keeps the label.
        if (item.getFromStatus().equals("1")) {
            if (!item.getIsOnline().equals("0")) {
                if (item.getFromType().equals("1")) {
                    helper.getView(R.id.internet_text).setVisibility(View.VISIBLE);
                    helper.setText(R.id.internet_text, "在线申请");
                } else {
                    helper.getView(R.id.internet_text).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.internet_text).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.internet_text).setVisibility(View.GONE);
        }

        // Both limits go on one line, so agreed 5 and legal 20 give "办结时限5工作日，法定时限20工作日".
        helper.setText(R.id.text_workday, "办结时限" + item.getAgreeTime() + "工作日，" + "法定时限"+item.getLawTime()+"工作日");
        helper.setText(R.id.query_result_phone_number, item.getPhone());

    }
}
