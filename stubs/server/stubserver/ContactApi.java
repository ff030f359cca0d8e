// Part of the stand-in backend (stubs/server): a member's frequent contacts (contacts.json), read by the
// personal centre (list, add or update, delete) and by the booking page's contact popup.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ContactApi {
	static void register() {
		StubServer.action("health/api/query_my_contacts", req -> {
			JsonObject d = Data.page(Data.where(Data.table("contacts.json"), "memberid", String.valueOf(req.p("memberid"))), 0, -1)
					.deepCopy();
			for (JsonElement c : d.getAsJsonObject("data").getAsJsonArray("list")) {
				c.getAsJsonObject().remove("memberid");
			}
			return d;
		});
		StubServer.action("health/api/add_or_update", req -> {
			String member = String.valueOf(req.p("memberid")), name = req.p("real_name"), id = req.p("id_card");
			if (name == null || name.isEmpty() || id == null || id.isEmpty()) {
				return Data.error("姓名和身份证号不能为空");
			}
			JsonArray mine = Data.where(Data.table("contacts.json"), "memberid", member);
			JsonObject c;
			if ("0".equals(req.p("flag"))) {
				if (mine.size() >= 4) {
					return Data.error("常用联系人最多4个");
				}
				if (Data.find(mine, "id_card", id) != null) {
					return Data.error("该身份证号的联系人已存在");
				}
				int aid = 0;
				for (JsonElement e : Data.table("contacts.json")) {
					aid = Math.max(aid, e.getAsJsonObject().get("aid").getAsInt());
				}
				c = new JsonObject();
				c.addProperty("memberid", member);
				c.addProperty("aid", String.valueOf(aid + 1));
				c.addProperty("status", "1");
				Data.table("contacts.json").add(c);
			} else if (!"1".equals(req.p("flag")) || (c = Data.find(mine, "aid", String.valueOf(req.p("aid")))) == null) {
				return Data.error("联系人不存在");
			}
			c.addProperty("real_name", name);
			c.addProperty("id_card", id);
			c.addProperty("cutizen_sex", "1".equals(req.p("cutizen_sex")) ? "1" : "2");
			return Data.result("1");
		});
		StubServer.action("health/api/delete_my_contacts", req -> {
			JsonObject c = Data.find(Data.where(Data.table("contacts.json"), "memberid", String.valueOf(req.p("memberid"))),
					"aid", String.valueOf(req.p("aid")));
			if (c == null) {
				return Data.error("联系人不存在");
			}
			Data.table("contacts.json").remove(c);
			return Data.result("1");
		});
	}
}
