/*
 * Binds two guide-query result rows through QueryResultAdapter inside a real RecyclerView, then
 * checks the text and visibility each row gets. One row has every flag set to "1" and the other
 * has them set to "0", so each rule is seen from both sides.
 */
package cn.elnora.hbzw.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.GuideProjectItemInfo;

/** The guide query's result rows, bound by QueryResultAdapter into a RecyclerView as ClassQueryResultActivity does. */
@RunWith(RobolectricTestRunner.class)
public class QueryResultAdapterTest {

    @Test
    public void bindsEachRowWithItsRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app theme is applied before the rows are inflated.
        activity.setTheme(R.style.AppTheme);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // The adapter starts with null data; setNewData supplies the rows afterwards.
        QueryResultAdapter adapter = new QueryResultAdapter(R.layout.fragment_query_result_item, null);
        list.setAdapter(adapter);

        Gson gson = new Gson();
        // Gson accepts the lenient single-quoted JSON and fills GuideProjectItemInfo.RowsBean
        // directly, the same type the screen binds.
        adapter.setNewData(Arrays.asList(
                gson.fromJson("{name:'户口迁移',orgName:'公安局',isCharge:'1',isWl:'1',wlrange:'1',fromStatus:'1',"
                        + "isOnline:'1',fromType:'1',agreeTime:'5',lawTime:'20',phone:'027-1'}", GuideProjectItemInfo.RowsBean.class),
                gson.fromJson("{name:'社保查询',orgName:'人社局',isCharge:'0',isWl:'0',wlrange:'',fromStatus:'0',"
                        + "isOnline:'0',fromType:'0',agreeTime:'1',lawTime:'3',phone:'027-2'}", GuideProjectItemInfo.RowsBean.class)));
        // An exact 720x2000 measure and layout makes the list create and bind both rows; the child
        // count of 2 confirms this.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);

        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("户口迁移", text(first, R.id.query_result_title_item));
        // With isCharge "1" the row shows 收费, and with "0" it shows 不收费. The row with isWl and
        // wlrange set shows 办理结果邮寄, while the other shows 自取.
        assertEquals("收费", text(first, R.id.charge_text));
        assertEquals("办理结果邮寄", text(first, R.id.invite_text));
        assertEquals(View.VISIBLE, first.findViewById(R.id.internet_text).getVisibility());
        // The workday line is built from agreeTime and lawTime: 5 and 20 give 办结时限5工作日，法定时限20工作日.
        assertEquals("办结时限5工作日，法定时限20工作日", text(first, R.id.text_workday));
        View second = list.getChildAt(1);
        assertEquals("不收费", text(second, R.id.charge_text));
        assertEquals("自取", text(second, R.id.invite_text));
        assertEquals(View.GONE, second.findViewById(R.id.internet_text).getVisibility());
    }

    /**
     * Reads a row's TextView text by id as a plain String.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
