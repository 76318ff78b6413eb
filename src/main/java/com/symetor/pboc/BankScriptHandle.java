/*
 * Runs issuer script commands on the card and records their outcome. performBankScriptHandle calls
 * runScript, which has parseBankScript split the hex TLV string; parseBankScript stores every tag
 * in the shared Tag_Set and collects tag 86 values in order. runScript then sends each command
 * through pboc.RunScript and leaves dealResult and commandSeq set. getRetData reads these to build
 * the status string, which it stores as DF31 and which is also stored as script. currentScriptType
 * must be set before a run, because it picks the TVR bit on failure.
 */
package com.symetor.pboc;

import logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发卡行脚本处理
 *
 */
public class BankScriptHandle {
	PBOC pboc=null;
	public String currentScriptType=""; //当前执行脚本指令的脚本类型，71脚本或72脚本
	int dealResult=0; //脚本处理结果 0:未处理 1:失败 2:成功
	int commandSeq=0; //从0开始 最大为 0xE = 14 ， 脚本指令序号
	String scriptIdentify=""; //9F18
	
	protected Map<String,TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

	public BankScriptHandle(PBOC pboc,Map<String,TagLengthValue> tagSet){
		this.pboc=pboc;
		this.Tag_Set=tagSet;
	}
	
	private String getRetData(){
		String retStr="";
		switch( dealResult ){
		case 0: retStr = retStr + "0";break;
		case 1: retStr = retStr + "1";break;
		case 2: retStr = retStr + "2";break;
		}
		// On failure the second digit is the 1-based command number in hex, capped at F; otherwise
		// it is 0. Failing the third command gives 13 followed by the 9F18 value.
		if(dealResult==1){
			if(commandSeq <=14 && commandSeq>0){
				// 序号占一个十六进制位
				retStr += Integer.toHexString(commandSeq).toUpperCase();
			}
			else if( Integer.valueOf(commandSeq) >=15 ){
				retStr += "F";
			}
		}else{
			retStr += "0";
		}
		retStr+=CommonHandle.getTagValue("9F18", Tag_Set);
		Tag_Set.put("DF31", new TagLengthValue("05",retStr,"n5"));
		return retStr;
	}
	
	//返回脚本指令集合
	private ArrayList<String> parseBankScript(String bankScript) {
		ArrayList<String> scriptList = new ArrayList<String>();
		bankScript.substring(0,2);
		if(!bankScript.equals("")) {
			int i = 0; 
			while( i < bankScript.length() ){
				String curretTag = bankScript.substring( i , i + 2 );
				// If the low five bits of the first tag byte are all 1, the tag takes two bytes,
				// so the length byte starts four digits in.
				if( CommonHandle.getBinaryStringFromHex( curretTag ).subSequence( 3, 8 ).equals( "11111" ) ){
					curretTag = bankScript.substring( i + 0 , i + 4 );
					String tagLenHex = bankScript.substring( i + 4, i + 6 );
					if( CommonHandle.getDesignateCharactor( tagLenHex , 1, 8 ) == 1 ){
						String tagAddrLenAppt = CommonHandle.getBinaryStringFromHex( tagLenHex );
						// With a result of 1, the low seven bits count the length bytes that
						// follow: 81 then 90 gives one length byte and 0x90 = 144 bytes, or 288
						// digits of value.
						int tagAddrLen = Integer.valueOf( tagAddrLenAppt.substring( 1, 8 ) , 2 );
						String tagAddrLenHex = bankScript.substring( i + 6 , i + 6 + tagAddrLen * 2 );
						int tagLen = Integer.valueOf( tagAddrLenHex , 16 );
						String tagValue = bankScript.substring( i + 6 + tagAddrLen * 2 , i + 6 + tagAddrLen * 2 + tagLen * 2 );
						this.Tag_Set.put( curretTag , new TagLengthValue( tagAddrLenHex , tagValue , "" ) );
						Logger.info( "bankscriptshandle,parseBankScript,tag=["+curretTag+"],value=["+tagValue+"]" );
						if(curretTag.equals( "86" )){ //处理脚本指令
							scriptList.add( tagValue );
						}
						// The scan is flat: i jumps past each whole value, so only tag 86 entries
						// at the top level of bankScript are collected. The map keeps only the
						// last value of a repeated tag.
						i = ( i + 6 + tagAddrLen * 2 + tagLen * 2 );
					} else if( CommonHandle.getDesignateCharactor( tagLenHex , 1, 8 ) == 0 ){
						int tagLen = Integer.valueOf( tagLenHex , 16 );
						String tagValue = bankScript.substring( i + 6 , i + 6 + tagLen * 2 );
						this.Tag_Set.put( curretTag , new TagLengthValue( tagLenHex , tagValue , "" ) );
						Logger.info( "bankscriptshandle,parseBankScript,tag=["+curretTag+"],value=["+tagValue+"]" );
						if(curretTag.equals( "86" )){ //处理脚本指令
							scriptList.add( tagValue );
						}
						i = ( i + 6 + tagLen * 2 );
					} else {
						// When the helper returns neither 0 nor 1, only the tag is skipped, and
						// its length byte is parsed next as a tag.
						i = ( i + 4 );
					}
				} else {
					curretTag = bankScript.substring( i , i + 2 );
					String tagLenHex = bankScript.substring( i + 2, i + 4 );
					if( CommonHandle.getDesignateCharactor( tagLenHex , 1, 8 ) == 1 ){
						String tagAddrLenAppt = CommonHandle.getBinaryStringFromHex(tagLenHex);
						int tagAddrLen = Integer.valueOf(tagAddrLenAppt.substring(1, 8),2);
						String tagAddrLenHex = bankScript.substring(i + 4, i + 4 + tagAddrLen*2);
						int tagLen = Integer.valueOf( tagAddrLenHex , 16);
						String tagValue = bankScript.substring( i + 4 + tagAddrLen*2 ,i + 4 + tagAddrLen*2 + tagLen*2 );
						this.Tag_Set.put( curretTag , new TagLengthValue( tagAddrLenHex , tagValue , "" ) );
						Logger.info("bankscriptshandle,parseBankScript,tag=["+curretTag+"],value=["+tagValue+"]");
						if(curretTag.equals( "86" )){ //处理脚本指令
							scriptList.add( tagValue );
						}
						i = (i + 4 + tagAddrLen * 2 + tagLen * 2);
					} else if( CommonHandle.getDesignateCharactor( tagLenHex , 1, 8 ) == 0 ) {
						int tagLen = Integer.valueOf( tagLenHex , 16);
						String tagValue = bankScript.substring( i + 4 , i + 4 + tagLen*2);
						Tag_Set.put(curretTag, new TagLengthValue(tagLenHex,tagValue,""));
						Logger.info("bankscriptshandle,parseBankScript,tag=["+curretTag+"],value=["+tagValue+"]");
						if(curretTag.equals( "86" )){ //处理脚本指令
							scriptList.add( tagValue );
						}
						i = (i + 4 + tagLen * 2);
					} else {
						i = (i + 2);
					}
				}
			} 
		} else {
			return scriptList;
		}
		return scriptList;
	}
	
	private String runScript(String bankScript) throws IOException{
		String returnedHexValue="";
		ArrayList<String> scriptList=new ArrayList<String>();
		int i=0;
		//记录发卡行脚本中有多少条8阶指令，如果脚本处理中，只成功了部分8阶指令的执行，则脚本结果状态置为0x01；
		// 如果一条都没有成功，则脚本结果状态置为0x00。
		scriptList=parseBankScript( bankScript );
		// With no 86 commands the loop is skipped, and dealResult keeps its previous value.
		while(i<scriptList.size()){
			// Set before sending, so a failure leaves the 1-based number of the failing command.
			commandSeq=i+1;
			try {
				returnedHexValue = pboc.RunScript(scriptList.get(i));
				// Only the first status byte is checked. 90, 62 and 63 count as success; anything
				// else updates the TVR, marks failure and stops the remaining commands.
				String SW=returnedHexValue.substring(returnedHexValue.length()-4, returnedHexValue.length()-2);
				if (!( SW.equals("90")||SW.equals("62")||SW.equals("63"))){
					//脚本不成功
					if(this.currentScriptType.equals( "71" ) ){
						UpdateOperateResult.updateTVR( this.Tag_Set, 5, 6 );
					}else if(this.currentScriptType.equals( "72" ) ){
						UpdateOperateResult.updateTVR( this.Tag_Set, 5, 5 );
					}
					dealResult = 1;
					return "1001";
				}
				dealResult = 2;
			}catch(Exception e){
				if(this.currentScriptType.equals( "71" ) ){
					UpdateOperateResult.updateTVR( this.Tag_Set, 5, 6 );
				} else if(this.currentScriptType.equals( "72" ) ){
					UpdateOperateResult.updateTVR( this.Tag_Set, 5, 5 );
				}
				// An exception on the first command leaves status 0 and one on a later command
				// leaves status 1; the exception is then rethrown.
				if( i == 0 ) {
					dealResult = 0 ;
				} else {
					dealResult = 1 ;
				}
				throw e;
			}
			i++;
		}
		return "0000";
	}
	
	public String performBankScriptHandle(String bankScript) throws IOException{
		try{
			// The returned code is ignored; the outcome is read back from dealResult and
			// commandSeq.
			runScript( bankScript );
		}catch(Exception e){
			// On an exception the status is still stored, but the TSI update is skipped and the
			// exception propagates.
			String scriptStatus = getRetData();
			Logger.info("BankScriptHandle,performBankScriptHandle,retData="+scriptStatus);
			Tag_Set.put("script", new TagLengthValue("05", scriptStatus, "b"));
			throw e;
		}
		// Reached after all commands succeed and also after a rejected status word, since
		// runScript returns then rather than throwing.
		UpdateOperateResult.updateTSI( Tag_Set, 1, 3 );
		String scriptStatus = getRetData();
		Logger.info("BankScriptHandle,performBankScriptHandle,retData="+scriptStatus);
		Tag_Set.put("script", new TagLengthValue("05", scriptStatus, "b"));
		return scriptStatus;
	}
}
