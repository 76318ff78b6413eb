/*
 * Blocking device contract: initialize, disconnect, check the connection, send an APDU as a string
 * or as bytes and get the response as a string, and read the ATR and SEID.
 */
package com.symetor.bean;

import java.io.IOException;

public interface IDevice {

	public boolean initDevice() throws IOException;
	public void disconnect() throws IOException;
	public boolean isConnected();
	public String sendApdu(String apduSendString) throws IOException;
	public String sendApdu(byte[] apduSendByte) throws IOException;
	public String GetATR() ;
	public String GetSEID() ;

}
