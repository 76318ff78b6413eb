/*
 * Runs the card side of a DES and triple-DES secure channel: MAC computation with hand-made CBC
 * chaining, unwrapping of secure-messaging APDUs, external authentication, session-key and
 * key-encryption-key handling, plus RSA and digest helpers. initcipher picks a Cipher by
 * reference, records its transformation codes and gives it a fresh storage_buffer; update and the
 * doFinal methods then push 8-byte blocks through the loopDesEngine variants. setICV snapshots
 * per-cipher state, and getICV and getLength restore parts of it, since initcipher replaces
 * storage_buffer for the ciphers it knows. sSecureLevel gates the flow: verifyExternalAuthenticate
 * sets it, isOpen and the unwrap methods check it, closeSecureChannel clears it.
 */
package com.symetor.hce.PBOCHCE.util;

import android.annotation.SuppressLint;
import android.media.MediaCodec;

import com.symetor.hce.PBOCHCE.trade.ALG;
import com.symetor.hce.PBOCHCE.trade.CardException;
import com.symetor.hce.PBOCHCE.trade.HandleData;

import java.math.BigInteger;
import java.security.DigestException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Per-instance fields hold channel state and keys, but the static fields (oCipher, oDerivation,
 * oMac_scp2, keyvalue, keyinfo, keyBufsCBC, bSCP) are shared, so work done through one instance
 * changes what every other instance uses.
 */
public class Session {

    private static final String ALGORITHM_3DES = "DESede";
    private static final String ALGORITHM_DES = "DES";
    /**
     * Padding selectors matching transformation[0] & 0x03 in the engines that write to an out
     * buffer: 1 adds no padding, 2 adds a 0x00 marker, and any other value adds a 0x80 marker
     * before the zero fill.
     */
    public static final byte ALGO_M1 = (byte) 0x02;
    public static final byte ALGO_M2 = (byte) 0x03;
    public static final byte ALGO_NOPAD = (byte) 0x01;
    public static final byte ALG_DES_CBC_ISO9797_M2 = (byte) 0x03;
    /**
     * Stored in transformation[0] for oMac_scp2 and ALG.MACcalculate; its 0x10 bit is what the
     * five-argument and macMode loopDesEngine test when deciding how the last block is treated.
     */
    public static byte ALG_DES_CBC_ISO9797_M2_ALGO3 = (byte) 0x13;
    public static final byte ALG_DES_ECB_NOPAD = (byte) 0x05;
    public static final byte ALG_DES_MAC4_NOPAD = (byte) 0x01;
    public static final byte ALG_DES_MAC8_ISO9797_1_M2_ALG3 = (byte) 0x14;
    public static final byte ALG_DES_MAC8_ISO9797_M2 = (byte) 0x06;
    /**
     * Compared with transformation[0] in RSAdoFinal: PKCS1 gets a padding-room check and NOPAD
     * rejects empty input.
     */
    public static final byte ALG_RSA_ISO9796 = (byte) 0x0B;
    public static final byte ALG_RSA_NOPAD = (byte) 0x0C;
    public static final byte ALG_RSA_PKCS1 = (byte) 0x0A;
    /**
     * The cast keeps the low byte 0x80; getSecurityLevel ORs it in once EXTERNAL_DONE is set, and
     * unwrap_check compares against it.
     */
    public static final byte AUTHENTICATED = (byte) 0xFFFFFF80;
    /**
     * The only logical channel that isOpen and unwrap_check accept.
     */
    private static byte CHANNEL_NB = (byte) 0x01;
    private static final byte CIPHER = (byte) 2;

    public static final byte C_DECRYPTION = (byte) 0x02;
    public static final byte C_MAC = (byte) 0x01;
    public static final byte DES_1KEY = (byte) 0x01;
    public static final byte DES_2KEY = (byte) 0x02;
    public static final short DES_BLOCK_SIZE = (short) 8;
    /**
     * Start of the 8-byte ICV in storage_buffer (bytes 11 to 18), so ICV work needs the 19-byte
     * buffer that initcipher allocates for oCipher, oMac, oMac_scp2 and ALG.MACcalculate.
     */
    public static final short ICV_OFFSET = (short) 11;
    public static final short ILLEGAL_USE = (short) 5;
    /**
     * Number of bytes setSessionKey and setSessionKey_SCP2 transform from
     * OFFSET_RANDOM_SESSION_KEY and then load as a two-key triple-DES key.
     */
    private static final short KEY_LENGTH = (short) 16;

    public static final byte LAST_CALL = (byte) 0x01;
    private static final short LENGTH_DES3_2KEY = (short) 128;
    private static final short MAC8_LENGTH = (short) 8;
    private static final short MASK_LOGICAL_CHANNEL = (short) -4;

    public static final byte MODE_DECRYPT = (byte) 0x01;
    public static final byte MODE_ENCRYPT = (byte) 0x02;
    /**
     * Index of the mode byte in storage_buffer, written by initstorage_buffer; ComputeRSA takes 2
     * as the private-key path.
     */
    public static final short MODE_OFFSET = (short) 0x09;
    public static final byte MODE_SIGN = (byte) 0x01;
    public static final byte MODE_VERIFY = (byte) 0x02;
    public static final byte NO_SECURITY_LEVEL = (byte) 0x00;

    public static final byte OP_FREE = (byte) 0xFFFFFF80;
    public static final byte OP_SECURED = (byte) 0xFFFFFF84;

    public static final short PATTERN_LENGTH = (short) 8;
    public static final short STATE_OFFSET = (short) 0x0A;
    public static final byte STILL_CALL = (byte) 0x00;

    public static final short SW_ALGO_NOT_SUPPORTED = (short) 0x9484;
    public static final short SW_CRYPTOGRAM_NOT_VERIFIED = (short) 0x6300;
    public static final short SW_DATA_NOT_FOUND = (short) 0x6A88;
    public static final short SW_MORE_DATA = (short) 0x6310;
    public static final short SW_OP_CM_LOCKED = (short) 0x6283;
    public static final short SW_REF_DATA_NOT_FOUND = (short) 0x6A88;
    public static final short SW_WRONG_CHECK_VALUE = (short) 0x9485;

    /**
     * Static; verifyExternalAuthenticate sets it to SCP_VALUE_02, and while it holds 2 the
     * key-encryption and MAC paths switch to oKeyKek and oMac_scp2.
     */
    public static byte bSCP;
    /**
     * Rebuilt for every block in the five-argument and macMode loopDesEngine as a 24-byte copy of
     * keyvalue, zero-filled past keyvalue's end or when keyvalue is null.
     */
    static byte[] keyBufsCBC;
    protected static short keyinfo;//密钥数据的长度
    protected static byte[] keyvalue;//密钥数据
    // Create the Cipher object:
    public static Cipher oCipher;
    /**
     * Static, so each call to the no-argument constructor replaces these three ciphers for all
     * instances.
     */
    public static Cipher oDerivation;
    public static Cipher oMac_scp2;
    public static String[] ALGORITHMARRAY = {"DES/ECB/NoPadding", "DES/CBC/NoPadding", "DESede/ECB/NoPadding",
            "DESede/CBC/NoPadding"};
    public static byte des_8bytekey = 0x00;
    private static byte[] iv = new byte[8];
    /**
     * Shared zero IV. A Cipher returns to its init state after doFinal, so each doFinal on one
     * 8-byte block encrypts that block alone, and chaining comes from the XOR loops in update and
     * doFinal.
     */
    static IvParameterSpec zeroIv = new IvParameterSpec(Session.iv);

    public byte[] SebaCPLC;
    public Cipher SignatureDES;
    /**
     * Set to 1 by closeSecureChannel(byte); with no level at all, unwrap_check reports a
     * secure-messaging command as needing unwrap only while this is nonzero.
     */
    public byte bSessionReset;
    public byte[] baTag00CF;
    /**
     * Set by setCRTparam; when non-null, ComputeRSA re-initialises the RSA Cipher from one of
     * these before each doFinal.
     */
    private RSAPrivateKeySpec initPriKeySpec;
    private RSAPublicKeySpec initPubKeySpec;
    private boolean isComeFromCloud;
    private CardException mCardException;
    /**
     * Input gathered by rsaupdate: bytes 0 and 1 hold the count so far and the data follows from
     * index 2; RSAdoFinal consumes it and resets the count to 0.
     */
    private byte[] message;
    // Create the Key object:
    public Key oKEK;
    /**
     * Bit set of C_MAC (1), ENC (2), INIT_UPDATE_DONE (16) and EXTERNAL_DONE (32);
     * verifyExternalAuthenticate stores P1 | 32, so P1 3 gives 35, meaning both MAC and encryption
     * apply to later commands.
     */
    public short sSecureLevel;
    // [0] bytes pending in the block, [1..8] data block, [9] mode, [11..18] ICV
    protected byte[] storage_buffer;

    private final byte ALG_DES_CBC_NOPAD = 1;
    private final short OFFSET_CPLC_DATA = 3;
    /**
     * CLA bit marking a secure-messaging command; unwrap_final clears it once the MAC has been
     * checked.
     */
    private final short SECURE_MESSAGING = 4;
    private final short OFFSET_RANDOM_SESSION_KEY = 33;
    /**
     * Scratch layout in the APDU buffer: 224..239 hold the two saved ICVs during external
     * authentication and 240..255 receive the transformed session key, so that buffer must be 256
     * bytes long.
     */
    private final short OFFSET_KEK = 240;
    private final short OFFSET_RANDOM_ICV = 224;
    private final short SIZE_RANDOM = 8;
    private final short CRYPTOGRAM_LENGTH = 8;
    private final short MAC_LENGTH = 8;
    private final short EXTERNAL_DONE = 32;
    private final short ENC = 2;
    private final short MAC = 1;
    private final short INIT_UPDATE_DONE = 16;
    private final byte CHANNEL_ERROR = 8;
    private final short VALID_EXTERNAL_AUTH = 252;
    private final short INVALID_SECURITY = 2;
    private final byte CLEAR_SECURE_MESSAGING = -5;
    private final short MAX_DATA_SECURE_CHANNEL = 248;
    private final byte PADDING = 8;
    private final byte SCP_VALUE_02 = 2;

    /**
     * Snapshots of storage_buffer made by setICV and restored by getICV; oMac and ALG.MACcalculate
     * share oMacstorage_buffer, so a MAC on one overwrites the saved state of the other.
     */
    private byte[] oMacstorage_buffer = null;
    public byte[] oCipherstorage_buffer = null;

    /**
     * The four key fields start as distinct objects, because storeKey finds the field to replace
     * by reference, not by value.
     */
    public Key oKeyVerify = new SecretKeySpec(new byte[24], "DESede");
    public Key oKeyMac = new SecretKeySpec(new byte[24], "DESede");
    public Key oKeyAuthEnc = new SecretKeySpec(new byte[24], "DESede");
    public Key oKeyKek = new SecretKeySpec(new byte[24], "DESede");

    /**
     * Codes of the cipher last set up: byte 0 selects padding and last-block handling in the
     * engines, byte 1 sets the output length in getLength; initcipher, getLength, getICV and
     * update overwrite it.
     */
    public byte[] transformation = new byte[2];
    /**
     * Copies of transformation per cipher, keyed by "oCipher", "oMac", "oMac_scp2", "MACcalculate"
     * and "oDerivation", so getLength and getICV can restore the codes of the cipher they are
     * handed.
     */
    public HashMap<String, byte[]> getformation = new HashMap<String, byte[]>();
    /**
     * Per-instance triple-DES CBC cipher for the MAC path; getICV, getLength and setICV recognise
     * it by reference.
     */
    private Cipher oMac;

    /**
     * Creates the three triple-DES CBC ciphers and the single-DES CBC cipher used for MACs with
     * SCP value 2; a failure is caught and the assignments after it are skipped.
     */
    public Session() {
        try {
            this.oMac = Cipher.getInstance("DESede/CBC/NoPadding");
            oDerivation = Cipher.getInstance("DESede/CBC/NoPadding");
            oCipher = Cipher.getInstance("DESede/CBC/NoPadding");
            oMac_scp2 = Cipher.getInstance("DES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
        }
    }

    /**
     * Leaves all ciphers alone: oMac stays null and the static ciphers keep whatever an earlier
     * no-argument constructor set.
     */
    public Session(int flag) {
    }

    /**
     * Reads the two bytes at index and index + 1 through Util.makeShort; rsaupdate and RSAdoFinal
     * use it for the count header of message.
     */
    public static short GetShort(byte[] b, short index) {
        return Util.makeShort(b[index], b[(short) (index + 1)]);
    }

    /**
     * Writes the value passed as tagbegin at the offset passed as svalue, after
     * HandleData.shortToByteArray turns it into bytes; when those bytes would run past the end of
     * apdubuf nothing is written.
     */
    public static void SetShort(byte[] apdubuf, short svalue, short tagbegin) {
        byte[] bValue = HandleData.shortToByteArray(tagbegin);
        if (apdubuf.length - svalue >= bValue.length) {
            System.arraycopy(bValue, 0, apdubuf, svalue, bValue.length);
        }
    }

    /**
     * System.arraycopy behaves as if through a temporary copy when source and destination overlap,
     * so unwrap_final can shift the MAC down over the padding within one buffer.
     */
    public static void copyAPDUToAPDU(short src, short dst, short ln, byte[] bArray) {
        System.arraycopy(bArray, src, bArray, dst, ln);
    }

    /**
     * Encrypts the block update has just built and writes it back over data at offset. Blocks with
     * txf 1 go straight through cipher; otherwise a single-DES cipher is replaced by a fresh
     * triple-DES CBC cipher keyed from keyvalue, so with code 0x13 the intermediate blocks use
     * single DES and only the last uses triple DES.
     */
    @SuppressLint("TrulyRandom")
    private short loopDesEngine(Cipher cipher, byte[] data, short offset, short length, byte lastCall) {
        byte[] outbuf = new byte[264];
        // Forced to 16 on every call, so the key-length test below always sees 16.
        keyinfo = 16;

        // Callers zero storage_buffer[0] right before calling, so no pending bytes are copied and
        // data lands at outbuf[0].
        System.arraycopy(storage_buffer, 1, outbuf, 1, storage_buffer[0]);
        System.arraycopy(data, offset, outbuf, storage_buffer[0], length);
        short fullLen = (short) (length + storage_buffer[0]);
        // Block count from the byte total: 8 bytes give 1, so the loop runs once.
        int blocks = (byte) (fullLen >> 3);
        while (blocks != 0) {
            blocks = (byte) (blocks - 1);
            byte txf;
            // With the 0x10 bit set, as in code 0x13, txf is 2 for a call with lastCall 1 and 1
            // otherwise; with it clear, as after update writes STILL_CALL, txf is 0.
            if ((transformation[0] & 0x10) != 0) {
                txf = (byte) (blocks == 0 && lastCall == 1 ? 0x02 : 0x01);
            } else {
                txf = 0x00;
            }
            keyBufsCBC = new byte[24];
            byte keyLength = (byte) keyinfo;
            if (keyvalue != null) {
                if (keyvalue.length <= 24) {
                    System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyvalue.length);
                } else {
                    System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyBufsCBC.length);
                }
            }
            byte[] outBufEcb = new byte[fullLen];
            System.arraycopy(outbuf, 0, outBufEcb, 0, fullLen);
            if (txf == 0x01) {
                try {
                    outBufEcb = cipher.doFinal(outBufEcb);
                } catch (Exception e) {
                }
            } else if (keyLength == 8) {
                try {
                    outBufEcb = cipher.doFinal(outBufEcb);
                } catch (Exception e) {
                }
            } else if (keyLength == 16) {
                // A single-DES cipher cannot take the longer key, so the block goes through a new
                // triple-DES CBC cipher keyed from keyBufsCBC with the zero IV; after single-DES
                // intermediate blocks this matches ISO 9797-1 MAC algorithm 3.
                if (!cipher.getAlgorithm().contains("DESede")) {
                    SecretKeySpec key3des = new SecretKeySpec(keyBufsCBC, "DESede");
                    try {
                        Cipher iceEnc = Cipher.getInstance("DESede/CBC/NoPadding");
                        iceEnc.init(Cipher.ENCRYPT_MODE, key3des, zeroIv);
                        outBufEcb = iceEnc.doFinal(outBufEcb);
                    } catch (Exception ee) {
                    }
                } else {
                    try {
                        outBufEcb = cipher.doFinal(outBufEcb);
                    } catch (Exception e) {
                    }
                }
            }
            // Writes the result back over the input; for calls from update that is
            // storage_buffer[1..8], which update then copies into the ICV.
            System.arraycopy(outBufEcb, 0, data, offset, fullLen);
        }
        return fullLen;
    }

    /**
     * Fills len bytes of out from offset with output of a new SecureRandom instance.
     */
    public static void processRandom(byte[] out, short offset, short len) {
        byte[] rnd = new byte[len];
        new SecureRandom().nextBytes(rnd);
        System.arraycopy(rnd, 0, out, offset, len);
    }

    /**
     * Runs the RSA Cipher according to the mode byte of storage_buffer: mode 2 initialises it for
     * ENCRYPT_MODE with the private key from initPriKeySpec, any other mode for DECRYPT_MODE with
     * the public key from initPubKeySpec. When the needed spec is null the cipher keeps its
     * earlier init. A doFinal failure becomes a CardException with the two error bytes below; the
     * return value is the cipher's block size, not a count of bytes written.
     */
    short ComputeRSA(Cipher oSE2Rsa, byte baPlaintext[], short sPlaintextOffset, short sPlaintextLength,
                     byte ecipherText[], short scipherTextOffset, byte rsaXXX, short flag) throws CardException {
        PublicKey pub = null;
        KeyFactory kf = null;
        try {
            kf = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e2) {
        }
        if (storage_buffer[MODE_OFFSET] == 2) {
            if (initPriKeySpec != null) {
                try {
                    oSE2Rsa.init(Cipher.ENCRYPT_MODE, kf.generatePrivate(initPriKeySpec));
                } catch (InvalidKeySpecException | InvalidKeyException e) {
                }
            }
            try {
                oSE2Rsa.doFinal(baPlaintext, sPlaintextOffset, sPlaintextLength, ecipherText, scipherTextOffset);
            } catch (Exception e) {
                mCardException = new CardException();
                byte[] errorCode = {(byte) 0x69, 0x77};
                mCardException.setErrorCode(errorCode);
                throw mCardException;
            }
        } else {
            if (initPubKeySpec != null) {
                try {
                    pub = kf.generatePublic(initPubKeySpec);
                } catch (InvalidKeySpecException e1) {
                }
                try {
                    oSE2Rsa.init(Cipher.DECRYPT_MODE, pub);
                } catch (InvalidKeyException e1) {
                }
            }
            try {
                oSE2Rsa.doFinal(baPlaintext, sPlaintextOffset, sPlaintextLength, ecipherText, scipherTextOffset);
            } catch (Exception e1) {
                mCardException = new CardException();
                byte[] errorCode = {(byte) 0x69, 0x77};
                mCardException.setErrorCode(errorCode);
                throw mCardException;
            }
        }
        return (short) oSE2Rsa.getBlockSize();
    }

    /**
     * Finishes an RSA operation on length bytes at pubOffset, or on everything gathered by
     * rsaupdate when its count is nonzero, after checking the length: PKCS1 in mode 2 needs room
     * for padding, every other case needs exactly one block of input.
     */
    public short RSAdoFinal(Cipher oSE2Rsa, byte[] pubData, short pubOffset, short length,
                            byte[] cryData, short cryOffset) throws CardException {
        short oRet = (short) oSE2Rsa.getBlockSize();
        short pubLength;
        short addOff;

        if (message != null && GetShort(message, (short) 0x00) != 0x00) {
            // Data gathered by rsaupdate follows a two-byte length field.
            rsaupdate(pubData, pubOffset, length, cryData, cryOffset);
            // From here the input is message from index 2 with the count from its header, so the
            // chunk passed in is just the last part.
            pubData = message;
            pubLength = GetShort(pubData, (short) 0x00);
            addOff = 2;
        } else {
            // Unpadded RSA with nothing gathered and nothing passed is refused before any length
            // check.
            if ((transformation[0] == Session.ALG_RSA_NOPAD) && (length == 0)) {
                mCardException = new CardException();
                mCardException.setErrorCode(mCardException.otherError);
                throw mCardException;
            }
            pubLength = length;
            addOff = pubOffset;
        }

        // RSA may run before any initcipher call, so a 19-byte buffer with mode 2 is made here,
        // which makes the private-key path the default.
        if (storage_buffer == null) {
            storage_buffer = new byte[19];
            storage_buffer[MODE_OFFSET] = 2;
        }
        if ((transformation[0] == Session.ALG_RSA_PKCS1) && (storage_buffer[MODE_OFFSET] == 2)) {
            if (pubLength == 0) {
                return 0;
            }
            // PKCS#1 v1.5 needs 3 fixed bytes and at least PATTERN_LENGTH (8) padding bytes: with
            // a 128-byte block, 117 input bytes give 128 - 117 - 3 = 8 and pass, 118 give 7 and
            // fail.
            if ((short) ((((short) oSE2Rsa.getBlockSize()) - pubLength) - 3) < PATTERN_LENGTH) {
                mCardException = new CardException();
                mCardException.setErrorCode(mCardException.otherError);
                throw mCardException;
            }
        } else if (pubLength != oRet) {
            mCardException = new CardException();
            mCardException.setErrorCode(mCardException.otherError);
            throw mCardException;
        }
        try {
            oRet = ComputeRSA(oSE2Rsa, pubData, addOff, pubLength, cryData, cryOffset, (byte) 2,
                    Util.makeShort(storage_buffer[MODE_OFFSET], transformation[0]));
        } catch (MediaCodec.CryptoException e) {
            mCardException = new CardException();
            mCardException.setErrorCode(mCardException.otherError);
            throw mCardException;
        }

        // Clearing the count makes the next call start a new gathering even though message keeps
        // its old bytes.
        if (message != null) Session.SetShort(message, (short) 0, (short) 0x00);
        return oRet;
    }

    /**
     * Initialises an RSA Cipher with the given key and mode; on InvalidKeyException it stays as
     * before. initCRTParam and initCRTPubKey do the same for their key types.
     */
    public void RSAinit(Cipher myRsaEnc, int iMode, Key publicKey) {
        try {
            myRsaEnc.init(iMode, publicKey);
        } catch (InvalidKeyException e) {
        }
    }

    /**
     * Closes only after isOpen confirms channel 1 with INIT_UPDATE_DONE or EXTERNAL_DONE set;
     * otherwise isOpen throws and nothing changes. Unlike closeSecureChannel(), it keeps oKeyKek
     * and oKeyVerify and sets bSessionReset.
     */
    public synchronized void closeSecureChannel(byte channel) {
        isOpen(channel, (short) (INIT_UPDATE_DONE | EXTERNAL_DONE));
        this.oKeyMac = null;
        this.oKeyAuthEnc = null;
        sSecureLevel = NO_SECURITY_LEVEL;
        bSessionReset = 1;
    }

    /**
     * Compares length bytes at inOffs with the ICV at storage_buffer[11]; verifyAndKeepICV treats
     * any nonzero result as a mismatch.
     */
    public short compareToICV(byte[] inBuf, short inOffs, short length) {
        return Util.arrayCompare(inBuf, inOffs, this.storage_buffer, ICV_OFFSET, length);
    }

    /**
     * Decrypts the data in place using the secure channel key encryption key.
     *
     * @param baData  The data to decrypt
     * @param sOffs   The data offset
     * @param sLength The data length, a multiple of 8
     */
    public synchronized short decryptData(byte[] baData, short sOffs, short sLength) throws CardException {
        // Allowed only after external authentication, and then only for whole 8-byte blocks.
        if ((sSecureLevel & EXTERNAL_DONE) == 0) {
            mCardException = new CardException();
            mCardException.setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);
            throw mCardException;
        }
        if (sLength % 8 != 0) {
            mCardException = new CardException();
            mCardException.setErrorCode(mCardException.SW_WRONG_LENGTH);
            throw mCardException;
        }
        // getCipher sets oDerivation to decrypt mode with the zero IV; the key is oKEK, or oKeyKek
        // while bSCP holds 2.
        Cipher decrypt = getCipher(oKEK, 1);
        if (SCP_VALUE_02 == getSCP()) {
            decrypt = getCipher(oKeyKek, 1);
        }
        // Runs through the 11-byte block buffer that getCipher allocated; the result goes back
        // over the input.
        doFinalECB(decrypt, baData, sOffs, sLength, baData, sOffs);
        return 0;
    }

    /**
     * Decrypts a key laid out as [type][length][encrypted key][3][3-byte check] from dataOffset,
     * stores it in oKeyVerify, then runs doFinalICV with oCipher keyed by oKeyVerify and compares
     * three ICV bytes with the check. Type 0x80 returns true right after decryption. For
     * dataOffset 5 and a 16-byte key: key at 7..22, the 3 at 23, check at 24..26.
     */
    public boolean decryptVerifyKey(byte channelNumber, byte[] apduBuffer,
                                    short dataOffset) throws CardException {

        isOpen(channelNumber, EXTERNAL_DONE);
        // DECRYPT the new key with the KEK:
        Cipher oDES3Cbc = getCipher(oKEK, 1);
        if (SCP_VALUE_02 == getSCP()) {
            oDES3Cbc = getCipher(oKeyKek, 1);
        }
        byte inLenght;
        short keyOffset;
        try {
            inLenght = apduBuffer[dataOffset + 1];
            byte keyType = apduBuffer[dataOffset];
            keyOffset = (short) (dataOffset + 2);
            // Decrypts in place with the JCE Cipher; inLenght must be a multiple of 8 for the
            // no-padding cipher, and any failure, including a key length other than 8, 16 or 24 in
            // setKeyAsTriple, is reported as SW_WRONG_DATA.
            oDES3Cbc.doFinal(apduBuffer, keyOffset, inLenght, apduBuffer, keyOffset);
            if (keyType == (byte) 0x80) {
                return true;
            }
            setKeyAsTriple(oKeyVerify, apduBuffer, keyOffset, inLenght);
        } catch (Throwable throwable) {
            mCardException = new CardException();
            mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
            throw mCardException;
        }
        short offset = (short) (keyOffset + inLenght);
        // The byte after the key must be 0x03, the length of the check value compared below.
        if (apduBuffer[offset] != 0x03) {
            mCardException = new CardException();
            mCardException.setErrorCode(mCardException.otherError);
            throw mCardException;
        }
        // Re-keys oCipher with the new verify key; initcipher also gives it a fresh storage_buffer
        // with a zero ICV before doFinalICV.
        initcipher(oCipher, Cipher.ENCRYPT_MODE, C_DECRYPTION, oKeyVerify, null);
        short isOk = doFinalICV(oCipher, apduBuffer, (short) (offset + 1), (short) 3);
        return isOk == 0;
    }

    /**
     * Hashes with sha1Engine when the digest's name contains "SHA", otherwise with md5Engine, then
     * copies the work buffer into ecipherText, cut to fit. The work buffer is as long as the input
     * and MessageDigest.digest(buf, off, len) needs len at least the digest length, so the hash
     * fills its start and the rest stays zero; the return is the input length.
     */
    public short doFinal(MessageDigest session, byte[] baData,
                         short sPlaintextOffset, short sPlaintextLength, byte[] ecipherText,
                         short scipherTextOffset) {

        byte tmp[] = new byte[sPlaintextLength];
        if (session.getAlgorithm().contains("SHA")) {
            sha1Engine(session, tmp, (short) 0, baData,
                    sPlaintextOffset, sPlaintextLength, Session.LAST_CALL);
        } else {
            md5Engine(session, tmp, (short) 0, baData,
                    sPlaintextOffset, sPlaintextLength, Session.LAST_CALL);
        }
        short a = (short) (sPlaintextLength);
        // The whole buffer is copied only when it ends strictly before the end of ecipherText;
        // otherwise the copy stops at the end of ecipherText.
        if (tmp.length + scipherTextOffset < ecipherText.length) {
            System.arraycopy(tmp, 0, ecipherText, scipherTextOffset, tmp.length);
        } else {
            System.arraycopy(tmp, 0, ecipherText, scipherTextOffset, ecipherText.length - scipherTextOffset);
        }
        return a;
    }

    /**
     * Runs data through cipher block by block without chaining: each full 8-byte block goes
     * through loopDesEngineECB to the next 8-byte slot of out, and the remainder goes through a
     * last call. For 16 input bytes: first block at outOffset, second at outOffset + 8, return 16.
     */
    public short doFinalECB(Cipher cipher, byte[] data, short offset, short length, byte[] out, short outOffset) {
        int outPos = outOffset;
        short engineOut = 0;
        while (length > 0) {
            int filled = storage_buffer[0];
            if (filled != 8) {
                short howMuchAdd = (short) (8 - filled);
                if (length <= howMuchAdd) {
                    howMuchAdd = length;
                }
                Util.arrayCopyNonAtomic(data, offset, storage_buffer, (short) (filled + 1), howMuchAdd);
                length -= howMuchAdd;
                offset += howMuchAdd;
                storage_buffer[0] += howMuchAdd;
            }
            // The last chunk stays in the block buffer so it can be passed with lastCall 1, the
            // only call where padding can be added.
            if (length == 0) {
                break;
            }
            storage_buffer[0] = 0;
            engineOut += loopDesEngineECB(cipher, storage_buffer, (short) 1, (short) 8, (byte) 0, out, (short) outPos);
            outPos = (short) (outPos + 8);
        }
        byte rest = storage_buffer[0];
        storage_buffer[0] = 0;
        return (short) (engineOut + loopDesEngineECB(cipher, storage_buffer, (short) 1, rest, (byte) 1, out,
                (short) outPos));
    }

    /**
     * Computes the final ICV and compares it with the given one.
     *
     * @param inBuf  The ICV
     * @param inOffs The offset in the buffer
     * @return 0 for OK
     */
    public short doFinalICV(Cipher session, byte[] inBuf, short inOffs, short length) {
        update(session, this.storage_buffer, ICV_OFFSET, (short) 8, LAST_CALL);
        return Util.arrayCompare(inBuf, inOffs, this.storage_buffer, ICV_OFFSET, length);
    }

    /**
     * Encrypts the data in place using the secure channel key encryption key.
     *
     * @param baData The data to encrypt
     * @param sOffs  The data offset
     */
    public synchronized short encryptData(byte[] baData, short sOffs,
                                          short sLength) throws CardException, BadPaddingException,
            IllegalBlockSizeException, ShortBufferException {
        // Encrypts with one JCE doFinal, so CBC chaining here is the Cipher's own; sLength must be
        // a multiple of 8 or IllegalBlockSizeException propagates.
        if ((sSecureLevel & EXTERNAL_DONE) == 0) {
            mCardException = new CardException();
            mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
            throw mCardException;
        }
        Cipher encrypt = oDerivation;
        // The first init with oKEK is replaced when bSCP holds 2, leaving oKeyKek in force.
        initcipher(encrypt, Cipher.ENCRYPT_MODE, Cipher.ENCRYPT_MODE, oKEK, zeroIv);
        if (SCP_VALUE_02 == getSCP()) {
            initcipher(encrypt, Cipher.ENCRYPT_MODE, Cipher.ENCRYPT_MODE, oKeyKek, zeroIv);
        }
        return (short) encrypt.doFinal(baData, sOffs, sLength, baData, sOffs);
    }

    /**
     * Retrieve the CPLC (card production life cycle) data.
     *
     * @param buffer The output buffer
     * @param offset The output buffer offset
     * @param start  The offset inside the CPLC data
     * @param len    The output length
     */
    public void getCPLCData(byte[] buffer, short offset, short start, short len) {
        // The copy starts OFFSET_CPLC_DATA (3) bytes into SebaCPLC: start 0 reads from
        // SebaCPLC[3].
        Util.arrayCopy(SebaCPLC, (short) (OFFSET_CPLC_DATA + start), buffer,
                offset, len);
    }

    /**
     * Returns the derivation Cipher initialized for decryption with a zero
     * initial vector.
     *
     * @return Cipher
     */
    public Cipher getCipher(Key key, int encOrDec) {
        // The Cipher is always set to decrypt mode; encOrDec only ends up in the mode byte of the
        // new 11-byte storage_buffer. Every caller gets the one static oDerivation, so the next
        // getCipher or encryptData re-keys the object already handed out.
        initcipher(oDerivation, Cipher.DECRYPT_MODE, encOrDec, key, zeroIv);
        return oDerivation;
    }

    public Cipher getCipher_SCP2(Key key, byte ecb) {
        // oCipher is always set to encrypt mode with the zero IV; ecb is recorded only as the mode
        // byte.
        initcipher(oCipher, Cipher.ENCRYPT_MODE, ecb, key, zeroIv);
        return oCipher;
    }

    /**
     * Retrieve the ICV. This also has the effect of resetting it for the next
     * operation.
     *
     * @param outData   The output buffer
     * @param outOffset The output offset
     */
    public void getICV(Cipher session, byte[] outData, short outOffset, short outLength) {
        // For oMac, oCipher or ALG.MACcalculate, restores the saved block state and transformation
        // before copying outLength ICV bytes; any other cipher reads the current storage_buffer.
        // The restore needs an earlier setICV for that cipher and an entry made by initcipher.
        if (session == oMac) {
            System.arraycopy(oMacstorage_buffer, 0, storage_buffer, 0, oMacstorage_buffer.length);
            byte[] oMacb = getformation.get("oMac");
            System.arraycopy(oMacb, 0, transformation, 0, oMacb.length);
        } else if (session == oCipher) {
            System.arraycopy(oCipherstorage_buffer, 0, storage_buffer, 0, oCipherstorage_buffer.length);
            byte[] oCipherb = getformation.get("oCipher");
            System.arraycopy(oCipherb, 0, transformation, 0, oCipherb.length);
        } else if (session == ALG.MACcalculate) {
            System.arraycopy(oMacstorage_buffer, 0, storage_buffer, 0, oMacstorage_buffer.length);
            byte[] MACcalculate = getformation.get("MACcalculate");
            System.arraycopy(MACcalculate, 0, transformation, 0, MACcalculate.length);
        }
        Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, outData,
                outOffset, outLength);
        // Only the working copy is zeroed; the snapshot keeps the old ICV, so another getICV for
        // the same cipher returns it again.
        resetICV();
    }

    /**
     * Restores the codes saved for the given cipher, then takes the output length from byte 1 as 8
     * >> (byte1 % 2), because % binds tighter than >>.
     */
    public short getLength(Cipher dff) {
        if (dff == oDerivation) {
            byte[] oDerivationb = getformation.get("oDerivation");
            System.arraycopy(oDerivationb, 0, transformation, 0, oDerivationb.length);
        } else if (dff == oCipher) {
            byte[] oCipherb = getformation.get("oCipher");
            System.arraycopy(oCipherb, 0, transformation, 0, oCipherb.length);
        } else if (dff == oMac) {
            byte[] oMacb = getformation.get("oMac");
            System.arraycopy(oMacb, 0, transformation, 0, oMacb.length);
        } else if (dff == oMac_scp2) {
            byte[] oMac_scp2b = getformation.get("oMac_scp2");
            System.arraycopy(oMac_scp2b, 0, transformation, 0, oMac_scp2b.length);
        } else if (dff == ALG.MACcalculate) {
            byte[] MACcalculate = getformation.get("MACcalculate");
            System.arraycopy(MACcalculate, 0, transformation, 0, MACcalculate.length);
        }

        // oCipher (byte 1 = 0x01) gives 8 >> 1 = 4; oMac (0x06) and the SCP MAC ciphers (0x14)
        // give 8 >> 0 = 8; oDerivation (0x05) gives 4.
        int length = 0x08 >> transformation[1] % 2;
        return (short) length;
    }

    public byte getSCP() {
        return bSCP;
    }

    /**
     * Maps sSecureLevel onto C_DECRYPTION, C_MAC and AUTHENTICATED: level 35 (MAC, encryption,
     * external done) returns 0x80 | 0x02 | 0x01, the byte 0x83; level 16 alone returns 0.
     */
    public byte getSecurityLevel() {
        byte ret = 0;
        if ((sSecureLevel & C_DECRYPTION) != 0) {
            ret = C_DECRYPTION;
        }
        if ((sSecureLevel & C_MAC) != 0) {
            ret |= C_MAC;
        }
        if ((sSecureLevel & EXTERNAL_DONE) != 0) {
            ret |= AUTHENTICATED;
        }
        return ret;
    }

    /**
     * @param session The cipher to initialize
     * @param key     The 3DES or DES key
     * @param ivData  The initial chaining vector
     */
    public void init(Cipher session, Key key, int algo,
                     int options, byte[] ivData, short ivOffset, short ivLength) {
        // The Cipher always gets the zero IV and ivData goes only into the ICV area of
        // storage_buffer; the five-argument update and update with macMode 0, 1 or 2 overwrite
        // that ICV before use, so only other macMode values chain from it.
        initcipher(session, algo, options, key, zeroIv);
        Util.arrayCopyNonAtomic(ivData, ivOffset, storage_buffer, (short) 11, ivLength);
    }

    public void initCRTParam(Cipher myRsaEnc, int iMode, RSAPrivateCrtKey publicKey) {
        try {
            myRsaEnc.init(iMode, publicKey);
        } catch (InvalidKeyException e) {
        }
    }

    public void initCRTPubKey(Cipher myRsaEnc, int iMode, Key pubKey) {
        try {
            myRsaEnc.init(iMode, pubKey);
        } catch (InvalidKeyException e) {
        }
    }

    /**
     * Sets up a cipher it recognises by reference: writes its two transformation codes, saves a
     * copy under its name in getformation, allocates storage_buffer (19 bytes, or 11 for
     * oDerivation and ALG.cipherDES) and stores the mode byte, then adapts the key and calls
     * Cipher.init. For an unrecognised cipher only the key adaptation and init happen and
     * storage_buffer is kept.
     */
    public void initcipher(Cipher cipher, int opmode, int encOrDec, Key key, AlgorithmParameterSpec spec) {
        if (cipher != oDerivation && cipher != ALG.cipherDES) {
            if (cipher == oCipher) {
                transformation[1] = 0x01;
                transformation[0] = 0x01;
                byte[] transCBC = new byte[2];
                System.arraycopy(transformation, 0, transCBC, 0, transformation.length);
                getformation.put("oCipher", transCBC);
                this.storage_buffer = new byte[19];
                Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, (byte) 0x00);
                initstorage_buffer(key, encOrDec);
            } else if (cipher == oMac) {
                transformation[1] = 0x06;
                transformation[0] = 0x03;
                byte[] transMac = new byte[2];
                System.arraycopy(transformation, 0, transMac, 0, transformation.length);
                getformation.put("oMac", transMac);
                this.storage_buffer = new byte[19];
                Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, (byte) 0x00);
                // oMac, and both SCP MAC ciphers below, record mode 2 whatever encOrDec is.
                initstorage_buffer(key, 2);
            } else if (cipher == oMac_scp2) {
                transformation[1] = 0x14;
                transformation[0] = ALG_DES_CBC_ISO9797_M2_ALGO3;
                byte[] MAC1 = new byte[2];
                System.arraycopy(transformation, 0, MAC1, 0, transformation.length);
                getformation.put("oMac_scp2", MAC1);
                this.storage_buffer = new byte[19];
                initstorage_buffer(key, 2);
            } else if (cipher == ALG.MACcalculate) {
                transformation[1] = 0x14;
                transformation[0] = ALG_DES_CBC_ISO9797_M2_ALGO3;
                byte[] MAC20 = new byte[2];
                System.arraycopy(transformation, 0, MAC20, 0, transformation.length);
                getformation.put("MACcalculate", MAC20);
                this.storage_buffer = new byte[19];
                initstorage_buffer(key, 2);
            }
        } else {
            transformation[1] = 0x05;
            transformation[0] = 0x05;
            byte[] transECB = new byte[2];
            System.arraycopy(transformation, 0, transECB, 0, transformation.length);
            getformation.put("oDerivation", transECB);
            // Only 11 bytes: pending count, data block and mode byte, with no ICV area.
            this.storage_buffer = new byte[11];
            initstorage_buffer(key, encOrDec);
        }

        // Adapt the key to the cipher algorithm (3DES or not):
        if (!cipher.getAlgorithm().startsWith(key.getAlgorithm())) {
            // Runs when the cipher's algorithm name does not start with the key's: a DESede key on
            // "DES/CBC/NoPadding" (oMac_scp2) is cut to single DES, while a DES key on a
            // "DESede/..." cipher passes as is, since "DESede" starts with "DES".
            key = setcipherKey(cipher, key);
        }
        if (spec == null) {
            try {
                cipher.init(opmode, key);
            } catch (InvalidKeyException e) {
            }
        } else {
            try {
                cipher.init(opmode, key, spec);
            } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            }
        }
    }

    /**
     * Resets the pending-byte count to 0 and stores encOrdec at MODE_OFFSET; the other bytes keep
     * their values.
     */
    public void initstorage_buffer(Key key, int encOrdec) {
        this.storage_buffer[0] = 0x00;
        this.storage_buffer[MODE_OFFSET] = (byte) encOrdec;
    }

    public boolean isComeFromCloud() {
        return isComeFromCloud;
    }

    /**
     * Throws CardException with SW_CONDITIONS_NOT_SATISFIED, undeclared through sneakyThrow,
     * unless channel is CHANNEL_NB and sSecureLevel shares a bit with state: isOpen(1, 48) passes
     * at level 16 or 35 and fails at 0.
     */
    public synchronized void isOpen(short channel, short state) {
        if (channel != CHANNEL_NB || (sSecureLevel & state) == 0) {
            CardException e = new CardException();
            e.setErrorCode(e.SW_CONDITIONS_NOT_SATISFIED);
            throw sneakyThrow(e);
        }
    }

    /**
     * Block engine for doFinalECB: puts pending bytes and the input into a 264-byte work buffer,
     * pads on a last call according to transformation[0] & 0x03, runs the cipher and writes
     * fullLen bytes to out at outOffset. The cipher runs only when the static keyinfo is 8, 16 or
     * 24.
     */
    protected short loopDesEngineECB(Cipher cipher, byte[] data, short offset, short length, byte lastCall,
                                     byte[] out, short outOffset) {
        byte[] keyBuf = new byte[24];
        byte proType = (byte) (transformation[0] & 0x03);
        byte[] newBuf = new byte[264];
        System.arraycopy(storage_buffer, 1, newBuf, 1, storage_buffer[0]);
        System.arraycopy(data, offset, newBuf, storage_buffer[0], length);
        int fullLen = (short) (length + storage_buffer[0]);

        // Pad to a full block on the last call
        byte padLen;
        // padLen counts bytes needed after the data to reach a block boundary: fullLen 5 gives 3
        // under both methods; fullLen 8 gives 0 under the 0x00-marker method but 8 under the 0x80
        // method; empty input gives 8 under the 0x00-marker method.
        if (proType != 0x01 && (lastCall & 0x01) == 0x01) {
            if (proType == 0x02) {
                if (fullLen == 0) {
                    padLen = 0x08;
                } else {
                    padLen = (byte) (7 - ((byte) fullLen - 1 & 7));
                }
            } else {
                padLen = (byte) (8 - ((byte) fullLen & 7));
            }
            newBuf[fullLen] = proType == 0x02 ? (byte) 0x00 : (byte) 0x80;
            fullLen = (short) (fullLen + 1);
            for (int il = fullLen; il < newBuf.length; il = (short) (il + 1)) {
                newBuf[il] = (byte) 0x00;
            }
        } else {
            padLen = 0;
        }

        // Precedence makes this (padLen + fullLen) >> 3, with fullLen already counting the marker
        // byte.
        int blocks = (byte) (padLen + fullLen >> 3);
        while (blocks != 0) {
            blocks = (byte) (blocks - 1);
            byte keyLength = (byte) keyinfo;
            byte[] newBuf1 = new byte[fullLen];
            System.arraycopy(newBuf, 0, newBuf1, 0, fullLen);
            if (keyLength == 8) {
                System.arraycopy(keyBuf, 1, new byte[8], 0, 8);
                try {
                    newBuf1 = cipher.doFinal(newBuf1);
                } catch (Exception e) {
                }
            } else if (keyLength == 16 || keyLength == 24) {
                try {
                    newBuf1 = cipher.doFinal(newBuf1);
                } catch (IllegalBlockSizeException | BadPaddingException e) {
                }
            }
            System.arraycopy(newBuf1, 0, out, outOffset, fullLen);
        }
        return (short) fullLen;
    }

    /**
     * Feeds length bytes of source from off into the digest and writes the hash over keyOut from
     * index 0, so keyOut must be at least as long as the digest output.
     */
    void md5Engine(MessageDigest digest, byte[] keyOut, short destOff,
                   byte[] source, short off, short length, short sendLC) {
        try {
            digest.update(source, off, length);
            digest.digest(keyOut, 0, keyOut.length);
        } catch (DigestException e) {
        }
    }

    /**
     * Resets the ICV to 0.
     */
    public void resetICV() {
        Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, MAC8_LENGTH, (byte) 0x00);
    }

    /**
     * closeSecureChannel() already returns early when nothing is open; any exception from it is
     * discarded here.
     */
    public void resetSecurity() {
        try {
            closeSecureChannel();
        } catch (Exception e) {
        }
    }

    /**
     * Appends len bytes to message and updates its two-byte count; len 0 changes nothing. Example:
     * 100 bytes on no message give a 102-byte array with count 100, and 28 more grow it to 130
     * with count 128.
     */
    public short rsaupdate(byte[] pubData, short pubOffset, short len, byte[] cryData, short cryOffset) {
        if (len != 0) {
            short oldDatalen;
            if (message == null) {
                message = new byte[(short) 2];
                oldDatalen = 0;
            } else {
                oldDatalen = GetShort(message, (short) 0x00);
            }
            // Grows the array only when it is too small, so an array left from an earlier round
            // can be longer than the count.
            if (message.length < oldDatalen + 2 + len) {
                message = Arrays.copyOf(message, oldDatalen + 2 + len);
            }
            Util.arrayCopy(pubData, pubOffset, message, (short) (oldDatalen + 2), len);
            Session.SetShort(message, (short) 0, (short) (oldDatalen + len));
        }
        return 0;
    }

    /**
     * Builds an RSA private key from a modulus and exponent slice, each read through
     * HandleData.bytesToHexString1 as a hexadecimal number. The local spec shadows the field
     * initPubKeySpec, so ComputeRSA's specs stay as they were; if key creation fails, priv comes
     * back unchanged.
     */
    public RSAPrivateKey setCRTPublicKey(RSAPrivateKey priv, byte[] modulus, int modOffset, int modLength,
                                         byte[] exponent, int expOffset, int expLength) {
        byte[] modua = new byte[modLength];
        byte[] key = new byte[expLength];
        System.arraycopy(modulus, modOffset, modua, 0, modLength);
        System.arraycopy(exponent, expOffset, key, 0, expLength);
        String modlst = HandleData.bytesToHexString1(modua);
        String keyString = HandleData.bytesToHexString1(key);
        BigInteger mod = new BigInteger(modlst, 16);
        BigInteger keyLst = new BigInteger(keyString, 16);
        RSAPrivateKeySpec initPubKeySpec = new RSAPrivateKeySpec(mod, keyLst);
        KeyFactory kf = null;
        try {
            kf = KeyFactory.getInstance("RSA");
        } catch (Exception e3) {
        }
        try {
            priv = (RSAPrivateKey) kf.generatePrivate(initPubKeySpec);
        } catch (InvalidKeySpecException e) {
        }
        return priv;
    }

    /**
     * Builds an RSA CRT private key from P, Q and coefficient PQ, each read as len bytes from the
     * same offset. The modulus is P·Q, the public exponent comes from publicKey or defaults to
     * 65537, and the private exponent and both CRT exponents are derived from it; if key creation
     * fails, priv comes back unchanged.
     */
    public RSAPrivateCrtKey setCRTparam(RSAPrivateCrtKey priv, byte[] pIn, //P
                                        byte[] qIn, //Q
                                        byte[] dpIn, //DP
                                        byte[] dqIn, //DQ
                                        byte[] pqIn, //PQ
                                        final short offset,
                                        final short len,
                                        byte[] publicKey) {

        byte[] P = new byte[len];
        byte[] Q = new byte[len];
        byte[] dp = new byte[len];
        byte[] dq = new byte[len];
        byte[] pq = new byte[len];
        System.arraycopy(pIn, offset, P, 0, len);
        System.arraycopy(qIn, offset, Q, 0, len);
        System.arraycopy(dpIn, offset, dp, 0, len);
        System.arraycopy(dqIn, offset, dq, 0, len);
        System.arraycopy(pqIn, offset, pq, 0, len);

        String modlst = HandleData.bytesToHexString1(P);
        String keyString = HandleData.bytesToHexString1(Q);
        BigInteger mod = new BigInteger(modlst, 16);
        BigInteger keyLst = new BigInteger(keyString, 16);
        BigInteger publicExponent_big;
        if (publicKey != null) {
            String modPulic = HandleData.bytesToHexString1(publicKey);
            publicExponent_big = new BigInteger(modPulic, 16);
        } else {
            publicExponent_big = new BigInteger("010001", 16);
        }
        BigInteger MODULUS = mod.multiply(keyLst);
        BigInteger Phi = mod.subtract(BigInteger.ONE);
        BigInteger Phi1 = keyLst.subtract(BigInteger.ONE);
        // The public exponent must be coprime with P-1 and Q-1
        while (!Phi.gcd(publicExponent_big).equals(BigInteger.ONE)
                || !Phi1.gcd(publicExponent_big).equals(BigInteger.ONE)) {
            // Stepping by 2 keeps an odd exponent odd. Example: e = 3 with P = 7 and Q = 11:
            // gcd(6, 3) = 3 gives e = 5, gcd(10, 5) = 5 gives e = 7, which is coprime with both 6
            // and 10.
            publicExponent_big = publicExponent_big.add(BigInteger.ONE).add(BigInteger.ONE);
        }
        // d = e^-1 mod (P-1)(Q-1). For P = 5, Q = 11, e = 65537: 65537 mod 40 = 17 and 17·33 = 561
        // = 14·40 + 1, so d = 33.
        BigInteger exponent = publicExponent_big.modInverse(Phi.multiply(Phi1));
        // d mod (P-1) and d mod (Q-1); with d = 33 above they are 1 and 3.
        BigInteger Exponent1 = exponent.mod(mod.subtract(BigInteger.ONE));
        BigInteger Exponent2 = exponent.mod(keyLst.subtract(BigInteger.ONE));
        String coefficient = HandleData.bytesToHexString1(pq);
        BigInteger COEFFICIENT = new BigInteger(coefficient, 16);
        // These feed ComputeRSA: the public spec for the decrypt path and the private spec,
        // without CRT parts, for mode 2.
        initPubKeySpec = new RSAPublicKeySpec(MODULUS, publicExponent_big);
        initPriKeySpec = new RSAPrivateKeySpec(MODULUS, exponent);
        KeyFactory kf = null;
        try {
            kf = KeyFactory.getInstance("RSA");
        } catch (Exception e) {
        }
        try {
            priv = (RSAPrivateCrtKey) kf.generatePrivate(new RSAPrivateCrtKeySpec(
                    MODULUS,
                    publicExponent_big,
                    exponent,
                    mod,
                    keyLst,
                    Exponent1,
                    Exponent2,
                    COEFFICIENT));
        } catch (InvalidKeySpecException e) {
        }
        return priv;
    }

    public void setComeFromCloud(boolean comeFromCloud) {
        isComeFromCloud = comeFromCloud;
    }

    /**
     * Loads 8 bytes as the ICV without taking a snapshot, unlike setICV(Cipher, ...).
     */
    public void setICV(byte[] inData, short inOffset) {
        Util.arrayCopyNonAtomic(inData, inOffset, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);
    }

    /**
     * Builds a new SecretKeySpec from length bytes at offsetKey, keeping only the algorithm of
     * key; the caller must store the result. For DESede, 24 bytes are taken as given, 16 bytes are
     * extended as noted below, and other lengths return key itself. keyinfo and keyvalue are
     * static and are overwritten. A null key or a read past the buffer becomes SW_WRONG_DATA.
     */
    @SuppressLint("TrulyRandom")
    public Key setKey(Key key, byte[] apduBuffer, short offsetKey, short length) throws CardException {
        keyinfo = (byte) length;
        try {
            if (key.getAlgorithm().equalsIgnoreCase("DESede")) {
                if (length == 24) {
                    keyvalue = new byte[length];
                    System.arraycopy(apduBuffer, offsetKey, keyvalue, 0, length);
                    return new SecretKeySpec(keyvalue, key.getAlgorithm());
                } else if (length == 16) {
                    // Two-key 3DES: K1 K2 K1
                    keyvalue = new byte[length + 8];
                    System.arraycopy(apduBuffer, offsetKey, keyvalue, 0, length);
                    System.arraycopy(apduBuffer, offsetKey, keyvalue, length, 8);
                    return new SecretKeySpec(keyvalue, key.getAlgorithm());
                } else {
                    return key;
                }
            }
            keyvalue = new byte[length];
            System.arraycopy(apduBuffer, offsetKey, keyvalue, 0, length);
            return new SecretKeySpec(keyvalue, key.getAlgorithm());
        } catch (Exception ex) {
            mCardException = new CardException();
            mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
            throw mCardException;
        }
    }

    /**
     * Loads an 8-, 16- or 24-byte key into the field passed as key, through setKey and storeKey;
     * other lengths raise SW_WRONG_DATA.
     */
    public void setKeyAsTriple(Key key, byte[] keyDatas, short offset, short ln) throws CardException {
        switch (ln) {
            // An 8-byte key K is doubled to K K; for a DESede field setKey then appends the first
            // 8 bytes again, giving K K K and leaving keyinfo at 16.
            case 8:
                Session.keyinfo = 8;
                keyvalue = new byte[Session.keyinfo * 2];
                Util.arrayCopyNonAtomic(keyDatas, offset, keyvalue, (short) 0, (short) 8);
                Util.arrayCopyNonAtomic(keyDatas, offset, keyvalue, (short) 8, (short) 8);
                storeKey(key, setKey(key, keyvalue, (short) 0, (short) 16));
                break;
            // K1 K2 is placed as K1 K2 K1, but setKey reads only the first 16 bytes and rebuilds
            // the same 24-byte form.
            case 16:
                Session.keyinfo = 16;
                keyvalue = new byte[Session.keyinfo + 8];
                Util.arrayCopyNonAtomic(keyDatas, offset, keyvalue, (short) 0, ln);
                Util.arrayCopyNonAtomic(keyDatas, offset, keyvalue, (short) 16, (short) 8);
                storeKey(key, setKey(key, keyvalue, (short) 0, Session.keyinfo));
                break;
            // setKey reads the 24 bytes straight from keyDatas and replaces keyvalue.
            case 24:
                Session.keyinfo = 24;
                keyvalue = new byte[Session.keyinfo];
                storeKey(key, setKey(key, keyDatas, offset, Session.keyinfo));
                break;
            default:
                mCardException = new CardException();
                mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
                throw mCardException;
        }
    }

    /**
     * Replaces whichever of the five key fields is the same object as oldKey, tested in this
     * order; if none matches, newKey is dropped, and a null oldKey matches the first null field.
     */
    private void storeKey(Key oldKey, Key newKey) {
        if (oldKey == oKeyVerify) {
            oKeyVerify = newKey;
        } else if (oldKey == oKeyMac) {
            oKeyMac = newKey;
        } else if (oldKey == oKeyAuthEnc) {
            oKeyAuthEnc = newKey;
        } else if (oldKey == oKeyKek) {
            oKeyKek = newKey;
        } else if (oldKey == oKEK) {
            oKEK = newKey;
        }
    }

    /**
     * Transforms the 16 bytes at OFFSET_RANDOM_SESSION_KEY with oDerivation, which getCipher sets
     * to CBC decrypt mode under key with the zero IV, writes them at OFFSET_KEK and loads them as
     * a new key of channel's algorithm; the buffer needs at least 256 bytes. Cipher failures
     * become SW_REF_DATA_NOT_FOUND.
     */
    public Key setSessionKey(Key key, Key channel, byte[] rAPDUBuffer)
            throws CardException {
        Cipher oDES3Cbc = getCipher(key, Cipher.ENCRYPT_MODE);
        try {
            oDES3Cbc.doFinal(rAPDUBuffer, OFFSET_RANDOM_SESSION_KEY,
                    KEY_LENGTH, rAPDUBuffer, OFFSET_KEK);
        } catch (ShortBufferException | IllegalBlockSizeException | BadPaddingException e) {
            mCardException = new CardException();
            mCardException.setErrorCode(mCardException.SW_REF_DATA_NOT_FOUND);
            throw mCardException;
        }
        return setKey(channel, rAPDUBuffer, OFFSET_KEK, KEY_LENGTH);
    }

    /**
     * Same flow, but through oCipher in encrypt mode and doFinal(Cipher, ...), which chains the
     * two blocks by hand in storage_buffer before setKey loads the result.
     */
    public Key setSessionKey_SCP2(Key key, Key channel, byte[] rAPDUBuffer)
            throws CardException {
        try {
            Cipher key3Des = getCipher_SCP2(key, C_DECRYPTION);
            doFinal(key3Des, rAPDUBuffer, OFFSET_RANDOM_SESSION_KEY,
                    KEY_LENGTH, rAPDUBuffer, OFFSET_KEK);
        } catch (Exception ex) {
            mCardException = new CardException();
            mCardException.setErrorCode(mCardException.SW_REF_DATA_NOT_FOUND);
            throw mCardException;
        }

        return setKey(channel, rAPDUBuffer, OFFSET_KEK, KEY_LENGTH);
    }

    /**
     * Returns a key that fits the cipher. For a triple-DES cipher a 16-byte DESede key becomes K1
     * K2 K1, an 8-byte DES key is repeated to 24 bytes, and a 24-byte DESede key is returned as
     * is. For a single-DES cipher the key is cut to its first 8 bytes, while keyvalue keeps the
     * 24-byte form of a 16- or 24-byte key for loopDesEngine's triple-DES step. Failures become
     * SW_WRONG_DATA through sneakyThrow.
     */
    public Key setcipherKey(Cipher cipher, Key key) {
        try {
            byte[] encoded = key.getEncoded();
            int keylengthtest = encoded.length;
            String algorithm = cipher.getAlgorithm();
            keyvalue = new byte[24];

            if (algorithm.contains("DESede")) {
                if (key.getAlgorithm().equalsIgnoreCase("DESede")) {
                    if (keylengthtest == 24) {
                        return key;
                    } else if (keylengthtest == 16) {
                        System.arraycopy(encoded, 0, keyvalue, 0, 8);
                        System.arraycopy(encoded, 8, keyvalue, 8, 8);
                        System.arraycopy(encoded, 0, keyvalue, 16, 8);
                        return new SecretKeySpec(keyvalue, key.getAlgorithm());
                    } else if (keylengthtest == 8) {
                        System.arraycopy(encoded, 0, keyvalue, 0, 8);
                        System.arraycopy(encoded, 0, keyvalue, 8, 8);
                        System.arraycopy(encoded, 0, keyvalue, 16, 8);
                    }
                } else if (key.getAlgorithm().equalsIgnoreCase("DES")) {
                    if (keylengthtest == 8) {
                        System.arraycopy(encoded, 0, keyvalue, 0, 8);
                        System.arraycopy(encoded, 0, keyvalue, 8, 8);
                        System.arraycopy(encoded, 0, keyvalue, 16, 8);
                        return new SecretKeySpec(keyvalue, key.getAlgorithm());
                    }
                }
            } else if (cipher.getAlgorithm().contains("DES")) {
                if (keylengthtest == keyvalue.length) {
                    System.arraycopy(encoded, 0, keyvalue, 0, keylengthtest);
                } else if (keylengthtest == 16) {
                    System.arraycopy(encoded, 0, keyvalue, 0, 16);
                    System.arraycopy(encoded, 0, keyvalue, 16, 8);
                }
                byte[] data = new byte[8];
                if (algorithm.contains("DESede")) {
                    System.arraycopy(encoded, 0, data, 0, 8);
                    key = new SecretKeySpec(data, "DESede");
                } else if (algorithm.contains("DES")) {
                    System.arraycopy(encoded, 0, data, 0, 8);
                    key = new SecretKeySpec(data, "DES");
                }
            }
            return key;
        } catch (Exception ex) {
            mCardException = new CardException();
            mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
            throw sneakyThrow(mCardException);
        }
    }

    /**
     * Copies length bytes from off into a new array, feeds it to the digest and writes the hash
     * over keyOut from index 0.
     */
    public void sha1Engine(MessageDigest digest, byte[] keyOut, short destOff,
                           byte[] source, short off, short length, short sendLC) {
        try {
            byte parames[] = new byte[length];
            System.arraycopy(source, off, parames, 0, length);
            digest.update(parames);
            digest.digest(keyOut, 0, keyOut.length);
        } catch (Exception e) {
        }
    }

    /**
     * MACs singLenght bytes at singBegin with a last-call update, then uses getLength to choose 4
     * or 8 bytes and copies that much of the ICV to signOut at lastLenght, returning that length.
     * update starts from a zero ICV, so nothing from earlier calls enters the result.
     */
    public short sign(Cipher session, byte[] baData,
                      short singBegin, short singLenght, byte[] signOut, short lastLenght) {
        update(session, baData, singBegin, singLenght, LAST_CALL);
        singBegin = getLength(session);
        getICV(session, signOut, lastLenght, singBegin);
        return singBegin;
    }

    /**
     * Checks and removes secure messaging from a command APDU.
     *
     * @param inChannel  The logical channel
     * @param apduBuffer The command APDU
     */
    public void unwrap(byte inChannel, byte[] apduBuffer)
            throws CardException {
        // unwrap_final runs only when unwrap_check returns nonzero; a CardException from it passes
        // on to the caller.
        if ((unwrap_check(apduBuffer, inChannel)) != 0) {
            try {
                unwrap_final(inChannel, apduBuffer);
            } catch (CardException e) {
                throw e;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns 1 when a secure-messaging command (CLA bit 0x04) needs unwrapping: on channel 1 once
     * getSecurityLevel is nonzero or the level is exactly INIT_UPDATE_DONE, unless it is exactly
     * AUTHENTICATED; or with level 0 while bSessionReset is nonzero. Returns 0 when nothing needs
     * removing, and on any rejection closes the channel before rethrowing.
     */
    public short unwrap_check(byte[] apduBuffer, byte inChannel)
            throws CardException {

        try {
            byte securityLevel = getSecurityLevel();
            // No MAC, encryption or authenticated bit: the state holding exactly INIT_UPDATE_DONE
            // is sent on to the checks below instead.
            if (securityLevel == NO_SECURITY_LEVEL
                    && sSecureLevel != INIT_UPDATE_DONE) {
                if ((apduBuffer[0] & SECURE_MESSAGING) == 0x00) {
                    return 0;
                }
                // With other bits set but none of those, a secure-messaging command is refused.
                if (sSecureLevel == NO_SECURITY_LEVEL) {
                    if (bSessionReset != 0) {
                        return 1;
                    }
                } else {
                    mCardException = new CardException();
                    mCardException
                            .setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
                    throw mCardException;
                }
                return 0;
            }

            // A plain command is allowed only at exactly AUTHENTICATED, that is after external
            // authentication with P1 0, so neither MAC nor encryption applies.
            if ((apduBuffer[0] & SECURE_MESSAGING) == 0x00) {
                if (securityLevel != AUTHENTICATED) {
                    mCardException = new CardException();
                    mCardException
                            .setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);
                    throw mCardException;
                }
                return 0;
            }

            // At that level a secure-messaging command is refused instead.
            if (securityLevel == AUTHENTICATED) {
                mCardException = new CardException();
                mCardException
                        .setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);
                throw mCardException;
            }

            if ((inChannel == CHANNEL_NB)) {
                return (short) 0x01;
            }
            // Secure messaging with CHANNEL_NB only
            mCardException = new CardException();
            mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
            throw mCardException;

        } catch (Exception exception) {
            closeSecureChannel(CHANNEL_NB);
            throw exception;
        }
    }

    /**
     * Removes secure messaging in place: checks lengths, decrypts when the ENC bit is set, moves
     * the MAC after the plain data, verifies it, then clears the CLA bit and sets Lc to the plain
     * length. A RuntimeException closes the channel before it propagates.
     */
    public void unwrap_final(byte inChannel, byte[] apduBuffer) throws CardException, BadPaddingException,
            IllegalBlockSizeException, ShortBufferException {
        try {
            isOpen(inChannel, EXTERNAL_DONE);
            // At exactly EXTERNAL_DONE there is no MAC or encryption to remove, so the command is
            // left untouched.
            if (sSecureLevel == EXTERNAL_DONE) {
                return;
            }
            // Lc is read unsigned; the last 8 bytes of the data field are the MAC, so Lc 24 leaves
            // 16 data bytes.
            short lc = (short) (apduBuffer[4] & 0xff);
            int dataLength = (short) (lc - MAC_LENGTH);
            byte status = dataLength > MAX_DATA_SECURE_CHANNEL ? CHANNEL_ERROR
                    : lc < MAC_LENGTH ? CHANNEL_ERROR : inChannel;
            // Encrypted data must be whole DES blocks.
            if ((sSecureLevel & ENC) != 0 && dataLength % 8 != 0) {
                status = CHANNEL_ERROR;
            }
            if (status == CHANNEL_ERROR) {
                mCardException = new CardException();
                mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
                throw mCardException;
            }
            if (dataLength != 0 && (sSecureLevel & ENC) != 0) {
                // Decryption uses oCipher under oKeyAuthEnc with the zero IV in one doFinal, so
                // the Cipher's own CBC chaining spans the data field.
                initcipher(oCipher, Cipher.DECRYPT_MODE, C_MAC, oKeyAuthEnc, zeroIv);
                // With SCP value 2 the plain text stays at offset 5; otherwise it starts at offset
                // 4 and its first byte lands on apduBuffer[4], where it is read as the plain
                // length.
                oCipher.doFinal(apduBuffer, 5, dataLength, apduBuffer, SCP_VALUE_02 == getSCP() ? 5 : 4);
                if (SCP_VALUE_02 == getSCP()) {
                    // Look back for the 0x80 padding marker (at most 7 bytes).
                    int end = dataLength;
                    int count = 0;
                    // Example: 16 encrypted bytes holding 10 data bytes, 0x80 and 5 zeros. The
                    // marker is at apduBuffer[15]; end starts at 16 and stops at 11 after 5 steps,
                    // end-- gives 10, and Lc becomes 10.
                    while ((byte) 0x80 != apduBuffer[(short) (end + 4)] && count != 7) {
                        count = (short) (count + 1);
                        end = (short) (end - 1);
                    }
                    end--;
                    apduBuffer[4] = (byte) (short) end;
                }
                short plainLength = (short) (apduBuffer[4] & 0xff);
                dataLength += 5;
                // dataLength + 5 is where the MAC sits after the encrypted data; it moves to
                // plainLength + 5 so it follows the plain data directly, e.g. from 21 to 15 above,
                // with Lc temporarily 18.
                copyAPDUToAPDU((short) dataLength, (short) (plainLength + 5), (short) 8, apduBuffer);
                apduBuffer[4] = (byte) (plainLength + 8);
                dataLength = plainLength;
            }
            // The MAC covers bytes 0 up to the MAC offset, that is header plus plain data.
            if (SCP_VALUE_02 == getSCP()) {
                short macOffset = (short) (dataLength + 5);
                verifyAndKeepICV(oMac_scp2, apduBuffer, macOffset);
                // After the check, oMac_scp2 is re-keyed and fed the received MAC, advancing the
                // Cipher's own CBC state by that block.
                initcipher(oMac_scp2, Cipher.ENCRYPT_MODE, C_DECRYPTION, oKeyMac, zeroIv);
                oMac_scp2.update(apduBuffer, macOffset, 8);
            } else {
                verifyAndKeepICV(oMac, apduBuffer, (short) (dataLength + 5));
            }
            // With the secure-messaging bit cleared and Lc set to the plain length, later handlers
            // see a plain command.
            apduBuffer[0] &= ~SECURE_MESSAGING;
            apduBuffer[4] = (byte) dataLength;
        } catch (RuntimeException e) {
            closeSecureChannel(CHANNEL_NB);
            throw e;
        }
    }

    /**
     * Computes a CBC MAC over length bytes at offset with ISO 9797-1 method 2 padding and leaves
     * it as the ICV. Each call restarts from a zero ICV, XORs each block into it, encrypts with
     * loopDesEngine and snapshots state through setICV. Any exception, including the CardException
     * for a null session, leaves undeclared through sneakyThrow.
     */
    public short update(Cipher session, byte[] buffer, short offset,
                        short length, byte lastCall) {
        try {
            Arrays.fill(storage_buffer, 1, 9, (byte) (0x00));
            Arrays.fill(storage_buffer, 11, 19, (byte) (0x00));
            short engineOut = 0;
            if (session == null) {
                CardException e = new CardException();
                e.setErrorCode(e.otherError);
                throw e;
            }

            // The whole of buffer is copied from index 0 into a 256-byte work array and padding is
            // written from offset + length, so both must fit within 256 bytes.
            byte engineInput[] = new byte[256];
            Util.arrayCopyNonAtomic(buffer, (short) 0, engineInput, (short) 0,
                    (short) buffer.length);

            // ISO 9797-1 padding method 2: append 0x80, then 00 up to a full block
            engineInput[offset + length] = (byte) (0x80);
            short padded = (short) (length + 1);
            // Example: length 13 gives padded 14, rest 6, difer 2, so padded becomes 16, two
            // blocks; length 7 gives exactly 8 and no zero bytes.
            int rest = padded % 8;
            int difer = 8 - rest;
            if (rest != 0) {
                for (int count = 0; count < difer; ++count) {
                    engineInput[offset + padded + count] = (byte) 0x00;
                }
                padded += difer;
            }

            while (padded > 0) {
                // The pending count is 0 here because it is cleared before each encryption, so
                // every pass takes a full block.
                int testOffset = storage_buffer[0];
                if (testOffset != 8) {
                    short howMuchAdd = (short) (8 - testOffset);
                    if (padded <= howMuchAdd) {
                        howMuchAdd = padded;
                    }
                    Util.arrayCopyNonAtomic(engineInput, offset, storage_buffer,
                            (short) (testOffset + 1), howMuchAdd);
                    // XOR the block with the ICV (CBC chaining)
                    for (int i = 0; i < 8; ++i) {
                        storage_buffer[i + 1] = (byte) (storage_buffer[i + 11] ^ storage_buffer[i + 1]);
                    }
                    padded -= howMuchAdd;
                    offset += howMuchAdd;
                    storage_buffer[0] += howMuchAdd;
                }

                // More input remains: encrypt this block and copy the result into the ICV, the
                // chaining value for the next XOR.
                if (padded != 0) {
                    storage_buffer[0] = 0;
                    engineOut += loopDesEngine(session, this.storage_buffer, (short) 1, (short) 8, (byte) 0);
                    Util.arrayCopyNonAtomic(storage_buffer, (short) 1, storage_buffer, (short) 11, (short) 8);
                    continue;
                }
                // STILL_CALL (0) clears the 0x10 bit, so the last block takes loopDesEngine's
                // key-length path; lastCall is then forced to 1, so the last block is always
                // encrypted.
                if (lastCall == 0) {
                    transformation[0] = STILL_CALL;
                    lastCall = 1;
                }
                break;
            }
            if (lastCall == 1) {
                byte howMuchAdd = storage_buffer[0];
                storage_buffer[0] = 0;
                engineOut += loopDesEngine(session, this.storage_buffer, (short) 1, howMuchAdd, (byte) 1);
            }
            // Copies the final result into the ICV and, for oMac, oCipher or ALG.MACcalculate,
            // saves the whole buffer.
            this.setICV(session, this.storage_buffer, (short) 1);
            return engineOut;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * MACs toCheck[0..offs) with update and compares the result with the 8 bytes at offs, raising
     * SW_SECURITY_STATUS_NOT_SATISFIED on mismatch; the new ICV stays in storage_buffer for later
     * reading.
     */
    public void verifyAndKeepICV(Cipher session, byte[] toCheck, short offs) throws CardException {
        byte temp = toCheck[0];
        // The MAC is computed with the two low CLA bits cleared; the byte is put back before
        // comparing, so the caller's buffer is unchanged.
        toCheck[0] = (byte) (temp & ~(C_DECRYPTION | C_MAC));
        update(session, toCheck, (short) 0, offs, (byte) 0x00);
        toCheck[0] = temp;
        if (compareToICV(toCheck, offs, (short) 8) != 0) {
            mCardException = new CardException();
            mCardException
                    .setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
            throw mCardException;
        }
    }

    /**
     * Runs after INIT_UPDATE_DONE: validates P1, P2 and Lc, rebuilds the expected cryptogram from
     * the two saved ICVs with oMac, compares it with the 8 bytes at 5, verifies the command MAC at
     * 13, and stores the requested level. A RuntimeException closes the channel and propagates.
     */
    public void verifyExternalAuthenticate(byte channelNumber, byte[] apdu)
            throws CardException {

        des_8bytekey = (byte) 0x00;
        try {
            isOpen(channelNumber, INIT_UPDATE_DONE);
            byte p1 = apdu[2];
            // P1 may be 0, 1 or 3: any bit above the low two is refused, and 2 is refused; P2 must
            // be 0.
            if ((short) (p1 & 0xfc) != 0 || p1 == (byte) 0x02 || apdu[3] != (byte) 0x00) {
                mCardException = new CardException();
                mCardException.setErrorCode(mCardException.SW_INCORRECT_P1P2);
                throw mCardException;
            }
            // Lc must be 16: an 8-byte cryptogram at 5..12 and an 8-byte MAC at 13..20.
            if (apdu[4] != (byte) 0x10) {
                mCardException = new CardException();
                mCardException.setErrorCode(mCardException.SW_WRONG_LENGTH);
                throw mCardException;
            }
            apdu[0] &= ~(C_DECRYPTION | C_MAC);
            // Places the oCipher and oMac ICVs saved earlier by setICV at 232 and 224, forming 16
            // bytes at OFFSET_RANDOM_ICV; each getICV also zeroes the restored working ICV.
            getICV(oCipher, apdu, (short) (OFFSET_RANDOM_ICV + SIZE_RANDOM), SIZE_RANDOM);
            Cipher session = oMac;
            getICV(session, apdu, OFFSET_RANDOM_ICV, CRYPTOGRAM_LENGTH);
            // MACs those 16 bytes with oMac and writes getLength(oMac), 8 bytes, back over
            // 224..231 as the expected cryptogram.
            sign(session, apdu, OFFSET_RANDOM_ICV, (short) 16, apdu, OFFSET_RANDOM_ICV);
            // bSCP becomes 2 on every call, so the oMac_scp2 branch below is always taken.
            bSCP = SCP_VALUE_02;
            if (SCP_VALUE_02 == getSCP()) {
                session = oMac_scp2;
            }
            // Re-keys the MAC cipher with oKeyMac and gives it a fresh storage_buffer before the
            // command MAC is checked.
            initcipher(session, Cipher.ENCRYPT_MODE, C_DECRYPTION, oKeyMac, zeroIv);

            // Compare the host cryptogram
            if (Util.arrayCompare(apdu, OFFSET_RANDOM_ICV, apdu, (short) 5, CRYPTOGRAM_LENGTH) != 0) {
                mCardException = new CardException();
                mCardException.setErrorCode(mCardException.SW_CRYPTOGRAM_NOT_VERIFIED);
                throw mCardException;
            }
            // 13 is the header plus the cryptogram, the bytes the command MAC covers.
            verifyAndKeepICV(session, apdu, (short) 13);
            if (SCP_VALUE_02 == getSCP()) {
                initcipher(session, Cipher.ENCRYPT_MODE, C_DECRYPTION, oKeyMac, zeroIv);
                // oMac_scp2 is re-keyed and fed the 13 covered bytes through Cipher.update,
                // advancing its own CBC state.
                session.update(apdu, 0, 13);
            }
            // Keeps the P1 bits (C_MAC 1, encryption 2) and adds EXTERNAL_DONE while dropping
            // INIT_UPDATE_DONE, so P1 1 gives 33.
            sSecureLevel = (short) (p1 | EXTERNAL_DONE);
        } catch (RuntimeException e) {
            closeSecureChannel(CHANNEL_NB);
            throw e;
        }
    }

    /**
     * Writes 8 bytes from outData as the ICV, then copies the whole storage_buffer into the
     * snapshot of oMac, oCipher or ALG.MACcalculate; other ciphers get no snapshot, so getICV
     * cannot restore their state.
     */
    public void setICV(Cipher session, byte[] outData, short inOffset) {
        // Set the value of ICV and keep a copy of the state for this cipher
        Util.arrayCopyNonAtomic(outData, inOffset, this.storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);
        if (session == oMac) {
            oMacstorage_buffer = new byte[this.storage_buffer.length];
            System.arraycopy(this.storage_buffer, 0, oMacstorage_buffer, 0, this.storage_buffer.length);

        } else if (session == oCipher) {
            oCipherstorage_buffer = new byte[this.storage_buffer.length];
            System.arraycopy(this.storage_buffer, 0, oCipherstorage_buffer, 0, this.storage_buffer.length);

        } else if (session == ALG.MACcalculate) {
            oMacstorage_buffer = new byte[this.storage_buffer.length];
            System.arraycopy(this.storage_buffer, 0, oMacstorage_buffer, 0, this.storage_buffer.length);

        }
    }

    /**
     * MACs with the given macMode and copies 4 ICV bytes to outData at offset, returning how. For
     * macMode 1 the saved state of mac is restored first, so update can chain from it.
     */
    public short sign(Cipher mac, int mMACmode, byte[] external_authenticate, short cLA,
                      short how, byte[] outData, short offset) throws CardException {
        if (mMACmode == 1) {
            // A zero-length getICV restores the snapshot and codes for mac and zeroes the ICV; the
            // encrypted block at storage_buffer[1..8] survives for update to copy into the ICV.
            this.getICV(mac, new byte[100], (short) 0x00, (short) 0x00);
        }
        this.update(mac, mMACmode, external_authenticate, cLA, how, LAST_CALL);
        this.getICV(mac, outData, offset, (short) 4);
        return how;
    }

    /**
     * Unwraps on channel 1 and returns the command length, 5 header bytes plus Lc, e.g. 15 for a
     * plain Lc of 10. When isComeFromCloud is set it returns 0 without any check.
     */
    public short unwrap(byte[] apduBuffer, short offset, short length) throws CardException {
        if (isComeFromCloud) {
            return 0;
        }
        if (unwrap_check(apduBuffer, CHANNEL_NB) == 0) {
            return (short) (apduBuffer[4] + 5);
        }
        try {
            unwrap_final(CHANNEL_NB, apduBuffer);
        } catch (CardException e) {
            throw e;
        } catch (Exception e) {
        }
        return (short) (apduBuffer[4] + 5);
    }

    /**
     * Does nothing unless INIT_UPDATE_DONE or EXTERNAL_DONE is set; unlike
     * closeSecureChannel(byte) it clears all four session key fields and leaves bSessionReset
     * alone.
     */
    public synchronized void closeSecureChannel() {
        if ((sSecureLevel & (INIT_UPDATE_DONE | EXTERNAL_DONE)) == 0) {
            return;
        }
        this.oKeyMac = null;
        this.oKeyAuthEnc = null;
        this.oKeyKek = null;
        this.oKeyVerify = null;
        sSecureLevel = NO_SECURITY_LEVEL;
    }

    /**
     * Runs data through cipher in CBC fashion to out, keeping the chaining value at
     * storage_buffer[10..17] and refreshing it from each output block. For 16 bytes: block 1 XOR
     * zero is processed to out[outOffset..+7], that output is copied back and XORed into block 2,
     * which goes to outOffset + 8.
     */
    public short doFinal(Cipher cipher, byte[] data, short offset, short length, byte[] out, short outOffset) {
        // Clearing the whole buffer zeroes the chaining value, the pending count and the mode
        // byte.
        Arrays.fill(this.storage_buffer, (byte) 0);
        int outPos = outOffset;
        short engineOut = 0;
        while (length > 0) {
            int filled = storage_buffer[0];
            if (filled != 8) {
                short howMuchAdd = (short) (8 - filled);
                if (length <= howMuchAdd) {
                    howMuchAdd = length;
                }
                Util.arrayCopyNonAtomic(data, offset, storage_buffer, (short) (filled + 1), howMuchAdd);
                for (int i = 0; i < 8; i++) {
                    storage_buffer[i + 1] = (byte) (storage_buffer[i + 10] ^ storage_buffer[i + 1]);
                }
                length -= howMuchAdd;
                offset += howMuchAdd;
                storage_buffer[0] += howMuchAdd;
            }
            if (length == 0) {
                break;
            }
            storage_buffer[0] = 0;
            engineOut += loopDesEngine(cipher, storage_buffer, (short) 1, (short) 8, (byte) 0, out, (short) outPos);
            Util.arrayCopyNonAtomic(out, (short) outPos, storage_buffer, (short) 10, (short) 8);
            outPos = (short) (outPos + 8);
        }
        // The last chunk goes through with lastCall 1, where the engine may pad it according to
        // transformation[0].
        byte rest = storage_buffer[0];
        storage_buffer[0] = 0;
        return (short) (engineOut + loopDesEngine(cipher, storage_buffer, (short) 1, rest, (byte) 1, out,
                (short) outPos));
    }

    /**
     * This overload and the next copy ICV bytes out and zero the ICV without restoring any
     * snapshot, unlike getICV(Cipher, ...).
     */
    public void getICV(byte[] outData, short outOffset, short data) {
        Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, outData,
                outOffset, data);
        resetICV();
    }

    public void getICV(byte[] outData, short outOffset) {
        Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, outData,
                outOffset, DES_BLOCK_SIZE);
        resetICV();
    }

    /**
     * Variant of update chosen by macMode: 0 and 2 start from a zero ICV, 1 continues from the
     * block in storage_buffer[1..8], other values keep the current ICV. Modes 1, 2 and 3 add ISO
     * 9797-1 method 2 padding; mode 0 adds none.
     */
    public short update(Cipher session, int macMode, byte[] buffer, short offset, short length, byte lastCall)
            throws CardException {
        if (macMode != 0 && macMode != 2) {
            if (macMode == 1) {
                // Continue the chain from the previous block
                System.arraycopy(storage_buffer, 1, storage_buffer, 11, 8);
            }
        } else {
            Arrays.fill(storage_buffer, 1, 9, (byte) (0x00));
            Arrays.fill(storage_buffer, 11, 19, (byte) (0x00));
        }
        if (session == null) {
            mCardException = new CardException();
            mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
            throw mCardException;
        }
        // A 400-byte work array holds a copy of buffer from index 0; offset + length plus padding
        // must stay inside it.
        byte engineInput[] = new byte[400];
        Util.arrayCopyNonAtomic(buffer, (short) 0, engineInput, (short) 0, (short) buffer.length);
        if (macMode == 1 || macMode == 2 || macMode == 3) {
            // ISO 9797-1 padding method 2
            engineInput[offset + length] = (byte) 0x80;
            length++;
            int rest = length % 8;
            int difer = 8 - rest;
            if (rest != 0) {
                for (int count = 0; count < difer; count++) {
                    engineInput[offset + length + count] = (byte) 0x00;
                }
                length += difer;
            }
        }
        short engineOut = 0;
        while (length > 0) {
            int testOffset = storage_buffer[0];
            if (testOffset != 8) {
                short howMuchAdd = (short) (8 - testOffset);
                if (length <= howMuchAdd) {
                    howMuchAdd = length;
                }
                Util.arrayCopyNonAtomic(engineInput, offset, storage_buffer, (short) (testOffset + 1), howMuchAdd);
                for (int i = 0; i < 8; i++) {
                    storage_buffer[i + 1] = (byte) (storage_buffer[i + 11] ^ storage_buffer[i + 1]);
                }
                length -= howMuchAdd;
                offset += howMuchAdd;
                storage_buffer[0] += howMuchAdd;
            }
            if (length != 0) {
                storage_buffer[0] = 0;
                engineOut += loopDesEngine(session, macMode, storage_buffer, (short) 1, (short) 8, (byte) 0);
                Util.arrayCopyNonAtomic(storage_buffer, (short) 1, storage_buffer, (short) 11, (short) 8);
                continue;
            }
            // Only mode 0 forces the last block through the cipher; in other modes lastCall 0
            // leaves the last XORed block unencrypted, and setICV below records it as the ICV.
            if (lastCall == 0) {
                transformation[0] = STILL_CALL;
                if (macMode == 0) {
                    lastCall = 1;
                }
            }
            break;
        }
        if (lastCall == 1) {
            byte howMuchAdd = storage_buffer[0];
            storage_buffer[0] = 0;
            engineOut += loopDesEngine(session, macMode, storage_buffer, (short) 1, howMuchAdd, (byte) 1);
        }
        setICV(session, this.storage_buffer, (short) 1);
        return engineOut;
    }

    /**
     * Same as the five-argument engine, except macMode 0 turns txf 0 into 1 so those blocks use
     * the session cipher directly, and keyinfo is read as found rather than forced, so a
     * single-DES cipher reaches the triple-DES step only when keyinfo is 16.
     */
    private short loopDesEngine(Cipher cipher, int macMode, byte[] data, short offset, short length,
                                byte lastCall) {
        byte[] outbuf = new byte[264];
        System.arraycopy(storage_buffer, 1, outbuf, 1, storage_buffer[0]);
        System.arraycopy(data, offset, outbuf, storage_buffer[0], length);
        short fullLen = (short) (length + storage_buffer[0]);
        int blocks = (byte) (fullLen >> 3);
        while (blocks != 0) {
            blocks = (byte) (blocks - 1);
            byte txf;
            if ((transformation[0] & 0x10) != 0) {
                txf = (byte) (blocks == 0 && lastCall == 1 ? 0x02 : 0x01);
            } else {
                txf = 0x00;
            }
            if (macMode == 0) {
                txf |= 0x01;
            }
            keyBufsCBC = new byte[24];
            byte keyLength = (byte) keyinfo;
            if (keyvalue != null) {
                if (keyvalue.length <= 24) {
                    System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyvalue.length);
                } else {
                    System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyBufsCBC.length);
                }
            }
            byte[] outBufEcb = new byte[fullLen];
            System.arraycopy(outbuf, 0, outBufEcb, 0, fullLen);
            if (txf == 0x01) {
                try {
                    outBufEcb = cipher.doFinal(outBufEcb);
                } catch (Exception e) {
                }
            } else if (txf == 0x00 || txf == 0x02) {
                if (keyLength == 8) {
                    try {
                        outBufEcb = cipher.doFinal(outBufEcb);
                    } catch (Exception e) {
                    }
                } else if (keyLength == 16) {
                    if (!cipher.getAlgorithm().contains("DESede")) {
                        SecretKeySpec key3des = new SecretKeySpec(keyBufsCBC, "DESede");
                        try {
                            Cipher iceEnc = Cipher.getInstance("DESede/CBC/NoPadding");
                            iceEnc.init(Cipher.ENCRYPT_MODE, key3des, zeroIv);
                            outBufEcb = iceEnc.doFinal(outBufEcb);
                        } catch (Exception ee) {
                        }
                    } else {
                        try {
                            outBufEcb = cipher.doFinal(outBufEcb);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            System.arraycopy(outBufEcb, 0, data, offset, fullLen);
        }
        return fullLen;
    }

    public void update(Cipher session, byte[] buffer, short offset, short length) {
        update(session, buffer, offset, length, (byte) 0);
    }

    public void update(Cipher session, int macMode, byte[] buffer, short offset, short length)
            throws CardException {
        update(session, macMode, buffer, offset, length, (byte) 0);
    }

    /**
     * Engine for doFinal(Cipher, ...): pads like loopDesEngineECB, but picks its branch from the
     * cipher's algorithm name instead of keyinfo, and both branches run cipher.doFinal.
     */
    protected short loopDesEngine(Cipher cipher, byte[] data, short offset, short length, byte lastCall,
                                  byte[] out, short outOffset) {
        byte proType = (byte) (transformation[0] & 0x03);
        byte[] newBuf = new byte[264];
        System.arraycopy(storage_buffer, 1, newBuf, 1, storage_buffer[0]);
        System.arraycopy(data, offset, newBuf, storage_buffer[0], length);
        int fullLen = (short) (length + storage_buffer[0]);

        // Pad to a full block on the last call
        byte padLen;
        // Same padding rule as loopDesEngineECB.
        if (proType != 0x01 && (lastCall & 0x01) == 0x01) {
            if (proType == 0x02) {
                if (fullLen == 0) {
                    padLen = 0x08;
                } else {
                    padLen = (byte) (7 - ((byte) fullLen - 1 & 7));
                }
            } else {
                padLen = (byte) (8 - ((byte) fullLen & 7));
            }
            newBuf[fullLen] = proType == 0x02 ? (byte) 0x00 : (byte) 0x80;
            fullLen = (short) (fullLen + 1);
            for (int il = fullLen; il < newBuf.length; il = (short) (il + 1)) {
                newBuf[il] = (byte) 0x00;
            }
        } else {
            padLen = 0;
        }

        int blocks = (byte) (padLen + fullLen >> 3);
        while (blocks != 0) {
            blocks = (byte) (blocks - 1);
            int keySize;
            if (cipher.getAlgorithm().contains("DESede")) {
                keySize = 24;
            } else {
                keySize = 8;
            }
            byte[] newBuf1 = new byte[fullLen];
            System.arraycopy(newBuf, 0, newBuf1, 0, fullLen);
            if (keySize == 8) {
                try {
                    newBuf1 = cipher.doFinal(newBuf1);
                } catch (Exception e) {
                }
            } else if (keySize == 24) {
                try {
                    newBuf1 = cipher.doFinal(newBuf1);
                } catch (IllegalBlockSizeException | BadPaddingException e) {
                }
            }
            System.arraycopy(newBuf1, 0, out, outOffset, fullLen);
        }
        return (short) fullLen;
    }

    /**
     * Returns length unchanged and leaves the response as it is; no MAC or encryption is added to
     * responses.
     */
    public short wrap(byte[] apduBuffer, short offset, short length) {
        return length;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so the Throwable is thrown as it is; callers
        // write throw sneakyThrow(e) only so the statement ends their code path.
        throw (T) thrown;
    }
}
