package com.symetor.mobile.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.symetor.channelserver.ChannelServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/**
 * A call runs from callInterface to the system its transaction code names (the table J_SYS_TXATTR of
 * assets/sql/platformsql), to the channel server stand-in and back to the callback on the calling thread.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformControllerTest {

    private ChannelServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ChannelServer.start();
        context = RuntimeEnvironment.getApplication();
        // the platform is a process-wide singleton that loads its tables once: start it afresh
        Field manager = PlatformManager.class.getDeclaredField("mManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void callRunsThroughTheSystemOfItsTxcodeAndBack() throws Exception {
        // IP1003: net bank channel (CCBSystem), POST, answer read as ISO-8859-1 and turned into GBK; the TSM
        // behind the channel finds no business message (POS_PKG) in this one
        HashMap<String, String> tsm = new HashMap<String, String>();
        tsm.put("TXCODE", "IP1003");
        tsm.put("CCB_IBSVersion", "V6");
        tsm.put("xmlstr", "<TX><REQUEST_SN>1</REQUEST_SN></TX>");
        Object[] first = call(tsm, "CCB_TSMREQUEST");
        assertEquals(true, first[0]);
        assertTrue((String) first[1], ((String) first[1]).contains("<RETURN_MSG>报文格式错误</RETURN_MSG>"));

        // the same session goes on: the server's cookie comes back with the next request
        call(tsm, "CCB_TSMREQUEST");
        List<ChannelServer.Call> calls = server.calls();
        assertEquals(2, calls.size());
        assertEquals(2, calls.get(1).seq);
        assertEquals("POST", calls.get(0).method);
        assertEquals("/tsm", calls.get(0).path);
        assertEquals("<TX><REQUEST_SN>1</REQUEST_SN></TX>", calls.get(0).params.get("xmlstr"));
        assertEquals(calls.get(0).session, calls.get(1).session);
        assertEquals("CCBIBS1=" + calls.get(0).session, PlatformController.getCookies(context, "3"));

        // NP0009: mobile banking channel (MBSSystem), the parameters go up inside the JSON request
        PlatformController.setMBSPubPara(new HashMap<String, String>() {{
            put("USERID", "U0001");
        }});
        Object[] mbs = call(new HashMap<String, String>() {{
            put("TXCODE", "NP0009");
            put("nodeCode", "01");
        }}, "CCB_MBS");
        assertEquals(true, mbs[0]);
        JSONObject answer = new JSONObject((String) mbs[1]).getJSONArray("response").getJSONObject(0);
        assertEquals("NP0009", answer.getString("txCode"));
        assertEquals("01", answer.getJSONObject("result").getJSONObject("params").getString("nodeCode"));
        ChannelServer.Call mbsCall = server.calls().get(2);
        assertEquals("/mbs", mbsCall.path);
        assertEquals("U0001", mbsCall.params.get("USERID"));

        // a transaction code the table does not know fails with "03"
        Object[] unknown = call(new HashMap<String, String>() {{
            put("TXCODE", "XX9999");
        }}, "CCB_TSMREQUEST");
        assertEquals(false, unknown[0]);
        assertEquals("03", unknown[1]);
    }

    @Test
    public void mbsParameterWithQuotesReachesTheServerIntact() throws Exception {
        final String value = "say \"hi\" C:\\dir";
        Object[] mbs = call(new HashMap<String, String>() {{
            put("TXCODE", "NP0009");
            put("nodeCode", value);
        }}, "CCB_MBS");
        assertEquals(String.valueOf(mbs[1]), true, mbs[0]);
        JSONObject answer = new JSONObject((String) mbs[1]).getJSONArray("response").getJSONObject(0);
        assertEquals(value, answer.getJSONObject("result").getJSONObject("params").getString("nodeCode"));
    }

    /** callInterface from the main thread; waits for its callback there */
    private Object[] call(HashMap<String, String> params, String channelUrl) throws Exception {
        final Object[] result = new Object[2];
        PlatformController.callInterface(context, params, channelUrl, new PlatformController.Callback() {
            @Override
            public void onFinished(boolean success, Object response) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                result[0] = success;
                result[1] = response;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", result[0] != null);
        return result;
    }
}
