// Part of the stand-in backend (stubs/server): a member's bookings in the personal centre (get_my_order,
// cancel_order) over orders.json, the one orders store that the booking area's complete_order adds to.
// Order rows: memberid, username, bespoke_id, hosID, schID, doc_id, clinicNo, hospital_name, department_name,
// doctor_name, doc_sex, doc_technical, bespoke_time ("yyyy-MM-dd", or a whole number of days from today),
// bespoke_time_quantum, patient_name, bespoke_account, cancelled (true once cancelled; absent means false).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

class OrderApi {
	static final String[] REPLY = {"bespoke_account", "hospital_name", "department_name", "doctor_name", "doc_sex",
			"doc_technical", "bespoke_id", "schID", "hosID", "bespoke_time_quantum", "patient_name"};

	static void register() {
		StubServer.action("health/api/get_my_order", req -> {
			boolean upcoming = "1".equals(req.p("flag"));
			String today = LocalDate.now().toString();
			JsonArray list = new JsonArray();
			for (JsonElement e : Data.where(Data.table("orders.json"), "memberid", String.valueOf(req.p("memberid")))) {
				JsonObject o = e.getAsJsonObject();
				String day = day(o.get("bespoke_time").getAsString());
				if (!cancelled(o) && day.compareTo(today) >= 0 == upcoming) {
					JsonObject r = new JsonObject();
					for (String k : REPLY) {
						r.addProperty(k, o.has(k) ? o.get(k).getAsString() : "");
					}
					r.addProperty("bespoke_time", day);
					list.add(r);
				}
			}
			return Data.page(list, 0, -1);
		});
		StubServer.action("health/api/cancel_order", req -> {
			JsonObject m = Data.find(Data.table("members.json"), "username", String.valueOf(req.p("username")));
			JsonObject o = Data.find(Data.table("orders.json"), "bespoke_id", String.valueOf(req.p("extOrderId")));
			String why = m == null || !m.get("password").getAsString().equals(req.p("password")) ? "账号或密码错误"
					: o == null || !o.get("memberid").getAsString().equals(m.get("memberid").getAsString())
							|| !o.get("hosID").getAsString().equals(req.p("hosID")) ? "没有这个预约"
					: cancelled(o) ? "该预约已取消" : null;
			if (why == null) {
				o.addProperty("cancelled", true);
				return Data.result("1");
			}
			JsonObject r = Data.result("0");
			r.addProperty("desc", why);
			return r;
		});
	}

	/** A stored day: "yyyy-MM-dd" as it is, a number as that many days from today. */
	static String day(String stored) {
		return stored.matches("-?\\d+") ? LocalDate.now().plusDays(Integer.parseInt(stored)).toString() : stored;
	}

	static boolean cancelled(JsonObject o) {
		return o.has("cancelled") && o.get("cancelled").getAsBoolean();
	}
}
