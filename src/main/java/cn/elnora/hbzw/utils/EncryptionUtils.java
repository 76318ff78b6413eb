package cn.elnora.hbzw.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密，结果为 Base64 文本（每76字符换行）
 */
public class EncryptionUtils {

    /**
     * The one public key the app's code carries (the JS API's request-signing key), used where no
     * key is given.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1BY6HLpNEAH8MbgxtycX53hXcJdtsb4+xbq8yiazaEf7ECuDyFLlj1Go+F4SrXH7jNvN6UbPyxx5kBP76QmhuhK5RAzZJbaKRPxvy3adwDT7Pw/e3k5PR07Z11dGgBrsZTsgG2Vg8GczazE2XJ7fCX12pKTRtHTRoF5YqbPXS/QIDAQAB";

    private EncryptionUtils() {
    }

    public static String encryptRSA(String data) {
        return encryptRSA(PUBLIC_KEY, data);
    }

    /**
     * @param publicKey Base64 的 X.509 公钥
     * @return 密文的 Base64，失败时为空字符串
     */
    public static String encryptRSA(String publicKey, String data) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
