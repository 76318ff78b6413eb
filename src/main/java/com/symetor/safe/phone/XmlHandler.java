/*
 * Turns SAX events into a flat list of string maps: each open element gets a map on one stack and
 * a has-child flag on a parallel stack, and starting an element flips its parent's flag to true.
 * When an element with children ends, its map joins the shared list, so records appear in the
 * order they close. A leaf instead puts its trimmed text into its parent's map, and a repeated
 * leaf name replaces the earlier value.
 */
package com.symetor.safe.phone;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 把 XML 读成记录列表：每个含子元素的元素是一条记录，其不含子元素的子元素为 名称 -> 文本。
 * 记录按结束的先后加入列表，根元素在最后。
 */
public class XmlHandler extends DefaultHandler {
	private final ArrayList<HashMap<String, String>> hashMaps;
	private final Deque<HashMap<String, String>> records = new ArrayDeque<HashMap<String, String>>();
	private final Deque<Boolean> hasChild = new ArrayDeque<Boolean>();
	private StringBuilder text = new StringBuilder();

	public XmlHandler(ArrayList<HashMap<String, String>> hashMaps) {
		this.hashMaps = hashMaps;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (!hasChild.isEmpty()) {
			hasChild.pop();
			hasChild.push(true);
		}
		records.push(new HashMap<String, String>());
		hasChild.push(false);
		text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		HashMap<String, String> record = records.pop();
		if (hasChild.pop()) {
			hashMaps.add(record);
		} else if (!records.isEmpty()) {
			records.peek().put(qName, text.toString().trim());
		}
		text = new StringBuilder();
	}
}
