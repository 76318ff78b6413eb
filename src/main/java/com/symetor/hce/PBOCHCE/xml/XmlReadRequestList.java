/*
 * Parses an XML stream with SAX into a map from element name to a list of texts, one entry per
 * occurrence of an element with text or with nothing inside it. MyDefaultHandler writes the outer
 * xmlHashMap field, which is replaced at each document start, and keeps per-element state that
 * each start tag resets. Parser and I/O errors propagate to the caller.
 */
package com.symetor.hce.PBOCHCE.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//此hashmap存的类型为 name,ArrayList<String>
//此处我们用来取得标签的名字值，以及该元素标签的值
public class XmlReadRequestList {
	/**
	 * hashmap 用来把xml的自定义名，与对应元素的值存进去的hashmap
	 */
	private HashMap<String, ArrayList<String>> xmlHashMap = null;		
	
	/**
	 * 读取xml文件的方法。返回一个hashmap集合
	 * @param inputStream 传入的InputStream
	 * @return HashMap<String, ArrayList<String>> 返回的hashmap
	 */
	public  HashMap<String, ArrayList<String>> readXmlBySAX(InputStream inputStream) throws IOException, ParserConfigurationException, SAXException{		
		// Not namespace aware, so names come from qName, trimmed in startElement.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser sparser = factory.newSAXParser();
		MyDefaultHandler dhandler = new MyDefaultHandler();
		//此处利用SAX解析对象拿到我们传入的flow(inputStream)进行解析。dhandler是我们处理对象			
		sparser.parse(inputStream,dhandler);
		
		return xmlHashMap;
	}
			
	private class MyDefaultHandler extends DefaultHandler{
		private String strCurElementName = "";//此处用来存当前解析到的元素名字
      /**
       * Set by any characters call, whitespace included; if still false at the end tag, the
       * element had no text and gets an "" entry.
       */
      private boolean  haveCharacter;
		private StringBuilder sbText = new StringBuilder();//当前元素已收到的文本
		private int textIndex = -1;//当前元素文本在列表中的位置
		
		public void startDocument() throws SAXException {
			super.startDocument();
			xmlHashMap = new HashMap<String, ArrayList<String>>();
			
		}
		public void endDocument() throws SAXException {
			super.endDocument();
		}
		public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName,
					attributes);
			strCurElementName = qName.trim();
            haveCharacter = false;
			sbText.setLength(0);
			textIndex = -1;
			if (!xmlHashMap.containsKey(strCurElementName)) {
				ArrayList<String> list = new ArrayList<String>();
				xmlHashMap.put(strCurElementName, list);
			}
		}
		public void endElement(String uri, String localName, String qName)throws SAXException {			
			// Worked case: <A><B>x</B><C/></A> gives A=[], B=["x"], C=[""], because the current
			// name is not reset to the parent; <C> </C> adds nothing, since whitespace sets
			// haveCharacter.
			if (xmlHashMap.containsKey(strCurElementName) && !haveCharacter) {
                xmlHashMap.get(strCurElementName).add("");
            }
			haveCharacter = true;
			sbText.setLength(0);
			textIndex = -1;
			super.endElement(uri, localName, qName);					
			
		}
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
            haveCharacter = true;
			// 把截取到的数据组成一个新的String对象
			sbText.append(ch, start, length);
			String strCh = sbText.toString().trim();
			if (strCurElementName == null || "".equals(strCurElementName.trim()) || "".equals(strCh.trim())||"\n".equals(strCh.trim())) {				
				return;
			}
			if(xmlHashMap.containsKey(strCurElementName)){
				// Text split across several characters calls is joined into one entry.
				ArrayList<String> list = xmlHashMap.get(strCurElementName);
				// textIndex remembers where this element's first chunk went, so later chunks of
				// the same text overwrite that entry with the joined text: "a" then "b" yield one
				// entry "ab".
				if (textIndex < 0) {
					textIndex = list.size();
					list.add(strCh);
				} else {
					list.set(textIndex, strCh);
				}
			}
		}
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// 不加载外部实体
			return new InputSource(new StringReader(""));
		}
	}
}
