// Part of the stand-in backend (stubs/server): the data files under stubs/server/data, loaded once per
// start into stores that the actions read and change, and the reply shapes the app reads.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class Data {
	static final Gson GSON = new Gson();
	static final Path DIR = Path.of(System.getProperty("stub.data", "stubs/server/data"));
	private static final Map<String, JsonElement> stores = new HashMap<>();
	private static final Map<String, byte[]> uploads = new HashMap<>();

	static synchronized void reset() {
		stores.clear();
		uploads.clear();
	}

	/**
	 * The store of a data file (e.g. "ads.json"), loaded on first use after start(). For a list file
	 * X.json, the rows of every X-*.json beside it follow its own (each area adds rows in its own file).
	 */
	public static synchronized JsonElement json(String name) {
		return stores.computeIfAbsent(name, n -> {
			try {
				JsonElement e = Files.exists(DIR.resolve(n))
						? JsonParser.parseString(Files.readString(DIR.resolve(n), StandardCharsets.UTF_8)) : new JsonArray();
				String stem = n.substring(0, n.lastIndexOf('.'));
				try (java.util.stream.Stream<Path> more = Files.list(DIR)) {
					for (Path p : (Iterable<Path>) more.sorted()::iterator) {
						String f = p.getFileName().toString();
						if (e.isJsonArray() && f.startsWith(stem + "-") && f.endsWith(".json")) {
							e.getAsJsonArray().addAll(JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)).getAsJsonArray());
						}
					}
				}
				return e;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	public static JsonArray table(String name) {
		return json(name).getAsJsonArray();
	}

	/** A test's own contents for a data file, in place of the shipped one until the next start(). */
	public static synchronized void give(String name, String json) {
		stores.put(name, JsonParser.parseString(json));
	}

	/** Keeps an uploaded file; returns the URL it is served under. */
	public static synchronized String putFile(String name, byte[] bytes) {
		uploads.put(name, bytes);
		return StubServer.FILES + name;
	}

	/** The rows whose field equals value (e.g. a member's rows). */
	public static JsonArray where(JsonArray rows, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && o.get(field).getAsString().equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	/** True when any of the fields of the row contains key. */
	public static boolean contains(JsonObject row, String key, String... fields) {
		for (String f : fields) {
			if (row.has(f) && row.get(f).getAsString().contains(key)) {
				return true;
			}
		}
		return false;
	}

	static synchronized byte[] file(String name) throws IOException {
		if (uploads.containsKey(name)) {
			return uploads.get(name);
		}
		Path p = DIR.resolve("files").resolve(name).normalize();
		return p.startsWith(DIR.resolve("files")) && Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
	}

	/** The first row whose field equals value, or null. */
	public static JsonObject find(JsonArray rows, String field, String value) {
		for (JsonElement e : rows) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** {"result": result} (a string result, as most actions send). */
	public static JsonObject result(String result) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		return o;
	}

	/** {"result":"0","error_msg": msg}. */
	public static JsonObject error(String msg) {
		JsonObject o = result("0");
		o.addProperty("error_msg", msg);
		return o;
	}

	/** {"result":"1","data": data}. */
	public static JsonObject ok(JsonElement data) {
		JsonObject o = result("1");
		o.add("data", data);
		return o;
	}

	/** {"result":"1","data":{"total":"<rows>","list":[rows sliced from start, at most limit (all when < 0)]}}. */
	public static JsonObject page(JsonArray rows, int start, int limit) {
		JsonArray list = new JsonArray();
		for (int i = Math.max(start, 0); i < rows.size() && (limit < 0 || list.size() < limit); i++) {
			list.add(rows.get(i));
		}
		JsonObject d = new JsonObject();
		d.addProperty("total", String.valueOf(rows.size()));
		d.add("list", list);
		return ok(d);
	}
}
