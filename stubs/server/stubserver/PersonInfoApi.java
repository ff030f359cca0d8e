// Part of the stand-in backend (stubs/server): the personal-info screens: the area list (areas.json rows
// linkageid, parentid, name; the top level has parentid "0"), saving the profile into members.json, phone
// codes and unbinding, and the avatar upload. A phone that is not the member's bound one needs the last code
// issued for it (codes.json rows memberid, phone, code: none shipped, the server adds one per request).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

class PersonInfoApi {
	private static final Random RANDOM = new Random();

	static void register() {
		StubServer.action("system/api/area", req -> {
			JsonArray rows = Data.table("areas.json");
			JsonObject d = new JsonObject();
			d.add("list", "-1".equals(req.p("linkageid")) ? rows : Data.where(rows, "parentid", String.valueOf(req.p("linkageid"))));
			return Data.ok(d);
		});
		StubServer.action("health/api/save_per_info", req -> {
			JsonObject m = MemberApi.member(req.p("memberid"));
			if (m == null || !m.get("username").getAsString().equals(req.p("username"))
					|| !m.get("password").getAsString().equals(req.p("password"))) {
				return Data.error("账号或密码已变更，请重新登录");
			}
			if (req.p("nick") == null || req.p("nick").isEmpty()) {
				return Data.error("昵称不能为空");
			}
			String phone = String.valueOf(req.p("phone"));
			boolean bind = !phone.isEmpty() && !("1".equals(m.get("bing_flag").getAsString()) && phone.equals(m.get("phone").getAsString()));
			String code = code(m.get("memberid").getAsString(), phone);
			if (bind && (code == null || !code.equals(req.p("yzm")))) {
				return Data.error("验证码错误");
			}
			String[][] f = {{"nick", "nick"}, {"gender", "gender"}, {"birthday", "birthday"}, {"area", "area"},
					{"street", "street"}, {"community", "community"}, {"location", "location"}, {"introduce", "introduce"},
					{"real_name", "realName"}, {"id_card", "idCard"}, {"phone", "phone"}};
			for (String[] kv : f) {
				m.addProperty(kv[0], req.p(kv[1]) == null ? "" : req.p(kv[1]));
			}
			if (bind) {
				m.addProperty("bing_flag", "1");
			}
			JsonObject r = Data.ok(MemberApi.profile(m));
			r.addProperty("desc", "保存成功");
			return r;
		});
		StubServer.action("member/api/member_get_validatecode", req -> {
			JsonObject m = MemberApi.member(req.p("memberid"));
			String phone = String.valueOf(req.p("phonenum"));
			if (m == null || !phone.matches("(\\+\\d+)?1[34578]\\d{9}")) {
				return Data.error("手机号格式不正确");
			}
			for (JsonElement e : Data.where(Data.table("members.json"), "phone", phone)) {
				JsonObject o = e.getAsJsonObject();
				if (o != m && "1".equals(o.get("bing_flag").getAsString())) {
					return Data.error("该手机号已绑定其他账号");
				}
			}
			JsonObject c = new JsonObject();
			c.addProperty("memberid", m.get("memberid").getAsString());
			c.addProperty("phone", phone);
			// Nothing is sent to the phone here: the six-digit code (100000 to 999999) is only
			// appended to the codes.json store, where code() later finds it for save_per_info.
			c.addProperty("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
			Data.table("codes.json").add(c);
			JsonObject r = Data.result("1");
			r.addProperty("error_msg", "验证码已发送，请注意查收");
			return r;
		});
		StubServer.action("health/api/member_unbind_phonenum", req -> {
			JsonObject m = MemberApi.member(req.p("memberid"));
			if (m == null || m.get("phone").getAsString().isEmpty() || !m.get("phone").getAsString().equals(req.p("phonenum"))) {
				return Data.error("手机号与绑定的不一致");
			}
			m.addProperty("phone", "");
			m.addProperty("bing_flag", "2");
			return Data.result("1");
		});
		StubServer.action("member/api/edit_headface", req -> {
			JsonObject m = MemberApi.member(req.member());
			byte[] file = req.files.get("headface");
			if (m == null || file == null || file.length == 0) {
				return Data.error("上传失败");
			}
			String url = Data.putFile("head" + m.get("memberid").getAsString() + "-" + System.nanoTime() + ".png", file);
			m.addProperty("headface", url);
			JsonObject d = new JsonObject();
			d.addProperty("headface", url);
			return Data.ok(d);
		});
	}

	/** The last code issued to the member for that phone, or null. */
	static String code(String memberid, String phone) {
		String code = null;
		for (JsonElement e : Data.where(Data.table("codes.json"), "memberid", memberid)) {
			if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
				code = e.getAsJsonObject().get("code").getAsString();
			}
		}
		return code;
	}
}
