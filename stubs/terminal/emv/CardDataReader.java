/*
 * Stand-in for the terminal library's emv.CardDataReader (an obfuscated outside package, not served):
 * reads the card's records over the kernel's PBOC connection into the transaction's tag set. The AFL
 * (94) names the records: groups of four bytes, SFI << 3, first record, last record, how many count for
 * offline authentication; each record is a 70 template. The log entry (9F4D: SFI, count) names the
 * transaction log.
 */
package emv;

import com.symetor.pboc.CommonHandle;
import com.symetor.pboc.PBOC;
import com.symetor.pboc.TagLengthValue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CardDataReader {
	private final PBOC pboc;
	private final Map<String, TagLengthValue> tagSet;

	public CardDataReader(PBOC pboc, Map<String, TagLengthValue> tagSet) {
		this.pboc = pboc;
		this.tagSet = tagSet;
	}

	/** every record the AFL names; the data for offline authentication goes to "SDA" */
	public void readRecords() throws IOException {
		read(true);
	}

	/** the records the AFL names (account number, expiry, ...), after GET DATA fetched the balance */
	public void readBalance() throws IOException {
		read(false);
	}

	/** the transaction log: each record, as read, goes under LOG1, LOG2, ... */
	public void readLog() throws IOException {
		String entry = CommonHandle.getTagValue("9F4D", tagSet);
		if (entry.length() < 4) {
			return;
		}
		int sfi = Integer.parseInt(entry.substring(0, 2), 16);
		int count = Integer.parseInt(entry.substring(2, 4), 16);
		for (int rec = 1; rec <= count; rec++) {
			String resp = readRecord(sfi, rec);
			if (!resp.endsWith("9000")) {
				break;
			}
			String data = resp.substring(0, resp.length() - 4);
			tagSet.put("LOG" + rec, new TagLengthValue(String.format("%1$02X", data.length() / 2), data, "b"));
		}
	}

	private void read(boolean forAuthentication) throws IOException {
		String afl = CommonHandle.getTagValue("94", tagSet);
		StringBuilder sda = new StringBuilder();
		for (int i = 0; i + 8 <= afl.length(); i += 8) {
			int sfi = Integer.parseInt(afl.substring(i, i + 2), 16) >> 3;
			int first = Integer.parseInt(afl.substring(i + 2, i + 4), 16);
			int last = Integer.parseInt(afl.substring(i + 4, i + 6), 16);
			int oda = Integer.parseInt(afl.substring(i + 6, i + 8), 16);
			for (int rec = first; rec <= last; rec++) {
				String resp = readRecord(sfi, rec);
				if (!resp.startsWith("70") || !resp.endsWith("9000")) {
					return;
				}
				String record = resp.substring(0, resp.length() - 4);
				Map<String, TagLengthValue> template = new HashMap<String, TagLengthValue>();
				CommonHandle.parseOnLineResponseData(template, record);
				String body = CommonHandle.getTagValue("70", template);
				CommonHandle.parseOnLineResponseData(tagSet, body);
				if (forAuthentication && rec - first < oda) {
					// SFI 1 to 10: the template's contents; higher SFIs: the whole record
					sda.append(sfi <= 10 ? body : record);
				}
			}
		}
		if (forAuthentication) {
			tagSet.put("SDA", new TagLengthValue("", sda.toString(), "b"));
		}
	}

	private String readRecord(int sfi, int rec) throws IOException {
		String resp = pboc.RunScript(String.format("00B2%1$02X%2$02X00", rec, (sfi << 3) | 0x04));
		return resp == null ? "" : resp;
	}
}
