// Part of the stand-in backend (stubs/server): the SOAP 1.1 health-record service (method healthyQuery of
// http://phoneapp.webservice/, one parameter jsonStr holding {"HEAD":{"TYPE":..},"BODY":{..}}), answering
// by HEAD.TYPE from jkda_persons.json (ID-card number SFZH, PASSWORD, GRID and the login fields) and
// jkda_rows.json (each row a record of kind T for one GRID). Dates in the data are yyyy-MM-dd or a day
// offset from today; they travel as epoch milliseconds at local midnight.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class JkdaApi {
	static final String PATH = "/whb/services/phoneAppToPlatformService", NS = "http://phoneapp.webservice/",
			ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final List<String> DATES = Arrays.asList("CSRQ", "RQ", "JZSJ", "RYSJ", "CYSJ", "SSSJ", "JCRQ", "PGRQ");
	static final String[] LOGIN = {"GRID", "XM", "XB", "CSRQ", "SMK", "XX", "GMS", "DH", "DZ"};
	/** List query type -> row kind T, the date that orders the rows (- none), reply fields OUT[=SOURCE]. */
	static final Map<String, String> LISTS = Map.of("JKDACX_JHMY", "JHMY RQ RQ YMMC JG",
			"JKDACX_TJJL", "TJJL RQ RQ JKPJ JKZD TJJG", "JKDACX_JBGL", "JBGL - MXBMC ZLJG",
			"JKDACX_MZZL", "MZZL JZSJ MZID JZJG JZSJ", "JKDACX_ZYZL", "ZYZL RYSJ RYSJ CYSJ YYMC CYZD",
			"JKDACX_SSQK", "SSQK SSSJ RYSJ=SSSJ CYSJ= YYMC=SSYY CYZD=SSMC");

	static void register() {
		StubServer.path(PATH, req -> {
			String jsonStr;
			try {
				jsonStr = jsonStr(req);
			} catch (Exception e) {
				return new StubServer.Raw(500, "text/xml; charset=utf-8", "<soap:Envelope xmlns:soap=\"" + ENV
						+ "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
						+ esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
			}
			JsonObject out = new JsonObject();
			try {
				JsonObject in = JsonParser.parseString(jsonStr).getAsJsonObject();
				out.add("HEAD", in.get("HEAD"));
				JsonObject b = in.getAsJsonObject("BODY");
				out.add("BODY", answer(in.getAsJsonObject("HEAD").get("TYPE").getAsString(), b == null ? new JsonObject() : b));
			} catch (RuntimeException e) {
				out.add("BODY", fail("报文无法解析"));
			}
			return new StubServer.Raw(200, "text/xml; charset=utf-8", "<soap:Envelope xmlns:soap=\"" + ENV
					+ "\"><soap:Body><ns2:healthyQueryResponse xmlns:ns2=\"" + NS + "\"><return>"
					+ esc(Data.GSON.toJson(out)) + "</return></ns2:healthyQueryResponse></soap:Body></soap:Envelope>");
		});
	}

	/** The jsonStr parameter of a healthyQuery envelope; anything else throws with the fault text. */
	static String jsonStr(Req req) throws Exception {
		if (!PATH.equals(req.path) || !"POST".equals(req.method)) {
			throw new IllegalArgumentException("no service at " + req.method + " " + req.path);
		}
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(req.body)).getDocumentElement();
		Element body = child(env, ENV, "Body"), call = body == null ? null : child(body, null, null);
		if (call == null || !NS.equals(call.getNamespaceURI()) || !"healthyQuery".equals(call.getLocalName())) {
			throw new IllegalArgumentException("unknown operation");
		}
		Element p = child(call, "", "jsonStr");
		if (p == null) {
			throw new IllegalArgumentException("missing jsonStr");
		}
		return p.getTextContent();
	}

	/** The first child element with that namespace ("" none, null any) and local name (null any). */
	static Element child(Element e, String ns, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			String uri = n.getNamespaceURI() == null ? "" : n.getNamespaceURI();
			if (n instanceof Element && (ns == null || ns.equals(uri)) && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	static JsonObject answer(String type, JsonObject b) {
		String grid = s(b, "GRID");
		JsonArray rows = Data.where(Data.table("jkda_rows.json"), "GRID", grid);
		if ("JKDACX_LOGIN".equals(type)) {
			JsonObject p = Data.find(Data.table("jkda_persons.json"), "SFZH", s(b, "USERNAME"));
			if (p == null || !p.get("PASSWORD").getAsString().equals(s(b, "PASSWORD"))) {
				return fail("用户名或密码错误");
			}
			JsonObject o = ok("登录成功");
			for (String k : LOGIN) {
				o.addProperty(k, value(p, k));
			}
			return o;
		}
		if (grid.isEmpty() || Data.find(Data.table("jkda_persons.json"), "GRID", grid) == null) {
			return fail("没有该居民的健康档案");
		}
		if ("JKDACX_TSRQ".equals(type)) {
			String kind = "1".equals(s(b, "TYPE")) ? "ETXX" : "2".equals(s(b, "TYPE")) ? "LNRXX" : "";
			JsonObject r = Data.find(rows, "T", kind);
			if (r == null) {
				return fail("没有特殊人群记录");
			}
			JsonObject o = ok("查询成功");
			o.add(kind, fields(r));
			return o;
		}
		if ("JKDACX_MZZL_MX".equals(type)) {
			JsonObject r = Data.find(Data.where(rows, "T", "MZZL"), "MZID", s(b, "MZID"));
			if (r == null) {
				return fail("没有该就诊记录");
			}
			JsonObject o = ok("查询成功"), mx = fields(r);
			mx.remove("MZID");
			o.add("MZZLMX", mx);
			return o;
		}
		if (!LISTS.containsKey(type)) {
			return fail("未知的查询类型");
		}
		String[] spec = LISTS.get(type).split(" ");
		List<JsonObject> all = new ArrayList<>();
		Data.where(rows, "T", spec[0]).forEach(e -> all.add(e.getAsJsonObject()));
		if (!"-".equals(spec[1])) {
			all.sort(Comparator.comparing((JsonObject r) -> Long.valueOf(value(r, spec[1]))).reversed());
		}
		int count = num(s(b, "COUNT"), 10), page = Math.max(1, num(s(b, "PAGENO"), 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * count; i < all.size() && list.size() < count; i++) {
			JsonObject r = new JsonObject();
			for (int j = 2; j < spec.length; j++) {
				int eq = spec[j].indexOf('=');
				String src = spec[j].substring(eq + 1);
				r.addProperty(eq < 0 ? src : spec[j].substring(0, eq), src.isEmpty() ? "" : value(all.get(i), src));
			}
			list.add(r);
		}
		JsonObject o = ok("查询成功"), pg = new JsonObject();
		pg.addProperty("PAGENO", s(b, "PAGENO"));
		pg.addProperty("QQCOUNT", String.valueOf(count));
		pg.addProperty("SJCOUNT", String.valueOf(list.size()));
		pg.addProperty("ALLCOUNT", String.valueOf(all.size()));
		o.add("PAGE", pg);
		o.add("LIST", list);
		return o;
	}

	/** A record's own fields (not T, GRID), dates as epoch milliseconds. */
	static JsonObject fields(JsonObject r) {
		JsonObject o = new JsonObject();
		for (String k : r.keySet()) {
			if (!"T".equals(k) && !"GRID".equals(k)) {
				o.addProperty(k, value(r, k));
			}
		}
		return o;
	}

	/** A field as sent: "" when absent, a date field as epoch ms at local midnight. */
	static String value(JsonObject r, String k) {
		String v = s(r, k);
		if (!DATES.contains(k) || v.isEmpty()) {
			return v;
		}
		LocalDate d = v.matches("\\d{4}-\\d\\d-\\d\\d") ? LocalDate.parse(v) : LocalDate.now().plusDays(Long.parseLong(v));
		return String.valueOf(d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static JsonObject ok(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("CLBZ", "0");
		o.addProperty("CLJG", msg);
		return o;
	}

	static JsonObject fail(String msg) {
		JsonObject o = ok(msg);
		o.addProperty("CLBZ", "1");
		return o;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
