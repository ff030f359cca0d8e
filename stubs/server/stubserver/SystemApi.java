// Part of the stand-in backend (stubs/server): system/api actions (version check) over versions.json.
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
			JsonObject newest = releases.get(releases.size() - 1).getAsJsonObject();
			return Data.ok(newest);
		});
	}
}
