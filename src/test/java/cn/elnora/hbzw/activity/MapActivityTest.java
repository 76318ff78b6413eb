/*
 * Drives the map screen under Robolectric with the device's last GPS location set to one point,
 * then checks what searches leave on the map, in toasts, in dialogs and in the keyword field's
 * suggestions. setUp grants the location permissions and plants that location before the activity
 * starts, so the map's first target can be compared with the same LAT and LNG. The helpers type
 * into the city and keyword fields, tap the map view with raw touch events, and idle the main
 * looper so that posted search results and UI updates land before each assertion. One test also
 * runs its own nearby PoiSearch to check the order of results apart from the screen.
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.elnora.hbzw.R;

/**
 * The map screen over the Baidu stand-ins: POIs found by keyword in a city, by distance from the
 * device, as markers (PoiOverlay) leading to navigation; suggestions while typing.
 */
public class MapActivityTest extends ScreenTest {

    // 黄鹤楼 in the stand-in's places
    private static final double LAT = 30.5446;
    private static final double LNG = 114.3055;

    private MapActivity activity;
    private MapView mapView;

    /**
     * Runs before each test, so every test gets a fresh activity whose map already centres on the
     * planted location.
     */
    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity starts, since the screen may read the
        // location as it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        // Enabling the GPS provider and giving it a last known location lets the screen find the
        // device at LAT/LNG without any live updates.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        activity = start(MapActivity.class);
        mapView = activity.findViewById(R.id.map_view);
    }

    /**
     * Runs every task posted to the main looper, which is where search callbacks and view updates
     * are delivered in these tests.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets both fields and then idles, which also lets the keyword field's suggestion list refresh
     * before the caller reads it.
     */
    private void type(String city, String keyword) {
        ((EditText) activity.findViewById(R.id.city)).setText(city);
        ((AutoCompleteTextView) activity.findViewById(R.id.searchkey)).setText(keyword);
        idle();
    }

    /**
     * A down and an up at the same point, 50 ms apart and dispatched straight to the map view,
     * make a single tap; the idle lets any marker click handling post its toast and dialog.
     */
    private void tapMap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void cityKeywordSearchMarksThePlaceAndItsMarkerOffersNavigation() {
        // The map starts on the device's place.
        assertEquals(LAT, mapView.getMap().getMapStatus().target.latitude, 1e-9);

        // A keyword with no match in the city is expected to yield the not-found toast.
        type("武汉", "火星");
        activity.searchButtonProcess(null);
        idle();
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());

        // A keyword found only in another city: the toast names the city where results were found,
        // instead of markers being placed.
        type("宜昌", "黄鹤楼");
        activity.searchButtonProcess(null);
        idle();
        assertEquals("在武汉市,找到结果", ShadowToast.getTextOfLatestToast());

        type("武汉", "黄鹤楼");
        activity.searchButtonProcess(null);
        idle();
        // One place: the map centres on its marker, where a tap opens it.
        LatLng target = mapView.getMap().getMapStatus().target;
        assertEquals(LAT, target.latitude, 1e-9);
        assertEquals(LNG, target.longitude, 1e-9);
        // The centre of the view is where the single marker sits, since the map's target was just
        // checked to be that place.
        tapMap(mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        assertEquals("黄鹤楼: 武昌区蛇山西山坡特1号", ShadowToast.getTextOfLatestToast());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        List<String> texts = new ArrayList<>();
        collectTexts(sheet.getWindow().getDecorView(), texts);
        // The text list is the assertion message, so a failure prints every text the sheet held.
        assertTrue(texts.toString(), texts.contains("高德地图") && texts.contains("百度地图"));
    }

    /**
     * Depth-first walk that records the text of each TextView (buttons included, since they are
     * TextViews) and descends only into ViewGroups; other views are skipped.
     */
    private static void collectTexts(android.view.View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    @Test
    public void aNewCitySearchAfterPagingForwardStartsOnItsFirstPage() throws Exception {
        type("武汉", "武昌区");                                          // 13 places: two pages
        // Paging forward first makes the later city search prove that it starts again from page
        // one, where its single result is.
        tap(button("城市内搜索"));
        tap(button("下一组"));
        type("武汉", "户部巷");
        tap(button("城市内搜索"));
        LatLng target = mapView.getMap().getMapStatus().target;         // its one place
        assertEquals(30.5465, target.latitude, 1e-9);
        assertEquals(114.3025, target.longitude, 1e-9);
    }

    /** The button labelled {@code label} on the search bar. */
    private android.view.View button(String label) {
        // Collects every view whose text matches the label; get(0) throws
        // IndexOutOfBoundsException when none match, so the test fails at the lookup.
        ArrayList<android.view.View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void nearbySearchFindsOnlyPlacesWithinTheRadiusNearestFirst() {
        type("武汉", "医院");
        // Suggestions while typing: the city's places first, then the others.
        ListAdapter suggestions = ((AutoCompleteTextView) activity.findViewById(R.id.searchkey)).getAdapter();
        // Eight suggestions for the keyword: index 0 is a place in the typed city and index 7 one
        // elsewhere, following the city-first order.
        assertEquals(8, suggestions.getCount());
        assertEquals("华中科技大学同济医学院附属同济医院", suggestions.getItem(0));
        assertEquals("襄阳市中心医院", suggestions.getItem(7));

        // Within 3 km of 黄鹤楼: two hospitals; the map shows them both.
        activity.searchNearbyProcess(null);
        idle();
        LatLng target = mapView.getMap().getMapStatus().target;
        // With two results the map centres on their midpoint: (30.5420 + 30.5500) / 2 = 30.5460
        // and (114.3080 + 114.3090) / 2 = 114.3085.
        assertEquals((30.5420 + 30.5500) / 2, target.latitude, 1e-9);
        assertEquals((114.3080 + 114.3090) / 2, target.longitude, 1e-9);

        final List<String> names = new ArrayList<>();
        // A separate PoiSearch with the same keyword, centre and radius checks the result list
        // directly; only onGetPoiResult records anything, and the other callbacks are there
        // because the interface requires them.
        PoiSearch search = PoiSearch.newInstance();
        search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                for (PoiInfo poi : result.getAllPoi()) {
                    names.add(poi.getName());
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult result) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {
            }
        });
        // A 3000 m radius around the planted location, sorted near to far, so the asserted list
        // order is the distance order.
        search.searchNearby(new PoiNearbySearchOption().keyword("医院").location(new LatLng(LAT, LNG)).radius(3000)
                .sortType(PoiSortType.distance_from_near_to_far));
        idle();
        assertEquals("[武汉大学人民医院, 湖北省中医院]", names.toString());
    }
}
