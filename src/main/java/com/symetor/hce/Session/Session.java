/*
 * Emulates the card side of a DES-based secure channel, with some RSA and digest helpers. It
 * derives session keys from a random block, checks the external authenticate cryptogram and MAC,
 * and removes the MAC and encryption from secured command APDUs in place. All DES routines share
 * one storage_buffer: byte 0 counts pending bytes, bytes 1 to 8 hold the working block, byte 9
 * holds a mode, and bytes 11 to 18 hold the chaining value (ICV). initcipher allocates that buffer
 * afresh for the chosen cipher and records two algorithm codes in transformation. update and sign
 * chain blocks by XORing the ICV into each block and running one doFinal per block through
 * loopDesEngine, then setICV snapshots the buffer per cipher so getICV and getLength can restore
 * it later. Several ciphers, the SCP number and the raw key bytes (keyvalue, keyinfo) are static,
 * so every instance shares them.
 */
package com.symetor.hce.Session;

import android.annotation.SuppressLint;
import android.media.MediaCodec;

import com.symetor.hce.PBOCHCE.trade.ALG;
import com.symetor.hce.PBOCHCE.trade.CardException;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.Util;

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

public class Session {

	public static final byte ALG_DES_CBC_ISO9797_M2 = 0x03;
	/**
	 * Non-final static code that initcipher stores in transformation[0] for oMac_scp2 and
	 * ALG.MACcalculate. Its 0x10 bit makes loopDesEngine choose per-block modes, and its low bits
	 * (3) select 0x80 padding in the seven-argument variants.
	 */
	public static byte ALG_DES_CBC_ISO9797_M2_ALGO3 = 0x13;
	private final byte ALG_DES_CBC_NOPAD = 1;
	public static final byte ALG_DES_MAC4_NOPAD = 1;
	public static final byte ALG_DES_MAC8_ISO9797_M2 = 6;
	public static final byte ALG_DES_MAC8_ISO9797_1_M2_ALG3 = 20;
	public static final byte ALG_DES_ECB_NOPAD = 5;
	public static final byte NO_SECURITY_LEVEL = 0x00000000;
	/**
	 * Byte 0x80 is what getSecurityLevel reports when EXTERNAL_DONE is set without the MAC or
	 * encryption bit; unwrap_check compares against it.
	 */
	public static final byte AUTHENTICATED = (byte) 0xFFFFFF80;
	/**
	 * Offsets into storage_buffer. MODE_OFFSET holds the mode given to initstorage_buffer and
	 * ICV_OFFSET starts the 8-byte chaining value, so the full buffer needs 19 bytes.
	 */
	public static final short ICV_OFFSET = 11;
	public static final short MODE_OFFSET = 9;
	public static final short STATE_OFFSET = 10;
	public static final byte MODE_SIGN = 1;
	public static final byte MODE_ENCRYPT = 2;
	/**
	 * MODE_VERIFY shares the value 2 with MODE_ENCRYPT, and MODE_DECRYPT shares 1 with MODE_SIGN;
	 * RSAdoFinal and ComputeRSA test the mode byte against MODE_VERIFY only.
	 */
	public static final byte MODE_VERIFY = 2;
	public static final byte MODE_DECRYPT = 1;
	public static final byte C_MAC = 1;
	private static final byte CIPHER = 2;
	public static final byte C_DECRYPTION = CIPHER;
	public static final byte ALGO_NOPAD = 1;
	public static final byte OP_FREE = (byte) 0xFFFFFF80;
	public static final byte OP_SECURED = (byte) 0xFFFFFF84;
	private static final short KEY_LENGTH = 16;
	/* LENGTH for DES2 key */
	private static final short LENGTH_DES3_2KEY = 16 * 8;
	private final short OFFSET_CPLC_DATA = 0x03;
	private final short SECURE_MESSAGING = 0x04;
	private final short OFFSET_RANDOM_SESSION_KEY = 0x21;
	private final short OFFSET_KEK = 0xF0;
	private final short OFFSET_RANDOM_ICV = 0xE0;
	private final short SIZE_RANDOM = 8;
	private final short CRYPTOGRAM_LENGTH = 8;
	private final short MAC_LENGTH = 8;
	private final short EXTERNAL_DONE = 0x20;
	public static final short ILLEGAL_USE = 5;
	private final short ENC = 2;
	private final short MAC = 1;
	private final short INIT_UPDATE_DONE = 0x10;
	/* ! constant used for secure channel */
	private final byte CHANNEL_ERROR = 0x08;
	private final short VALID_EXTERNAL_AUTH = (short) 0xFC;
	private final short INVALID_SECURITY = 0x0002;
	public static final byte LAST_CALL = 0x01;
	public static final byte STILL_CALL = 0x00;
	private final byte CLEAR_SECURE_MESSAGING = (byte) ~SECURE_MESSAGING;
	private final short MAX_DATA_SECURE_CHANNEL = 248;
	private final byte PADDING = 8;
	private final byte SCP_VALUE_02 = 2;
	private static final short MASK_LOGICAL_CHANNEL = (short) 0xFFFFFFFC;
	public static final short DES_BLOCK_SIZE = (short) 8;
	public static final short PATTERN_LENGTH = DES_BLOCK_SIZE;
	public static final byte ALGO_M1 = 2;
	public static final byte ALGO_M2 = 3;
	/**
	 * The only logical channel that isOpen and unwrap_check accept; the error paths always close
	 * this channel.
	 */
	private static byte CHANNEL_NB = 1;
	public static final short SW_ALGO_NOT_SUPPORTED = (short) 0x9484;
	public static final short SW_MORE_DATA = (short) 0x6310;
	public static final short SW_CRYPTOGRAM_NOT_VERIFIED = (short) 0x6300;
	public static final short SW_DATA_NOT_FOUND = (short) 0x6A88;
	public static final short SW_OP_CM_LOCKED = (short) 0x6283;
	public static final short SW_REF_DATA_NOT_FOUND = (short) 0x6A88;
	public static final short SW_WRONG_CHECK_VALUE = (short) 0x9485;
	public static final byte DES_1KEY = 1;
	public static final byte DES_2KEY = 2;
	/**
	 * Set to 1 by closeSecureChannel(byte). While it is 0, unwrap_check returns 0 for a secured
	 * command arriving with no security level, so unwrap leaves it alone.
	 */
	public byte bSessionReset;
	/**
	 * CPLC bytes read by getCPLCData, which adds OFFSET_CPLC_DATA to each reference.
	 */
	public byte[] SebaCPLC;
	public Key oKEK;
	/**
	 * Eight zero bytes shared through zeroIv. Cipher.doFinal returns the cipher to this IV, so
	 * each single-block doFinal acts on the block alone and the chaining is done by hand with the
	 * ICV.
	 */
	private static final byte[] iv = new byte[DES_BLOCK_SIZE];
	static IvParameterSpec zeroIv = new IvParameterSpec(iv);
	/**
	 * Snapshots of storage_buffer taken by setICV after an update on oMac or ALG.MACcalculate
	 * (which share oMacstorage_buffer) and on oCipher. getICV(Cipher, ...) copies them back.
	 */
	private byte[] oMacstorage_buffer = null;
	public byte[] oCipherstorage_buffer = null;
	/**
	 * Each key starts as a 24-byte DESede key. closeSecureChannel() sets all four to null and
	 * closeSecureChannel(byte) nulls oKeyMac and oKeyAuthEnc; after that, initcipher with such a
	 * key fails on key.getAlgorithm().
	 */
	public Key oKeyVerify = new SecretKeySpec(new byte[24], ALGORITHM_3DES);
	public Key oKeyMac = new SecretKeySpec(new byte[24], ALGORITHM_3DES);
	public Key oKeyAuthEnc = new SecretKeySpec(new byte[24], ALGORITHM_3DES);
	public Key oKeyKek = new SecretKeySpec(new byte[24], ALGORITHM_3DES);
	public Cipher SignatureDES;
	/**
	 * Channel state bits. 0x01 and 0x02 come from the level requested in external authenticate.
	 * 0x10 (INIT_UPDATE_DONE) must be present before external authenticate, and 0x20
	 * (EXTERNAL_DONE) is set once its cryptogram and MAC verify.
	 */
	public short sSecureLevel;
	/**
	 * transformation[0] drives loopDesEngine: bit 0x10 selects per-block modes, and the low two
	 * bits pick the padding (1 none, 2 zeros, otherwise 0x80 then zeros). transformation[1] only
	 * feeds getLength. initcipher sets both, and update may clear [0].
	 */
	public byte[] transformation = new byte[2];
	/**
	 * Per-cipher copies of transformation, keyed by the names initcipher uses. getLength and
	 * getICV(Cipher, ...) copy them back, and get returns null for a cipher never passed to
	 * initcipher.
	 */
	public HashMap<String, byte[]> getformation = new HashMap<String, byte[]>();
	/**
	 * Filled by setCRTparam. Once set, ComputeRSA re-initialises the RSA cipher from them on every
	 * call.
	 */
	private RSAPrivateKeySpec initPriKeySpec;
	private RSAPublicKeySpec initPubKeySpec;

	public static final byte ALG_RSA_PKCS1 = 10;
	public static final byte ALG_RSA_ISO9796 = 11;
	public static final byte ALG_RSA_NOPAD = 12;

	/**
	 * oCipher, oDerivation and oMac_scp2 are static, so each new Session replaces the instances
	 * every other Session uses, while oMac belongs to this object. If the provider lacks an
	 * algorithm, the exception is dropped and that field stays null.
	 */
	public Session() {

		try {
			oMac = Cipher.getInstance("DESede/CBC/NoPadding");
			oDerivation = Cipher.getInstance("DESede/CBC/NoPadding");
			oCipher = Cipher.getInstance("DESede/CBC/NoPadding");
			oMac_scp2 = Cipher.getInstance("DES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {

		} catch (NoSuchPaddingException e) {

		}
	}

	/**
	 * One field reused by every error path. Each throw site creates a fresh CardException, sets
	 * its status code and throws it.
	 */
	private CardException mCardException;
	/**
	 * When true, unwrap(byte[], short, short) returns 0 before any secure messaging check.
	 */
	private boolean isComeFromCloud;

	/**
	 * Big-endian read of two bytes: {0x01, 0x02} gives 0x0102 (258). The result is signed, so a
	 * first byte of 0x80 or more gives a negative short.
	 */
	public static short GetShort(byte[] buffer, short offset) {
		return (short) (((buffer[offset] & 0xFF) << 8) | (buffer[offset + 1] & 0xFF));
	}

	public static void SetShort(byte[] buffer, short offset, short value) {
		byte[] byteArraySet = HandleData.shortToByteArray(value);
		// Writes only when the bytes from HandleData.shortToByteArray fit between offset and the
		// end of buffer. Otherwise buffer is left unchanged and no error is raised.
		if ((buffer.length - offset) >= byteArraySet.length)
			System.arraycopy(byteArraySet, 0, buffer, offset, byteArraySet.length);
	}

	public static void copyAPDUToAPDU(short srcOffset, short dstOffset, short length, byte[] buffer) {
		// System.arraycopy behaves as if through a temporary copy, so overlapping ranges, as when
		// unwrap_final moves the MAC, come out right.
		System.arraycopy(buffer, srcOffset, buffer, dstOffset, length);
	}

	public static void processRandom(byte[] buf, short offset, short length) {
		byte[] rnd = new byte[length];
		// A new SecureRandom fills length fresh bytes before they are copied to buf at offset.
		new SecureRandom().nextBytes(rnd);
		System.arraycopy(rnd, 0, buf, offset, length);
	}

	/**
	 * Reset to 0 at the start of verifyExternalAuthenticate.
	 */
	public static byte des_8bytekey = 0x00000000;
	private static final String ALGORITHM_DES = "DES";
	private static final String ALGORITHM_3DES = "DESede";
	public static Cipher oCipher;
	public static Cipher oDerivation;

	public static String[] ALGORITHMARRAY = { "DES/ECB/NoPadding", "DES/CBC/NoPadding", "DESede/ECB/NoPadding",
			"DESede/CBC/NoPadding" };
	public static Cipher oMac_scp2;
	/**
	 * Replaced by initcipher: 11 bytes for oDerivation and ALG.cipherDES, 19 bytes for the other
	 * ciphers. Only the 19-byte form has room for the ICV at ICV_OFFSET.
	 */
	protected byte[] storage_buffer;
	private Cipher oMac;
	/**
	 * Returned by getSCP. verifyExternalAuthenticate sets it to 2, which switches later
	 * unwrap_final, decryptData, encryptData and decryptVerifyKey calls to the SCP 2 keys and MAC
	 * cipher.
	 */
	public static byte bSCP;
	/**
	 * Raw key bytes, shared by all instances. setKey, setKeyAsTriple and setcipherKey overwrite
	 * them, and loopDesEngine builds the DESede key for the final block from them.
	 */
	protected static byte[] keyvalue;
	public byte[] baTag00CF;
	protected static short keyinfo;
	static byte[] keyBufsCBC;
	/**
	 * Pending RSA input from rsaupdate: a two-byte big-endian length followed by the collected
	 * bytes.
	 */
	private byte[] message;

	/**
	 * Processes the pending bytes of storage_buffer followed by p_sInLength
	 * bytes of p_baBuffer with the DES primitive p_oDES and writes the result
	 * back into p_baBuffer at p_sInOffset.
	 */
	@SuppressLint("TrulyRandom")
	private short loopDesEngine(Cipher p_oDES, byte[] p_baBuffer, short p_sInOffset, short p_sInLength, byte p_bIsLast) {
		// Callers zero storage_buffer[0] before calling, so the first copy is empty and the input
		// block lands at baTemp[0].
		byte[] baTemp = new byte[264];
		// Forces the static keyinfo to 16 before it is read below as the key type; later readers
		// such as loopDesEngineECB also see this value.
		keyinfo = 16;
		System.arraycopy(storage_buffer, 1, baTemp, 1, storage_buffer[0]);
		System.arraycopy(p_baBuffer, p_sInOffset, baTemp, storage_buffer[0], p_sInLength);
		short sProcessedLength = (short) (p_sInLength + storage_buffer[0]);
		// number of block to process
		byte bNbBlock = (byte) (sProcessedLength >> 3);
		// update always passes one 8-byte block, giving one pass. Each pass runs doFinal over all
		// sProcessedLength bytes and writes them back.
		while (bNbBlock != 0) {
			bNbBlock--;
			// 2 for the last block of the last call, 1 otherwise
			byte bBlockMode;
			// With bit 0x10 of transformation[0] set (code 0x13), the last block of the last call
			// takes mode 2 and every other block takes mode 1. Without the bit, every block takes
			// mode 0.
			if ((transformation[0] & 0x10) != 0) {
				bBlockMode = (byte) (bNbBlock == 0 && p_bIsLast == LAST_CALL ? 2 : 1);
			} else {
				bBlockMode = 0;
			}
			// keyBufsCBC takes up to 24 bytes of keyvalue, zero-filled where keyvalue is shorter,
			// and keys the DESede engine below.
			keyBufsCBC = new byte[24];
			// Type of key
			byte bKeyType = (byte) keyinfo;
			if (keyvalue != null) {
				if (keyvalue.length <= keyBufsCBC.length) {
					System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyvalue.length);
				} else {
					System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyBufsCBC.length);
				}
			}
			byte[] baBlockToProcess = new byte[sProcessedLength];
			// Mode 1 runs the block straight through p_oDES; modes 0 and 2 go to the key-type
			// branch.
			if (bBlockMode != 0 && bBlockMode != 2) {
				if (bBlockMode == 1) {
					baBlockToProcess = new byte[sProcessedLength];
					System.arraycopy(baTemp, 0, baBlockToProcess, 0, sProcessedLength);
					try {
						baBlockToProcess = p_oDES.doFinal(baBlockToProcess);
					} catch (Exception e) {
					}
				}
			} else {
				baBlockToProcess = new byte[sProcessedLength];
				System.arraycopy(baTemp, 0, baBlockToProcess, 0, sProcessedLength);
				if (bKeyType == 8) {
					try {
						baBlockToProcess = p_oDES.doFinal(baBlockToProcess);
					} catch (Exception e) {
					}
				} else if (bKeyType == 16) {
					// When p_oDES is single DES (oMac_scp2), the block runs through a fresh DESede
					// CBC engine keyed from keyvalue with a zero IV instead. A MAC therefore ends
					// with a triple-DES step after single-DES steps for the earlier blocks.
					if (!p_oDES.getAlgorithm().contains("DESede")) {
						// TDES with the current key value
						SecretKeySpec desKeySpec = new SecretKeySpec(keyBufsCBC, ALGORITHM_3DES);
						try {
							Cipher desEngine = Cipher.getInstance("DESede/CBC/NoPadding");
							desEngine.init(Cipher.ENCRYPT_MODE, desKeySpec, zeroIv);
							baBlockToProcess = desEngine.doFinal(baBlockToProcess);
						} catch (Exception e) {
						}
					} else {
						try {
							baBlockToProcess = p_oDES.doFinal(baBlockToProcess);
						} catch (Exception e) {
						}
					}
				}
			}
			// The result replaces the input bytes in place. doFinal exceptions are dropped, so on
			// failure the unprocessed input is written back.
			System.arraycopy(baBlockToProcess, 0, p_baBuffer, p_sInOffset, sProcessedLength);
		}
		return sProcessedLength;
	}

	/**
	 * Same as the five parameter variant, with a mode: mode 0 always treats
	 * the blocks as intermediate ones.
	 */
	private short loopDesEngine(Cipher p_oDES, int p_sMode, byte[] p_baBuffer, short p_sInOffset, short p_sInLength, byte p_bIsLast) {
		byte[] baTemp = new byte[264];
		System.arraycopy(storage_buffer, 1, baTemp, 1, storage_buffer[0]);
		System.arraycopy(p_baBuffer, p_sInOffset, baTemp, storage_buffer[0], p_sInLength);
		short sProcessedLength = (short) (p_sInLength + storage_buffer[0]);
		// number of block to process
		byte bNbBlock = (byte) (sProcessedLength >> 3);
		while (bNbBlock != 0) {
			bNbBlock--;
			byte bBlockMode;
			if ((transformation[0] & 0x10) != 0) {
				bBlockMode = (byte) (bNbBlock == 0 && p_bIsLast == LAST_CALL ? 2 : 1);
			} else {
				bBlockMode = 0;
			}
			// p_sMode 0 ORs in 1, turning mode 0 into mode 1 so the block goes straight through
			// p_oDES.doFinal.
			if (p_sMode == 0) {
				bBlockMode |= 1;
			}
			// Unlike the five-argument variant, keyinfo is not forced here, so the key type below
			// is whatever length setKey or setKeyAsTriple last stored.
			keyBufsCBC = new byte[24];
			// Type of key
			byte bKeyType = (byte) keyinfo;
			if (keyvalue != null) {
				if (keyvalue.length <= keyBufsCBC.length) {
					System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyvalue.length);
				} else {
					System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyBufsCBC.length);
				}
			}
			byte[] baBlockToProcess = new byte[sProcessedLength];
			if (bBlockMode != 0 && bBlockMode != 2) {
				if (bBlockMode == 1) {
					baBlockToProcess = new byte[sProcessedLength];
					System.arraycopy(baTemp, 0, baBlockToProcess, 0, sProcessedLength);
					try {
						baBlockToProcess = p_oDES.doFinal(baBlockToProcess);
					} catch (Exception e) {
					}
				}
			} else {
				baBlockToProcess = new byte[sProcessedLength];
				System.arraycopy(baTemp, 0, baBlockToProcess, 0, sProcessedLength);
				if (bKeyType == 8) {
					try {
						baBlockToProcess = p_oDES.doFinal(baBlockToProcess);
					} catch (Exception e) {
					}
				} else if (bKeyType == 16) {
					// Same switch to a DESede engine for a single-DES p_oDES as in the
					// five-argument variant.
					if (!p_oDES.getAlgorithm().contains("DESede")) {
						// TDES with the current key value
						SecretKeySpec desKeySpec = new SecretKeySpec(keyBufsCBC, ALGORITHM_3DES);
						try {
							Cipher desEngine = Cipher.getInstance("DESede/CBC/NoPadding");
							desEngine.init(Cipher.ENCRYPT_MODE, desKeySpec, zeroIv);
							baBlockToProcess = desEngine.doFinal(baBlockToProcess);
						} catch (Exception e) {
						}
					} else {
						try {
							baBlockToProcess = p_oDES.doFinal(baBlockToProcess);
						} catch (Exception e) {
						}
					}
				}
			}
			System.arraycopy(baBlockToProcess, 0, p_baBuffer, p_sInOffset, sProcessedLength);
		}
		return sProcessedLength;
	}

	/**
	 * Processes the pending bytes of storage_buffer followed by p_sInLength
	 * bytes of p_baBuffer (padded on the last call) and writes the result into
	 * p_baOutBuf at p_sOutOffset.
	 */
	protected short loopDesEngine(Cipher p_oDES, byte[] p_baBuffer, short p_sInOffset, short p_sInLength, byte p_bIsLast,
			byte[] p_baOutBuf, short p_sOutOffset) {
		// The low two bits of transformation[0] select padding: 1 (oCipher, oDerivation) none, 2
		// zero bytes, 0 or 3 a 0x80 byte then zeros.
		byte bDESType = (byte) (transformation[0] & 0x03);
		byte[] baTemp = new byte[264];
		System.arraycopy(storage_buffer, 1, baTemp, 1, storage_buffer[0]);
		System.arraycopy(p_baBuffer, p_sInOffset, baTemp, storage_buffer[0], p_sInLength);
		int iLength = (short) (p_sInLength + storage_buffer[0]);
		// Padding is added only on a LAST_CALL. With iLength 5 and type 3: 8 - 5 = 3 padding
		// bytes, 0x80 goes to baTemp[5], iLength becomes 6, and the block count is (3 + 6) >> 3 =
		// 1.
		byte bNbPaddingBytes;
		// Padding of the last call
		if (bDESType != ALG_DES_CBC_NOPAD && (p_bIsLast & LAST_CALL) == LAST_CALL) {
			// For type 2, an empty input still gets a full 8 bytes; otherwise the count is 7 -
			// ((iLength - 1) & 7), so iLength 9 gives 7 and iLength 8 gives 0.
			if (bDESType == 2) {
				if (iLength == 0) {
					bNbPaddingBytes = DES_BLOCK_SIZE;
				} else {
					bNbPaddingBytes = (byte) (7 - (((byte) iLength - 1) & 7));
				}
			} else {
				// With 0x80 padding a full block still gets 8 more bytes: iLength 8 gives 8 - 0 =
				// 8.
				bNbPaddingBytes = (byte) (8 - ((byte) iLength & 7));
			}
			baTemp[iLength] = bDESType == 2 ? (byte) 0 : (byte) 0x80;
			iLength++;
			// Zeroes the tail so the bytes after the 0x80 marker read as zero.
			for (short i = (short) iLength; i < baTemp.length; i++) {
				baTemp[i] = 0;
			}
		} else {
			bNbPaddingBytes = 0;
		}
		// number of block to process
		byte bNbBlock = (byte) ((bNbPaddingBytes + iLength) >> 3);
		while (bNbBlock != 0) {
			bNbBlock--;
			int iKeySize;
			// Both key sizes end in the same doFinal on p_oDES; the size only decides which
			// exceptions are caught.
			if (p_oDES.getAlgorithm().contains("DESede")) {
				iKeySize = 24;
			} else {
				iKeySize = 8;
			}
			byte[] baBlockToProcess = new byte[iLength];
			System.arraycopy(baTemp, 0, baBlockToProcess, 0, iLength);
			if (iKeySize == 8) {
				try {
					baBlockToProcess = p_oDES.doFinal(baBlockToProcess);
				} catch (Exception e) {
				}
			} else if (iKeySize == 24) {
				try {
					baBlockToProcess = p_oDES.doFinal(baBlockToProcess);
				} catch (IllegalBlockSizeException | BadPaddingException e) {
				}
			}
			// Every pass writes the same iLength bytes at p_sOutOffset.
			System.arraycopy(baBlockToProcess, 0, p_baOutBuf, p_sOutOffset, iLength);
		}
		return (short) iLength;
	}

	/**
	 * Needs the 19-byte storage_buffer, since the ICV starts at offset 11.
	 */
	public void resetICV() {
		Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, (byte) 0x00);
	}

	public void resetSecurity() {
		// Exceptions from closeSecureChannel are dropped here.
		try {
			closeSecureChannel();
		} catch (Exception e) {
		}
		;
	}

	/**
	 * The mode byte in storage_buffer chooses the operation: MODE_VERIFY (2) encrypts with the
	 * private key from setCRTparam, and any other value decrypts with the public key. The return
	 * value is oRSA.getBlockSize(), not the count doFinal wrote.
	 */
	short ComputeRSA(Cipher oRSA, byte[] bas, short offset, short sLength, byte[] p_baOutBuf, short p_sOutOffset, byte bRndSize,
			short bKeyAlgo) throws CardException {
		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e2) {
		}
		if (storage_buffer[MODE_OFFSET] == MODE_VERIFY) {
			// If setCRTparam has not run, oRSA keeps the key it was last initialised with, for
			// example through RSAinit.
			if (initPriKeySpec != null) {
				try {
					oRSA.init(Cipher.ENCRYPT_MODE, keyFactory.generatePrivate(initPriKeySpec));
				} catch (InvalidKeySpecException e) {
				} catch (InvalidKeyException e) {
				}
			}
			try {
				oRSA.doFinal(bas, offset, sLength, p_baOutBuf, p_sOutOffset);

			} catch (Exception e) {

				// Only the private-key path reports a failed doFinal as a CardException; the
				// public-key path below drops its exceptions.
				mCardException = new CardException();

				mCardException.setErrorCode(new byte[] { 0x69, 0x77 });
				throw mCardException;

			}
		} else {

			PublicKey puk = null;
			if (initPubKeySpec != null) {

				try {
					puk = keyFactory.generatePublic(initPubKeySpec);
				} catch (InvalidKeySpecException e) {
				}

				try {
					oRSA.init(Cipher.DECRYPT_MODE, puk);
				} catch (InvalidKeyException e) {
				}
			}

			try {
				oRSA.doFinal(bas, offset, sLength, p_baOutBuf, p_sOutOffset);

			} catch (IllegalBlockSizeException e) {
			} catch (BadPaddingException e) {
			} catch (ShortBufferException e) {
			}
		}
		return (short) oRSA.getBlockSize();
	}

	/**
	 * Builds an RSA key pair from the primes p and q. Each input array yields modulus_offset bytes
	 * from exponent_offset, read through HandleData.bytesToHexString1 as a positive hexadecimal
	 * number. The public exponent comes from terminalrand, or 65537 when that is null. The private
	 * exponent d is e's inverse mod (p-1)(q-1); dp and dq are derived from d, while the CRT
	 * coefficient is taken from pq as given. Both specs are stored for ComputeRSA.
	 */
	public RSAPrivateCrtKey setCRTparam(RSAPrivateCrtKey presult, byte[] p, byte[] q, byte[] dp1, byte[] dq1, byte[] pq, short exponent_offset,
			short modulus_offset, byte[] terminalrand) {
		byte[] bP = new byte[modulus_offset];
		System.arraycopy(p, exponent_offset, bP, 0, modulus_offset);
		byte[] bQ = new byte[modulus_offset];
		System.arraycopy(q, exponent_offset, bQ, 0, modulus_offset);
		/* Just to ignore */
		byte[] bDP1 = new byte[modulus_offset];
		System.arraycopy(dp1, exponent_offset, bDP1, 0, modulus_offset);
		byte[] bDQ1 = new byte[modulus_offset];
		System.arraycopy(dq1, exponent_offset, bDQ1, 0, modulus_offset);
		byte[] bPQ = new byte[modulus_offset];
		System.arraycopy(pq, exponent_offset, bPQ, 0, modulus_offset);
		String strP = HandleData.bytesToHexString1(bP);
		String strQ = HandleData.bytesToHexString1(bQ);

		BigInteger tempP = new BigInteger(strP, 16);
		BigInteger tempQ = new BigInteger(strQ, 16);
		/* public exponent */
		BigInteger e = null;
		if (terminalrand != null) {
			e = new BigInteger(HandleData.bytesToHexString1(terminalrand), 16);
		} else {
			e = new BigInteger("010001", 16);
		}
		/* modulus */
		BigInteger n = tempP.multiply(tempQ);
		/*
		 * e must be coprime with p-1 and q-1
		 */
		while (!tempP.subtract(BigInteger.ONE).gcd(e).equals(BigInteger.ONE)
				|| !tempQ.subtract(BigInteger.ONE).gcd(e).equals(BigInteger.ONE)) {
			// Example: e 3 with p 7 gives gcd(6, 3) = 3, so e becomes 5 and gcd(6, 5) = 1. Adding
			// 2 keeps e's parity, so terminalrand must encode an odd value: an even e never
			// becomes coprime with the even p-1 of an odd prime.
			e = e.add(BigInteger.ONE).add(BigInteger.ONE);
		}
		/* phi = (p-1)(q-1) */
		BigInteger pMinusOne = BigInteger.ONE;
		BigInteger qMinusOne = BigInteger.ONE;
		pMinusOne = tempP.subtract(pMinusOne);
		qMinusOne = tempQ.subtract(qMinusOne);
		BigInteger phi = pMinusOne.multiply(qMinusOne);
		/* private exponent */
		BigInteger d = e.modInverse(phi);
		// The modInverse above succeeds because the loop made e coprime with both factors of phi.
		BigInteger dp = d.mod(tempP.subtract(BigInteger.ONE));
		BigInteger dq = d.mod(tempQ.subtract(BigInteger.ONE));
		String strPQ = HandleData.bytesToHexString1(bPQ);
		BigInteger pq1 = new BigInteger(strPQ, 16);
		initPubKeySpec = new RSAPublicKeySpec(n, e);

		initPriKeySpec = new RSAPrivateKeySpec(n, d);
		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (Exception e2) {
		}
		RSAPrivateCrtKey privateKey;
		try {
			// If the factory rejects the CRT spec, presult is returned, but initPubKeySpec and
			// initPriKeySpec have already been replaced.
			privateKey = (RSAPrivateCrtKey) keyFactory.generatePrivate(new RSAPrivateCrtKeySpec(n, e, d, tempP, tempQ, dp, dq, pq1));
		} catch (InvalidKeySpecException e1) {
			privateKey = presult;
		}

		return privateKey;

	}

	/**
	 * Builds an RSAPrivateKey from sModLen modulus bytes and sExpLen exponent bytes, each read as
	 * a positive hexadecimal number. If the factory rejects the spec, the key argument is returned
	 * unchanged.
	 */
	public RSAPrivateKey setCRTPublicKey(RSAPrivateKey key, byte[] baModulus, int sModOff, int sModLen, byte[] baExp, int sExpOff, int sExpLen) {
		byte[] bMod = new byte[sModLen];
		byte[] bExponent = new byte[sExpLen];

		System.arraycopy(baModulus, sModOff, bMod, 0, sModLen);
		System.arraycopy(baExp, sExpOff, bExponent, 0, sExpLen);
		String strMod = HandleData.bytesToHexString1(bMod);
		String strExp = HandleData.bytesToHexString1(bExponent);

		BigInteger Mod = new BigInteger(strMod, 16);
		BigInteger Exp = new BigInteger(strExp, 16);
		RSAPrivateKeySpec key_spec = new RSAPrivateKeySpec(Mod, Exp);
		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (Exception e2) {
		}
		try {
			key = (RSAPrivateKey) keyFactory.generatePrivate(key_spec);
		} catch (InvalidKeySpecException e1) {
		}

		return key;

	}

	/**
	 * Initialize the RSA operation with the specified key. (This operation is a
	 * wrapper for the corresponding init method of the Cipher class)
	 */
	public void RSAinit(Cipher oRSA, int oDERMode, Key key) {
		// An InvalidKeyException is dropped without notice.
		try {
			oRSA.init(oDERMode, key);
		} catch (InvalidKeyException e) {
		}
	}

	public void initCRTParam(Cipher oRSA, int oDERMode, RSAPrivateCrtKey key) {
		// Same as RSAinit for a CRT private key; a rejected key is dropped without notice.
		try {
			oRSA.init(oDERMode, key);
		} catch (InvalidKeyException e) {
		}
	}

	public void initCRTPubKey(Cipher oRSA, int oDERMode, Key key) {
		try {
			oRSA.init(oDERMode, key);
		} catch (InvalidKeyException e) {
		}
	}

	/**
	 * Performs the RSA operation on the input data (or on the data gathered
	 * by rsaupdate) after checking its length against the key size.
	 */
	public short RSAdoFinal(Cipher oRSA, byte[] p_baIn, short p_sIn, short p_sLength, byte[] p_baOutBuf, short p_sOutOffset) throws CardException {
		byte messageTransitoire[] = null;
		byte bRndSize = 2;
		short keyCurrentAvailableSize = (short) oRSA.getBlockSize();

		// Input gathered by rsaupdate takes precedence: the current input is appended, and the
		// operation runs on message from index 2 over its stored length.
		if (message != null && (GetShort(message, (short) 0)) != 0) {
			rsaupdate(p_baIn, p_sIn, p_sLength, p_baOutBuf, p_sOutOffset);
			messageTransitoire = message;
			p_sLength = (GetShort(message, (short) 0));
			p_sIn = 2;
		} else {

			// With ALG_RSA_NOPAD (12), an empty input is rejected.
			if (transformation[0] == 12 && p_sLength == 0) {

				mCardException = new CardException();

				mCardException.setErrorCode(mCardException.otherError);
				throw mCardException;

			} else {
				messageTransitoire = p_baIn;
			}
		}

		// Without an earlier initcipher, storage_buffer is created here with mode MODE_VERIFY, so
		// ComputeRSA takes its private-key path.
		if (storage_buffer == null) {
			storage_buffer = new byte[19];
			storage_buffer[MODE_OFFSET] = MODE_VERIFY;
		}
		// PKCS#1 in verify mode accepts up to block size minus 11 bytes. For a 128-byte block, 117
		// passes (128 - 117 - 3 = 8) and 118 fails (7 < 8). Every other mode and transformation
		// needs exactly one block of input.
		if (transformation[0] == ALG_RSA_PKCS1 && storage_buffer[MODE_OFFSET] == MODE_VERIFY) {

			// An empty PKCS#1 input returns 0 without running RSA.
			if (p_sLength == 0)

				return 0;
			else {
				if ((short) (keyCurrentAvailableSize - p_sLength - 3) < DES_BLOCK_SIZE) {

					mCardException = new CardException();

					mCardException.setErrorCode(mCardException.otherError);
					throw mCardException;

				}
			}
		} else if (p_sLength != keyCurrentAvailableSize) {

			mCardException = new CardException();

			mCardException.setErrorCode(mCardException.otherError);
			throw mCardException;

		}

		try {

			p_sLength = ComputeRSA(oRSA, messageTransitoire, p_sIn, p_sLength, p_baOutBuf, p_sOutOffset, bRndSize,
					Util.makeShort(storage_buffer[MODE_OFFSET], transformation[0]));
		} catch (MediaCodec.CryptoException ce) {

			mCardException = new CardException();

			mCardException.setErrorCode(mCardException.otherError);
			throw mCardException;

		}

		// Clears the stored length so the next rsaupdate starts a new message.
		if (message != null)
			SetShort(message, (short) 0, (short) 0);
		return p_sLength;

	}

	/**
	 * Appends p_sLength bytes of p_baInput, starting at p_sInput, to the
	 * pending RSA message.
	 * 
	 * @return 0
	 */
	public short rsaupdate(byte[] p_baInput, short p_sInput, short p_sLength, byte[] p_baKeepData, short p_sOffset) {
		short sLenMessage = 0;
		// A zero-length call leaves message untouched.
		if (p_sLength != 0) {
			if (message == null) {
				message = new byte[2];
				sLenMessage = 0;
			} else {
				sLenMessage = GetShort(message, (short) 0);
			}
			// Grows message to the header plus all collected bytes. After 100 then 50 bytes, the
			// header reads 150 and message is at least 152 bytes long.
			if (message.length < 2 + sLenMessage + p_sLength) {
				message = Arrays.copyOf(message, 2 + sLenMessage + p_sLength);
			}

			Util.arrayCopy(p_baInput, p_sInput, message, (short) (2 + sLenMessage), p_sLength);
			SetShort(message, (short) 0, (short) (sLenMessage + p_sLength));
		}

		return 0;
	}

	public boolean isComeFromCloud() {
		return isComeFromCloud;
	}

	public void setComeFromCloud(boolean isComeFromCloud) {
		this.isComeFromCloud = isComeFromCloud;
	}

	/**
	 * Compares p_bLength bytes of compareByte at offset with the ICV.
	 * 
	 * @return the result of Util.arrayCompare (0 if equal)
	 */
	public short compareToICV(byte[] compareByte, short offset, short p_bLength) {
		return (short) Util.arrayCompare(compareByte, offset, storage_buffer, ICV_OFFSET, p_bLength);
	}

	/**
	 * This method decrypts p_sInLength bytes from the input buffer, p_baInByte,
	 * at input offset p_sInOffset using the KEK.
	 */
	public synchronized short decryptData(byte[] p_baInByte, short p_sInOffset, short p_sInLength) throws CardException {
		// Needs EXTERNAL_DONE (0x20) in sSecureLevel; the logical channel is not checked here.
		if ((sSecureLevel & 0x20) == 0) {

			mCardException = new CardException();

			mCardException.setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);
			throw mCardException;

		}

		// Input must be whole 8-byte blocks; a length of 0 passes this check.
		if ((p_sInLength % DES_BLOCK_SIZE) != 0) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_WRONG_LENGTH);
			throw mCardException;
		}

		// getCipher always returns the shared oDerivation in decrypt mode, so the SCP 2 call
		// re-initialises the same object with oKeyKek instead of oKEK.
		Cipher daes = getCipher(oKEK, 1);
		if (getSCP() == SCP_VALUE_02) {
			daes = getCipher(oKeyKek, 1);
		}
		// doFinalECB decrypts each 8-byte block separately in place: oDerivation's code adds no
		// padding, and each doFinal starts again from the zero IV.
		doFinalECB(daes, p_baInByte, p_sInOffset, p_sInLength, p_baInByte, p_sInOffset);

		return 0;
	}

	/**
	 * Decrypts one key block of a command in place and checks it. At sInOffset sit a key type
	 * byte, a length byte, the encrypted key, a check-value length that must be 3, and the 3-byte
	 * check value. The key goes into oKeyVerify through setKeyAsTriple, and the result is true
	 * when the check value matches. A key type of 0x80 returns true right after decryption, with
	 * no check.
	 */
	public boolean decryptVerifyKey(byte p_bLogicalChannel, byte[] apdubuf, short sInOffset) throws CardException {
		// Requires EXTERNAL_DONE on CHANNEL_NB; isOpen throws otherwise.
		isOpen(p_bLogicalChannel, EXTERNAL_DONE);

		/* ! initialises cipher with the KEK */
		Cipher p_oRandom_buffe = getCipher(oKEK, 1);
		// For SCP 2 the same oDerivation object is re-initialised with oKeyKek.
		if (getSCP() == SCP_VALUE_02) {
			initcipher(p_oRandom_buffe, Cipher.DECRYPT_MODE, 0, oKeyKek, zeroIv);
		}

		short sLength_buffe;
		short sKeyOffset;
		try {
			// ! length of the key data
			sLength_buffe = apdubuf[sInOffset + 1];
			// ! key type
			byte sKeyData = apdubuf[sInOffset];
			// The length byte is read signed. Any failure in this block, including a key length
			// other than 8, 16 or 24 in setKeyAsTriple, is reported as SW_WRONG_DATA.
			sKeyOffset = (short) (sInOffset + 2);
			// ! decryption
			p_oRandom_buffe.doFinal(apdubuf, sKeyOffset, sLength_buffe, apdubuf, sKeyOffset);
			if (sKeyData == (byte) 0x80) {
				return true;
			}
			setKeyAsTriple(oKeyVerify, apdubuf, sKeyOffset, sLength_buffe);
		} catch (Throwable e) {

			mCardException = new CardException();

			mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
			throw mCardException;

		}
		sInOffset = (short) (sKeyOffset + sLength_buffe);
		// ! length of the key check value
		if (apdubuf[sInOffset] != 3) {
			mCardException = new CardException();

			mCardException.setErrorCode(mCardException.otherError);
			throw mCardException;

		}
		sInOffset++;
		// The check value is compared with the first three ICV bytes that update produces. update
		// runs over the 8 zero bytes of oCipher's fresh ICV area, padded to two blocks. oCipher is
		// initialised here without an IV.
		initcipher(oCipher, Cipher.ENCRYPT_MODE, 2, oKeyVerify, null);
		return doFinalICV(oCipher, apdubuf, sInOffset, (short) 0x03) == 0;
	}

	/**
	 * Hashes p_sInLength bytes of p_baBuffer from p_sInOffset with oDigest and
	 * copies the result into p_baOutBuf at p_sOutOffset.
	 */
	public short doFinal(MessageDigest oDigest, byte[] p_baBuffer, short p_sInOffset, short p_sInLength, byte[] p_baOutBuf,
			short p_sOutOffset) {
		// The output array is sized to the input length, not the digest length. When it is shorter
		// than the digest, digest(byte[], int, int) fails, the engines drop the exception, and
		// zeros are copied out.
		byte[] message = new byte[p_sInLength];
		// Any algorithm name containing SHA goes to sha1Engine; every other name goes to
		// md5Engine.
		boolean bName = oDigest.getAlgorithm().contains("SHA");
		if (bName) {
			sha1Engine(oDigest, message, (short) 0, p_baBuffer, p_sInOffset, p_sInLength, LAST_CALL);

		} else {
			md5Engine(oDigest, message, (short) 0, p_baBuffer, p_sInOffset, p_sInLength, LAST_CALL);
		}

		// Copies the whole array when it ends strictly before the end of p_baOutBuf, otherwise
		// only up to the end. The return value is the input length, not the number of bytes
		// copied.
		if (message.length + p_sOutOffset < p_baOutBuf.length) {
			System.arraycopy(message, 0, p_baOutBuf, p_sOutOffset, message.length);

		} else {
			System.arraycopy(message, 0, p_baOutBuf, p_sOutOffset, p_baOutBuf.length - p_sOutOffset);

		}

		return p_sInLength;
	}

	/**
	 * Computes the MAC over the ICV and compares sLength bytes of baData at
	 * sOffset with the result.
	 * 
	 * @return the result of Util.arrayCompare (0 if equal)
	 */
	public short doFinalICV(Cipher oMac, byte[] baData, short sOffset, short sLength) {

		// A LAST_CALL update over the 8 ICV bytes. update zeroes the ICV first and pads with 0x80,
		// so this MACs one zero block plus one padding block and leaves the result at ICV_OFFSET.
		update(oMac, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, LAST_CALL);

		// comparison of verifySignature
		return (short) Util.arrayCompare(baData, sOffset, storage_buffer, ICV_OFFSET, sLength);

	}

	/**
	 * This method will process one or several blocks from p_baBuffer at the
	 * input offset p_sInOffset with a length of p_sInLength with the DES
	 * primitive given in p_oDES.
	 * 
	 * @return processed length
	 */
	public short doFinalECB(Cipher p_oDES, byte[] p_baBuffer, short p_sInOffset, short p_sInLength, byte[] p_baOutBuf,
			short p_sOutOffset) {

		short sMacLength = 0;

		byte bNbBytesRead;
		short sOffset = p_sOutOffset;
		// Example with 16 bytes: the first 8 fill the buffer and input remains, so that block is
		// processed to sOffset. The next 8 fill it again, input is used up, and the loop breaks,
		// leaving that block for the final call. The return value is 16.
		while (p_sInLength > 0) {
			if (storage_buffer[0] != DES_BLOCK_SIZE) {
				bNbBytesRead = (byte) (DES_BLOCK_SIZE - storage_buffer[0]);
				if (p_sInLength <= bNbBytesRead) {
					bNbBytesRead = (byte) p_sInLength;
				}


				Util.arrayCopyNonAtomic(p_baBuffer, p_sInOffset, storage_buffer, (short) (1 + storage_buffer[0]), bNbBytesRead);

				p_sInLength -= bNbBytesRead;
				p_sInOffset += bNbBytesRead;
				storage_buffer[0] += bNbBytesRead;

			}
			if (p_sInLength != 0) {
				// Zeroing the count makes loopDesEngineECB read the block from storage_buffer
				// offset 1 as fresh input.
				storage_buffer[0] = 0;
				sMacLength += loopDesEngineECB(p_oDES, storage_buffer, (byte) 1, DES_BLOCK_SIZE, (byte) 0x00, p_baOutBuf, (short) sOffset);

				sOffset += DES_BLOCK_SIZE;
			} else {

				break;
			}
		}
		// Last loop processing
		byte bPaddingLength = storage_buffer[0];
		// The last block, full or partial, always takes the LAST_CALL path so padding can be added
		// where the code asks for it; empty input processes 0 bytes.
		storage_buffer[0] = 0;
		sMacLength += loopDesEngineECB(p_oDES, storage_buffer, (byte) 1, bPaddingLength, LAST_CALL, p_baOutBuf, (short) sOffset);
		return sMacLength;
	}

	/**
	 * Processes the pending bytes of storage_buffer followed by p_sInLength
	 * bytes of p_baBuffer (padded on the last call) and writes the result into
	 * p_baOutBuf at p_sOutOffset.
	 * 
	 * @return processed length
	 */
	protected short loopDesEngineECB(Cipher p_oDES, byte[] p_baBuffer, short p_sInOffset, short p_sInLength, byte p_bIsLast,
			byte[] p_baOutBuf, short p_sOutOffset) {
		byte[] keyBuf = new byte[24];
		// Same padding rules as the seven-argument loopDesEngine, with the key type taken from the
		// static keyinfo.
		byte bDESType = (byte) (transformation[0] & 0x03);
		byte[] baTemp = new byte[264];
		System.arraycopy(storage_buffer, 1, baTemp, 1, storage_buffer[0]);
		System.arraycopy(p_baBuffer, p_sInOffset, baTemp, storage_buffer[0], p_sInLength);
		int iLength = (short) (p_sInLength + storage_buffer[0]);
		byte bNbPaddingBytes;
		// Padding of the last call
		if (bDESType != ALG_DES_CBC_NOPAD && (p_bIsLast & LAST_CALL) == LAST_CALL) {
			if (bDESType == 2) {
				if (iLength == 0) {
					bNbPaddingBytes = DES_BLOCK_SIZE;
				} else {
					bNbPaddingBytes = (byte) (7 - (((byte) iLength - 1) & 7));
				}
			} else {
				bNbPaddingBytes = (byte) (8 - ((byte) iLength & 7));
			}
			baTemp[iLength] = bDESType == 2 ? (byte) 0 : (byte) 0x80;
			iLength++;
			for (short i = (short) iLength; i < baTemp.length; i++) {
				baTemp[i] = 0;
			}
		} else {
			bNbPaddingBytes = 0;
		}
		// number of block to process
		byte bNbBlock = (byte) ((bNbPaddingBytes + iLength) >> 3);
		while (bNbBlock != 0) {
			bNbBlock--;
			// Type of key
			byte bKeyType = (byte) keyinfo;
			byte[] baBlockToProcess = new byte[iLength];
			System.arraycopy(baTemp, 0, baBlockToProcess, 0, iLength);
			// Key types 8, 16 and 24 all run the block through p_oDES with one doFinal; the type
			// only decides which exceptions are caught.
			if (bKeyType == 8) {
				System.arraycopy(keyBuf, 1, new byte[8], 0, 8);
				try {
					baBlockToProcess = p_oDES.doFinal(baBlockToProcess);
				} catch (Exception e) {
				}
			} else if (bKeyType == 16 || bKeyType == 24) {
				try {
					baBlockToProcess = p_oDES.doFinal(baBlockToProcess);
				} catch (IllegalBlockSizeException | BadPaddingException e) {
				}
			}
			System.arraycopy(baBlockToProcess, 0, p_baOutBuf, p_sOutOffset, iLength);
		}
		return (short) iLength;
	}

	/**
	 * Throws e unchanged. The unchecked cast to the inferred type T lets checked exceptions leave
	 * methods that do not declare them, and callers write throw rethrow(e) so the compiler treats
	 * the path as ended.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {

		throw (T) e;
	}

	void md5Engine(MessageDigest oDigest, byte[] baOut, short oOffset, byte[] p_baBuffer, short p_sInOffset, short sIn_length,
			short p_bIsLast) {
		// Writes the digest into baOut from oOffset; a DigestException for a too-small buffer is
		// dropped.
		try {
			oDigest.update(p_baBuffer, p_sInOffset, sIn_length);
			oDigest.digest(baOut, oOffset, baOut.length - oOffset);
		} catch (DigestException e) {
		}
	}

	/**
	 * This method performs the SHA algorithm.
	 */
	public void sha1Engine(MessageDigest oDigest, byte[] baOut, short oOffset, byte[] p_baBuffer, short p_sInOffset, short sIn_length,
			short p_bIsLast) {
		// Copies the slice before update and writes the digest from index 0 of baOut whatever
		// oOffset is; any exception is dropped.
		try {
			byte[] copyData = new byte[sIn_length];
			System.arraycopy(p_baBuffer, p_sInOffset, copyData, 0, sIn_length);
			oDigest.update(copyData);
			oDigest.digest(baOut, 0, baOut.length);
		} catch (Exception e) {
		}

	}

	/**
	 * Computes the MAC of sLength bytes of baData and copies it into
	 * p_baOutBuf at p_sOutOffset.
	 * 
	 * @return MAC length
	 */
	public short sign(Cipher oMac, byte[] baData, short sOffset, short sLength, byte[] p_baOutBuf, short p_sOutOffset) {
		// update with LAST_CALL chains and pads the data, and setICV stores the result. getLength
		// then restores the cipher's codes and gives 8 for oMac, and getICV copies that many ICV
		// bytes out and zeroes the ICV.
		update(oMac, baData, sOffset, sLength, LAST_CALL);
		short baLength = getLength(oMac);

		getICV(oMac, p_baOutBuf, p_sOutOffset, baLength);
		return baLength;

	}

	public short sign(Cipher oMac, int p_sMode, byte[] baData, short sOffset, short sLength, byte[] p_baOutBuf, short p_sOutOffset)
			throws CardException {
		// Mode 1 continues from the previous MAC. The zero-length getICV restores the snapshot and
		// codes saved for this cipher, and update mode 1 then moves the last block result into the
		// ICV before chaining.
		if (p_sMode == 1) {
			getICV(oMac, new byte[100], (short) 0, (short) 0);
		}
		update(oMac, p_sMode, baData, sOffset, sLength, LAST_CALL);
		// Always copies 4 MAC bytes; the return value is the input length.
		getICV(oMac, p_baOutBuf, p_sOutOffset, (short) 4);
		return sLength;
	}

	/*
	 * Secure the wrap
	 */
	public short wrap(byte[] apdubuf, short sInOffset, short sInLength) {

		// apdubuf is left as it is and its length returned, so no MAC or encryption is added to
		// outgoing data.
		return sInLength;
	}

	/**
	 * Closes the secure channel of the given logical channel and clears the
	 * session keys.
	 */
	public synchronized void closeSecureChannel(byte p_bLogicalChannel) {
		// isOpen throws unless the channel is CHANNEL_NB and bit 0x10 or 0x20 is set. With neither
		// bit set, nothing is cleared, and error paths that call this throw that exception in
		// place of their own.
		isOpen(p_bLogicalChannel, (short) 0x30);


		// Only the MAC and encryption keys are cleared; oKeyKek and oKeyVerify remain.
		oKeyMac = oKeyAuthEnc = null;
		bSessionReset = 1;
		sSecureLevel = 0;

	}

	public synchronized void closeSecureChannel() {
		// Returns without clearing anything when neither INIT_UPDATE_DONE nor EXTERNAL_DONE is
		// set.
		if ((sSecureLevel & 0x30) == 0) {
			return;
		}
		oKeyMac = null;
		oKeyAuthEnc = null;
		oKeyKek = null;
		oKeyVerify = null;
		sSecureLevel = 0;
	}

	/**
	 * With STILL_CALL the called method still finishes the message itself: it clears
	 * transformation[0] and runs the final block.
	 */
	public void update(Cipher oMac, byte[] p_baInData, short p_sInOffset, short p_sInLength) {
		update(oMac, p_baInData, p_sInOffset, p_sInLength, STILL_CALL);
	}

	public void update(Cipher p_oDES, int p_sMode, byte[] p_baInData, short p_sInOffset, short p_sInLength) throws CardException {
		update(p_oDES, p_sMode, p_baInData, p_sInOffset, p_sInLength, STILL_CALL);
	}

	public byte getSCP() {

		return bSCP;
	}

	/**
	 * Pads the data (ISO 9797-1 method 2) and chains it through the cipher
	 * with the ICV; the resulting ICV is kept in storage_buffer.
	 */
	public short update(Cipher oMac, byte[] p_baInData, short p_sInOffset, short p_sInLength, byte p_bIsLast) {
		try {

			// Every call starts a new chain: the work block and ICV are zeroed, so a STILL_CALL
			// does not continue from the last ICV. storage_buffer[0] is not touched and is 0 after
			// every completed call.
			Arrays.fill(storage_buffer, 1, 9, (byte) 0);
			Arrays.fill(storage_buffer, ICV_OFFSET, ICV_OFFSET + DES_BLOCK_SIZE, (byte) 0);

			// This CardException leaves through rethrow below, although the method declares no
			// exceptions.
			if (oMac == null) {
				CardException oException = new CardException();
				oException.setErrorCode(oException.otherError);
				throw oException;
			}

			// The whole p_baInData array is copied to index 0 of a 256-byte array. It must be at
			// most 256 bytes long, and the data plus up to 8 padding bytes must end within 256.
			byte digest[] = new byte[256];
			Util.arrayCopyNonAtomic(p_baInData, (short) 0, digest, (short) 0, (short) p_baInData.length);

			// Padding always adds 0x80, then zeros up to the next multiple of 8. 13 bytes become
			// 14, remainder 6, plus 2 zeros gives 16; 8 bytes become 9 plus 7 zeros, also 16.
			digest[p_sInOffset + p_sInLength] = (byte) 0x80;
			p_sInLength++;

			int iRemainder = p_sInLength % DES_BLOCK_SIZE;
			int iLength = DES_BLOCK_SIZE - iRemainder;

			if (iRemainder != 0) {
				for (int i = 0; i < iLength; i++) {
					digest[p_sInOffset + p_sInLength + i] = 0;
				}
				p_sInLength += iLength;
			}
			short baLength = 0;

			// Each pass fills the block and XORs in the ICV. When more input follows, it encrypts
			// the block and makes the result the new ICV; the last block stays XORed in the buffer
			// for the final step.
			while (p_sInLength > 0) {
				if (storage_buffer[0] != DES_BLOCK_SIZE) {

					byte bNbBytesRead = (byte) (DES_BLOCK_SIZE - storage_buffer[0]);

					if (p_sInLength <= bNbBytesRead) {
						bNbBytesRead = (byte) p_sInLength;
					}

					Util.arrayCopyNonAtomic(digest, p_sInOffset, storage_buffer, (short) (1 + storage_buffer[0]), bNbBytesRead);
					// Processing of type ICV[i] = ICV[i] XOR DATA[i]
					for (byte i = 0; i < DES_BLOCK_SIZE; i++) {
						storage_buffer[i + 1] ^= storage_buffer[i + ICV_OFFSET];
					}

					p_sInLength -= bNbBytesRead;
					p_sInOffset += bNbBytesRead;
					storage_buffer[0] += bNbBytesRead;

				}
				if (p_sInLength != 0) {
					storage_buffer[0] = 0;

					// Encryption with ICV
					baLength += loopDesEngine(oMac, storage_buffer, (short) 1, DES_BLOCK_SIZE, (byte) 0);

					// Copy ICV to @11
					Util.arrayCopyNonAtomic(storage_buffer, (short) (1), storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);
					continue;
				}
				// It is the end of message
				if (p_bIsLast == 0) {
					// A STILL_CALL becomes the last call here. transformation[0] set to 0 sends
					// the final block through loopDesEngine mode 0, which for oMac_scp2 is the
					// DESede step. The cleared code stays until initcipher, getLength or
					// getICV(Cipher, ...) restores it.
					transformation[0] = 0;
					p_bIsLast = 1;
				}
				break;

			}

			if (p_bIsLast == 1) {
				// After padding, the pending count is 8, so the final call encrypts one full block
				// in place at storage_buffer[1].
				byte bPaddingLength = storage_buffer[0];
				storage_buffer[0] = 0;
				baLength += loopDesEngine(oMac, storage_buffer, (short) 1, bPaddingLength, (byte) 1);
			}
			// The result becomes the ICV, and for oMac, oCipher and ALG.MACcalculate also a
			// snapshot that sign and getICV(Cipher, ...) read back.
			setICV(oMac, storage_buffer, (short) 1);

			// The return value is the sum of the lengths loopDesEngine reports, 8 per processed
			// block.
			return baLength;

		} catch (Throwable e) {

			// Every throwable, including the CardException above, passes through unchanged.
			throw rethrow(e);

		}

	}

	/**
	 * Chains the data through the cipher with the ICV; modes 1, 2 and 3 pad
	 * the data (ISO 9797-1 method 2) and mode 1 starts from the previous
	 * result.
	 */
	public short update(Cipher p_oDES, int p_sMode, byte[] p_baInData, short p_sInOffset, short p_sInLength, byte p_bIsLast)
			throws CardException {
		// Mode 1 makes the last result at storage_buffer[1] the starting ICV, modes 0 and 2 start
		// from zero, and mode 3 keeps the ICV already in place, such as one set by init or setICV.
		if (p_sMode != 0 && p_sMode != 2) {
			if (p_sMode == 1)
				System.arraycopy(storage_buffer, 1, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);
		} else {
			Arrays.fill(storage_buffer, 1, 9, (byte) 0);
			Arrays.fill(storage_buffer, ICV_OFFSET, ICV_OFFSET + DES_BLOCK_SIZE, (byte) 0);
		}

		if (p_oDES == null) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
			throw mCardException;

		}

		// Buffer processing
		byte digest[] = new byte[400];
		Util.arrayCopyNonAtomic(p_baInData, (short) 0, digest, (short) 0, (short) p_baInData.length);

		// Only modes 1 to 3 pad; in mode 0 no padding is added.
		if (p_sMode == 1 || p_sMode == 2 || p_sMode == 3) {
			digest[p_sInOffset + p_sInLength] = (byte) 0x80;
			p_sInLength++;

			int iRemainder = p_sInLength % DES_BLOCK_SIZE;
			int iLength = DES_BLOCK_SIZE - iRemainder;

			if (iRemainder != 0) {
				for (int i = 0; i < iLength; i++) {
					digest[p_sInOffset + p_sInLength + i] = 0;
				}
				p_sInLength += iLength;
			}
		}

		short baLength = 0;

		while (p_sInLength > 0) {
			if (storage_buffer[0] != DES_BLOCK_SIZE) {

				byte bNbBytesRead = (byte) (DES_BLOCK_SIZE - storage_buffer[0]);

				if (p_sInLength <= bNbBytesRead) {
					bNbBytesRead = (byte) p_sInLength;
				}

				Util.arrayCopyNonAtomic(digest, p_sInOffset, storage_buffer, (short) (1 + storage_buffer[0]), bNbBytesRead);
				// Processing of type ICV[i] = ICV[i] XOR DATA[i]
				for (byte i = 0; i < DES_BLOCK_SIZE; i++) {
					storage_buffer[i + 1] ^= storage_buffer[i + ICV_OFFSET];
				}

				p_sInLength -= bNbBytesRead;
				p_sInOffset += bNbBytesRead;
				storage_buffer[0] += bNbBytesRead;

			}
			if (p_sInLength != 0) {
				storage_buffer[0] = 0;

				// Encryption with ICV
				baLength += loopDesEngine(p_oDES, p_sMode, storage_buffer, (short) 1, DES_BLOCK_SIZE, (byte) 0);

				// Copy ICV to @11
				Util.arrayCopyNonAtomic(storage_buffer, (short) (1), storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);
				continue;
			}
			// It is the end of message
			if (p_bIsLast == 0) {
				// A STILL_CALL clears transformation[0], but only mode 0 turns it into a last
				// call. In modes 1 to 3 the last block stays XORed and unencrypted, and setICV
				// stores it as the ICV.
				transformation[0] = 0;
				if (p_sMode == 0) {
					p_bIsLast = 1;
				}
			}
			break;
		}

		if (p_bIsLast == 1) {
			byte bPaddingLength = storage_buffer[0];
			storage_buffer[0] = 0;
			// The final block goes with LAST_CALL, which selects block mode 2 in loopDesEngine
			// when bit 0x10 of transformation[0] is set.
			baLength += loopDesEngine(p_oDES, p_sMode, storage_buffer, (short) 1, bPaddingLength, (byte) LAST_CALL);
		}

		setICV(p_oDES, storage_buffer, (short) 1);
		return baLength;

	}

	/**
	 * Encrypts or decrypts blocks of p_baBuffer chained with the value kept in
	 * storage_buffer and writes them into p_baOutBuf at p_sOutOffset.
	 */
	public short doFinal(Cipher p_oDES, byte[] p_baBuffer, short p_sInOffset, short p_sInLength, byte[] p_baOutBuf,
			short p_sOutOffset) {
		// Clearing the whole buffer also resets the mode byte and starts the chaining value at
		// zero. In this method that value lives at offsets 10 to 17, not at ICV_OFFSET.
		Arrays.fill(storage_buffer, (byte) 0);
		short sOffset = p_sOutOffset;
		short sLength = 0;
		while (p_sInLength > 0) {
			if (storage_buffer[0] != DES_BLOCK_SIZE) {
				byte bNbBytesRead = (byte) (DES_BLOCK_SIZE - storage_buffer[0]);
				if (p_sInLength <= bNbBytesRead) {
					bNbBytesRead = (byte) p_sInLength;
				}
				Util.arrayCopyNonAtomic(p_baBuffer, p_sInOffset, storage_buffer, (short) (1 + storage_buffer[0]), bNbBytesRead);
				// CBC encryption by hand: the previous output block is XORed into the input before
				// the single-block doFinal.
				for (byte i = 0; i < DES_BLOCK_SIZE; i++) {
					storage_buffer[i + 1] ^= storage_buffer[i + 10];
				}
				p_sInLength -= bNbBytesRead;
				p_sInOffset += bNbBytesRead;
				storage_buffer[0] += bNbBytesRead;
			}
			if (p_sInLength == 0) {
				break;
			}
			storage_buffer[0] = 0;
			sLength += loopDesEngine(p_oDES, storage_buffer, (short) 1, DES_BLOCK_SIZE, (byte) 0, p_baOutBuf, sOffset);
			// The output just written becomes the chaining value for the next block.
			Util.arrayCopyNonAtomic(p_baOutBuf, sOffset, storage_buffer, (short) 10, DES_BLOCK_SIZE);
			sOffset += DES_BLOCK_SIZE;
		}
		// Last loop processing
		byte bPaddingLength = storage_buffer[0];
		storage_buffer[0] = 0;
		// Example with 16 bytes: block one is XORed with zeros and written at sOffset. Block two
		// is XORed with that output and left pending, and this last call writes it 8 bytes further
		// on. The return value is 16.
		return (short) (sLength + loopDesEngine(p_oDES, storage_buffer, (short) 1, bPaddingLength, (byte) 1, p_baOutBuf, sOffset));
	}

	/**
	 * Copies, then zeroes, the ICV, so a second read returns zeros.
	 */
	public void getICV(byte[] p_baOutBuf, short p_sOutOffset, short p_sLength) {
		Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, p_baOutBuf, p_sOutOffset, p_sLength);

		resetICV();
	}

	public void getICV(byte[] p_baOutBuf, short p_sOutOffset) {
		Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, p_baOutBuf, p_sOutOffset, DES_BLOCK_SIZE);

		resetICV();
	}

	/**
	 * p_oCipher must be one for which initcipher builds the 19-byte buffer, and p_sInLength at
	 * most 8, since the data becomes the starting ICV at ICV_OFFSET.
	 */
	public void init(Cipher p_oCipher, Key key, int p_sMode, int p_bInitialization, byte[] p_baInData, short p_sInOffset, short p_sInLength)
			throws CardException {
		initcipher(p_oCipher, p_sMode, p_bInitialization, key, zeroIv);
		Util.arrayCopyNonAtomic(p_baInData, p_sInOffset, storage_buffer, ICV_OFFSET, p_sInLength);
	}

	public Key setSessionKey(Key keyPublic, Key masterKey, byte[] baRandomSession) throws CardException {

		// Sets up oDerivation in decrypt mode with keyPublic; its code adds no padding.
		Cipher algo3DES = getCipher(keyPublic, 1);

		try {
			// Decrypts the 16 bytes at 0x21 into 0xF0, so baRandomSession needs at least 256
			// bytes. Exceptions are dropped, and the bytes at 0xF0 are then used as they are.
			algo3DES.doFinal(baRandomSession, OFFSET_RANDOM_SESSION_KEY, SIZE_RANDOM * 2, baRandomSession, OFFSET_KEK);
		} catch (ShortBufferException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		}

		// Store the Session Key

		return setKey(masterKey, baRandomSession, (short) OFFSET_KEK, (short) (SIZE_RANDOM * 2));
	}

	public Key setSessionKey_SCP2(Key keyPublic, Key masterKey, byte[] baRandomSession) throws CardException {
		try {
			// Here the 16 bytes are encrypted, not decrypted: getCipher_SCP2 sets up oCipher in
			// encrypt mode, and doFinal chains the two blocks by hand. Any failure becomes
			// SW_REF_DATA_NOT_FOUND.
			doFinal(getCipher_SCP2(keyPublic, (byte) 2), baRandomSession, OFFSET_RANDOM_SESSION_KEY, (short) (SIZE_RANDOM * 2),
					baRandomSession, OFFSET_KEK);
		} catch (Exception e) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_REF_DATA_NOT_FOUND);
			throw mCardException;
		}
		// For a DESede masterKey, setKey expands the 16-byte result to a 24-byte K1 K2 K1 key.
		return setKey(masterKey, baRandomSession, OFFSET_KEK, (short) (SIZE_RANDOM * 2));
	}

	/**
	 * This method returns the set of data contained in the CPLC.
	 * 
	 * @param p_sDataRef
	 *            reference of the data to fetch from CPLC
	 * @param p_sOutLength
	 *            length of data return
	 * @param p_baOutBuf
	 *            table fill with CPLC data
	 * @param p_sOutOffset
	 *            offset in the output table
	 * 
	 */
	public void getCPLCData(byte[] p_baOutBuf, short p_sOutOffset, short p_sDataRef, short p_sOutLength) {
		// Example: reference 0x10 with length 2 reads SebaCPLC[0x13] and SebaCPLC[0x14].
		Util.arrayCopy(SebaCPLC, (short) (p_sDataRef + OFFSET_CPLC_DATA), p_baOutBuf, p_sOutOffset, p_sOutLength);
	}

	@SuppressLint("TrulyRandom")
	public Key setKey(Key key, byte[] p_baKeyValue, short p_sKeyOffset, short p_bKeyLength) throws CardException {

		// keyinfo records the length even when no new key is built. The key argument only supplies
		// the algorithm name, and no field is updated here, so callers must keep the returned key.
		keyinfo = (byte) p_bKeyLength;
		try {

			if (key.getAlgorithm().equalsIgnoreCase(ALGORITHM_3DES)) {
				if (p_bKeyLength == 24) {
					keyvalue = new byte[p_bKeyLength];
					System.arraycopy(p_baKeyValue, p_sKeyOffset, keyvalue, 0, p_bKeyLength);
					return new SecretKeySpec(keyvalue, key.getAlgorithm());
				} else if (p_bKeyLength == 16) {
					// A 16-byte K1 K2 becomes K1 K2 K1 in a 24-byte keyvalue.
					keyvalue = new byte[p_bKeyLength + 8];
					System.arraycopy(p_baKeyValue, p_sKeyOffset, keyvalue, 0, p_bKeyLength);
					System.arraycopy(p_baKeyValue, p_sKeyOffset, keyvalue, p_bKeyLength, 8);

					return new SecretKeySpec(keyvalue, key.getAlgorithm());
				}
			} else {
				keyvalue = new byte[p_bKeyLength];
				System.arraycopy(p_baKeyValue, p_sKeyOffset, keyvalue, 0, p_bKeyLength);
				return new SecretKeySpec(keyvalue, key.getAlgorithm());
			}

		} catch (Exception e) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
			throw mCardException;
		}

		// A DESede key whose length is neither 16 nor 24 falls through here, and the argument is
		// returned unchanged.
		return key;
	}

	public void setKeyAsTriple(Key SKey, byte[] baKey, short sOffset, short sLength) throws CardException {
		switch (sLength) {

			// Case 8 falls through into case 16: keyvalue gets K at 0 and K again at 8, and setKey
			// then repeats the first 8 bytes at 16, giving K K K. A 16-byte K1 K2 gives K1 K2 K1.
			case 8:
				keyinfo = (byte) 8;
				keyvalue = new byte[keyinfo];
				Util.arrayCopyNonAtomic(baKey, sOffset, keyvalue, (short) 0, (short) 8);
			case 16:
				keyinfo = (byte) 16;
				keyvalue = new byte[24];
				Util.arrayCopyNonAtomic(baKey, sOffset, keyvalue, (short) 0, sLength);
				Util.arrayCopyNonAtomic(baKey, sOffset, keyvalue, sLength, (short) 8);
				// The built key is kept only when SKey is the oKeyVerify field itself; for any
				// other key only the static keyvalue and keyinfo change.
				if (SKey == oKeyVerify)
					oKeyVerify = setKey(SKey, keyvalue, (short) 0, keyinfo);
				else
					setKey(SKey, keyvalue, (short) 0, keyinfo);
				break;
			case 24:
				keyinfo = (byte) 24;
				// For 24 bytes, setKey copies straight from baKey and replaces the keyvalue array
				// allocated here.
				keyvalue = new byte[keyinfo];
				if (SKey == oKeyVerify)
					oKeyVerify = setKey(SKey, baKey, sOffset, keyinfo);
				else
					setKey(SKey, baKey, sOffset, keyinfo);
				break;
			default:
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
				throw mCardException;
		}
	}

	/**
	 * Fits a key to the cipher that will use it and records the full key bytes in the static
	 * keyvalue. For a DESede cipher, a 16-byte DESede key becomes K1 K2 K1 and an 8-byte DES key
	 * becomes K K K. For a single-DES cipher, keyvalue keeps the triple-length bytes while the
	 * returned key is a DES key of the first 8 bytes.
	 */
	public Key setcipherKey(Cipher p_oCipher, Key key) throws CardException {
		try {
			byte key_bytes[] = key.getEncoded();
			int length = key_bytes.length;
			String cipher_algo = p_oCipher.getAlgorithm();
			String key_algo = key.getAlgorithm();
			keyvalue = new byte[24];
			if (cipher_algo.contains("DESede")) {
				if (key_algo.equalsIgnoreCase("DESede")) {
					// A 24-byte DESede key is returned as it is. An 8-byte DESede key fills
					// keyvalue with K K K, but the original key is returned at the end.
					if (length == keyvalue.length)
						return key;
					else if (length == 16) {
						System.arraycopy(key_bytes, 0, keyvalue, 0, 8);
						System.arraycopy(key_bytes, 8, keyvalue, 8, 8);
						System.arraycopy(key_bytes, 0, keyvalue, 16, 8);
						return new SecretKeySpec(keyvalue, key.getAlgorithm());
					} else if (length == 8) {
						System.arraycopy(key_bytes, 0, keyvalue, 0, 8);
						System.arraycopy(key_bytes, 0, keyvalue, 8, 8);
						System.arraycopy(key_bytes, 0, keyvalue, 16, 8);
					}
				} else if (key_algo.equalsIgnoreCase("DES")) {
					if (length == 8) {
						System.arraycopy(key_bytes, 0, keyvalue, 0, 8);
						System.arraycopy(key_bytes, 0, keyvalue, 8, 8);
						System.arraycopy(key_bytes, 0, keyvalue, 16, 8);
						return new SecretKeySpec(keyvalue, key.getAlgorithm());
					}
				}

			} else if (p_oCipher.getAlgorithm().contains("DES")) {
				// Single-DES cipher: keyvalue keeps the full triple-DES bytes, with 16 bytes
				// expanded to K1 K2 K1, for loopDesEngine's final DESede step, while the cipher
				// itself gets only the first 8 bytes.
				if (length == keyvalue.length) {
					System.arraycopy(key_bytes, 0, keyvalue, 0, length);
				} else if (length == 16) {
					System.arraycopy(key_bytes, 0, keyvalue, 0, 16);
					System.arraycopy(key_bytes, 0, keyvalue, 16, 8);
				}
				byte bKey[] = new byte[8];
				if (cipher_algo.contains("DESede")) {
					System.arraycopy(key_bytes, 0, bKey, 0, 8);
					key = new SecretKeySpec(bKey, "DESede");
				} else if (cipher_algo.contains("DES")) {
					System.arraycopy(key_bytes, 0, bKey, 0, 8);
					key = new SecretKeySpec(bKey, "DES");
				}
			}

		} catch (Exception e) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
			throw mCardException;
		}

		return key;
	}

	/**
	 * Unwraps only when unwrap_check reports a secured command and EXTERNAL_DONE is set.
	 * CardException propagates, while padding, block size and buffer errors from unwrap_final are
	 * dropped.
	 */
	public void unwrap(byte p_bLogicalChannel, byte[] p_baKeepData) throws CardException {
		if (unwrap_check(p_baKeepData, p_bLogicalChannel) != 0 && (sSecureLevel & EXTERNAL_DONE) != 0) {
			try {
				unwrap_final(p_bLogicalChannel, p_baKeepData);
			} catch (CardException e) {
				throw e;
			} catch (Exception e) {
			}
		}
	}

	public short unwrap(byte[] p_baKeepData, short p_sOffset, short p_sLength) throws CardException {

		if (isComeFromCloud) {
			return 0;
		}
		// Verify if we have the MAC situation

		if (unwrap_check(p_baKeepData, (byte) CHANNEL_NB) != 0 && (sSecureLevel & EXTERNAL_DONE) != 0) {
			// Verify if we are in decrypt situation
			try {
				unwrap_final(CHANNEL_NB, p_baKeepData);
			} catch (CardException e) {
				throw e;
			} catch (Exception e) {
			}
		}
		// Returns the header plus Lc, so Lc 0x10 gives 21; after unwrap_final, Lc holds the plain
		// data length.
		return (short) (p_baKeepData[4] + 5);
	}

	/**
	 * Decides whether a command must be unwrapped. It returns 1 for a command whose CLA has the
	 * secure messaging bit (0x04) and that the channel state accepts, 0 for a plain command, and
	 * throws when the CLA does not fit the state.
	 */
	public short unwrap_check(byte[] p_baKeepData, byte p_bLogicalChannel) throws CardException {
		// First branch: no MAC, encryption or EXTERNAL_DONE bit, and the state is not exactly
		// INIT_UPDATE_DONE. Plain commands pass. A secured one throws if any other state bit is
		// set, and is ignored unless bSessionReset is set.
		try {

			// in case of first initialise
			if (getSecurityLevel() == NO_SECURITY_LEVEL && sSecureLevel != INIT_UPDATE_DONE) {
				if ((p_baKeepData[0] & SECURE_MESSAGING) == 0) {
					return (short) NO_SECURITY_LEVEL;
				}

				if (sSecureLevel != NO_SECURITY_LEVEL) {
					mCardException = new CardException();
					mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
					throw mCardException;
				}

				if (bSessionReset == 0) {
					return (short) NO_SECURITY_LEVEL;
				}

			} else {
				// NO_SECURITY_LEVEL (0) serves as the CLA index here. A plain command is accepted
				// only at exactly AUTHENTICATED. A secured command is refused at that level and
				// otherwise accepted only on CHANNEL_NB.
				if ((p_baKeepData[NO_SECURITY_LEVEL] & SECURE_MESSAGING) == 0) {
					if (getSecurityLevel() != AUTHENTICATED) {
						mCardException = new CardException();
						mCardException.setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);
						throw mCardException;
					}
					return (short) NO_SECURITY_LEVEL;
				}

				// ! security level
				if (getSecurityLevel() == AUTHENTICATED) {
					mCardException = new CardException();
					mCardException.setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);
					throw mCardException;
				}

				// ! check logical channel
				if (p_bLogicalChannel != CHANNEL_NB) {
					mCardException = new CardException();
					mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
					throw mCardException;
				}
			}
			return 1;
		} catch (Exception e) {
			// Any failure closes the channel before rethrowing; if the isOpen check in
			// closeSecureChannel(byte) fails, its exception is thrown instead.
			closeSecureChannel((byte) CHANNEL_NB);
			throw e;
		}
	}

	/**
	 * Removes secure messaging from a command in p_baKeepData (CLA at 0, Lc at 4, data from 5,
	 * 8-byte MAC at the end). It decrypts the data when the encryption bit is set, verifies the
	 * MAC, then clears CLA bit 0x04 and sets Lc to the plain data length.
	 */
	public void unwrap_final(byte p_bLogicalChannel, byte[] p_baKeepData) throws CardException, BadPaddingException, IllegalBlockSizeException,
			ShortBufferException {
		try {

			// ! check if secure channel is opened
			isOpen(p_bLogicalChannel, EXTERNAL_DONE);

			// ! check security
			if (sSecureLevel == EXTERNAL_DONE) {
				// At exactly EXTERNAL_DONE there is neither MAC nor encryption to remove.
				return;
			}

			// ! get length information
			short length = (short) (p_baKeepData[SECURE_MESSAGING] & 0xFF);

			// ! length of data without MAC
			short sLenToDecrypt = (short) (length - 8);

			// ! check Max data length
			if (sLenToDecrypt > MAX_DATA_SECURE_CHANNEL) {
				// SECURE_MESSAGING (4) serves as the Lc index, and Lc counts data plus MAC.
				// p_bLogicalChannel doubles as an error flag, set to CHANNEL_ERROR when the data
				// exceeds 248 bytes, Lc is below 8, or encrypted data is not a multiple of 8.
				p_bLogicalChannel = CHANNEL_ERROR;
			} else if (length < 8) {
				p_bLogicalChannel = CHANNEL_ERROR;
			}

			if ((sSecureLevel & 0x2) != 0) {
				// encrypted data must be a multiple of the block size
				if (sLenToDecrypt % 8 != 0) {
					p_bLogicalChannel = CHANNEL_ERROR;
				}
			}

			if (p_bLogicalChannel == CHANNEL_ERROR) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
				throw mCardException;
			}

			// ! if data cyphered
			if (sLenToDecrypt != 0 && (sSecureLevel & 0x2) != 0) {
				// Decrypts in place with oKeyAuthEnc. With SCP 2 the plaintext stays at 5;
				// otherwise it is written from 4, so its first byte replaces Lc and is read below
				// as the data length.
				initcipher(oCipher, Cipher.DECRYPT_MODE, 1, oKeyAuthEnc, zeroIv);
				oCipher.doFinal(p_baKeepData, 5, sLenToDecrypt, p_baKeepData, 2 == getSCP() ? 5 : 4);
				if (2 == getSCP()) {
					// look back for the 0x80 padding byte (at most 7 zeros after it)
					short sEnd = sLenToDecrypt;
					short sCount = 0;
					while (-128 != p_baKeepData[(short) (sEnd + 4)] && sCount != 7) {
						sCount++;
						sEnd--;
					}
					sEnd--;
					p_baKeepData[SECURE_MESSAGING] = (byte) sEnd;
				}

				// ! update CDATALength
				short CDataLength = (short) (p_baKeepData[SECURE_MESSAGING] & 0xFF);
				// ! move the MAC right after the data
				copyAPDUToAPDU((short) (sLenToDecrypt + 5), (short) (CDataLength + 5), (short) (CRYPTOGRAM_LENGTH), p_baKeepData);
				// The MAC now follows the plain data. Lc counts data plus MAC and sLenToDecrypt
				// the data alone, so the MAC check finds the MAC at sLenToDecrypt + 5.
				p_baKeepData[SECURE_MESSAGING] = (byte) (CDataLength + CRYPTOGRAM_LENGTH);
				sLenToDecrypt = CDataLength;
			}

			if (getSCP() == 2) {
				short sOff = (short) (sLenToDecrypt + 5);
				// Verifies the MAC over header and data with oMac_scp2, then re-initialises that
				// cipher with oKeyMac and feeds it the received MAC; the output of Cipher.update
				// is not kept.
				verifyAndKeepICV(oMac_scp2, p_baKeepData, sOff);

				initcipher(oMac_scp2, Cipher.ENCRYPT_MODE, 2, oKeyMac, zeroIv);

				oMac_scp2.update(p_baKeepData, sOff, MAC_LENGTH);

			} else {

				// ! Verify signature
				verifyAndKeepICV(oMac, p_baKeepData, (short) (sLenToDecrypt + 5));
			}
			// ! clear the secure messaging bit
			p_baKeepData[0] &= ~(SECURE_MESSAGING);
			// Lc now counts only the plain data, without the MAC.
			p_baKeepData[SECURE_MESSAGING] = (byte) sLenToDecrypt;
		} catch (RuntimeException p_oException) {
			// ! reset secure channel in case of bad MAC
			closeSecureChannel((byte) CHANNEL_NB);
			throw p_oException;
		}
	}

	/**
	 * Checks an external authenticate command in apdubuf: header at 0 to 4, host cryptogram at 5
	 * to 12, MAC at 13 to 20. When both verify, it sets sSecureLevel to the requested P1 level
	 * plus EXTERNAL_DONE. apdubuf needs at least 240 bytes, since offsets 0xE0 to 0xEF serve as
	 * work space.
	 */
	public void verifyExternalAuthenticate(byte p_bLogicalChannel, byte[] apdubuf) throws CardException {
		des_8bytekey = 0;
		try {
			isOpen(p_bLogicalChannel, INIT_UPDATE_DONE);
			// ! requested security level
			byte bLevel = apdubuf[2];
			// P1 may only use bits 0x01 and 0x02, but not 0x02 alone, so only 0x00, 0x01 and 0x03
			// pass. P2 must be 0 and Lc must be 16.
			if ((short) (bLevel & VALID_EXTERNAL_AUTH) != 0 || bLevel == 2 || apdubuf[3] != 0) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.SW_INCORRECT_P1P2);
				throw mCardException;
			}
			if (apdubuf[4] != 16) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.SW_WRONG_LENGTH);
				throw mCardException;
			}
			// Clears the low two CLA bits before any MAC is computed over the header.
			apdubuf[0] &= ~3;
			// Builds 16 bytes at 0xE0: the ICV stored for oMac at 0xE0 to 0xE7 and the one stored
			// for oCipher at 0xE8 (232) to 0xEF. Both snapshots must exist from earlier update
			// calls. sign then MACs these 16 bytes with oMac and writes 8 bytes back at 0xE0.
			getICV(oCipher, apdubuf, (short) 232, (short) 8);
			Cipher oMacAuth = oMac;
			getICV(oMacAuth, apdubuf, OFFSET_RANDOM_ICV, (short) 8);
			sign(oMacAuth, apdubuf, OFFSET_RANDOM_ICV, (short) 16, apdubuf, OFFSET_RANDOM_ICV);
			// bSCP becomes 2 just before the test, so oMac_scp2 is the MAC cipher from here on and
			// both SCP 2 branches run.
			bSCP = 2;
			if (2 == getSCP()) {
				oMacAuth = oMac_scp2;
			}
			initcipher(oMacAuth, Cipher.ENCRYPT_MODE, 2, oKeyMac, zeroIv);
			// ! compare the computed cryptogram with the received one
			if (Util.arrayCompare(apdubuf, OFFSET_RANDOM_ICV, apdubuf, (short) 5, (short) 8) != 0) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.SW_CRYPTOGRAM_NOT_VERIFIED);
				throw mCardException;
			}
			// After the value at 0xE0 matches the host cryptogram, the MAC over the first 13 bytes
			// must match bytes 13 to 20. oMac_scp2 is then re-initialised and fed those 13 bytes.
			verifyAndKeepICV(oMacAuth, apdubuf, (short) 13);
			if (2 == getSCP()) {
				initcipher(oMacAuth, Cipher.ENCRYPT_MODE, 2, oKeyMac, zeroIv);
				oMacAuth.update(apdubuf, 0, 13);
			}
			// P1 0x03 gives 0x23; INIT_UPDATE_DONE is dropped from the state.
			sSecureLevel = (short) (bLevel | 0x20);
		} catch (RuntimeException p_oException) {
			closeSecureChannel((byte) CHANNEL_NB);
			throw p_oException;
		}
	}

	/**
	 * Bits 0x01 and 0x02 pass through and EXTERNAL_DONE becomes 0x80, so 0x23 gives 0x83, while
	 * 0x10 alone gives 0.
	 */
	public byte getSecurityLevel() {
		byte bLevel = 0;
		if ((sSecureLevel & 0x2) != 0)
			bLevel |= 0x2;
		if ((sSecureLevel & 0x1) != 0)
			bLevel |= 0x1;
		if ((sSecureLevel & 0x20) != 0)
			bLevel = (byte) (bLevel | 0xFFFFFF80);
		return bLevel;
	}

	public synchronized short encryptData(byte baData[], short sOffset, short sLength) throws CardException, BadPaddingException,
			IllegalBlockSizeException, ShortBufferException {

		// Needs EXTERNAL_DONE, like decryptData, but reports SW_SECURITY_STATUS_NOT_SATISFIED.
		if ((sSecureLevel & 0x20) == 0) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
			throw mCardException;
		}
		Cipher oMac = oDerivation;
		// Cipher.ENCRYPT_MODE (1) also becomes the mode byte of storage_buffer. One doFinal over
		// the whole input chains all blocks CBC-style from the zero IV; sLength must be a multiple
		// of 8, or doFinal throws IllegalBlockSizeException.
		initcipher(oMac, Cipher.ENCRYPT_MODE, Cipher.ENCRYPT_MODE, getSCP() == SCP_VALUE_02 ? oKeyKek : oKEK, zeroIv);
		return (short) oMac.doFinal(baData, sOffset, sLength, baData, sOffset);

	}

	/**
	 * This method tests if the secure channel has been opened by the off-card
	 * verifier with the right security level
	 */
	public synchronized void isOpen(short p_bLogicalChannel, short p_sBitToTest) {

		// The channel must be CHANNEL_NB, and at least one tested bit must be set, so 0x30 passes
		// with either INIT_UPDATE_DONE or EXTERNAL_DONE. rethrow lets the CardException leave
		// without a throws clause.
		try {
			// we verify 2 conditions: the logical channel number and the
			// tested bits of the security level
			if (((p_bLogicalChannel != CHANNEL_NB) || ((sSecureLevel & p_sBitToTest) == 0))) {

				CardException oException = new CardException();

				oException.setErrorCode(oException.SW_CONDITIONS_NOT_SATISFIED);
				throw oException;

			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public void verifyAndKeepICV(Cipher p_oDes, byte[] p_baData, short p_sOffset) throws CardException {
		// The low two CLA bits are cleared only while the MAC over bytes 0 to p_sOffset - 1 is
		// computed. update runs as a STILL_CALL, which clears transformation[0], and the computed
		// ICV stays in storage_buffer after the comparison.
		byte bTemp = p_baData[0];
		p_baData[0] &= ~3;
		update(p_oDes, p_baData, (short) 0, p_sOffset);
		p_baData[0] = bTemp;
		short re = compareToICV(p_baData, p_sOffset, MAC_LENGTH);
		if (re != 0) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
			throw mCardException;
		}
	}

	public Cipher getCipher(Key pKey, int p_sMode) throws CardException {

		// Always the shared oDerivation in decrypt mode with a zero IV; p_sMode becomes the mode
		// byte of its 11-byte buffer.
		initcipher(oDerivation, Cipher.DECRYPT_MODE, p_sMode, pKey, zeroIv);

		return oDerivation;
	}

	public Cipher getCipher_SCP2(Key p_oKEK, byte keyType) throws CardException {
		Cipher deskey_scp2;
		// The shared oCipher in encrypt mode; keyType only becomes the mode byte of
		// storage_buffer.
		initcipher(oCipher, Cipher.ENCRYPT_MODE, keyType, p_oKEK, zeroIv);
		deskey_scp2 = oCipher;
		return deskey_scp2;
	}

	/**
	 * Records the transformation of the given cipher, resets the internal
	 * storage buffer and initialises the cipher with the key.
	 */
	public void initcipher(Cipher p_oDES, int p_sMode, int p_bInitialization, Key key, AlgorithmParameterSpec oData) throws CardException {

		// oDerivation and ALG.cipherDES get codes 5/5 (no padding) and an 11-byte buffer without
		// ICV space, with p_bInitialization as the mode byte.
		if (p_oDES == oDerivation || (p_oDES == ALG.cipherDES)) {
			transformation[1] = 5;
			transformation[0] = 5;
			byte oTab[] = new byte[2];
			System.arraycopy(transformation, 0, oTab, 0, transformation.length);
			getformation.put("oDerivation", oTab);
			storage_buffer = new byte[11];
			initstorage_buffer(key, p_bInitialization);

		} else {
			// defines the algorithm to be used
			if (p_oDES == oCipher) {
				// oCipher gets codes 1/1: no padding, and a 4-byte length from getLength.
				transformation[1] = 1;
				transformation[0] = 1;
				byte oTab[] = new byte[2];
				System.arraycopy(transformation, 0, oTab, 0, transformation.length);
				getformation.put("oCipher", oTab);
				storage_buffer = new byte[19];
				Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, (byte) 0);

				initstorage_buffer(key, p_bInitialization);

			} else if (p_oDES == oMac) {

				// oMac gets codes 3/6: 0x80 padding and 8-byte MACs. Its mode byte is always 2,
				// whatever p_bInitialization is.
				transformation[1] = 6;
				transformation[0] = 3;
				byte oTab[] = new byte[2];
				System.arraycopy(transformation, 0, oTab, 0, transformation.length);
				getformation.put("oMac", oTab);
				storage_buffer = new byte[19];
				Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, (byte) 0);

				initstorage_buffer(key, 2);

			} else if (p_oDES == oMac_scp2) {
				// oMac_scp2 and ALG.MACcalculate get 0x13/20. Any other cipher leaves
				// storage_buffer and transformation unchanged.
				transformation[1] = 20;
				transformation[0] = ALG_DES_CBC_ISO9797_M2_ALGO3;
				byte oTab_scp2[] = new byte[2];
				System.arraycopy(transformation, 0, oTab_scp2, 0, transformation.length);
				getformation.put("oMac_scp2", oTab_scp2);
				storage_buffer = new byte[19];
				initstorage_buffer(key, 2);

			} else if (p_oDES == ALG.MACcalculate) {
				transformation[1] = 20;
				transformation[0] = ALG_DES_CBC_ISO9797_M2_ALGO3;
				byte oTab[] = new byte[2];
				System.arraycopy(transformation, 0, oTab, 0, transformation.length);
				getformation.put("MACcalculate", oTab);
				storage_buffer = new byte[19];
				initstorage_buffer(key, 2);

			}
		}

		// The key is adapted only when the cipher's algorithm name does not start with the key's.
		// A DESede key on the DES cipher oMac_scp2 is adapted, while a DES key on a DESede cipher
		// is used as is. A null key throws NullPointerException here.
		if (!p_oDES.getAlgorithm().startsWith(key.getAlgorithm()))
			key = setcipherKey(p_oDES, key);
		// initialise the cryptographic algorithm
		if (oData == null) {
			// Init failures are dropped without notice.
			try {
				p_oDES.init(p_sMode, key);
			} catch (InvalidKeyException e) {
			}
		} else {

			try {
				p_oDES.init(p_sMode, key, oData);
			} catch (InvalidKeyException e) {
			} catch (InvalidAlgorithmParameterException e) {

			}

		}

	}

	public void initstorage_buffer(Key Key, int p_sMode) {
		storage_buffer[0] = 0;
		storage_buffer[MODE_OFFSET] = (byte) p_sMode;

	}

	public void setICV(byte[] p_sInBuffer, short p_sOffset) {
		Util.arrayCopyNonAtomic(p_sInBuffer, p_sOffset, storage_buffer, (short) (ICV_OFFSET), (short) 8);

	}

	/**
	 * Snapshots the whole buffer. oMac and ALG.MACcalculate share oMacstorage_buffer, so a
	 * snapshot for one replaces the other's, and other ciphers get none.
	 */
	public void setICV(Cipher p_oCipher, byte[] p_sInBuffer, short p_sOffset) {
		Util.arrayCopyNonAtomic(p_sInBuffer, p_sOffset, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);

		if (p_oCipher == oMac) {
			oMacstorage_buffer = new byte[storage_buffer.length];
			System.arraycopy(storage_buffer, 0, oMacstorage_buffer, 0, storage_buffer.length);
		} else if (p_oCipher == oCipher) {
			oCipherstorage_buffer = new byte[storage_buffer.length];
			System.arraycopy(storage_buffer, 0, oCipherstorage_buffer, 0, storage_buffer.length);
		} else if (p_oCipher == ALG.MACcalculate) {
			oMacstorage_buffer = new byte[storage_buffer.length];
			System.arraycopy(storage_buffer, 0, oMacstorage_buffer, 0, storage_buffer.length);

		}
	}

	public void getICV(Cipher p_oCipher, byte[] p_sInBuffer, short p_sOffset, short p_sLength) {

		// For oMac, oCipher and ALG.MACcalculate, the saved buffer and codes replace the current
		// ones first; setICV and initcipher must have run for that cipher, or the null snapshot or
		// map entry throws NullPointerException. Other ciphers read the live buffer.
		if (p_oCipher == oMac) {
			System.arraycopy(oMacstorage_buffer, 0, storage_buffer, 0, oMacstorage_buffer.length);
			byte oTab[] = getformation.get("oMac");
			System.arraycopy(oTab, 0, transformation, 0, oTab.length);
		} else if (p_oCipher == oCipher) {
			System.arraycopy(oCipherstorage_buffer, 0, storage_buffer, 0, oCipherstorage_buffer.length);
			byte oTab[] = getformation.get("oCipher");
			System.arraycopy(oTab, 0, transformation, 0, oTab.length);
		} else if (p_oCipher == ALG.MACcalculate) {
			System.arraycopy(oMacstorage_buffer, 0, storage_buffer, 0, oMacstorage_buffer.length);
			byte oTab[] = getformation.get("MACcalculate");
			System.arraycopy(oTab, 0, transformation, 0, oTab.length);
		}
		Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, p_sInBuffer, p_sOffset, p_sLength);
		// The ICV is zeroed after the copy in every case.
		resetICV();

	}

	public short getLength(Cipher p_oDES) {
		if (p_oDES == oDerivation) {
			byte oTab[] = getformation.get("oDerivation");
			System.arraycopy(oTab, 0, transformation, 0, oTab.length);
		} else if (p_oDES == oCipher) {
			byte oTab[] = getformation.get("oCipher");
			System.arraycopy(oTab, 0, transformation, 0, oTab.length);
		} else if (p_oDES == oMac) {
			byte oTab[] = getformation.get("oMac");
			System.arraycopy(oTab, 0, transformation, 0, oTab.length);
		} else if (p_oDES == oMac_scp2) {
			byte oTab[] = getformation.get("oMac_scp2");
			System.arraycopy(oTab, 0, transformation, 0, oTab.length);
		} else if (p_oDES == ALG.MACcalculate) {
			byte oTab[] = getformation.get("MACcalculate");
			System.arraycopy(oTab, 0, transformation, 0, oTab.length);
		}
		// % binds before >>, so this is 8 >> (transformation[1] % 2): oMac (6) and oMac_scp2 (20)
		// give 8, while oCipher (1) and oDerivation (5) give 4.
		return (short) (DES_BLOCK_SIZE >> (transformation[1]) % 2);

	}

	/**
	 * Creates no ciphers: oMac stays null, and the static ciphers keep whatever an earlier
	 * Session() created.
	 */
	public Session(int value) {
	}

}
