// Stand-in for the video service's JSON gateway (jsonpostgw.aspx?m=<Method>): answers each method the
// app sends, in the shapes the SDK parses, built from the request and the Store's state.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Gateway {

	/** A reply: HTTP status, body and content type. */
	static class Reply {
		final int status;
		final String body;
		final String type;

		Reply(int status, String body, String type) {
			this.status = status;
			this.body = body;
			this.type = type;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private static final int MEDIA = 2, PROGRAM = 4;
	private static final int DOMAIN_OK = 10;

	private final Store mStore;
	private final String mBase;

	Gateway(Store store, String base) {
		mStore = store;
		mBase = base;
	}

	/** Request context: the body and the caller named by its init object. */
	private static class Call {
		JsonObject body;
		JsonObject initObj;
		String siteGuid;
		String udid;
		int domainId;
		Store.User user;
	}

	Reply handle(String method, String rawBody) {
		Call c = new Call();
		JsonElement parsed = null;
		try {
			parsed = rawBody == null || rawBody.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(rawBody);
		} catch (Exception e) {
			return new Reply(400, "{\"error\":\"body is not JSON\"}", "application/json");
		}
		c.body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
		c.initObj = c.body.has("initObj") && c.body.get("initObj").isJsonObject() ? c.body.getAsJsonObject("initObj")
				: new JsonObject();
		c.siteGuid = str(c.initObj, "SiteGuid");
		c.udid = str(c.initObj, "UDID");
		c.domainId = num(c.initObj, "DomainID", 0);
		c.user = mStore.users.get(c.siteGuid);
		if (c.user != null && c.domainId == 0) {
			c.domainId = c.user.domainId;
		}
		mStore.calls.add(method);
		Object out;
		synchronized (mStore) {
			out = dispatch(method, c);
		}
		if (out == null) {
			System.err.println("[backend] unknown gateway method " + method);
			return new Reply(404, "{\"error\":\"unknown method " + method + "\"}", "application/json");
		}
		if (out instanceof Reply) {
			return (Reply) out;
		}
		if (out instanceof Boolean) {
			return new Reply(200, out.toString(), "application/json");
		}
		if (out instanceof String) {
			return new Reply(200, (String) out, "text/plain; charset=utf-8");
		}
		return new Reply(200, GSON.toJson((JsonElement) out), "application/json; charset=utf-8");
	}

	private Object dispatch(String m, Call c) {
		JsonObject b = c.body;
		switch (m) {
		/* ---- menu and catalog ---- */
		case "GetMenu":
			return mStore.menu.deepCopy();
		case "GetChannelMultiFilter":
			return page(order(filter(channel(str(b, "ChannelID")), b), str(b, "orderBy"), str(b, "orderDir")), b);
		case "GetOrderedChannelMultiFilter": {
			JsonObject o = b.has("orderObj") && b.get("orderObj").isJsonObject() ? b.getAsJsonObject("orderObj")
					: new JsonObject();
			return page(order(filter(channel(str(b, "ChannelID")), b), str(o, "m_eOrderBy"), str(o, "m_eOrderDir")), b);
		}
		case "GetChannelMediaList":
			return page(order(channel(str(b, "ChannelID")), str(b, "orderBy"), ""), b);
		case "SearchMedia":
			return page(order(search(str(b, "text"), num(b, "mediaType", 0)), str(b, "orderBy"), ""), b);
		case "SearchMediaByAndOrList":
			return page(order(searchAndOr(b), str(b, "orderBy"), ""), b);
		case "GetAutoCompleteSearch":
			return autoComplete(str(b, "prefixText"), ints(b.get("iMediaTypes")), num(b, "pageSize", 0));
		case "GetMediaInfo": {
			JsonObject media = mStore.media.get(str(b, "MediaID"));
			return media == null ? new Reply(404, "null", "application/json") : mediaJson(media);
		}
		case "GetMediasInfo": {
			JsonArray out = new JsonArray();
			for (String id : strings(b.get("MediaID"))) {
				JsonObject media = mStore.media.get(id);
				if (media != null) {
					out.add(mediaJson(media));
				}
			}
			return out;
		}
		case "GetRelatedMedias":
			return page(related(str(b, "mediaID"), num(b, "mediaType", 0)), b);
		case "GetAssetsStats":
			return assetsStats(b);

		/* ---- users, domains, devices ---- */
		case "GetUserData": {
			Store.User u = mStore.users.get(str(b, "sSiteGuid"));
			JsonObject out = new JsonObject();
			out.add("m_user", u == null ? JsonNull.INSTANCE : userJson(u));
			out.addProperty("m_RespStatus", u == null ? 2 : 0);
			return out;
		}
		case "GetUsersData": {
			JsonArray out = new JsonArray();
			for (String id : str(b, "sSiteGuid").split(";")) {
				Store.User u = mStore.users.get(id.trim());
				if (u != null) {
					JsonObject w = new JsonObject();
					w.add("m_user", userJson(u));
					w.addProperty("m_RespStatus", 0);
					out.add(w);
				}
			}
			return out;
		}
		case "SetUserDynamicDataEx":
			if (c.user == null) {
				return false;
			}
			c.user.dynamicData.put(str(b, "key"), str(b, "value"));
			return true;
		case "GetDomainInfo":
			return domainReply(mStore.domains.get(c.domainId));
		case "AddDomain":
			return addDomain(str(b, "domainName"), str(b, "domainDesc"), str(b, "masterGuid"));
		case "AddDeviceToDomain":
			return addDevice(c, str(b, "sDeviceName"), num(b, "iDeviceBrandID", 31));
		case "ChangeDeviceDomainStatus":
			return changeDeviceStatus(c, bool(b, "bActive"));
		case "GetDeviceDomains": {
			JsonArray out = new JsonArray();
			for (Store.Domain d : mStore.domains.values()) {
				if (d.device(c.udid) != null) {
					JsonObject o = new JsonObject();
					o.addProperty("DomainID", d.id);
					o.addProperty("DomainName", d.name);
					o.addProperty("SiteGuid", d.master);
					out.add(o);
				}
			}
			return out;
		}
		case "RemoveDeviceFromDomain": {
			Store.Domain d = mStore.domains.get(num(b, "domainID", c.domainId));
			String udid = str(b, "sUdid").isEmpty() ? str(b, "sDeviceName") : str(b, "sUdid");
			if (d == null) {
				return status(16);
			}
			Store.Device dev = d.device(udid);
			if (dev == null) {
				return status(6);
			}
			d.devices.remove(dev);
			return domainReply(d);
		}
		case "SignUp":
			return signUp(b);
		case "SendNewPassword":
			return String.valueOf(mStore.userByName(str(b, "sUserName")) != null);
		case "SignOut":
			return "";

		/* ---- Facebook ---- */
		case "FBConfig": {
			JsonObject out = new JsonObject();
			out.addProperty("appId", "1234567890");
			out.addProperty("scope", "email,user_likes,publish_actions");
			out.addProperty("apiUser", str(c.initObj, "ApiUser"));
			return out;
		}
		case "GetFBUserData":
			return facebookUserData(c, str(b, "sToken"));
		case "FBUserRegister":
			return facebookRegister(str(b, "sToken"));
		case "FBUserMerge":
			return facebookMerge(str(b, "sToken"), str(b, "sFBID"), str(b, "sUsername"), str(b, "sPassword"));

		/* ---- favorites, history, marks, rentals ---- */
		case "ActionDone": {
			String id = str(b, "mediaID");
			if (c.user == null || !mStore.media.containsKey(id)) {
				return false;
			}
			String action = str(b, "action");
			if (action.equals("AddFavorite")) {
				return c.user.favorites.add(id) || true;
			}
			if (action.equals("RemoveFavorite")) {
				return c.user.favorites.remove(id);
			}
			return false;
		}
		case "IsMediaFavorite":
			return c.user != null && c.user.favorites.contains(str(b, "mediaID"));
		case "AreMediasFavorite": {
			JsonArray out = new JsonArray();
			for (String id : strings(b.get("mediaIds"))) {
				JsonObject kv = new JsonObject();
				kv.addProperty("Key", id);
				kv.addProperty("Value", c.user != null && c.user.favorites.contains(id));
				out.add(kv);
			}
			return out;
		}
		case "GetUserItems": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			if (c.user != null && str(b, "itemType").equalsIgnoreCase("Favorite")) {
				List<String> ids = new ArrayList<String>(c.user.favorites);
				Collections.reverse(ids);
				int type = num(b, "mediaType", 0);
				for (String id : ids) {
					JsonObject media = mStore.media.get(id);
					if (media != null && (type == 0 || typeId(media) == type)) {
						list.add(media);
					}
				}
			}
			return page(list, num(b, "start_index", 0) / Math.max(1, num(b, "pageSize", 100)),
					num(b, "pageSize", 100));
		}
		case "GetUserPermittedItems": {
			JsonArray out = new JsonArray();
			if (c.user != null) {
				for (JsonObject p : c.user.permittedItems) {
					JsonObject o = new JsonObject();
					o.addProperty("m_nMediaID", str(p, "mediaId"));
					o.addProperty("m_nMediaFileID", str(p, "fileId"));
					o.addProperty("m_nMaxUses", 0);
					o.addProperty("m_nCurrentUses", 0);
					o.addProperty("m_dEndDate", str(p, "endDate"));
					Long seen = c.user.watched.get(str(p, "mediaId"));
					o.addProperty("m_dLastViewDate",
							seen == null ? str(p, "purchaseDate") : Store.format(seen, Store.MEDIA_DATE));
					o.addProperty("m_dPurchaseDate", str(p, "purchaseDate"));
					o.addProperty("m_sDeviceUDID", "");
					o.addProperty("m_sDeviceName", "");
					o.addProperty("m_SeldevelPaymentMethod", 1);
					out.add(o);
				}
			}
			return out;
		}
		case "GetLastWatchedMedias":
			return page(history(c.user), b);
		case "GetUserStartedWatchingMedias": {
			JsonArray out = new JsonArray();
			int max = num(b, "numOfItems", 10);
			for (JsonObject media : history(c.user)) {
				Integer mark = c.user.marks.get(str(media, "id"));
				int duration = num(media, "duration", 0);
				if (out.size() < max && mark != null && mark > 0 && (duration == 0 || mark < duration)) {
					out.add(str(media, "id"));
				}
			}
			return out;
		}
		case "CleanUserHistory": {
			if (c.user == null) {
				return false;
			}
			List<String> ids = strings(b.get("mediaIDs"));
			if (ids.isEmpty()) {
				ids = new ArrayList<String>(c.user.watched.keySet());
			}
			for (String id : ids) {
				c.user.watched.remove(id);
				c.user.marks.remove(id);
			}
			return true;
		}
		case "GetMediaMark": {
			JsonObject out = new JsonObject();
			String id = str(b, "iMediaID");
			Integer mark = c.user == null ? null : c.user.marks.get(id);
			out.addProperty("nLocationSec", mark == null ? 0 : mark);
			out.addProperty("iMediaID", id);
			return out;
		}
		case "MediaMark":
			return mediaMark(c, str(b, "iMediaID"), num(b, "iLocation", 0), str(b, "Action"));
		case "MediaHit":
			return mediaMark(c, str(b, "iMediaID"), num(b, "iLocation", 0), "hit");
		case "GetMediaLicenseLink": {
			String link = str(b, "baseLink");
			String fileId = str(b, "mediaFileID");
			if (!fileExists(fileId, link)) {
				return new Reply(404, "\"\"", "application/json");
			}
			return GSON.toJson(new JsonPrimitive(link + (link.contains("?") ? "&" : "?") + "license="
					+ (c.user == null ? "anonymous" : c.user.siteGuid + "-" + fileId)));
		}

		/* ---- rules ---- */
		case "GetGroupMediaRules": {
			JsonArray out = new JsonArray();
			String id = str(b, "mediaID");
			for (JsonObject r : mStore.rules) {
				if (strings(r.get("media")).contains(id)) {
					out.add(ruleJson(r));
				}
			}
			return out;
		}
		case "CheckParentalPIN": {
			int ruleId = num(b, "ruleID", -1);
			for (JsonObject r : mStore.rules) {
				if (num(r, "RuleID", 0) == ruleId && r.has("pin")) {
					return str(r, "pin").equals(str(b, "PIN"));
				}
			}
			return false;
		}

		/* ---- social ---- */
		case "DoUserAction":
			return doUserAction(c, str(b, "userAction"), assetType(b.get("assetType")), str(b, "assetID"),
					b.get("extraParams"));
		case "DoSocialAction":
			return doUserAction(c, socialActionName(str(b, "socialAction")), MEDIA, str(b, "mediaID"), null);
		case "GetUserActions":
			return userActions(c, b);
		case "GetUserActivityFeed":
			return activityFeed(str(b, "siteGuid"), num(b, "nPageSize", 20), num(b, "nPageIndex", 0));
		case "GetUserInternalActionPrivacy":
		case "GetUserExternalActionShare": {
			if (c.user == null) {
				return new Reply(403, "\"UNKNOWN\"", "application/json");
			}
			String v = c.user.privacy.get(m.replace("Get", "") + ":" + str(b, "userAction"));
			return "\"" + (v == null ? "ALLOW" : v) + "\"";
		}
		case "SetUserInternalActionPrivacy":
		case "SetUserExternalActionShare": {
			String v = str(b, "actionPrivacy");
			if (c.user == null || !(v.equals("ALLOW") || v.equals("DONT_ALLOW"))) {
				return false;
			}
			c.user.privacy.put(m.replace("Set", "") + ":" + str(b, "userAction"), v);
			return true;
		}

		/* ---- EPG ---- */
		case "GetEPGChannels": {
			JsonArray out = new JsonArray();
			for (Map.Entry<String, String> e : mStore.epgChannelMedia.entrySet()) {
				JsonObject media = mStore.media.get(e.getValue());
				JsonObject o = new JsonObject();
				o.addProperty("CHANNEL_ID", Integer.parseInt(e.getKey()));
				o.addProperty("EPG_CHANNEL_ID", Integer.parseInt(e.getKey()));
				o.addProperty("NAME", str(media, "name"));
				o.addProperty("PIC_URL", image(e.getValue(), str(b, "sPicSize")));
				o.addProperty("MEDIA_ID", e.getValue());
				out.add(o);
			}
			return out;
		}
		case "GetEPGMultiChannelProgram": {
			JsonArray out = new JsonArray();
			for (String ch : strings(b.get("sEPGChannelID"))) {
				JsonObject o = new JsonObject();
				o.addProperty("EPG_CHANNEL_ID", ch);
				o.add("EPGChannelProgrammeObject", programsByOffset(ch, b));
				out.add(o);
			}
			return out;
		}
		case "GetEPGChannelsPrograms":
			return programsByOffset(str(b, "sEPGChannelID"), b);
		case "GetEPGChannelProgrammeByDates": {
			long from = jsonDate(str(b, "fromDate")), to = jsonDate(str(b, "toDate"));
			JsonArray out = new JsonArray();
			for (Store.Program p : programs(str(b, "channelID"))) {
				if (p.end > from && p.start < to) {
					out.add(programJson(p, str(b, "picSize")));
				}
			}
			return out;
		}
		case "GetEPGProgramsByIds": {
			JsonArray out = new JsonArray();
			for (String id : strings(b.get("programIds"))) {
				Store.Program p = mStore.program(id);
				if (p != null) {
					out.add(programJson(p, "70X52"));
				}
			}
			return out;
		}

		/* ---- subscriptions and transactions ---- */
		case "GetUserPermitedSubscriptions": {
			JsonArray out = new JsonArray();
			if (c.user != null) {
				for (JsonObject s : c.user.subscriptions) {
					out.add(s.deepCopy());
				}
			}
			return out;
		}
		case "GetUserTransactionHistory": {
			List<JsonObject> all = c.user == null ? new ArrayList<JsonObject>() : c.user.transactions;
			int start = num(b, "start_index", 0), size = num(b, "pageSize", 20);
			JsonArray list = new JsonArray();
			for (int i = start; i < all.size() && i < start + size; i++) {
				list.add(all.get(i).deepCopy());
			}
			JsonObject out = new JsonObject();
			out.addProperty("m_nTransactionsCount", all.size());
			out.add("m_Transactions", list);
			return out;
		}
		default:
			return null;
		}
	}

	/* ================= catalog ================= */

	private List<JsonObject> channel(String id) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<String> ids = mStore.channels.get(id);
		if (ids != null) {
			for (String mid : ids) {
				JsonObject media = mStore.media.get(mid);
				if (media != null) {
					out.add(media);
				}
			}
		}
		return out;
	}

	/** Applies the tagsMetas filter of the channel calls (cutWith AND / OR); empty = no filter. */
	private List<JsonObject> filter(List<JsonObject> list, JsonObject b) {
		JsonArray terms = b.has("tagsMetas") && b.get("tagsMetas").isJsonArray() ? b.getAsJsonArray("tagsMetas")
				: new JsonArray();
		if (terms.size() == 0) {
			return list;
		}
		boolean and = str(b, "cutWith").equalsIgnoreCase("AND");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject media : list) {
			boolean all = true, any = false;
			for (JsonElement t : terms) {
				JsonObject term = t.getAsJsonObject();
				String key = term.has("m_sKey") ? str(term, "m_sKey") : str(term, "key");
				String value = term.has("m_sValue") ? str(term, "m_sValue") : str(term, "value");
				boolean match = value.equalsIgnoreCase(field(media, key));
				all &= match;
				any |= match;
			}
			if (and ? all : any) {
				out.add(media);
			}
		}
		return out;
	}

	private List<JsonObject> search(String text, int type) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		String t = text.toLowerCase(Locale.ROOT);
		for (JsonObject media : mStore.media.values()) {
			if ((type == 0 || typeId(media) == type) && (str(media, "name").toLowerCase(Locale.ROOT).contains(t)
					|| str(media, "desc").toLowerCase(Locale.ROOT).contains(t))) {
				out.add(media);
			}
		}
		return out;
	}

	private List<JsonObject> searchAndOr(JsonObject b) {
		List<String[]> or = terms(b.get("orList")), and = terms(b.get("andList"));
		boolean exact = !b.has("exact") || bool(b, "exact");
		int type = num(b, "mediaType", 0);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject media : mStore.media.values()) {
			if (type != 0 && typeId(media) != type) {
				continue;
			}
			boolean ok = true;
			for (String[] t : and) {
				ok &= matches(media, t, exact);
			}
			if (ok && !or.isEmpty()) {
				boolean any = false;
				for (String[] t : or) {
					any |= matches(media, t, exact);
				}
				ok = any;
			}
			if (ok && (!and.isEmpty() || !or.isEmpty())) {
				out.add(media);
			}
		}
		return out;
	}

	private boolean matches(JsonObject media, String[] term, boolean exact) {
		String v = field(media, term[0]);
		if (v == null) {
			return false;
		}
		return exact ? v.equalsIgnoreCase(term[1]) : v.toLowerCase(Locale.ROOT).contains(term[1].toLowerCase(Locale.ROOT));
	}

	/** A meta or tag value of a media (or its name for "Name"), null when absent. */
	private static String field(JsonObject media, String key) {
		if (media.getAsJsonObject("metas").has(key)) {
			return str(media.getAsJsonObject("metas"), key);
		}
		if (media.getAsJsonObject("tags").has(key)) {
			return str(media.getAsJsonObject("tags"), key);
		}
		return key.equalsIgnoreCase("Name") ? str(media, "name") : null;
	}

	private List<String[]> terms(JsonElement e) {
		List<String[]> out = new ArrayList<String[]>();
		if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) {
			e = JsonParser.parseString(e.getAsString());
		}
		if (e != null && e.isJsonArray()) {
			for (JsonElement t : e.getAsJsonArray()) {
				JsonObject o = t.getAsJsonObject();
				out.add(new String[] { str(o, "m_sKey"), str(o, "m_sValue") });
			}
		}
		return out;
	}

	private JsonArray autoComplete(String prefix, List<Integer> types, int size) {
		Set<String> names = new LinkedHashSet<String>();
		String p = prefix.toLowerCase(Locale.ROOT);
		for (JsonObject media : mStore.media.values()) {
			if (!types.isEmpty() && !types.contains(typeId(media))) {
				continue;
			}
			String name = str(media, "name");
			String lower = name.toLowerCase(Locale.ROOT);
			if (!p.isEmpty() && (lower.startsWith(p) || lower.contains(" " + p))) {
				names.add(name);
			}
		}
		JsonArray out = new JsonArray();
		for (String n : names) {
			if (size <= 0 || out.size() < size) {
				out.add(n);
			}
		}
		return out;
	}

	private List<JsonObject> related(String id, int type) {
		final JsonObject self = mStore.media.get(id);
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (self == null) {
			return out;
		}
		int wanted = type == 0 ? typeId(self) : type;
		for (JsonObject media : mStore.media.values()) {
			if (media != self && typeId(media) == wanted) {
				out.add(media);
			}
		}
		Collections.sort(out, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int d = shared(self, b) - shared(self, a);
				return d != 0 ? d : num(b, "views", 0) - num(a, "views", 0);
			}
		});
		return out;
	}

	/** How many tag values two media share (for related media). */
	private static int shared(JsonObject a, JsonObject b) {
		int n = 0;
		for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("tags").entrySet()) {
			if (e.getValue().equals(b.getAsJsonObject("tags").get(e.getKey()))) {
				n++;
			}
		}
		return n;
	}

	/** Orders a list: Added/CREATE_DATE newest first, NAME/ABC by name, VIEWS, LIKE_COUNTER/Rating, ID; else as is. */
	private List<JsonObject> order(List<JsonObject> list, String by, String dir) {
		List<JsonObject> out = new ArrayList<JsonObject>(list);
		final String key = by == null ? "" : by.toUpperCase(Locale.ROOT);
		Comparator<JsonObject> cmp = null;
		boolean descByDefault = true;
		if (key.equals("ADDED") || key.equals("CREATE_DATE") || key.equals("START_DATE")) {
			cmp = new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return str(a, "created").compareTo(str(b, "created"));
				}
			};
		} else if (key.equals("NAME") || key.equals("ABC")) {
			descByDefault = false;
			cmp = new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return str(a, "name").compareToIgnoreCase(str(b, "name"));
				}
			};
		} else if (key.equals("VIEWS")) {
			cmp = new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return num(a, "views", 0) - num(b, "views", 0);
				}
			};
		} else if (key.equals("LIKE_COUNTER") || key.equals("RATING") || key.equals("VOTES_COUNT")) {
			cmp = new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return mStore.likes(MEDIA, str(a, "id")) - mStore.likes(MEDIA, str(b, "id"));
				}
			};
		} else if (key.equals("ID")) {
			descByDefault = false;
			cmp = new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Integer.parseInt(str(a, "id")) - Integer.parseInt(str(b, "id"));
				}
			};
		} else if (key.equals("NONE") || key.isEmpty()) {
			// episodes come grouped by season, then by episode
			cmp = new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					int d = metaInt(a, "Season Number") - metaInt(b, "Season Number");
					return d != 0 ? d : metaInt(a, "Episode Number") - metaInt(b, "Episode Number");
				}
			};
			descByDefault = false;
		}
		if (cmp != null) {
			boolean desc = dir == null || dir.isEmpty() ? descByDefault : dir.toUpperCase(Locale.ROOT).startsWith("DESC");
			Collections.sort(out, desc ? Collections.reverseOrder(cmp) : cmp);
		}
		return out;
	}

	private static int metaInt(JsonObject media, String key) {
		try {
			return Integer.parseInt(str(media.getAsJsonObject("metas"), key));
		} catch (Exception e) {
			return 0;
		}
	}

	private JsonArray page(List<JsonObject> list, JsonObject b) {
		return page(list, num(b, "pageIndex", 0), num(b, "pageSize", 0));
	}

	/** One page of Media objects; a page size of 0 means all. */
	private JsonArray page(List<JsonObject> list, int index, int size) {
		JsonArray out = new JsonArray();
		int from = size <= 0 ? 0 : index * size;
		int to = size <= 0 ? list.size() : Math.min(list.size(), from + size);
		for (int i = from; i < to; i++) {
			JsonObject media = mediaJson(list.get(i));
			media.addProperty("TotalItems", list.size());
			out.add(media);
		}
		return out;
	}

	private int typeId(JsonObject media) {
		Integer id = mStore.mediaTypes.get(str(media, "type"));
		return id == null ? 0 : id;
	}

	/** The SDK's Media object for a catalog entry. */
	JsonObject mediaJson(JsonObject m) {
		String id = str(m, "id");
		JsonObject o = new JsonObject();
		o.addProperty("MediaID", id);
		o.addProperty("MediaName", str(m, "name"));
		o.addProperty("MediaTypeID", typeId(m));
		o.addProperty("MediaTypeName", str(m, "type"));
		o.addProperty("Description", str(m, "desc"));
		o.addProperty("Duration", String.valueOf(num(m, "duration", 0)));
		int likes = mStore.likes(MEDIA, id);
		o.addProperty("Rating", Math.min(5.0, likes));
		o.addProperty("ViewCounter", num(m, "views", 0));
		o.addProperty("like_counter", likes);
		o.addProperty("StartDate", str(m, "created"));
		o.addProperty("CatalogStartDate", str(m, "created"));
		o.addProperty("CreationDate", str(m, "created"));
		o.addProperty("PicURL", mBase + "/img/" + id + "/0X0.png");
		o.addProperty("MediaWebLink", mBase + "/media/" + id);
		o.addProperty("SubURL", "");
		o.addProperty("TotalItems", 1);
		JsonArray pics = new JsonArray();
		for (String size : mStore.pictureSizes) {
			JsonObject p = new JsonObject();
			p.addProperty("PicSize", size);
			p.addProperty("URL", image(id, size));
			pics.add(p);
		}
		o.add("Pictures", pics);
		JsonArray files = new JsonArray();
		int n = 1;
		for (Map.Entry<String, JsonElement> f : m.getAsJsonObject("files").entrySet()) {
			JsonObject file = new JsonObject();
			file.addProperty("FileID", id + n++);
			file.addProperty("Format", f.getKey());
			file.addProperty("URL", fileUrl(id, f.getKey(), f.getValue().getAsString()));
			file.addProperty("Duration", f.getKey().equals("Trailer") ? 120 : num(m, "duration", 0));
			file.addProperty("Language", "en");
			file.addProperty("IsDefaultLang", true);
			file.addProperty("CoGuid", id + "-" + f.getKey());
			files.add(file);
		}
		o.add("Files", files);
		o.add("Metas", keyValues(m.getAsJsonObject("metas")));
		o.add("Tags", keyValues(m.getAsJsonObject("tags")));
		JsonArray ext = new JsonArray();
		if (m.has("epgChannel")) {
			JsonObject e = new JsonObject();
			e.addProperty("Key", "epg_id");
			e.addProperty("Value", str(m, "epgChannel"));
			ext.add(e);
		}
		o.add("ExternalIDs", ext);
		return o;
	}

	private String fileUrl(String mediaId, String format, String ext) {
		return mBase + "/v/" + mediaId + "/" + format.toLowerCase(Locale.ROOT) + "." + ext;
	}

	private boolean fileExists(String fileId, String link) {
		for (JsonObject m : mStore.media.values()) {
			JsonArray files = mediaJson(m).getAsJsonArray("Files");
			for (JsonElement f : files) {
				JsonObject file = f.getAsJsonObject();
				if (str(file, "FileID").equals(fileId) || str(file, "URL").equals(link)) {
					return true;
				}
			}
		}
		return false;
	}

	private String image(String id, String size) {
		String s = size == null || size.isEmpty() ? "0X0" : size.toUpperCase(Locale.ROOT);
		return mBase + "/img/" + id + "/" + s + ".png";
	}

	private static JsonArray keyValues(JsonObject map) {
		JsonArray out = new JsonArray();
		for (Map.Entry<String, JsonElement> e : map.entrySet()) {
			JsonObject kv = new JsonObject();
			kv.addProperty("Key", e.getKey());
			kv.addProperty("Value", e.getValue().getAsString());
			out.add(kv);
		}
		return out;
	}

	private JsonArray assetsStats(JsonObject b) {
		JsonArray out = new JsonArray();
		boolean programs = str(b, "assetType").equalsIgnoreCase("EPG") || str(b, "assetType").equalsIgnoreCase("PROGRAM")
				|| str(b, "assetType").equals("4");
		for (String id : strings(b.get("assetsIDs"))) {
			JsonObject media = mStore.media.get(id);
			JsonObject o = new JsonObject();
			o.addProperty("m_nAssetID", Integer.parseInt(id));
			o.addProperty("m_nLikes", mStore.likes(programs ? PROGRAM : MEDIA, id));
			o.addProperty("m_nVotes", 0);
			o.addProperty("m_dRate", 0.0);
			o.addProperty("m_nViews", media == null || programs ? 0 : num(media, "views", 0));
			out.add(o);
		}
		return out;
	}

	/* ================= users, domains ================= */

	private JsonObject userJson(Store.User u) {
		Store.Domain d = mStore.domains.get(u.domainId);
		JsonObject basic = new JsonObject();
		basic.addProperty("m_sUserName", u.userName);
		basic.addProperty("m_sFirstName", u.firstName);
		basic.addProperty("m_sLastName", u.lastName);
		basic.addProperty("m_sEmail", u.email);
		basic.addProperty("m_sAddress", "");
		basic.addProperty("m_sCity", "");
		basic.addProperty("m_sZip", "");
		basic.addProperty("m_sPhone", "");
		basic.addProperty("m_State", "");
		JsonObject country = new JsonObject();
		country.addProperty("m_sCountryName", "");
		country.addProperty("m_sCountryCode", u.country);
		country.addProperty("m_nObjecrtID", 0);
		basic.add("m_Country", country);
		JsonObject type = new JsonObject();
		type.addProperty("ID", "1");
		type.addProperty("IsDefault", true);
		type.addProperty("Description", "Regular");
		basic.add("m_UserType", type);
		basic.addProperty("m_sFacebookID", u.facebookId);
		basic.addProperty("m_sFacebookImage", mBase + "/img/users/" + u.siteGuid + ".png");
		basic.addProperty("m_bIsFacebookImagePermitted", u.isFacebookUser());
		basic.addProperty("m_sFacebookToken", u.facebookToken);
		basic.addProperty("m_ExternalToken", "");
		basic.addProperty("m_CoGuid", "");
		basic.addProperty("m_sAffiliateCode", "");
		JsonArray data = new JsonArray();
		for (Map.Entry<String, String> e : u.dynamicData.entrySet()) {
			JsonObject kv = new JsonObject();
			kv.addProperty("m_sDataType", e.getKey());
			kv.addProperty("m_sValue", e.getValue());
			data.add(kv);
		}
		JsonObject dynamic = new JsonObject();
		dynamic.add("m_sUserData", data);
		JsonObject o = new JsonObject();
		o.addProperty("m_sSiteGUID", u.siteGuid);
		o.addProperty("m_eUserState", 1);
		o.addProperty("m_isDomainMaster", d != null && u.siteGuid.equals(d.master));
		o.addProperty("m_domianID", u.domainId);
		o.addProperty("m_nSSOOperatorID", 0);
		o.add("m_oBasicData", basic);
		o.add("m_oDynamicData", dynamic);
		return o;
	}

	private JsonObject status(int status) {
		JsonObject o = new JsonObject();
		o.addProperty("m_oDomainResponseStatus", status);
		o.add("m_oDomain", JsonNull.INSTANCE);
		return o;
	}

	private JsonObject domainReply(Store.Domain d) {
		if (d == null) {
			return status(16);
		}
		JsonObject o = new JsonObject();
		o.addProperty("m_oDomainResponseStatus", DOMAIN_OK);
		o.add("m_oDomain", domainJson(d));
		return o;
	}

	private JsonObject domainJson(Store.Domain d) {
		JsonObject o = new JsonObject();
		o.addProperty("m_sName", d.name);
		o.addProperty("m_sDescription", d.description);
		o.addProperty("m_sCoGuid", "");
		o.addProperty("m_nDomainID", d.id);
		o.addProperty("m_nGroupID", 1);
		o.addProperty("m_nLimit", 10);
		o.addProperty("m_nDeviceLimit", 10);
		o.addProperty("m_nUserLimit", 5);
		o.addProperty("m_nConcurrentLimit", 2);
		o.addProperty("m_nStatus", 1);
		o.addProperty("m_nIsActive", 1);
		JsonArray users = new JsonArray();
		for (String u : d.users) {
			users.add(u);
		}
		o.add("m_UsersIDs", users);
		JsonArray masters = new JsonArray();
		masters.add(d.master);
		o.add("m_masterGUIDs", masters);
		o.add("m_PendingUsersIDs", new JsonArray());
		o.add("m_DefaultUsersIDs", new JsonArray());
		o.addProperty("m_DomainStatus", 1);
		o.addProperty("m_frequencyFlag", 0);
		o.addProperty("m_NextActionFreq", "");
		o.addProperty("m_NextUserActionFreq", "");
		o.addProperty("m_nSSOOperatorID", 0);
		o.addProperty("m_DomainRestriction", 0);
		JsonArray families = new JsonArray();
		for (Map.Entry<String, JsonElement> e : mStore.deviceBrands.entrySet()) {
			JsonObject brand = e.getValue().getAsJsonObject();
			JsonArray instances = new JsonArray();
			for (Store.Device dev : d.devices) {
				if (family(dev.brand).equals(str(brand, "family"))) {
					JsonObject i = new JsonObject();
					i.addProperty("m_deviceUDID", dev.udid);
					i.addProperty("m_deviceName", dev.name);
					i.addProperty("m_deviceBrandID", dev.brand);
					i.addProperty("m_state", dev.state);
					i.addProperty("m_domainID", d.id);
					i.addProperty("m_id", String.valueOf(dev.id));
					instances.add(i);
				}
			}
			JsonObject f = new JsonObject();
			f.addProperty("m_deviceFamilyID", num(brand, "familyId", 0));
			f.addProperty("m_deviceFamilyName", str(brand, "family"));
			f.addProperty("m_deviceLimit", 5);
			f.addProperty("m_deviceConcurrentLimit", 2);
			f.add("DeviceInstances", instances);
			families.add(f);
		}
		o.add("m_deviceFamilies", families);
		return o;
	}

	private String family(int brand) {
		JsonElement b = mStore.deviceBrands.get(String.valueOf(brand));
		return b == null ? "Tablet" : str(b.getAsJsonObject(), "family");
	}

	private JsonObject addDomain(String name, String desc, String masterGuid) {
		Store.User u = mStore.users.get(masterGuid);
		if (u == null) {
			return status(23);
		}
		Store.Domain existing = mStore.domains.get(u.domainId);
		if (existing != null) {
			JsonObject o = domainReply(existing);
			o.addProperty("m_oDomainResponseStatus", 3);
			return o;
		}
		Store.Domain d = new Store.Domain();
		d.id = mStore.nextId();
		d.name = name;
		d.description = desc;
		d.master = u.siteGuid;
		d.users.add(u.siteGuid);
		mStore.domains.put(d.id, d);
		u.domainId = d.id;
		return domainReply(d);
	}

	private JsonObject addDevice(Call c, String name, int brand) {
		Store.Domain d = mStore.domains.get(c.domainId);
		if (d == null || c.user == null) {
			return status(d == null ? 16 : 9);
		}
		if (c.udid.isEmpty()) {
			return status(7);
		}
		for (Store.Domain other : mStore.domains.values()) {
			if (other != d && other.device(c.udid) != null) {
				return status(18);
			}
		}
		Store.Device dev = d.device(c.udid);
		if (dev == null) {
			int inFamily = 0;
			for (Store.Device x : d.devices) {
				if (family(x.brand).equals(family(brand))) {
					inFamily++;
				}
			}
			if (inFamily >= 5) {
				return status(4);
			}
			mStore.addDevice(d, c.udid, name, brand, 4);
		} else {
			dev.state = 4;
			dev.name = name;
		}
		return domainReply(d);
	}

	private JsonObject changeDeviceStatus(Call c, boolean active) {
		Store.Domain d = mStore.domains.get(c.domainId);
		if (d == null) {
			return status(16);
		}
		Store.Device dev = d.device(c.udid);
		if (dev == null) {
			return status(6);
		}
		dev.state = active ? 4 : 2;
		return domainReply(d);
	}

	private JsonObject signUp(JsonObject b) {
		JsonObject basic = b.has("userBasicData") && b.get("userBasicData").isJsonObject()
				? b.getAsJsonObject("userBasicData") : new JsonObject();
		String userName = str(basic, "m_sUserNameField");
		if (userName.isEmpty()) {
			userName = str(basic, "m_sEmailField");
		}
		JsonObject out = new JsonObject();
		if (userName.isEmpty() || str(b, "sPassword").isEmpty()) {
			out.addProperty("m_RespStatus", 3);
			out.add("m_user", JsonNull.INSTANCE);
			return out;
		}
		if (mStore.userByName(userName) != null) {
			out.addProperty("m_RespStatus", 1);
			out.add("m_user", JsonNull.INSTANCE);
			return out;
		}
		Store.User u = new Store.User();
		u.siteGuid = String.valueOf(mStore.nextId());
		u.userName = userName;
		u.password = str(b, "sPassword");
		u.firstName = str(basic, "m_sFirstNameField");
		u.lastName = str(basic, "m_sLastNameField");
		u.email = str(basic, "m_sEmailField").isEmpty() ? userName : str(basic, "m_sEmailField");
		u.country = "";
		JsonElement dyn = b.has("userDynamicData") && b.get("userDynamicData").isJsonObject()
				? b.getAsJsonObject("userDynamicData").get("m_sUserDataField") : null;
		if (dyn != null && dyn.isJsonArray()) {
			for (JsonElement e : dyn.getAsJsonArray()) {
				JsonObject kv = e.getAsJsonObject();
				u.dynamicData.put(str(kv, "m_sDataTypeField"), str(kv, "m_sValueField"));
			}
		}
		mStore.users.put(u.siteGuid, u);
		out.addProperty("m_RespStatus", 0);
		out.add("m_user", userJson(u));
		out.addProperty("m_userInstanceID", "inst-" + u.siteGuid);
		return out;
	}

	/* ================= Facebook ================= */

	private JsonObject facebookReply(String status, JsonObject account, Store.User u) {
		JsonObject out = new JsonObject();
		out.addProperty("status", status);
		if (account != null) {
			out.add("fbUser", account.deepCopy());
		}
		out.addProperty("siteGuid", u == null ? "" : u.siteGuid);
		out.addProperty("seldevelName", u == null ? "" : u.userName);
		return out;
	}

	/** The Facebook account a token belongs to (users.json facebookAccounts), or null. */
	private JsonObject facebookAccount(String token) {
		JsonObject accounts = mStore.facebookAccounts;
		return accounts.has(token) ? accounts.getAsJsonObject(token) : null;
	}

	private JsonObject facebookUserData(Call c, String token) {
		JsonObject account = facebookAccount(token);
		if (account == null) {
			return facebookReply("ACCESSDENIED", null, null);
		}
		Store.User linked = linkedUser(account);
		if (linked != null) {
			return facebookReply("OK", account, linked);
		}
		Store.User byMail = mStore.userByName(str(account, "email"));
		return facebookReply(byMail != null ? "MERGE" : "NOTEXIST", account, byMail);
	}

	private Store.User linkedUser(JsonObject account) {
		for (Store.User u : mStore.users.values()) {
			if (u.isFacebookUser() && u.facebookId.equals(str(account, "id"))) {
				return u;
			}
		}
		return null;
	}

	private JsonObject facebookRegister(String token) {
		JsonObject account = facebookAccount(token);
		if (account == null) {
			return facebookReply("ACCESSDENIED", null, null);
		}
		if (linkedUser(account) != null || mStore.userByName(str(account, "email")) != null) {
			return facebookReply("CONFLICT", account, linkedUser(account));
		}
		Store.User u = new Store.User();
		u.siteGuid = String.valueOf(mStore.nextId());
		u.userName = str(account, "email");
		u.password = "";
		u.firstName = str(account, "first_name");
		u.lastName = str(account, "last_name");
		u.email = str(account, "email");
		u.country = "";
		u.facebookId = str(account, "id");
		u.facebookToken = token;
		u.dynamicData.put("NickName", u.firstName);
		mStore.users.put(u.siteGuid, u);
		return facebookReply("NEWUSER", account, u);
	}

	private JsonObject facebookMerge(String token, String fbId, String userName, String password) {
		JsonObject account = facebookAccount(token);
		if (account == null || !str(account, "id").equals(fbId)) {
			return facebookReply("ACCESSDENIED", account, null);
		}
		Store.User u = mStore.userByName(userName);
		if (u == null || !u.password.equals(password)) {
			return facebookReply("WRONGPASSWORDORUSERNAME", account, null);
		}
		Store.User linked = linkedUser(account);
		if (linked != null && linked != u) {
			return facebookReply("CONFLICT", account, linked);
		}
		u.facebookId = fbId;
		u.facebookToken = token;
		return facebookReply("MERGEOK", account, u);
	}

	/* ================= history, marks ================= */

	private List<JsonObject> history(Store.User u) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (u == null) {
			return out;
		}
		List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>(u.watched.entrySet());
		Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
			public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
				return Long.compare(b.getValue(), a.getValue());
			}
		});
		for (Map.Entry<String, Long> e : entries) {
			JsonObject media = mStore.media.get(e.getKey());
			if (media != null) {
				out.add(media);
			}
		}
		return out;
	}

	/** Streams playing now per domain: udid -> media, for the concurrency limit. */
	private final Map<Integer, Map<String, String>> mStreams = new java.util.HashMap<Integer, Map<String, String>>();

	private String mediaMark(Call c, String mediaId, int location, String action) {
		if (c.user == null || !mStore.media.containsKey(mediaId)) {
			return "\"Error\"";
		}
		Map<String, String> streams = mStreams.get(c.domainId);
		if (streams == null) {
			streams = new java.util.LinkedHashMap<String, String>();
			mStreams.put(c.domainId, streams);
		}
		String a = action.toLowerCase(Locale.ROOT);
		boolean starts = a.equals("play") || a.equals("first_play") || a.equals("cast_session_play");
		if (starts && !streams.containsKey(c.udid) && streams.size() >= 2) {
			return "\"Concurrent\"";
		}
		c.user.marks.put(mediaId, location);
		c.user.watched.put(mediaId, System.currentTimeMillis());
		if (a.equals("stop") || a.equals("finish") || a.equals("pause") || a.equals("cast_session_paused")) {
			streams.remove(c.udid);
		} else if (starts) {
			streams.put(c.udid, mediaId);
			if (a.equals("first_play")) {
				JsonObject media = mStore.media.get(mediaId);
				media.addProperty("views", num(media, "views", 0) + 1);
			}
		}
		return "\"OK\"";
	}

	/* ================= rules ================= */

	private static JsonObject ruleJson(JsonObject r) {
		JsonObject o = r.deepCopy();
		o.remove("pin");
		o.remove("media");
		return o;
	}

	/* ================= social ================= */

	private static int assetType(JsonElement e) {
		String s = e == null || e.isJsonNull() ? "" : e.getAsString();
		if (s.equals("4") || s.equalsIgnoreCase("PROGRAM") || s.equalsIgnoreCase("EPG")) {
			return PROGRAM;
		}
		return s.equals("1") || s.equalsIgnoreCase("UNKNOWN") ? 1 : MEDIA;
	}

	private static String socialActionName(String s) {
		return s.toUpperCase(Locale.ROOT);
	}

	private static JsonObject actionStatus(int ordinal) {
		JsonObject o = new JsonObject();
		o.addProperty("m_eActionResponseStatusIntern", ordinal);
		o.addProperty("m_eActionResponseStatusExtern", ordinal);
		o.addProperty("m_nStatus", ordinal == 1 ? 0 : 1);
		o.addProperty("m_sResponseID", "");
		o.addProperty("m_sError", ordinal == 1 ? "" : "failed");
		return o;
	}

	private JsonObject doUserAction(Call c, String action, int assetType, String assetId, JsonElement extra) {
		if (c.user == null) {
			return actionStatus(9);
		}
		boolean exists = assetType == PROGRAM ? mStore.program(assetId) != null : mStore.media.containsKey(assetId);
		if (!exists) {
			return actionStatus(6);
		}
		if (action.equals("LIKE")) {
			if (mStore.findAction(c.user.siteGuid, "LIKE", assetType, assetId) != null) {
				return actionStatus(7);
			}
			mStore.newAction(c.user.siteGuid, "LIKE", assetType, assetId);
		} else if (action.equals("UNLIKE")) {
			Store.Action like = mStore.findAction(c.user.siteGuid, "LIKE", assetType, assetId);
			if (like == null) {
				return actionStatus(2);
			}
			like.active = false;
			mStore.newAction(c.user.siteGuid, "UNLIKE", assetType, assetId);
		} else if (action.equals("SHARE") || action.equals("POST") || action.equals("WATCHES") || action.equals("WANTS_TO_WATCH")
				|| action.equals("RATES") || action.equals("FOLLOWS") || action.equals("UNFOLLOW")) {
			Store.Action a = mStore.newAction(c.user.siteGuid, action, assetType, assetId);
			if (extra != null && extra.isJsonArray()) {
				for (JsonElement kv : extra.getAsJsonArray()) {
					if (str(kv.getAsJsonObject(), "key").equals("message")) {
						a.message = str(kv.getAsJsonObject(), "value");
					}
				}
			}
		} else {
			return actionStatus(3);
		}
		return actionStatus(1);
	}

	private JsonArray userActions(Call c, JsonObject b) {
		JsonArray out = new JsonArray();
		if (c.user == null) {
			return out;
		}
		String action = str(b, "userAction");
		int type = assetType(b.get("assetType"));
		String assetId = str(b, "assetID");
		int start = num(b, "startIndex", 0), count = num(b, "numOfRecords", 10);
		int seen = 0;
		for (int i = mStore.actions.size() - 1; i >= 0; i--) {
			Store.Action a = mStore.actions.get(i);
			if (a.active && a.siteGuid.equals(c.user.siteGuid) && (action.isEmpty() || a.action.equals(action))
					&& a.assetType == type && (assetId.isEmpty() || a.assetId.equals(assetId))) {
				if (seen++ >= start && out.size() < count) {
					out.add(activityDoc(a));
				}
			}
		}
		return out;
	}

	/** Actions of the user's friends (the other users of the service), newest first. */
	private JsonArray activityFeed(String siteGuid, int size, int index) {
		JsonArray out = new JsonArray();
		if (!mStore.users.containsKey(siteGuid)) {
			return out;
		}
		int seen = 0;
		for (int i = mStore.actions.size() - 1; i >= 0; i--) {
			Store.Action a = mStore.actions.get(i);
			if (a.active && !a.siteGuid.equals(siteGuid) && !a.action.equals("UNLIKE") && a.assetType == MEDIA
					&& allowed(a)) {
				if (seen++ >= index * size && out.size() < size) {
					out.add(activityDoc(a));
				}
			}
		}
		return out;
	}

	/** Whether the actor's privacy settings let friends see the action. */
	private boolean allowed(Store.Action a) {
		Store.User u = mStore.users.get(a.siteGuid);
		if (u == null) {
			return true;
		}
		String internal = u.privacy.get("UserInternalActionPrivacy:" + a.action);
		String external = u.privacy.get("UserExternalActionShare:" + a.action);
		return !"DONT_ALLOW".equals(internal) && !"DONT_ALLOW".equals(external);
	}

	private JsonObject activityDoc(Store.Action a) {
		Store.User u = mStore.users.get(a.siteGuid);
		String name = "";
		String pic = "";
		if (a.assetType == MEDIA && mStore.media.containsKey(a.assetId)) {
			name = str(mStore.media.get(a.assetId), "name");
			pic = image(a.assetId, "256X143");
		} else if (a.assetType == PROGRAM && mStore.program(a.assetId) != null) {
			name = mStore.program(a.assetId).name;
		}
		JsonObject obj = new JsonObject();
		obj.addProperty("AssetID", Integer.parseInt(a.assetId));
		obj.addProperty("ObjectID", "");
		obj.addProperty("AssetType", a.assetType);
		obj.addProperty("AssetName", name);
		obj.addProperty("PicUrl", pic);
		JsonObject subject = new JsonObject();
		subject.addProperty("ActorSiteGuid", a.siteGuid);
		subject.addProperty("ActorPicUrl", mBase + "/img/users/" + a.siteGuid + ".png");
		subject.addProperty("ActorSeldevelUsername", u == null ? "" : u.userName);
		subject.addProperty("GroupID", 1);
		subject.addProperty("DeviceUdid", "");
		int[] codes = { 2, 4, 8, 16, 32, 64, 128, 256, 512 };
		String[] names = { "LIKE", "UNLIKE", "SHARE", "POST", "WATCHES", "WANTS_TO_WATCH", "RATES", "FOLLOWS", "UNFOLLOW" };
		int code = 1;
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(a.action)) {
				code = codes[i];
			}
		}
		JsonObject verb = new JsonObject();
		verb.addProperty("SocialActionID", a.id);
		verb.addProperty("ActionType", code);
		verb.addProperty("ActionName", a.action);
		verb.addProperty("RateValue", 0);
		JsonArray props = new JsonArray();
		if (!a.message.isEmpty()) {
			props.add(a.message);
		}
		verb.add("ActionProperties", props);
		JsonObject o = new JsonObject();
		o.addProperty("id", a.id);
		o.addProperty("DocOwnerSiteGuid", Integer.parseInt(a.siteGuid));
		o.addProperty("SocialPlatform", 1);
		o.addProperty("DocType", "user_action");
		// Unix seconds, as the service sends them (the app's adapters multiply by 1000)
		o.addProperty("CreateDate", a.time / 1000);
		o.addProperty("LastUpdate", a.time / 1000);
		o.addProperty("IsActive", a.active);
		o.addProperty("PermitSharing", allowed(a));
		o.add("ActivityObject", obj);
		o.add("ActivitySubject", subject);
		o.add("ActivityVerb", verb);
		return o;
	}

	/* ================= EPG ================= */

	private List<Store.Program> programs(String channelId) {
		List<Store.Program> list = mStore.programs.get(channelId);
		return list == null ? new ArrayList<Store.Program>() : list;
	}

	/** Programs of a channel by offsets from now: Days (whole days), Hours, or Current (from/to programs around now). */
	private JsonArray programsByOffset(String channelId, JsonObject b) {
		String unit = str(b, "oUnit");
		int from = num(b, "iFromOffset", 0), to = num(b, "iToOffset", 0);
		long now = System.currentTimeMillis();
		List<Store.Program> list = programs(channelId);
		JsonArray out = new JsonArray();
		if (unit.equalsIgnoreCase("Current")) {
			int current = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).start <= now && now < list.get(i).end) {
					current = i;
				}
			}
			for (int i = Math.max(0, current - Math.abs(from)); current >= 0 && i <= Math.min(list.size() - 1,
					current + Math.abs(to)); i++) {
				out.add(programJson(list.get(i), str(b, "sPicSize")));
			}
			return out;
		}
		long start, end;
		if (unit.equalsIgnoreCase("Hours")) {
			start = now + from * 3600000L;
			end = now + to * 3600000L;
		} else {
			java.util.Calendar cal = java.util.Calendar.getInstance();
			cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
			cal.set(java.util.Calendar.MINUTE, 0);
			cal.set(java.util.Calendar.SECOND, 0);
			cal.set(java.util.Calendar.MILLISECOND, 0);
			cal.add(java.util.Calendar.DAY_OF_MONTH, from);
			start = cal.getTimeInMillis();
			cal.add(java.util.Calendar.DAY_OF_MONTH, to - from + 1);
			end = cal.getTimeInMillis();
		}
		for (Store.Program p : list) {
			if (p.end > start && p.start < end) {
				out.add(programJson(p, str(b, "sPicSize")));
			}
		}
		return out;
	}

	private JsonObject programJson(Store.Program p, String picSize) {
		JsonObject o = new JsonObject();
		o.addProperty("EPG_ID", p.id);
		o.addProperty("EPG_CHANNEL_ID", p.channelId);
		o.addProperty("EPG_IDENTIFIER", "prog-" + p.id);
		o.addProperty("NAME", p.name);
		o.addProperty("DESCRIPTION", p.desc);
		o.addProperty("START_DATE", Store.format(p.start, Store.EPG_DATE));
		o.addProperty("END_DATE", Store.format(p.end, Store.EPG_DATE));
		o.addProperty("PIC_URL", mBase + "/img/epg/" + p.id + "/" + (picSize == null || picSize.isEmpty() ? "70X52"
				: picSize.toUpperCase(Locale.ROOT)) + ".png");
		o.addProperty("STATUS", "1");
		o.addProperty("IS_ACTIVE", "true");
		o.addProperty("GROUP_ID", "1");
		o.addProperty("UPDATER_ID", "");
		o.addProperty("UPDATE_DATE", "");
		o.addProperty("PUBLISH_DATE", "");
		o.addProperty("CREATE_DATE", "");
		o.addProperty("LIKE_COUNTER", mStore.likes(PROGRAM, String.valueOf(p.id)));
		o.add("EPG_TAGS", keyValues(p.tags));
		JsonObject metas = new JsonObject();
		metas.addProperty("Channel", str(mStore.media.get(mStore.epgChannelMedia.get(p.channelId)), "name"));
		o.add("EPG_Meta", keyValues(metas));
		o.addProperty("media_id", p.mediaId);
		return o;
	}

	/** Parses "/Date(ms)/" (or plain ms). */
	private static long jsonDate(String s) {
		String digits = s.replaceAll("[^0-9-]", "");
		try {
			return Long.parseLong(digits);
		} catch (Exception e) {
			return 0;
		}
	}

	/* ================= JSON helpers: every scalar may come as a string or a number ================= */

	static String str(JsonObject o, String key) {
		if (o == null) {
			return "";
		}
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(JsonObject o, String key, int def) {
		try {
			return (int) Double.parseDouble(str(o, key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	static boolean bool(JsonObject o, String key) {
		return str(o, key).trim().equalsIgnoreCase("true");
	}

	/** A list of ids sent as a JSON array, or as the text of one ("[1, 2]"), or as one value. */
	static List<String> strings(JsonElement e) {
		List<String> out = new ArrayList<String>();
		if (e == null || e.isJsonNull()) {
			return out;
		}
		if (e.isJsonPrimitive()) {
			String s = e.getAsString().trim();
			if (s.startsWith("[")) {
				try {
					return strings(JsonParser.parseString(s));
				} catch (Exception ex) {
					s = s.replace("[", "").replace("]", "");
				}
			}
			for (String part : s.split("[,;]")) {
				if (!part.trim().isEmpty()) {
					out.add(part.trim());
				}
			}
			return out;
		}
		if (e.isJsonArray()) {
			Iterator<JsonElement> it = e.getAsJsonArray().iterator();
			while (it.hasNext()) {
				JsonElement x = it.next();
				if (!x.isJsonNull()) {
					out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
				}
			}
		}
		return out;
	}

	static List<Integer> ints(JsonElement e) {
		List<Integer> out = new ArrayList<Integer>();
		for (String s : strings(e)) {
			try {
				out.add(Integer.parseInt(s));
			} catch (NumberFormatException ex) {
				// not a type id
			}
		}
		return out;
	}

	static String base64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
