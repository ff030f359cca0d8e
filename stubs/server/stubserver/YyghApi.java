// Part of the stand-in backend (stubs/server): online appointment registration (health/api online_*) over
// yygh_hospitals/departments/doctors.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class YyghApi {
	static void register() {
		StubServer.action("health/api/online_hospital_list", req -> Data.page(Data.table("yygh_hospitals.json"), 0, -1));
		StubServer.action("health/api/online_department_list", req -> {
			if (Data.find(Data.table("yygh_hospitals.json"), "hosID", String.valueOf(req.p("hosID"))) == null) {
				return Data.error("医院不存在");
			}
			return Data.page(HealthListApi.pick(Data.where(Data.table("yygh_departments.json"), "hosID", req.p("hosID")),
					"depID", "title"), 0, -1);
		});
		StubServer.action("health/api/online_doctor_list", req -> {
			JsonArray rows = new JsonArray();
			String key = req.p("keywords") == null ? "" : req.p("keywords");
			for (JsonElement e : Data.where(Data.table("yygh_doctors.json"), "hosID", String.valueOf(req.p("hosID")))) {
				JsonObject d = e.getAsJsonObject();
				if (d.get("deptID").getAsString().equals(req.p("deptID")) && Data.contains(d, key, "doc_name")) {
					rows.add(d);
				}
			}
			return Data.page(HealthListApi.pick(rows, "doc_id", "doc_name", "duties"), 0, -1);
		});
	}
}
