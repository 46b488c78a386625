/*
 * Reads an XML file whose root is map and whose children are mapping elements with code and
 * translation attributes, and returns an insertion-ordered map from integer code to translation.
 * loadMapStorage opens the file and passes the stream to parseMapXML, which creates a new handler
 * for each parse. The SAX parser calls startElement for each tag, which fills that handler's map,
 * and the map is returned when parsing ends.
 */
package com.pelnelio.core.util;

import com.pelnelio.java.utils.LangUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MapXmlParser extends DefaultHandler {
	private final StringBuffer buffer = new StringBuffer();
	private final Map<Integer, String> map = new LinkedHashMap<Integer, String>();

	private MapXmlParser() {
	}
	
	public static Map<Integer, String> emptyMap() {
		return new LinkedHashMap<Integer, String>();
	}

	public static Map<Integer, String> loadMapStorage(final File xmlFile) throws IOException, SAXException, ParserConfigurationException {
		// A missing file is not an error, and the caller gets a new empty map.
		if (!xmlFile.exists()) {
			return emptyMap();
		}
		// try-with-resources closes the stream even when parsing throws.
		try (InputStream xml = new FileInputStream(xmlFile)) {
			return parseMapXML(xml);
		}
	}
	
	private static Map<Integer, String> parseMapXML(final InputStream xmlFile) throws SAXException, ParserConfigurationException, IOException {
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(false);
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		final SAXParser parser = factory.newSAXParser();
		final MapXmlParser handler = new MapXmlParser();
		parser.parse(xmlFile, handler);
		return handler.map;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		buffer.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if ("map".equals(name)) {
			// Root element, nothing to record
		} else if ("mapping".equals(name)) {
			final String code = attributes.getValue("code");
			final String translation = attributes.getValue("translation");
			// A repeated code replaces the earlier translation but keeps its first position in the
			// LinkedHashMap, and an absent translation attribute stores null.
			map.put(LangUtilities.parseInt(code), translation);
		} else {
			// Any other tag aborts the whole parse, so no partial map reaches the caller.
			throw new SAXException("Unrecognized tag <" + name + ">");
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		
	}
}
