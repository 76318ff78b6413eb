/*
 * Stand-in for the terminal library's emv.CardDataHandler (an obfuscated outside package, not served):
 * offline data authentication on the records read, as the card (AIP, 82) and the terminal (9F33 byte 3)
 * both support it, DDA before SDA, through the kernel's Authentication. It marks TSI "performed" or TVR
 * "not performed" and leaves its outcome in "off_lineauthen": 1 passed, 0 failed or not done.
 */
package emv;

import com.symetor.pboc.Authentication;
import com.symetor.pboc.CommonHandle;
import com.symetor.pboc.PBOC;
import com.symetor.pboc.TagLengthValue;
import com.symetor.pboc.UpdateOperateResult;

import java.io.IOException;
import java.util.Map;

public class CardDataHandler {
	private final PBOC pboc;
	private final Map<String, TagLengthValue> tagSet;

	public CardDataHandler(PBOC pboc, Map<String, TagLengthValue> tagSet) {
		this.pboc = pboc;
		this.tagSet = tagSet;
	}

	public void process() throws IOException {
		String aip = CommonHandle.getTagValue("82", tagSet);
		String terminal = CommonHandle.getTagValue("9F33", tagSet);
		Authentication authentication = new Authentication(pboc, tagSet);
		boolean passed = false;
		if (CommonHandle.getDesignateCharactor(aip, 1, 6) == 1 && CommonHandle.getDesignateCharactor(terminal, 3, 7) == 1) {
			// DDA: issuer key, card key, then the card's dynamic signature; a failure marks TVR "DDA failed"
			UpdateOperateResult.updateTSI(tagSet, 1, 8);
			passed = authentication.performAuthentication(0, 2) && authentication.performAuthentication(1, 2)
					&& authentication.performAuthentication(2, 2);
		} else if (CommonHandle.getDesignateCharactor(aip, 1, 7) == 1 && CommonHandle.getDesignateCharactor(terminal, 3, 8) == 1) {
			// SDA: issuer key, then the signed static data; a failure marks TVR "SDA failed"
			UpdateOperateResult.updateTSI(tagSet, 1, 8);
			passed = authentication.performAuthentication(0, 0) && authentication.performAuthentication(3, 0);
		} else {
			UpdateOperateResult.updateTVR(tagSet, 1, 8);
		}
		tagSet.put("off_lineauthen", new TagLengthValue("01", passed ? "1" : "0", "n1"));
	}
}
