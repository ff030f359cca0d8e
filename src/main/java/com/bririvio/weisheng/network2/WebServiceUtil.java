/*
 * Wraps a single ksoap2 SOAP 1.1 call. A constructor fixes the namespace and endpoint URL.
 * getResult builds a new request object, envelope and transport on every call, posts the request
 * and returns the primitive reply as text. The three request fields hold only the objects of the
 * latest call.
 */
package com.bririvio.weisheng.network2;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceUtil {

	private String nameSpace;
	private String WSDL;
	/* 指定WebService的命名空间和调用的方法名 */
	private SoapObject soapObject;
	/* 设置是否调用的是.Net开发的WebService */
	private SoapSerializationEnvelope envelope;
	/* 生成调用WebService方法的HTTP请求 */
	private HttpTransportSE httpTransportSE;

	public WebServiceUtil() {
		nameSpace = "http://phoneapp.webservice/";
		WSDL = "http://www.health-portal.example:8082/whb/services/phoneAppToPlatformService";
	}
	
	public WebServiceUtil(String nameSpace,String WSDL){
		this.nameSpace = nameSpace;
		this.WSDL = WSDL;
	}
	
	/**
	 * Each style maps to its own namespace and endpoint; the namespace is also the prefix of the
	 * SOAPAction sent in getResult.
	 */
	public WebServiceUtil(WSeStyle wSeStyle){
		switch (wSeStyle) {
		case J://健康查询
			nameSpace = "http://phoneapp.webservice/";
			WSDL = "http://www.health-portal.example:8082/whb/services/phoneAppToPlatformService";
			break;
		case Y://预约挂号
			nameSpace = "http://service.webservice.vendor.example/";
			WSDL = "http://www.health-portal.example:8082/portal/service/interface";
			break;
		default:
			break;
		}
	}

	public String getResult(String methodName, String[] key, String[] value)
			throws IOException, XmlPullParserException {

		// 指定WebService的命名空间和调用的方法名
		soapObject = new SoapObject(nameSpace, methodName);

		// Parameters are added only when both arrays are non-empty and of equal length; otherwise
		// the request goes out with none, e.g. keys {a,b} with values {x} send nothing.
		if (compareKV(key, value)) {
			for (int i = 0, l = key.length; i < l; i++) {
				soapObject.addProperty(key[i], value[i]);
			}
		}

		// 设置是否调用的是.Net开发的WebService
		envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// false keeps plain SOAP encoding instead of the .NET-specific style.
		envelope.dotNet = false;

		// 设置soapEnvelope.bodyOut属性，该属性值的内容就是需要提交给WebService的参数的内容
		// 把SoapObject对象soapObject传递给soapEnvelope对象的bodyOut属性
		envelope.setOutputSoapObject(soapObject);

		// The SOAPAction passed to call() is the namespace joined directly to the method name.
		httpTransportSE = new HttpTransportSE(WSDL);

		// 调用WebService
		httpTransportSE.call(nameSpace + methodName, envelope);

		// 获取服务器响应返回的SoapPrimitive
		SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
		
		// The response is cast to SoapPrimitive, so a complex-object reply throws
		// ClassCastException instead of the declared exceptions.
		return result.toString();
	}

	private boolean compareKV(String[] key, String[] value) {
		return key != null && value != null && key.length != 0
				&& value.length != 0 && key.length == value.length;
	}

}
