/*
 * Plain holder for one parsed TLV item with a getter and setter per field.
 */
package com.symetor.hce.PBOCHCE.bean;

/**
 * TLV 数据块：tag 为十六进制字符串，length 为 value 的字节长度，offset 为解析时的位置
 */
public class TLVObject {
	private String tag;
	/**
	 * Not tied to data.length; whoever fills the object sets both.
	 */
	private int length;
	private byte[] data;
	private int offset;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
