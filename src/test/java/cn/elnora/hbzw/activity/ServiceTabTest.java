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
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.fragment.ServiceFragment;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.SPUtils;

/** The Service tab: handy services, services opened through ServiceHelper landing in the recents, search and more. */
public class ServiceTabTest extends ScreenTest {

    @Test
    public void openedServicesShowAsRecentsBesideTheHandyServicesAndSearchAndMoreOpenTheirPages() throws Exception {
        login("13800000001", "Hbzw1234");
        MainActivity main = start(MainActivity.class);
        RecyclerView recommend = main.findViewById(R.id.newhome_for_rcl);
        waitFor(() -> recommend.getAdapter().getItemCount() == 4);
        for (int i : new int[] {0, 1}) {   // the two plain pages of the recommendations (the others are outside services)
            tap(recommend.findViewHolderForAdapterPosition(i).itemView);
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);   // after the service's status check
            LinkInfoNew page = next(main, WebContainerActivity.class).getParcelableExtra("data");
            assertTrue(page.getLinkUrl().startsWith("http://gateway.example:8050/static/service/"));
        }
        waitFor(() -> GsonUtils.jsonToList(SPUtils.getString("recently"), Object.class).size() == 2);

        MainActivity tab = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 1));
        View service = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) if (f instanceof ServiceFragment) service = f.getView();
        RecyclerView handy = service.findViewById(R.id.handy_serivce_recycler);
        waitFor(() -> handy.getAdapter().getItemCount() > 0);
        assertEquals(2, ((RecyclerView) service.findViewById(R.id.handy_service_recents_recycler)).getAdapter().getItemCount());

        tap(service.findViewById(R.id.handy_serivce_fl_search));
        assertEquals(HtmlUrl.SERVICE_MY_SEARCH, ((LinkInfoNew) next(tab, WebContainerActivity.class).getParcelableExtra("data")).getLinkUrl());
        tap(service.findViewById(R.id.tv_recents_more));
        assertEquals(HtmlUrl.SERVICE_RECENTLY_USED, ((LinkInfoNew) next(tab, WebContainerActivity.class).getParcelableExtra("data")).getLinkUrl());
    }
}
