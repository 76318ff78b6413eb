/*
 * Builds XML text from string maps in two ways. createXML2String concatenates one element per map
 * entry inside an optional root, escaping values with TextUtils.htmlEncode. An instance holds a
 * header map and a body map, and GetContent serializes them through an XmlPull serializer. The
 * result is a Transaction element holding Transaction_Header and then Transaction_Body, each child
 * element named after a key.
 */
package com.symetor.hce.PBOCHCE.xml;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlCreator {

    private HashMap<String, String> header = null;//传入的头部的参数

    private HashMap<String, String> body = null;//传入的身体的参数

    public XmlCreator(HashMap<String, String> header, HashMap<String, String> body) {
        super();
        // The maps are kept by reference, so changes the caller makes before GetContent appear in
        // its output.
        this.header = header;
        this.body = body;
    }

    public static String createXML2String(String rootTagName,
                                          HashMap<String, String> map) {
        // Tag order follows HashMap iteration, not insertion order. Values are escaped as XML text.
        StringBuilder strBuild = new StringBuilder();
        // A null or empty root name omits the wrapper, leaving a run of sibling elements.
        if (!"".equals(rootTagName) && rootTagName != null) {
            strBuild.append("<" + rootTagName + ">");
        }
        if (map != null) {
            for (String key : map.keySet()) {
                strBuild.append("<" + key + ">");
                strBuild.append(TextUtils.htmlEncode(String.valueOf(map.get(key))));
                strBuild.append("</" + key + ">");
            }
            if (!"".equals(rootTagName) && rootTagName != null) {
                strBuild.append("</" + rootTagName + ">");
            }
        }

        return strBuild.toString();
    }

    private void mapToXML(XmlSerializer mySerializer, String itemName,
                          HashMap<String, String> map) throws IOException {
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        // Writes one wrapper element and one child per entry; the serializer escapes the text
        // values.
        mySerializer.startTag(null, itemName);
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();

            mySerializer.startTag(null, key);
            mySerializer.text(val);
            mySerializer.endTag(null, key);
        }
        mySerializer.endTag(null, itemName);
    }

    public String GetContent() {

        StringWriter sWriter = null;
        // Any failure, including a null header or body map, is printed and an empty string
        // returned, because contents is set only after the document is complete.
        String contents = "";
        try {


            sWriter = new StringWriter();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlSerializer mySerializer = factory.newSerializer();

            mySerializer.setOutput(sWriter);
            mySerializer.startDocument("UTF-8", true);//设置是否包含"<?xml version="1.0" encoding="UTF-8" standalone="yes"?>”。

            mySerializer.startTag(null, "Transaction");
            mapToXML(mySerializer, "Transaction_Header", header);
            mapToXML(mySerializer, "Transaction_Body", body);
            mySerializer.endTag(null, "Transaction");

            mySerializer.endDocument();

            contents = sWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return contents;
    }

}
