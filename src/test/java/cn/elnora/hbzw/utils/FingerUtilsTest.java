/*
 * First steps FingerUtils.supportFingerprint through the shadow's three device conditions, showing
 * it turns true only once hardware, a secure lock screen and an enrolled fingerprint are all
 * present. Then it shows FingerprintDialogFragment with a listener and drives the shadow
 * FingerprintManager to fail and then succeed. The main looper is idled after each step so the
 * dialog's posted work runs before the assertions.
 */
package cn.elnora.hbzw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.fragment.FingerprintDialogFragment;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Fingerprint: the device check, and the dialog reporting a recognised finger to the caller's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CtyApplication.class)
public class FingerUtilsTest {

    @Test
    public void aRecognisedFingerReachesTheListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        // By default the shadow reports no fingerprint hardware.
        assertFalse(FingerUtils.supportFingerprint());
        fingerprints.setIsHardwareDetected(true);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // Hardware plus a secure keyguard is still not enough while no fingerprint is enrolled.
        assertFalse(FingerUtils.supportFingerprint());
        fingerprints.setDefaultFingerprints(1);
        assertTrue(FingerUtils.supportFingerprint());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        // FingerUtils.initCipher shows the dialog with a cipher under the AndroidKeyStore key; the JVM has no
        // AndroidKeyStore, so the test gives it a cipher of its own
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
        FingerprintDialogFragment dialog = new FingerprintDialogFragment();
        dialog.setCipher(cipher);
        dialog.setAuthSuccessListener(new FingerprintDialogFragment.OnFingerprintSuccessListener() {
            @Override
            public void onSuccess() {
                calls.add("success");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "fingerprint");
        // Idling lets the show transaction commit; only then does the dialog reach the resumed
        // state checked next.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isResumed());
        fingerprints.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed attempt keeps the dialog open and changes its tip text, and the listener is not
        // called.
        assertEquals("指纹验证失败，请再试一次", ((TextView) dialog.getView().findViewById(R.id.tv_fingerprint_tips)).getText().toString());
        assertTrue(calls.isEmpty());
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one success reaches the listener.
        assertEquals(1, calls.size());
        // After success the dialog removes itself, so its tag no longer finds a fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fingerprint"));
    }
}
