/*
 * Stand-in for the terminal library's common.XmlMapParser (an obfuscated outside package, not served):
 * reads an XML message into a flat map, each element without child elements giving name -> text (a name
 * seen twice keeps its last text). The library repeats it as c.XmlMapParser, which extends this one.
 */
package common;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlMapParser {

	public HashMap<String, String> parse(InputStream in)
			throws SAXException, ParserConfigurationException, IOException {
		final HashMap<String, String> map = new HashMap<String, String>();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// the parser keeps its defaults
		}
		factory.newSAXParser().parse(in, new DefaultHandler() {
			private final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
			private boolean hasChild;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				texts.push(new StringBuilder());
				hasChild = false;
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				texts.peek().append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				String text = texts.pop().toString();
				if (!hasChild) {
					map.put(qName, text.trim());
				}
				hasChild = true;
			}
		});
		return map;
	}
}
