/*
 * Stand-in for the bank's app framework (base fragment): the framework is not in this build. A plain
 * android.app.Fragment.
 */
package com.symetor.framework.app;

import android.app.Fragment;

public class CcbFragment extends Fragment {
}
