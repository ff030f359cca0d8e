// Part of the stand-in backend (stubs/server): member/api login, member_stat and
// modify_password_for_health over members.json.
package stubserver;

import com.google.gson.JsonObject;

class MemberApi {
	/** The profile fields a login reply carries. */
	static final String[] PROFILE = {"memberid", "nick", "gender", "birthday", "headface", "area", "street",
			"community", "location", "real_name", "id_card", "phone", "bing_flag", "introduce", "schedule", "integral"};

	static void register() {
		StubServer.action("member/api/login", req -> {
			JsonObject m = Data.find(Data.table("members.json"), "username", String.valueOf(req.p("username")));
			if (m == null) {
				return Data.error("账号不存在");
			}
			if (!m.get("password").getAsString().equals(req.p("password"))) {
				return Data.error("密码错误");
			}
			return Data.ok(profile(m));
		});
		StubServer.action("member/api/member_stat", req -> {
			JsonObject m = member(req.member());
			if (m == null) {
				return Data.error("用户不存在");
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] {"schedule", "integral", "consume_count"}) {
				d.add(k, m.get(k));
			}
			return Data.ok(d);
		});
		StubServer.action("member/api/modify_password_for_health", req -> {
			JsonObject m = member(req.member());
			String pwd = String.valueOf(req.p("password"));
			if (m == null) {
				return Data.error("用户不存在");
			}
			if (!m.get("password").getAsString().equals(req.p("oripassword"))) {
				return Data.error("原密码错误");
			}
			if (pwd.length() < 6 || pwd.length() > 20) {
				return Data.error("密码长度应为6-20位");
			}
			// The new password only changes the member's row in the in-memory members.json store;
			// start() reloads the shipped data, so the change is lost at the next start.
			m.addProperty("password", pwd);
			return Data.result("1");
		});
	}

	/** The member with that id, or null. */
	static JsonObject member(String id) {
		return id == null ? null : Data.find(Data.table("members.json"), "memberid", id);
	}

	static JsonObject profile(JsonObject m) {
		JsonObject d = new JsonObject();
		for (String k : PROFILE) {
			if (m.has(k)) {
				d.add(k, m.get(k));
			}
		}
		return d;
	}
}
