/*
 * Keeps the raw XML text; document stays null until parse() succeeds.
 */
package com.norratro.api;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * An XML answer of the item/coin API. parse() reads the body into a document and throws when it
 * is not well-formed XML.
 */
public class XmlResult {
	private final String xml;
	protected Document document;

	public XmlResult(String xml) {
		this.xml = xml;
	}

	public void parse() throws Exception {
		// Encodes the text as UTF-8 bytes before parsing; a failed parse throws before the
		// assignment, so document keeps its previous value.
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	public final String getXml() {
		return xml;
	}
}
