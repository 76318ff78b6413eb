/*
 * Static helpers for a card transaction flow that keeps card and terminal data as hex strings in a
 * Map from tag to TagLengthValue, shared by every call. getDOLValue walks a data object list, and
 * formatTagValue fits each referenced map value to the requested width. generateAC and
 * generateInternalAuthentication wrap that data in a command APDU, send it through PBOC.RunScript
 * and log it. parseGenerateAC, parseOnLineResponseData and parseInternalAuthentication read hex
 * TLV responses back into the same map, where later calls look values up with getTagValue. Bit
 * tests go through getDesignateCharactor, and other helpers format amounts, dates, times and track
 * data.
 */
package com.symetor.pboc;

import a.Logger;

import c.ByteCodec;
import c.ResultCode;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 共通处理类
 */
public class CommonHandle {

    /**
     * True only when byte 3 bit 4 of 9F33 and byte 1 bit 1 of 82 are both set. A missing or short
     * tag reads as -1 and gives false.
     */
    public static boolean terminalPerformCDA(Map<String, TagLengthValue> dataMap) {
        String strTermCap = getTagValue("9F33", dataMap);
        if (getDesignateCharactor(strTermCap, 3, 4) == 1) {
            // Tag 82 is read only after the first bit test passes; an absent tag comes back as ""
            // from getTagValue and so never passes.
            String strAip = getTagValue("82", dataMap);
            if (getDesignateCharactor(strAip, 1, 1) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 产生内部认证
     *
     * @throws IOException
     */
    public static String generateInternalAuthentication(PBOC boc, Map<String, TagLengthValue> dataMap) throws IOException {
        // 9F49 holds a DOL of tag and length pairs with no values; if it is absent, getDOLValue
        // receives "" and the data field and Lc are empty and "00".
        String str9f49 = getTagValue("9F49", dataMap);
        String strCDOLVal = getDOLValue(dataMap, str9f49);
        // Lc is the data length in bytes as two lowercase hex digits, for example 8 bytes (16 hex
        // characters) gives "08"; the trailing "00" is Le.
        String strGAAPDU = "00880000" +
                String.format("%1$02x", strCDOLVal.length() / 2) +
                strCDOLVal + "" + "00";

        Logger.log("内部认证，请求： " + strGAAPDU);
        //2.发送内部认证
        String strReponse = boc.RunScript(strGAAPDU);
        // The raw reply is replaced by the value inside its tag 80, or by "" when the reply is not
        // a tag 80 ending in 9000, so callers never see the status word.
        strReponse = CommonHandle.parseInternalAuthentication(strReponse);

        Logger.log("InternalAuthentication    APDU=[" + strGAAPDU + "]," +
                "    response=[" + strReponse + "]");

        return strReponse;
    }

    /**
     * 格式化从TLV中取得的授权金额
     * @param sValue
     * @return
     */
    public static double formatAmountForDouble(String sValue) {
        // Null or empty input gives 0; otherwise the input needs at least two characters, because
        // the last two are always split off as the fraction.
        if (sValue != null && !sValue.equals("")) {
            double rValue = 0;
            String newValue = ".";
            String intValue;
            int len = sValue.length();
            String allValue = sValue;

            // Example: "000000012345" gives fraction "45" and integer part "0000000123"; the loop
            // below trims that to "123", and the result is Double.valueOf("123.45") = 123.45.
            intValue = sValue.substring(len -2, len);
            // 整数部分
            sValue = sValue.substring(0, sValue.length() -2);
            for(int j=0; j<intValue.length(); j++)
            {
                newValue = newValue + intValue.substring(j, j+1);
            }
            // 去掉整数部分的前导零
            for(int i=0; i<sValue.length(); i++)
            {
                if(i< sValue.length()-2)
                {
                    if(sValue.substring(i, i+1).equals("0") && !sValue.substring(i+1, i+2).equals("0"))
                    {
                        sValue = sValue.substring(i+1, sValue.length());
                        break;
                    }
                }
                if(sValue.substring(i, i+1).equals("0")){

                    sValue = allValue.substring(0, allValue.length()-2);
                }
            }

            // The integer digits are prepended one by one in front of the ".xx" string built
            // above.
            for(int j=sValue.length(); j>0; j--)
            {
                newValue = sValue.substring(j-1, j) +  newValue;
            }
            rValue = Double.valueOf(newValue);

            return rValue;
        }
        return 0;
    }

    /**
     * Turns decimal text into 12 digits in minor units: digits before and after the point are
     * joined, one fractional digit gets a trailing zero, and zeros are added on the left. Example:
     * "12.5" gives "1250", then "000000001250". Text without a point is taken as already in minor
     * units, so "100" gives "000000000100". Null or empty gives twelve zeros, and a result longer
     * than 12 is returned unpadded.
     */
    public static String formatAuthorityAmount(String amount) {
        int index = 0;
        String rValue = "";

        if (amount == null || amount.equals("")) {
            return "000000000000";
        } else {
            index = amount.indexOf(".");

            if (index == -1) {
                for (int j = amount.length(); j > 0; j--) {
                    rValue = amount.substring(j - 1, j) + rValue;
                }
            } else {
                String ftValue = amount.substring(index + 1, amount.length());
                String tValue = amount.substring(0, index);

                for (int j = ftValue.length(); j > 0; j--) {
                    rValue = ftValue.substring(j - 1, j) + rValue;
                }

                if (ftValue.length() == 1) {
                    rValue = rValue + "0";
                }

                for (int i = tValue.length(); i > 0; i--) {
                    rValue = tValue.substring(i - 1, i) + rValue;
                }
            }

            int len = rValue.length();

            if (rValue.length() != 12) {
                for (int i = 0; i < 12 - len; i++) {
                    rValue = "0" + rValue;
                }
                return rValue;
            }

            return rValue;
        }
    }

    /**
     * 解析内部认证响应数据
     *
     * @param response
     * @return
     */
    private static String parseInternalAuthentication(String response) {
        // Reads a reply shaped as tag 80, a length, the value and the status word. pos counts hex
        // characters and first points just past the first length byte, and offset becomes the
        // value length in hex characters.
        String value = "";
        int pos = 0, offset = 0;
        if (response != null && !response.equals("")
                && response.startsWith("80") && response.endsWith("9000")) {
            // Example: "8008" followed by 16 hex characters and "9000" has length byte 08, so
            // offset is 16 and the value is those 16 characters.
            offset = 2;
            pos = 4;
            //tag 80
            if (getDesignateCharactor(response.substring(pos - offset, pos), 1, 8) == 1) {
                // 长度域所占字节数
                int lenBytes = Integer.valueOf(getBinaryStringFromHex(response.substring(pos - offset, pos)).substring(1, 8), 2);
                // Long form: when the high bit of the first length byte is set, its low seven bits
                // give how many length bytes follow. For "8181A0" that is one byte, A0, so the
                // value is 160 bytes (320 hex characters) starting just after it.
                offset = Integer.valueOf(response.substring(pos, pos + lenBytes * 2), 16) * 2;
                pos = pos + lenBytes * 2;
            } else {
                offset = Integer.valueOf(response.substring(pos - offset, pos), 16) * 2;
            }
            value = response.substring(pos, pos + offset);
        }
        return value;
    }

    /**
     * 产生应用密文
     *
     * @return
     * @throws IOException
     */
    public static String generateAC(PBOC boc, Map<String, TagLengthValue> dataMap, Integer transType) throws IOException {
        // P1 is read from the map under the key "P1" and goes into the header verbatim; if it is
        // absent, the header loses those two characters.
        String strP1 = getTagValue("P1", dataMap);
        String strCDOL = "";
        // The first GENERATE AC builds its data from the DOL in 8C and the second from the one in
        // 8D; any other transType leaves the DOL empty, so Lc is "00".
        if (transType == ResultCode.GENERATE_AC_FIRST) {
            strCDOL = getTagValue("8C", dataMap);
        } else if (transType == ResultCode.GENERATE_AC_SECOND) {
            strCDOL = getTagValue("8D", dataMap);
        }
        Logger.log("CDOL = " + strCDOL);
        Logger.log("终端行为分析 ，   GENERATE AC请求参数P1=[" + strP1 + "]");
        // ACSEQUENCE records which GENERATE AC this is, and CdolValue keeps the built data with
        // its byte length, both in the shared map for later steps.
        dataMap.put("ACSEQUENCE", new TagLengthValue("", Integer.toString(transType), "d"));
        String strCDOLVal = getDOLValue(dataMap, strCDOL);
        String strLength = String.format("%1$02x", strCDOLVal.length() / 2);
        dataMap.put("CdolValue", new TagLengthValue(strLength, strCDOLVal, "b"));
        // Layout is 80AE, P1, P2 "00", Lc, data and Le "00"; for example, 29 bytes of data give Lc
        // "1d".
        String strGACode = "80AE" +
                strP1 +
                "00" +  //P2
                strLength +
                strCDOLVal +
                "00"; //Le

        Logger.log("终端行为分析 ，   GENERATE AC请求=[" + strGACode + "]");

        //2.产生应用密文
        String response = boc.RunScript(strGACode);
        Logger.log("终端行为分析  ，  GENERATE AC响应=[" + response + "]");


        // The reply is returned raw, status word included; parseGenerateAC does the decoding.
        return response;
    }

    /**
     * Decodes a GENERATE AC reply into the map in one of two layouts chosen by its first byte:
     * template 80 at fixed offsets, or template 77 holding TLV elements. A reply starting with any
     * other byte stores nothing but an empty FormatACResData.
     */
    public static void parseGenerateAC(Map<String, TagLengthValue> dataMap, String strResData) {
        int inOff = 0;
        int intPos = 0;
        String strTLVAll = "";
        String strTag = "";
        String strLength = "";
        String strValue = "";

        if (strResData != null && !strResData.equals("")) {
            if (strResData.substring(0, 2).equals("80")) {
                // x80 模板格式
                dataMap.put("9F27", new TagLengthValue("01", strResData.substring(4, 6), "b"));
                dataMap.put("9F36", new TagLengthValue("02", strResData.substring(6, 10), "b"));
                dataMap.put("9F26", new TagLengthValue("08", strResData.substring(10, 10 + 16), "b"));
                // 9F10 is stored only when bytes remain between offset 26 and the four-character
                // status word.
                if (10 + 16 < strResData.length() - 4) {
                    dataMap.put("9F10", new TagLengthValue("13", strResData.substring(26, strResData.length() - 4), "var|b"));
                }
            } else if (strResData.substring(0, 2).equals("77")) {
                // x77 模板格式
                inOff = 2;
                // intPos 4 points past the template tag and a one-byte length; a long-form length
                // such as "8181" moves it two characters further per extra length byte, to 6 in
                // that case.
                intPos = 4;

                String strTemplateLen = strResData.substring(intPos - inOff, intPos);
                if (getDesignateCharactor(strTemplateLen, 1, 8) == 1) {
                    // 跳过模板的多字节长度域
                    intPos += Integer.valueOf(getBinaryStringFromHex(strTemplateLen).substring(1, 8), 2) * 2;
                } else if (getDesignateCharactor(strTemplateLen, 1, 8) != 0) {
                    intPos = 2;
                }

                // The last four hex characters are the status word and are never parsed as an
                // element.
                while (intPos < strResData.length() - 4) {
                    //tag
                    inOff = 2;

                    strTag = strResData.substring(intPos, intPos + inOff);
                    // A tag is two bytes when the low five bits of its first byte are all set, for
                    // example 9F gives "10011111", whose characters 3 to 7 are "11111".
                    if (getBinaryStringFromHex(strResData.substring(intPos, intPos + inOff)).substring(3, 8).equals("11111")) {
                        //对于若tag前五bit为11111表示它的tag为二个字节组成，如9F10 是表示该tag为2个字节组成
                        inOff = 4;
                        strTag = strResData.substring(intPos, intPos + inOff);
                    }
                    intPos += inOff;

                    //Length
                    inOff = 2;
                    String strLenByte = strResData.substring(intPos, intPos + inOff);
                    // Long form: "81A0" means one more length byte, so strLength is "A0" and the
                    // value is 160 bytes; strLength excludes the 81 prefix.
                    if (getDesignateCharactor(strLenByte, 1, 8) == 1) { //长度字节最高位为1，低7位为后续长度字节数
                        inOff = Integer.valueOf(getBinaryStringFromHex(strLenByte).substring(1, 8), 2);

                        intPos = intPos + 2;

                        strLength = strResData.substring(intPos, intPos + (inOff * 2));

                        intPos = intPos + (inOff * 2);

                        strValue = strResData.substring(intPos, intPos + (Integer.valueOf(strLength, 16) * 2));

                        intPos = intPos + Integer.valueOf(strLength, 16) * 2;

                        dataMap.put(strTag, new TagLengthValue(strLength, strValue, "b"));
                    } else if (getDesignateCharactor(strLenByte, 1, 8) == 0) {
                        // Short form: the length byte itself is the value length in bytes, for
                        // example "08" takes the next 16 hex characters.
                        strLength = strLenByte;

                        intPos = intPos + inOff;

                        strValue = strResData.substring(intPos, intPos + (Integer.valueOf(strLength, 16) * 2));

                        intPos = intPos + Integer.valueOf(strLength, 16) * 2;

                        dataMap.put(strTag, new TagLengthValue(strLength, strValue, "b"));
                    }

                    // 存储值
                    if (!strTag.equals("9F4B")) {
                        // Each element except 9F4B is prepended, so FormatACResData holds the
                        // elements in reverse order of arrival, rebuilt as tag, length and value.
                        strTLVAll = strTag + strLength + strValue + strTLVAll;
                    }
                }

            }

            // Stored for every non-empty reply, so a value from an earlier call is always
            // replaced.
            dataMap.put("FormatACResData", new TagLengthValue("", strTLVAll, "b"));
        }
    }

    /**
     * 解析联机响应数据（TLV格式），提取数据到dataMap中
     *
     * @param dataMap
     * @param response
     */
    public static void parseOnLineResponseData(Map<String, TagLengthValue> dataMap, String response) {
        // Reads the whole string as back-to-back TLV elements, with no template and no status
        // word, and stores each under its tag with an empty data type; a repeated tag keeps its
        // last value. The one- and two-byte tag branches share the same length handling.
        if (response != null && !response.equals("")) {
            int pos = 0;
            int off = 0;
            String tag, len, value;
            while (pos < response.length()) {
                tag = "";
                len = "";
                value = "";
                off = 2;
                tag = response.substring(pos, pos + off);
                // Two-byte tag when the low five bits of the first byte are all set, as in
                // parseGenerateAC.
                if (getBinaryStringFromHex(tag).subSequence(3, 8).equals("11111")) {
                    //对于若tag前五bit为11111表示它的tag为二个字节组成，如9F10 是表示该tag为2个字节组成
                    off = 4;
                    //tag为两个字节
                    tag = response.substring(pos - 0, pos + off);
                    pos = pos + off;
                    off = 2;

                    // High bit set: the low seven bits count the length bytes that follow, so
                    // "8181" means one length byte, 0x81 = 129 value bytes.
                    if (getDesignateCharactor(response.substring(pos, pos + off), 1, 8) == 1) {
                        off = Integer.valueOf(getBinaryStringFromHex(response.substring(pos, pos + off)).substring(1, 8), 2);
                        pos = pos + 2;
                        len = response.substring(pos, pos + off * 2);
                        pos = pos + off * 2;
                        off = Integer.valueOf(len, 16);
                        value = response.substring(pos, pos + off * 2);
                        pos = pos + off * 2;
                        dataMap.put(tag, new TagLengthValue(len, value, ""));
                        Logger.log("commonHandle,parseOnLineResponseData,tag=[" + tag + "],value=[" + value + "]");
                    } else if (getDesignateCharactor(response.substring(pos, pos + off), 1, 8) == 0) {
                        len = response.substring(pos, pos + off);
                        pos = pos + off;
                        off = Integer.valueOf(len, 16);
                        value = response.substring(pos, pos + off * 2);
                        pos = pos + off * 2;
                        dataMap.put(tag, new TagLengthValue(len, value, ""));
                        Logger.log("commonHandle,parseOnLineResponseData,tag=[" + tag + "],value=[" + value + "]");
                    }

                } else {
                    // One-byte tag: pos moves past it and the same long or short length rules
                    // apply.
                    pos = pos + off;
                    off = 2;

                    //以下是表示去掉tag后两个字节中的前8个bit为0，因此就是一个字节的方法
                    if (getDesignateCharactor(response.substring(pos, pos + off), 1, 8) == 1) {
                        off = Integer.valueOf(getBinaryStringFromHex(response.substring(pos, pos + off)).substring(1, 8), 2);
                        pos = pos + 2;
                        len = response.substring(pos, pos + off * 2);
                        pos = pos + off * 2;
                        off = Integer.valueOf(len, 16);
                        value = response.substring(pos, pos + off * 2);
                        pos = pos + off * 2;
                        dataMap.put(tag, new TagLengthValue(len, value, ""));
                        Logger.log("commonHandle,parseOnLineResponseData,tag=[" + tag + "],value=[" + value + "]");
                    } else if (getDesignateCharactor(response.substring(pos, pos + off), 1, 8) == 0) {
                        len = response.substring(pos, pos + off);
                        pos = pos + off;
                        off = Integer.valueOf(len, 16);
                        value = response.substring(pos, pos + off * 2);
                        pos = pos + off * 2;
                        dataMap.put(tag, new TagLengthValue(len, value, ""));
                        Logger.log("commonHandle,parseOnLineResponseData,tag=[" + tag + "],value=[" + value + "]");
                    }

                }
            }
        }
    }

    /**
     * 从十六进制的字符串转为二进制（整体内容全部为十六进制）
     *
     * @param hexStr
     * @return
     */
    public static String getBinaryStringFromHex(String hexStr) {
        // Each hex digit becomes four bits padded on the left with zeros, for example "9F" gives
        // "1001" + "1111". Callers take substring(1, 8) for a byte's low seven bits and characters
        // 3 to 7 for its low five. A non-hex character throws NumberFormatException.
        int offset = 0;
        String bit = "";
        String binaryString = "";
        while (offset < hexStr.length()) {
            bit = Integer.toBinaryString(Integer.valueOf(hexStr.substring(offset, offset + 1), 16));

            if ((4 - bit.length()) > 0) {
                if (hexStr.substring(offset, offset + 1).length() < 4) {
                    int M = 4 - bit.length();
                    for (int i = 0; i < M; i++) {
                        bit = "0" + bit;
                    }
                }
            }

            binaryString = binaryString + bit;
            offset = offset + 1;
        }

        return binaryString;
    }

    /**
     * 获取指定字节指定比特位的值（该方法第二个和第三个参数从1开始标识）
     *
     * @param hex
     * @return 0或1，参数无效时返回-1
     */
    public static int getDesignateCharactor(String hex, int byteSequence, int digit) {
        // Byte n covers hex characters 2(n-1) to 2n, and digit 1 is the lowest bit and 8 the
        // highest; for "9F33", byte 1 digit 8 is 0x9F & 0x80 shifted right 7, which is 1. Null,
        // empty or too-short input and a digit outside 1 to 8 give -1, and byteSequence must be at
        // least 1.
        if (hex != null && !hex.equals("") && hex.length() >= byteSequence * 2) {
            hex = hex.substring((byteSequence - 1) * 2, (byteSequence) * 2);
            switch (digit) {
                case 1:
                    return Integer.valueOf(hex, 16) & 0x01;
                case 2:
                    return (Integer.valueOf(hex, 16) & 0x02) >> 1;
                case 3:
                    return (Integer.valueOf(hex, 16) & 0x04) >> 2;
                case 4:
                    return (Integer.valueOf(hex, 16) & 0x08) >> 3;
                case 5:
                    return (Integer.valueOf(hex, 16) & 0x10) >> 4;
                case 6:
                    return (Integer.valueOf(hex, 16) & 0x20) >> 5;
                case 7:
                    return (Integer.valueOf(hex, 16) & 0x40) >> 6;
                case 8:
                    return (Integer.valueOf(hex, 16) & 0x80) >> 7;

                default:
                    return -1;
            }
        } else {
            return -1;
        }


    }


    /**
     * 比较TVR与IAC/TAC，存在同时置位的比特位时返回0，否则返回-1
     */
    public static int getCompareBetweenTVRAndIACOrTAC(String tvr, String iacOrTac) {
        // Every bit of every TVR byte is checked, and the first bit set in both strings returns 0.
        // If iacOrTac is shorter, its missing bytes read as -1 and never match. Example:
        // "0000008000" against "0000008000" match at byte 4 digit 8 and return 0. Null arguments
        // throw.
        if (!tvr.equals("") && !iacOrTac.equals("")) {
            for (int i = 1; i <= tvr.length() / 2; i++) {
                for (int j = 1; j <= 8; j++) {
                    if (getDesignateCharactor(tvr, i, j) == 1 && getDesignateCharactor(iacOrTac, i, j) == 1) {
                        return 0;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the characters before the first "D" separator, for example "1234D5678" gives "1234";
     * without a D the whole string is returned, and null or empty gives "".
     */
    public static String getAccountFromTwoTrack(String tratTwo) {
        int index = 0;
        String rValue = "";

        if (tratTwo != null && !tratTwo.equals("")) {
            index = tratTwo.indexOf("D");

            if (index != -1) {
                rValue = tratTwo.substring(0, index);
            } else {
                rValue = tratTwo;
            }
        }
        return rValue;
    }

    /**
     * 去掉F填充及其后的字符
     *
     * @param data 源字符串
     * @return
     */
    public static String deletePADF(String data) {
        // Cuts at the first uppercase F only, so "12345F" gives "12345" and a lowercase f is kept;
        // null or empty gives "".
        int index = 0;
        String rValue = "";

        if (data != null && !data.equals("")) {
            index = data.indexOf("F");

            if (index != -1) {
                rValue = data.substring(0, index);
            } else {
                rValue = data;
            }
        }
        return rValue;
    }

    /**
     * 字符串补齐
     *
     * @param data      源字符串
     * @param padChar   填充字符串
     * @param padPos    添字字符串位置，0:表示前边补齐，1:表示后边补齐
     * @param padLength 填充长度
     * @return 拼接后的字符串
     */
    private static String getPadString(String data, String padChar, int padPos, int padLength) {
        // The padding is built first; padPos 0 puts it in front, for example ("12", "0", 0, 3)
        // gives "00012", and a padPos other than 0 or 1 returns the padding alone.
        String value = "";
        for (int i = 0; i < padLength; i++) {
            value = value + padChar;
        }
        if (padPos == 0) {
            value += data;
        } else if (padPos == 1) {
            value = data + value;
        }
        return value;
    }


    /**
     * 日期比较
     *
     * @param date 应用失效日期
     * @return 0-当前日期等于应用失效日期, 1-当前日期晚于应用失效日期 , 2-当前日期早于应用失效日期
     */
    public static int compareDateWithCurrent(String date) {
        // Both dates are compared as YYMMDD integers, so date must be six decimal digits in that
        // form, and non-digits throw NumberFormatException; the order is right only within one
        // century.
        String currDate = CommonHandle.getCurrentDate();
        int inCurrDate = Integer.valueOf(currDate);
        int inTerminalDate = Integer.valueOf(date);

        if (inCurrDate == inTerminalDate) {
            return 0;
        } else if (inCurrDate > inTerminalDate) {
            return 1;
        } else if (inCurrDate < inTerminalDate) {
            return 2;
        } else {
            return -1;
        }
    }

    private String getHexStringLength(String data) {
        // Byte count of a hex string as two lowercase hex digits, for example 10 characters give
        // "05".
        return String.format("%1$02x", data.length() / 2);
    }

    /**
     * 获取tag的数据格式
     *
     * @param tag
     * @return
     */
    public static String getFormatDataType(String tag) {
        // The table is rebuilt on each call, and a tag not in it gives "". Its codes use the n, cn
        // and an prefixes that formatTagValue tests on values in the data map.
        Map<String, TagLengthValue> formatTlv = new HashMap<String, TagLengthValue>();
        String format = "";
        formatTlv.put("57", new TagLengthValue("", "", "n3"));
        formatTlv.put("9F61", new TagLengthValue("", "", "an40"));
        formatTlv.put("9F62", new TagLengthValue("", "", "cn1"));
        formatTlv.put("5F20", new TagLengthValue("", "", "var|ans|2-26"));
        formatTlv.put("5F24", new TagLengthValue("", "", "n6"));
        formatTlv.put("5A", new TagLengthValue("", "", "var|cn|0-19"));
        formatTlv.put("9F07", new TagLengthValue("", "", "b"));
        formatTlv.put("8E", new TagLengthValue("", "", "var|b|0-252"));
        formatTlv.put("9F0D", new TagLengthValue("", "", "b"));
        formatTlv.put("9F0E", new TagLengthValue("", "", "b"));
        formatTlv.put("9F0F", new TagLengthValue("", "", "b"));
        formatTlv.put("5F28", new TagLengthValue("", "", "n3"));
        formatTlv.put("93", new TagLengthValue("", "", "b"));
        formatTlv.put("9F4A", new TagLengthValue("", "", "b"));
        formatTlv.put("9F74", new TagLengthValue("", "", "a"));
        formatTlv.put("9F46", new TagLengthValue("", "", "b"));
        formatTlv.put("9F47", new TagLengthValue("", "", "b"));
        formatTlv.put("9F48", new TagLengthValue("", "", "b"));
        formatTlv.put("5F34", new TagLengthValue("", "", "n2"));
        formatTlv.put("8C", new TagLengthValue("", "", "var|b|0-252"));
        formatTlv.put("8D", new TagLengthValue("", "", "b"));
        formatTlv.put("5F30", new TagLengthValue("", "", "n3"));
        formatTlv.put("9F08", new TagLengthValue("", "", "b"));
        formatTlv.put("9F49", new TagLengthValue("", "", "var|b|0-252"));
        formatTlv.put("9F63", new TagLengthValue("", "", "b"));
        formatTlv.put("90", new TagLengthValue("", "", "b"));
        formatTlv.put("9F32", new TagLengthValue("", "", "b"));
        formatTlv.put("92", new TagLengthValue("", "", "b"));
        formatTlv.put("5F25", new TagLengthValue("", "", "n6"));
        formatTlv.put("8F", new TagLengthValue("", "", "b"));

        if (formatTlv.containsKey(tag)) {
            return formatTlv.get(tag).getDataType();
        } else {
            return format;
        }
    }

    /**
     * 获取TAG的长度
     *
     * @param tag 标签
     * @return
     */
    public static String getTagLength(String tag, Map<String, TagLengthValue> tlvArray) {
        // Gives "" when the map is null or lacks the tag.
        if (tlvArray != null && tlvArray.get(tag) != null) {
            return tlvArray.get(tag).getLength();
        }

        return "";
    }


    /**
     * 获取TAG的值
     *
     * @param tag 标签
     * @return
     */
    public static String getTagValue(String tag, Map<String, TagLengthValue> tlvArray) {
        // Gives "" when the map is null or lacks the tag, and most callers in this class treat
        // that empty value as absent data.
        if (tlvArray != null && tlvArray.get(tag) != null) {
            return tlvArray.get(tag).getValue();
        }

        return "";
    }

    /**
     * 去掉左边或右边指定长度的字符串
     *
     * @param data      源字符串
     * @param padPos    添字字符串位置，0:表示删除前边，1:表示删除后边
     * @param padLength 删除长度
     * @return
     */
    private static String getDeleteString(String data, int padPos, int padLength) {
        // Removes padLength characters from the front (padPos 0) or the back (padPos 1), for
        // example ("000123", 0, 2) gives "0123"; padLength 0 or below, or null or empty data,
        // returns data unchanged, and a padLength over the length throws.
        String value = data;
        if (data != null && !data.equals("")) {
            if (padPos == 0 && padLength > 0) {
                value = value.substring(padLength, value.length());
            } else if (padPos == 1 && padLength > 0) {
                value = value.substring(0, value.length() - padLength);
            }
        }
        return value;
    }


    /**
     * 拼接一个固定的Data Object List值
     *
     * @param dataMap
     * @param dol
     * @return
     */
    public static String getDOLValue(Map<String, TagLengthValue> dataMap, String dol) {
        // Reads a DOL of tag and length pairs and joins, for each pair, the map value that
        // formatTagValue fits to that length. Example: "9F0206" asks for 6 bytes of 9F02, so 12
        // hex characters are added. An empty DOL gives "", and a null one throws.
        String dolVol = "";
        String tag;
        String len;
        int pos = 0;
        int off = 0;
        String value = "";
        while (pos < dol.length()) {
            off = 2;
            int var = Integer.valueOf(dol.substring(pos, pos + off), 16);
            // Two-byte tag when the low five bits of the first byte are all set, as in the TLV
            // parsers.
            if ((var & 0x1F) >= 0x1F) {
                off = 4;
                tag = dol.substring(pos, pos + off);
                pos = pos + off;
                off = 2;
                len = dol.substring(pos, pos + off);
                if (getDesignateCharactor(len, 1, 8) == 0) {
                    value = dol.substring(pos, pos + off);
                    pos = pos + off;
                } else if (getDesignateCharactor(len, 1, 8) == 1) {
                    // Long form: pos skips the length byte and the (len & 0x7F) bytes after it,
                    // and value holds those following bytes as the length.
                    pos = pos + off + (Integer.valueOf(len, 16) & 0x7F) * 2;
                    value = dol.substring(pos - (Integer.valueOf(len, 16) & 0x7F) * 2, pos);
                }

                // 获取标签值
                dolVol = dolVol + (formatTagValue(dataMap, tag, value));

                Integer.valueOf(value, 16);
            } else {
                // One-byte tag: same length rules as the two-byte branch above.
                off = 2;
                tag = dol.substring(pos, pos + off);
                pos = pos + off;
                off = 2;
                len = dol.substring(pos, pos + off);
                if (getDesignateCharactor(len, 1, 8) == 0) {
                    value = dol.substring(pos, pos + off);
                    pos = pos + off;
                } else if (getDesignateCharactor(len, 1, 8) == 1) {
                    pos = pos + off + (Integer.valueOf(len, 16) & 0x7F) * 2;
                    value = dol.substring(pos - (Integer.valueOf(len, 16) & 0x7F) * 2, pos);
                }

                // 获取标签值
                dolVol = dolVol + (formatTagValue(dataMap, tag, value));

                Integer.valueOf(value, 16);
            }

        }
        return dolVol;
    }

    /**
     * 用于格式化标签的值，以将DOL中某些Tag值格式化为需要的长度。
     *
     * @param dataMap
     * @param tag
     * @param filledLenth
     * @return
     */
    private static String formatTagValue(Map<String, TagLengthValue> dataMap, String tag, String filledLenth) {
        // filledLenth is the requested length in bytes as hex, and intLen is that in hex
        // characters, for example "06" gives 12.
        String value = "";
        String dataType = "";
        int intCharLen = 0;
        int intLen = Integer.valueOf(filledLenth, 16) * 2;
        int pos = 0;

        value = getTagValue(tag, dataMap);

        if (tag.equals("8A")) {
            Logger.log("8A = " + value);
        }

        // 终端数据替换
        if (dataMap.get(tag) != null && getDesignateCharactor(tag, 1, 6) != 1) {
            // A fixed replacement is returned as is, whatever the requested length.
            if (!getStaticDataReplace(tag).equals("")) {
                return getStaticDataReplace(tag);
            }

            intCharLen = getTagValue(tag, dataMap).length();
            dataType = dataMap.get(tag).getDataType();
            pos = 0;
            value = getTagValue(tag, dataMap);
            // Too long: numeric "n" values lose their leftmost characters, keeping the low-order
            // digits, so "000000001000" into 4 bytes gives "00001000"; other types lose characters
            // on the right.
            if (intLen < intCharLen) {
                if (dataType.startsWith("n")) {
                    pos = 0;
                    value = getDeleteString(value, pos, intCharLen - intLen);
                } else {
                    pos = 1;
                    value = getDeleteString(value, 1, intCharLen - intLen);
                }
            } else if (intLen > intCharLen) {
                // Too short: "n" is padded with 0 on the left, "cn" with F on the right ("1234"
                // into 4 bytes gives "1234FFFF"), "an" is replaced by ByteCodec.encode of its
                // bytes with no further padding, and all others get 0 on the right. An exact fit
                // is returned unchanged.
                if (dataType.startsWith("n")) {
                    pos = 0;
                    value = getPadString(value, "0", pos, intLen - intCharLen);
                } else if (dataType.startsWith("cn")) {
                    pos = 1;
                    value = getPadString(value, "F", pos, intLen - intCharLen);
                } else if (dataType.startsWith("an")) {
                    value = ByteCodec.encode(value.getBytes());
                    Logger.log("tag: " + tag + "value = " + value);
                } else {
                    pos = 1;
                    value = getPadString(value, "0", pos, intLen - intCharLen);
                }
                Logger.log("GENERATE AC 数据格式化   填充  tag=[" + tag + "]," +
                        "填充长度=[" + (intLen - intCharLen) + "]," +
                        "填充结果=[" + value + "]");
            }
        } else {
            value = getPadString("", "0", 0, intLen);
        }

        return value;
    }

    private static String getStaticDataReplace(String tag) {
        // The table is rebuilt on each call and gives "" for any tag not listed, so only these
        // tags are replaced by zeros, and only when the data map also holds them, for example 9F54
        // gives twelve zeros.
        Map<String, TagLengthValue> fixedValue = new HashMap<String, TagLengthValue>();
        fixedValue.put("9F52", new TagLengthValue("02", "0000", "b"));
        fixedValue.put("9F72", new TagLengthValue("01", "00", "b"));
        fixedValue.put("9F53", new TagLengthValue("01", "00", "b"));
        fixedValue.put("9F54", new TagLengthValue("06", "000000000000", "n12"));
        fixedValue.put("9F75", new TagLengthValue("06", "000000000000", "n12"));
        fixedValue.put("9F5C", new TagLengthValue("06", "000000000000", "n12"));
        fixedValue.put("9F73", new TagLengthValue("04", "00000000", "n8"));
        fixedValue.put("9F56", new TagLengthValue("01", "00", "b"));
        fixedValue.put("5F28", new TagLengthValue("02", "0000", "n3"));
        fixedValue.put("9F14", new TagLengthValue("01", "00", "b"));
        fixedValue.put("9F58", new TagLengthValue("01", "00", "b"));
        fixedValue.put("9F76", new TagLengthValue("02", "0000", "n3"));
        String value = "";
        if (fixedValue.containsKey(tag)) {
            value = getTagValue(tag, fixedValue);
        }
        return value;
    }

    public static String getCurrentDate() {
        // Builds YYMMDD from the default Calendar; substring(2, 4) keeps the last two digits of a
        // four-digit year, and 1 is added to MONTH because Calendar months start at 0, so January
        // gives "01".
        String currentDate = "";
        String year = "";
        String month = "";
        String day = "";
        Calendar cal = Calendar.getInstance();
        year = Integer.toString(cal.get(Calendar.YEAR)).substring(2, 4);
        month = cal.get(Calendar.MONTH) + 1 < 10 ? "0" + (cal.get(Calendar.MONTH) + 1) : cal.get(Calendar.MONTH) + 1 + "";
        day = cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + cal.get(Calendar.DAY_OF_MONTH) : cal.get(Calendar.DAY_OF_MONTH) + "";

        currentDate = year + month + day;
        return currentDate;
    }

    public static String getCurrentTime() {
        // Builds HHMMSS on the 24-hour clock, each part padded to two digits, so 9:05:03 gives
        // "090503".
        String currentTime = "";
        String hour = "";
        String min = "";
        String sec = "";
        Calendar cal = Calendar.getInstance();
        hour = cal.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + cal.get(Calendar.HOUR_OF_DAY) : cal.get(Calendar.HOUR_OF_DAY) + "";
        min = cal.get(Calendar.MINUTE) < 10 ? "0" + cal.get(Calendar.MINUTE) : cal.get(Calendar.MINUTE) + "";
        sec = cal.get(Calendar.SECOND) < 10 ? "0" + cal.get(Calendar.SECOND) : cal.get(Calendar.SECOND) + "";
        currentTime = hour + min + sec;
        return currentTime;
    }


}
