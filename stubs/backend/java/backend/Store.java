// Stand-in for the video service's back end (its catalog, user and domain databases): the in-memory
// state of the backend stand-in. Loaded from the JSON files in stubs/backend/data, then changed by the
// requests the server receives. Tests reach it through Backend.state().
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

	public static final String MEDIA_DATE = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String EPG_DATE = "dd/MM/yyyy HH:mm:ss";

	/** One user of the service. */
	public static class User {
		public String siteGuid, userName, password, firstName, lastName, email, country;
		public String facebookId = "", facebookToken = "", deepLinkToken = "";
		public int domainId;
		public final Set<String> favorites = new LinkedHashSet<String>();
		public final Map<String, Integer> marks = new HashMap<String, Integer>();
		/** media id -> time of the last mark or hit, for the watch history. */
		public final Map<String, Long> watched = new HashMap<String, Long>();
		public final Map<String, String> privacy = new HashMap<String, String>();
		public final Map<String, String> dynamicData = new LinkedHashMap<String, String>();
		public final List<JsonObject> permittedItems = new ArrayList<JsonObject>();
		public final List<JsonObject> subscriptions = new ArrayList<JsonObject>();
		public final List<JsonObject> transactions = new ArrayList<JsonObject>();

		public boolean isFacebookUser() {
			return facebookId != null && facebookId.length() > 0;
		}
	}

	/** One device of a domain. */
	public static class Device {
		public String udid, name;
		public int brand, state;
		public int id;
	}

	/** A household: its users and devices. */
	public static class Domain {
		public int id;
		public String name, description = "", master;
		public final List<String> users = new ArrayList<String>();
		public final List<Device> devices = new ArrayList<Device>();

		public Device device(String udid) {
			for (Device d : devices) {
				if (d.udid.equals(udid)) {
					return d;
				}
			}
			return null;
		}
	}

	/** A social action (like, share, watch...) done by a user on an asset. */
	public static class Action {
		public String id, siteGuid, action, assetId, message = "";
		public int assetType;
		public long time;
		public boolean active = true;
	}

	/** An EPG program laid out for a day. */
	public static class Program {
		public int id;
		public String channelId, name, desc, mediaId;
		public long start, end;
		public JsonObject tags;
	}

	/** An SSO sign-in session. */
	public static class Session {
		public String id, siteGuid, operator, country;
		public long created;
	}

	public final JsonObject config;
	public final JsonObject providers;
	/** geo.json: the geo-filtering rules file and the geo service's caller addresses to countries */
	public final JsonObject geo;
	public final JsonObject menu;
	public final JsonObject deviceBrands;
	/** Facebook access token -> Facebook account (id, first_name, last_name, email) */
	public final JsonObject facebookAccounts;
	public final Map<String, Integer> mediaTypes = new LinkedHashMap<String, Integer>();
	public final List<String> pictureSizes = new ArrayList<String>();
	public final Map<String, JsonObject> media = new LinkedHashMap<String, JsonObject>();
	public final Map<String, List<String>> channels = new LinkedHashMap<String, List<String>>();
	public final List<JsonObject> rules = new ArrayList<JsonObject>();
	public final Map<String, List<Program>> programs = new LinkedHashMap<String, List<Program>>();
	/** EPG channel id -> Linear media id. */
	public final Map<String, String> epgChannelMedia = new LinkedHashMap<String, String>();
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<Integer, Domain> domains = new LinkedHashMap<Integer, Domain>();
	public final List<Action> actions = new ArrayList<Action>();
	public final Map<String, Session> sessions = new HashMap<String, Session>();
	/** one-time user tokens from the deep-link authentication -> siteGuid */
	public final Map<String, String> userTokens = new HashMap<String, String>();
	/** names of the gateway methods received, in order (for tests) */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private final AtomicInteger mNextId = new AtomicInteger(500000);

	public Store() {
		config = load("config.json");
		providers = load("providers.json");
		geo = load("geo.json");
		JsonObject catalog = load("catalog.json");
		JsonObject people = load("users.json");
		JsonObject epg = load("epg.json");

		menu = catalog.getAsJsonObject("menu");
		for (Map.Entry<String, JsonElement> e : catalog.getAsJsonObject("mediaTypes").entrySet()) {
			mediaTypes.put(e.getKey(), e.getValue().getAsInt());
		}
		for (JsonElement e : catalog.getAsJsonArray("pictureSizes")) {
			pictureSizes.add(e.getAsString());
		}
		for (JsonElement e : catalog.getAsJsonArray("media")) {
			JsonObject m = e.getAsJsonObject();
			media.put(m.get("id").getAsString(), m);
			if (m.has("epgChannel")) {
				epgChannelMedia.put(m.get("epgChannel").getAsString(), m.get("id").getAsString());
			}
		}
		for (Map.Entry<String, JsonElement> e : catalog.getAsJsonObject("channels").entrySet()) {
			channels.put(e.getKey(), strings(e.getValue().getAsJsonArray()));
		}
		for (JsonElement e : catalog.getAsJsonArray("rules")) {
			rules.add(e.getAsJsonObject());
		}

		deviceBrands = people.getAsJsonObject("deviceBrands");
		facebookAccounts = people.getAsJsonObject("facebookAccounts");
		for (JsonElement e : people.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.siteGuid = o.get("siteGuid").getAsString();
			u.userName = o.get("userName").getAsString();
			u.password = o.get("password").getAsString();
			u.firstName = o.get("firstName").getAsString();
			u.lastName = o.get("lastName").getAsString();
			u.email = o.get("email").getAsString();
			u.country = o.get("country").getAsString();
			u.domainId = o.get("domainId").getAsInt();
			u.facebookId = o.get("facebookId").getAsString();
			u.facebookToken = o.get("facebookToken").getAsString();
			u.deepLinkToken = o.get("deepLinkToken").getAsString();
			u.dynamicData.put("NickName", u.firstName);
			users.put(u.siteGuid, u);
		}
		for (JsonElement e : people.getAsJsonArray("domains")) {
			JsonObject o = e.getAsJsonObject();
			Domain d = new Domain();
			d.id = o.get("id").getAsInt();
			d.name = o.get("name").getAsString();
			d.master = o.get("master").getAsString();
			d.users.addAll(strings(o.getAsJsonArray("users")));
			for (JsonElement de : o.getAsJsonArray("devices")) {
				JsonObject dj = de.getAsJsonObject();
				addDevice(d, dj.get("udid").getAsString(), dj.get("name").getAsString(), dj.get("brand").getAsInt(),
						dj.get("state").getAsInt());
			}
			domains.put(d.id, d);
		}
		long now = System.currentTimeMillis();
		for (JsonElement e : people.getAsJsonArray("activity")) {
			JsonObject o = e.getAsJsonObject();
			Action a = newAction(o.get("siteGuid").getAsString(), o.get("action").getAsString(),
					o.get("assetType").getAsInt(), o.get("assetId").getAsString());
			a.time = now - o.get("minutesAgo").getAsLong() * 60000L;
		}
		for (Map.Entry<String, JsonElement> e : people.getAsJsonObject("favorites").entrySet()) {
			users.get(e.getKey()).favorites.addAll(strings(e.getValue().getAsJsonArray()));
		}
		for (Map.Entry<String, JsonElement> e : people.getAsJsonObject("marks").entrySet()) {
			User u = users.get(e.getKey());
			for (Map.Entry<String, JsonElement> m : e.getValue().getAsJsonObject().entrySet()) {
				u.marks.put(m.getKey(), m.getValue().getAsInt());
				u.watched.put(m.getKey(), now - 3600000L);
			}
		}
		for (Map.Entry<String, JsonElement> e : people.getAsJsonObject("permittedItems").entrySet()) {
			for (JsonElement p : e.getValue().getAsJsonArray()) {
				users.get(e.getKey()).permittedItems.add(p.getAsJsonObject());
			}
		}
		for (Map.Entry<String, JsonElement> e : people.getAsJsonObject("subscriptions").entrySet()) {
			for (JsonElement p : e.getValue().getAsJsonArray()) {
				users.get(e.getKey()).subscriptions.add(p.getAsJsonObject());
			}
		}
		for (Map.Entry<String, JsonElement> e : people.getAsJsonObject("transactions").entrySet()) {
			for (JsonElement p : e.getValue().getAsJsonArray()) {
				users.get(e.getKey()).transactions.add(p.getAsJsonObject());
			}
		}
		buildPrograms(epg);
	}

	/** Lays the per-channel program templates out over today and the days around it. */
	private void buildPrograms(JsonObject epg) {
		int days = epg.get("days").getAsInt();
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		int channelIndex = 0;
		for (JsonElement ce : epg.getAsJsonArray("channels")) {
			JsonObject c = ce.getAsJsonObject();
			String channelId = c.get("epgChannelId").getAsString();
			channelIndex++;
			List<Program> list = new ArrayList<Program>();
			for (int day = -days; day <= days; day++) {
				Calendar dayStart = (Calendar) midnight.clone();
				dayStart.add(Calendar.DAY_OF_MONTH, day);
				int index = 0;
				for (JsonElement pe : c.getAsJsonArray("programs")) {
					JsonObject t = pe.getAsJsonObject();
					String[] hm = t.get("start").getAsString().split(":");
					Calendar start = (Calendar) dayStart.clone();
					start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
					start.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
					Program p = new Program();
					p.id = channelIndex * 100000 + (day + days) * 100 + index++;
					p.channelId = channelId;
					p.name = t.get("name").getAsString();
					p.desc = t.get("desc").getAsString();
					p.mediaId = t.get("mediaId").getAsString();
					p.tags = t.getAsJsonObject("tags");
					p.start = start.getTimeInMillis();
					p.end = p.start + t.get("len").getAsLong() * 60000L;
					list.add(p);
				}
			}
			programs.put(channelId, list);
		}
	}

	public synchronized Device addDevice(Domain d, String udid, String name, int brand, int state) {
		Device dev = new Device();
		dev.udid = udid;
		dev.name = name;
		dev.brand = brand;
		dev.state = state;
		dev.id = mNextId.incrementAndGet();
		d.devices.add(dev);
		return dev;
	}

	public synchronized Action newAction(String siteGuid, String action, int assetType, String assetId) {
		Action a = new Action();
		a.id = "act-" + mNextId.incrementAndGet();
		a.siteGuid = siteGuid;
		a.action = action;
		a.assetType = assetType;
		a.assetId = assetId;
		a.time = System.currentTimeMillis();
		actions.add(a);
		return a;
	}

	/** The user's active action of one kind on an asset, or null. */
	public synchronized Action findAction(String siteGuid, String action, int assetType, String assetId) {
		for (int i = actions.size() - 1; i >= 0; i--) {
			Action a = actions.get(i);
			if (a.active && a.siteGuid.equals(siteGuid) && a.action.equals(action) && a.assetType == assetType
					&& a.assetId.equals(assetId)) {
				return a;
			}
		}
		return null;
	}

	public synchronized int likes(int assetType, String assetId) {
		int n = 0;
		for (Action a : actions) {
			if (a.active && a.action.equals("LIKE") && a.assetType == assetType && a.assetId.equals(assetId)) {
				n++;
			}
		}
		return n;
	}

	public synchronized int nextId() {
		return mNextId.incrementAndGet();
	}

	public Program program(String id) {
		for (List<Program> list : programs.values()) {
			for (Program p : list) {
				if (String.valueOf(p.id).equals(id)) {
					return p;
				}
			}
		}
		return null;
	}

	public User userByName(String name) {
		for (User u : users.values()) {
			if (u.userName.equalsIgnoreCase(name) || u.email.equalsIgnoreCase(name)) {
				return u;
			}
		}
		return null;
	}

	public User userByFacebookToken(String token) {
		for (User u : users.values()) {
			if (u.isFacebookUser() && u.facebookToken.equals(token)) {
				return u;
			}
		}
		return null;
	}

	public Session newSession(String siteGuid, String operator, String country) {
		Session s = new Session();
		s.id = UUID.randomUUID().toString().replace("-", "");
		s.siteGuid = siteGuid;
		s.operator = operator;
		s.country = country;
		s.created = System.currentTimeMillis();
		synchronized (sessions) {
			sessions.put(s.id, s);
		}
		return s;
	}

	/** The operator (idp) entry of providers.json with this id, or null. */
	public JsonObject operator(String id) {
		for (JsonElement c : providers.getAsJsonArray("countries")) {
			for (JsonElement o : c.getAsJsonObject().getAsJsonArray("idps")) {
				if (o.getAsJsonObject().get("id").getAsString().equals(id)) {
					return o.getAsJsonObject();
				}
			}
		}
		return null;
	}

	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	static List<String> strings(JsonArray a) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : a) {
			out.add(e.getAsString());
		}
		return out;
	}

	/** Reads a data file from the classpath (/backend/name) or, run from sources, from stubs/backend/data. */
	static JsonObject load(String name) {
		try {
			InputStream in = Store.class.getResourceAsStream("/backend/" + name);
			if (in == null) {
				File f = new File(System.getProperty("backend.data", "stubs/backend/data"), name);
				in = Files.newInputStream(f.toPath());
			}
			try {
				return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read backend data file " + name, e);
		}
	}
}
