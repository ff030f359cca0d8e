// Part of the stand-in backend (stubs/server): reads the app's _secdata (XXTEA with the app's key, Base64).
package stubserver;

import com.bririvio.personal.protocol.XXTEA;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

class Xxtea {
	private static final int DELTA = 0x9E3779B9;

	/** The key=value pairs of a _secdata value. */
	static Map<String, String> fields(String secdata) {
		Map<String, String> m = new HashMap<>();
		for (String kv : decrypt(secdata).split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				m.put(kv.substring(0, eq), kv.substring(eq + 1));
			}
		}
		return m;
	}

	static String decrypt(String base64) {
		byte[] data = Base64.getDecoder().decode(base64.trim());
		int[] v = ints(data, data.length >>> 2);
		int[] k = ints(XXTEA.KEY.getBytes(StandardCharsets.UTF_8), 4);
		int n = v.length - 1, y = v[0], z, p, e, q = 6 + 52 / (n + 1), sum = q * DELTA;
		while (sum != 0) {
			e = sum >>> 2 & 3;
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			}
			z = v[n];
			y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			sum -= DELTA;
		}
		byte[] out = new byte[v[n]];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
		}
		return new String(out, StandardCharsets.UTF_8);
	}

	private static int[] ints(byte[] b, int n) {
		int[] r = new int[n];
		for (int i = 0; i < b.length && (i >>> 2) < n; i++) {
			r[i >>> 2] |= (b[i] & 0xff) << ((i & 3) << 3);
		}
		return r;
	}
}
