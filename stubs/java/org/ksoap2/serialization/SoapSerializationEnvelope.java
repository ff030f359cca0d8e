// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes the SOAP 1.1
// request for a SoapObject and reads the reply's return element or Fault.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** true: the parameters are qualified with the method's namespace (.Net services). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the reply's return element; a Fault reply is thrown. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		return bodyIn;
	}

	/** The request document for bodyOut. */
	public String toXml() {
		SoapObject so = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		String tag = dotNet ? so.getName() : "n0:" + so.getName();
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(so.getNamespace())).append("\">");
		for (String[] p : so.getProperties()) {
			sb.append('<').append(p[0]);
			if (p[1] == null) {
				sb.append(" i:nil=\"true\" />");
			} else {
				// Every value goes out typed d:string, because SoapObject kept only its text;
				// ksoap2 types a value by its class, writing an Integer as d:int, for instance.
				sb.append(" i:type=\"d:string\">").append(escape(p[1])).append("</").append(p[0]).append('>');
			}
		}
		sb.append("</").append(tag).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	/**
	 * Reads a reply: bodyIn becomes a SoapFault, the SoapPrimitive of the first child of the
	 * response element, or null when that element has no child. A reply that is not a SOAP
	 * envelope throws XmlPullParserException.
	 */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xp = factory.newPullParser();
		xp.setInput(in, null);
		xp.nextTag();
		xp.require(XmlPullParser.START_TAG, ENV, "Envelope");
		xp.nextTag();
		if ("Header".equals(xp.getName()) && ENV.equals(xp.getNamespace())) {
			skip(xp);
			xp.nextTag();
		}
		xp.require(XmlPullParser.START_TAG, ENV, "Body");
		bodyIn = null;
		if (xp.nextTag() != XmlPullParser.START_TAG) {
			return;
		}
		if ("Fault".equals(xp.getName()) && ENV.equals(xp.getNamespace())) {
			String code = null, text = null;
			// Only faultcode and faultstring are read and every other child is skipped, while
			// ksoap2 also fills the fault's faultactor and detail.
			while (xp.nextTag() == XmlPullParser.START_TAG) {
				String n = xp.getName();
				if ("faultcode".equals(n)) {
					code = xp.nextText();
				} else if ("faultstring".equals(n)) {
					text = xp.nextText();
				} else {
					skip(xp);
				}
			}
			bodyIn = new SoapFault(code, text);
			return;
		}
		// Only the first child of the response element is kept and returned by getResponse, while
		// ksoap2 keeps every child and its getResponse returns a Vector of them when there are
		// several.
		if (xp.nextTag() == XmlPullParser.START_TAG) {
			String ns = xp.getNamespace(), name = xp.getName();
			bodyIn = new SoapPrimitive(ns, name, xp.nextText());
		}
	}

	private static void skip(XmlPullParser xp) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int e = xp.next();
			if (e == XmlPullParser.START_TAG) {
				depth++;
			} else if (e == XmlPullParser.END_TAG) {
				depth--;
			} else if (e == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}

	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
