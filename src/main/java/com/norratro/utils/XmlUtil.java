/*
 * Parses the whole file anew on each call with a default DOM parser and uses the first element of
 * the given name; any parse or I/O error gives null.
 */
package com.norratro.utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads values from an XML file (the game data's config.xml); null when the file, element or
 * attribute is missing.
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	private static Element first(String path, String element) throws Exception {
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
				.getElementsByTagName(element);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	public static String getAttribute(String path, String element, String attribute) {
		try {
			Element e = first(path, element);
			// hasAttribute tells a missing attribute from a present one, so only a missing one
			// gives null.
			return e != null && e.hasAttribute(attribute) ? e.getAttribute(attribute) : null;
		} catch (Exception ex) {
			return null;
		}
	}

	public static String getText(String path, String element) {
		try {
			Element e = first(path, element);
			// getTextContent joins the text of all descendants, then surrounding whitespace is
			// trimmed, e.g. " 1.2 " becomes "1.2".
			return e != null ? e.getTextContent().trim() : null;
		} catch (Exception ex) {
			return null;
		}
	}
}
