package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend: the in-memory store. Tables are lists of JSON rows, seeded
 * from seed.json beside this file; what a call writes, later calls read back. Nothing is saved.
 */
final class Store {
	/** The host the answers' file URLs name; the app's proxy setting brings them back here. */
	static final String HOST = "m.api.nightlife.example:17178";
	private static Store instance;

	final Map<String, List<JsonObject>> t = new LinkedHashMap<>();
	final JsonObject conf;
	/** PHPSESSID / token to user_id. */
	final Map<String, Integer> sessions = new HashMap<>();
	/** mobile to the last SMS code sent to it. */
	final Map<String, String> sms = new HashMap<>();
	/** mobiles whose forgotten-password check passed and that may now reset it. */
	final java.util.Set<String> resetOk = new java.util.HashSet<>();
	final Map<String, byte[]> files = new HashMap<>();
	private final Random rnd = new Random();
	private int fileSeq;

	static synchronized Store get() {
		if (instance == null) instance = new Store();
		return instance;
	}

	private Store() {
		JsonObject seed = JsonParser.parseString(readSeed()).getAsJsonObject();
		conf = seed.has("conf") ? seed.getAsJsonObject("conf") : new JsonObject();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (!e.getValue().isJsonArray()) continue;
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
			t.put(e.getKey(), rows);
		}
	}

	private static String readSeed() {
		try {
			String f = System.getProperty("standin.seed");
			if (f != null) return new String(Files.readAllBytes(new File(f).toPath()), StandardCharsets.UTF_8);
			InputStream in = Store.class.getResourceAsStream("seed.json");
			if (in != null) {
				try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					StringBuilder b = new StringBuilder();
					char[] c = new char[4096];
					int n;
					while ((n = r.read(c)) > 0) b.append(c, 0, n);
					return b.toString();
				}
			}
			return new String(Files.readAllBytes(new File("stubs/standin/server/seed.json").toPath()),
					StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("standin: seed.json not found", e);
		}
	}

	List<JsonObject> rows(String table) {
		return t.computeIfAbsent(table, k -> new ArrayList<>());
	}

	JsonObject byId(String table, String key, int id) {
		for (JsonObject r : rows(table)) if (r.has(key) && r.get(key).getAsInt() == id) return r;
		return null;
	}

	JsonObject find(String table, String key, String value) {
		for (JsonObject r : rows(table)) if (r.has(key) && r.get(key).getAsString().equals(value)) return r;
		return null;
	}

	List<JsonObject> where(String table, String key, int id) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : rows(table)) if (r.has(key) && r.get(key).getAsInt() == id) out.add(r);
		return out;
	}

	/** Adds row to table under a new id in idKey (one past the largest). */
	JsonObject insert(String table, String idKey, JsonObject row) {
		int max = 0;
		for (JsonObject r : rows(table)) if (r.has(idKey)) max = Math.max(max, r.get(idKey).getAsInt());
		row.addProperty(idKey, max + 1);
		rows(table).add(row);
		return row;
	}

	String newToken() {
		return Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
	}

	String newSmsCode(String mobile) {
		String code = String.format("%06d", rnd.nextInt(1000000));
		sms.put(mobile, code);
		return code;
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Keeps an upload; returns the URL it is served back at. */
	synchronized String putFile(String name, byte[] data) {
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String key = "u" + (++fileSeq) + ext;
		files.put(key, data);
		return "http://" + HOST + "/files/" + key;
	}

	/** A kept upload, or for any other name a small plain PNG (the seed's images). */
	byte[] file(String key) {
		byte[] b = files.get(key);
		return b != null ? b : png(key.hashCode());
	}

	/** A 32x32 one-colour PNG, its colour taken from seed. */
	static byte[] png(int seed) {
		try {
			int w = 32;
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < w; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write(0x60 + (seed & 0x7f));
					raw.write(0x60 + ((seed >> 8) & 0x7f));
					raw.write(0x60 + ((seed >> 16) & 0x7f));
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw.toByteArray());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(out);
			o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(ihdr);
			h.writeInt(w);
			h.writeInt(w);
			h.write(new byte[] {8, 2, 0, 0, 0});
			chunk(o, "IHDR", ihdr.toByteArray());
			chunk(o, "IDAT", z.toByteArray());
			chunk(o, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		o.writeInt(data.length);
		byte[] tb = type.getBytes(StandardCharsets.US_ASCII);
		o.write(tb);
		o.write(data);
		CRC32 c = new CRC32();
		c.update(tb);
		c.update(data);
		o.writeInt((int) c.getValue());
	}

	/** A copy of row holding only the given keys (those it has). */
	static JsonObject pick(JsonObject row, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) if (row.has(k)) o.add(k, row.get(k));
		return o;
	}

	static JsonArray page(List<JsonObject> list, int offset, int limit) {
		JsonArray a = new JsonArray();
		for (int i = Math.max(0, offset); i < list.size() && a.size() < limit; i++) a.add(list.get(i));
		return a;
	}
}
