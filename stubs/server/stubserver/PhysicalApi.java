// Part of the stand-in backend (stubs/server): the physical-examination check items (phys_items.json, with
// their categories) and the examination institutions (phys_hospitals.json) that take bookings.
package stubserver;

import com.google.gson.JsonObject;

class PhysicalApi {
	static void register() {
		StubServer.action("health/api/hospital_test_list", req -> Data.page(Data.table("phys_items.json"), req.i("start", 0), -1));
		StubServer.action("health/api/hospital_by_test", req -> Data.page(
				HealthListApi.pick(Data.table("phys_hospitals.json"), "hid", "title"), req.i("start", 0), req.i("limit", 10)));
		StubServer.action("health/api/search_hospital_by_test", req -> Data.page(HealthListApi.pick(
				ManualApi.matching(Data.table("phys_hospitals.json"), req.p("key"), "title"), "hid", "title"),
				req.i("start", 0), req.i("limit", 10)));
		StubServer.action("health/api/hospitaldetail_by_test", req -> {
			JsonObject h = Data.find(Data.table("phys_hospitals.json"), "hid", String.valueOf(req.p("hid")));
			if (h == null) {
				return Data.error("体检机构不存在");
			}
			h = h.deepCopy();
			h.remove("hid");
			return Data.ok(h);
		});
	}
}
