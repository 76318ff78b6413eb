/*
 * Walks the classified guide query from the Guide tab through ClassifyQueryActivity to
 * ClassQueryResultActivity, and from a result row to its guide page. The Before method saves a
 * region. openPickerOnDepartments opens the picker and waits for the department values; option
 * shows one dimension of the left list in the right list; query picks an online depth and
 * confirms. The values and result rows are read from their BaseQuickAdapter data. await polls the
 * main looper until a shown string changes. Results come ten to a page, and each pull at the
 * list's end asks for the next page.
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.model.ClassifyRecyclerInfo;
import cn.elnora.hbzw.model.GuideProjectItemInfo;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.widget.TabLayout;

/** The classified guide query: from the Guide tab's category tab to the picker, its results in pages of 10, and an item's guide page. */
public class ClassifyQueryTest extends ScreenTest {

    /**
     * Saved as areaId before each test. It is expected back as the picker's guide_clssify_areaid
     * and as the fourth entry of every query list.
     */
    private static final String WUHAN = "420100000000";

    @Before
    public void region() {
        SPUtils.put("areaId", WUHAN);
        SPUtils.put("city", "武汉市");
    }

    /** Idles the main looper until the backend's answer has changed what {@code shown} reads, at most 4 s. */
    private static String await(String before, java.util.function.Supplier<String> shown) throws Exception {
        // 200 rounds of 20 ms give at most about 4 s. If nothing changes, the old value is
        // returned, so the caller's assertion fails showing what was still there.
        for (int i = 0; i < 200 && before.equals(shown.get()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shown.get();
    }

    private static View row(RecyclerView list, int position) {
        // Exact 720 by 4000 specs lay out enough rows for holders to exist. A position outside the
        // laid-out rows gives a null holder, and itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Every item is cast to ClassifyRecyclerInfo and its getAreaDistrict is used as the name,
        // whichever dimension is shown. The result reads as List.toString prints it, for example
        // "[全程网办, 一次办好]".
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((ClassifyRecyclerInfo) o).getAreaDistrict());
        return names.toString();
    }

    /** The Guide tab (person), its 部门分类 tab tapped twice: the picker opens on the departments of the region. */
    private ClassifyQueryActivity openPickerOnDepartments() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("index", 2));
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tap(tabs.getChildAt(1));
        tap(tabs.getChildAt(1));
        // Peeking leaves the intent queued, so nextScreen can still start the picker from it.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        // The three extras are the classification 个人, its service 个人部门, and the saved region code.
        assertEquals(Arrays.asList("个人", "个人部门", WUHAN), Arrays.asList(intent.getStringExtra("guide_clssify"),
                intent.getStringExtra("guide_clssify_service"), intent.getStringExtra("guide_clssify_areaid")));
        allowClick();                                                    // the picker binds its lists only past the guard
        ClassifyQueryActivity picker = nextScreen(main, ClassifyQueryActivity.class);
        RecyclerView values = picker.findViewById(R.id.rv_classify_query);
        assertEquals("[湖北省公安厅, 湖北省人力资源和社会保障厅, 湖北省民政厅, 湖北省卫生健康委员会, 武汉住房公积金管理中心]",
                await("[]", () -> names(values)));
        return picker;
    }

    /** Shows option {@code index} of the left list: its values in the right list. */
    private static String option(ClassifyQueryActivity picker, int index) throws Exception {
        RecyclerView values = picker.findViewById(R.id.rv_classify_query);
        // Captured before the click, so await waits for the right list to change to the new
        // dimension.
        String before = names(values);
        ((ListView) picker.findViewById(R.id.lv_classify_query)).performItemClick(null, index, index);
        return await(before, () -> names(values));
    }

    /** Picks online depth row {@code depth} (0 全程网办, 1 一次办好) and confirms. */
    private ClassQueryResultActivity query(ClassifyQueryActivity picker, int depth) throws Exception {
        RecyclerView values = picker.findViewById(R.id.rv_classify_query);
        // Dimension 2 must list these two rows in this order, which makes depth 0 and 1 match the
        // rows named above.
        assertEquals("[全程网办, 一次办好]", option(picker, 2));         // 网办深度
        tap(row(values, depth));
        tap(picker.findViewById(R.id.classify_confirm));
        return nextScreen(picker, ClassQueryResultActivity.class);
    }

    @Test
    public void departmentAndDepthQueryPagesByTenAndAnItemOpensItsGuidePage() throws Exception {
        ClassifyQueryActivity picker = openPickerOnDepartments();
        tap(row(picker.findViewById(R.id.rv_classify_query), 1));      // 人社厅: the other lists narrow to its items
        assertEquals("[社会保障]", option(picker, 1));
        assertEquals("[生育收养, 就业退休]", option(picker, 3));
        assertEquals("[行政给付, 行政确认, 公共服务]", option(picker, 4));
        ClassQueryResultActivity result = query(picker, 0);             // 全程网办
        // Compared with the last test, the first entry carries the chosen depth ("1" for row 0)
        // and the third the department's code. The second and fourth stay "0" and the region, and
        // the last four are empty because only lists were shown in the other dimensions.
        assertEquals(Arrays.asList("1", "0", "RS", WUHAN, "", "", "", ""), result.getIntent().getStringArrayListExtra("query_depth_arraylist"));
        TextView count = result.findViewById(R.id.number_text);
        RecyclerView rows = result.findViewById(R.id.query_result_recycler);
        // The count shows all 11 matches while the adapter holds only the first page of 10.
        assertEquals("(11项）", await(count.getText().toString(), () -> count.getText().toString()));
        assertEquals(10, rows.getAdapter().getItemCount());

        ((SmartRefreshLayout) result.findViewById(R.id.query_result_refreshLayout)).autoLoadMore();   // pulled up at the list's end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the pull's animation
        // The pull appends page 2, whose single item takes position 10.
        assertEquals("11", await("10", () -> String.valueOf(rows.getAdapter().getItemCount())));
        assertEquals("灵活就业人员参保登记", ((GuideProjectItemInfo.RowsBean) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getItem(10)).getName());

        tap(row(rows, 0));
        // getNextStartedActivity removes the intent, unlike peek.
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(WebContainerActivity.class.getName(), detail.getComponent().getClassName());
        LinkInfoNew link = detail.getParcelableExtra("data");
        assertEquals(HtmlUrl.SPECIAL_GUIDE_DETAIL, link.getLinkUrl());
        // Row 0's id is saved under workParticularsId and passed to the page as its id parameter.
        assertEquals("G003", SPUtils.getString("workParticularsId"));
        assertEquals("G003", link.getParDicForLastPage().get("id"));
    }

    @Test
    public void aQueryWithNothingFoundShowsTheEmptyView() throws Exception {
        ClassifyQueryActivity picker = openPickerOnDepartments();
        tap(row(picker.findViewById(R.id.rv_classify_query), 2));      // 民政厅: its only item is not 全程网办
        ClassQueryResultActivity result = query(picker, 0);
        View empty = result.findViewById(R.id.classify_query_no_search_result);
        // View.VISIBLE is 0, so "0" means the empty view is shown. Waiting starts from GONE's
        // value.
        assertEquals("0", await(String.valueOf(View.GONE), () -> String.valueOf(empty.getVisibility())));
        assertEquals("没有查询到相关信息!", toast());
    }

    @Test
    public void aFailedLaterPageKeepsTheListAndIsAskedForAgainOnTheNextPull() throws Exception {
        // Starts the result screen directly with the first test's eight-entry list, skipping the
        // picker.
        ClassQueryResultActivity result = start(ClassQueryResultActivity.class, new Intent().putStringArrayListExtra(
                "query_depth_arraylist", new ArrayList<>(Arrays.asList("1", "0", "RS", WUHAN, "", "", "", ""))));
        RecyclerView rows = result.findViewById(R.id.query_result_recycler);
        SmartRefreshLayout refresh = result.findViewById(R.id.query_result_refreshLayout);
        assertEquals("10", await("0", () -> String.valueOf(rows.getAdapter().getItemCount())));

        System.setProperty("hbzw.server", "http://127.0.0.1:1");   // down while page 2 is asked for
        refresh.autoLoadMore();
        // A failed page ends with a toast. The list and the refresh layout stay, and the empty
        // view stays hidden.
        waitFor(() -> toast() != null);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.classify_query_no_search_result).getVisibility());

        System.setProperty("hbzw.server", backend.url());
        // The next pull asks for page 2 again rather than page 3, so the 11th item arrives.
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the pull's animation
        assertEquals("11", await("10", () -> String.valueOf(rows.getAdapter().getItemCount())));
    }

    @Test
    public void aRowTappedBeforeTheNextDimensionHasLoadedIsNotTakenForIt() throws Exception {
        ClassifyQueryActivity picker = openPickerOnDepartments();
        RecyclerView values = picker.findViewById(R.id.rv_classify_query);
        String departments = names(values);
        ((ListView) picker.findViewById(R.id.lv_classify_query)).performItemClick(null, 1, 1);   // 服务主题: its list is on its way
        tap(row(values, 0));                                            // 湖北省公安厅, still shown
        // The tap above landed while the departments were still shown. Confirming after the next
        // list arrives must not count it as a value of either dimension.
        await(departments, () -> names(values));
        tap(picker.findViewById(R.id.classify_confirm));
        // Both the depth slot and the department slot are empty.
        assertEquals(Arrays.asList("", "0", "", WUHAN, "", "", "", ""),
                next(picker, ClassQueryResultActivity.class).getStringArrayListExtra("query_depth_arraylist"));
    }
}
