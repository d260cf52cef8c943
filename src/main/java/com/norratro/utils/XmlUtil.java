package com.norratro.utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.norratro.utils.android.LogUtil;

/**
 * Reads values out of XML files.
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	/** The attribute of the first element of that name in the file; "" when any is missing. */
	public static String getAttribute(String path, String element, String attribute) {
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
					.getElementsByTagName(element);
			return nodes.getLength() > 0 ? ((Element) nodes.item(0)).getAttribute(attribute) : "";
		} catch (Exception e) {
			LogUtil.error("XmlUtil " + path + " " + e);
			return "";
		}
	}
}
