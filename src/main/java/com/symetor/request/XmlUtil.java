/*
 * Parses an XML string with SAX, letting XmlHandler fill a list of string maps that is then
 * returned.
 */
package com.symetor.request;

import com.symetor.safe.phone.XmlHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class XmlUtil {

	public XmlUtil() {
	}

	/**
	 * 讲xml字符串转成hashmap, 返回格式ArrayList<HashMap<String,String>>
	 */
	public ArrayList<HashMap<String, String>> parseXml(String xml)
			throws ParserConfigurationException, SAXException, IOException {
		ArrayList<HashMap<String, String>> hashMaps = new ArrayList<HashMap<String, String>>();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 禁止解析外部实体
		try {
			// If the parser rejects either feature, the exception is ignored and the parser's
			// defaults stay.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器不支持时保持默认设置
		}
		SAXParser parser;
		// Only these exact spellings are stripped; forms such as "<BR>" or "</p>" stay and reach
		// the parser.
		xml = xml.replace("<br/>", "");
		xml = xml.replace("<BR/>", "");
		xml = xml.replace("<br>", "");
		xml = xml.replace("<p>", "");
		parser = factory.newSAXParser();
		XmlHandler myxmlHandler = new XmlHandler(hashMaps);
		// getBytes uses the platform default charset, so the parser reads bytes in that encoding.
		parser.parse(new ByteArrayInputStream(xml.getBytes()), myxmlHandler);
		return hashMaps;
	}
	
	
}
