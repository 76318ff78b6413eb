/*
 * Picks the address for key requests: the hce.server system property wins when set, otherwise the
 * mutable static ISPRODUCTION flag chooses between the two fixed servlet addresses.
 */
package com.symetor.hce.PBOCHCE.constants;

public class HttpConstants {

    public static final String UPDATE_KEY_TEST = "http://203.0.113.116:5100/NBANK/bankHceServlet";
    
    public static final String UPDATE_KEY_NEW = "https://ea.bank.example/NBANK/BankCommonProxy";
    
	// 业务地址
    public static final String UPDATE_KEY = "https://ea.bank.example/NBANK/bankHceServlet";

	/**
	 * Shared across the process; stays true until setISPRODUCTION changes it.
	 */
	private static boolean ISPRODUCTION = true;

	/**
	 * 获取密钥的接口地址
	 */
	public static String getUpdateKeyAdr() {
		// 系统属性 hce.server 设置时（测试中指向本机的服务端替身）用它代替固定地址
		String server = System.getProperty("hce.server");
		if (server != null) {
			return server;
		}
		if (ISPRODUCTION) {
			return UPDATE_KEY;
		} else {
			return UPDATE_KEY_TEST;
		}
	}
	
	
	public static boolean isISPRODUCTION() {
		return ISPRODUCTION;
	}

	public static void setISPRODUCTION(boolean iSPRODUCTION) {
		ISPRODUCTION = iSPRODUCTION;
	}
}
