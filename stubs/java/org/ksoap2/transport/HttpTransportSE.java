// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: posts the envelope over HTTP and
// reads the reply into it.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;
	private int timeout = 20000;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * A connection failure or an HTTP error without a SOAP Fault throws IOException; a Fault
	 * (also under HTTP 500) is thrown as SoapFault; a reply that is not XML throws
	 * XmlPullParserException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		// ksoap2 accepts any SoapEnvelope here; this stub casts, so a plain SoapEnvelope fails
		// with ClassCastException.
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] body = env.toXml().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] reply = in == null ? new byte[0] : readAll(in);
			if (code == HttpURLConnection.HTTP_OK) {
				env.parse(new ByteArrayInputStream(reply));
				return;
			}
			try {
				env.parse(new ByteArrayInputStream(reply));
			} catch (XmlPullParserException e) {
				env.bodyIn = null;
			}
			if (env.bodyIn instanceof SoapFault) {
				throw (SoapFault) env.bodyIn;
			}
			throw new IOException("HTTP request failed, HTTP status: " + code);
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}
}
