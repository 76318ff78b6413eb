/*
 * Reads data objects from the card with GET DATA commands sent through PBOC.RunScript and stores
 * each returned value in the shared tag map under its hex tag. performGetData fetches seven tags
 * in a fixed order, and performGet9F4F fetches only 9F4F. Both go through Handle, which builds the
 * command, parses the reply and records a TagLengthValue.
 */
package com.symetor.pboc;

import logging.Logger;

import util.HexUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GetData extends PBOC_Common_impl {
    protected Map<String, TagLengthValue> Tag_Set;
    protected PBOC pboc;

    /**
     * The map passed in is the one filled, so callers see results in their own map; the HashMap
     * created first is replaced.
     */
    public GetData(final PBOC asdk, final Map<String, TagLengthValue> TagSet) {
        this.Tag_Set = new HashMap();
        this.pboc = null;
        this.pboc = asdk;
        this.Tag_Set = TagSet;
    }

    public void Handle(final byte tag1, final byte tag2) throws IOException {
        byte[] cmd = null;
        if (this.pboc != null) {
            // GET DATA APDU: CLA 80, INS CA, P1/P2 carry the requested tag, Le 00
            cmd = new byte[] { Byte.MIN_VALUE, -54, -97, 121, 0 };
            cmd[2] = tag1;
            cmd[3] = tag2;
            final String strhexCmd = HexUtil.toHex(cmd);
            byte[] return_adpu = null;
            final String respAdpu = this.pboc.RunScript(strhexCmd);
            Logger.log(HexUtil.toHex(cmd) + "\n" + "结果为：" + respAdpu);
            return_adpu = HexUtil.fromHex(respAdpu);
            if (return_adpu != null) {
                Logger.log("GetData, respAdpu=" + respAdpu);
                // Replies of two bytes or fewer, such as a bare status word, are ignored.
                // Otherwise byte 2 is the value length and the value starts at hex character 6,
                // after a two-byte tag and the length byte. For "9F360200129000" the length is 2,
                // the value is "0012", and "2" is stored as the decimal length.
                if (return_adpu.length > 2) {
                    final int length = return_adpu[2] & 0xFF;
                    final String tag3 = String.valueOf(HexUtil.toHex(new byte[] { tag1 })) + HexUtil.toHex(new byte[] { tag2 });
                    final String value = respAdpu.substring(6, 6 + length * 2);
                    Logger.log("GetData,   tag = " + tag3 + ",   value = " + value);
                    final TagLengthValue tlv = new TagLengthValue(new StringBuilder(String.valueOf(length)).toString(), value, CommonHandle.getFormatDataType(tag3));
                    this.Tag_Set.put(tag3, tlv);
                }
            }
        }
    }

    public void performGet9F4F() throws IOException {
        this.Handle((byte) 159, (byte) 79);
    }

    /**
     * An IOException from any read stops the sequence; tags already read stay in the map.
     */
    public void performGetData() throws IOException {
        Logger.log("GetData");
        this.Handle((byte) 159, (byte) 121);
        this.Handle((byte) 159, (byte) 120);
        this.Handle((byte) 159, (byte) 119);
        this.Handle((byte) 159, (byte) 19);
        this.Handle((byte) 159, (byte) 54);
        this.Handle((byte) 159, (byte) 81);
        this.Handle((byte) 159, (byte) 79);
    }
}
