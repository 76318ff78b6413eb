/*
 * Prepares the platform once per process. It reads the asset sql/platformsql as GBK text split
 * into lines, reads every file under the cachetxs asset folder into a name-to-text map, and passes
 * both to PlatformController.initConfig. The static lock and static isInit flag are shared by all
 * instances, so once one iniConfig call completes, later calls from any instance do nothing.
 * callInterface separately sends a request carrying only a TXCODE entry and logs the callback
 * data.
 */
package com.symetor.platform;

import android.content.Context;

import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.mobile.platform.PlatformController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class InitData {
  private Context activity;
  private  HashMap<String, String> txs = null;   
  private List<String> sqlList = null;
  /**
   * Shared by every instance; set to true only inside iniConfig, after initConfig has returned.
   */
  private static boolean isInit = false;
  private static InitData instance = null;
  private static byte[] lock = new byte[0];//锁
  
  public static boolean getInitState(){
	  return isInit;
  }
  
  private String getRawString(Context context,int resId){
		String xmlStr = "";
		try {
			InputStream input = context.getResources().openRawResource(resId);
			try {
				int length = input.available();
				byte[] array = new byte[length];
				input.read(array);
				xmlStr = EncodingUtils.getString(array, "GBK");
			} finally {
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xmlStr;
	}
  
  /**
   * Each line of the file becomes one entry: for text "a\n\nb\n" the list is ["a", "", "b"], since
   * split keeps inner empty strings but drops trailing ones. On IOException the list comes back
   * empty.
   */
  private List<String> getSQL(){
	  List<String> list = new ArrayList<String>();
	  try {
			InputStream input = activity.getResources().getAssets().open("sql/platformsql");
			String sqlStr;
			try {
				int length = input.available();
				byte[] array = new byte[length];
				input.read(array);
				sqlStr = EncodingUtils.getString(array, "GBK");
			} finally {
				input.close();
			}
			String[] sqlArr = sqlStr.split("\n");
			for(int i=0;i<sqlArr.length;i++){
				list.add(sqlArr[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	  return list;
  }
  
  public void callInterface(Context context,String txCode){
	  HashMap<String, String> datas = new HashMap<String, String>();
	  datas.put("TXCODE", txCode);
	  PlatformController.callInterface(context, datas, "CCB_PRODUCT", new PlatformController.Callback() {
		
		@Override
		public void onFinished(boolean status, Object data) {
			MyLog.i((String) data);
		}
	});
  }
  
  public HashMap<String, String> getCacheTxs(){
	  HashMap<String, String> map = new HashMap<String, String>();
	  try {
		  InputStream input=null;
		  // Keys are bare file names without the folder prefix; an IOException stops the scan and
		  // returns the entries read so far.
		  String[] files = activity.getResources().getAssets().list("cachetxs");
		  for(int i=0;i<files.length;i++){
			  input = activity.getResources().getAssets().open("cachetxs/"+files[i]);
			  try {
				  int length = input.available();
				  byte[] array = new byte[length];
				  input.read(array);
				  String txs = new String(EncodingUtils.getString(array, "GBK"));
				  map.put(files[i], txs);
			  } finally {
				  input.close();
			  }
		  }
	} catch (IOException e) {
	}	
	  return map;
  }
  
  public InitData(Context context){
	  this.activity = context;
  }
  
  public void iniConfig(Context context){
	  synchronized(lock){
		  MyLog.i("进入lock");
	  // The flag is checked inside the lock, so a concurrent caller waits and then sees it already
	  // set. The context argument is not used here; the one given to the constructor is.
	  if(!isInit){
	     sqlList = getSQL();
		 txs = getCacheTxs();
		 PlatformController.initConfig(activity, sqlList, 3, txs);
		 // If initConfig throws, this is skipped and the next call tries again.
		 isInit = true; 
		 MyLog.i("ccbPlatform initconfig完成");
	  }
	  }
  }
  
  
}
