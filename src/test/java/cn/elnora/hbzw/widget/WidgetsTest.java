/*
 * Drives the app's custom widgets under Robolectric on a real activity: the two-wheel city picker
 * dialog, the top tab row, the bottom tab bar with its pager, the notice strip and the title bar's
 * search. Each test builds its widget and feeds it clicks, drags or data. It then reads back the
 * listener calls and view state. Work the widgets post to the main looper runs only when idle() is
 * called. So any check that needs layout, a shown dialog or a finished scroll comes after an idle
 * call.
 */
package cn.elnora.hbzw.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.CityInfo;
import cn.elnora.hbzw.model.NaviTitleStyle;
import cn.elnora.hbzw.model.NoticeBean;
import cn.elnora.hbzw.model.TitleButtonItem;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.widget.citypickerview.CityPickerView;
import cn.elnora.hbzw.widget.citypickerview.wheel.WheelView;

/** The city picker's two wheels over city.json, the guide's tab row and the bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * A fresh activity is built for each test. setup() takes it through create, start and resume,
     * so views built on it can be laid out and shown.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Robolectric's main looper does not run queued work by itself. This runs everything due now,
     * such as layout passes, the dialog being shown and the wheel's scroll steps.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A slow drag (no fling) from y to y + dy, then the lift. */
    private static void drag(WheelView wheel, float y, float dy) {
        // All four events share the down time t. The moves come 500 and 1000 ms in and the lift at
        // 2000 ms, so the speed at the lift is small and the wheel snaps to the nearest row rather
        // than flinging.
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, y + dy, 0));
        // SystemClock.sleep moves Robolectric's clock on 300 ms, so the settling scroll the lift
        // started is due. idle() then runs it to the end before the caller reads getCurrentItem.
        SystemClock.sleep(300);
        idle();
    }

    @Test
    public void cityPickerFillsDistrictsOfTheCityTurnedToAndHandsBackThePick() {
        // Each confirm appends "city district value" here, so the first pick is entry 0 and the
        // second is entry 1.
        final List<String> picked = new ArrayList<>();
        CityPickerView picker = new CityPickerView();
        // 宜昌 and 夷陵 are partial names; the assertion below shows they land on 宜昌市, item 3.
        picker.init(activity, "宜昌", "夷陵");
        picker.setOnCitySelectedListener(new CityPickerView.OnCitySelectedListener() {
            @Override
            public void onSelected(CityInfo city, CityInfo district) {
                picked.add(city.getText() + " " + district.getText() + " " + district.getValue());
            }
        });
        // showCityPicker builds the dialog, and idle lets it show and lay out before its wheels
        // are looked up.
        picker.showCityPicker();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView cities = dialog.findViewById(R.id.wl_city);
        WheelView districts = dialog.findViewById(R.id.wl_district);
        // The defaults pick the starting places by part of the name.
        assertEquals(3, cities.getCurrentItem());
        // Confirm reports the pick to the listener and closes the dialog, as the next two
        // assertions check.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("[宜昌市 夷陵区 420506000000]", picked.toString());
        assertFalse(dialog.isShowing());

        // A new show starts again at the defaults; an upward drag of two rows turns the city
        // wheel two cities on, and the districts follow it from their first.
        picker.showCityPicker();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        cities = dialog.findViewById(R.id.wl_city);
        districts = dialog.findViewById(R.id.wl_district);
        // Five rows fill the wheel's height, so one row is a fifth of it. The positive check
        // catches a wheel that was never laid out, where every drag would be zero.
        int row = cities.getHeight() / 5;
        assertTrue(row > 0);
        // The finger starts on the fourth row and moves up 2.25 rows, so with row = 100 it goes
        // from 300 to 75. The extra quarter row is under half a row, so the snap rounds to two and
        // the city goes from item 3 to item 5.
        drag(cities, 3 * row, -2 * row - row / 4);
        assertEquals(5, cities.getCurrentItem());
        // Turning the city refills the district wheel and resets it to its first item.
        assertEquals(0, districts.getCurrentItem());
        // The district wheel stops at its last district (鄂州市 has three).
        drag(districts, 4 * row, -4 * row);
        // Four rows up from item 0 would be item 4, but with three districts the wheel is held at
        // index 2.
        assertEquals(2, districts.getCurrentItem());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The first show's pick stays in entry 0; the second confirm adds this one.
        assertEquals("鄂州市 鄂城区 420704000000", picked.get(1));
    }

    @Test
    public void tabLayoutSelectsTheTappedTabAndTellsWhatChanged() {
        // The tab row is built straight from the activity with no attribute set and is never
        // attached to a window. Clicks reach it through performClick on its child views, whose
        // index matches the tab position here.
        TabLayout tabLayout = new TabLayout(activity, null);
        // This only sets the indicator width; nothing here checks drawing.
        tabLayout.setSelectedTabIndicatorWidth(60);
        final List<String> events = new ArrayList<>();
        tabLayout.addTab(tabLayout.newTab().setText("主题分类"));
        tabLayout.addTab(tabLayout.newTab().setText("部门分类"));
        tabLayout.addTab(tabLayout.newTab().setText("服务类型"));
        // The listener is added after the first tab is already selected, so that selection makes
        // no event. That is why the log begins with the unselect of tab 0.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                events.add("selected " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                events.add("unselected " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                events.add("reselected " + tab.getPosition());
            }
        });
        // The first tab added starts selected.
        assertTrue(tabLayout.getChildAt(0).isSelected());
        // The clicks go to a new tab (unselect old, select new), then the same tab again (only a
        // reselect), then another tab.
        tabLayout.getChildAt(2).performClick();
        tabLayout.getChildAt(2).performClick();
        tabLayout.getChildAt(1).performClick();
        assertEquals("[unselected 0, selected 2, reselected 2, unselected 2, selected 1]", events.toString());
        assertTrue(tabLayout.getChildAt(1).isSelected());
        assertFalse(tabLayout.getChildAt(0).isSelected());
        assertFalse(tabLayout.getChildAt(2).isSelected());
    }

    @Test
    public void bottomTabsSwitchPagesAndMarkTheTabShown() {
        // It is set as the content view so the pager can host its fragments in the activity.
        AbBottomTabView tabs = new AbBottomTabView(activity, null);
        activity.setContentView(tabs);
        tabs.addItemView("首页", new Fragment());
        tabs.addItemView("服务", new Fragment());
        tabs.addItemView("我的", new Fragment());
        // This lets the pager and its fragments settle before colors are set and tabs are clicked.
        idle();
        // The colors are set after the items exist, and the assertions below show the selected
        // item then takes the select color.
        tabs.setTabSelectColor(0xff3d75c5);
        tabs.setTabTextColor(0xff666666);

        // Child 2 of the bar holds the item views, and its third entry is the one added as "我的";
        // the label check confirms the index.
        AbTabItemView mine = (AbTabItemView) ((android.view.ViewGroup) tabs.getChildAt(2)).getChildAt(2);
        assertEquals("我的", mine.getTextView().getText().toString());
        // A click on the item turns the pager to the same index and marks the item selected.
        mine.performClick();
        assertEquals(2, tabs.getViewPager().getCurrentItem());
        assertTrue(mine.isSelected());
        assertEquals(0xff3d75c5, mine.getTextView().getCurrentTextColor());

        // A page turned by the pager marks its tab too.
        tabs.getViewPager().setCurrentItem(1);
        // The pager change alone updates the items: 服务 becomes selected and 我的 drops back to the
        // plain text color.
        AbTabItemView service = (AbTabItemView) ((android.view.ViewGroup) tabs.getChildAt(2)).getChildAt(1);
        assertTrue(service.isSelected());
        assertFalse(mine.isSelected());
        assertEquals(0xff666666, mine.getTextView().getCurrentTextColor());
    }

    @Test
    public void aNoticeTappedAfterAnEmptyUpdateIsTheOneShown() {
        NoticeTextView notices = new NoticeTextView(activity);
        final List<String> opened = new ArrayList<>();
        notices.setOnNoticeClickListener(notice -> opened.add(notice.getTitle()));
        // This loads one notice, parsed from JSON by GsonUtils, which becomes the shown one.
        notices.setData(GsonUtils.jsonToList("[{\"type\":3,\"title\":\"停水通知\",\"url\":\"http://127.0.0.1/n.html\"}]", NoticeBean.class));
        notices.setData(new ArrayList<NoticeBean>());   // a later load without notices keeps the shown one
        // The click must reach the listener with the notice from the first setData.
        notices.findViewById(R.id.tv_notice_title).performClick();
        assertEquals("[停水通知]", opened.toString());
    }

    @Test
    public void titleSearchHandsOverThePresetTextFromTheButtonAndTheKeyboard() {
        XTitleLayout title = new XTitleLayout(activity);
        final List<String> searched = new ArrayList<>();
        // Only onClickSearch records anything; the other three callbacks are left empty.
        title.setOnIconClickListener(new XTitleLayout.OnIconClickListener() {
            @Override
            public void onClickSearch(NaviTitleStyle style, String searchContent) {
                searched.add(searchContent);
            }

            @Override
            public void onClickLeft(TitleButtonItem item) {
            }

            @Override
            public void onClickRight(TitleButtonItem item) {
            }

            @Override
            public void onHandlerCenter(NaviTitleStyle style) {
            }
        });
        // The preset text 社保 comes only through the style and nothing is typed, so each search
        // event must carry that preset.
        NaviTitleStyle style = new NaviTitleStyle();
        style.setNaviType("2");
        style.setSearchType("2");
        style.setSearchContent("社保");
        title.setTitle("", "", style);
        // The button and the editor's search action each hand the preset to onClickSearch, which
        // gives two identical entries.
        title.findViewById(R.id.btn_search).performClick();
        ((EditText) title.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);   // the soft keyboard's search key
        assertEquals("[社保, 社保]", searched.toString());
    }
}
