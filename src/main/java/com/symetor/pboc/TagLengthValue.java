/*
 * Holds one data element's hex length field and hex value, plus a type marker; the tag itself is
 * the key of the map holding it. Select stores an empty type and TerminalBehaviourAnalysis stores
 * "b".
 */
package com.symetor.pboc;

public class TagLengthValue {
	private String Length = "";
	private String Value = "";
	private String dataType = "";

	public TagLengthValue(String length, String value, String type) {
		this.Length = length;
		this.Value = value;
		this.dataType = type;
	}

	public String getDataType() {
		return dataType;
	}

	public String getLength() {
		return Length;
	}

	public String getValue() {
		return Value;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setLength(String length) {
		Length = length;
	}

	public void setValue(String value) {
		Value = value;
	}

}
