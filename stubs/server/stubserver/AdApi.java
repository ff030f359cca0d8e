// Part of the stand-in backend (stubs/server): ad/api/get_ad, the ads of a position from ads.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AdApi {
	static void register() {
		StubServer.action("ad/api/get_ad", req -> {
			JsonArray ads = new JsonArray();
			int num = req.i("num", Integer.MAX_VALUE);
			for (JsonElement e : Data.table("ads.json")) {
				JsonObject ad = e.getAsJsonObject();
				if (ad.get("pid").getAsString().equals(req.p("pid")) && ads.size() < num) {
					JsonObject out = ad.deepCopy();
					out.remove("pid");
					ads.add(out);
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("result", ads.size() > 0 ? 1 : 0);
			o.add("data", ads);
			return o;
		});
	}
}
