/*
 * Binds home-page service cards: an icon loaded through Glide with a shared placeholder and centre
 * crop, the service name, and a count line built from the service count. Relative icon paths get a
 * fixed server prefix before loading.
 */
package cn.elnora.hbzw.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.ServiceItemBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewHomeServiceAdapter extends BaseQuickAdapter<ServiceItemBean, BaseViewHolder> {
    private RequestOptions requestOptions;

    public NewHomeServiceAdapter(@LayoutRes int layoutResId, @Nullable List<ServiceItemBean> data) {
        super(layoutResId, data);
        requestOptions = new RequestOptions().placeholder(R.drawable.gray_old_background);
        requestOptions.centerCrop();
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceItemBean item) {
        ImageView iv = helper.getView(R.id.item_handyservice_img);
        //加载图片
        String typeImg = item.getTypeImg();
        // Empty, "http" and "data" values are left as they are; anything else, such as "/a.png",
        // becomes the prefix followed by "/a.png".
        if (!TextUtils.isEmpty(typeImg) && !typeImg.startsWith("http") && !typeImg.startsWith("data")) {
            typeImg = "http://files.example:8050" + typeImg;
        }
        RequestBuilder<Drawable> jsb = Glide.with(mContext).load(typeImg);
        jsb.apply(requestOptions);
        jsb.into(iv);
        helper.setText(R.id.item_handyservice_tv, item.getName());
        // The count is wrapped in 共…项, so a count of 5 shows "共5项" (5 items in total).
        helper.setText(R.id.item_handyservice_tv_two, "共" + item.getServiceCount() + "项");
    }

}
