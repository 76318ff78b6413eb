/*
 * Stand-in for the terminal library's c.CardInfoReader (an obfuscated outside package, not served): lists
 * the cards on the wristband the terminal's BlueToothTSP is connected to, from the band's PPSE
 * (2PAY.SYS.DDF01: a 61 entry per card, with 4F and 50), and reads each card's e-cash balance (GET DATA
 * 9F79). An empty list when the band does not answer.
 */
package c;

import android.app.Activity;

import com.symetor.bean.BlueDevice;
import com.symetor.pboc.BlueToothTSP;

import java.util.ArrayList;
import java.util.List;

public class CardInfoReader {

	public static List<CardInfo2> read(Activity activity, BlueDevice device) {
		List<CardInfo2> cards = new ArrayList<CardInfo2>();
		BlueToothTSP tsp = BlueToothTSP.getInstance();
		try {
			tsp.setContext(activity);
			if (!tsp.initDevice()) {
				return cards;
			}
			String ppse = tsp.sendApdu("00A404000E325041592E5359532E444446303100");
			if (ppse == null || !ppse.endsWith("9000")) {
				return cards;
			}
			collect(ppse.substring(0, ppse.length() - 4), null, cards);
			for (CardInfo2 card : cards) {
				String select = tsp.sendApdu(String.format("00A40400%1$02X%2$s00", card.aid.length() / 2, card.aid));
				String balance = select != null && select.endsWith("9000") ? tsp.sendApdu("80CA9F7900") : null;
				if (balance != null && balance.startsWith("9F79") && balance.endsWith("9000")) {
					card.balance = Long.parseLong(balance.substring(6, balance.length() - 4));
				}
			}
		} catch (Exception e) {
			logging.Logger.error("CardInfoReader " + e);
		}
		return cards;
	}

	/** walks BER-TLV data: 6F, A5, BF0C and 61 are templates; each 61 is a card */
	private static void collect(String data, CardInfo2 card, List<CardInfo2> cards) {
		int pos = 0;
		while (pos + 4 <= data.length()) {
			int tagLen = (Integer.parseInt(data.substring(pos, pos + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
			String tag = data.substring(pos, pos + tagLen);
			pos += tagLen;
			int len = Integer.parseInt(data.substring(pos, pos + 2), 16);
			pos += 2;
			if (len > 0x80) {
				int n = len & 0x7F;
				len = Integer.parseInt(data.substring(pos, pos + 2 * n), 16);
				pos += 2 * n;
			}
			String value = data.substring(pos, Math.min(data.length(), pos + 2 * len));
			pos += 2 * len;
			if (tag.equals("61")) {
				CardInfo2 entry = new CardInfo2();
				collect(value, entry, cards);
				cards.add(entry);
			} else if (tag.equals("6F") || tag.equals("A5") || tag.equals("BF0C")) {
				collect(value, card, cards);
			} else if (card != null && tag.equals("4F")) {
				card.aid = value;
			} else if (card != null && tag.equals("50")) {
				card.label = value;
			}
		}
	}
}
