/*
 * Shows the face photo whose path FaceAuthActivity passed in. The next button opens the login
 * screen when the flow came from register, then closes. This screen owns that photo file and
 * deletes it in onDestroy, so the path is valid only while the activity lives.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.utils.FileUtils;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

public class FaceAuthResultActivity extends BaseActivity implements View.OnClickListener {

    private String from;
    private String facePath;
    private RoundedImageView resultImage;

    @Override
    protected void initIntent() {
        from = getIntent().getStringExtra("from");
        facePath = getIntent().getStringExtra("face");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_face_auth_result;
    }

    @Override
    protected void initView() {
        resultImage = findViewById(R.id.riv_result_image);
        findViewById(R.id.btn_next).setOnClickListener(this);

        adjustTitleBar();
    }

    // Push the title bar below the display notch
    private void adjustTitleBar() {
        View titleBar = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        params.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleBar.setLayoutParams(params);
    }

    @Override
    protected void doBusiness() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_default_head_img)
                .error(R.drawable.icon_default_head_img)
                .fallback(R.drawable.icon_default_head_img);
        // facePath must be non-null, because new File(null) throws a NullPointerException. Glide
        // shows the default head image while loading or when the file cannot be read.
        Glide.with(this).load(new File(facePath)).apply(options).into(resultImage);
    }

    @Override
    public void onClick(View view) {
        // Only btn_next is given this listener, so any click means continue; from login it just
        // closes.
        if ("register".equals(from)) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs however the screen is left, including via back, so the photo cannot be shown again
        // afterwards.
        FileUtils.deleteFile(new File(facePath));
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "扫脸结果");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "扫脸结果");
    }
}
