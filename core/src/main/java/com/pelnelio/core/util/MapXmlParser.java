/*
 * Reads an XML document of mapping elements, each with a code and a translation attribute, into a
 * map from integer code to translation that keeps document order. Each parse builds a new handler,
 * and SAX feeds it element callbacks; parseMapXML then returns that handler's map directly. Any
 * tag other than map or mapping aborts the whole parse.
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
    /**
     * LinkedHashMap keeps codes in the order they first appear; a repeated code replaces the
     * earlier translation but keeps its first position.
     */
    private final Map<Integer, String> map = new LinkedHashMap<Integer, String>();

    private MapXmlParser() {

    }

    public static Map<Integer, String> emptyMap() {
        return new LinkedHashMap<Integer, String>();
    }

    /**
     * Reads the code-to-translation map from the given xml file. Returns an
     * empty map if the file doesn't exist.
     */
    public static Map<Integer, String> loadMapStorage(File xmlFile)
            throws IOException, SAXException, ParserConfigurationException {
        // A missing file is not an error and yields a new empty map, so callers can treat "no
        // file" the same as "no mappings".
        if (!xmlFile.exists()) {
            return emptyMap();
        }
        // try-with-resources closes the stream whether the parse succeeds or throws.
        try (InputStream xml = new FileInputStream(xmlFile)) {
            return parseMapXML(xml);
        }
    }

    private static Map<Integer, String> parseMapXML(InputStream xmlFile) throws SAXException,
            ParserConfigurationException, IOException {

        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setValidating(false);
        // Do not resolve external entities
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        SAXParser parser = factory.newSAXParser();
        MapXmlParser handler = new MapXmlParser();
        parser.parse(xmlFile, handler);
        return handler.map;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        buffer.append(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        // Matching uses the qualified name, so the root map element is accepted but a prefixed
        // name such as "x:mapping" is rejected. Any unknown tag throws, which stops the parse.
        if ("map".equals(name)) {
            // Ignore
        } else if ("mapping".equals(name)) {
            String code = attributes.getValue("code");
            // If the translation attribute is absent, getValue returns null and the code is mapped
            // to null.
            String translation = attributes.getValue("translation");
            map.put(LangUtilities.parseInt(code), translation);
        } else {
            throw new SAXException("Unrecognized tag <" + name + ">");
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
    }

}
