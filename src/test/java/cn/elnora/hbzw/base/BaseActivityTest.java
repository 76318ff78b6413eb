/*
 * Drives BaseActivity subclasses through Robolectric's activity lifecycle and checks what the base
 * class does around it. The first test builds AppealResultActivity with a "from" extra, then
 * checks the title, the back button's listener, and that the three stack accessors name it as
 * current until destroy removes it. The second test runs a listening screen beside a result screen
 * whose timer posts an event, then shows that events sent after destroy no longer arrive. The
 * third test calls getLocation twice, first with no permission and then with permissions and a GPS
 * fix, and reads the JSON it leaves in CtyApplication.locationInfo and SPUtils.
 */
package cn.elnora.hbzw.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.activity.AppealResultActivity;
import cn.elnora.hbzw.app.ActivityStackManager;
import cn.elnora.hbzw.app.AppManager;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.SPUtils;

/** BaseActivity's creation order, its place on the activity stack, event delivery and location. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CtyApplication.class)
public class BaseActivityTest {

    /** A screen that asks for events, as the screens overriding isRegisterEventBus() do. */
    public static class ListeningActivity extends BaseActivity {
        /**
         * Codes seen by receiveEvent, in arrival order; the tests compare the whole list, so a
         * duplicate or extra delivery fails them.
         */
        final List<Integer> codes = new ArrayList<>();

        @Override
        protected int getLayoutResId() {
            // Any existing layout serves here, since the hooks below do nothing with its views.
            return R.layout.loading_layout;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void doBusiness() {
        }

        @Override
        public boolean isRegisterEventBus() {
            // Returning true makes the base class register this screen for events, which the
            // second test relies on.
            return true;
        }

        @Override
        public void receiveEvent(MessageEvent event) {
            codes.add(event.getCode());
        }
    }

    @Test
    public void createRunsIntentThenViewThenBusinessAndStacksTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppealResultActivity.class).putExtra("from", "idCard");
        // setup() runs create, start and resume, so every step BaseActivity takes while creating
        // has happened before the asserts.
        ActivityController<AppealResultActivity> controller = Robolectric.buildActivity(AppealResultActivity.class, intent).setup();
        AppealResultActivity activity = controller.get();

        // initIntent ran before initView (the title follows the extra), and doBusiness wired the
        // back button initView found.
        assertEquals("账号申诉成功！", ((TextView) activity.findViewById(R.id.tv_result_title)).getText().toString());
        assertTrue(activity.findViewById(R.id.iv_back).hasOnClickListeners());
        // All three accessors must name the newest screen.
        assertSame(activity, AppManager.getInstance().currentActivity());
        assertSame(activity, AppManager.getInstance().getCurrentActivity());
        assertSame(activity, ActivityStackManager.getInstance().getCurrentActivity());

        // Destroying through the controller is what takes the screen off the stack; a screen left
        // alive would show up as current in later tests.
        controller.pause().stop().destroy();
        assertFalse(AppManager.getInstance().getActivityStack().contains(activity));
    }

    @Test
    public void eventsReachReceiveEventWhileTheScreenLives() {
        ActivityController<ListeningActivity> listening = Robolectric.buildActivity(ListeningActivity.class).setup();
        // AppealResultActivity's countdown sends event 27 as it closes itself after 3 seconds.
        ActivityController<AppealResultActivity> result = Robolectric.buildActivity(AppealResultActivity.class).setup();
        // 3200 ms of main-looper time passes the 3-second countdown with a margin, so both its
        // event and its finish have run.
        ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);
        // Exactly one 27: the result screen does not listen, and the listener got the event once.
        assertEquals(Collections.singletonList(27), listening.get().codes);
        assertTrue(result.get().isFinishing());
        result.pause().stop().destroy();

        // After destroy the listener is unregistered, so event 1 is not appended and the list
        // stays [27].
        listening.pause().stop().destroy();
        EventBusUtil.sendEvent(new MessageEvent<>(1));
        assertEquals(Collections.singletonList(27), listening.get().codes);
    }

    @Test
    public void getLocationFillsLocationInfoAndPrefs() throws Exception {
        ActivityController<ListeningActivity> controller = Robolectric.buildActivity(ListeningActivity.class).setup();
        ListeningActivity activity = controller.get();

        // No location permission has been granted yet, so the call records state 1 rather than
        // coordinates.
        activity.getLocation();
        assertEquals(1, new JSONObject(CtyApplication.locationInfo).getInt("state"));

        // Granting both permissions, enabling GPS and seeding a last-known fix lets the second
        // call take the path that reads coordinates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.55);
        fix.setLongitude(114.35);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        activity.getLocation();
        JSONObject json = new JSONObject(CtyApplication.locationInfo);
        // State 0 with the seeded coordinates, compared within 1e-9, marks success, and the same
        // JSON string is stored under "location".
        assertEquals(0, json.getInt("state"));
        assertEquals(30.55, json.getDouble("latitude"), 1e-9);
        assertEquals(114.35, json.getDouble("longitude"), 1e-9);
        assertEquals(CtyApplication.locationInfo, SPUtils.getString("location"));
        controller.pause().stop().destroy();
    }
}
