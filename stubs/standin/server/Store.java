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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
	/** table/idKey to the largest id insert gave, so that a deleted row's id is never given again. */
	private final Map<String, Integer> lastIds = new HashMap<>();
	private final Random rnd = new Random();
	private int fileSeq;

	static synchronized Store get() {
		if (instance == null) instance = new Store();
		return instance;
	}

	private Store() {
		String text = readSeed();
		JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
		conf = seed.has("conf") ? seed.getAsJsonObject("conf") : new JsonObject();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (!e.getValue().isJsonArray()) continue;
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
			t.put(e.getKey(), rows);
		}
		// each file the seed names (its images and packages) is there, a small plain PNG
		Matcher m = Pattern.compile("/files/([^\"?]+)").matcher(text);
		while (m.find()) files.put(m.group(1), png(m.group(1).hashCode()));
	}

	private static String readSeed() {
		try {
			String f = System.getProperty("standin.seed");
			if (f != null) return new String(Files.readAllBytes(new File(f).toPath()), StandardCharsets.UTF_8);
			InputStream in = Store.class.getResourceAsStream("seed.json");
			if (in != null) {
				try (in) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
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

	/** Adds row to table under a new id in idKey (one past the largest it holds or ever gave). */
	JsonObject insert(String table, String idKey, JsonObject row) {
		int max = lastIds.getOrDefault(table + "/" + idKey, 0);
		for (JsonObject r : rows(table)) if (r.has(idKey)) max = Math.max(max, r.get(idKey).getAsInt());
		lastIds.put(table + "/" + idKey, max + 1);
		row.addProperty(idKey, max + 1);
		rows(table).add(row);
		return row;
	}

	/**
	 * The one orders table, "orders" (key book_id): shop reservations. ShopApi's shop/order/save
	 * adds a row through here; OrderApi lists, shows, cancels, refunds, pays and consumes them.
	 * row holds what the reservation posted (user_id, shop_id, seat_name, max_person, staff_id,
	 * book_time, book_price, contact_person, contact_mobile, remarks); this adds book_id,
	 * book_code, consume_code (12 digits: the staff's scanner takes only those), timestamp, is_support_unsub_anytime and book_status: 2 (to pay)
	 * with an unpaid "payments" row named by pay_id when book_price is above 0, else 1 (booked,
	 * to consume; its user gets OrderApi's booked notice).
	 */
	JsonObject addOrder(JsonObject row) {
		double price = row.has("book_price") ? row.get("book_price").getAsDouble() : 0;
		row.addProperty("book_price", String.format("%.2f", price));
		row.addProperty("timestamp", now());
		if (!row.has("is_support_unsub_anytime")) row.addProperty("is_support_unsub_anytime", 1);
		row.addProperty("consume_code", String.format("%06d%06d", rnd.nextInt(1000000), rnd.nextInt(1000000)));
		row.addProperty("is_del", 0);
		insert("orders", "book_id", row);
		int id = row.get("book_id").getAsInt();
		row.addProperty("book_code", String.format("B%06d", id));
		row.addProperty("book_status", price > 0 ? 2 : 1);
		row.addProperty("pay_id", price > 0 ? addPayment(row.get("user_id").getAsInt(), "book", id, price)
				.get("pay_id").getAsInt() : 0);
		if (price == 0) OrderApi.notice(row, 101001, "已成功，请按时到店");
		return row;
	}

	/**
	 * The pair row {key: a, other: b, timestamp} of table (a praise, a follow, a block): on adds it
	 * when it is missing, off takes it away. True when a row was added.
	 */
	boolean toggle(String table, String key, int a, String other, int b, boolean on) {
		JsonObject had = null;
		for (JsonObject r : where(table, key, a)) if (r.get(other).getAsInt() == b) had = r;
		if (!on) rows(table).remove(had);
		if (!on || had != null) return false;
		JsonObject r = new JsonObject();
		r.addProperty(key, a);
		r.addProperty(other, b);
		r.addProperty("timestamp", now());
		rows(table).add(r);
		return true;
	}

	/** A payment of amount for an order (type "book" or "activity"); it starts unpaid. */
	JsonObject addPayment(int userId, String type, int orderId, double amount) {
		JsonObject p = new JsonObject();
		p.addProperty("user_id", userId);
		p.addProperty("order_type", type);
		p.addProperty("order_id", orderId);
		p.addProperty("amount", amount);
		p.addProperty("is_paid", 0);
		return insert("payments", "pay_id", p);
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

	/** A kept upload or a file the seed names; null for one never stored or seeded. */
	byte[] file(String key) {
		return files.get(key);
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
