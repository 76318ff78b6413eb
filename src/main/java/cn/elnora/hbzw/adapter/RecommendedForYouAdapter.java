/*
 * Binds each ServiceItemBean to a row: Glide loads its icon into the image view, and the name and
 * description fill two text views.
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

/**
 * 首页"为你推荐"列表：图标、服务名与描述
 */
public class RecommendedForYouAdapter extends BaseQuickAdapter<ServiceItemBean, BaseViewHolder> {

    private RequestOptions requestOptions;

    public RecommendedForYouAdapter(@LayoutRes int layoutResId, @Nullable List<ServiceItemBean> data) {
        super(layoutResId, data);
        // Built once and shared by every row, so each load shows the gray placeholder and is
        // center-cropped.
        requestOptions = new RequestOptions().placeholder(R.drawable.gray_old_background);
        requestOptions.centerCrop();
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceItemBean item) {
        ImageView iv = helper.getView(R.id.iv_recommend_icon);
        String typeImg = item.getTypeImg();
        // Same prefix rule as the other service lists.
        if (!TextUtils.isEmpty(typeImg) && !typeImg.startsWith("http") && !typeImg.startsWith("data")) {
            // A relative path such as /img/a.png gets the file server prefix; the "http" test also
            // matches https links, "data" keeps data: URIs as they are, and null or empty values
            // reach Glide unchanged.
            typeImg = "http://files.example:8050" + typeImg;
        }
        RequestBuilder<Drawable> jsb = Glide.with(mContext).load(typeImg);
        jsb.apply(requestOptions);
        jsb.into(iv);
        helper.setText(R.id.tv_recommend_name, item.getName());
        helper.setText(R.id.tv_recommend_desc, item.getDescription());
    }
}
