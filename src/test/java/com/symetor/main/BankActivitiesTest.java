/*
 * Starts three activities with Robolectric.setupActivity, which runs each through create, start
 * and resume, and checks the visible results: the main title, the item count of one menu grid and
 * the not-opened hint text. The third activity only has to start without throwing.
 */
package com.symetor.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.sqladdress.test.TextSqlActivity;
import com.symetor.framework.ui.widget.CcbNotOpenedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The bank activities of the manifest start and show their layouts (the framework's custom views inflate).
 */
@RunWith(RobolectricTestRunner.class)
public class BankActivitiesTest {

    @Test
    public void activitiesStart() {
        CloudAuthenticationMainActivity main = Robolectric.setupActivity(CloudAuthenticationMainActivity.class);
        assertEquals("建行云认证", main.getTitle().toString());
        GridView ocr = main.findViewById(R.id.gv_menu2);
        // The menu grid's adapter is expected to hold three items.
        assertEquals(3, ocr.getAdapter().getCount());

        Activity notOpened = Robolectric.setupActivity(CcbNotOpenedActivity.class);
        assertEquals("当前时间暂不提供该服务，请在开放时间内办理",
                ((TextView) notOpened.findViewById(R.id.hintText)).getText().toString());

        // Passes if the activity starts.
        Robolectric.setupActivity(TextSqlActivity.class);
    }
}
