/*
 * Builds and sends the app's signed POST requests to one index.php endpoint on
 * APIProtocol.HOST_URL. The request methods getJSON and getImageStream first build an encrypted
 * _secdata value from the stored member id and device fields held in WeiShengApplication. They put
 * it ahead of the caller's parameters and address the call with m, c and a query values, and
 * BaseRequest does the transfer. getAdInfo posts to the bare endpoint without _secdata, and
 * several list methods return fixed JSON text without touching the network. The member id is read
 * once, in the Context constructor, and reused for every later request from that instance.
 */
package com.bririvio.weisheng.network;

import android.content.Context;
import android.text.TextUtils;

import com.bririvio.personal.common.APIProtocol;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.protocol.XXTEA;
import com.bririvio.weisheng.WeiShengApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 依托apache对httpconn的封装
 *
 */
public class ItotemRequest {
	
	/**
	 * Base endpoint shared by getUrl and getAdInfo; the m, c and a routing values are appended per
	 * call and never stored here.
	 */
	private final String url = APIProtocol.HOST_URL + "/index.php";
	/**
	 * One BaseRequest per instance carries out every POST and every stream-to-string conversion
	 * for this object.
	 */
	private BaseRequest baseRequest = new BaseRequest();
	
	ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
	
	/**
	 * Stays null unless the Context constructor ran; getSign then falls back to member id "0", so
	 * requests from a no-arg instance go out as member 0.
	 */
	private String userId ;
	
	//构造函数
	public ItotemRequest(){};
	
	public ItotemRequest(Context context){
		// Read once here, so a later login or logout is not seen by this instance; ReqJsonTask
		// creates a fresh one for each request.
		userId = UserInfoSharedPreferences.getInstance(context).getMemberId();
	}
	
	public String getSign(String memberid){
		// Null and empty both become "0", so the signed string always carries a _memberid value.
		if(TextUtils.isEmpty(memberid)){
			memberid = "0";
		}
		StringBuilder sb = new StringBuilder();
		// Fields are joined in a fixed order as name=value pairs separated by &, without URL
		// encoding, and the whole string is then encrypted as one value.
		sb.append("_memberid=").append(memberid);
		sb.append("&_did=").append(WeiShengApplication.mDid);
		sb.append("&_dname=").append(WeiShengApplication.mDname);
		// Whole seconds, not milliseconds: 1234567890123 ms divides down to 1234567890.
		sb.append("&_requesttime=").append((System.currentTimeMillis() / 1000));
		sb.append("&_language=").append("zh");//语言 默认简体中文
		sb.append("&_version=").append(WeiShengApplication.mDeviceVersion);
		sb.append("&_appversion=").append(WeiShengApplication.mAppVersion);
		sb.append("&_model=").append(WeiShengApplication.mModel);
		sb.append("&_devicetoken=").append(WeiShengApplication.mDevicetoken);
		sb.append("&_from=").append(WeiShengApplication.mFrom);
		sb.append("&_network=").append(WeiShengApplication.mNetType);
		sb.append("&_systemtype=").append("android");
		sb.append("&_apptype=").append(WeiShengApplication.mAppType);
		sb.append("&_appid=").append("9");
		// The plain string goes through XXTEA.encrypt64, and getJSON and getImageStream send the
		// result as the _secdata parameter.
		return XXTEA.encrypt64(sb.toString());
	}
	
	public String getUrl(String m,String c,String a){
		StringBuilder sb = new StringBuilder();
		// Values are appended as given, without encoding: getUrl("user","info","get") yields
		// HOST_URL + "/index.php?m=user&c=info&a=get".
		sb.append(url).append("?").append("m=").append(m).append("&c=").append(c).append("&a=").append(a);
		return sb.toString();
	}
	
	/**
	 * 从服务器获取json字段
	 * @param strParams 参数列表, 根据方法名、接口要求设定参数
	 * @param m 模块名称字段
	 * @param c 控制器字段
	 * @param a 方法字段
	 * @return json
	 */
	public String getJSON(ArrayList<NameValuePair> strParams,String m,String c,String a) throws IOException, TimeoutException{
		// A new list is built, so the caller's list is left unchanged; _secdata goes first, then
		// each caller pair in its original order. strParams must be non-null because the loop
		// iterates it directly.
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		// The signature is computed on each call, so each request carries its own request time.
		param.add(new BasicNameValuePair("_secdata",getSign(userId)));
		for (NameValuePair nvp : strParams) {
			param.add(new BasicNameValuePair(nvp.getName(), nvp.getValue()));
        }
		// The response stream is decoded as UTF-8 into one string; IOException and
		// TimeoutException propagate to the caller, where ReqJsonTask turns them into messages.
		return baseRequest.inputToString(baseRequest.postConnRequest(param,getUrl(m, c, a)),"utf-8");
	}
	
	/**
	 * 返回图像流
	 * @param strParams
	 * @param m
	 * @param c
	 * @param a
	 * @return
	 * @throws IOException
	 */
	public InputStream getImageStream(ArrayList<NameValuePair> strParams,String m,String c,String a) throws IOException{
		// Same parameter assembly as getJSON, but the response stream is handed back undecoded,
		// and the caller reads and closes it.
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("_secdata",getSign(userId)));
		for (NameValuePair nvp : strParams) {
			param.add(new BasicNameValuePair(nvp.getName(), nvp.getValue()));
        }
		return baseRequest.postConnRequest(param, getUrl(m, c, a));
	}
	
	/**
	 * 请求广告信息
	 * @param pid	
	 * @return
	 * @throws IOException
	 * @throws TimeoutException
	 */
	public String getAdInfo(String pid) throws IOException, TimeoutException{
		// Neither _secdata nor m, c and a are sent, only pid, and pid is left out entirely when
		// null or empty, which leaves the parameter list empty.
		ArrayList<NameValuePair> strParams = new ArrayList<NameValuePair>();
		if(!TextUtils.isEmpty(pid)){
			strParams.add(new BasicNameValuePair("pid", pid));
		}
		return baseRequest.postRequest(strParams, url);
	}
	
	/**
	 * 获取分页广告
	 * @return
	 * @throws IOException
	 * @throws TimeoutException
	 */
	public String getPageAdInfo() throws IOException, TimeoutException{
		// Returns a fixed JSON literal; no request is made even though IOException and
		// TimeoutException are declared.
		return "{\"result\": {\"result_code\": \"200\", \"result_msg\": \"\"},"+
					"\"data\":{\"records_count\": \"20\","+
							  "\"duration\": \"20\",\t"+
							  "\"records\": [{\t"+
												"\"record_id\": \"1\","+
												"\"record_image_url\": \"http:\","+
												"\"record_gotoUrl\": \"跳转的url\""+
												"\t}"+
										   "],"+
							  "\"version\": \"1\""+
					"}}";
	}
	
	/**
	 * 获取杂志列表
	 * @param rootId: 一级标签
	 * @param childId: 二级标签
	 * @return
	 * @throws IOException
	 * @throws TimeoutException
	 */
	public String getMagazines(String rootId,String childId) throws IOException, TimeoutException{
		// Both ids are ignored, and every call returns the same fixed JSON text with four
		// identical records.
		return "{"+
					" \"result\": {"+
					" \"result_code\": \"200\","+
					" \"result_msg\": \"\" "+
					" }, "+
					" "+
					" \"data\": {"+
						"\"records\":[{\"magazine_id\": \"1\","+
										"\"magazine_name\": \"行天下\","+
										"\"image\": \"http://images.rednet.cn/articleimage/2008/12/19/104336990.jpg\","+
										"\"isFree\": \"true\","+
										"\"isNew\": \"true\""+
									"},"+
									"{\"magazine_id\": \"1\","+
									"\"magazine_name\": \"行天下\","+
									"\"image\": \"http://images.rednet.cn/articleimage/2008/12/19/104336990.jpg\","+
									"\"isFree\": \"true\","+
									"\"isNew\": \"true\""+
									"},"+
									"{\"magazine_id\": \"1\","+
									"\"magazine_name\": \"行天下\","+
									"\"image\": \"http://images.rednet.cn/articleimage/2008/12/19/104336990.jpg\","+
									"\"isFree\": \"true\","+
									"\"isNew\": \"true\""+
									"},"+
									"{\"magazine_id\": \"1\","+
									"\"magazine_name\": \"行天下\","+
									"\"image\": \"http://images.rednet.cn/articleimage/2008/12/19/104336990.jpg\","+
									"\"isFree\": \"true\","+
									"\"isNew\": \"true\""+
									"}"+
									" ]"+
					"},"+
					" \"version\": \"1\" "+
					"}"+
					"}";
	}
	
	/**
	 * 获取过滤器列表
	 * @return
	 * @throws IOException
	 * @throws TimeoutException
	 */
	public String getFilters() throws IOException, TimeoutException{
		return "{"+
					"\"result\":{\"result_code\":\"200\",\"result_msg\":\"\"},"+
					"\"data\":{\"records\":["+
										"{\"candition_id\":\"1\","+
										 "\"candition_name\":\"行天下\","+
										 "\"parent_id\":\"0\""+
						    	"},{\"candition_id\":\"2\","+
						    	"\"candition_name\":\"中国国家地理\","+
						 			"\"parent_id\":\"0\""+
						    	"},{\"candition_id\":\"10\","+
									"\"candition_name\":\"2010年\","+
						 			"\"parent_id\":\"1\""+
						    	"},{\"candition_id\":\"11\","+
									"\"candition_name\":\"2011年\","+
									"\"parent_id\":\"1\""+
						    	"},{\"candition_id\":\"12\","+
									"\"candition_name\":\"2012年\","+
									"\"parent_id\":\"1\""+
						    	"},{\"candition_id\":\"12\","+
							   	 	"\"candition_name\":\"2012年\","+
							   	 	"\"parent_id\":\"2\""+
						    	 "}"+
						    "],"+
						"\"version\":\"1\"}"+
					"}"+
				"}";
	}
	
	/**
	 * 微生，首页消息
	 * @return
	 */
	public String getHomeContentInfo(){
		
		
		return null;
	}
	
	
	/***********************************************************************
	 * 菜市场  
	 *************************************************************************/
	
	/**
	 * 请求菜市场
	 * @throws TimeoutException 
	 * @throws IOException 
	 * 
	 */
	public String getFarmersMarketRequest() throws IOException, TimeoutException{
		// Fixed JSON text with five identical product entries; nothing is fetched.
		return "{\"start\":0," 
			    +"\"limit\":30,"
			    +"\"count\":1,"
			    +"\"total\":1,"
			    +"\"list\":["
			    	+"{\"product_id\":\"111111\","
			    	+"\"name\": \"xxx\","
			    	+"\"unit\": \"元/千克\","
			    	+"\"price\": \"142.8\","
			    	+"\"extend\":\"中等\"},"
			    	+"{\"product_id\":\"111111\","
			    	+"\"name\": \"xxx\","
			    	+"\"unit\": \"元/千克\","
			    	+"\"price\": \"142.8\","
			    	+"\"extend\":\"中等\"},"
			    	+"{\"product_id\":\"111111\","
			    	+"\"name\": \"xxx\","
			    	+"\"unit\": \"元/千克\","
			    	+"\"price\": \"142.8\","
			    	+"\"extend\":\"中等\"},"
			    	+"{\"product_id\":\"111111\","
			    	+"\"name\": \"xxx\","
			    	+"\"unit\": \"元/千克\","
			    	+"\"price\": \"142.8\","
			    	+"\"extend\":\"中等\"},"
			    	+"{\"product_id\":\"111111\","
			    	+"\"name\": \"xxx\","
			    	+"\"unit\": \"元/千克\","
			    	+"\"price\": \"142.8\","
			    	+"\"extend\":\"中等\"}"
			    	+"]}";
	}
	
	/**
	 * 请求菜市场详情
	 * @return
	 */
	public String getFarmersMarketDetailedRequest(){
		// Fixed JSON text with four shop entries; nothing is fetched.
		return "{\"start\":0," 
			    +"\"limit\":30,"
			    +"\"count\":1,"
			    +"\"total\":1,"
				+"\"list\":["
				+"{\"shop_id\":\"111111\","
				+"\"name\":\"商店名称1\","
				+"\"price\":\"11.00\"},"
				+"{\"shop_id\":\"111112\","
				+"\"name\":\"商店名称2\","
				+"\"price\":\"12.00\"},"
				+"{\"shop_id\":\"111113\","
				+"\"name\":\"商店名称3\","
				+"\"price\":\"8.00\"},"
				+"{\"shop_id\":\"111114\","
				+"\"name\":\"商店名称4\","
				+"\"price\":\"4.00\"}]}";
	}
}
