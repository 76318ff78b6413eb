/*
 * Performs offline data authentication by RSA-recovering signed data from the shared tag map and
 * checking the result. performAuthentication picks the signed data and the recovering key by type,
 * and requires their hex lengths to match. It then calls Recover and runs the format, hash, PAN,
 * expiry and algorithm checks in that order; the first failure calls updateAuthentication with
 * checkType and returns false. On success it writes results back into Tag_Set, so the order of
 * calls matters: type 0 stores IssuedBankPubKeyMod, which types 1 and 3 read, and type 1 stores
 * ICcardPubKeyMod, which types 2 and 4 read. The key fields are instance state and keep their
 * values between calls.
 */
package com.symetor.pboc;

import logging.Logger;

import keystore.CaPublicKeyStore;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 脱机数据认证：包括卡片中心证书认证、DDA认证和CDA认证
 *
 */
public class Authentication {
	/**
	 * Consulted only by type 0, which looks up the key by the hex index in tag 8F and reads its
	 * exponent from DF04 and its modulus from DF02.
	 */
	private CaPublicKeyStore caKeyStore = new CaPublicKeyStore(); //ca公钥
	private Map<String,String> Cda_TagLen = new HashMap<String,String>(); //参与CDA运算的数据对象的长度
	private Map<String,String> Cda_TagValue = new HashMap<String,String>(); //参与CDA运算的数据对象的值
	/**
	 * Shared by reference with the caller, so the moduli and the 9F4C and 9F26 values stored here
	 * after a successful check are visible outside this class.
	 */
	protected Map<String,TagLengthValue> Tag_Set = null; //当前交易的所有TLV的Map
	protected PBOC pboc = null; //用于向卡片发送指令的PBOC实例
	
	/**
	 * Remainder and exponent of the key being certified. They are set only for types 0 and 1 and
	 * read only by the hash check of those types, and they keep their last values across calls.
	 */
	protected String pubKeyRemainder="";
	protected String pubKeyExponent="";
	/**
	 * Key that recovers coveryData: the CA key for type 0, the recovered issuer key for types 1
	 * and 3, and the recovered IC card key for types 2 and 4.
	 */
	protected String priorityPubKeyMod="";
	protected String priorityPubKeyExponent="";
	protected String recoveryData="";
	protected String toBeHashData="";
	protected String HashedData="";
	/**
	 * Signed data for the current type; its hex length must equal that of priorityPubKeyMod before
	 * recovery is tried.
	 */
	protected String coveryData="";
	protected String extraDataForHash="";

	public Authentication(PBOC pboc,Map<String,TagLengthValue> tagSet){
		this.pboc = pboc;
		this.Tag_Set = tagSet;
	}

	/**
	 * Recover公钥、DDA、CDA等等所有运算
	 * @param data
	 * @param exponentHex
	 * @param modulusHex
	 * @return
	 */
	public String Recover(String data,String exponentHex,String modulusHex){
		// Computes data^exponentHex mod modulusHex, the RSA recovery step. exponentHex, data and
		// modulus are all parsed as hex. Any parse or arithmetic error returns
		// "Recover error.", which then fails the "6A" header check.
		try{
			Locale locale = Locale.ENGLISH;
			BigInteger exponent = new BigInteger(exponentHex,16);
			BigInteger modulus = new BigInteger(modulusHex,16);
			BigInteger base = new BigInteger(data,16);
			// toString(16) omits leading zeros, so the fixed offsets used by the checks assume the
			// first recovered byte is nonzero, as the expected 6A is.
			String sresult=base.modPow(exponent,modulus).toString(16);
			return sresult.toUpperCase(locale);
		}catch(Exception ex){
			return "Recover error.";
		}
	}

	/**
	 * 验证证书有效期
	 * @param recoverdata 电子签名恢复数据
	 * @param type 认证类型
	 * @return 认证结果，true:通过,false:未通过
	 */
	private boolean checkCertExpiredDate( String recoverdata ,Integer type ) {
		String expireddate="";
		switch(type){
		case 0: //卡片中心证书验证
			// Type 0 keeps the expiry as four hex digits MMYY at offsets 12 to 16, and type 1
			// keeps it at 24 to 28. Other types skip the date check.
			expireddate=recoverdata.substring(12,16); 
			break;
		case 1: //发卡行公钥证书验证
			expireddate=recoverdata.substring(24,28); 
			break;
		default: 
			return true;
		}
		Calendar calendar = Calendar.getInstance();
		// The year is read as 20YY, and Calendar.MONTH is zero-based, hence the +1. For 1225 the
		// certificate still passes in December 2025, when the years and months are equal, and
		// fails from January 2026, when the year is later.
		if (calendar.get(Calendar.YEAR) >Integer.valueOf("20"+expireddate.substring(2,4))  ) {
			return false;
		} else {
			if ((calendar.get(Calendar.YEAR) ==Integer.valueOf("20"+expireddate.substring(2,4)))
					&& (calendar.get(Calendar.MONTH) + 1 >Integer.valueOf(expireddate.substring(0,2) )) ) {
				return false;
			} 
		}
		return true;
	}

	/**
	 * 验证卡号
	 * @param recoverdata 电子签名恢复数据
	 * @param type 认证类型
	 * @return 认证结果，true:通过,false:未通过
	 */
	private boolean checkPAN(String recoverdata,Integer type){
		try{
			String panInTag=CommonHandle.getTagValue( "5A",  Tag_Set );
			// Any exception, such as a tag 5A value shorter than eight digits, is logged and fails
			// the check.
			String real_panInTag=panInTag.substring( 0 , 8 );		
			String panInPubKeyCert="";
			switch(type){
			case 0://卡片中心证书验证
				panInPubKeyCert=recoverdata.substring(4,12);
				// The unpadded number only has to occur somewhere in the first eight digits of 5A:
				// 622848FF becomes 622848, which is found in 62284800.
				if( real_panInTag.indexOf( deletePadF(panInPubKeyCert) )==-1 ){
					return false;
				}
				break;
			case 1://发卡行公钥证书验证
				panInPubKeyCert=recoverdata.substring(4,24);
				// Type 1 takes the twenty digits at offsets 4 to 24 and needs them to equal the
				// whole tag 5A value once padding is removed from both.
				if(!CommonHandle.deletePADF(panInTag).equals(CommonHandle.deletePADF(panInPubKeyCert))){
					return false;
				}
				break;
			default:return true;
			}
		}catch(Exception e){ 
            Logger.info("主账户检查异常"); 
            e.printStackTrace(); 
            return false;
        }
		return true;
	}

	/**
	 * 验证公钥算法标识，是否都为01
	 * @param recoverdata  电子签名恢复数据
	 * @param type 认证类型
	 * @return 认证结果，true:通过,false:未通过
	 */
	private boolean checkPubKeyAlgorithm(String recoverdata,Integer type){
		String pubKeyAlgoIndentify="";
		// Type 0 reads the identifier at offsets 24 to 26 and type 1 at 36 to 38; other types
		// always pass.
		switch(type){
		case 0:
			pubKeyAlgoIndentify=recoverdata.substring(24,26);
			break;
		case 1:
			pubKeyAlgoIndentify=recoverdata.substring(36,38);
			break;
		default: 
			return true;
		}
		return pubKeyAlgoIndentify.equals("01");
	}

	/**
	 * 验证电子签名格式
	 * @param recoverdata 电子签名恢复数据
	 * @param type 认证类型
	 * @return 认证结果，true:通过,false:未通过
	 */
	private boolean checkRecoveryCertFormat(String recoverdata,Integer type){
		// Each case needs the recovered data to start with 6A and end with BC. The second byte
		// must be 02 for type 0, 04 for type 1, 03 for type 3 and 05 for types 2 and 4, and other
		// types pass unchecked. The Recover error string fails here.
		switch(type){
		case 0: 
			if( recoverdata.endsWith( "BC" ) && recoverdata.startsWith( "6A" ) && recoverdata.substring(2,4).equals("02") ){
				return true; 
			}
			break;
		case 1: 
			if( recoverdata.endsWith( "BC" ) && recoverdata.startsWith( "6A" ) && recoverdata.substring(2,4).equals("04") ){ 
				return true;
			}
			break;
		case 2: 
			if( recoverdata.endsWith( "BC" ) && recoverdata.startsWith( "6A" ) && recoverdata.substring(2,4).equals("05") ){ 
				return true;
			}
			break;
		case 3: 
			if( recoverdata.endsWith( "BC" ) && recoverdata.startsWith( "6A" ) && recoverdata.substring(2,4).equals("03") ){ 
				return true;
			}
			break;
		case 4: 
			if( recoverdata.endsWith( "BC" ) && recoverdata.startsWith( "6A" ) && recoverdata.substring(2,4).equals("05") ){ 
				// Type 4 also reads a length in bytes at offsets 8 to 10 and compares the byte
				// right after that field with tag 9F27; for 08 it skips 16 digits and compares
				// offsets 26 to 28.
				int idnLen = Integer.parseInt(recoverdata.substring(8, 10), 16) * 2;
				if(recoverdata.substring(10 + idnLen, 12 + idnLen).equals(CommonHandle.getTagValue( "9F27",  Tag_Set ))){
					return true;
				}
			}
			break;
		default:
			return true;
		}
		return false; 
	}

	/**
	 * 验证电子签名恢复数据的哈希结果
	 * @param recoverdata   电子签名恢复数据
	 * @param type 认证类型
	 * @return 认证结果，true:通过,false:未通过
	 */
	private boolean checkRecoveryCertHashResult(String recoverdata,String pubKeyRemainder,String pubKeyExponent,Integer type){
		// Each case hashes the recovered data minus its leading 6A and its last 42 digits (the
		// 20-byte hash and the BC trailer), plus data that depends on the type. It compares the
		// result with the hash held in those digits. Both sides are uppercase because Recover and
		// crypt uppercase their output.
		String toBeHashedData="";
		String HashresultInRecoveryData="";
		String CDOLValue=CommonHandle.getTagValue("9F49", Tag_Set);
		switch(type){
		case 0:
				toBeHashedData=recoverdata.substring(2, recoverdata.length()-42)+pubKeyRemainder+pubKeyExponent;
				break;
		case 1:	
				toBeHashedData=recoverdata.substring(2, recoverdata.length()-42)+pubKeyRemainder+pubKeyExponent+CommonHandle.getTagValue("SDA", Tag_Set);
				Logger.info("SDA======"+CommonHandle.getTagValue("SDA", Tag_Set));
				// When 9F4A is present its value must be 82, and the value of tag 82 is then
				// appended; any other value fails without hashing.
				if( Tag_Set.get("9F4A") !=null ){
					if( CommonHandle.getTagValue( "9F4A", Tag_Set ).equals( "82" ) ){
						toBeHashedData = toBeHashedData+ CommonHandle.getTagValue( "82", Tag_Set );
					}else{
						return false;
					}
				}
				break;
		// Type 2 appends the data built from the DOL held in tag 9F49.
		case 2:	toBeHashedData=recoverdata.substring(2, recoverdata.length()-42)+CommonHandle.getDOLValue(Tag_Set, CDOLValue);
				break;
		case 3:	toBeHashedData=recoverdata.substring(2, recoverdata.length()-42)+CommonHandle.getTagValue("SDA", Tag_Set);
				if( Tag_Set.get("9F4A") !=null ){
					if( CommonHandle.getTagValue( "9F4A", Tag_Set ).equals( "82" ) ){
						toBeHashedData = toBeHashedData+ CommonHandle.getTagValue( "82", Tag_Set );
					}else{
						return false;
					}
				}
				break;
		case 4: //恢复数据+9F37的哈希需与恢复数据中的哈希结果一致
				toBeHashedData=recoverdata.substring(2, recoverdata.length()-42)+CommonHandle.getTagValue("9F37", Tag_Set);
				HashresultInRecoveryData=recoverdata.substring(recoverdata.length()-42, recoverdata.length()-2);
				if(!sha1(toBeHashedData).equals(HashresultInRecoveryData)){
					return false;
				}
				//"0156"+CDOL数据+GenAC返回值的哈希需与9F4C一致
				toBeHashedData="0156"+CommonHandle.getTagValue( "CdolValue", Tag_Set )+CommonHandle.getTagValue( "formatACRes", Tag_Set );
				if(sha1(toBeHashedData).equals(CommonHandle.getTagValue( "9F4C", Tag_Set ))){
					return true;
				}
				return false;
		}
		Logger.info("ToHasdedData======"+toBeHashedData);
		String hasdedData= sha1( toBeHashedData );
		HashresultInRecoveryData=recoverdata.substring(recoverdata.length()-42, recoverdata.length()-2);
		Logger.info("HasdedData======"+hasdedData);
		Logger.info("RecoveryHasdedData======"+HashresultInRecoveryData);
		if( !hasdedData.equals( HashresultInRecoveryData ) ){ 
			return false;
		}
		return true;
	}

	/**
	 * 比较要RECOVER的数据与公钥模数的长度一致性
	 * @param recoverData  电子签名恢复数据
	 * @param pubKeyMod 公钥模
	 * @return
	 */
	private boolean compareCertLen( String recoverData, String pubKeyMod ){
		// Lengths are counts of hex digits, so a 256-digit modulus with a 254-digit signature
		// fails before any RSA work.
		int onelenth = recoverData.length();
		int other = pubKeyMod.length();
		Logger.debug("onelenth="+onelenth+"other="+other);
		if( onelenth != other ) {
			return false;
		}
		return true;
		
	}

	/**
	 * 创建散列值
	 * @param hashAlgorithmIndicator   哈希算法模式
	 * @param data
	 * @return
	 */
	private String crypt(String hashAlgorithmIndicator, String data) {
		// Each digest byte is written as two hex digits, negative bytes as their unsigned value,
		// and the whole string is then uppercased. An unknown algorithm is logged and leaves the
		// result empty.
		Locale locale = Locale.CHINA;
		StringBuffer value = new StringBuffer();
		try {
			MessageDigest digest = MessageDigest.getInstance(hashAlgorithmIndicator);
			digest.update(getByteArray(data));
			byte[] hash = digest.digest();
			for (int i = 0; i < hash.length; i++) {
				value.append(String.format("%02x", hash[i]));
			}
		} catch (NoSuchAlgorithmException e) {
			Logger.error( e.toString() );
		}
		return value.toString().toUpperCase(locale);
	}

	/**
	 * 删除后加的F
	 * @param pan   主账号十六进制串
	 * @return 主账号字符串
	 */

	private String deletePadF(String pan){
		String result="";
		// Everything from the first uppercase F onward is dropped, so 622848FF gives 622848; input
		// without an F is returned whole.
		int padFIndex=pan.indexOf("F");
		if(padFIndex==-1){	
			result=pan;
		}else{
			result=pan.substring(0, padFIndex);
		}
		return result;
	}

	/**
	 * 把十六进制字符串转化为字节数组
	 * @param data  需要转化的数据
	 * @return 转化后的字节数组
	 */
	public static byte[] getByteArray( String data ) {
		// Characters above '9' lose 7, so A to F, and lowercase a to f too, land on low nibbles 10
		// to 15. For 1F, '1' is 0x31 and 'F' becomes 0x3F, giving 0x10 | 0x0F = 0x1F. An odd last
		// digit is ignored, and the array edited is the copy returned by getBytes.
		byte[] byteArray = data.getBytes();
		byte[] hexValue = new byte[byteArray.length / 2];

		for (int c = 0; c < hexValue.length; c++) {
			byteArray[c * 2] -= (byteArray[c * 2] > 57 ? 7 : 0);
			byteArray[c * 2 + 1] -= (byteArray[c * 2 + 1] > 57 ? 7 : 0);
			hexValue[c] = (byte) ((byteArray[c * 2] << 4 & 0xF0) | (byteArray[c * 2 + 1] & 0x0F));
		}

		return hexValue;
	}

	public Map<String,String> getLengthOfTag(){
		return Cda_TagLen;
	}

	public Map<String,String> getValueOfTag(){
		return Cda_TagValue;
	}

	
	/**
	 * 执行脱机数据认证.
	 * @param type 认证类型：0发卡行公钥恢复，1 IC卡公钥恢复，2 DDA，3 SDA，4 CDA
	 * @param checkType 认证失败时用于更新TVR的类型
	 * @return 认证结果，true为认证通过，false为认证失败
	 * @throws IOException 
	 */
	public boolean performAuthentication(Integer type ,Integer checkType) throws IOException{
		// The switch has no default, so an unknown type keeps the key and data left by the
		// previous call.
		switch(type){
			case 0:
				// A missing 8F fails at once, without a TVR update.
				if(!Tag_Set.containsKey("8F")){
					return false;
				}
				int index=Integer.valueOf(CommonHandle.getTagValue("8F", Tag_Set),16);//	16 从16进制转换为10进制；
				Logger.info("公钥索引=["+index+"]");
				Map<String,String> map = caKeyStore.findKey( index );
				priorityPubKeyExponent = caKeyStore.getValue( "DF04", map );
				priorityPubKeyMod = caKeyStore.getValue( "DF02", map );
				Logger.info("脱机数据认证     认证中心公钥模=["+priorityPubKeyMod.length()+"]");
				coveryData = CommonHandle.getTagValue("90", Tag_Set);
				Logger.info("脱机数据认证   发卡行公钥信息=["+coveryData.length()+"]");
				pubKeyExponent=CommonHandle.getTagValue("9F32", Tag_Set);
				pubKeyRemainder=CommonHandle.getTagValue("92", Tag_Set);
				break;
			case 1:
				coveryData = CommonHandle.getTagValue( "9F46", Tag_Set );
				pubKeyRemainder = CommonHandle.getTagValue( "9F48", Tag_Set );
				
				pubKeyExponent = CommonHandle.getTagValue( "9F47", Tag_Set );
				priorityPubKeyMod =CommonHandle.getTagValue( "IssuedBankPubKeyMod", Tag_Set );;
				priorityPubKeyExponent =CommonHandle.getTagValue( "9F32", Tag_Set );;
				Logger.info("IC卡公钥余项 ===== "+pubKeyRemainder);
				Logger.info("IC卡公钥指数 ===== "+priorityPubKeyExponent);
				break;
			case 2: 
				coveryData=CommonHandle.generateInternalAuthentication(pboc, Tag_Set);
				priorityPubKeyMod =CommonHandle.getTagValue( "ICcardPubKeyMod", Tag_Set );
				priorityPubKeyExponent =CommonHandle.getTagValue( "9F47", Tag_Set );
				Logger.info("IC卡公钥指数 ===== "+priorityPubKeyExponent);
				Logger.info("IC卡公钥模====="+priorityPubKeyMod);
				break;
			case 3:
				coveryData= CommonHandle.getTagValue( "93", Tag_Set );
				priorityPubKeyMod =CommonHandle.getTagValue( "IssuedBankPubKeyMod", Tag_Set );
				priorityPubKeyExponent =CommonHandle.getTagValue( "9F32", Tag_Set );
				break;	
			case 4:
				coveryData= CommonHandle.getTagValue( "9F4B", Tag_Set );
				priorityPubKeyMod =CommonHandle.getTagValue( "ICcardPubKeyMod", Tag_Set );
				priorityPubKeyExponent =CommonHandle.getTagValue( "9F47", Tag_Set );
				break;	
		}
		if( !compareCertLen(coveryData,priorityPubKeyMod)){
			updateAuthentication(checkType);
			Logger.info("脱机数据认证失败     reason=[签名数据与IC卡公钥模长度不一致]");
			return false;
		}
		//recovery
		String recoveryData=Recover(coveryData, priorityPubKeyExponent, priorityPubKeyMod);
		Logger.info("脱机数据认证     恢复认证数据recoveryData=["+recoveryData+"]");
		if(!checkRecoveryCertFormat(recoveryData,type)){
			updateAuthentication(checkType);
			Logger.info("脱机数据认证失败     reason=[签名数据格式检查失败]");
			return false;
		}
		if(!checkRecoveryCertHashResult( recoveryData, pubKeyRemainder, pubKeyExponent, type )){
			updateAuthentication(checkType);
			Logger.info("脱机数据认证失败     reason=[签名数据hash结果检查失败]");
			return false;
		}
		if(!checkPAN( recoveryData ,type )){
			updateAuthentication(checkType);
			Logger.info("脱机数据认证失败     reason=[证书主账户检查失败]");
			return false;
		}
		if( !checkCertExpiredDate( recoveryData ,type )){
			updateAuthentication(checkType);
			Logger.info("脱机数据认证失败     reason=[IC卡证书失效]");
			return false;
		}
		if(!checkPubKeyAlgorithm( recoveryData , type ) ){
			updateAuthentication(checkType);
			Logger.info("脱机数据认证失败     reason=[IC卡证书公钥算法标识检查失败]");
			return false;
		}
		//IC卡公钥恢复
		if( type==1 ) {
			// The IC card modulus is the recovered digits from offset 42 up to the hash trailer,
			// followed by the remainder from 9F48.
			String icCardPubKeyMod =recoveryData.substring(42, recoveryData.length()-42)+pubKeyRemainder;
			Tag_Set.put("ICcardPubKeyMod", new TagLengthValue("",icCardPubKeyMod,""));
		}
		//DDA：保存IC卡动态数据
		else if(type==2){
			// The byte at offsets 6 to 8 gives the length of the dynamic data in bytes; for 08 the
			// 16 digits at offsets 8 to 24 become 9F4C.
			int pubKeyLen=Integer.valueOf(recoveryData.substring(6, 8),16)*2;
			Tag_Set.put("9F4C", new TagLengthValue("",recoveryData.substring(8, pubKeyLen+8),""));
		}
		else if(type==0 || type==4){
			//CDA：保存应用密文和IC卡动态数据
			if(type==4){
				// Splits the 9F4C read by the hash check: 9F26 gets the 16 digits that end 40
				// digits before its end, and 9F4C is replaced by the digits from offset 2 up to 58
				// before the end.
				String tmp = CommonHandle.getTagValue("9F4C",  Tag_Set);
				Tag_Set.put("9F26",new TagLengthValue("",tmp.substring(tmp.length()-56, tmp.length()-40),"b"));
				Tag_Set.put("9F4C",new TagLengthValue("",tmp.substring(2, tmp.length()-58),"b"));
			}
			//发卡行公钥恢复
			if(type==0){
				// The issuer modulus is the recovered digits from offset 30 up to the hash
				// trailer, followed by the remainder from tag 92.
				String issuerPubKeyMod =recoveryData.substring(30,recoveryData.length()-42)+pubKeyRemainder;
				Tag_Set.put( "IssuedBankPubKeyMod", new TagLengthValue("", issuerPubKeyMod ,""));
			}
		}
		return true;
	}

	/**
	 * Maps checkType 0, 1 and 2 to updateTVR with (1,7), (1,3) and (1,4); any other value records
	 * nothing.
	 */
	private void updateAuthentication( Integer type ){
		switch( type ){
		case 0: UpdateOperateResult.updateTVR( Tag_Set, 1, 7 );
				break;
		case 1:	UpdateOperateResult.updateTVR( Tag_Set, 1, 3 );
				break;
		case 2:	UpdateOperateResult.updateTVR( Tag_Set, 1, 4 );
				break;
		}
	}
	
	private void updateTVRByCheckType( Integer checkType ){
		switch( checkType ){
		case 0: break;
		}
	}
	/**
	 * SHA-1算法计算.
	 * @param data
	 * @return 计算结果
	 */
	public String sha1( String data ) {
		// Returns the SHA-1 of the hex-decoded bytes as 40 uppercase hex digits.
		return crypt( "SHA-1", data );
	}
}
