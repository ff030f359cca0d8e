// Stand-in for the app's backends (not the real services): the JSON API index.php?m=..&c=..&a=.. on the
// ports that the app's URLs name, the SOAP health-query service, and GET /files/<name> for pictures.
// It answers from the data files under stubs/server/data and from the request. Runs in-process in tests
// (start/stop) or alone through main.
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
	/** medical.citysvc.example (HOST_URL), common/citylife.citysvc.example, www.health-portal.example (SOAP). */
	public static final int[] PORTS = {1211, 9527, 8082};
	/** Base of the pictures and files this server hands out in its replies. */
	public static final String FILES = "http://medical.citysvc.example:1211/files/";

	public interface Action {
		/** Returns a JsonElement (sent as JSON), a String (sent as it is) or a byte[]; null gives 404. */
		Object handle(Req req) throws Exception;
	}

	/** A reply with its own status and content type. */
	public static class Raw {
		final int code;
		final String type;
		final byte[] body;

		public Raw(int code, String type, String body) {
			this.code = code;
			this.type = type;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}
	}

	static final Map<String, Action> ACTIONS = new ConcurrentHashMap<>();
	static final Map<String, Action> PATHS = new ConcurrentHashMap<>();
	/** Every request served since start(), in order. */
	public static final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>());
	private static final List<HttpServer> servers = new ArrayList<>();

	static {
		AdApi.register();
		MemberApi.register();
		SystemApi.register();
		HealthListApi.register();
		ManualApi.register();
		DoctorApi.register();
		ContactApi.register();
		PhysicalApi.register();
		OrderApi.register();
		PersonInfoApi.register();
		NavApi.register();
		YyghApi.register();
		YibaoApi.register();
		MessageApi.register();
		ExpertApi.register();
		JkdaApi.register();
	}

	/** Registers an index.php action under "m/c/a". */
	public static void action(String mca, Action a) {
		ACTIONS.put(mca, a);
	}

	/** Registers a handler for a path prefix (e.g. the SOAP service). */
	public static void path(String prefix, Action a) {
		PATHS.put(prefix, a);
	}

	/** Starts on every port with the shipped data (earlier changes to the stores are dropped). */
	public static synchronized void start() throws IOException {
		stop();
		Data.reset();
		requests.clear();
		for (int port : PORTS) {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
			s.createContext("/", StubServer::serve);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
			servers.add(s);
		}
	}

	public static synchronized void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
	}

	/** The requests made to one action ("m/c/a") since start(). */
	public static List<Req> requests(String mca) {
		List<Req> r = new ArrayList<>();
		synchronized (requests) {
			for (Req q : requests) {
				if (mca.equals(q.action)) {
					r.add(q);
				}
			}
		}
		return r;
	}

	private static void serve(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Req req = new Req(ex);
			requests.add(req);
			String path = ex.getRequestURI().getPath();
			Action a = null;
			if (path.startsWith("/files/")) {
				a = r -> Data.file(path.substring(7));
			} else if (req.action != null) {
				a = ACTIONS.get(req.action);
			} else {
				for (Map.Entry<String, Action> e : PATHS.entrySet()) {
					if (path.startsWith(e.getKey())) {
						a = e.getValue();
					}
				}
			}
			Object out = a == null ? null : a.handle(req);
			if (out == null) {
				code = 404;
				body = new byte[0];
			} else if (out instanceof byte[]) {
				body = (byte[]) out;
				type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
			} else if (out instanceof Raw) {
				code = ((Raw) out).code;
				type = ((Raw) out).type;
				body = ((Raw) out).body;
			} else {
				body = (out instanceof JsonElement ? Data.GSON.toJson((JsonElement) out) : out.toString())
						.getBytes(StandardCharsets.UTF_8);
				if (!(out instanceof JsonElement)) {
					type = "text/html; charset=utf-8";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on 127.0.0.1 ports 1211, 9527, 8082; data in " + Data.DIR);
		Thread.currentThread().join();
	}
}
