// Part of the stand-in backend (stubs/server): the medical-insurance tab: the insured people (yibao_people.json),
// their spending records (yibao_costs.json) and monthly contributions (yibao_payfees.json), and the insurance
// news (the articles of cid "news" in articles*.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class YibaoApi {
	static void register() {
		StubServer.action("life/api/shebao_query", req -> {
			JsonObject p = person(req), d = new JsonObject();
			if (p == null || !"userinfo".equals(req.p("method"))) {
				d.addProperty("error_msg", "身份证号或社保号错误");
				JsonObject o = Data.result("0");
				o.add("data", d);
				return o;
			}
			for (String f : new String[] {"uid", "name", "birthday", "company_name", "personal_no", "ryzt", "cjgzsj"}) {
				d.add(f, p.get(f));
			}
			d.addProperty("error_msg", "");
			return Data.ok(d);
		});
		StubServer.action("life/api/yibao_query", req -> {
			boolean info = "protect_pay_info".equals(req.p("method"));
			JsonObject p = person(req);
			JsonArray rows = new JsonArray();
			if (p != null && (info || "protect_pay_detail".equals(req.p("method")))) {
				rows = newest(Data.where(Data.table(info ? "yibao_costs.json" : "yibao_payfees.json"), "secial_no",
						p.get("secial_no").getAsString()), info ? "date" : "pay_month");
			}
			JsonObject o = Data.page(HealthListApi.pick(rows, info ? new String[] {"uid", "hospital_name", "date",
					"currency_pay", "account_pay", "unify_pay", "fee"} : new String[] {"pay_month", "pay_baseline",
					"personal_pay", "company_pay", "hrzh"}), req.i("start", 0), req.i("limit", 10));
			o.addProperty("result", rows.size() == 0 ? "0" : "1");
			return o;
		});
		StubServer.action("health/api/hospital_infor_list", req -> Data.page(news(null), req.i("start", 0), req.i("limit", 10)));
		StubServer.action("health/api/search_health_advisory", req -> Data.page(news(req.p("key")), req.i("start", 0),
				req.i("limit", 10)));
	}

	/** The person matching both the social-insurance number and the ID number, or null. */
	private static JsonObject person(Req req) {
		JsonObject p = Data.find(Data.table("yibao_people.json"), "secial_no", String.valueOf(req.p("secial_no")));
		return p != null && p.get("personal_id").getAsString().equals(req.p("personal_id")) ? p : null;
	}

	/** The news articles (those whose title holds key, when one is given), newest first, as {article_id, title}. */
	private static JsonArray news(String key) {
		JsonArray rows = Data.where(Data.table("articles.json"), "cid", "news");
		return HealthListApi.pick(newest(key == null ? rows : ManualApi.matching(rows, key, "title"), "date"),
				"article_id", "title");
	}

	/** The rows ordered by a date field, newest first. */
	private static JsonArray newest(JsonArray rows, String field) {
		List<JsonElement> l = new ArrayList<>();
		rows.forEach(l::add);
		l.sort((a, b) -> b.getAsJsonObject().get(field).getAsString().compareTo(a.getAsJsonObject().get(field).getAsString()));
		JsonArray out = new JsonArray();
		l.forEach(out::add);
		return out;
	}
}
