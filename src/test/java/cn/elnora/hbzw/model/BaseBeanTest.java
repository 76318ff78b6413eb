/*
 * Parses two model classes with Gson, writes each into a Parcel, rewinds the Parcel and rebuilds
 * the object through its CREATOR, then checks the rebuilt copy's getters. Before each test, init
 * sets up the utilities with the application, because the link URL getter consults the
 * preferences.
 */
package cn.elnora.hbzw.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.elnora.hbzw.utils.UtilsManager;

/** Models as the app reads them from JSON and hands them on in Parcels through BaseBean.ClassCreator. */
@RunWith(RobolectricTestRunner.class)
public class BaseBeanTest {

    @Before
    public void init() {
        UtilsManager.init(RuntimeEnvironment.getApplication()); // HtmlUrl reads debugIp from the preferences
    }

    @Test
    public void linkInfoSurvivesAParcelAndKeepsItsUrlRules() {
        // Gson's lenient reading accepts the unquoted keys and single quotes; the empty style
        // object and the one-element button list check that nested values also cross the Parcel.
        LinkInfoNew link = new Gson().fromJson("{linkUrl:'service/detail/detail.html',title:'办事指南',"
                + "naviTitleStyle:{},rightBarButtonItems:[{}]}", LinkInfoNew.class);
        Parcel parcel = Parcel.obtain();
        link.writeToParcel(parcel, 0);
        // Rewinding is required: without it createFromParcel would start reading at the end of
        // what was written.
        parcel.setDataPosition(0);
        LinkInfoNew back = LinkInfoNew.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("办事指南", back.getTitle());
        assertEquals(1, back.getRightBarButtonItems().size());
        // a relative page is prefixed with the page root; a jssdk page always with the bundled assets
        assertEquals("file:///android_asset/web/pages/service/detail/detail.html", back.getLinkUrl());
        back.setLinkUrl("jssdk/demo.html");
        assertEquals("file:///android_asset/web/pages/jssdk/demo.html", back.getLinkUrl());
        // newArray only sizes a typed array for Parcel's array reading, so asking for 3 gives 3
        // empty slots.
        assertEquals(3, LinkInfoNew.CREATOR.newArray(3).length);
    }

    @Test
    public void locationInfoReadsNullAsEmpty() {
        LocationInfo info = new Gson().fromJson("{city:'武汉市'}", LocationInfo.class);
        assertEquals("武汉市", info.getCity());
        // The JSON has no district, yet the getter gives "" rather than null.
        assertEquals("", info.getDistrict());
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LocationInfo back = LocationInfo.CREATOR.createFromParcel(parcel);
        assertEquals("武汉市", back.getCity());
        // The empty default survives the Parcel as well: latitude was never set and still reads
        // "".
        assertEquals("", back.getLatitude());
        // LinkInfoNew does not do the same: with no linkUrl the getter returns null, neither empty
        // nor prefixed.
        assertNull(new Gson().fromJson("{}", LinkInfoNew.class).getLinkUrl());
    }
}
