package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.adapter.RecommendedForYouAdapter;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.fragment.ServiceFragment;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.ServiceItemBean;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ServiceHelper;

/** The Service tab: handy services, services opened through ServiceHelper landing in the recents (the top 3 shown) or stopped by its checks, search and more. */
public class ServiceTabTest extends ScreenTest {

    @Test
    public void openedServicesShowAsRecentsBesideTheHandyServicesAndSearchAndMoreOpenTheirPages() throws Exception {
        login("13800000001", "Hbzw1234");
        MainActivity main = start(MainActivity.class);
        RecyclerView recommend = main.findViewById(R.id.newhome_for_rcl);
        waitFor(() -> recommend.getAdapter().getItemCount() == 4);
        for (int i = 0; i < 4; i++) {   // two plain pages, then two outside services (their address asked for after the check)
            LinkInfoNew page = open(main, recommend, i, WebContainerActivity.class);
            assertTrue(i > 1 || page.getLinkUrl().startsWith("http://gateway.example:8050/static/service/"));
        }
        waitFor(() -> GsonUtils.jsonToList(SPUtils.getString("recently"), Object.class).size() == 4);

        MainActivity tab = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 1));
        View service = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) if (f instanceof ServiceFragment) service = f.getView();
        RecyclerView handy = service.findViewById(R.id.handy_serivce_recycler);
        waitFor(() -> handy.getAdapter().getItemCount() > 0);
        assertEquals(3, ((RecyclerView) service.findViewById(R.id.handy_service_recents_recycler)).getAdapter().getItemCount());   // the top 3

        tap(service.findViewById(R.id.handy_serivce_fl_search));
        assertEquals(HtmlUrl.SERVICE_MY_SEARCH, ((LinkInfoNew) next(tab, WebContainerActivity.class).getParcelableExtra("data")).getLinkUrl());
        tap(service.findViewById(R.id.tv_recents_more));
        assertEquals(HtmlUrl.SERVICE_RECENTLY_USED, ((LinkInfoNew) next(tab, WebContainerActivity.class).getParcelableExtra("data")).getLinkUrl());
    }

    @Test
    public void aServiceShowsTheMaintenanceNoticeWhenLockedOrInMaintenanceAndAsksForLoginAndLevelFirst() throws Exception {
        MainActivity main = start(MainActivity.class);
        RecyclerView recommend = main.findViewById(R.id.newhome_for_rcl);
        waitFor(() -> recommend.getAdapter().getItemCount() == 4);
        tap(main.findViewById(R.id.newhome_rl_refresh));   // the next batch: 武汉公交查询 (locked), 统一支付, 燃气缴费 (in maintenance), 社保缴费查询
        waitFor(() -> "社保缴费查询".equals(((RecommendedForYouAdapter) recommend.getAdapter()).getItem(3).getName()));
        assertEquals("服务维护", open(main, recommend, 0, WebContainerActivity.class).getTitle());   // the status check answers locked
        assertEquals("服务维护", open(main, recommend, 2, WebContainerActivity.class).getTitle());   // before the login check
        open(main, recommend, 3, LoginEntranceActivity.class);
        login("13800000004", "123456");   // cert level 1 (the prompt to change its default password left open)
        assertEquals(HtmlUrl.MINE_CERTIFY_AUTH_MANAGE, open(main, recommend, 3, WebContainerActivity.class).getLinkUrl());
        assertTrue(SPUtils.getString("recently").isEmpty());
    }

    @Test
    public void aServiceWithoutALinkOpensOnTheGatewayAfterTheStatusCheck() throws Exception {
        MainActivity main = start(MainActivity.class);
        ServiceItemBean item = new ServiceItemBean();
        item.setId("101");   // open (not locked), its link left out
        item.setName("社保缴费查询");
        new ServiceHelper(main, item).jumpToServiceDetail();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("http://gateway.example:8050", ((LinkInfoNew) next(main, WebContainerActivity.class).getParcelableExtra("data")).getLinkUrl());
    }

    /** Taps row {@code row} and returns the page of the screen it opens (after the service's checks), which must be {@code expected}. */
    private static LinkInfoNew open(MainActivity main, RecyclerView list, int row, Class<?> expected) throws Exception {
        tap(list.findViewHolderForAdapterPosition(row).itemView);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main, expected).getParcelableExtra("data");
    }
}
