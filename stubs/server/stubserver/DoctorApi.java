// Part of the stand-in backend (stubs/server): health/api/doctor_list over doctors.json.
package stubserver;

import com.google.gson.JsonArray;

class DoctorApi {
	static void register() {
		StubServer.action("health/api/doctor_list", req -> Data.page(doctors(req), req.i("start", 0), req.i("limit", -1)));
	}

	/** The doctors that type selects: "1" of departmentid, "2" of hospitalid, else all. */
	static JsonArray doctors(Req req) {
		JsonArray all = Data.table("doctors.json");
		if ("1".equals(req.p("type"))) {
			return Data.where(all, "did", String.valueOf(req.p("departmentid")));
		}
		if ("2".equals(req.p("type"))) {
			return Data.where(all, "hid", String.valueOf(req.p("hospitalid")));
		}
		return all;
	}
}
