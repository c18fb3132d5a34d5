/*
 * Stand-in for the pay server that PayHelper posts to (a billing service, not rebuilt here).
 * Billing answers unpaid: only test code adds to paid.
 * Start: java stubs/payserver/PayServer.java 8083 YOUR_APP_ID=YOUR_APP_SECRET
 */
package payserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PayServer {

	/** app_id -> app key */
	public final Map<String, String> keys = new ConcurrentHashMap<>();
	/** trade_id -> app_id, imsi, pay_code, state, one-time code */
	private final Map<String, String[]> trades = new ConcurrentHashMap<>();
	public final Set<String> paid = ConcurrentHashMap.newKeySet();
	public final HttpServer http;

	public PayServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/iapSms/ws/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		PayServer server = new PayServer(Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			server.keys.put(args[i].split("=")[0], args[i].split("=", 2)[1]);
		}
		System.out.println("pay server on " + server.http.getAddress());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			answer = answer(exchange.getRequestURI().getPath(),
					fields(new String(exchange.getRequestBody().readAllBytes(), UTF_8), true));
		} catch (Exception e) {
			answer = json(2, "bad sign: " + e, "");
		}
		byte[] body = answer.getBytes(UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String answer(String path, Map<String, String> form) throws Exception {
		String tradeId = form.get("trade_id"), state = form.get("state");
		if (path.endsWith("/V3/validate")) {
			String app = form.get("app_id"), key = keys.get(app);
			if (key == null) {
				return json(1, "unknown app: " + app, "");
			}
			Map<String, String> sign = fields(decrypt(form.get("sign"), key), false);
			if (!app.equals(sign.get("app_id")) || !String.valueOf(state).equals(sign.get("state"))) {
				return json(2, "bad sign", "");
			}
			tradeId = UUID.randomUUID().toString();
			trades.put(tradeId, new String[] {app, sign.get("imsi"), sign.get("pay_code"), state, null});
			return json(0, "ok", ",\"trade_id\":" + quote(tradeId) + (state == null ? "" : ",\"state\":" + quote(state)));
		}
		String[] trade = trades.get(String.valueOf(tradeId));
		if (trade == null) {
			return json(3, "unknown trade: " + tradeId, "");
		}
		String sign = decrypt(form.get("sign"), keys.get(trade[0]));
		if (path.endsWith("/sp/gen_vcode") && sign.startsWith(tradeId + "$")) {
			trade[4] = String.format("%06d", new SecureRandom().nextInt(1000000));
			System.out.println("one-time code " + trade[4] + " for imsi " + trade[1] + ", pay code " + trade[2]);
			return json(0, "vcode sent", "");
		}
		if (path.endsWith("/V3/billing") && sign.startsWith(tradeId + "$" + trade[3] + "$")) {
			return paid.contains(tradeId) ? json(0, "paid", "") : json(4, "unpaid", "");
		}
		return json(2, "bad sign", "");
	}

	/** name=value pairs joined by &amp;; values URL-decoded when decode is set */
	private static Map<String, String> fields(String text, boolean decode) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : text.split("&")) {
			String[] field = pair.split("=", 2);
			fields.put(field[0], field.length < 2 ? null : decode ? URLDecoder.decode(field[1], UTF_8) : field[1]);
		}
		return fields;
	}

	/** The sign's text: Base64 of AES/ECB/PKCS5Padding with the MD5 of the app key. */
	private static String decrypt(String sign, String appKey) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		byte[] key = MessageDigest.getInstance("MD5").digest(appKey.getBytes(UTF_8));
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(sign)), UTF_8);
	}

	private static String json(int code, String message, String more) {
		return "{\"res_code\":" + code + ",\"res_message\":" + quote(message) + more + "}";
	}

	private static String quote(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
