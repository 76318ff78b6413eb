/*
 * Wraps the JCE Cipher API for single DES and triple DES (DESede) encryption and decryption of
 * byte arrays. Overloads taking strings first turn hex text into bytes with
 * HandleData.HexString2Bytes. Each method builds a key from the given bytes and picks a Cipher by
 * the transformation string. It then initialises that cipher in ECB mode with no IV, or in CBC
 * mode with the shared eight-byte IV, and runs one doFinal. The DESede methods ask for the
 * provider registered as "BC", while the DES ones use the default provider. A failure inside a try
 * is printed and returned as null, so callers must check for null.
 */
package com.symetor.pboc;

import com.symetor.pboc.secure.HandleData;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesAlgorthm {
    /**
     * Transformation strings matched against the ModeAndPadding argument; only a match decides how
     * the cipher is initialised.
     */
    public static final String DESEDE_CBC_PKCS7Padding = "DESede/CBC/PKCS7Padding";
    public static final String DES_ALGORITHM = "DES";
    public static final String DES_CBC_NoPadding = "DES/CBC/NoPadding";
    public static final String DES_ECB_NoPadding = "DES/ECB/NoPadding";
    public static final String DESede_ALGORITHM = "DESede";
    public static final String DESede_CBC_NoPadding = "DESede/CBC/NoPadding";
    public static final String DESede_ECB_NoPadding = "DESede/ECB/NoPadding";
    /**
     * Eight zero bytes, from Java's array defaults, used by every CBC path in this class. Results
     * are therefore reproducible for a given key and input, and the other side must use the same
     * IV to decrypt.
     */
    private static byte[] iv = new byte[8];
    /**
     * Wraps the same array; only the hex-string encryptDES uses it, and the other methods wrap iv
     * afresh with identical bytes.
     */
    private static IvParameterSpec zeroIv = new IvParameterSpec(DesAlgorthm.iv);

    /**
     * Builds a triple-DES key through SecretKeyFactory. DESedeKeySpec needs at least 24 key bytes
     * and uses the first 24, so a shorter array fails with InvalidKeyException and the method
     * returns null.
     */
    public static SecretKey Desede(final byte[] key) {
        try {
            final DESedeKeySpec dks = new DESedeKeySpec(key);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DesAlgorthm.DESede_ALGORITHM);
            return keyFactory.generateSecret(dks);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mode 2 is Cipher.DECRYPT_MODE. Only DES/ECB/NoPadding and DES/CBC/NoPadding are initialised;
     * for any other transformation doFinal throws IllegalStateException and null is returned. With
     * NoPadding the input must be a multiple of 8 bytes: 16 bytes in gives 16 out, while 15 fails
     * and returns null.
     */
    public static byte[] decryptDES(final byte[] src, final byte[] key, final String ModeAndPadding) {
        try {
            final IvParameterSpec ivSpec = new IvParameterSpec(DesAlgorthm.iv);
            final SecretKey secretKey = new SecretKeySpec(key, DesAlgorthm.DES_ALGORITHM);
            final Cipher cipher = Cipher.getInstance(ModeAndPadding);
            if (DesAlgorthm.DES_ECB_NoPadding.equals(ModeAndPadding)) {
                cipher.init(2, secretKey);
            } else if (DesAlgorthm.DES_CBC_NoPadding.equals(ModeAndPadding)) {
                cipher.init(2, secretKey, ivSpec);
            }
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as decryptDES but with a DESede key and the "BC" provider, and
     * DESede/CBC/PKCS7Padding also takes the IV branch. That padding is stripped on decryption, so
     * 16 bytes of ciphertext yield 8 to 15 bytes. A missing provider ends in null as well.
     */
    public static byte[] decryptDESede(final byte[] src, final byte[] key, final String ModeAndPadding) {
        try {
            final IvParameterSpec ivSpec = new IvParameterSpec(DesAlgorthm.iv);
            final SecretKey secretKey = new SecretKeySpec(key, DesAlgorthm.DESede_ALGORITHM);
            final Cipher cipher = Cipher.getInstance(ModeAndPadding, "BC");
            if (DesAlgorthm.DESede_ECB_NoPadding.equals(ModeAndPadding)) {
                cipher.init(2, secretKey);
            } else if (DesAlgorthm.DESede_CBC_NoPadding.equals(ModeAndPadding) || DesAlgorthm.DESEDE_CBC_PKCS7Padding.equals(ModeAndPadding)) {
                cipher.init(2, secretKey, ivSpec);
            }
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mode 1 is Cipher.ENCRYPT_MODE; the transformation handling and the null-on-failure rule
     * match decryptDES.
     */
    public static byte[] encryptDES(final byte[] src, final byte[] key, final String ModeAndPadding) {
        try {
            final IvParameterSpec ivSpec = new IvParameterSpec(DesAlgorthm.iv);
            final SecretKey secretKey = new SecretKeySpec(key, DesAlgorthm.DES_ALGORITHM);
            final Cipher cipher = Cipher.getInstance(ModeAndPadding);
            if (DesAlgorthm.DES_ECB_NoPadding.equals(ModeAndPadding)) {
                cipher.init(1, secretKey);
            } else if (DesAlgorthm.DES_CBC_NoPadding.equals(ModeAndPadding)) {
                cipher.init(1, secretKey, ivSpec);
            }
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null at once for a null or empty transformation, before any key is built. With
     * DESede/CBC/PKCS7Padding the output is padded to the next multiple of 8, so 13 bytes become
     * 16 and 16 become 24.
     */
    public static byte[] encryptDESede(final byte[] src, final byte[] key, final String ModeAndPadding) {
        if (ModeAndPadding == null || "".equals(ModeAndPadding)) {
            return null;
        }
        try {
            final IvParameterSpec ivSpec = new IvParameterSpec(DesAlgorthm.iv);
            final SecretKey secretKey = new SecretKeySpec(key, DesAlgorthm.DESede_ALGORITHM);
            final Cipher cipher = Cipher.getInstance(ModeAndPadding, "BC");
            if (DesAlgorthm.DESede_ECB_NoPadding.equals(ModeAndPadding)) {
                cipher.init(1, secretKey);
            } else if (DesAlgorthm.DESede_CBC_NoPadding.equals(ModeAndPadding) || DesAlgorthm.DESEDE_CBC_PKCS7Padding.equals(ModeAndPadding)) {
                cipher.init(1, secretKey, ivSpec);
            }
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Generates a random three-key DESede key: 168 is the effective key size in bits, and the
     * encoded key is 24 bytes, the length Desede needs. Returns null if no provider offers DESede.
     */
    public static SecretKey getDesKey() {
        try {
            final KeyGenerator keygen = KeyGenerator.getInstance(DesAlgorthm.DESede_ALGORITHM);
            keygen.init(168);
            return keygen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hex-text variant of decryptDES. Both strings are converted inside the try, so a conversion
     * that throws also ends in null.
     */
    public static byte[] decryptDES(final String src, final String key, final String ModeAndPadding) {
        try {
            final byte[] mBytesSrc = HandleData.HexString2Bytes(src);
            final byte[] mBytesKey = HandleData.HexString2Bytes(key);
            final IvParameterSpec ivSpec = new IvParameterSpec(DesAlgorthm.iv);
            final SecretKey secretKey = new SecretKeySpec(mBytesKey, DesAlgorthm.DES_ALGORITHM);
            final Cipher cipher = Cipher.getInstance(ModeAndPadding);
            if (DesAlgorthm.DES_ECB_NoPadding.equals(ModeAndPadding)) {
                cipher.init(2, secretKey);
            } else if (DesAlgorthm.DES_CBC_NoPadding.equals(ModeAndPadding)) {
                cipher.init(2, secretKey, ivSpec);
            }
            return cipher.doFinal(mBytesSrc);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hex-text variant of decryptDESede. Here the hex conversion runs before the try, so anything
     * it throws reaches the caller rather than becoming null.
     */
    public static byte[] decryptDESede(final String src, final String key, final String ModeAndPadding) {
        final byte[] mBytesSrc = HandleData.HexString2Bytes(src);
        final byte[] mBytesKey = HandleData.HexString2Bytes(key);
        try {
            final IvParameterSpec ivSpec = new IvParameterSpec(DesAlgorthm.iv);
            final SecretKey secretKey = new SecretKeySpec(mBytesKey, DesAlgorthm.DESede_ALGORITHM);
            final Cipher cipher = Cipher.getInstance(ModeAndPadding, "BC");
            if (DesAlgorthm.DESede_ECB_NoPadding.equals(ModeAndPadding)) {
                cipher.init(2, secretKey);
            } else if (DesAlgorthm.DESede_CBC_NoPadding.equals(ModeAndPadding) || DesAlgorthm.DESEDE_CBC_PKCS7Padding.equals(ModeAndPadding)) {
                cipher.init(2, secretKey, ivSpec);
            }
            return cipher.doFinal(mBytesSrc);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hex-text variant of encryptDES. Its CBC branch passes the shared zeroIv field, which holds
     * the same bytes as the fresh IvParameterSpec used elsewhere.
     */
    public static byte[] encryptDES(final String src, final String key, final String ModeAndPadding) {
        try {
            final byte[] mBytesSrc = HandleData.HexString2Bytes(src);
            final byte[] mBytesKey = HandleData.HexString2Bytes(key);
            final SecretKey secretKey = new SecretKeySpec(mBytesKey, DesAlgorthm.DES_ALGORITHM);
            final Cipher cipher = Cipher.getInstance(ModeAndPadding);
            if (DesAlgorthm.DES_ECB_NoPadding.equals(ModeAndPadding)) {
                cipher.init(1, secretKey);
            } else if (DesAlgorthm.DES_CBC_NoPadding.equals(ModeAndPadding)) {
                cipher.init(1, secretKey, DesAlgorthm.zeroIv);
            }
            return cipher.doFinal(mBytesSrc);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hex-text variant of encryptDESede without the empty-transformation guard. A null or empty
     * string fails inside Cipher.getInstance within the try and so yields null.
     */
    public static byte[] encryptDESede(final String src, final String key, final String ModeAndPadding) {
        try {
            final byte[] mBytesSrc = HandleData.HexString2Bytes(src);
            final byte[] mBytesKey = HandleData.HexString2Bytes(key);
            final IvParameterSpec ivSpec = new IvParameterSpec(DesAlgorthm.iv);
            final SecretKey secretKey = new SecretKeySpec(mBytesKey, DesAlgorthm.DESede_ALGORITHM);
            final Cipher cipher = Cipher.getInstance(ModeAndPadding, "BC");
            if (DesAlgorthm.DESede_ECB_NoPadding.equals(ModeAndPadding)) {
                cipher.init(1, secretKey);
            } else if (DesAlgorthm.DESede_CBC_NoPadding.equals(ModeAndPadding) || DesAlgorthm.DESEDE_CBC_PKCS7Padding.equals(ModeAndPadding)) {
                cipher.init(1, secretKey, ivSpec);
            }
            return cipher.doFinal(mBytesSrc);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
