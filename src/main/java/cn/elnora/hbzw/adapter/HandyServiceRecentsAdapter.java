/*
 * Binds the recently used services list. Each row loads the service's icon through Glide, shows
 * its name only in the first three positions, and hides the divider on the last row. Icon paths
 * that are not full URLs get a fixed server prefix before they are loaded.
 */
package cn.elnora.hbzw.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.ServiceItemBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HandyServiceRecentsAdapter extends BaseQuickAdapter<ServiceItemBean, BaseViewHolder> {

    public HandyServiceRecentsAdapter(@LayoutRes int layoutResId, @Nullable List<ServiceItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceItemBean item) {
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        //加载图片
        String typeImg = item.getTypeImg();
        // A relative path such as "/img/a.png" gets the prefix; values starting with "http" or
        // "data", and empty or null values, are passed on unchanged.
        if (!TextUtils.isEmpty(typeImg) && !typeImg.startsWith("http") && !typeImg.startsWith("data")) {
            typeImg = "http://files.example:8050" + typeImg;
        }
        RequestBuilder<Drawable> jsb = Glide.with(mContext).load(typeImg);
        // Options are built anew on every bind: a placeholder shows until the image arrives, and
        // the image is centre-cropped.
        RequestOptions rqOp = new RequestOptions().placeholder(R.drawable.gray_old_background);rqOp.centerCrop();
        jsb.apply(rqOp);
        jsb.into(iv_icon);
        // The name text is set only when helper.getLayoutPosition() is 2 or less.
        if (helper.getLayoutPosition() <= 2) {
            String name = item.getName();
            // Adds the area in brackets unless it is 湖北省 (Hubei Province) or either text is empty,
            // so name "A" with area "B" becomes "A(B)".
            if (!"湖北省".equals(item.getAreaName()) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(item.getAreaName())) {
                name += ("(" + item.getAreaName() + ")");
            }
            helper.setText(R.id.recents_name, name);
        }
        // The divider is hidden only for the row whose position equals the last index of the data
        // list.
        helper.getView(R.id.view_recents).setVisibility(helper.getLayoutPosition() == this.getData().size() - 1 ? View.GONE : View.VISIBLE);
    }
}
