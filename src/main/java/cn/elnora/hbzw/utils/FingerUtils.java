/*
 * Fingerprint checking in three steps called in order: supportFingerprint checks the device and
 * tells the user why it cannot be used, initKey creates an AES key in AndroidKeyStore that needs
 * user authentication, and initCipher builds a Cipher from that key and shows
 * FingerprintDialogFragment on the current activity. The static keyStore links the last two steps:
 * initKey sets it, and initCipher refuses to run while it is null. Failures are shown to the user
 * as toasts rather than thrown.
 */
package cn.elnora.hbzw.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.app.FragmentActivity;

import cn.elnora.hbzw.app.AppManager;
import cn.elnora.hbzw.fragment.FingerprintDialogFragment;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 指纹验证：supportFingerprint 检查设备，initKey 在 AndroidKeyStore 中生成需要指纹解锁的密钥，
 * initCipher 用它初始化 Cipher 并在当前界面弹出 FingerprintDialogFragment
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerUtils {

    /**
     * Alias of the key in AndroidKeyStore; initKey and initCipher must use the same alias.
     */
    private static final String KEY_NAME = "hbzw_fingerprint";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Null until initKey succeeds, and reset to null when it fails, so initCipher can tell that no
     * key is ready.
     */
    private static KeyStore keyStore;

    private FingerUtils() {
    }

    /**
     * 设备能用指纹验证时返回true，否则提示原因并返回false
     */
    public static boolean supportFingerprint() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ToastUtils.ToastShort("您的系统版本过低，不支持指纹功能");
            return false;
        }
        Context context = UtilsManager.getContext();
        // getSystemService(Class) is only available from API 23, which the version check above
        // guarantees.
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            ToastUtils.ToastShort("您的手机不支持指纹功能");
            return false;
        }
        // A key that needs user authentication can only be created when a secure lock screen is
        // set, so this is checked before enrolled fingerprints.
        if (!keyguardManager.isKeyguardSecure()) {
            ToastUtils.ToastShort("您还未设置锁屏，请先设置锁屏并添加一个指纹");
            return false;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            ToastUtils.ToastShort("您至少需要在系统设置中添加一个指纹");
            return false;
        }
        return true;
    }

    /**
     * 生成（覆盖）指纹密钥
     */
    public static void initKey() {
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // AndroidKeyStore must be loaded, with a null parameter, before its entries can be
            // used.
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            // Generating under an existing alias replaces the older key, so each call starts with
            // a fresh key.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
            // A failed setup leaves no key store, so a later initCipher shows the failure toast
            // instead of using a stale key.
            keyStore = null;
        }
    }

    /**
     * 用指纹密钥初始化 Cipher，在当前界面弹出指纹验证弹窗，验证通过后回调 listener
     */
    public static void initCipher(FingerprintDialogFragment.AuthSuccessListener listener) {
        // The dialog is a support fragment, so it needs a FragmentActivity to reach the support
        // fragment manager.
        Activity activity = AppManager.getInstance().currentActivity();
        if (keyStore == null || !(activity instanceof FragmentActivity)) {
            ToastUtils.ToastShort("指纹功能初始化失败");
            return;
        }
        try {
            // AndroidKeyStore keys take no password, hence null.
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            // The transformation must match the block mode and padding the key was created with,
            // or init fails.
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Fails with a GeneralSecurityException subtype when the key was invalidated, for
            // example after a new fingerprint was enrolled; the catch below turns that into a
            // toast.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            FingerprintDialogFragment fragment = new FingerprintDialogFragment();
            fragment.setCipher(cipher);
            fragment.setAuthSuccessListener(listener);
            // The tag "fingerprint" identifies the dialog in the fragment manager.
            fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "fingerprint");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            ToastUtils.ToastShort("指纹功能初始化失败");
        }
    }
}
