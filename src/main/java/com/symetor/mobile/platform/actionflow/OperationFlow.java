/*
 * Resolves the comma-separated action class names of one SYS_TXATTR row into two maps, one for
 * before-actions and one for after-actions, each from simple name to Class in the actionflow
 * package. Both maps are built once in the constructor and handed out as they are.
 */
package com.symetor.mobile.platform.actionflow;

import android.text.TextUtils;

import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.utils.MbsLogManager;

import java.util.HashMap;

/**
 * 交易行为流程：交易属性表中配置的前处理、后处理类名（逗号分隔）对应本包中的类
 */
public class OperationFlow {

    private final HashMap<String, Class> mActionBefore_Map;
    private final HashMap<String, Class> mActionAfter_Map;

    public OperationFlow(SYS_TXATTR txattr) {
        mActionBefore_Map = toMap(txattr.getActionBefore());
        mActionAfter_Map = toMap(txattr.getActionAfter());
    }

    public HashMap<String, Class> getActionBefore_Map() {
        return mActionBefore_Map;
    }

    public HashMap<String, Class> getActionAfter_Map() {
        return mActionAfter_Map;
    }

    /**
     * 未知的类名只记日志，不加入
     */
    private static HashMap<String, Class> toMap(String actions) {
        // A null or empty list yields an empty map rather than null.
        HashMap<String, Class> map = new HashMap<String, Class>();
        if (TextUtils.isEmpty(actions)) {
            return map;
        }
        for (String name : actions.split(",")) {
            // Trimming lets a list like "CallFilterFlow, CallISO_GBK" resolve; blank pieces from
            // doubled commas are skipped.
            name = name.trim();
            if (name.length() == 0) {
                continue;
            }
            try {
                // The name is prefixed with this class's package, so "CallFilterFlow" loads
                // com.symetor.mobile.platform.actionflow.CallFilterFlow; a repeated name keeps a
                // single entry.
                map.put(name, Class.forName(OperationFlow.class.getPackage().getName() + "." + name));
            } catch (ClassNotFoundException e) {
                MbsLogManager.logD("#OperationFlow# unknown action " + name);
            }
        }
        return map;
    }
}
