/*
 * Stand-in for the terminal library's common.ResultCode (an obfuscated outside package, not served): the
 * codes the PBOC kernel passes between its steps. The library repeats it as c.ResultCode, emv.ResultCode
 * and util.ResultCode: those extend this one. Codes the kernel compares with each other share a value
 * (ONLINE and ONLINE_RESPONSE, ISSUER_AUTH and ISSUER_AUTH_REQUIRED, TRANSACTION_END and END_TRANSACTION,
 * the first GENERATE AC and FIRST_GEN_AC, the second one and ARQC, which asks it after an ARQC went online).
 */
package common;

public class ResultCode {
	public static final int SUCCESS = 0;
	public static final int FAIL = -1;

	/** card kinds, as CardInfo counts them: credit 0, debit 1, e-cash 6 */
	public static final int DEFAULT_CARD_TYPE = 0;
	public static final int CARD_TYPE_1 = 1;
	public static final int CARD_TYPE_2 = 0;
	public static final int CARD_TYPE_6 = 6;

	/** establishChannelForAID: run the terminal's initiation after the select */
	public static final Integer FORMAT_INIT = 1;

	/** applications whose AID holds this RID are candidates (UnionPay) */
	public static final String SUPPORTED_AID = "A000000333";

	public static final int GENERATE_AC_FIRST = 1;
	public static final int FIRST_GEN_AC = GENERATE_AC_FIRST;
	public static final int GENERATE_AC_SECOND = 2;
	public static final int ARQC = GENERATE_AC_SECOND;

	/** results of the online steps */
	public static final int GO_ONLINE = 1;
	public static final int CRYPTOGRAM_ACCEPTED = 2;
	public static final int END_TRANSACTION = 3;
	public static final Integer TRANSACTION_END = END_TRANSACTION;
	public static final int ISSUER_AUTH = 4;
	public static final Integer ISSUER_AUTH_REQUIRED = ISSUER_AUTH;
	public static final int APPROVE = 5;
	public static final int DECLINE = 6;
	public static final Integer ONLINE_RESPONSE = 7;
	public static final Integer ONLINE = ONLINE_RESPONSE;
	public static final int NO_RESPONSE = 8;
}
