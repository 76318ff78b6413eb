package com.symetor.pboc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.symetor.WristBand.standin.StandInBand;
import com.symetor.bean.CardInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import c.PbocState;
import c.ResultCode;

/**
 * Reading a card's info and balance through PbocFactory, over the stand-in wristband.
 */
@RunWith(RobolectricTestRunner.class)
public class PbocFactoryTest {
	private PBOCBSP pboc;

	@Before
	public void setUp() {
		PbocState.seid = "";
		pboc = open(new StandInBand());
	}

	@After
	public void tearDown() {
		// the SE id is process-wide: leave no null behind for other tests
		PbocState.seid = "";
	}

	private static PBOCBSP open(StandInBand band) {
		PbocFactory.pbocBsps.clear();
		PBOCDEVICE device = new PBOCDEVICE(PBOCDEVICE.BLUETOOTH);
		device.blueToothDev = band;
		PBOCBSP pboc = PbocFactory.getInstance(device);
		assertTrue(pboc.init(RuntimeEnvironment.getApplication()));
		return pboc;
	}

	@Test
	public void readsCardInfoAndBalance() throws Exception {
		assertEquals(Arrays.asList(StandInBand.ECASH_AID), pboc.readCardAIDList());

		assertTrue(pboc.establishChannel_QPboc(StandInBand.ECASH_AID, ResultCode.FORMAT_INIT));
		CardInfo info = pboc.cardInfo;
		assertEquals(StandInBand.ECASH_PAN, info.accNo);
		assertEquals("281231", info.cardvilddate);
		assertEquals(CardInfo.ECASH, info.cardType);
		assertEquals("123.45", info.ewalletbalance);
		assertEquals("000000100000", info.rechargeLimit);
		assertEquals("123.45", pboc.getCardAppBalance());
		// the band's SE id: IC serial number and module data of its CPLC
		assertEquals("0001020308091011", pboc.GetSEID());
	}

	@Test
	public void readsBasicInfoFromTheProcessingOptions() throws Exception {
		assertTrue(pboc.readCardBasicInfo(StandInBand.ECASH_AID));
		assertEquals(StandInBand.ECASH_PAN, pboc.cardInfo.accNo);
		assertEquals(StandInBand.ECASH_PAN + "D281222000000000000", pboc.cardInfo.twotrack);
	}

	@Test
	public void noBasicInfoFromAnAbsentApplication() throws Exception {
		// the band has no such card: its SELECT answers 6A82
		assertFalse(pboc.readCardBasicInfo("A000000333010101"));
		assertEquals("", pboc.cardInfo.accNo);
	}

	@Test
	public void noSeidFromABandWithoutCplc() {
		PBOCBSP noCplc = open(new StandInBand() {
			@Override
			public synchronized String process(String apdu) {
				return apdu.startsWith("80CA9F7F") ? "6A88" : super.process(apdu);
			}
		});
		assertNull(noCplc.GetSEID());
		// asked again, the band is read again
		assertNull(noCplc.GetSEID());
	}
}
