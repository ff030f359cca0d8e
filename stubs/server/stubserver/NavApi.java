// Part of the stand-in backend (stubs/server): health navigation, hospital_list_nav and search_hospital over
// hospitals.json, by great-circle distance from the sent point.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class NavApi {
	static void register() {
		StubServer.action("health/api/hospital_list_nav", req -> nav(req, null));
		StubServer.action("health/api/search_hospital", req -> nav(req, req.p("key")));
	}

	/** Hospitals within distance of (latitude, longitude), type "2" of townid only, titles containing key; nearest first. */
	static JsonObject nav(Req req, String key) {
		double lat = Double.parseDouble(req.p("latitude")), lng = Double.parseDouble(req.p("longitude"));
		double max = Double.parseDouble(req.p("distance"));
		String town = String.valueOf(req.p("townid"));
		boolean byTown = "2".equals(req.p("type"));
		if (byTown && Data.find(Data.table("towns.json"), "linkageid", town) == null) {
			return Data.error("没有该区域的医院信息");
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : Data.table("hospitals.json")) {
			JsonObject h = e.getAsJsonObject();
			long d = metres(lat, lng, h.get("latitude").getAsDouble(), h.get("longitude").getAsDouble());
			if (d > max || byTown && !town.equals(h.get("townid").getAsString())
					|| key != null && !h.get("title").getAsString().contains(key)) {
				continue;
			}
			JsonObject o = h.deepCopy();
			o.remove("feature");
			o.addProperty("distance", String.valueOf(d));
			rows.add(o);
		}
		rows.sort(Comparator.comparingLong(o -> o.get("distance").getAsLong()));
		JsonArray out = new JsonArray();
		rows.forEach(out::add);
		return Data.page(out, req.i("start", 0), req.i("limit", 10));
	}

	/** Great-circle distance in whole metres (haversine). */
	static long metres(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}
}
