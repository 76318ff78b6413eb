/*
 * Drives the region chooser, AreaSelectionActivity, from the Home tab's region row, the Service
 * tab's region row and a web page's title-bar button, then checks what each caller keeps after the
 * choice is confirmed. Each test starts MainActivity and taps into the chooser. It picks rows
 * through choose, which waits for the city list to be bound and then for the district list to
 * fill, and taps area_confirm. Results are read back from SPUtils keys, from the caller's region
 * text, or from the JavaScript the page last evaluated. The hbzw.server system property points
 * requests at the backend, and setting it to a closed local port makes them fail.
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.fragment.ServiceFragment;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.widget.ScrollWebView;

/** Region choice from the Home and Service tabs and a page's title bar: city list, districts from queryArea, the event its caller reads. */
public class AreaSelectionTest extends ScreenTest {

    @Test
    public void homeChoosesCityAndDistrictAndReloadsWithIt() throws Exception {
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.newhome_ll_region));
        AreaSelectionActivity area = nextScreen(main, AreaSelectionActivity.class);
        choose(area, 1, 4);   // 武汉市, 武昌区
        tap(area.findViewById(R.id.area_confirm));
        assertEquals("武汉市", SPUtils.getString("city"));
        assertEquals("武昌区", SPUtils.getString("town"));
        // The chosen district's code is saved under areaId and its city's code under city_areaId,
        // while Home's region text shows the district's name rather than the city's.
        assertEquals("420106000000", SPUtils.getString("areaId"));
        assertEquals("420100000000", SPUtils.getString("city_areaId"));
        assertEquals("武昌区", ((TextView) main.findViewById(R.id.newhome_tv_region)).getText().toString());
    }

    @Test
    public void aCityOnlyChoiceOpensAgainWithItsDistrictsWithoutLocation() throws Exception {
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.newhome_ll_region));
        AreaSelectionActivity area = nextScreen(main, AreaSelectionActivity.class);
        choose(area, 2, -1);   // 黄石市, no district
        tap(area.findViewById(R.id.area_confirm));
        // After a city-only confirm, the chooser opened a second time must still fill its district
        // list; waitFor fails the test if the list never grows past one row.
        tap(main.findViewById(R.id.newhome_ll_region));
        RecyclerView districts = nextScreen(main, AreaSelectionActivity.class).findViewById(R.id.area_district_item);
        waitFor(() -> districts.getAdapter().getItemCount() > 1);
    }

    @Test
    public void serviceChoosesACityAndAFailedQueryIsRetried() throws Exception {
        // A saved home city and district are in place before the Service tab opens, so the chooser
        // can be checked to receive the district as clssify_townname.
        SPUtils.put("city", "武汉市");
        SPUtils.put("town", "武昌区");
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 1));
        Fragment service = null;
        // The Service tab is index 1. Its fragment is found among the fragment manager's
        // fragments, and the region row and text are read from that fragment's view, because
        // Home's views carry the same ids.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ServiceFragment) service = f;
        TextView region = service.getView().findViewById(R.id.newhome_tv_region);
        tap(service.getView().findViewById(R.id.newhome_ll_region));

        // Set before the chooser starts, so its first query for the city list fails.
        System.setProperty("hbzw.server", "http://127.0.0.1:1");   // down: the query fails and is sent again after a pause
        AreaSelectionActivity area = nextScreen(main, AreaSelectionActivity.class);
        assertEquals("武昌区", area.getIntent().getStringExtra("clssify_townname"));   // the home city's saved district
        // Five rounds of a 20 ms sleep and a looper idle let the failed request return and its
        // handling run on the main thread. The city list is still unbound afterwards.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(((ListView) area.findViewById(R.id.area_city_listview)).getAdapter());
        System.setProperty("hbzw.server", backend.url());
        // With the server restored, another 100 ms still leaves the list unbound, because the
        // query is sent again only after a delay.
        for (int i = 0; i < 5; i++) {   // not at once
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(((ListView) area.findViewById(R.id.area_city_listview)).getAdapter());
        // Advancing the main looper's clock by 3 s runs the delayed query, which now reaches the
        // backend, so choose finds the city list bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        choose(area, 2, -1);   // 黄石市
        tap(area.findViewById(R.id.area_confirm));
        // The Service tab saves its choice under its own key, service_areaId. With no district
        // chosen, its region text shows the city.
        assertEquals("420200000000", SPUtils.getString("service_areaId"));
        assertEquals("黄石市", region.getText().toString());
    }

    @Test
    public void aPagesCityButtonChoosesCityAndDistrictAndThePageIsAnswered() throws Exception {
        // Saved before the page opens, so its answer carries the location as "lat,lng", here
        // "30.593,114.305".
        SPUtils.put("lat", "30.593");
        SPUtils.put("lng", "114.305");
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.ll_local_service));   // 本地服务: a page with the city chooser in its title bar
        WebContainerActivity page = nextScreen(main, WebContainerActivity.class);
        tap(page.findViewById(R.id.ll_choose_area));
        AreaSelectionActivity area = nextScreen(page, AreaSelectionActivity.class);
        choose(area, 1, 4);   // 武汉市, 武昌区
        tap(area.findViewById(R.id.area_confirm));
        // The WebView is reached through ScrollWebView.getView. The last script it evaluated is
        // the chooser's answer: a call to window.citySelect with a JSON object.
        WebView web = (WebView) ((ScrollWebView) page.findViewById(R.id.webview)).getView();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        // Although a district was chosen, the areaId in the answer is the city's code,
        // 420100000000, the same value Home saves as city_areaId.
        assertTrue(answer, answer.startsWith("window.citySelect({") && answer.contains("\"city\":\"武汉市\"")
                && answer.contains("\"govern_ment_district\":\"武昌区\"") && answer.contains("\"areaId\":\"420100000000\"") && answer.contains("\"location\":\"30.593,114.305\""));
        // The title joins the page's name and the chosen city with a middle dot.
        assertEquals("本地服务·武汉市", ((TextView) page.findViewById(R.id.tv_title_area)).getText().toString());
        tap(page.findViewById(R.id.ll_choose_area));   // the page keeps the place for its next choice
        Intent again = next(page, AreaSelectionActivity.class);
        assertEquals("武汉市", again.getStringExtra("clssify_cityname"));
        assertEquals("武昌区", again.getStringExtra("clssify_townname"));
    }

    @Test
    public void theProvinceChosenAfterAnotherCityIsSavedWhenNoCityWasSavedBefore() throws Exception {
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.newhome_ll_region));
        AreaSelectionActivity area = nextScreen(main, AreaSelectionActivity.class);
        choose(area, 1, -1);   // 武汉市, then back to 湖北省
        ((ListView) area.findViewById(R.id.area_city_listview)).performItemClick(null, 0, 0);
        tap(area.findViewById(R.id.area_confirm));
        assertEquals("湖北省", SPUtils.getString("city"));
        assertEquals("420000000000", SPUtils.getString("areaId"));
    }

    /** Taps city row {@code city} once the list is there, then district row {@code district} (none when negative). */
    private static void choose(AreaSelectionActivity area, int city, int district) throws Exception {
        ListView cities = area.findViewById(R.id.area_city_listview);
        // The city list gets its adapter only when the chooser's query answers, so tapping earlier
        // would hit an unbound list.
        waitFor(() -> cities.getAdapter() != null);
        // The row index serves as both position and id.
        cities.performItemClick(null, city, city);
        RecyclerView districts = area.findViewById(R.id.area_district_item);
        // Tapping a city starts loading its districts. The method waits for them even for a
        // city-only choice, so confirm never runs while the districts are still loading.
        waitFor(() -> districts.getAdapter().getItemCount() > 1);
        if (district < 0) return;
        // Measuring with zero specs (UNSPECIFIED) and laying out 720 by 4000 px creates view
        // holders. Without a layout, findViewHolderForAdapterPosition returns null and the tap
        // throws.
        districts.measure(0, 0);
        districts.layout(0, 0, 720, 4000);
        tap(districts.findViewHolderForAdapterPosition(district).itemView);
    }
}
