/*
 * Stand-in for the store server behind AeWapRequest (the real one can't be had here): a small
 * HTTP server on 127.0.0.1, started in-process by tests and by the start, that points the
 * setting aewap.server at itself.
 *   /signature             the AES key made at start (16 characters)
 *   /offlinepay?message=   hex of the AES-encrypted query; method=1 with deviceId lists that
 *                          device's pending orders, method=2 with orderId=a,b deletes them
 * It answers unpaid: a device has no orders unless a caller adds one with addOrder. A message
 * that can't be decrypted gets 400.
 */
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreServer {

	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private final HttpServer server;
	private final String key;
	/** Pending orders by order code, each with the deviceId it belongs to. */
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

	public static StoreServer start() throws IOException {
		StoreServer store = new StoreServer();
		System.setProperty("aewap.server", "http://127.0.0.1:" + store.server.getAddress().getPort());
		return store;
	}

	private StoreServer() throws IOException {
		SecureRandom random = new SecureRandom();
		StringBuilder k = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			k.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
		}
		key = k.toString();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/signature", exchange -> reply(exchange, 200, key));
		server.createContext("/offlinepay", this::offlinepay);
		server.start();
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("aewap.server");
	}

	public synchronized void addOrder(String deviceId, String order, String name, String des,
			int goodId, int amount) throws JSONException {
		JSONObject good = new JSONObject().put("id", goodId).put("amount", amount);
		orders.put(order, new JSONObject().put("order", order).put("name", name).put("des", des)
				.put("goodsList", new JSONArray().put(good)).put("deviceId", deviceId));
	}

	public synchronized int countOrders(String deviceId) {
		return pendingOrders(deviceId).length();
	}

	private synchronized JSONArray pendingOrders(String deviceId) {
		JSONArray list = new JSONArray();
		for (JSONObject order : orders.values()) {
			if (order.optString("deviceId").equals(deviceId)) {
				list.put(order);
			}
		}
		return list;
	}

	private synchronized String deleteOrders(String orderIds) {
		String unknown = null;
		for (String id : orderIds.split(",")) {
			if (orders.remove(id) == null) {
				unknown = unknown == null ? id : unknown + "," + id;
			}
		}
		return unknown == null ? "{\"ERROR\":null}" : "{\"ERROR\":\"unknown order " + unknown + "\"}";
	}

	private void offlinepay(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		try {
			String message = exchange.getRequestURI().getRawQuery().replaceFirst("^message=", "");
			for (String pair : decrypt(message).split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
			}
		} catch (Exception e) {
			reply(exchange, 400, "message can't be decrypted");
			return;
		}
		if ("1".equals(query.get("method")) && query.containsKey("deviceId")) {
			reply(exchange, 200, pendingOrders(query.get("deviceId")).toString());
		} else if ("2".equals(query.get("method")) && query.containsKey("orderId")) {
			reply(exchange, 200, deleteOrders(query.get("orderId")));
		} else {
			reply(exchange, 400, "unknown method");
		}
	}

	/** Also lets a test read a store URL's payload. */
	public String decrypt(String hex) throws Exception {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
