/*
 * Carries the XmlResult of a call, null until it is set; unlike the JSON variant, it does not
 * override getData.
 */
package com.norratro.api;

/**
 * An ApiResult whose body is an XML answer.
 */
public class XmlApiResult extends ApiResult {
	private XmlResult xmlResult;

	public final void setXmlResult(XmlResult xmlResult) {
		this.xmlResult = xmlResult;
	}

	public final XmlResult getXmlResult() {
		return xmlResult;
	}
}
