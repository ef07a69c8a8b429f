/*
 * Stand-in for the app's backend (written from the app's requests): the in-memory store.
 * It is seeded from stubs/server/seed.json and holds users, validation codes, stations, timetables, tickets,
 * vehicles, subscriptions, contacts, messages, CMS items and feedback. Trips are made from the timetable for any date.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static class Station { String name, lon, lat, contactTel, ticketsTel; List<String> pictures = new ArrayList<>(); }
	static class Coach { String name, city; double lon, lat; }
	static class Entry { String busCode, gate, mileage, lpno, flag; Coach to; LocalTime dep, arr; int seats; List<double[]> route; }
	static class Vehicle { String lpno; boolean sharing; Entry entry; int reads; }
	static class Ticket { String code, busCode; LocalDate date; }
	static class Code { String code; LocalDateTime expiry; boolean used; }
	static class Sub { String busCode, date, lastStatus; JsonObject snapshot; }
	static class Contact { String observerId, realName, mobile; }
	static class Msg { String type, time, text; boolean delivered; }
	static class Info { String id, title, author, publish, expire, img; int figure, picture; JsonArray content; }
	static class User {
		String id, mobile, password, token = "", lastTime = "";
		JsonObject device = new JsonObject();
		Map<String, Sub> subs = new LinkedHashMap<>();
		List<Contact> contacts = new ArrayList<>();
		List<Msg> msgs = new ArrayList<>();
	}
	/** One timetable entry on one date; progress is how far along its route the vehicle is (0 station .. 1 destination). */
	static class Trip { Entry entry; LocalDate date; String status; double progress; LocalDateTime effDep; }

	final Path dir;
	JsonObject config;
	final List<Station> stations = new ArrayList<>();
	final List<Coach> coaches = new ArrayList<>();
	final Map<String, Entry> timetable = new LinkedHashMap<>();
	final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
	final Map<String, Ticket> tickets = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Code> codes = new LinkedHashMap<>();
	final Map<String, String> lastCode = new LinkedHashMap<>();
	final Map<String, int[]> images = new LinkedHashMap<>();
	final Map<String, Info> infos = new LinkedHashMap<>();
	final List<String[]> feedback = new ArrayList<>();
	int nextUserId = 10001, nextObserverId = 1;
	/** The trip status texts by status id: the app's own table, src/main/res/values/status.xml. */
	final List<String> statusTexts = new ArrayList<>();

	Store(Path dir) throws Exception {
		this.dir = dir;
		Gson gson = new Gson();
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(dir.resolve("seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		config = seed.getAsJsonObject("config");
		String table = new String(Files.readAllBytes(dir.resolve("../../src/main/res/values/status.xml")), StandardCharsets.UTF_8);
		for (Matcher m = Pattern.compile("<item>(.*?)</item>").matcher(table); m.find();) statusTexts.add(m.group(1));
		for (JsonElement el : seed.getAsJsonArray("stations")) stations.add(gson.fromJson(el, Station.class));
		for (JsonElement el : seed.getAsJsonArray("coachStations")) {
			JsonArray a = el.getAsJsonArray();
			Coach c = new Coach();
			c.name = a.get(0).getAsString();
			c.city = a.get(1).getAsString();
			c.lon = a.get(2).getAsDouble();
			c.lat = a.get(3).getAsDouble();
			coaches.add(c);
		}
		for (JsonElement el : seed.getAsJsonArray("vehicles")) {
			JsonArray a = el.getAsJsonArray();
			Vehicle v = new Vehicle();
			v.lpno = a.get(0).getAsString();
			v.sharing = a.get(1).getAsInt() == 1;
			vehicles.put(v.lpno, v);
		}
		for (JsonElement el : seed.getAsJsonArray("timetable")) {
			JsonArray a = el.getAsJsonArray();
			Entry e = new Entry();
			e.busCode = a.get(0).getAsString();
			e.to = coach(a.get(1).getAsString());
			e.dep = LocalTime.parse(a.get(2).getAsString());
			e.arr = LocalTime.parse(a.get(3).getAsString());
			e.gate = a.get(4).getAsString();
			e.mileage = a.get(5).getAsString();
			e.seats = a.get(6).getAsInt();
			e.lpno = a.get(7).getAsString();
			e.flag = a.size() > 8 ? a.get(8).getAsString() : "";
			e.route = route(home(), e.to);
			timetable.put(e.busCode, e);
			vehicles.get(e.lpno).entry = e;
		}
		for (JsonElement el : seed.getAsJsonArray("tickets")) {
			JsonArray a = el.getAsJsonArray();
			Ticket t = new Ticket();
			t.code = a.get(0).getAsString();
			t.busCode = a.get(1).getAsString();
			t.date = LocalDate.now().plusDays(a.get(2).getAsInt());
			tickets.put(t.code, t);
		}
		for (JsonElement el : seed.getAsJsonArray("users")) {
			JsonArray a = el.getAsJsonArray();
			addUser(a.get(0).getAsString(), a.get(1).getAsString());
		}
		for (JsonElement el : seed.getAsJsonArray("contacts")) {
			JsonArray a = el.getAsJsonArray();
			addContact(userByMobile(a.get(0).getAsString()), a.get(1).getAsString(), a.get(2).getAsString());
		}
		for (JsonElement el : seed.getAsJsonArray("messages")) {
			JsonArray a = el.getAsJsonArray();
			addMsg(userByMobile(a.get(0).getAsString()), a.get(1).getAsString(), a.get(2).getAsString());
		}
		for (Map.Entry<String, JsonElement> im : seed.getAsJsonObject("images").entrySet()) {
			JsonArray a = im.getValue().getAsJsonArray();
			images.put(im.getKey(), new int[] { Integer.parseInt(a.get(0).getAsString().substring(1), 16), a.get(1).getAsInt(), a.get(2).getAsInt() });
		}
		for (JsonElement el : seed.getAsJsonArray("cms")) {
			Info i = gson.fromJson(el, Info.class);
			infos.put(i.id, i);
		}
	}

	Station home() { return stations.get(0); }

	Coach coach(String name) {
		for (Coach c : coaches) if (c.name.equals(name)) return c;
		throw new IllegalArgumentException("seed: unknown coach station " + name);
	}

	User addUser(String mobile, String password) {
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.mobile = mobile;
		u.password = password;
		users.put(u.id, u);
		return u;
	}

	User userByMobile(String mobile) {
		for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	void addContact(User u, String name, String mobile) {
		for (Contact c : u.contacts) if (c.mobile.equals(mobile)) { c.realName = name; return; }
		Contact c = new Contact();
		c.observerId = String.valueOf(nextObserverId++);
		c.realName = name;
		c.mobile = mobile;
		u.contacts.add(c);
	}

	void addMsg(User u, String type, String text) {
		Msg m = new Msg();
		m.type = type;
		m.text = text;
		m.time = LocalDateTime.now().format(MINUTE);
		u.msgs.add(m);
		System.out.println("[stub-server] 消息 -> " + u.mobile + ": " + text);
	}

	/** The trip of a timetable entry on a date, with its status computed from the clock. */
	Trip trip(Entry e, LocalDate date) {
		Trip t = new Trip();
		t.entry = e;
		t.date = date;
		LocalDateTime now = LocalDateTime.now(), dep = date.atTime(e.dep), arr = date.atTime(e.arr);
		Duration dur = Duration.between(dep, arr);
		LocalDate today = now.toLocalDate();
		t.effDep = dep;
		if ("stopped".equals(e.flag)) { t.status = "5"; t.progress = 0; }
		else if (date.isBefore(today)) { t.status = "4"; t.progress = 1; }
		else if (date.isAfter(today)) { t.status = "0"; t.progress = 0; }
		else if ("live".equals(e.flag)) {
			// the demo trip is on the road all day: each look at it moves it on along its route
			t.status = "3";
			t.progress = 0.05 + (0.02 * vehicles.get(e.lpno).reads) % 0.9;
			t.effDep = now.minusSeconds((long) (t.progress * dur.getSeconds()));
		}
		else if (now.isBefore(dep.minusMinutes(30))) { t.status = "0"; t.progress = 0; }
		else if (now.isBefore(dep)) { t.status = "1"; t.progress = 0; }
		else if (now.isBefore(arr)) {
			t.progress = Duration.between(dep, now).getSeconds() / (double) dur.getSeconds();
			t.status = now.isBefore(dep.plusMinutes(10)) ? "2" : "3";
		}
		else { t.status = "4"; t.progress = 1; }
		return t;
	}

	/** Tickets left: seats less the ones sold (a stable share per trip plus the store's own tickets); none once it left. */
	String syTickets(Trip t) {
		if (t.status.compareTo("2") >= 0) return "0";
		int sold = Math.floorMod((t.entry.busCode + t.date).hashCode(), t.entry.seats / 2 + 1);
		for (Ticket k : tickets.values()) if (k.busCode.equals(t.entry.busCode) && k.date.equals(t.date)) sold++;
		return String.valueOf(Math.max(0, t.entry.seats - sold));
	}

	/** Rows [time, lon, lat, speed, dir] of the road travelled so far; the last row is the current fix. */
	List<String[]> track(Trip t) {
		List<String[]> rows = new ArrayList<>();
		List<double[]> r = t.entry.route;
		int n = r.size() - 1;
		double hours = Duration.between(t.entry.dep, t.entry.arr).getSeconds() / 3600.0;
		String speed = t.progress > 0 && t.progress < 1 ? String.format("%.0f", length(r) / hours) : "0";
		int last = (int) Math.floor(t.progress * n);
		for (int i = 0; i <= last; i++) rows.add(row(t, r.get(i), i / (double) n, i < n ? r.get(i + 1) : r.get(i), speed));
		if (t.progress * n > last) {
			double[] a = r.get(last), b = r.get(last + 1);
			double k = t.progress * n - last;
			rows.add(row(t, new double[] { a[0] + (b[0] - a[0]) * k, a[1] + (b[1] - a[1]) * k }, t.progress, b, speed));
		}
		return rows;
	}

	private String[] row(Trip t, double[] p, double f, double[] next, String speed) {
		long secs = (long) (f * Duration.between(t.entry.dep, t.entry.arr).getSeconds());
		double dir = (Math.toDegrees(Math.atan2((next[0] - p[0]) * Math.cos(Math.toRadians(p[1])), next[1] - p[1])) + 360) % 360;
		LocalDateTime time = t.effDep.plusSeconds(secs), now = LocalDateTime.now();
		return new String[] { (time.isAfter(now) ? now : time).format(SECOND), fmt(p[0]), fmt(p[1]), speed, String.format("%.0f", dir) };
	}

	/** The vehicle's current fix, as the last track row of today's trip (at the station when it has no trip). */
	String[] fix(Vehicle v) {
		if (v.entry == null) return new String[] { LocalDateTime.now().format(SECOND), home().lon, home().lat, "0", "0" };
		Trip t = trip(v.entry, LocalDate.now());
		v.reads++;
		List<String[]> rows = track(t);
		return rows.get(rows.size() - 1);
	}

	static String fmt(double d) { return String.format("%.6f", d); }

	/** A straight road from the home station to a coach station, one point about every 3 km. */
	static List<double[]> route(Station from, Coach to) {
		double lon0 = Double.parseDouble(from.lon), lat0 = Double.parseDouble(from.lat);
		List<double[]> r = new ArrayList<>();
		r.add(new double[] { lon0, lat0 });
		r.add(new double[] { to.lon, to.lat });
		int n = (int) Math.max(10, Math.min(60, length(r) / 3));
		r.clear();
		for (int i = 0; i <= n; i++) r.add(new double[] { lon0 + (to.lon - lon0) * i / n, lat0 + (to.lat - lat0) * i / n });
		return r;
	}

	static double length(List<double[]> r) {
		double km = 0;
		for (int i = 1; i < r.size(); i++) {
			double[] a = r.get(i - 1), b = r.get(i);
			double dx = Math.toRadians(b[0] - a[0]) * Math.cos(Math.toRadians((a[1] + b[1]) / 2)), dy = Math.toRadians(b[1] - a[1]);
			km += 6371 * Math.sqrt(dx * dx + dy * dy);
		}
		return km;
	}
}
