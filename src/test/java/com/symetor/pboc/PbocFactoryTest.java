package com.symetor.pboc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.symetor.WristBand.standin.StandInBand;
import com.symetor.bean.CardInfo;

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
		PbocFactory.pbocBsps.clear();
		PbocState.seid = "";
		PBOCDEVICE device = new PBOCDEVICE(PBOCDEVICE.BLUETOOTH);
		device.blueToothDev = new StandInBand();
		pboc = PbocFactory.getInstance(device);
		assertTrue(pboc.init(RuntimeEnvironment.getApplication()));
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
}
