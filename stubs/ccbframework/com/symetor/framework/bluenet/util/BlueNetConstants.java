/*
 * Stand-in for the bank's blue-net SDK (constants): the SDK is not in this build, nor its table of
 * certificate types, so no type is supported and AuthorizationController denies before any dialog.
 */
package com.symetor.framework.bluenet.util;

import java.util.HashMap;

public class BlueNetConstants {

    /** certificate type code -> display name */
    public static final HashMap<String, String> certTypeMap = new HashMap<String, String>();
}
