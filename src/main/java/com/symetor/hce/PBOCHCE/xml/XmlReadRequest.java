/*
 * Parses XML responses with SAX in two ways. parseXML reads a UTF-8 string into a
 * ShouldUpdateDapnBean through MyHandler, which fills card lists and top-level status fields by
 * element local name. readXmlBySAX reads a stream into a flat map from element name to text
 * through MyDefaultHandler, which writes into the outer xmlHashMap field. That field is replaced
 * at each document start, so the returned map comes from the latest parse and one instance should
 * not run parses at the same time.
 */
package com.symetor.hce.PBOCHCE.xml;

import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//此hashmap存的类型为 name,String
//此处我们用来取得标签的名字值，以及该元素标签的值
public class XmlReadRequest {
	/**
	 * hashmap 用来把xml的自定义名，与对应元素的值存进去的hashmap
	 */
	private HashMap<String, String> xmlHashMap = null;	
	
	
	/**
     * 解析xml字符串的方法。返回一个ShouldUpdateDapnBean
     * @param xmlstr 传入的xml字符串
     * @return ShouldUpdateDapnBean 解析结果
     */
    public ShouldUpdateDapnBean parseXML(String xmlstr) throws Exception {
        // 1.创建婆婆，解析工厂
    	if(TextUtils.isEmpty(xmlstr)){
    		// Null or empty input is rejected before parsing; errors from the parser itself reach
    		// the caller unchanged.
    		throw new Exception("参数不能为空");
    	}
    	InputStream is=new ByteArrayInputStream(xmlstr.getBytes("UTF-8"));
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);// MyHandler 按 localName 匹配，需要命名空间解析才有 localName
        // 2.得到解析xml的解析器(婆婆)
        SAXParser parser = factory.newSAXParser();
        // 3.编写处理器
        MyHandler handler = new MyHandler();
        // 4.解析文档
 
                      
        parser.parse(is, handler);

        // 5.获取数据
        return handler.getAccountInfos();
    }
	
	/**
	 * 读取xml文件的方法。返回一个hashmap集合
	 * @param inputStream 传入的InputStream
	 * @return HashMap<String, String> 返回的hashmap
	 */
	public  HashMap<String, String> readXmlBySAX(InputStream inputStream) throws Exception{		
		/**
		 * 使用SAX方式解析方法
		 */
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// This factory is not namespace aware, so MyDefaultHandler keys the map by qName, prefix
		// included.
		try{			
			SAXParser sparser = factory.newSAXParser();
			MyDefaultHandler dhandler = new MyDefaultHandler();
			//此处利用SAX解析对象拿到我们传入的flow(inputStream)进行解析。dhandler是我们处理对象			
			sparser.parse(inputStream,dhandler);
		}catch(Exception e){
			e.printStackTrace();
			// Every failure is replaced by one generic message; the original exception is only
			// printed.
			throw new Exception("非常抱歉，系统暂未能处理您的请求，请稍后再试");
		}
		
		return xmlHashMap;
	}
	
	private class MyDefaultHandler extends DefaultHandler{
		private String strCurElementName = "";//此处用来存当前解析到的元素名字
		/**
		 * Value the current element already had when its start tag was seen; new text is added to
		 * this base.
		 */
		private String strCurBase = "";
		private StringBuilder curText = new StringBuilder();
		
		public void startDocument() throws SAXException {
			super.startDocument();
			xmlHashMap = new HashMap<String, String>();
			
		}
		public void endDocument() throws SAXException {
			super.endDocument();
		}
		public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName,
					attributes);
			// Each start tag registers its name with an empty value, so elements without text
			// still appear as keys, and clears the text buffer.
			strCurElementName = qName;
			if (!xmlHashMap.containsKey(strCurElementName)) {
				xmlHashMap.put(strCurElementName, "");
			}
			strCurBase = xmlHashMap.get(strCurElementName);
			curText.setLength(0);
		}
		public void endElement(String uri, String localName, String qName)throws SAXException {
			super.endElement(uri, localName, qName);					
			// Reloads the stored value as the new base and clears the buffer, so text after an end
			// tag is appended to the existing value instead of replacing it.
			strCurBase = xmlHashMap.get(strCurElementName);
			curText.setLength(0);
			
		}
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			
			// 把截取到的数据组成一个新的String对象，并把可能的首尾空格给去掉
			curText.append(ch, start, length);
			// Each call stores the base plus the whole trimmed text received so far, so earlier
			// chunks are not added twice; whitespace-only text is ignored.
			String strCh = curText.toString().trim();
			if (strCurElementName == null || "".equals(strCurElementName.trim()) || "".equals(strCh.trim())||"\n".equals(strCh.trim())) {
				return;
			}
			if(xmlHashMap.containsKey(strCurElementName)){
				String valueStr = strCurBase;
				// SAX may split one text node across several calls; the pieces are joined first
				// and the joined text is trimmed. Repeated names also concatenate: <A>1</A><A>2</A> gives "12".
				valueStr += strCh;
				xmlHashMap.put(strCurElementName, valueStr);
			}else{
				xmlHashMap.put(strCurElementName, strCh);			
			}
		}
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// 不加载外部实体
			return new InputSource(new StringReader(""));
		}
	}
	/**
	 * 查询账户  content返回信息的解析
	 */
    private class  MyHandler extends DefaultHandler {
    	/**
    	 * Card being filled; it is created at each card start tag and added to its list at the
    	 * matching end tag.
    	 */
    	private ShouldUpdateDapnBean.AccountInfo accountInfo;
    	private ShouldUpdateDapnBean upBean;
    	/**
    	 * startDocument stores these same lists in the bean, so adding to them fills the result;
    	 * PH cards go into the bean's lightList.
    	 */
    	private List<ShouldUpdateDapnBean.AccountInfo> hceList,qrList,phList;
    	private StringBuilder builder;
         
         public ShouldUpdateDapnBean getAccountInfos(){
         	return upBean;
         }
         @Override
         public void startDocument() throws SAXException {//开始扫描文档调用
         	super.startDocument();
         	upBean = new ShouldUpdateDapnBean();
         	hceList = new ArrayList<ShouldUpdateDapnBean.AccountInfo>();
         	qrList = new ArrayList<ShouldUpdateDapnBean.AccountInfo>();
         	phList = new ArrayList<ShouldUpdateDapnBean.AccountInfo>();
         	upBean.hceList = hceList;
         	upBean.qrList = qrList;
         	upBean.lightList = phList;
         	builder = new StringBuilder();
         }
         
	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {
		//解析到XXX开始节点，标记处理器当前状态为开始解析XXX
		super.startElement(uri, localName, qName, attributes);
		if(localName.equals("HCE_CARD")||localName.equals("QR_CARD")||localName.equals("PH_CARD")){
			accountInfo = new ShouldUpdateDapnBean.AccountInfo();
		}
		// Clearing at every start tag means that at a leaf element's end the buffer holds just
		// that element's text, untrimmed.
		builder.setLength(0);
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch,start,length);
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Field tags write into accountInfo, so CARD_NO, RTN_CODE and the LUK and PKG tags must
		// sit inside a card element.
		if (localName.equals("CARD_NO")) {
			accountInfo.dapn = builder.toString();
		} else if (localName.equals("RTN_CODE")) {
			accountInfo.RTN_CODE = builder.toString();
		} else if(localName.equals("HCE_LUK")||localName.equals("QR_LUK")||localName.equals("PH_LUK")){
			accountInfo.LUK_NUM = builder.toString();
		}else if(localName.equals("HCE_PKG")||localName.equals("QR_PKG")||localName.equals("PH_PKG")){
			accountInfo.LUK_PKG = builder.toString();
		}else if(localName.equals("HCE_CARD")){
			hceList.add(accountInfo);
		}else if(localName.equals("QR_CARD")){
			qrList.add(accountInfo);
		}else if(localName.equals("PH_CARD")){
			phList.add(accountInfo);
		}else if(localName.equals("CARD_NUM")){
			upBean.CARD_NUM = builder.toString();
		}else if(localName.equals("SWITCH_FLAG")){
			upBean.SWITCH_FLAG = builder.toString();
		}else if(localName.equals("STATUS")){
			upBean.STATUS = builder.toString();
		}
	}
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// 不加载外部实体
		return new InputSource(new StringReader(""));
	}

    }

	/**
	 * Element names for the three card lists and their card entries; the card names equal the
	 * literals MyHandler matches.
	 */
	public static final String HCE_LIST = "HCE_LIST";
	public static final String QR_LIST = "QR_LIST";
	public static final String PH_LIST = "PH_LIST";
	public static final String HCE_CARD = "HCE_CARD";
	public static final String QR_CARD = "QR_CARD";
	public static final String PH_CARD = "PH_CARD";
}
