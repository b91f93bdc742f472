/*
 * Stand-in for the app's HTTP server, which can't be had here: a small working replacement that keeps
 * accounts, devices, invite codes and bound shared devices in memory. It listens on 127.0.0.1 only and
 * answers POST /Open/Brc/<Method>/<token> whose form field MESSAGE holds
 * {"header":{..},"requestParam":{..}} with {"statusCode":1|0,"methodName":..,"responseResult":..}.
 * UpgradeFirmware and ControlDevice would command the box through the real server; here they only
 * check the device. A device is online ("1") when the setting brc.online, a system property listing
 * device codes with commas, names its code.
 * Start: mvn -q compile exec:java -Dexec.mainClass=stub.ServerStub [-Dexec.args=port] [-Dbrc.online=codes]
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServerStub {

	public static final int DEFAULT_PORT = 18080;

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final List<Map<String, Object>> devices = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> invites = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> shared = new ArrayList<Map<String, Object>>();
	private int nextId = 100;

	private static class Account {
		String password;
		int ownerId;
	}

	public ServerStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/Open/Brc/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String method = path.length > 3 ? path[3] : "";
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String message = "";
		for (String pair : body.split("&")) {
			if (pair.startsWith("MESSAGE=")) {
				message = URLDecoder.decode(pair.substring(8), "UTF-8");
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("statusCode", 0);
		answer.put("methodName", method);
		try {
			JsonObject param = JsonParser.parseString(message).getAsJsonObject().getAsJsonObject("requestParam");
			Object result;
			synchronized (this) {
				result = answer(method, param);
			}
			answer.put("statusCode", 1);
			answer.put("responseResult", result);
		} catch (RuntimeException e) {
			answer.put("responseResult", e.getMessage() == null ? e.toString() : e.getMessage());
		}
		byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Answers one request; a RuntimeException's message becomes the failure answer. */
	private Object answer(String method, JsonObject p) {
		if ("ReqValidateCode".equals(method)) {
			text(p, "ownerTelephone");
			return String.format("%06d", random.nextInt(1000000));
		} else if ("Login".equals(method)) {
			return login(text(p, "loginUser"), text(p, "passwd"));
		} else if ("AddBrcDevice".equals(method)) {
			String code = text(p, "deviceCode");
			if (code.length() != 12 || find(devices, "deviceCode", code) != null) {
				throw new IllegalArgumentException("设备码无效或已添加");
			}
			Map<String, Object> device = new LinkedHashMap<String, Object>();
			device.put("brcDeviceId", nextId++);
			device.put("deviceName", text(p, "deviceName"));
			device.put("deviceCode", code);
			device.put("wifiSsid", "BRC_" + code);
			boolean online = Arrays.asList(System.getProperty("brc.online", "").split(",")).contains(code);
			device.put("isOnline", online ? "1" : "0");
			device.put("brcOwnerId", owner(p));
			devices.add(device);
			return device;
		} else if ("AddInviteCode".equals(method)) {
			Map<String, Object> device = ownDevice(p);
			Map<String, Object> invite = new LinkedHashMap<String, Object>();
			invite.put("brcInviteId", nextId++);
			invite.put("inviteCode", String.format("%08d", random.nextInt(100000000)));
			invite.put("brcOwnerName", text(p, "inviteName"));
			invite.put("use_effec_day", text(p, "useEffecDay"));
			invite.put("brcDeviceId", device.get("brcDeviceId"));
			invite.put("deviceCode", device.get("deviceCode"));
			invite.put("wifiSsid", device.get("wifiSsid"));
			invite.put("brcOwnerId", owner(p));
			invites.add(invite);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("inviteCode", invite.get("inviteCode"));
			result.put("brcInviteId", invite.get("brcInviteId"));
			return result;
		} else if ("BindInviteCode".equals(method)) {
			Map<String, Object> invite = find(invites, "inviteCode", text(p, "inviteCode"));
			if (invite == null) {
				throw new IllegalArgumentException("邀请码不存在");
			}
			Map<String, Object> s = new LinkedHashMap<String, Object>();
			s.put("sDeviceCode", invite.get("deviceCode"));
			s.put("sInviteCode", invite.get("inviteCode"));
			s.put("sBrcInviteId", invite.get("brcInviteId"));
			s.put("activate_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			s.put("sBrcOwnerName", text(p, "deviceName"));
			s.put("sBrcDeviceId", invite.get("brcDeviceId"));
			s.put("use_effec_day", invite.get("use_effec_day"));
			s.put("sWifiSsid", invite.get("wifiSsid"));
			s.put("sIsOnline", device((Integer) invite.get("brcDeviceId")).get("isOnline"));
			s.put("brcOwnerId", owner(p));
			shared.add(s);
			return s;
		} else if ("DelBrcDevice".equals(method)) {
			devices.remove(ownDevice(p));
			return "success";
		} else if ("DelInviteCode".equals(method)) {
			Map<String, Object> invite = find(invites, "brcInviteId", p.get("brcInviteId").getAsInt());
			if (invite == null || !invite.get("brcOwnerId").equals(owner(p))) {
				throw new IllegalArgumentException("邀请码不存在");
			}
			invites.remove(invite);
			return "success";
		} else if ("UpgradeFirmware".equals(method)) {
			device(p.get("brcDeviceId").getAsInt());
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("respStatus", "32");
			return result;
		} else if ("ControlDevice".equals(method)) {
			for (JsonElement id : p.getAsJsonArray("brcDeviceIds")) {
				device(id.getAsInt());
			}
			return "success";
		}
		throw new IllegalArgumentException("未知方法 " + method);
	}

	private Map<String, Object> login(String phone, String password) {
		Account account = accounts.get(phone);
		if (phone.isEmpty()) {
			throw new IllegalArgumentException("手机号为空");
		} else if (account == null) {
			account = new Account();
			account.password = password;
			account.ownerId = nextId++;
			accounts.put(phone, account);
		} else if (!account.password.equals(password)) {
			throw new IllegalArgumentException("密码错误");
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("brcOwnerId", account.ownerId);
		result.put("brcDevice", all(devices, account.ownerId));
		result.put("sInviteCodes", all(shared, account.ownerId));
		result.put("inviteCodes", all(invites, account.ownerId));
		return result;
	}

	private static String text(JsonObject p, String key) {
		return p.get(key).getAsString();
	}

	private static Integer owner(JsonObject p) {
		return p.get("brcOwnerId").getAsInt();
	}

	private Map<String, Object> device(int brcDeviceId) {
		Map<String, Object> device = find(devices, "brcDeviceId", brcDeviceId);
		if (device == null) {
			throw new IllegalArgumentException("设备不存在");
		}
		return device;
	}

	private Map<String, Object> ownDevice(JsonObject p) {
		Map<String, Object> device = device(p.get("brcDeviceId").getAsInt());
		if (!device.get("brcOwnerId").equals(owner(p))) {
			throw new IllegalArgumentException("设备不存在");
		}
		return device;
	}

	private static Map<String, Object> find(List<Map<String, Object>> records, String key, Object value) {
		for (Map<String, Object> r : records) {
			if (value.equals(r.get(key))) {
				return r;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> all(List<Map<String, Object>> records, int ownerId) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records) {
			if (Integer.valueOf(ownerId).equals(r.get("brcOwnerId"))) {
				found.add(r);
			}
		}
		return found;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new ServerStub(port).start();
		System.out.println("server stand-in on http://127.0.0.1:" + port + "/");
	}
}
