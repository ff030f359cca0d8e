/*
 * Encrypts a string for the _secdata field. encrypt64 packs the UTF-8 bytes into little-endian
 * ints plus a trailing length word, and packs KEY into at least four ints. It then encrypts the
 * data array in place and Base64-encodes the result without line breaks.
 */
package com.bririvio.personal.protocol;

import java.nio.charset.Charset;

import android.util.Base64;

/**
 * 请求签名 _secdata：XXTEA 加密后再 Base64。
 * 明文按 UTF-8 转为小端 int 数组，末尾附加明文字节长度；密钥为 KEY 的 16 个字节。
 */
public class XXTEA {

	public static final String KEY = "bririvio#health!";

	private static final int DELTA = 0x9E3779B9;

	public static String encrypt64(String data) {
		Charset utf8 = Charset.forName("UTF-8");
		int[] v = encrypt(toInts(data.getBytes(utf8), true), toInts(KEY.getBytes(utf8), false));
		return Base64.encodeToString(toBytes(v), Base64.NO_WRAP);
	}

	private static int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		// The round count falls as the array grows: 3 bytes give two ints, so n is 1 and q is 6 +
		// 52 / 2 = 32.
		int z = v[n], y, sum = 0, e, p, q = 6 + 52 / (n + 1);
		while (q-- > 0) {
			sum += DELTA;
			e = sum >>> 2 & 3;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			}
			y = v[0];
			z = v[n] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
		}
		return v;
	}

	private static int[] toInts(byte[] b, boolean withLength) {
		int n = (b.length + 3) >>> 2;
		// The key array has at least four ints because encrypt indexes k from 0 to 3.
		int[] r = new int[withLength ? n + 1 : Math.max(n, 4)];
		for (int i = 0; i < b.length; i++) {
			// Byte i goes into int i/4 at bit 8*(i%4), so bytes 1, 2, 3 become 0x00030201.
			r[i >>> 2] |= (b[i] & 0xff) << ((i & 3) << 3);
		}
		if (withLength) {
			r[n] = b.length;
		}
		return r;
	}

	private static byte[] toBytes(int[] v) {
		byte[] r = new byte[v.length << 2];
		for (int i = 0; i < r.length; i++) {
			r[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
		}
		return r;
	}
}
