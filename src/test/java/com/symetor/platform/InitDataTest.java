package com.symetor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.channelserver.ChannelServer;
import com.symetor.mobile.platform.PlatformController;
import com.symetor.mobile.platform.PlatformManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * iniConfig builds the channel platform's tables from assets/sql/platformsql (version 3) and hands it the
 * local answers of assets/cachetxs.
 */
@RunWith(RobolectricTestRunner.class)
public class InitDataTest {
	private ChannelServer server;

	@Before
	public void setUp() throws Exception {
		server = ChannelServer.start();
		// once per process: start afresh
		for (Field field : new Field[] {PlatformManager.class.getDeclaredField("mManager"),
				InitData.class.getDeclaredField("isInit")}) {
			field.setAccessible(true);
			field.set(null, field.getType() == boolean.class ? (Object) false : null);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void iniConfigSetsUpThePlatform() {
		Context context = RuntimeEnvironment.getApplication();
		InitData init = new InitData(context);
		assertFalse(InitData.getInitState());
		init.iniConfig(context);
		assertTrue(InitData.getInitState());

		SharedPreferences sp = context.getSharedPreferences("INITDB_TX", Context.MODE_PRIVATE);
		assertEquals(3, sp.getInt("PLATFORM_DB_VERSION", 1));
		assertTrue(sp.getBoolean("exeSuccess", false));
		// the channel addresses of the tables, on the channel server
		assertEquals(System.getProperty(ChannelServer.PROPERTY) + "/tsm?",
				PlatformController.getSYSPARAS(context, "CCB_TSMREQUEST"));
		// the local answers by transaction code: IP1003's is empty, it goes to the channel
		assertEquals(init.getCacheTxs(), PlatformManager.getLocalResponse());
		assertEquals("", PlatformManager.getLocalResponse().get("IP1003"));
	}
}
