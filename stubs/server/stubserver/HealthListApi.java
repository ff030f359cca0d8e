// Part of the stand-in backend (stubs/server): the hospital, department and town lists the pickers keep.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HealthListApi {
	static void register() {
		StubServer.action("health/api/hospital_list", req -> Data.page(pick(Data.table("hospitals.json"), "hid", "title"),
				req.i("start", 0), req.i("limit", 10)));
		StubServer.action("health/api/department_list", req -> Data.page(Data.table("departments.json"),
				req.i("start", 0), req.i("limit", 10)));
		StubServer.action("health/api/town_list", req -> Data.page(Data.table("towns.json"), req.i("start", 0), -1));
	}

	/** The rows with only the named fields. */
	static JsonArray pick(JsonArray rows, String... fields) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject o = new JsonObject();
			for (String f : fields) {
				o.add(f, e.getAsJsonObject().get(f));
			}
			out.add(o);
		}
		return out;
	}
}
