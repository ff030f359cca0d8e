// Part of the stand-in backend (stubs/server): system/api actions: version check (versions.json),
// recommended apps (apps.json) and feedback (kept in the feedback.json store).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class SystemApi {
	static void register() {
		StubServer.action("system/api/check_version", req -> {
			JsonArray releases = Data.table("versions.json");
			if (releases.size() == 0) {
				return Data.result("0");
			}
			// No version sent by the client is read; the last row of versions.json is returned
			// whenever the store has any rows.
			JsonObject newest = releases.get(releases.size() - 1).getAsJsonObject();
			return Data.ok(newest);
		});
		StubServer.action("system/api/recommand_app", req -> Data.page(HealthListApi.pick(
				Data.where(Data.table("apps.json"), "systemtype", String.valueOf(req.i("systemtype", 0))),
				"title", "cover", "url_identifier"), req.i("start", 0), req.i("limit", 10)));
		StubServer.action("system/api/feedback", req -> {
			String content = req.p("content");
			if (content == null || content.trim().isEmpty()) {
				return Data.result("0");
			}
			JsonObject row = new JsonObject();
			row.addProperty("memberid", req.member());
			row.addProperty("content", content);
			row.addProperty("contact", req.p("contact"));
			Data.table("feedback.json").add(row);
			return Data.result("1");
		});
	}
}
