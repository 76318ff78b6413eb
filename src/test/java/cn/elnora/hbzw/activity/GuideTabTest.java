/*
 * Exercises the Guide tab of MainActivity: the area tree dialog, the subject, department and
 * matter grids, keyword search, footprints, my things, the address book and the hotline. open
 * saves the Wuhan region and starts the tab, and guide also waits for the subject grid. Grid taps
 * mostly open WebContainerActivity, whose LinkInfoNew extra page() reads, and the tests compare
 * its link URL and its parameters map. cell and names lay a grid out before reading its rows.
 * Setting hbzw.server to a closed local port makes loads fail.
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.fragment.GuideFragment;
import cn.elnora.hbzw.model.LinkInfo;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.widget.TabLayout;

/** The Guide tab: area choice, the subject, department and matter grids, search, footprints, my things, address book and hotline. */
public class GuideTabTest extends ScreenTest {

    /**
     * Set by open and used by page(), so every test calls open or guide first.
     */
    private MainActivity main;

    /** MainActivity on the Guide tab (index 2), for Wuhan: its fragment's view. */
    private View open() {
        // Saved before the tab starts, so its grids load for this region.
        SPUtils.put("areaId", "420100000000");
        SPUtils.put("city", "武汉市");
        main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 2));
        // Returns null when no GuideFragment is among the fragments, and the caller's first
        // findViewById then throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof GuideFragment) return f.getView();
        return null;
    }

    /** The Guide tab once its subjects are there. */
    private View guide() throws Exception {
        View view = open();
        RecyclerView subjects = view.findViewById(R.id.rv_subject_classify);
        waitFor(() -> subjects.getAdapter().getItemCount() > 0);
        return view;
    }

    private static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names a grid shows. */
    private static String names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Every row is laid out and its tv_category_name text read. Rows have to fit within the
        // 4000 px layout, or cell gets a null holder.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) names.add(((TextView) cell(grid, i).findViewById(R.id.tv_category_name)).getText().toString());
        return names.toString();
    }

    /** The page the Guide tab opened next. */
    private LinkInfoNew page() {
        // next returns the intent started for WebContainerActivity, and its data extra is the
        // page's LinkInfoNew.
        return next(main, WebContainerActivity.class).getParcelableExtra("data");
    }

    @Test
    public void areaPickedFromTheTreeReloadsDepartmentsAndGoesWithTheirList() throws Exception {
        View view = guide();
        RecyclerView depts = view.findViewById(R.id.rv_department_classify);
        // Wuhan's department grid holds seven entries.
        waitFor(() -> depts.getAdapter().getItemCount() == 7);
        tap(view.findViewById(R.id.ll_area_layout));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.listView);
        for (int row : new int[] {0, 1, 5}) {   // 湖北省, 黄石市, 大冶市
            list.performItemClick(null, row, row);
            // Each level's rows load only after the click is handled, so the looper is idled
            // before the next row is clicked.
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(picker.findViewById(R.id.tv_confirm));
        assertEquals("大冶市", ((TextView) view.findViewById(R.id.tv_area_name)).getText().toString());
        waitFor(() -> depts.getAdapter().getItemCount() == 6);   // not Wuhan's housing fund centre
        // Tab 1 shows the department grid.
        tap(((TabLayout) view.findViewById(R.id.tabLayout)).getChildAt(1));
        tap(cell(depts, 1));
        Map<String, Object> pars = page().getParDicForLastPage();
        // The page gets the chosen area's code, grade and name, the department's code and the
        // entry name department.
        assertEquals("[420281000000, 4, 大冶市, RS, department]", Arrays.asList(pars.get("regionCode"), pars.get("areaGrade"),
                pars.get("areaName"), pars.get("orgCode"), pars.get("entryName")).toString());
    }

    @Test
    public void subjectsFollowPersonOrLegalPersonAndEachGridOpensItsList() throws Exception {
        View view = guide();
        RecyclerView subjects = view.findViewById(R.id.rv_subject_classify);
        assertEquals("[户籍办理, 社会保障, 婚姻登记, 医疗卫生, 住房保障]", names(subjects));
        tap(view.findViewById(R.id.tv_legal_person_work));
        // Switching to legal person reloads the subjects, two of them here.
        waitFor(() -> subjects.getAdapter().getItemCount() == 2);
        assertEquals("[设立变更, 税收财务]", names(subjects));
        tap(cell(subjects, 1));
        Map<String, Object> pars = page().getParDicForLastPage();
        assertEquals("[S12, 0, theme]", Arrays.asList(pars.get("subjectIds"), pars.get("userType"), pars.get("entryName")).toString());

        // Tab 2 shows the matter grid.
        tap(((TabLayout) view.findViewById(R.id.tabLayout)).getChildAt(2));
        RecyclerView matters = view.findViewById(R.id.rv_matters_classify);
        assertEquals("[行政许可, 行政给付, 行政确认, 公共服务]", names(matters));
        tap(cell(matters, 1));
        LinkInfoNew link = page();
        // A matter opens the service list URL with its task type code "05" and its name as
        // searchName.
        assertEquals(HtmlUrl.WORK_GUIDE_LIST_SERVICE, link.getLinkUrl());
        pars = link.getParDicForLastPage();
        assertEquals("[05, 行政给付, 0, type]", Arrays.asList(pars.get("taskType"), pars.get("searchName"), pars.get("userType"), pars.get("entryName")).toString());
    }

    @Test
    public void keywordSearchOpensTheBusinessListAndTheKeywordClears() throws Exception {
        View view = guide();
        EditText keywords = view.findViewById(R.id.et_keywords);
        keywords.setText("社会保障卡");
        tap(view.findViewById(R.id.btn_query));
        LinkInfoNew link = page();
        assertEquals(HtmlUrl.WORK_GUIDE_LIST, link.getLinkUrl());
        Map<String, Object> pars = link.getParDicForLastPage();   // the grade is Wuhan's in areaInfo.json
        assertEquals("[社会保障卡, 420100000000, 3, query]", Arrays.asList(pars.get("keyword"), pars.get("regionCode"), pars.get("areaGrade"), pars.get("entryName")).toString());
        // The keyboard's search action opens the same list with the same keyword.
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);   // the keyboard's search key
        assertEquals("社会保障卡", page().getParDicForLastPage().get("keyword"));
        tap(view.findViewById(R.id.iv_clear_keyword));
        assertEquals("", keywords.getText().toString());
        // Clearing empties the field and hides the clear button.
        assertEquals(View.GONE, view.findViewById(R.id.iv_clear_keyword).getVisibility());
    }

    @Test
    public void footprintsShowOpenAndClear() throws Exception {
        login("13800000001", "Hbzw1234");
        for (String id : new String[] {"G003", "G001"}) {   // guide pages the user saw
            LinkInfo item = new LinkInfo();
            item.setId(id);
            item.setTitle("办事指南");
            item.setButtonType("collect");
            item.setLink("http://127.0.0.1/guide/detail.html");
            // Each page is opened for the logged-in user, so the tab later lists two footprints.
            start(WebContainerActivityOld.class, new Intent(RuntimeEnvironment.getApplication(), WebContainerActivityOld.class).putExtra("data", item));
        }
        View view = guide();
        RecyclerView history = view.findViewById(R.id.rv_browsing_history);
        waitFor(() -> history.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_browsing_history).getVisibility());
        // Row 0 holds G001, the page opened last.
        tap(cell(history, 0));
        LinkInfoNew link = page();
        assertEquals(HtmlUrl.WORK_GUIDE_DETAIL, link.getLinkUrl());
        assertEquals("G001", link.getParDicForLastPage().get("id"));
        tap(view.findViewById(R.id.tv_more_footprint));
        assertEquals(HtmlUrl.MINE_MY_FOOTPRINT, page().getLinkUrl());

        tap(view.findViewById(R.id.iv_history_more));
        // The more button shows a PopupWindow that holds the clear action.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(more.getContentView().findViewById(R.id.tv_clear_history));
        waitFor(() -> view.findViewById(R.id.ll_browsing_history).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));   // the toast shows 300 ms later
        assertEquals("清除成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        // The loading layout is hidden again once clearing has finished.
        assertEquals(View.GONE, view.findViewById(R.id.fl_loading_layout).getVisibility());
    }

    @Test
    public void myThingsCountsTheUsersThingsAndOpensThem() throws Exception {
        login("13800000001", "Hbzw1234");
        MainActivity home = start(MainActivity.class);   // a service used from the home page is one of my things
        RecyclerView recommend = home.findViewById(R.id.newhome_for_rcl);
        waitFor(() -> recommend.getAdapter().getItemCount() == 4);
        tap(recommend.findViewHolderForAdapterPosition(0).itemView);
        // Waits until the tapped service has started its screen, so the use is recorded before the
        // Guide tab asks for the count.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        View view = guide();
        TextView count = view.findViewById(R.id.tv_things_num);
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        // The count reads "1件" for the one used service.
        assertEquals("1件", count.getText().toString());
        tap(view.findViewById(R.id.ll_my_things));
        assertEquals(HtmlUrl.INTERACTION_MY_CASE, page().getLinkUrl());
    }

    @Test
    public void withoutLoginMyThingsAsksForItAndAddressBookAndHotlineOpen() throws Exception {
        View view = guide();
        assertEquals(View.GONE, view.findViewById(R.id.tv_things_num).getVisibility());
        tap(view.findViewById(R.id.ll_my_things));
        // Without a login, my things opens LoginEntranceActivity instead of the case page.
        next(main, LoginEntranceActivity.class);
        tap(view.findViewById(R.id.ll_government_book));
        assertEquals(HtmlUrl.INTERACTION_GOVERNMENT_ADDRESS_BOOK, page().getLinkUrl());
        tap(view.findViewById(R.id.ll_service_hotline));
        Dialog call = ShadowDialog.getLatestDialog();
        // The first button of the hotline dialog dials tel:12345.
        tap(call.findViewById(R.id.tv_dialog_btn1));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals("tel:12345", dial.getDataString());
    }

    @Test
    public void aGridThatFailedToLoadIsLoadedAgainByRetry() throws Exception {
        System.setProperty("hbzw.server", "http://127.0.0.1:1");   // down
        View view = open();
        // The failed layout inside the subject grid's state layout shows once the load fails. Its
        // retry button asks again after the server is restored.
        View failed = view.findViewById(R.id.ll_subject_state_layout).findViewById(R.id.ll_load_failed_layout);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        System.setProperty("hbzw.server", backend.url());
        tap(failed.findViewById(R.id.tv_retry));
        RecyclerView subjects = view.findViewById(R.id.rv_subject_classify);
        waitFor(() -> subjects.getVisibility() == View.VISIBLE);
        assertEquals("[户籍办理, 社会保障, 婚姻登记, 医疗卫生, 住房保障]", names(subjects));
    }
}
