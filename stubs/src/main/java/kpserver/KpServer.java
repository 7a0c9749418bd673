/*
 * Stand-in for the app's backend (kpserver): a small HTTP server on 127.0.0.1 that answers the
 * endpoints the app calls from state kept in memory, which starts from a JSON seed file (see
 * stubs/seed.json for the format). Requests are dispatched on the path. The "param" field holds
 * the request JSON {"cmd":...,"params":{...}}: encrypted with com.kp.security.Encryption in form
 * posts, plain (raw or URL-encoded) in GET query strings. Every reply is
 * {"result":0|1,"note":...,"detail":...}. Uploaded files are kept in memory and served back by
 * name under /resources/upload/image/ and /kpserver/voice/. Verification codes stand for SMS: each
 * one is printed and can be read back with lastCode(phone). The state's "replies" object may map an
 * endpoint to a fixed reply (or to null, for a 404).
 *
 * Start: java -cp <classes>:<android-all jar> kpserver.KpServer [port] [seed.json]
 */
package kpserver;

import com.kp.security.Encryption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class KpServer {
	/** The six identity pictures, in the order of the upload flags 1..6. */
	private static final String[] IMAGES = { "cardNum", "driversLicenseImg", "drivingLicenseImg",
			"operationsImg", "carImg", "driverinImg" };
	/** The order keys the app reads (OrderBiz.initOrderBean). */
	private static final String[] ORDER_KEYS = { "orderId", "userTel", "startAddress", "endAddress",
			"deliveryTime", "merType", "weight", "carModels", "carLength", "price", "merImg", "remark",
			"avoidCongestion", "noFreeWay", "avoidCharges", "orderStatus", "voiceContent", "voiceName",
			"sendType", "randomNumber", "withCarTel", "addPrice", "consigneetel", "consignee", "shipper",
			"shipperPhone", "perVolume", "perWeight", "boxNumber", "platNum" };

	private final JSONObject state;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> cmds = new HashMap<String, String>();
	private final Set<String> online = new HashSet<String>();
	private final Random random = new Random();
	private ServerSocket socket;
	private Thread accept;

	/** Loads the seed; start() opens the port. */
	public KpServer(String seedPath) throws IOException {
		try {
			state = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)),
					StandardCharsets.UTF_8));
			JSONObject seeded = (JSONObject) state.remove("files");
			if (seeded != null) {
				for (Iterator<String> it = seeded.keys(); it.hasNext();) {
					String name = it.next();
					files.put(name, Base64.getDecoder().decode(seeded.getString(name)));
				}
			}
		} catch (JSONException e) {
			throw new IOException("bad seed " + seedPath, e);
		}
	}

	public static KpServer start(String seedPath, int port) throws IOException {
		KpServer server = new KpServer(seedPath);
		server.start(port);
		return server;
	}

	public synchronized void start(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		accept = new Thread(new Runnable() {
			public void run() {
				while (!socket.isClosed()) {
					try {
						final Socket client = socket.accept();
						Thread t = new Thread(new Runnable() {
							public void run() {
								serve(client);
							}
						}, "kpserver-request");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "kpserver");
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** The value for the app's rundriver.server property. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** Closes the port; it is free again on return (a blocked accept holds it until it ends). */
	public void stop() {
		try {
			socket.close();
			// The port is free only once the accepting thread has left accept().
			accept.join(5000);
		} catch (IOException e) {
			// already closed
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The last code texted to a phone (registration, password reset, or an order's receipt code). */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** The cmd of the last request to an endpoint, which is dispatched on its path alone. */
	public synchronized String lastCmd(String endpoint) {
		return cmds.get(endpoint);
	}

	/** The live state: the seed's collections as changed by the requests since. */
	public JSONObject state() {
		return state;
	}

	/** The first item of a state collection whose key has the given value, or null. */
	public synchronized JSONObject find(String collection, String key, Object value) {
		return first(collection, key, String.valueOf(value));
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String seed = args.length > 1 ? args[1] : "stubs/seed.json";
		KpServer server = start(seed, port);
		System.out.println(server.baseUrl());
		Thread.currentThread().join(); // serve until the process is stopped
	}

	// ---------------------------------------------------------------- HTTP

	private static class Upload {
		String fileName;
		byte[] data;
	}

	private static class Reply {
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
	}

	private void serve(Socket client) {
		try {
			InputStream in = new BufferedInputStream(client.getInputStream());
			String line = readLine(in);
			if (line == null || line.indexOf(' ') < 0) {
				return;
			}
			// The target may hold raw JSON with spaces: take what lies between method and version.
			String method = line.substring(0, line.indexOf(' '));
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' ')).trim();
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int c = h.indexOf(':');
				if (c > 0) {
					headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
				}
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				client.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			}
			byte[] body = readBody(in, headers);
			Reply reply = handle(method, target, headers, body);
			Thread.sleep(state.optLong("replyDelay")); // a slow connection, when the state asks for one
			OutputStream out = client.getOutputStream();
			out.write(("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Not Found")
					+ "\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(reply.body);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		return b == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (headers.containsKey("content-length")) {
			copy(in, body, Integer.parseInt(headers.get("content-length")));
		} else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0;) {
				copy(in, body, size);
				readLine(in);
			}
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				// trailers
			}
		}
		return body.toByteArray();
	}

	private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
		byte[] buf = new byte[8192];
		while (n > 0) {
			int r = in.read(buf, 0, Math.min(buf.length, n));
			if (r < 0) {
				throw new IOException("body cut short");
			}
			out.write(buf, 0, r);
			n -= r;
		}
	}

	private Reply handle(String method, String target, Map<String, String> headers, byte[] body)
			throws Exception {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		String query = q < 0 ? "" : target.substring(q + 1);
		Reply reply = new Reply();
		for (String dir : new String[] { "/resources/upload/image/", "/kpserver/voice/" }) {
			if (path.startsWith(dir)) {
				byte[] data;
				synchronized (this) {
					data = files.get(URLDecoder.decode(path.substring(dir.length()), "UTF-8"));
				}
				reply.type = contentType(path);
				reply.body = data != null ? data : new byte[0];
				reply.status = data != null ? 200 : 404;
				return reply;
			}
		}
		if (!path.startsWith("/kpserver/")) {
			reply.status = 404;
			reply.body = reply(1, "no such address", "").toString().getBytes(StandardCharsets.UTF_8);
			return reply;
		}
		String name = path.substring("/kpserver/".length());
		if (name.endsWith(".do")) {
			name = name.substring(0, name.length() - 3);
		}

		Map<String, String> fields = new HashMap<String, String>();
		Map<String, Upload> uploads = new HashMap<String, Upload>();
		if (query.startsWith("param=")) {
			// Volley GETs append the JSON unencoded, so '&' and '=' may be part of it.
			fields.put("param", query.substring("param=".length()));
		} else {
			parseForm(query, fields);
		}
		String contentType = headers.containsKey("content-type") ? headers.get("content-type") : "";
		if (contentType.startsWith("multipart/form-data")) {
			parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), fields, uploads);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), fields);
		}

		if ("queryNewsInfo".equals(name)) {
			String page;
			synchronized (this) {
				page = newsPage(fields.get("id"));
			}
			reply.type = "text/html;charset=UTF-8";
			reply.status = page != null ? 200 : 404;
			reply.body = (page != null ? page : "<html><body>no such news</body></html>")
					.getBytes(StandardCharsets.UTF_8);
			return reply;
		}

		JSONObject request = parseParam(fields.get("param"));
		JSONObject p = request.optJSONObject("params");
		if (p == null) {
			p = new JSONObject();
		}
		JSONObject answer;
		synchronized (this) {
			cmds.put(name, request.optString("cmd"));
			// A reply set in the state's "replies" stands in for the endpoint's own; null answers 404.
			JSONObject replies = state.optJSONObject("replies");
			answer = replies != null && replies.has(name) ? replies.optJSONObject(name)
					: dispatch(name, p, fields, uploads);
		}
		if (answer == null) {
			reply.status = 404;
			answer = reply(1, "no such endpoint: " + name, "");
		}
		reply.body = answer.toString().getBytes(StandardCharsets.UTF_8);
		return reply;
	}

	private static void parseForm(String text, Map<String, String> fields) throws IOException {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int e = pair.indexOf('=');
			String key = URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), "UTF-8");
			String value = e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), "UTF-8");
			if (!value.isEmpty() || !fields.containsKey(key)) {
				fields.put(key, value);
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
			Map<String, Upload> uploads) {
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			byte[] crlf2 = { '\r', '\n', '\r', '\n' };
			int split = indexOf(body, crlf2, start);
			if (split > 0 && split < next) {
				String head = new String(body, start, split - start, StandardCharsets.UTF_8);
				int end = next - 2; // CRLF before the next delimiter
				byte[] content = new byte[Math.max(0, end - (split + 4))];
				System.arraycopy(body, split + 4, content, 0, content.length);
				String name = headerParam(head, "name");
				String fileName = headerParam(head, "filename");
				if (name != null && fileName != null) {
					Upload upload = new Upload();
					upload.fileName = fileName;
					upload.data = content;
					uploads.put(name, upload);
				} else if (name != null) {
					fields.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static String headerParam(String head, String key) {
		for (String part : head.split("[;\r\n]")) {
			part = part.trim();
			if (part.startsWith(key + "=")) {
				String value = part.substring(key.length() + 1);
				return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Plain JSON (raw or URL-encoded) or the Encryption cipher text of it. */
	private static JSONObject parseParam(String value) throws Exception {
		if (value == null || value.trim().isEmpty()) {
			return new JSONObject();
		}
		value = value.trim();
		if (value.startsWith("{")) {
			try {
				return new JSONObject(value);
			} catch (JSONException e) {
				return new JSONObject(URLDecoder.decode(value, "UTF-8"));
			}
		}
		if (value.startsWith("%")) {
			return new JSONObject(URLDecoder.decode(value, "UTF-8"));
		}
		return new JSONObject(Encryption.decrypt(value));
	}

	private static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".gif") ? "image/gif" : n.endsWith(".wav") ? "audio/wav"
				: n.endsWith(".amr") ? "audio/amr" : n.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
	}

	// ---------------------------------------------------------------- endpoints

	private JSONObject dispatch(String name, JSONObject p, Map<String, String> fields,
			Map<String, Upload> uploads) throws JSONException {
		switch (name) {
		case "getVerCode": return getVerCode(p);
		case "checkPhoneIsExist": return checkPhoneIsExist(p);
		case "driverRegister": return driverRegister(p);
		case "driverLogin": return driverLogin(p);
		case "findPassword": return findPassword(p);
		case "queryDriverBaseInfo": return queryDriverBaseInfo(p);
		case "queryMyDriverInfo": return queryMyDriverInfo(p);
		case "validateDriverInfo": return validateDriverInfo(p);
		case "validateDriverInfoImg": return validateDriverInfoImg(fields, uploads);
		case "batchUploadImageDriver": return batchUploadImageDriver(fields, uploads);
		case "getUserStatus": return getUserStatus(p);
		case "modCarStatus": return modCarStatus(p);
		case "userHeart": return userHeart(p);
		case "queryRobbingOrderList": return queryRobbingOrderList(p);
		case "queryOrder": return queryOrder(p);
		case "rob": return rob(p);
		case "queryOrderList": return queryOrderList(p);
		case "startShipping": return startShipping(p);
		case "orderArrived": return orderArrived(p);
		case "queryDriverReturnVehicleList": return queryDriverReturnVehicleList(p);
		case "addReturnVehicle": return saveReturnVehicle(p, true);
		case "updateReturnVehicle": return saveReturnVehicle(p, false);
		case "deleteReturnVehicle": return deleteReturnVehicle(p);
		case "queryBankList": return queryBankList(p);
		case "addBankInfo": return addBankInfo(p);
		case "deleteBankInfo": return deleteBankInfo(p);
		case "getUserAccount": return getUserAccount(p);
		case "drawController": return drawController(p);
		case "queryDriverTX": return queryDriverTX(p);
		case "queryDriverSR": return queryDriverSR(p);
		case "queryIntegration": return queryIntegration(p);
		case "queryEffectiveCoupons": return queryCoupons(p, true);
		case "queryUnEffectiveCoupons": return queryCoupons(p, false);
		case "isUserSing": return isUserSing(p);
		case "userSing": return userSing(p);
		case "setUserSignTime": return setUserSignTime(p);
		case "createQuestion": return createQuestion(p);
		case "queryNewsList": return queryNewsList(p);
		case "newsCommentList": return newsCommentList(p);
		case "addNewsComment": return addNewsComment(p);
		case "clickNice": return clickNice(p);
		case "checkNice": return checkNice(p);
		case "newsCommentNice": return newsCommentNice(p);
		case "addNews": return addNews(p);
		case "uploadNewsImg": return uploadNewsImg(uploads);
		default: return null;
		}
	}

	// --- account

	private JSONObject getVerCode(JSONObject p) throws JSONException {
		String phone = str(p, "phone");
		if (phone.isEmpty()) {
			return fail("请输入手机号");
		}
		sms(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
		return ok("验证码已发送", "");
	}

	private JSONObject checkPhoneIsExist(JSONObject p) throws JSONException {
		return first("drivers", "phone", str(p, "phone")) != null ? reply(1, "该手机号已注册", "")
				: reply(0, "该手机号未注册", "");
	}

	private JSONObject driverRegister(JSONObject p) throws JSONException {
		String phone = str(p, "userName");
		if (phone.isEmpty() || str(p, "password").isEmpty()) {
			return fail("请输入手机号和密码");
		}
		if (first("drivers", "phone", phone) != null) {
			return fail("该手机号已注册");
		}
		if (!codeMatches(phone, str(p, "verCode"))) {
			return fail("验证码错误");
		}
		String id = String.valueOf(nextId("drivers", "userid"));
		JSONObject driver = new JSONObject().put("userid", id).put("phone", phone)
				.put("password", str(p, "password").toLowerCase(Locale.ROOT)).put("status", 4)
				.put("invitecode", "RD" + id).put("onlysign", "rd" + id).put("referee", str(p, "referee"))
				.put("company", str(p, "company")).put("balance", 0)
				.put("car", new JSONObject().put("status", 2).put("models", ""));
		list("drivers").put(driver);
		return ok("注册成功", "");
	}

	private JSONObject findPassword(JSONObject p) throws JSONException {
		String phone = str(p, "phone");
		JSONObject driver = first("drivers", "phone", phone);
		if (driver == null) {
			return fail("该手机号未注册");
		}
		if (!codeMatches(phone, str(p, "verCode"))) {
			return fail("验证码错误");
		}
		driver.put("password", str(p, "newPasswd").toLowerCase(Locale.ROOT));
		return ok("密码已修改", "");
	}

	private JSONObject driverLogin(JSONObject p) throws JSONException {
		JSONObject driver = first("drivers", "phone", str(p, "userName"));
		if (driver == null) {
			return fail("该手机号未注册");
		}
		if (!str(driver, "password").equalsIgnoreCase(str(p, "password"))) {
			return fail("密码错误");
		}
		online.add(str(driver, "userid"));
		driver.put("latitude", str(p, "latitude")).put("longitude", str(p, "longitude"));
		JSONObject car = car(driver);
		JSONObject detail = new JSONObject().put("userid", str(driver, "userid"))
				.put("username", opt(driver, "name")).put("nikename", opt(driver, "nikename"))
				.put("invitecode", opt(driver, "invitecode")).put("flag", str(driver, "flag", "0"))
				.put("onlysign", opt(driver, "onlysign")).put("withCarTel", str(driver, "phone"))
				.put("baseAddress", opt(driver, "baseAddress")).put("status", driver.optInt("status", 4))
				.put("car", new JSONObject().put("status", car.optInt("status", 2))
						.put("models", str(car, "models")));
		return ok(now("yyyy-MM-dd HH:mm:ss"), detail);
	}

	private JSONObject getUserStatus(JSONObject p) throws JSONException {
		JSONObject driver = driver(p, "userId");
		return driver == null ? fail("司机不存在")
				: ok("", new JSONObject().put("status", driver.optInt("status", 4)));
	}

	private JSONObject userHeart(JSONObject p) throws JSONException {
		JSONObject driver = driver(p, "userId");
		if (driver == null || !online.contains(str(driver, "userid"))) {
			return fail("请重新登录");
		}
		driver.put("latitude", str(p, "latitude")).put("longitude", str(p, "longitude"));
		return ok("", "");
	}

	// --- driver information

	private JSONObject queryDriverBaseInfo(JSONObject p) throws JSONException {
		JSONObject driver = driver(p, "driverinId");
		if (driver == null) {
			return fail("司机不存在");
		}
		String id = str(driver, "userid");
		String today = today();
		List<JSONObject> mine = where("orders", "driverId", id);
		int done = 0, waitPickup = 0, onRoad = 0, delivered = 0, takenToday = 0;
		double unpaid = 0, unpaidToday = 0;
		for (JSONObject o : mine) {
			int status = o.optInt("orderStatus");
			done += isDone(status) ? 1 : 0;
			waitPickup += status == 2 ? 1 : 0;
			onRoad += status == 3 ? 1 : 0;
			if (status == 4) {
				delivered++;
				unpaid += num(o, "price");
				unpaidToday += str(o, "arriveTime").startsWith(today) ? num(o, "price") : 0;
			}
			takenToday += str(o, "robTime").startsWith(today) ? 1 : 0;
		}
		double paid = 0;
		for (JSONObject r : where("income", "userid", id)) {
			paid += num(r, "amount");
		}
		int rank = 1;
		for (JSONObject other : all("drivers")) {
			int otherDone = 0;
			for (JSONObject o : where("orders", "driverId", str(other, "userid"))) {
				otherDone += isDone(o.optInt("orderStatus")) ? 1 : 0;
			}
			rank += otherDone > done ? 1 : 0;
		}
		String clockIn = str(driver, "clockIn");
		JSONObject detail = new JSONObject().put("driverinImg", str(driver, "driverinImg"))
				.put("userName", opt(driver, "name")).put("status", driver.optInt("status", 4))
				.put("carStatus", car(driver).optInt("status", 2)).put("ranking", rank).put("counts", done)
				.put("price", money(paid + unpaid)).put("robbers", mine.size())
				.put("cardTime", clockIn.startsWith(today) ? clockIn.substring(11) : JSONObject.NULL)
				.put("priceOld", money(paid)).put("priceNew", money(unpaid)).put("countDay", takenToday)
				.put("priceDayNew", money(unpaidToday)).put("receiptNum", waitPickup).put("sendNum", onRoad)
				.put("waitNum", delivered).put("grabNum", where("orders", "orderStatus", "1").size())
				.put("signDriver", str(driver, "signDriver", "0"));
		return ok("", detail);
	}

	private JSONObject queryMyDriverInfo(JSONObject p) throws JSONException {
		JSONObject driver = driver(p, "driverId");
		if (driver == null) {
			return fail("司机不存在");
		}
		JSONObject car = car(driver);
		JSONObject detail = new JSONObject().put("driverName", opt(driver, "name"))
				.put("status", driver.optInt("status", 4)).put("models", car.optInt("models"))
				.put("plateNum", opt(car, "plateNum")).put("withCarTel", str(driver, "phone"));
		for (String image : IMAGES) {
			detail.put(image, opt(driver, image));
		}
		return ok("", detail);
	}

	private JSONObject validateDriverInfo(JSONObject p) throws JSONException {
		JSONObject driver = driver(p, "driverId");
		if (driver == null) {
			return fail("司机不存在");
		}
		String value = str(p, "modValue");
		switch (str(p, "modStatus")) {
		case "2": driver.put("name", value); break;
		case "4": car(driver).put("plateNum", value); break;
		case "5": car(driver).put("models", value); break;
		default: return fail("不能修改该项");
		}
		return ok("修改成功", "");
	}

	private JSONObject validateDriverInfoImg(Map<String, String> fields, Map<String, Upload> uploads)
			throws JSONException {
		JSONObject driver = first("drivers", "userid", fields.containsKey("driverId") ? fields.get("driverId") : "");
		int flag;
		try {
			flag = Integer.parseInt(fields.get("flag"));
		} catch (NumberFormatException e) {
			flag = 0;
		}
		if (driver == null || flag < 1 || flag > IMAGES.length || !uploads.containsKey("file")) {
			return fail("上传失败");
		}
		String name = store(uploads.get("file"));
		driver.put(IMAGES[flag - 1], name);
		return ok("上传成功", name);
	}

	private JSONObject batchUploadImageDriver(Map<String, String> fields, Map<String, Upload> uploads)
			throws JSONException {
		JSONObject driver = first("drivers", "userid", fields.containsKey("driverId") ? fields.get("driverId") : "");
		if (driver == null) {
			return fail("司机不存在");
		}
		for (String image : IMAGES) {
			if (!uploads.containsKey(image)) {
				return fail("请上传全部六张照片");
			}
		}
		for (String image : IMAGES) {
			driver.put(image, store(uploads.get(image)));
		}
		driver.put("status", 3);
		return ok("提交成功,等待审核", "");
	}

	private JSONObject modCarStatus(JSONObject p) throws JSONException {
		JSONObject driver = driver(p, "driverId");
		if (driver == null) {
			return fail("司机不存在");
		}
		car(driver).put("status", p.optInt("status"));
		return ok("", "");
	}

	// --- orders

	/** The orders waiting to be taken and those another driver has taken (shown as taken). */
	private JSONObject queryRobbingOrderList(JSONObject p) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : all("orders")) {
			int status = o.optInt("orderStatus");
			if (status == 1 || status == 2 && !str(o, "driverId").equals(str(p, "driverId"))) {
				found.add(o);
			}
		}
		return ok("", new JSONObject().put("orderList", orders(page(newest(found), p))));
	}

	private JSONObject queryOrder(JSONObject p) throws JSONException {
		JSONObject order = first("orders", "orderId", str(p, "orderId"));
		return order == null ? fail("订单不存在") : ok("", pick(order, ORDER_KEYS));
	}

	private JSONObject rob(JSONObject p) throws JSONException {
		JSONObject order = first("orders", "orderId", str(p, "orderId"));
		JSONObject driver = driver(p, "driverId");
		if (driver == null) {
			return fail("司机不存在");
		}
		if (order == null) {
			return fail("订单不存在");
		}
		if (order.optInt("orderStatus") != 1) {
			return fail("订单已被抢");
		}
		order.put("orderStatus", 2).put("driverId", str(driver, "userid")).put("robTime", now("yyyy-MM-dd HH:mm:ss"));
		int robNum = where("orders", "driverId", str(driver, "userid")).size();
		return ok("抢单成功", new JSONObject().put("robNum", robNum));
	}

	private JSONObject queryOrderList(JSONObject p) throws JSONException {
		String filter = str(p, "orderStatus");
		int[] statuses = "1".equals(filter) ? new int[] { 2 } : "2".equals(filter) ? new int[] { 3 }
				: "5".equals(filter) ? new int[] { 4 } : "4".equals(filter) ? new int[] { 2, 3 }
				: "history".equals(filter) ? new int[] { 9, 7 } : new int[0];
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : where("orders", "driverId", str(p, "driverId"))) {
			for (int s : statuses) {
				if (o.optInt("orderStatus") == s) {
					found.add(o);
				}
			}
		}
		return ok("", new JSONObject().put("orderList", orders(page(newest(found), p))));
	}

	private JSONObject startShipping(JSONObject p) throws JSONException {
		JSONObject order = first("orders", "orderId", str(p, "orderId"));
		if (order == null || order.optInt("orderStatus") != 2) {
			return fail("订单不是待起运状态");
		}
		order.put("orderStatus", 3).put("startTime", now("yyyy-MM-dd HH:mm:ss"));
		if (str(order, "randomNumber").isEmpty()) {
			// The receipt code goes to the consignee, who gives it to the driver on delivery.
			String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
			order.put("randomNumber", code);
			sms(str(order, "consigneetel"), code);
		}
		return ok("已起运", "");
	}

	private JSONObject orderArrived(JSONObject p) throws JSONException {
		JSONObject order = first("orders", "orderId", str(p, "orderId"));
		if (order == null || order.optInt("orderStatus") != 3) {
			return fail("订单不在运送中");
		}
		if (str(order, "randomNumber").isEmpty() || !str(order, "randomNumber").equals(str(p, "randomNumber"))) {
			return fail("收货验证码不正确");
		}
		order.put("orderStatus", 4).put("arriveTime", now("yyyy-MM-dd HH:mm:ss"));
		return ok("已送达", "");
	}

	private static JSONArray orders(List<JSONObject> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject o : list) {
			array.put(pick(o, ORDER_KEYS));
		}
		return array;
	}

	// --- return trips

	private JSONObject queryDriverReturnVehicleList(JSONObject p) throws JSONException {
		JSONArray trips = new JSONArray();
		for (JSONObject t : page(newest(where("returnTrips", "userid", str(p, "userId"))), p)) {
			trips.put(pick(t, "id", "startAddress", "endAddress", "price", "returnTime", "remark",
					"startDistric", "endDistric"));
		}
		return ok("", new JSONObject().put("returnVehicleList", trips));
	}

	private JSONObject saveReturnVehicle(JSONObject p, boolean add) throws JSONException {
		JSONObject trip;
		if (add) {
			JSONObject driver = driver(p, "userId");
			if (driver == null) {
				return fail("司机不存在");
			}
			trip = new JSONObject().put("id", nextId("returnTrips", "id")).put("userid", str(driver, "userid"));
		} else {
			trip = first("returnTrips", "id", str(p, "id"));
			if (trip == null) {
				return fail("回程不存在");
			}
		}
		String time;
		try {
			String given = str(p, "returnTime");
			time = format("yyyy-MM-dd HH:mm:ss", new SimpleDateFormat(
					given.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm", Locale.ROOT).parse(given));
		} catch (ParseException e) {
			return fail("请选择回程时间");
		}
		for (String key : new String[] { "carModels", "startAddress", "endAddress", "price", "remark", "lat",
				"lon", "range", "startDistric", "endDistric" }) {
			trip.put(key, str(p, key));
		}
		trip.put("returnTime", time);
		if (add) {
			list("returnTrips").put(trip);
		}
		return ok(add ? "发布成功" : "修改成功", "");
	}

	private JSONObject deleteReturnVehicle(JSONObject p) throws JSONException {
		return remove("returnTrips", first("returnTrips", "id", str(p, "id"))) ? ok("删除成功", "")
				: fail("回程不存在");
	}

	// --- bank cards and money

	private static final String[] CARD_KEYS = { "id", "userid", "bankname", "bankcity", "bank", "banknum",
			"ismaincard", "remark" };

	private JSONObject queryBankList(JSONObject p) throws JSONException {
		JSONArray cards = new JSONArray();
		for (JSONObject c : where("cards", "userid", str(p, "userId"))) {
			cards.put(pick(c, CARD_KEYS));
		}
		return ok("", cards);
	}

	private JSONObject addBankInfo(JSONObject p) throws JSONException {
		JSONObject driver = driver(p, "userId");
		if (driver == null || str(p, "banknum").isEmpty()) {
			return fail("请填写银行卡信息");
		}
		String id = str(driver, "userid");
		JSONObject card = new JSONObject().put("id", nextId("cards", "id")).put("userid", id)
				.put("bankname", str(p, "bankname")).put("bankcity", str(p, "bankcity")).put("bank", str(p, "bank"))
				.put("banknum", str(p, "banknum")).put("ismaincard", where("cards", "userid", id).isEmpty() ? "1" : "0")
				.put("remark", "");
		list("cards").put(card);
		return ok("添加成功", pick(card, CARD_KEYS));
	}

	private JSONObject deleteBankInfo(JSONObject p) throws JSONException {
		return remove("cards", first("cards", "id", str(p, "id"))) ? ok("删除成功", "") : fail("银行卡不存在");
	}

	private JSONObject getUserAccount(JSONObject p) throws JSONException {
		JSONObject driver = driver(p, "userId");
		if (driver == null) {
			return fail("司机不存在");
		}
		JSONArray records = new JSONArray();
		for (JSONObject r : newest(where("payments", "userid", str(driver, "userid")))) {
			records.put(pick(r, "amount", "operateTime", "type"));
		}
		return ok("", new JSONObject().put("account", money(num(driver, "balance"))).put("paymentRecordList", records));
	}

	private JSONObject drawController(JSONObject p) throws JSONException {
		JSONObject driver = driver(p, "userId");
		if (driver == null) {
			return fail("司机不存在");
		}
		double amount;
		try {
			amount = Double.parseDouble(str(p, "amount"));
		} catch (NumberFormatException e) {
			return fail("请输入提现金额");
		}
		if (amount < 100 || amount > 5000) {
			return fail("提现金额要在100和5000之间");
		}
		if (amount > num(driver, "balance")) {
			return fail("超出余额");
		}
		String id = str(driver, "userid");
		String time = now("yyyy-MM-dd HH:mm:ss");
		driver.put("balance", Double.parseDouble(money(num(driver, "balance") - amount)));
		list("withdrawals").put(new JSONObject().put("id", nextId("withdrawals", "id")).put("userid", id)
				.put("amount", money(amount)).put("bankNo", str(p, "bankNo")).put("status", "0").put("operateTime", time));
		list("payments").put(new JSONObject().put("userid", id).put("amount", money(amount)).put("type", "tx_unon")
				.put("operateTime", time));
		return ok("提现申请已提交", "");
	}

	private JSONObject queryDriverTX(JSONObject p) throws JSONException {
		JSONArray records = new JSONArray();
		for (JSONObject r : newest(where("withdrawals", "userid", str(p, "userId")))) {
			records.put(pick(r, "amount", "status", "operateTime"));
		}
		return ok("", records);
	}

	private JSONObject queryDriverSR(JSONObject p) throws JSONException {
		JSONArray records = new JSONArray();
		for (JSONObject r : newest(where("income", "userid", str(p, "userId")))) {
			records.put(pick(r, "id", "orderId", "amount", "type", "operateTime"));
		}
		return ok("", records);
	}

	private JSONObject queryIntegration(JSONObject p) throws JSONException {
		List<JSONObject> records = new ArrayList<JSONObject>();
		double total = 0;
		for (JSONObject r : where("points", "userid", str(p, "userId"))) {
			total += num(r, "integration");
			records.add(pick(r, "id", "action", "integration", "triggertime").put("currentIntegration",
					(long) total));
		}
		return ok("", new JSONObject().put("integrationList", new JSONArray(newest(records))));
	}

	private JSONObject queryCoupons(JSONObject p, boolean effective) throws JSONException {
		String today = today();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : where("coupons", "userid", str(p, "userId"))) {
			String end = str(c, "endTime");
			boolean usable = "0".equals(str(c, "status")) && end.substring(0, Math.min(10, end.length())).compareTo(today) >= 0;
			if (usable == effective) {
				found.add(pick(c, "id", "userid", "startTime", "endTime", "coupons", "remark", "balance", "status"));
			}
		}
		return ok("", new JSONObject().put("couponList", new JSONArray(page(newest(found), p))));
	}

	// --- sign-in and clock-in

	private JSONObject isUserSing(JSONObject p) throws JSONException {
		String id = str(p, "userId");
		// The calendar shows the days from this day last month to today.
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MONTH, -1);
		String first = format("yyyy-MM-dd", from.getTime());
		JSONArray days = new JSONArray();
		for (JSONObject s : where("signs", "userid", id)) {
			String date = str(s, "date");
			if (date.compareTo(first) >= 0 && date.compareTo(today()) <= 0) {
				days.put(new JSONObject().put("day", date.substring(8, 10)).put("month", date.substring(5, 7)));
			}
		}
		boolean today = signed(id, today());
		return ok("", new JSONObject().put("singList", days).put("singCount", signRun(id)).put("isSing", today ? "1" : "0"));
	}

	private JSONObject userSing(JSONObject p) throws JSONException {
		JSONObject driver = driver(p, "userId");
		if (driver == null) {
			return fail("司机不存在");
		}
		String id = str(driver, "userid");
		if (signed(id, today())) {
			return fail("今天已签到");
		}
		list("signs").put(new JSONObject().put("userid", id).put("date", today()));
		if (signRun(id) == 30) {
			// Thirty days in a row earn 100 yuan on the balance.
			driver.put("balance", Double.parseDouble(money(num(driver, "balance") + 100)));
			list("payments").put(new JSONObject().put("userid", id).put("amount", money(100))
					.put("type", "active_qd_xtzs").put("operateTime", now("yyyy-MM-dd HH:mm:ss")));
		}
		return ok("签到成功", "");
	}

	private boolean signed(String id, String date) {
		for (JSONObject s : where("signs", "userid", id)) {
			if (date.equals(str(s, "date"))) {
				return true;
			}
		}
		return false;
	}

	/** Consecutive days signed, ending today, or yesterday when today is not signed yet. */
	private int signRun(String id) {
		Calendar day = Calendar.getInstance();
		if (!signed(id, format("yyyy-MM-dd", day.getTime()))) {
			day.add(Calendar.DAY_OF_MONTH, -1);
		}
		int run = 0;
		while (signed(id, format("yyyy-MM-dd", day.getTime()))) {
			run++;
			day.add(Calendar.DAY_OF_MONTH, -1);
		}
		return run;
	}

	private JSONObject setUserSignTime(JSONObject p) throws JSONException {
		JSONObject driver = driver(p, "userId");
		if (driver == null) {
			return fail("司机不存在");
		}
		String clockIn = str(driver, "clockIn");
		if (clockIn.startsWith(today())) {
			return reply(1, "今天已打卡", clockIn.substring(11));
		}
		if (!"2".equals(str(p, "type"))) {
			return ok("今天还未打卡", "");
		}
		driver.put("clockIn", now("yyyy-MM-dd HH:mm"));
		return ok("打卡成功", str(driver, "clockIn").substring(11));
	}

	private JSONObject createQuestion(JSONObject p) throws JSONException {
		if (str(p, "content").isEmpty()) {
			return fail("请输入反馈内容");
		}
		list("questions").put(pick(p, "userId", "phone", "appVersion", "content").put("createTime",
				now("yyyy-MM-dd HH:mm:ss")));
		return ok("提交成功", "");
	}

	// --- news

	private JSONObject queryNewsList(JSONObject p) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject n : page(newest(where("news", "status", str(p, "status", "2"))), p)) {
			list.put(pick(n, "id", "title", "content", "imgUrl", "type", "status", "niceCount", "readCount")
					.put("commentCount", where("comments", "newsId", str(n, "id")).size()));
		}
		return ok("", new JSONObject().put("newsList", list));
	}

	private String newsPage(String id) throws JSONException {
		JSONObject news = first("news", "id", id == null ? "" : id);
		if (news == null) {
			return null;
		}
		news.put("readCount", news.optInt("readCount") + 1);
		String image = str(news, "imgUrl").isEmpty() ? ""
				: "<p><img style=\"max-width:100%\" src=\"/resources/upload/image/" + html(str(news, "imgUrl")) + "\"></p>";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(str(news, "title"))
				+ "</title></head><body><h3>" + html(str(news, "title")) + "</h3><p>" + html(str(news, "createUser"))
				+ " " + html(str(news, "createTime")) + " 阅读 " + news.optInt("readCount") + "</p>" + image + "<p>"
				+ html(str(news, "content")).replace("\n", "<br>") + "</p></body></html>";
	}

	private static final String[] COMMENT_KEYS = { "id", "newsId", "content", "createTime", "createUser",
			"niceCount", "userImg" };

	private JSONObject newsCommentList(JSONObject p) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject c : page(newest(where("comments", "newsId", str(p, "newsId"))), p)) {
			list.put(pick(c, COMMENT_KEYS));
		}
		return ok("", new JSONObject().put("newsCommentList", list));
	}

	private JSONObject addNewsComment(JSONObject p) throws JSONException {
		JSONObject news = first("news", "id", str(p, "newsId"));
		JSONObject driver = driver(p, "userId");
		if (news == null || str(p, "content").isEmpty()) {
			return fail("评论失败");
		}
		String user = !str(p, "userName").isEmpty() ? str(p, "userName") : driver != null ? str(driver, "name") : "";
		JSONObject comment = new JSONObject().put("id", nextId("comments", "id")).put("newsId", str(news, "id"))
				.put("userid", str(p, "userId")).put("createUser", user)
				.put("userImg", driver != null ? str(driver, "driverinImg") : "").put("content", str(p, "content"))
				.put("createTime", now("yyyy-MM-dd HH:mm:ss")).put("niceCount", 0);
		list("comments").put(comment);
		return ok("评论成功", pick(comment, COMMENT_KEYS));
	}

	private JSONObject clickNice(JSONObject p) throws JSONException {
		JSONObject news = first("news", "id", str(p, "id"));
		if (news == null) {
			return fail("资讯不存在");
		}
		JSONArray likedBy = news.optJSONArray("likedBy");
		if (likedBy == null) {
			news.put("likedBy", likedBy = new JSONArray());
		}
		if (contains(likedBy, str(p, "userId"))) {
			return fail("已经赞过了");
		}
		likedBy.put(str(p, "userId"));
		news.put("niceCount", news.optInt("niceCount") + 1);
		return ok("点赞成功", "");
	}

	private JSONObject checkNice(JSONObject p) throws JSONException {
		JSONObject news = first("news", "id", str(p, "id"));
		boolean liked = news != null && news.optJSONArray("likedBy") != null
				&& contains(news.optJSONArray("likedBy"), str(p, "userId"));
		return liked ? reply(1, "已赞过", "") : reply(0, "未赞过", "");
	}

	private JSONObject newsCommentNice(JSONObject p) throws JSONException {
		JSONObject comment = first("comments", "id", str(p, "id"));
		if (comment == null) {
			return fail("评论不存在");
		}
		comment.put("niceCount", comment.optInt("niceCount") + 1);
		return ok("点赞成功", "");
	}

	private JSONObject addNews(JSONObject p) throws JSONException {
		if (str(p, "title").isEmpty() || str(p, "content").isEmpty()) {
			return fail("请填写标题和内容");
		}
		list("news").put(new JSONObject().put("id", nextId("news", "id")).put("title", str(p, "title"))
				.put("content", str(p, "content")).put("imgUrl", str(p, "imgUrl")).put("type", str(p, "type"))
				.put("status", "2").put("niceCount", 0).put("readCount", 0).put("createUser", str(p, "userName"))
				.put("userid", str(p, "userId")).put("createTime", now("yyyy-MM-dd HH:mm:ss")));
		return ok("投稿成功", "");
	}

	private JSONObject uploadNewsImg(Map<String, Upload> uploads) throws JSONException {
		if (uploads.isEmpty()) {
			return fail("请选择图片");
		}
		return ok("上传成功", store(uploads.values().iterator().next()));
	}

	// ---------------------------------------------------------------- state helpers

	private void sms(String phone, String code) {
		codes.put(phone, code);
		System.out.println("[kpserver] SMS to " + phone + ": " + code);
	}

	private boolean codeMatches(String phone, String code) {
		return codes.containsKey(phone) && codes.get(phone).equals(code);
	}

	private String store(Upload upload) {
		String name = upload.fileName == null ? "" : upload.fileName;
		String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
		int n = files.size() + 1;
		while (files.containsKey("up" + n + ext)) {
			n++;
		}
		files.put("up" + n + ext, upload.data);
		return "up" + n + ext;
	}

	private JSONArray list(String name) throws JSONException {
		JSONArray array = state.optJSONArray(name);
		if (array == null) {
			state.put(name, array = new JSONArray());
		}
		return array;
	}

	private List<JSONObject> all(String name) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONArray array = state.optJSONArray(name);
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(array.optJSONObject(i));
		}
		return items;
	}

	private List<JSONObject> where(String name, String key, String value) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject item : all(name)) {
			if (!value.isEmpty() && value.equals(str(item, key))) {
				items.add(item);
			}
		}
		return items;
	}

	private JSONObject first(String name, String key, String value) {
		List<JSONObject> items = where(name, key, value);
		return items.isEmpty() ? null : items.get(0);
	}

	private JSONObject driver(JSONObject p, String key) {
		return first("drivers", "userid", str(p, key));
	}

	private static JSONObject car(JSONObject driver) throws JSONException {
		JSONObject car = driver.optJSONObject("car");
		if (car == null) {
			driver.put("car", car = new JSONObject());
		}
		return car;
	}

	private boolean remove(String name, JSONObject item) {
		JSONArray array = state.optJSONArray(name);
		for (int i = 0; item != null && i < array.length(); i++) {
			if (array.opt(i) == item) {
				array.remove(i);
				return true;
			}
		}
		return false;
	}

	private long nextId(String name, String key) {
		long max = 0;
		for (JSONObject item : all(name)) {
			try {
				max = Math.max(max, Long.parseLong(str(item, key)));
			} catch (NumberFormatException e) {
				// ids that are not numbers do not count
			}
		}
		return max + 1;
	}

	/** Seed lists run oldest first and new items are appended; replies list newest first. */
	private static List<JSONObject> newest(List<JSONObject> items) {
		List<JSONObject> copy = new ArrayList<JSONObject>(items);
		Collections.reverse(copy);
		return copy;
	}

	/** One page by currentPage (or pageNo), from 1, and pageSize, 10 unless given. */
	private static List<JSONObject> page(List<JSONObject> items, JSONObject p) {
		int page = Math.max(1, parseInt(str(p, "currentPage", str(p, "pageNo", "1")), 1));
		int size = Math.max(1, parseInt(str(p, "pageSize", "10"), 10));
		int from = Math.min(items.size(), (page - 1) * size);
		return items.subList(from, Math.min(items.size(), from + size));
	}

	private static boolean isDone(int orderStatus) {
		return orderStatus == 4 || orderStatus == 5 || orderStatus == 8 || orderStatus == 9;
	}

	private static boolean contains(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (value.equals(array.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/** A copy holding just these keys; a key the item lacks is null. */
	private static JSONObject pick(JSONObject item, String... keys) throws JSONException {
		JSONObject copy = new JSONObject();
		for (String key : keys) {
			copy.put(key, opt(item, key));
		}
		return copy;
	}

	private static Object opt(JSONObject item, String key) {
		return item.isNull(key) ? JSONObject.NULL : item.opt(key);
	}

	private static String str(JSONObject item, String key) {
		return str(item, key, "");
	}

	private static String str(JSONObject item, String key, String fallback) {
		return item.isNull(key) ? fallback : String.valueOf(item.opt(key));
	}

	private static double num(JSONObject item, String key) {
		try {
			return Double.parseDouble(str(item, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int parseInt(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.ROOT).format(date);
	}

	private static String now(String pattern) {
		return format(pattern, new Date());
	}

	private static String today() {
		return now("yyyy-MM-dd");
	}

	private static JSONObject reply(int result, String note, Object detail) throws JSONException {
		return new JSONObject().put("result", result).put("note", note).put("detail", detail);
	}

	private static JSONObject ok(String note, Object detail) throws JSONException {
		return reply(0, note, detail);
	}

	private static JSONObject fail(String note) throws JSONException {
		return reply(1, note, "");
	}
}
