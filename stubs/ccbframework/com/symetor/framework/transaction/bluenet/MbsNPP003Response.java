/*
 * Stand-in for the bank's blue-net SDK (footprint record response): the SDK is not in this build.
 */
package com.symetor.framework.transaction.bluenet;

import com.symetor.framework.transaction.MbsTransactionResponse;

public class MbsNPP003Response extends MbsTransactionResponse {
}
