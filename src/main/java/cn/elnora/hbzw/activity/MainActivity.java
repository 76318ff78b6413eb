/*
 * Hosts the four bottom tabs and applies each incoming Intent to them: "index" picks the tab, and
 * a "JPush" bundle with a non-empty linkUrl opens that link on top. handleIntent runs for the
 * launching Intent once the tabs exist, and again for each later Intent delivered to the running
 * instance. A code 17 event only writes a preference value.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.fragment.GuideFragment;
import cn.elnora.hbzw.fragment.HomeFragment;
import cn.elnora.hbzw.fragment.MineFragment;
import cn.elnora.hbzw.fragment.ServiceFragment;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.widget.AbBottomTabView;

/**
 * 主界面：首页、便民、办事、我的四个标签页。extra "index" 选中标签页，
 * extra "JPush"（启动页转交的推送数据）带 linkUrl 时打开该链接
 */
public class MainActivity extends BaseActivity {

    private AbBottomTabView bottomTabView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        bottomTabView = findViewById(R.id.bottom_tab_view);
        bottomTabView.setTabTextColor(Color.parseColor("#9E9E9E"));
        bottomTabView.setTabSelectColor(Color.parseColor("#3D75C5"));
    }

    @Override
    protected void doBusiness() {
        // The order of these calls fixes the tab indices that "index" selects: 0 首页, 1 便民, 2 办事, 3
        // 我的.
        bottomTabView.addItemView("首页", new HomeFragment(),
                ContextCompat.getDrawable(this, R.drawable.icon_tab_home_n), ContextCompat.getDrawable(this, R.drawable.icon_tab_home_y));
        bottomTabView.addItemView("便民", new ServiceFragment(),
                ContextCompat.getDrawable(this, R.drawable.icon_tab_service_n), ContextCompat.getDrawable(this, R.drawable.icon_tab_service_y));
        bottomTabView.addItemView("办事", new GuideFragment(),
                ContextCompat.getDrawable(this, R.drawable.icon_tab_guide_n), ContextCompat.getDrawable(this, R.drawable.icon_tab_guide_y));
        bottomTabView.addItemView("我的", new MineFragment(),
                ContextCompat.getDrawable(this, R.drawable.icon_tab_mine_n), ContextCompat.getDrawable(this, R.drawable.icon_tab_mine_y));
        // This must come after the four addItemView calls, because setCurrentItem selects one of
        // those tabs.
        handleIntent(getIntent());
    }

    /**
     * singleTask：ViewShow 的 jumpToTheSpecifiedRootPageSync 带 "index" 回到这里
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest Intent instead of the launching one.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A missing "index" selects tab 0.
        bottomTabView.setCurrentItem(intent.getIntExtra("index", 0));
        Bundle bundle = intent.getBundleExtra("JPush");
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("linkUrl"))) {
            // A bundle without "title" passes null as the title.
            LinkInfoUtils.startLinkActivity(this, bundle.getString("linkUrl"), bundle.getString("title"));
        }
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    /**
     * 17：卡包服务协议页同意开通（refreshHomeService "openCard"），首页和我的再进卡包时直接进卡包列表
     */
    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        if (event.getCode() == 17) {
            SPUtils.put("card_package_deal", "0");
        }
    }
}
