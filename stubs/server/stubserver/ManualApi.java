// Part of the stand-in backend (stubs/server): the manuals (categories per pid in manuals.json) and their
// articles (articles.json, plus the rows of any articles-*.json), shared by the first-aid, disease,
// physical-examination and insurance-news screens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ManualApi {
	static void register() {
		StubServer.action("health/api/manual_list", req -> Data.page(
				Data.where(Data.table("manuals.json"), "pid", req.p("pid")), req.i("start", 0), req.i("limit", 10)));
		StubServer.action("health/api/manual_search", req -> Data.page(
				matching(Data.where(Data.table("manuals.json"), "pid", req.p("pid")), req.p("key"), "title"),
				req.i("start", 0), req.i("limit", 10)));
		StubServer.action("health/api/manual_content", req -> Data.page(articles(req.p("cid")),
				req.i("start", 0), req.i("limit", 10)));
		StubServer.action("health/api/manual_content_search", req -> Data.page(
				matching(articles(req.p("cid")), req.p("key"), "title", "description"), req.i("start", 0), req.i("limit", 10)));
		StubServer.action("health/api/manual_content_show", req -> {
			JsonObject a = Data.find(Data.table("articles.json"), "article_id", String.valueOf(req.p("article_id")));
			return a == null ? "" : a.get("html").getAsString();
		});
	}

	/** The articles of a category (all with no cid), as list rows without their HTML. */
	static JsonArray articles(String cid) {
		JsonArray all = Data.table("articles.json");
		JsonArray out = new JsonArray();
		for (JsonElement e : cid == null || cid.isEmpty() ? all : Data.where(all, "cid", cid)) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.remove("html");
			out.add(o);
		}
		return out;
	}

	/** The rows where any of the fields contains key (none for a null key). */
	static JsonArray matching(JsonArray rows, String key, String... fields) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			if (key != null && Data.contains(e.getAsJsonObject(), key, fields)) {
				out.add(e);
			}
		}
		return out;
	}
}
