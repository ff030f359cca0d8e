/*
 * Holds the server endpoint URLs the client calls. A few are fixed literal hosts; the rest are
 * built by appending "/index.php" routes with m, c and a parameters to HOST_URL. Java runs static
 * initializers in textual order: url_type is set first, then the test-host defaults, then the
 * switch overwrites them, and only then are the derived URLs concatenated. Every derived URL
 * therefore carries whichever HOST_URL the switch left in place.
 */
package com.bririvio.personal.common;

public class APIProtocol {
	
	/**
	 * Built only from literals, so these QQ URLs are compile-time constants that callers inline,
	 * and url_type never changes them.
	 */
	public static final String BING_QQ_URL =  "http://app.citysvc.example" + "/index.php?m=member&c=api&a=bind";
	public static final String CALLBACK_QQ_URL =  "http://app.citysvc.example" + "/index.php?m=member&c=api&a=callback";
	/**
	 * Holds the same host the QQ URLs above use, but those URLs repeat the literal rather than
	 * reading this field.
	 */
	public static final String HOST_URL_QQ = "http://app.citysvc.example"; 
	public static final String LOGIN_QQ_URL =  "http://app.citysvc.example" + "/index.php?m=member&c=api&a=open_login";
	
	//积分制度
	public static final String REWARDS_URL = "http://app.citysvc2.example:89/jf/";
	
	/**
	 * Selects the host set in the static block below. With the current value 5, HOST_URL becomes
	 * the medical host on port 1211. The choice is read once, at class initialization.
	 */
	private static int url_type = 5;
	// 测试地址
	public static String HOST_URL = "http://test.content.citysvc.example:7030";
	/**
	 * These test hosts, like HOST_URL above, stay in force when url_type matches no case, because
	 * the default branch changes nothing.
	 */
	public static String  HOST_URL_NEW = "http://test.common.citysvc.example:7030";
	public static String CM_HOST_URL = "http://test.citylife.citysvc.example:7030";
	public static String AD_HOST_URL = "http://test.common.citysvc.example:7030";
	// 按 url_type 选择服务器地址
	static {
		// Each case assigns all four bases together, so a new case that skips one leaves that one
		// on its test default.
		switch (url_type) {
		case 1:
			HOST_URL = "http://content.citysvc.example:9527";
			HOST_URL_NEW = "http://common.citysvc.example:9527";
			CM_HOST_URL = "http://citylife.citysvc.example:9527";
			AD_HOST_URL = "http://common.citysvc.example:9527";
			break;
		case 2:
			HOST_URL = "http://test.content.citysvc.example:7030";
			HOST_URL_NEW = "http://test.common.citysvc.example:7030";
			CM_HOST_URL = "http://test.citylife.citysvc.example:7030";
			AD_HOST_URL = "http://test.common.citysvc.example:7030";
			break;
		case 3:
			HOST_URL = "http://app.citysvc.example:88";
			HOST_URL_NEW = "http://test.common.citysvc.example:9527";
			CM_HOST_URL = "http://citylife.citysvc.example:9527";
			AD_HOST_URL = "http://common.citysvc.example:9527";
			break;
		case 4:
			HOST_URL = "http://test.app.citysvc.example:88";
			HOST_URL_NEW = "http://test.common.citysvc.example:7030";
			CM_HOST_URL = "http://test.citylife.citysvc.example:7030";
			AD_HOST_URL = "http://common.citysvc.example:7030";
			break;
		case 5:
			// This branch runs for url_type 5, so every HOST_URL-based constant below resolves
			// against this host.
			HOST_URL = "http://medical.citysvc.example:1211";
			HOST_URL_NEW = "http://common.citysvc.example:9527";
			CM_HOST_URL = "http://citylife.citysvc.example:9527";
			AD_HOST_URL = "http://common.citysvc.example:9527";
			break;
		default:
			break;
		}
	}

	/**
	 * HOST_URL is not final, so this is not a compile-time constant; it is evaluated after the
	 * static block and captures the host chosen there. A derived URL declared above the block
	 * would get the test default instead, and reassigning HOST_URL later does not alter URLs
	 * already built.
	 */
	public static final String SHARE_URL = HOST_URL
			+ "/index.php?m=member&c=api&a=share";
	
	public static final String REGISTER_URL = HOST_URL
			+ "/index.php?m=member&c=api&a=register";

	public static final String LOGIN_URL = HOST_URL
			+ "/index.php?m=member&c=api&a=login";
	
	public static final String MEMBER_STAT_FOR_HEALTH=HOST_URL
			+ "/index.php?m=member&c=api&a=member_stat_for_health";
	//登录验证接口
	public static final String LOGIN_CHECK=HOST_URL
			+ "/index.php?m=member&c=api&a=member_stat";
	
	
	public static final String FORGOT_URL = HOST_URL
			+ "/index.php?m=member&c=api&a=forget_password";


	public static final String MODIFY_URL = HOST_URL
			+ "/index.php?m=member&c=api&a=modify_password";
	
	
	// 新浪微博登录URL
	public static final String LOGIN_SINA_URL = HOST_URL
			+ "/index.php?m=member&c=api&a=open_login";
	
	/**
	 * Same route as BING_QQ_URL but on HOST_URL, so the two differ only by host.
	 */
	public static final String BING_URL= HOST_URL 
			+ "/index.php?m=member&c=api&a=bind";
	
	public static final String CALLBACK_URL=HOST_URL
			+ "/index.php?m=member&c=api&a=callback";
	
	public static final String REMOVE_BIND_URL = HOST_URL 
			+"/index.php?m=member&c=api&a=remove_bind";
	
	public static final String GET_AREA_URL = HOST_URL
			+"/index.php?m=system&c=api&a=area";
	
	public static final String EDIT_INFO_URL = HOST_URL
			+"/index.php?m=member&c=api&a=edit_info";
	
	//新版本的编辑用户信息
	public static final String EDIT_INFO_URL_NEW=HOST_URL
			+"/index.php?m=health&c=api&a=save_per_info";
	
	/**
	 * Resolves to the same member_stat route as LOGIN_CHECK.
	 */
	public static final String GET_INFO_URL = HOST_URL
			+ "/index.php?m=member&c=api&a=member_stat";
	
	public static final String UPDATE_AVATAR_URL = HOST_URL
			+ "/index.php?m=member&c=api&a=edit_headface";
	
	/**
	 * The points summary and its detail log (next constant) use separate actions on the same
	 * member module.
	 */
	public static final String GET_POINT_URL = HOST_URL
			+ "/index.php?m=member&c=api&a=member_app_integral";
	public static final String GET_POINT_DETAIL_URL = HOST_URL
			+ "/index.php?m=member&c=api&a=show_log";
	
	public static final String CONSUME_LIST_URL = HOST_URL
			+ "/index.php?m=member&c=api&a=member_consume_list";
	
	public static final String CONSUME_INFO_URL = HOST_URL
			+ "/index.php?m=member&c=api&a=member_consume_info";

	public static final String DELETE_CONSUME_URL = HOST_URL 
			+ "/index.php?m=member&c=api&a=member_delete_consume";
	
	public static final String COMMENT_LIST_URL = HOST_URL
			+"/index.php?m=comment&c=api&a=commentlist";
	//意见反馈接口
	public static final String FEEDBACK_GET_URL=HOST_URL
			+"/index.php?m=message&c=api&a=get_message";
	public static final String FEEDBACK_SEDN_URL=HOST_URL
			+"/index.php?m=message&c=api&a=send_message";

	//获取push新闻的内容
	public static final String NEWSBOX_PUSH_URL=HOST_URL
			+"/index.php?m=message&c=api&a=get_content";
	//设置一个通知已读
	public static final String NEWSBOX_MSG_READED=HOST_URL
			+"/index.php?m=message&c=api&a=have_read";
	//删除消息
	public static final String NEWSBOX_MSG_DELETE=HOST_URL
			+"/index.php?m=message&c=api&a=del";
	//删除全部消息
	public static final String NEWSBOX_MSG_DELETE_ALL=HOST_URL
			+"/index.php?m=message&c=api&a=del_all";
	
	public static final String GROUP_ORDER_URL = HOST_URL 
			+ "/index.php?m=movie&c=api&a=order_list";
	
	//火车列车上获取当前的时间的接口
	public static String TimeUrl="http://app.citysvc.example:88"+ "/index.php?m=traffic&c=api&a=trainschedule";
	//编辑资料修改电话获取验证码
	public static final String EDIT_INFO_GETVALIDATE=HOST_URL+
			"/index.php?m=member&c=api&a=member_get_validatecode";
	//解除绑定电话
	public static final String EDIT_INFO_UNBIND_PHONE=HOST_URL+
			"/index.php?m=health&c=api&a=member_unbind_phonenum";
	//个人中心获取预约列表接口
	public static final String APPOINT_LIST_URL = HOST_URL+
			"/index.php?m=health&c=api&a=get_my_order";
	//预约信息取消
	public static final String APPOINT_CALCEL_URL = HOST_URL+
			"/index.php?m=health&c=api&a=cancel_order";
	//修改密码接口
	public static final String MODIFY_URL_FOR_HEALTH = HOST_URL
			+ "/index.php?m=member&c=api&a=modify_password_for_health";	
	
	//联系人
	//查询联系人
	public static final String QUERY_LIST_CONTACT_PERSON = HOST_URL
			+ "/index.php?m=health&c=api&a=query_my_contacts";
	
	//添加或更新联系人
	public static final String ADD_UPDATE_CONTACT_PERSON = HOST_URL
			+ "/index.php?m=health&c=api&a=add_or_update";
	
	//删除联系人
	public static final String DELETE_CONTACT_PERSON = HOST_URL
			+ "/index.php?m=health&c=api&a=delete_my_contacts";
	
}
