/*
 * Checks text lookup from the tip database. One error row and one tip row are written straight
 * into their tables, then CcbDbTextUtils reads them back by page id and code. The error text's
 * $@amt$@ placeholder is filled from the parameter map, and an unknown code returns the given
 * default.
 */
package com.symetor.framework.util;

import static org.junit.Assert.assertEquals;

import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.global.CcbTipGlobal;
import com.symetor.framework.tip.model.ErrorCodeModel;
import com.symetor.framework.tip.model.TipModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * Error and tip texts come from the text tables by page and code, with $@key$@ parameters filled in; a
 * code the table does not have falls back to the caller's text.
 */
@RunWith(RobolectricTestRunner.class)
public class CcbDbTextUtilsTest {

    @Test
    public void readsTextsFromTheirTables() throws Exception {
        // CcbApplication must point at the test's application before the tip manager opens its
        // database.
        CcbApplication.setInstance(RuntimeEnvironment.getApplication());
        // Clearing the private static instance makes getInstance build a fresh manager over this
        // application rather than reuse one left by an earlier test.
        Field instance = CcbTipManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        // The rows are built from JSON in the shape the models parse, and their convert methods
        // give the column values to insert.
        CcbTipManager.getInstance().getDatabase().insert(CcbTipGlobal.ERROR_CODE_TABLE, null,
                new ErrorCodeModel(new JSONObject("{\"PAGE_ID\":\"070130020001\",\"ERRCODE\":\"E1001\","
                        + "\"ERRMSG\":\"单笔限额$@amt$@元\",\"STATUS\":\"1\"}")).getConvertValues());
        CcbTipManager.getInstance().getDatabase().insert(CcbTipGlobal.TIP_TABLE, null,
                new TipModel(new JSONObject("{\"PAGE_ID\":\"070130020001\",\"TIPS_ID\":\"T01\","
                        + "\"TIPMSG\":\"请核对收款人\"}")).getConvertVaules());

        // amt maps to 5000, so 单笔限额$@amt$@元 becomes 单笔限额5000元.
        assertEquals("单笔限额5000元", CcbDbTextUtils.getErrorText("070130020001", "E1001", "默认",
                Collections.singletonMap("amt", "5000")));
        // E9999 has no row for this page, so the default 默认 comes back.
        assertEquals("默认", CcbDbTextUtils.getErrorText("070130020001", "E9999", "默认"));
        assertEquals("请核对收款人", CcbDbTextUtils.getTipsMsg("070130020001", "T01", null));
    }
}
