package com.symetor.identityverify.controller;

import android.app.Application;

import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.app.CcbApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * Face verification stays closed: no key passes the authorization check, so getInstance answers null.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityVerifyControllerTest {

    @Test
    public void unauthorizedGetInstanceAnswersNull() {
        Application application = RuntimeEnvironment.getApplication();
        assertNull(IdentityVerifyController.getInstance(application, "some-key"));
        // initApplication and the key are applied before the check.
        assertSame(application, CcbApplication.getInstance());
        assertEquals("some-key", EbsSafeManager.getEsafeKey());
    }
}
