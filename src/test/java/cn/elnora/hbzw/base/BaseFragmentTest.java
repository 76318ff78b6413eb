/*
 * Hosts two lazy BaseFragments in a ViewPager inside a bare FragmentActivity and records the order
 * in which the base class calls its hooks. ViewPager's default off-screen limit of one builds the
 * second page's view at once, so both pages run initView, initViews and bindListeners, but only
 * the visible page gets initData. Paging back and forth then shows that the second page loads once
 * and the first never reloads. Events reach both fragments until the host is destroyed.
 */
package cn.elnora.hbzw.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.EventBusUtil;

/** BaseFragment's set-up order, its lazy first load in a ViewPager, and its events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CtyApplication.class)
public class BaseFragmentTest {

    /** Loads lazily, as GuideFragment and ServiceFragment do. */
    public static class LazyFragment extends BaseFragment {
        /**
         * Hook names in call order; a repeated initData would show up as an extra entry.
         */
        final List<String> calls = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.loading_layout;
        }

        @Override
        protected void initView(View view) {
            calls.add("initView");
        }

        @Override
        protected void initViews(View view) {
            calls.add("initViews");
        }

        @Override
        protected void bindListeners() {
            calls.add("bindListeners");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        public boolean isLazyLoad() {
            // Returning true makes initData wait until the page is first shown.
            return true;
        }

        @Override
        public void receiveEvent(MessageEvent event) {
            codes.add(event.getCode());
        }
    }

    @Test
    public void lazyPagesLoadOnceWhenFirstShown() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        final LazyFragment first = new LazyFragment();
        final LazyFragment second = new LazyFragment();
        ViewPager pager = new ViewPager(host);
        // FragmentPagerAdapter tags its fragments with the pager's id, so the pager needs one
        // before the adapter is set.
        pager.setId(R.id.bottom_view_pager);
        host.setContentView(pager);
        pager.setAdapter(new FragmentPagerAdapter(host.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Hands back the same two instances every time, so the test can read their lists
                // directly.
                return position == 0 ? first : second;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Runs the posted layout and fragment transactions so both pages exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // Both views are made (the second one off screen); only the page shown has loaded.
        assertEquals(listOf("initView", "initViews", "bindListeners", "initData"), first.calls);
        assertEquals(listOf("initView", "initViews", "bindListeners"), second.calls);
        // After attach, all three fields hold the host.
        assertSame(host, first.mActivity);
        assertSame(host, first.activity);
        assertSame(host, first.context);

        // Going to page 1, then 0, then 1 shows the second page twice, yet it must record exactly
        // one initData.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listOf("initView", "initViews", "bindListeners", "initData"), second.calls);
        // Still four entries: showing the first page again ran none of its hooks.
        assertEquals(4, first.calls.size());

        EventBusUtil.sendEvent(new MessageEvent<>(5));
        assertEquals(listOf(5), first.codes);
        assertEquals(listOf(5), second.codes);
        // Destroying the host unregisters both fragments, so event 6 reaches neither and each list
        // keeps one code.
        controller.pause().stop().destroy();
        EventBusUtil.sendEvent(new MessageEvent<>(6));
        assertTrue(first.codes.size() == 1 && second.codes.size() == 1);
    }

    @SafeVarargs
    private static <T> List<T> listOf(T... items) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }
}
