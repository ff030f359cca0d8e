// Part of the stand-in backend (stubs/server): a member's frequent contacts (contacts.json), read by the
// personal centre and by the booking page's contact popup.
package stubserver;

import com.google.gson.JsonObject;

class ContactApi {
	static void register() {
		StubServer.action("health/api/query_my_contacts", req -> {
			JsonObject d = Data.page(Data.where(Data.table("contacts.json"), "memberid", String.valueOf(req.p("memberid"))), 0, -1)
					.deepCopy();
			for (com.google.gson.JsonElement c : d.getAsJsonObject("data").getAsJsonArray("list")) {
				c.getAsJsonObject().remove("memberid");
			}
			return d;
		});
	}
}
