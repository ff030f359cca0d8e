// Part of the stand-in backend (stubs/server): a member's messages (messages.json: memberid, title, read
// "0"/"1"); message/api/get_content tells the member's unread count.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MessageApi {
	static void register() {
		StubServer.action("message/api/get_content", req -> {
			int unread = 0;
			for (JsonElement m : Data.where(Data.table("messages.json"), "memberid", String.valueOf(req.p("memberid")))) {
				unread += "0".equals(m.getAsJsonObject().get("read").getAsString()) ? 1 : 0;
			}
			JsonObject d = new JsonObject();
			d.addProperty("total", unread);
			return Data.ok(d);
		});
	}
}
