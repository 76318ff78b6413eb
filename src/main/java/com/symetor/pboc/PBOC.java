/*
 * Card-facing contract of the terminal kernel. It covers initialisation and shutdown, raw commands
 * through RunScript, card data getters, the start and finish of an online transaction, and
 * electronic cash reads and top-ups.
 */
package com.symetor.pboc;

import android.content.Context;

import com.symetor.bean.CardInfo;

import java.io.IOException;

/**
 * 终端内核对卡片的操作接口：各处理步骤经 RunScript 向卡片发送指令
 */
public interface PBOC {

	/**
	 * 内核事件的监听者
	 */
	interface PBOC_Listener {
	}

	void registerListener(PBOC_Listener listener);

	Context getContext();

	boolean initiateCustomerTerminal(PbocImpl evoHandle);

	boolean shutdown();

	/**
	 * 向卡片发送一条指令（十六进制），返回响应数据及状态字
	 */
	String RunScript(String command) throws IOException;

	boolean customerTerminalInitProcedure() throws IOException;

	String getValidDate();

	String getAccountNo();

	int getAccountType();

	String getPersonID();

	String getFiveFive();

	String getTwoTrack();

	String getTwoTwo();

	String getAccountSeqNo();

	String getCurFlag();

	CardInfo getCardInfo();

	/**
	 * Starts an online transaction for the authorised amount and terminal transaction qualifiers,
	 * returning an int status.
	 */
	int onLineTransactionLanchProcedure(String amountAuthorisedNumeric, String terminalTransactionQualifier);

	/**
	 * Finishes the online transaction with the issuer response code and any issuer script to run
	 * on the card.
	 */
	int onLineTransactionTerminateProcedure(int responseCode, String bankScript) throws IOException;

	String getEletCach();

	String readCardForEwalletBalance();

	String writeCardForEwalletRecharge(String amount);
}
