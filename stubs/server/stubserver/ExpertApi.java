// Part of the stand-in backend (stubs/server): health/api/search_doctor and get_hospital_infor (hospital experts).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ExpertApi {
	static void register() {
		StubServer.action("health/api/search_doctor", req -> {
			JsonArray found = new JsonArray();
			String key = req.p("key");
			for (JsonElement e : DoctorApi.doctors(req)) {
				if (key != null && !key.isEmpty() && Data.contains(e.getAsJsonObject(), key, "doc_name")) {
					found.add(e);
				}
			}
			return Data.page(found, req.i("start", 0), req.i("limit", -1));
		});
		StubServer.action("health/api/get_hospital_infor", req -> {
			JsonObject doctor = Data.find(Data.table("doctors.json"), "doc_id", String.valueOf(req.p("doc_id")));
			JsonObject hospital = doctor == null ? null
					: Data.find(Data.table("hospitals.json"), "hid", doctor.get("hid").getAsString());
			if (hospital == null) {
				return Data.error("没有该医院信息");
			}
			return Data.ok(HealthListApi.pick(single(hospital), "hid", "title", "alias", "address", "tel", "thumb",
					"abstracts", "feature").get(0));
		});
	}

	private static JsonArray single(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}
}
