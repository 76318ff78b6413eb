/*
 * Static helpers for card numbers, ID numbers, money amounts, date strings, Intent extras and
 * device identifiers. The money helpers work in whole cents: cal parses both operands through
 * moneyToInt into integer cents and formats the result back with two decimals, and doubleToValue
 * turns an amount into a 12-digit cent field. The network helpers share the static ip field, which
 * getIp overwrites and returns, and fall back from WifiManager to interface enumeration. getMac
 * tries the WifiInfo address, then sysfs files, then the Bluetooth setting, and ends with a fixed
 * all-FF address.
 */
package com.symetor.hce.PBOCHCE.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.YunpayHBApp;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public class UtilTool {
    /**
     * Last address found by getIp, shared by all callers; it is returned unchanged when getIp's
     * lookup throws, so it starts as an empty string.
     */
    static String ip = "";

    /**
     * 将银行卡号中间以****显示
     *
     * @param cardNo
     * @return
     */
    public static String FormatAndHideCardNo(String cardNo) {
        if (cardNo == null || cardNo.equals("")) {
            return "";
        }
        String buf = "";
        // Only the part before the first "(" is treated as the number; the suffix from "(" onward
        // is reattached after masking.
        if (cardNo.indexOf("(") == -1) {
            buf = cardNo;
        } else {
            buf = cardNo.substring(0, cardNo.indexOf("("));
        }
        buf = buf.replaceAll(" ", "");
        // After removing spaces, numbers shorter than 13 or longer than 19 digits are returned as
        // given, unmasked; otherwise a 16-digit number keeps its first six and last four digits
        // and hides the middle six.
        if (buf.length() < 13 || buf.length() > 19) {
            return cardNo;
        }
        String masked = buf.substring(0, 6);
        String lastFour = buf.substring(buf.length() - 4, buf.length());
        masked = masked + " **** " + lastFour;

        if (cardNo.indexOf("(") != -1) {
            masked += cardNo.substring(cardNo.indexOf("("));
        }

        return masked;
    }

    /**
     * 格式化卡号显示，每4位加一个空格
     *
     * @param cardNo
     * @return
     */
    public static String FormatCardno(String cardNo) {
        if (cardNo == null || "".equals(cardNo))
            return cardNo;
        // Spaces are stripped and a space goes before every fourth character, so "1234567890"
        // becomes "1234 5678 90"; an already grouped number comes out the same.
        String cardNoOut = cardNo.replace(" ", "");
        StringBuilder cardNoVo = new StringBuilder();
        for (int i = 0; i < cardNoOut.length(); i++) {
            if (i % 4 == 0 && i != 0) {
                cardNoVo.append(" ");
            }
            cardNoVo.append(cardNoOut.charAt(i));
        }
        return cardNoVo.toString();
    }

    /**
     * 格式化证件号码显示，每4位加一个空格
     *
     * @param cardNo
     * @return
     */
    public static String FormatID(String cardNo) {
        if (cardNo == null || "".equals(cardNo))
            return cardNo;

        // Like FormatCardno, this removes every space first, here through deleteSpace.
        String cardNoOut = deleteSpace(cardNo);
        StringBuilder cardNoVo = new StringBuilder();
        for (int i = 0; i < cardNoOut.length(); i++) {
            if (i % 4 == 0 && i != 0) {
                cardNoVo.append(" ");
            }
            cardNoVo.append(cardNoOut.charAt(i));
        }
        return cardNoVo.toString();
    }

    /**
     * 格式化金额
     *
     * @param money
     * @return
     */
    public static String FormatMoney(String money) {
        if (money == null || "".equals(money))
            return money;

        // --处理前导0的情况
        if (money.equals(".00")) {
            money = "0.00";
        } else if (money.length() > 3 && money.charAt(0) == '0'
                && money.charAt(1) <= '9' && money.charAt(1) > '0') {
            // A single leading zero is dropped when the text has at least four characters, so
            // "05.50" becomes "5.50" and "00.5" becomes "0.5"; "0.50" is kept because its second
            // character is a dot.
            money = money.substring(1);
        } else if (money.length() > 3 && money.charAt(0) == '0'
                && money.charAt(1) == '0') {
            money = money.substring(1);
        }
        // --去掉空格和逗号
        String moneyOut = money.replaceAll(" |,|，", "");
        StringBuilder moneyVo = new StringBuilder();

        // Without a dot the whole string is the integer part.
        int posDot = moneyOut.indexOf(".");
        if (posDot == -1) {
            posDot = moneyOut.length();
        }

        int cout = 0;
        // Walks the integer digits from right to left, prepending each one plus a comma before
        // every third digit counted, so "1234567" builds "1,234,567".
        for (int i = posDot - 1; i >= 0; i--) {
            if (cout % 3 == 0 && cout != 0) {
                moneyVo.insert(0, ",");
            }
            cout++;
            moneyVo.insert(0, moneyOut.charAt(i));
        }
        if (posDot == moneyOut.length()) {
            moneyVo.append(".00");
        } else {
            // Chooses the fraction by how many characters follow the dot, counting the dot itself:
            // "12." gives ".00", "12.5" gives ".50", "12.55" is kept, and longer fractions are
            // cut, not rounded, so "12.559" gives "12.55".
            switch (moneyOut.length() - posDot) {
                case 1:
                    moneyVo.append(".00");
                    break;
                case 2:
                    moneyVo.append(".");
                    moneyVo.append(moneyOut.substring(posDot + 1));
                    moneyVo.append("0");
                    break;
                case 3:
                    moneyVo.append(".");
                    moneyVo.append(moneyOut.substring(posDot + 1));
                    break;
                default:
                    moneyVo.append(".");
                    moneyVo.append(moneyOut.substring(posDot + 1, posDot + 3));
                    break;
            }
        }
        return moneyVo.toString();
    }

    /**
     * Adds or subtracts two decimal amounts exactly through integer cents; a type other than "+"
     * or "-" leaves the result at 0 and returns "0.00". For example "1.5" and "2.25" become 150
     * and 225 cents, "+" gives 375, formatted as "3.75".
     */
    public static String cal(String money1, String money2, String type) {
        int moneyInt1 = moneyToInt(money1);
        int moneyInt2 = moneyToInt(money2);
        int moneyInt = 0;

        if (type.equals("+")) {
            moneyInt = moneyInt1 + moneyInt2;
        }
        if (type.equals("-")) {
            moneyInt = moneyInt1 - moneyInt2;
        }

        // The absolute value is formatted and the sign put back afterwards, so -5 cents becomes
        // "0.05" and then "-0.05".
        String moneyString = Math.abs(moneyInt) + "";
        int l = moneyString.length();
        if (l >= 3) {
            int pos = moneyString.length() - 2;

            moneyString = moneyString.substring(0, pos) + "."
                    + moneyString.substring(pos);
        } else if (l == 2) {
            moneyString = "0." + moneyString;
        } else {
            moneyString = "0.0" + moneyString;

        }
        if (moneyInt < 0) {
            moneyString = "-" + moneyString;
        }

        return moneyString;
    }

    /**
     * Returns str without any ' ' characters; tabs and other whitespace stay.
     */
    private static String deleteSpace(String str) {
        StringBuilder str_vo = new StringBuilder();
        int posSpace = str.lastIndexOf(" ");

        for (int i = 0; i < str.length(); i++) {
            // Skips spaces and keeps every other character.
            if (str.charAt(i) == ' ') {
                continue;
            }
            str_vo.append(str.charAt(i));
        }
        return str_vo.toString();
    }

    /**
     * 将传入的金额字符串转换成以分为单位、左补0至12位的字符串
     *
     * @param doubleStringToValue
     * @return
     */
    public static String doubleStringToValue(String doubleStringToValue) {
        // Double.valueOf throws NumberFormatException for non-numeric text and
        // NullPointerException for null; both reach the caller.
        double value = Double.valueOf(doubleStringToValue);

        return doubleToValue(value);
    }

    /**
     * 将传入的double金额乘以100取整数部分，左补0至12位；金额大于1000时返回空串
     *
     * @param doubleToValue
     * @return
     */
    public static String doubleToValue(double doubleToValue) {

        if (doubleToValue > 1000) {
            return "";
        }

        // The fraction of a cent is truncated, not rounded. The decimal text of the value is
        // scaled, so 1.15 gives "000000000115".
        String doubleString = new BigDecimal(Double.toString(doubleToValue)).movePointRight(2)
                .toBigInteger().toString();
        String sLongValue = doubleString;

        // 1.去掉小数点后边的数值
        int point = doubleString.indexOf(".");
        if (point != -1) {
            sLongValue = doubleString.substring(0, point);
        }
        // 2.左补0至12位
        int sLength = sLongValue.length();
        // Pads on the left to 12 characters; the largest accepted amount, 1000, gives 100000 cents
        // and so "000000100000".
        for (int j = sLength; j < 12; j++) {
            sLongValue = "0" + sLongValue;
        }
        return sLongValue;
    }

    /**
     * 获取蓝牙地址
     *
     * @param mContext
     * @return
     */
    private static String getBlueToothMac(Context mContext) {
        // Reads the "bluetooth_address" entry of Settings.Secure; a missing entry gives null,
        // which getMac treats as empty.
        String btMac = Settings.Secure.getString(mContext.getContentResolver(),
                "bluetooth_address");
        return btMac;
    }

    /**
     * 按卡类型代码返回0、1、2，其它返回3，null返回-1
     *
     * @param cardNo
     * @return
     */
    public static int getCardType(String cardNo) {
        if (cardNo == null) {
            return -1;
        }

        // The substring checks run in this order and the first match wins, so a value containing
        // several codes gets the lowest result.
        if (cardNo.contains("010101")) {
            return 0;
        } else if (cardNo.contains("010102")) {
            return 1;
        } else if (cardNo.contains("010106")) {
            return 2;
        } else {
            return 3;
        }
    }

    public static String getDateTime() {
        SimpleDateFormat sdf = null;
        Date date = new Date();
        // Six digits (two-digit year, month, day) in the device's default time zone.
        sdf = new SimpleDateFormat("yyMMdd");
        return sdf.format(date);
    }

    /**
     * 系统时间
     * 返回的集合datetime[0] 为年月日
     * datetime[1] 为时分秒！！！
     */
    public static List<String> getDateTimeBoth() {
        SimpleDateFormat sdf = null;
        Date date = new Date();
        List<String> datetime = new ArrayList<String>();
        // Both strings come from the same Date, so the day and the time belong to one instant even
        // across midnight.
        sdf = new SimpleDateFormat("yyyyMMdd");
        //年月日的字符串
        String ymdTime = sdf.format(date);
        sdf = new SimpleDateFormat("HHmmss");
        //时分秒的字符串
        String hmsTime = sdf.format(date);
        datetime.add(ymdTime);
        datetime.add(hmsTime);
        return datetime;
    }

    public static String getIMEI() {

        // Uses the application-wide context held by YunpayHBApp, so no Activity is needed; an ID
        // of fifteen zeros is returned as null, any other value as given.
        TelephonyManager tm = (TelephonyManager) YunpayHBApp.mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String imei = tm.getDeviceId();
        if (!"000000000000000".equals(imei)) {
            return imei;
        } else {
            return null;
        }
    }

    public static Double getIntentExtrasDoubletValue(Activity mActivity, String key) {
        try {
            // Any exception, such as an Intent with no extras, gives 0.0; a missing key inside
            // existing extras also gives 0.0, Bundle's own default.
            return mActivity.getIntent().getExtras().getDouble(key);
        } catch (Exception e) {
            return 0.0D;
        }
    }

    public static int getIntentExtrasIntValue(Activity mActivity, String key) {
        try {
            // With no extras this returns -1, but a missing key in existing extras returns
            // Bundle's default 0, so callers cannot read 0 as "absent".
            return mActivity.getIntent().getExtras().getInt(key);
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getIntentExtrasStringValue(Activity mActivity,
                                                    String key) {
        try {
            // No extras gives "", while a missing key in existing extras gives null from
            // Bundle.getString.
            return mActivity.getIntent().getExtras().getString(key);
        } catch (Exception e) {
            return "";
        }
    }


    public static String getIp(Context mContext) {
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();

            // WifiInfo reports 0 when no Wi-Fi address is assigned, which switches to scanning all
            // network interfaces.
            int ipAddress = wifiinfo.getIpAddress();

            if (ipAddress == 0)
                ip = getIpAddress();
            else
                ip = int2ip(ipAddress);
        } catch (Exception ex) {
            // On failure the shared field keeps, and the method returns, its previous value.
            ex.printStackTrace();
        }

        return ip;
    }

    public static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback IPv4 address in interface enumeration order;
                    // IPv6 addresses are skipped.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return int2ip(0);
    }


    public static String getMac(Context mContext) {
        // 获取MAC方式1：通过系统API获取
        String mac = getMacBySystem(mContext);

        // 获取MAC方式2：从系统文件中获取
        if (TextUtils.isEmpty(mac)) {
            mac = getMacByFile();
        }

        // The Bluetooth setting is the third source; when all three are empty a constant all-FF
        // address is returned, so callers never get null or an empty string.
        if (TextUtils.isEmpty(mac)) {
            mac = getBlueToothMac(mContext);
        }
        if (TextUtils.isEmpty(mac)) {
            return "FF:FF:FF:FF:FF:FF";
        } else {
            return mac;
        }
    }

    /**
     * 从系统文件中获取MAC值
     *
     * @return
     */
    private static String getMacByFile() {
        String result = "";
        try {
            // Runs cat in a separate process and keeps only the first line of its output, trimmed.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            try {
                String line = input.readLine();
                if (line != null) {
                    result = line.trim();
                }
            } finally {
                // The finally block destroys the process and closes the reader even when reading
                // fails.
                pp.destroy();
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null || "".equals(result)) {
            try {
                // Falls back to the eth0 file, upper-cased and cut to 17 characters, the length of
                // six colon-separated hex pairs; a missing or shorter file throws, which is caught
                // and leaves result empty.
                result = loadFileAsString("/sys/class/net/eth0/address")
                        .toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 从默认连接WifiInfo类中获取MAC值
     *
     * @return
     */
    private static String getMacBySystem(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String int2ip(int ip) {
        return (ip & 0xFF) + "." + (0xFF & ip >> 8) + "."
                + (0xFF & ip >> 16) + "." + (0xFF & ip >> 24);
    }

    public static boolean isObejctEmpty(Object obj) {
        // True only for a String equal to ""; null fails the instanceof test first and so returns
        // false, as does any non-String.
        if (obj instanceof String && (null == obj || "".equals(obj))) {
            return true;
        }
        return false;
    }

    public static String loadFileAsString(String fileName) throws IOException {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    public static String loadReaderAsString(Reader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // read returns -1 at end of input, which ends the loop; text is copied in chunks of up to
        // 4096 characters.
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    public static int moneyToInt(String moneyString) {
        int moneyInt = 0;

        // Converts to cents as an int without rounding: "12" gives 1200, "12." gives 1200, "12.5"
        // gives 1250, and "12.345" keeps two fraction digits, giving 1234. Integer.parseInt throws
        // NumberFormatException for other characters, such as the comma in "1,000".
        int posPoint = moneyString.indexOf(".");

        if (posPoint == -1) {
            moneyInt = Integer.parseInt(moneyString) * 100;
        } else {
            int len = moneyString.length() - posPoint;

            if (len == 1) {
                moneyInt = Integer
                        .parseInt(moneyString.replace(".", "")) * 100;

            } else if (len == 2) {
                moneyInt = Integer
                        .parseInt(moneyString.replace(".", "")) * 10;

            } else if (len >= 3) {
                // Removing the dot shifts later indices left by one, so substring(0, posPoint + 2)
                // keeps the integer digits and exactly two fraction digits.
                moneyInt = Integer.parseInt(moneyString.replace(".", "")
                        .substring(0, posPoint + 2));
            }
        }
        return moneyInt;
    }


    /**
     * int转byte[] 4个字节
     *
     * @param res
     * @return
     */
    public static byte[] intToByte(int res) {
        // Big-endian order: 0x01020304 gives {1, 2, 3, 4}.
        byte[] targets = new byte[4];
        targets[3] = (byte) (res & 0xff);// 最低位
        targets[2] = (byte) ((res >> 8) & 0xff);// 次低位
        targets[1] = (byte) ((res >> 16) & 0xff);// 次高位
        targets[0] = (byte) (res >>> 24);// 最高位,无符号右移。
        return targets;
    }

}
