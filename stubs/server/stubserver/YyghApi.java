// Part of the stand-in backend (stubs/server): online appointment registration (health/api online_*,
// query_schedule, complete_order) over yygh_hospitals/departments/doctors/schedules.json; schedule dates are
// day offsets from today, and a number is taken while a booked, not cancelled order in orders.json holds it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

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
		StubServer.action("health/api/query_schedule", req -> {
			JsonObject doc = doctor(req.p("doctorID"));
			if (doc == null || !doc.get("hosID").getAsString().equals(req.p("hosID"))
					|| !doc.get("deptID").getAsString().equals(req.p("deptID"))) {
				JsonObject r = Data.result("1");
				r.addProperty("err_msg", "医生不存在");
				return r;
			}
			JsonArray schs = new JsonArray();
			for (JsonElement e : Data.where(Data.table("yygh_schedules.json"), "doc_id", req.p("doctorID"))) {
				JsonObject s = e.getAsJsonObject(), out = new JsonObject();
				JsonArray free = new JsonArray();
				for (JsonElement h : s.getAsJsonArray("haoyuan")) {
					if (!taken(s, h.getAsJsonObject().get("clinicNo").getAsString())) {
						free.add(h);
					}
				}
				if (free.size() > 0) {
					out.add("schID", s.get("schID"));
					out.addProperty("schDate", LocalDate.now().plusDays(s.get("day").getAsInt()).toString());
					out.add("haoyuan", free);
					schs.add(out);
				}
			}
			JsonObject item = new JsonObject(), r = Data.result("0");
			item.add("schs", schs);
			JsonArray items = new JsonArray();
			items.add(item);
			r.add("items", items);
			return r;
		});
		StubServer.action("health/api/complete_order", YyghApi::order);
	}

	static JsonObject doctor(String id) {
		return id == null ? null : Data.find(Data.table("yygh_doctors.json"), "doc_id", id);
	}

	/** True while a booked, not cancelled order holds that number of the schedule. */
	static boolean taken(JsonObject sch, String clinicNo) {
		for (JsonElement e : Data.where(Data.where(Data.table("orders.json"), "schID", sch.get("schID").getAsString()),
				"clinicNo", clinicNo)) {
			if (!(e.getAsJsonObject().has("cancelled") && e.getAsJsonObject().get("cancelled").getAsBoolean())) {
				return true;
			}
		}
		return false;
	}

	static JsonObject order(Req req) {
		JsonObject m = MemberApi.member(req.p("memberid"));
		if (m == null || !m.get("username").getAsString().equals(req.p("username"))
				|| !m.get("password").getAsString().equals(req.p("password"))) {
			return refuse("会员账号或密码错误");
		}
		JsonObject doc = doctor(req.p("doc_id"));
		JsonObject sch = Data.find(Data.table("yygh_schedules.json"), "schID", String.valueOf(req.p("schID")));
		if (doc == null || sch == null || !sch.get("doc_id").getAsString().equals(req.p("doc_id"))
				|| Data.find(sch.getAsJsonArray("haoyuan"), "clinicNo", String.valueOf(req.p("clinicNo"))) == null) {
			return refuse("号源不存在");
		}
		synchronized (YyghApi.class) {
			if (taken(sch, req.p("clinicNo"))) {
				return refuse("该号源已被预约，请选择其他时段");
			}
			JsonArray orders = Data.table("orders.json");
			String id = String.format("YY%06d", orders.size() + 1);
			JsonObject dep = Data.find(Data.table("yygh_departments.json"), "depID", doc.get("deptID").getAsString());
			JsonObject o = new JsonObject();
			String[][] f = {{"memberid", req.p("memberid")}, {"username", req.p("username")}, {"bespoke_id", id},
					{"hosID", doc.get("hosID").getAsString()}, {"schID", req.p("schID")}, {"doc_id", req.p("doc_id")},
					{"clinicNo", req.p("clinicNo")},
					{"hospital_name", Data.find(Data.table("yygh_hospitals.json"), "hosID", dep.get("hosID").getAsString())
							.get("title").getAsString()},
					{"department_name", dep.get("title").getAsString()}, {"doctor_name", doc.get("doc_name").getAsString()},
					{"doc_sex", doc.get("doc_sex").getAsString()}, {"doc_technical", doc.get("duties").getAsString()},
					{"bespoke_time", req.p("timeDate")}, {"bespoke_time_quantum", req.p("timeSection")},
					{"patient_name", req.p("patientName")}, {"bespoke_account", req.p("username")}};
			for (String[] kv : f) {
				o.addProperty(kv[0], kv[1]);
			}
			o.addProperty("cancelled", false);
			orders.add(o);
			JsonObject r = Data.result("1");
			r.addProperty("extOrderId", id);
			return r;
		}
	}

	static JsonObject refuse(String msg) {
		JsonObject r = Data.result("0");
		r.addProperty("err_msg", msg);
		return r;
	}
}
