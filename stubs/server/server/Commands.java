/*
 * Stand-in for the app's backend (written from the app's requests): the 29 commands.
 * Each answer is computed from the request and the Store; every answer carries result (0 = success) and note.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

class Commands {
	/** A refused command: its result code and the Chinese note the app shows. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int result;
		Fail(int result, String note) { super(note); this.result = result; }
	}

	final Store s;
	final Random random = new Random();

	Commands(Store s) { this.s = s; }

	JsonObject handle(String cmd, JsonObject q, String base) {
		JsonObject a = new JsonObject();
		a.addProperty("result", 0);
		a.addProperty("note", "成功");
		try {
			switch (cmd) {
				case "init": init(q, a, base); break;
				case "signin": signin(q, a, base); break;
				case "getValidCode": getValidCode(q); break;
				case "register": register(q); break;
				case "findPassword": findPassword(q); break;
				case "editPassword": editPassword(q); break;
				case "getPushForAndroid": messages(q, a, true); break;
				case "pushInformationList": messages(q, a, false); break;
				case "queryCurrentBusDynamic": busDynamic(q, a, true, false); break;
				case "queryPostBusDynamic": busDynamic(q, a, false, true); break;
				case "queryAllBusDynamic": busDynamic(q, a, true, true); break;
				case "getBusInfoByCode": busInfo(trip(str(q, "busCode"), str(q, "driveDate")), str(q, "userId"), a); break;
				case "getBusInfoByTicket": busInfoByTicket(q, a); break;
				case "getBusTrack": busTrack(q, a); break;
				case "getBusLocation": busLocation(q, a); break;
				case "showContact": showContact(q, a); break;
				case "dropContact": dropContact(q); break;
				case "importContact": importContact(q); break;
				case "subsBusDynamic": subsBusDynamic(q); break;
				case "removeBusDynamic": removeBusDynamic(q); break;
				case "adviceFeedback": adviceFeedback(q); break;
				case "cmsCarouselFigure": carousel(a, base, true); break;
				case "cmsCarouselPicture": carousel(a, base, false); break;
				case "cmsInfo": cmsInfo(q, a, base); break;
				case "selectCoachName": selectCoachName(a); break;
				case "queryBusCode": queryBusCode(q, a); break;
				case "fuzzySearchLpno": fuzzySearchLpno(q, a); break;
				case "getLocationByLpno": locationByLpno(q, a); break;
				case "queryGPS": queryGPS(q, a); break;
				default: throw new Fail(1, "未知的请求命令：" + cmd);
			}
		} catch (Fail f) {
			a = new JsonObject();
			a.addProperty("result", f.result);
			a.addProperty("note", f.getMessage());
			emptyLists(cmd, a);
		}
		return a;
	}

	/** Lists are [] rather than absent, on errors too. */
	static void emptyLists(String cmd, JsonObject a) {
		String lists;
		switch (cmd) {
			case "init": lists = "stationData metaData"; break;
			case "getPushForAndroid": case "pushInformationList": lists = "msgList"; break;
			case "queryCurrentBusDynamic": case "queryPostBusDynamic": case "queryAllBusDynamic": lists = "metaData busInfoData"; break;
			case "getBusTrack": lists = "metaData trackData"; break;
			case "showContact": lists = "contact"; break;
			case "cmsInfo": lists = "contentList"; break;
			case "selectCoachName": lists = "cityNameList coachNameList"; break;
			case "queryBusCode": lists = "busCodeList"; break;
			case "cmsCarouselFigure": case "cmsCarouselPicture": case "fuzzySearchLpno": case "queryGPS": lists = "dataList"; break;
			default: return;
		}
		for (String k : lists.split(" ")) a.add(k, new JsonArray());
	}

	static String str(JsonObject q, String key) {
		JsonElement e = q.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonArray strings(Iterable<String> values) {
		JsonArray a = new JsonArray();
		for (String v : values) a.add(v);
		return a;
	}

	static boolean isMobile(String m) { return m.matches("1\\d{10}"); }

	Store.User authed(JsonObject q) {
		Store.User u = s.users.get(str(q, "userId"));
		String token = str(q, "token");
		if (u == null || token.isEmpty() || !token.equals(u.token)) throw new Fail(2, "登录已失效，请重新登录");
		return u;
	}

	// ---- app start and account ----

	void init(JsonObject q, JsonObject a, String base) {
		JsonObject c = s.config;
		String latest = c.get("latestVersion").getAsString(), have = str(q, "appVersion");
		boolean older = compareVersions(have, latest) < 0, force = older && compareVersions(have, c.get("minVersion").getAsString()) < 0;
		a.addProperty("isUpgrade", older ? "1" : "0");
		a.addProperty("isForce", force ? "1" : "0");
		a.addProperty("path", base + "/files/" + c.get("apk").getAsString());
		a.addProperty("termOfService", base + "/files/terms.html");
		StringBuilder names = new StringBuilder();
		for (Store.Coach k : s.coaches) names.append(k.city).append(k.name);
		a.addProperty("coachStationDataVersion", Integer.toHexString(names.toString().hashCode()));
		JsonArray rows = new JsonArray();
		for (Store.Station st : s.stations) {
			JsonArray row = strings(List.of(st.name, st.lon, st.lat, st.contactTel, st.ticketsTel));
			List<String> urls = new ArrayList<>();
			for (String p : st.pictures) urls.add(base + "/img/" + p + ".png");
			row.add(strings(urls));
			rows.add(row);
		}
		a.add("stationData", rows);
		a.add("metaData", strings(List.of("stationName", "lon", "lat", "contactTel", "ticketsTel", "pictureUrl")));
		if (force) {
			// the app still reads the full init data with this code
			a.addProperty("result", 65535);
			a.addProperty("note", "当前版本过低，请升级到" + latest + "版本");
		}
	}

	static int compareVersions(String x, String y) {
		String[] a = x.split("\\."), b = y.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int d = num(i < a.length ? a[i] : "0") - num(i < b.length ? b[i] : "0");
			if (d != 0) return d;
		}
		return 0;
	}

	static int num(String v) {
		try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return 0; }
	}

	void signin(JsonObject q, JsonObject a, String base) {
		Store.User u = s.userByMobile(str(q, "mobile"));
		if (u == null) throw new Fail(1, "该手机号尚未注册");
		if (!u.password.equals(str(q, "password"))) throw new Fail(1, "密码错误，请重新输入");
		u.token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
		for (String k : new String[] { "ua", "sdk", "mac", "imsi", "pushId", "appVersion", "platformType" }) u.device.addProperty(k, str(q, k));
		a.addProperty("userId", u.id);
		a.addProperty("token", u.token);
		a.addProperty("recommendationAndSharing", s.config.get("share").getAsString());
		a.addProperty("help", base + "/files/help.html");
		u.lastTime = LocalDateTime.now().format(Store.SECOND);
		a.addProperty("lastTime", u.lastTime);
	}

	void getValidCode(JsonObject q) {
		String mobile = str(q, "mobile"), type = str(q, "type");
		if (!isMobile(mobile)) throw new Fail(1, "请输入正确的手机号码");
		if (!type.equals("0") && !type.equals("1")) throw new Fail(1, "验证码类型错误");
		if (type.equals("0") && s.userByMobile(mobile) != null) throw new Fail(1, "该手机号已注册");
		if (type.equals("1") && s.userByMobile(mobile) == null) throw new Fail(1, "该手机号尚未注册");
		Store.Code c = new Store.Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.expiry = LocalDateTime.now().plusMinutes(10);
		s.codes.put(mobile + "|" + type, c);
		s.lastCode.put(mobile, c.code);
		System.out.println("[stub-server] 验证码 " + mobile + " (type " + type + "): " + c.code);
	}

	void useCode(String mobile, String type, String code) {
		Store.Code c = s.codes.get(mobile + "|" + type);
		if (c == null || c.used || !c.code.equals(code) || c.expiry.isBefore(LocalDateTime.now())) throw new Fail(1, "验证码错误或已过期");
		c.used = true;
	}

	void register(JsonObject q) {
		String mobile = str(q, "mobile"), password = str(q, "password");
		if (!isMobile(mobile)) throw new Fail(1, "请输入正确的手机号码");
		if (s.userByMobile(mobile) != null) throw new Fail(1, "该手机号已注册");
		if (password.isEmpty()) throw new Fail(1, "密码不能为空");
		useCode(mobile, "0", str(q, "validCode"));
		s.addUser(mobile, password);
	}

	void findPassword(JsonObject q) {
		String mobile = str(q, "mobile"), password = str(q, "password");
		Store.User u = s.userByMobile(mobile);
		if (u == null) throw new Fail(1, "该手机号尚未注册");
		if (password.isEmpty()) throw new Fail(1, "密码不能为空");
		useCode(mobile, "1", str(q, "validCode"));
		u.password = password;
	}

	void editPassword(JsonObject q) {
		Store.User u = authed(q);
		if (!u.password.equals(str(q, "oldPassword"))) throw new Fail(1, "原密码错误");
		if (str(q, "newPassword").isEmpty()) throw new Fail(1, "新密码不能为空");
		u.password = str(q, "newPassword");
	}

	// ---- messages ----

	void messages(JsonObject q, JsonObject a, boolean onlyNew) {
		Store.User u;
		try { u = authed(q); } catch (Fail f) {
			if (!onlyNew) throw f;
			a.add("msgList", new JsonArray());
			return;
		}
		// a followed trip whose status changed since it was last seen makes a message
		for (Store.Sub sub : u.subs.values()) {
			Store.Trip t = s.trip(s.timetable.get(sub.busCode), LocalDate.parse(sub.date));
			if (!t.status.equals(sub.lastStatus)) {
				sub.lastStatus = t.status;
				s.addMsg(u, "关注提醒", "您关注的" + sub.date + " " + sub.busCode + "次班车状态：" + statusText(t.status));
			}
		}
		JsonArray list = new JsonArray();
		for (int i = u.msgs.size() - 1; i >= 0; i--) {
			Store.Msg m = u.msgs.get(i);
			if (onlyNew && m.delivered) continue;
			if (onlyNew) m.delivered = true;
			JsonObject o = new JsonObject();
			o.addProperty("msgType", m.type);
			o.addProperty("time", m.time);
			o.addProperty("msg", m.text);
			list.add(o);
		}
		a.add("msgList", list);
	}

	String statusText(String id) {
		return s.statusTexts.get(Integer.parseInt(id));
	}

	// ---- trips ----

	Store.Trip trip(String busCode, String date) {
		Store.Entry e = s.timetable.get(busCode);
		if (e == null) throw new Fail(1, "没有找到班次" + busCode);
		return s.trip(e, day(date));
	}

	static LocalDate day(String date) {
		try { return LocalDate.parse(date, Store.DAY); } catch (DateTimeParseException ex) { throw new Fail(1, "日期格式不正确，应为yyyy-MM-dd"); }
	}

	void busInfo(Store.Trip t, String userId, JsonObject a) {
		Store.Entry e = t.entry;
		String date = t.date.format(Store.DAY), from = s.home().name, lat = "0", lon = "0";
		if (t.date.equals(LocalDate.now()) && !t.status.equals("5")) {
			String[] fix = s.fix(s.vehicles.get(e.lpno));
			lon = fix[1];
			lat = fix[2];
		}
		Store.User u = s.users.get(userId);
		a.addProperty("busCode", e.busCode);
		a.addProperty("departureDate", date);
		a.addProperty("planDepartureTime", e.dep.toString());
		a.addProperty("gate", e.gate);
		a.addProperty("departureCoachName", from);
		a.addProperty("arrivalCoachName", e.to.name);
		a.addProperty("arrivalTime", e.arr.toString());
		a.addProperty("mileage", e.mileage);
		a.addProperty("status", t.status);
		a.addProperty("statusId", t.status);
		a.addProperty("type", u != null && u.subs.containsKey(e.busCode + "|" + date) ? "1" : "0");
		a.addProperty("msg", "我乘坐" + date + " " + e.dep + "从" + from + "发车的" + e.busCode + "次班车（车牌" + e.lpno + "），预计"
				+ e.arr + "到达" + e.to.name + "。");
		a.addProperty("lon", lon);
		a.addProperty("lat", lat);
		a.addProperty("lpno", e.lpno);
	}

	void busInfoByTicket(JsonObject q, JsonObject a) {
		Store.Ticket k = s.tickets.get(str(q, "ticketCode").trim());
		if (k == null) throw new Fail(1, "无效的车票号码");
		if (k.date.isBefore(LocalDate.now())) throw new Fail(1, "该车票已过期");
		busInfo(s.trip(s.timetable.get(k.busCode), k.date), str(q, "userId"), a);
	}

	void busTrack(JsonObject q, JsonObject a) {
		Store.Trip t = trip(str(q, "busCode"), str(q, "date"));
		JsonArray rows = new JsonArray();
		// only a trip on the road today has been tracked
		if (t.date.equals(LocalDate.now()) && (t.status.equals("2") || t.status.equals("3") || t.status.equals("4")))
			for (String[] r : s.track(t)) rows.add(strings(List.of(r[0], r[3], r[4], r[1], r[2])));
		a.add("metaData", strings(List.of("time", "speed", "dir", "lon", "lat")));
		a.add("trackData", rows);
	}

	void busLocation(JsonObject q, JsonObject a) {
		Store.Trip t = trip(str(q, "busCode"), str(q, "date"));
		if (!t.date.equals(LocalDate.now()) || t.status.equals("5")) throw new Fail(1, "该班次暂无位置信息");
		String[] fix = s.fix(s.vehicles.get(t.entry.lpno));
		a.addProperty("time", fix[0]);
		a.addProperty("lon", fix[1]);
		a.addProperty("lat", fix[2]);
		a.addProperty("speed", fix[3]);
		a.addProperty("dir", fix[4]);
	}

	// ---- followed trips ----

	void subsBusDynamic(JsonObject q) {
		Store.User u = authed(q);
		Store.Trip t = trip(str(q, "busCode"), str(q, "departureDate"));
		String date = t.date.format(Store.DAY);
		Store.Sub sub = u.subs.get(t.entry.busCode + "|" + date);
		if (sub == null) {
			sub = new Store.Sub();
			sub.busCode = t.entry.busCode;
			sub.date = date;
			sub.lastStatus = t.status;
			u.subs.put(sub.busCode + "|" + date, sub);
			s.addMsg(u, "关注提醒", "您已关注" + date + " " + t.entry.dep + "从" + s.home().name + "开往" + t.entry.to.name + "的" + t.entry.busCode
					+ "次班车，当前状态：" + statusText(t.status));
		}
		sub.snapshot = q;
	}

	void removeBusDynamic(JsonObject q) {
		Store.User u = authed(q);
		if (u.subs.remove(str(q, "busCode") + "|" + str(q, "departureDate")) == null) throw new Fail(1, "您没有关注该班次");
	}

	void busDynamic(JsonObject q, JsonObject a, boolean current, boolean past) {
		Store.User u = authed(q);
		List<Store.Trip> trips = new ArrayList<>();
		for (Store.Sub sub : u.subs.values()) {
			Store.Trip t = s.trip(s.timetable.get(sub.busCode), LocalDate.parse(sub.date));
			boolean finished = t.date.isBefore(LocalDate.now()) || t.status.equals("4") || t.status.equals("5");
			if (finished ? past : current) trips.add(t);
		}
		trips.sort(Comparator.comparing((Store.Trip t) -> t.date).thenComparing(t -> t.entry.dep));
		JsonArray rows = new JsonArray();
		for (Store.Trip t : trips)
			rows.add(strings(List.of(t.entry.busCode, t.date.format(Store.DAY), t.entry.dep.toString(), t.entry.gate, s.home().name, t.entry.to.name,
					t.entry.arr.toString(), t.entry.mileage, t.status, t.entry.lpno)));
		a.add("metaData", strings(List.of("busCode", "departureDate", "planDepartureTime", "gate", "departureCoachName",
				"arrivalCoachName", "arrivalTime", "mileage", "status", "lpno")));
		a.add("busInfoData", rows);
	}

	// ---- contacts and feedback ----

	void showContact(JsonObject q, JsonObject a) {
		JsonArray list = new JsonArray();
		for (Store.Contact c : authed(q).contacts) {
			JsonObject o = new JsonObject();
			o.addProperty("mobile", c.mobile);
			o.addProperty("realName", c.realName);
			o.addProperty("observerId", c.observerId);
			list.add(o);
		}
		a.add("contact", list);
	}

	void importContact(JsonObject q) {
		Store.User u = authed(q);
		int added = 0;
		JsonElement list = q.get("contact");
		if (list != null && list.isJsonArray()) for (JsonElement el : list.getAsJsonArray()) {
			if (!el.isJsonObject()) continue;
			// phone-book numbers may carry spaces, '-' or +86
			String mobile = str(el.getAsJsonObject(), "mobile").replaceAll("\\D", "");
			if (mobile.length() == 13 && mobile.startsWith("86")) mobile = mobile.substring(2);
			if (!isMobile(mobile)) continue;
			String name = str(el.getAsJsonObject(), "name").trim();
			s.addContact(u, name.isEmpty() ? mobile : name, mobile);
			added++;
		}
		if (added == 0) throw new Fail(1, "请输入正确的手机号码");
	}

	void dropContact(JsonObject q) {
		Store.User u = authed(q);
		JsonElement ids = q.get("observerIdList");
		TreeSet<String> drop = new TreeSet<>();
		if (ids != null && ids.isJsonArray()) for (JsonElement el : ids.getAsJsonArray()) drop.add(el.getAsString());
		int before = u.contacts.size();
		u.contacts.removeIf(c -> drop.contains(c.observerId));
		if (u.contacts.size() == before) throw new Fail(1, "联系人不存在");
	}

	void adviceFeedback(JsonObject q) {
		String msg = str(q, "message").trim();
		if (msg.isEmpty()) throw new Fail(1, "反馈内容不能为空");
		if (msg.length() > 300) throw new Fail(1, "反馈内容不能超过300字");
		s.feedback.add(new String[] { str(q, "userId"), msg, LocalDateTime.now().format(Store.MINUTE) });
		System.out.println("[stub-server] 意见反馈 (userId " + str(q, "userId") + "): " + msg);
	}

	// ---- CMS ----

	void carousel(JsonObject a, String base, boolean figure) {
		JsonArray list = new JsonArray();
		String now = LocalDateTime.now().format(Store.MINUTE);
		for (Store.Info i : s.infos.values()) {
			if ((figure ? i.figure : i.picture) != 1 || i.expire.compareTo(now) < 0) continue;
			JsonObject o = new JsonObject();
			o.addProperty("infoId", i.id);
			o.addProperty("infoTitle", i.title);
			o.addProperty("imgUrl", base + "/img/" + i.img + ".png");
			if (figure) o.addProperty("carrierDeptName", i.author);
			o.addProperty("publishTime", i.publish);
			o.addProperty("expireTime", i.expire);
			o.addProperty("infoStatus", "0");
			o.addProperty("infoTypeId", figure ? "1" : "2");
			o.addProperty("isBanner", figure ? "1" : "0");
			if (figure) o.addProperty("brandId", "");
			list.add(o);
		}
		a.add("dataList", list);
	}

	void cmsInfo(JsonObject q, JsonObject a, String base) {
		Store.Info i = s.infos.get(str(q, "infoId"));
		if (i == null) throw new Fail(1, "该资讯不存在或已删除");
		a.addProperty("carrierDepteName", i.author);
		a.addProperty("publishTime", i.publish);
		a.addProperty("infoTitle", i.title);
		a.addProperty("preorderStatus", "0");
		a.addProperty("expireTime", i.expire);
		JsonArray list = new JsonArray();
		for (JsonElement el : i.content) {
			String type = el.getAsJsonArray().get(0).getAsString(), value = el.getAsJsonArray().get(1).getAsString();
			JsonObject o = new JsonObject();
			o.addProperty("contentType", type);
			int[] img = type.equals("img") ? s.images.get(value) : null;
			o.addProperty("contentString", img != null ? base + "/img/" + value + ".png" : value);
			o.addProperty("imgWidth", img != null ? String.valueOf(img[1]) : "0");
			o.addProperty("imgHeight", img != null ? String.valueOf(img[2]) : "0");
			list.add(o);
		}
		a.add("contentList", list);
	}

	// ---- timetable and vehicles ----

	void selectCoachName(JsonObject a) {
		List<String> cities = new ArrayList<>(), names = new ArrayList<>();
		for (Store.Coach c : s.coaches) {
			if (!cities.contains(c.city)) cities.add(c.city);
			names.add(c.name);
		}
		a.add("cityNameList", strings(cities));
		a.add("coachNameList", strings(names));
	}

	void queryBusCode(JsonObject q, JsonObject a) {
		// departureCoachName is always the app's own station, the only one trips leave from
		String to = str(q, "arrivalCoachName").trim();
		if (to.isEmpty()) throw new Fail(1, "请选择到达站");
		LocalDate date = day(str(q, "departureDate"));
		JsonArray list = new JsonArray();
		List<Store.Entry> entries = new ArrayList<>(s.timetable.values());
		entries.sort(Comparator.comparing(e -> e.dep));
		for (Store.Entry e : entries) {
			if (!e.to.name.equals(to) && !e.to.city.equals(to)) continue;
			Store.Trip t = s.trip(e, date);
			JsonObject o = new JsonObject();
			o.addProperty("busCode", e.busCode);
			o.addProperty("departureDate", date.format(Store.DAY));
			o.addProperty("departureCoachName", s.home().name);
			o.addProperty("arrivalCoachName", e.to.name);
			o.addProperty("planDepartureTime", e.dep.toString());
			o.addProperty("arrivalTime", e.arr.toString());
			o.addProperty("syTickets", s.syTickets(t));
			o.addProperty("status", t.status);
			list.add(o);
		}
		if (list.size() == 0) throw new Fail(1, date.format(Store.DAY) + "没有开往" + to + "的班次");
		a.add("busCodeList", list);
	}

	void fuzzySearchLpno(JsonObject q, JsonObject a) {
		String text = str(q, "fuzzyLpno").trim().toUpperCase();
		int pageNo = Math.max(0, num(str(q, "pageNo"))), size = num(str(q, "pageSize"));
		if (size <= 0) size = 10;
		List<String> found = new ArrayList<>();
		for (String lpno : s.vehicles.keySet()) if (lpno.toUpperCase().contains(text)) found.add(lpno);
		if (found.isEmpty()) throw new Fail(1, "没有找到匹配的车辆");
		JsonArray list = new JsonArray();
		for (int i = pageNo * size; i < Math.min(found.size(), (pageNo + 1) * size); i++) {
			JsonObject o = new JsonObject();
			o.addProperty("lpno", found.get(i));
			list.add(o);
		}
		a.add("dataList", list);
		a.addProperty("pageNo", pageNo);
		a.addProperty("pages", (found.size() + size - 1) / size);
	}

	Store.Vehicle sharedVehicle(JsonObject q) {
		Store.Vehicle v = s.vehicles.get(str(q, "lpno").trim());
		if (v == null) throw new Fail(1, "没有找到该车辆");
		if (!v.sharing) throw new Fail(1, "该车辆未开启位置共享，无法查看位置");
		return v;
	}

	void locationByLpno(JsonObject q, JsonObject a) {
		String[] fix = s.fix(sharedVehicle(q));
		a.addProperty("time", fix[0]);
		a.addProperty("lon", fix[1]);
		a.addProperty("lat", fix[2]);
		a.addProperty("speed", fix[3]);
		a.addProperty("dir", fix[4]);
		a.addProperty("alt", "10");
	}

	void queryGPS(JsonObject q, JsonObject a) {
		Store.Vehicle v = sharedVehicle(q);
		List<String[]> rows;
		if (v.entry == null) rows = List.<String[]>of(s.fix(v));
		else rows = s.track(s.trip(v.entry, LocalDate.now()));
		JsonArray list = new JsonArray();
		for (String[] r : rows) {
			JsonObject o = new JsonObject();
			o.addProperty("time", r[0]);
			o.addProperty("lon", r[1]);
			o.addProperty("lat", r[2]);
			o.addProperty("speed", r[3]);
			o.addProperty("dir", r[4]);
			o.addProperty("alt", "10");
			list.add(o);
		}
		a.add("dataList", list);
	}
}
