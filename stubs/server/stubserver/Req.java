// Part of the stand-in backend (stubs/server): one request as the actions see it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
	public final String method, path, action, contentType;
	public final byte[] body;
	/** Form fields in order; a name sent twice keeps both values. */
	public final Map<String, List<String>> params = new LinkedHashMap<>();
	/** The URL's query fields (m, c, a). */
	public final Map<String, List<String>> query = new LinkedHashMap<>();
	/** Multipart file parts by field name. */
	public final Map<String, byte[]> files = new HashMap<>();

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		path = ex.getRequestURI().getPath();
		contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(bo);
		body = bo.toByteArray();
		parseForm(ex.getRequestURI().getRawQuery(), query);
		if (contentType.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		} else if (contentType.startsWith("multipart/form-data")) {
			parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9));
		}
		action = query.containsKey("m") ? query.get("m").get(0) + "/" + query.get("c").get(0) + "/" + query.get("a").get(0) : null;
	}

	/** The last form (else query) value sent under the name (a form parser keeps the last duplicate), or null. */
	public String p(String name) {
		List<String> v = params.containsKey(name) ? params.get(name) : query.get(name);
		return v == null ? null : v.get(v.size() - 1);
	}

	/** The value as an int, or def when absent or not a number. */
	public int i(String name, int def) {
		try {
			return Integer.parseInt(p(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** The member id named in the last _secdata ("0" when logged out), or null without one. */
	public String member() {
		String sec = p("_secdata");
		return sec == null ? null : Xxtea.fields(sec).get("_memberid");
	}

	private static void parseForm(String raw, Map<String, List<String>> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String kv : raw.split("&")) {
			int eq = kv.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
			into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	private void parseMultipart(String boundary) {
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!m.find()) {
				continue;
			}
			if (head.contains("filename=")) {
				files.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				params.computeIfAbsent(m.group(1), x -> new ArrayList<>())
						.add(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
