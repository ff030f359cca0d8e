// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (not served by a registry): a SOAP 1.1 envelope
// with only what the app's WebServiceUtil needs.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final int VER11 = 110;
	public static final int VER12 = 120;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public int version;
	/** What is sent (a SoapObject) and what came back (a SoapPrimitive, a SoapFault or null). */
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		// Only the version is stored; the ksoap2 constructor also chooses the namespaces it writes
		// from the version.
		this.version = version;
	}
}
