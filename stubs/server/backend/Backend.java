/*
 * Stands in for the app's back ends: the portal (/ipad/Default.aspx, operation picked by "method"), the training
 * API (/api, picked by "cmd"), the update .ini, article/notice pages and media files. State lives in memory, seeded
 * from /backend.json; every answer is computed from it and the request, and writes change later reads.
 */
package backend;

import static java.util.stream.Collectors.toList;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Starts an HTTP server on a free loopback port, parses the seed JSON into one in-memory tree, and
 * fills a table that maps "path?name" keys to handler lambdas before the server starts accepting
 * requests. serve decodes the query and body parameters into one map, picks the handler by cmd on
 * /api and by method elsewhere, and runs it under a lock on this instance, so handlers read and
 * change the shared tree one at a time. A handler returns a JsonElement, a string (sent as HTML
 * when it begins with "<", otherwise as plain text) or null, which becomes a 404; a
 * RuntimeException becomes a 500 carrying its text. Small helpers such as rows, find, out, list,
 * page, s and i let handlers treat missing rows and keys as empty values, while put creates nested
 * per-user records such as courses, classes, exams, join and votes on first write. Requests under
 * /media/ skip the routing table and are read from the class path, with the content type chosen by
 * file extension.
 */
public class Backend {
	private static final Charset UTF8 = StandardCharsets.UTF_8;
	private static final String[] VOTE = {"", "已投票", "未参加该培训班", "投票已截止"};
	private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final HttpServer server;
	private final JsonObject db;
	private final String base;

	public static Backend start() throws IOException {
		return new Backend();
	}

	private Backend() throws IOException {
		try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("/backend.json"), UTF8)) {
			db = JsonParser.parseReader(r).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::serve);
		server.setExecutor(pool);
		routes();
		server.start();
	}

	public String address() {
		return base;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** One table: "path?name", the name being cmd on /api and method elsewhere (empty when not sent). */
	private void routes() {
		String p = "/ipad/Default.aspx?";
		routes.put(p + "ValidateUser", this::validateUser);
		routes.put(p + "UpdateLoginStatus", this::updateLoginStatus);
		routes.put(p + "CheckLoginStatus", q -> {
			String mac = s(user(q.get("userid")), "mac");
			return !mac.isEmpty() && mac.equals(q.get("Mac")) ? "1" : "0";
		});
		routes.put(p + "UploadTimeNode", this::uploadTimeNode);
		routes.put(p + "SetUserPassword", q -> {
			JsonObject u = user(q.get("userid"));
			String pw = q.getOrDefault("newpwd", "");
			int r = u == null ? 4 : !s(u, "password").equals(q.get("oldpwd")) ? 2 : pw.isEmpty() ? 0 : 1;
			if (r == 1) u.addProperty("password", pw);
			return obj("Result", r);
		});
		routes.put(p + "GetUserInfo", q -> {
			JsonObject u = user(q.get("userid"));
			return obj("UserName", s(u, "UserName"), "Brith", s(u, "Brith"), "Sex", s(u, "Sex"), "Group", s(u, "Group"),
					"Email", s(u, "Email"), "MobileNo", s(u, "MobileNo"), "User_zj", s(u, "User_zj"), "User_zw", s(u, "User_zw"),
					"User_degree", s(find("degrees", "degreeID", s(u, "degree")), "degreename"));
		});
		routes.put(p + "UpdateUserInfo", this::updateUserInfo);
		routes.put(p + "CreateAccount", this::createAccount);
		routes.put(p + "getDegreeDetail", q -> list("UserCourseInfoList", outs("degrees", d -> true), null, null, 1));
		routes.put(p + "getChannelInfoList", q -> channels("channels", "courses"));
		routes.put(p + "getCourseInfoList", this::getCourseInfoList);
		routes.put(p + "getUserCourseInfo", q -> {
			JsonObject u = user(q.get("UserID")), k = find("courses", "Course_Number", q.get("Coursenumber"));
			List<JsonObject> l = u == null ? List.of() : !q.containsKey("Coursenumber") ? myCourses(u, q.get("UserCourseStatus"))
					: k == null ? List.of() : List.of(userCourse(u, k));
			return list("UserCourseInfoList", l, q.get("PageCount"), q.get("Page"), 0);
		});
		routes.put(p + "SyncUserStudyData", q -> {
			JsonObject u = user(q.get("UserID"));
			return list("UserStudyInfoList", u == null ? List.of() : myCourses(u, null), null, null, 1);
		});
		routes.put(p + "getArticleChannelInfoList", q -> channels("articleChannels", "articles"));
		routes.put(p + "getArticleInfoList", q -> list("articleInfoList", articles(q.get("ChannelName"), q.get("ArticleName")),
				q.get("PageCount"), q.get("Page"), 1));
		routes.put(p + "getArticleInfoDayList", q -> {
			String t = q.getOrDefault("typeid", "3");
			return list("articleInfoList", articles(q.get("channelname"), null).stream()
					.filter(a -> t.equals("3") || t.equals("2") != s(a, "ArticleSource").isEmpty()).collect(toList()),
					q.get("PageCount"), q.get("Page"), 0);
		});
		routes.put(p + "GetPosts", q -> list("ChannelInfoList", outs("posts", o -> s(o, "pid").equals(q.get("pid"))
				&& s(o, "_layer").equals(q.get("layer"))), q.get("pagesize"), q.get("pageindex"), 1));
		routes.put(p + "getNoticeInfoList", q -> notices(q, ""));
		routes.put(p + "getNoticeInfoListbyUserid", q -> notices(q, q.get("Userid")));
		routes.put(p + "getNoticeInfoContent", q -> {
			JsonObject n = find("notices", "Noticeid", q.get("Noticeid")), o = out(n);
			o.addProperty("NoticeContent", s(n, "_body"));
			return n == null ? null : o;
		});
		routes.put(p + "getBookInfoList", q -> list("bookInfoList", outs("books",
				b -> s(b, "BookName").contains(q.getOrDefault("BookName", ""))), q.get("PageCount"), q.get("Page"), 1));
		routes.put(p + "getBookChapterInfoList", q -> list("chapterInfoList", outs("chapters",
				c -> s(c, "_book").equals(q.get("BookNameID"))), q.get("PageCount"), q.get("Page"), 1));
		routes.put(p + "getBookChapterContent", q -> {
			JsonObject c = find("chapters", "BookTitleID", q.get("BookTitleID"));
			return c == null ? null : obj("content", s(c, "_content"));
		});
		routes.put(p + "GetExamList", q -> {
			JsonObject u = user(q.get("UserID"));
			return list("ExamInfoList", u == null ? List.of() : rows("exams").stream().map(e -> examInfo(u, e)).collect(toList()),
					q.get("PageCount"), q.get("Page"), 0);
		});
		routes.put(p + "GetExam", q -> obj("ThemeString", arr(outs("questions", t -> s(t, "_exam").equals(q.get("ExamID"))))));
		routes.put(p + "UpdateUserExam", q -> {
			JsonObject u = user(q.get("UserID")), e = find("exams", "ExamID", q.get("ExamID"));
			if (u == null || e == null || isorno(u, e) != 0) return obj("Result", 0);
			JsonObject r = put(put(u, "exams"), s(e, "ExamID"));
			r.addProperty("tries", i(r, "tries") + 1);
			r.addProperty("high", Math.max(i(r, "high"), num(q.get("Score"), 0)));
			r.addProperty("date", q.getOrDefault("Date", ""));
			return obj("Result", 1);
		});
		routes.put(p + "getRankInfoList", this::ranks);
		routes.put(p + "getTrainningClass", q -> {
			JsonObject mine = get(user(q.get("UserID")), "classes");
			String t = q.getOrDefault("Typeid", "0");
			return list("TrainClassInfoList", rows("trainClasses").stream().filter(c -> t.equals("0") || t.equals(s(c, "_type")))
					.sorted(desc("tc_StartTime")).map(c -> {
						JsonObject o = out(c);
						o.addProperty("tc_isup", mine.has(s(c, "tc_ID")) ? "1" : "0");
						return o;
					}).collect(toList()), null, null, 1);
		});
		routes.put(p + "getTrainningClassList", q -> list("TrainClassList", outs("classTypes", c -> true), null, null, 1));
		routes.put(p + "UpdateTrainningStudentup", this::signUp);
		routes.put(p + "UpdateTrainningStudentdown", q -> {
			JsonObject mine = get(user(q.get("UserID")), "classes");
			String id = q.getOrDefault("tcid", "");
			// a class already attended (signed in) can no longer be cancelled
			boolean ok = mine.has(id) && s(mine, id).isEmpty();
			if (ok) mine.remove(id);
			return obj("Result", ok ? "1" : "0");
		});
		routes.put(p + "SignInUser", q -> {
			JsonObject mine = get(user(q.get("Userid")), "classes");
			String id = q.getOrDefault("tcid", "");
			if (!mine.has(id)) return obj("Result", "0");
			if (!s(mine, id).isEmpty()) return obj("Result", "2");
			mine.addProperty(id, q.getOrDefault("signdate", now("yyyy-MM-dd HH:mm:ss")));
			return obj("Result", "1");
		});

		routes.put("/api/userid?", q -> {
			JsonObject u = user(q.get("userID"));
			return u == null ? obj("code", 0, "msg", "用户不存在") : obj("code", 1, "UID", i(u, "uid"));
		});
		routes.put("/api?C.0.2", q -> {
			JsonObject t = trainee(q.get("userID"));
			List<JsonObject> l = rows("trainingClasses").stream().map(c -> cls(t, c)).collect(toList());
			return obj("total", l.size(), "list", page(l, q.get("rows"), q.get("start"), 1));
		});
		routes.put("/api?C.0.3", q -> {
			JsonObject t = trainee(q.get("userID")), c = find("trainingClasses", "clsID", q.get("clsID"));
			return c == null ? obj("code", 0, "msg", "培训班不存在") : obj("code", 1, "msg", "", "list", arr(courses(c).stream().map(k -> {
				JsonObject o = out(k);
				o.addProperty("isVote", vote(t, s(c, "clsID") + ":" + s(k, "corID"), s(c, "endT"), join(t, c) == 3));
				return o;
			}).collect(toList())));
		});
		routes.put("/api?C.0.4", q -> {
			JsonObject t = trainee(q.get("userID")), c = find("trainingClasses", "clsID", q.get("clsID"));
			if (c == null) return obj("code", 0, "msg", "培训班不存在");
			String id = s(c, "clsID");
			if (i(c, "state") == 99) return cast(t, "c" + id, vote(t, "c" + id, "9999", join(t, c) == 3));
			if (join(t, c) != 1) return obj("code", 0, "msg", "已报名");
			if (i(c, "state") != 0 && i(c, "state") != 1) return obj("code", 0, "msg", "不在报名时间内");
			put(t, "join").addProperty(id, 2);
			return obj("code", 1, "msg", "已报名，信息等待审核");
		});
		routes.put("/api?C.0.5", q -> {
			JsonObject t = trainee(q.get("userID"));
			return obj("code", 1, "list", arr(rows("trainingClasses").stream().filter(c -> join(t, c) != 1).map(c -> cls(t, c))
					.collect(toList())));
		});
		routes.put("/api?C.0.6", q -> {
			JsonObject t = trainee(q.get("userID")), c = find("trainingClasses", "clsID", q.get("clsID"));
			if (c == null || courses(c).stream().noneMatch(k -> s(k, "corID").equals(q.get("corID"))))
				return obj("code", 0, "msg", "课程不存在");
			String key = s(c, "clsID") + ":" + q.get("corID");
			return cast(t, key, vote(t, key, s(c, "endT"), join(t, c) == 3));
		});
		routes.put("/api?C.0.7", q -> {
			JsonObject t = trainee(q.get("userID"));
			return obj("code", 1, "msg", "", "list", page(rows("prepareCourses").stream().map(k -> {
				JsonObject o = out(k);
				o.addProperty("isVote", vote(t, "p" + s(k, "corID"), s(k, "_deadline"), true));
				return o;
			}).collect(toList()), q.get("rows"), q.get("start"), 1));
		});
		routes.put("/api?U.0.1", q -> find("trainingCourses", "corID", q.get("corID")) == null ? obj("code", 0, "msg", "课程不存在")
				: obj("code", 1, "msg", base + "/article/padcomment.aspx?corID=" + q.get("corID")));
		routes.put("/api?U.0.2", q -> {
			JsonObject t = trainee(q.get("userID")), k = find("prepareCourses", "corID", q.get("corID"));
			return k == null ? obj("code", 0, "msg", "课程不存在")
					: cast(t, "p" + s(k, "corID"), vote(t, "p" + s(k, "corID"), s(k, "_deadline"), true));
		});

		routes.put("/update/zhengzhou/androidupdate.ini?", q -> {
			JsonObject v = db.getAsJsonObject("update");
			return "version=" + s(v, "version") + "\nurl=" + url(s(v, "url")) + "\nnote=" + s(v, "note") + "\n";
		});
		routes.put("/article/padarticle.aspx?", q -> {
			JsonObject a = find("articles", "_id", q.get("id"));
			String img = s(a, "Articleimg");
			return a == null ? null : html(s(a, "Articletitle"), s(a, "ArticleAuthor") + " " + s(a, "Articlecreatedate"),
					(img.isEmpty() ? "" : "<img src=\"" + img + "\"/>") + s(a, "_body"));
		});
		routes.put("/article/padnotice.aspx?", q -> {
			JsonObject n = find("notices", "Noticeid", q.get("id"));
			return n == null ? null : html(s(n, "Noticetitle"), s(n, "NoticeAuthor") + " " + s(n, "Noticecreatedate"), s(n, "_body"));
		});
		routes.put("/article/padcomment.aspx?", q -> {
			JsonObject k = find("trainingCourses", "corID", q.get("corID"));
			return k == null ? null : html(s(k, "corName"), s(k, "terName"), "<p>" + s(k, "info") + "</p>");
		});
	}

	/** Login (UserID, encrypted password, mac) and profile (userid, plain password) forms; both answer the whole Profile. */
	private Object validateUser(Map<String, String> q) {
		boolean login = q.containsKey("UserID");
		JsonObject u = user(q.get(login ? "UserID" : "userid"));
		String pw = dec(q.getOrDefault("password", "")), mac = s(u, "mac");
		if (login) pw = decrypt(pw);
		int r = u == null ? 4 : !s(u, "password").equals(pw) ? 2 : !mac.isEmpty() && !mac.equals(q.get("mac")) ? 6 : 1;
		if (login && r == 1) u.addProperty("mac", q.getOrDefault("mac", ""));
		if (r != 1) u = null;
		double[] c = credits(u);
		int rank = 1;
		for (JsonObject o : rows("users")) if (total(credits(o)) > total(c)) rank++;
		return obj("Result", r, "Username", s(u, "UserName"), "Usergroup", s(u, "Group"), "UserZW", s(u, "User_zw"),
				"NeedCredit", s(u, "NeedCredit"), "NeedRequiredCredit", s(u, "NeedRequiredCredit"),
				"NeedOnlineCredit", s(u, "NeedOnlineCredit"), "NeedOfflineCredit", s(u, "NeedOfflineCredit"),
				"RequiredCredit", fmt(c[0]), "ElectiveCredit", fmt(c[1]), "OnlineCredit", fmt(c[0] + c[1]),
				"OfflineCredit", fmt(c[2]), "TotalCredit", fmt(total(c)), "escore", fmt(c[3]),
				"jjxf", s(u, "jjxf"), "zzdd", s(u, "zzdd"), "Learncount", String.valueOf(get(u, "courses").size()),
				"ScoreRank", u == null ? "" : String.valueOf(rank));
	}

	private static String decrypt(String s) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("jy365.portal.key".getBytes(UTF8), "AES"));
			return new String(c.doFinal(Base64.getDecoder().decode(s)), UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	/** islogin 1 holds the login on Mac (taking it from any other device), 0 releases it if Mac holds it. */
	private Object updateLoginStatus(Map<String, String> q) {
		JsonObject u = user(q.get("userid"));
		String mac = q.get("Mac"), on = q.get("islogin");
		if (u == null || mac == null || !"1".equals(on) && !"0".equals(on)) return "0";
		if (on.equals("1")) u.addProperty("mac", mac);
		else if (s(u, "mac").equals(mac)) u.addProperty("mac", "");
		return "1";
	}

	/** Stores the position (timenode "HHmmss") and the progress it gives; the last minute counts as the end. */
	private Object uploadTimeNode(Map<String, String> q) {
		JsonObject u = user(q.get("userid")), k = find("courses", "Course_Number", q.get("courseid"));
		String t = q.getOrDefault("timenode", "");
		if (u == null || k == null) return "false,用户或课程不存在";
		if (!t.matches("\\d{6}")) return "false,时间节点格式错误";
		int sec = num(t.substring(0, 2), 0) * 3600 + num(t.substring(2, 4), 0) * 60 + num(t.substring(4), 0);
		int length = Math.max(60, i(k, "Duration") * 60);
		JsonObject r = put(put(u, "courses"), s(k, "Course_Number"));
		r.addProperty("last", sec);
		r.addProperty("progress", Math.max(i(r, "progress"), sec > 0 && sec >= length - 60 ? 100 : Math.min(100, sec * 100 / length)));
		if (!r.has("begin")) r.addProperty("begin", now("yyyyMMddHHmmss"));
		r.addProperty("end", now("yyyyMMddHHmmss"));
		return "true," + i(r, "progress");
	}

	private Object updateUserInfo(Map<String, String> q) {
		JsonObject u = user(q.get("userid"));
		if (u == null) return obj("Result", "0");
		for (String[] f : new String[][] {{"UserName", "UserName"}, {"Sex", "Sex"}, {"Brith", "Brith"}, {"Group", "Group"},
				{"Email", "Email"}, {"MobileNo", "MobileNo"}, {"Zw", "User_zw"}, {"Degree", "degree"}})
			if (q.containsKey(f[0]) && (!f[0].equals("Degree") || find("degrees", "degreeID", q.get(f[0])) != null))
				u.addProperty(f[1], q.get(f[0]));
		return obj("Result", "1");
	}

	/** Answers "1" created, "2" number already registered, "3" wrong verification code, "0" refused. */
	private Object createAccount(Map<String, String> q) {
		String m = q.getOrDefault("MobileNo", ""), pw = q.getOrDefault("PWD", "");
		if (!s(db, "smsCode").equals(q.get("SmgCode"))) return "3";
		if (user(m) != null || find("users", "MobileNo", m) != null) return "2";
		if (!m.matches("1\\d{10}") || pw.isEmpty()) return "0";
		JsonObject u = db.getAsJsonObject("newUser").deepCopy();
		int uid = 0;
		for (JsonObject o : rows("users")) uid = Math.max(uid, i(o, "uid"));
		u.addProperty("id", m);
		u.addProperty("password", pw);
		u.addProperty("uid", uid + 1);
		u.addProperty("UserName", m);
		u.addProperty("MobileNo", m);
		db.getAsJsonArray("users").add(u);
		return "1";
	}

	private Object getCourseInfoList(Map<String, String> q) {
		String ch = q.getOrDefault("channelname", ""), kw = q.getOrDefault("keyword", "");
		boolean top = "1".equals(q.get("isTop"));
		JsonObject c = find("channels", "Channel_name", ch), u = user(q.get("UserID"));
		Set<String> in = c == null ? null : tree("channels", c);
		List<JsonObject> l = rows("courses").stream().filter(k -> (in == null || in.contains(s(k, "_channel")))
				&& (s(k, "Course_Name").contains(kw) || s(k, "Teachername").contains(kw))).map(k -> {
					JsonObject o = out(k), r = get(get(u, "courses"), s(k, "Course_Number"));
					o.addProperty("SelectIdentifier", !r.has("progress") ? "未学习" : i(r, "progress") >= 100 ? "已完成" : "学习中");
					return o;
				}).collect(toList());
		if (top) l.sort(desc("Course_CreateDate"));
		return list("CourseInfoList", l, q.get("pagecount"), q.get("page"), 1);
	}

	/** The user's courses; status "1" in progress, "2" finished, null all; latest studied first. */
	private List<JsonObject> myCourses(JsonObject u, String status) {
		List<JsonObject> l = new ArrayList<>();
		for (Map.Entry<String, JsonElement> e : get(u, "courses").entrySet()) {
			JsonObject k = find("courses", "Course_Number", e.getKey());
			boolean done = i(e.getValue().getAsJsonObject(), "progress") >= 100;
			if (k != null && (status == null || status.equals(done ? "2" : "1"))) l.add(userCourse(u, k));
		}
		l.sort(desc("EndTime"));
		return l;
	}

	private JsonObject userCourse(JsonObject u, JsonObject k) {
		JsonObject r = get(get(u, "courses"), s(k, "Course_Number"));
		return obj("CourseNumber", s(k, "Course_Number"), "CourseName", s(k, "Course_Name"), "ChannelID", s(k, "_channel"),
				"CourseCredit", s(k, "Credit_hour"), "CourseType", i(k, "Course_Type"), "Course_Type", i(k, "Course_Type"),
				"Teachername", s(k, "Teachername"), "DESCRIPTION", s(k, "_desc"), "Duration", s(k, "Duration"),
				"DOWNLOAD_URL", url(s(k, "DOWNLOAD_URL")), "ONLINE_URL", url(s(k, "DOWNLOAD_URL")),
				"Course_img", url(s(k, "Course_img")), "LastLocation", String.valueOf(i(r, "last")),
				"currentProgress", String.valueOf(i(r, "progress")), "BeginTime", s(r, "begin"), "EndTime", s(r, "end"));
	}

	/** {required, elective, offline (classes attended), exam} credits earned by u. */
	private double[] credits(JsonObject u) {
		double[] c = new double[4];
		for (Map.Entry<String, JsonElement> e : get(u, "courses").entrySet()) {
			JsonObject k = find("courses", "Course_Number", e.getKey());
			if (k != null && i(e.getValue().getAsJsonObject(), "progress") >= 100) c[i(k, "Course_Type") == 1 ? 0 : 1] += d(k, "Credit_hour");
		}
		for (Map.Entry<String, JsonElement> e : get(u, "classes").entrySet())
			if (!e.getValue().getAsString().isEmpty()) c[2] += d(find("trainClasses", "tc_ID", e.getKey()), "tc_ClassCredits");
		for (Map.Entry<String, JsonElement> e : get(u, "exams").entrySet()) {
			JsonObject x = find("exams", "ExamID", e.getKey());
			if (x != null && i(e.getValue().getAsJsonObject(), "high") >= i(x, "pass_score")) c[3] += d(x, "Credit_hour");
		}
		return c;
	}

	private static double total(double[] c) {
		return c[0] + c[1] + c[2];
	}

	/** ranktype 1: learners by total credit; 3: units (groups) by the sum of their learners' credits. */
	private Object ranks(Map<String, String> q) {
		String t = q.get("ranktype"), key = "1".equals(t) ? "id" : "3".equals(t) ? "Group" : null;
		Map<String, Double> m = new LinkedHashMap<>();
		if (key != null) for (JsonObject u : rows("users")) m.merge(s(u, key), total(credits(u)), Double::sum);
		List<JsonObject> l = new ArrayList<>();
		m.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed()).limit(num(q.get("totalCount"), 20))
				.forEach(e -> l.add(obj("Index", l.size() + 1, "Name", key.equals("id") ? s(user(e.getKey()), "UserName") : e.getKey(),
						"Value", fmt(e.getValue()))));
		return list("RankInfoList", l, null, null, 1);
	}

	private JsonObject examInfo(JsonObject u, JsonObject e) {
		JsonObject o = out(e), r = get(get(u, "exams"), s(e, "ExamID"));
		o.addProperty("highscore", String.valueOf(i(r, "high")));
		o.addProperty("lattemptnumber", i(r, "tries"));
		o.addProperty("Isorno", isorno(u, e));
		return o;
	}

	/** 0 can take, 2 outside the exam window, 3 its course not finished, 1 attempts used up. */
	private int isorno(JsonObject u, JsonObject e) {
		String now = now("yyyy-MM-dd HH:mm:ss"), c = s(e, "_course");
		if (now.compareTo(s(e, "START_DATE")) < 0 || now.compareTo(s(e, "END_DATE")) > 0) return 2;
		if (!c.isEmpty() && i(get(get(u, "courses"), c), "progress") < 100) return 3;
		return i(e, "ATTEMPT_LIMIT") > 0 && i(get(get(u, "exams"), s(e, "ExamID")), "tries") >= i(e, "ATTEMPT_LIMIT") ? 1 : 0;
	}

	/** Result "1" signed up, "0" already, "2" not allowed (group, sign-up window, unknown), "3" class full. */
	private Object signUp(Map<String, String> q) {
		JsonObject u = user(q.get("UserID")), c = find("trainClasses", "tc_ID", q.get("tcid"));
		if (u == null || c == null) return obj("Result", "2");
		String id = s(c, "tc_ID"), now = now("yyyy-MM-dd HH:mm:ss");
		if (get(u, "classes").has(id)) return obj("Result", "0");
		if (now.compareTo(s(c, "tc_SignStartTime")) < 0 || now.compareTo(s(c, "tc_SignEndTime")) > 0
				|| c.has("_groups") && !c.getAsJsonArray("_groups").contains(new JsonPrimitive(s(u, "Group"))))
			return obj("Result", "2");
		if (i(c, "_capacity") > 0 && rows("users").stream().filter(o -> get(o, "classes").has(id)).count() >= i(c, "_capacity"))
			return obj("Result", "3");
		put(u, "classes").addProperty(id, "");
		return obj("Result", "1");
	}

	private Object notices(Map<String, String> q, String user) {
		return list("NoticeInfoList", rows("notices").stream().filter(n -> s(n, "_user").equals(user)).sorted(desc("Noticecreatedate"))
				.map(n -> {
					JsonObject o = out(n);
					o.addProperty("NoticeContent", base + "/article/padnotice.aspx?id=" + s(n, "Noticeid"));
					return o;
				}).collect(toList()), q.get("PageCount"), q.get("Page"), 1);
	}

	/** Articles of a channel (and its sub-channels; none for an unknown name, all for none) whose title holds title. */
	private List<JsonObject> articles(String channel, String title) {
		JsonObject c = find("articleChannels", "Channel_name", channel);
		Set<String> in = c != null ? tree("articleChannels", c) : channel == null || channel.isEmpty() ? null : Set.of();
		String t = title == null ? "" : title;
		return rows("articles").stream().filter(a -> (in == null || in.contains(s(a, "_channel"))) && s(a, "Articletitle").contains(t))
				.sorted(desc("Articlecreatedate")).map(a -> {
					JsonObject o = out(a);
					o.addProperty("Articleid", s(a, "_id"));
					o.addProperty("ArticleContent", base + "/article/padarticle.aspx?id=" + s(a, "_id"));
					o.addProperty("ArticleSource", url(s(a, "_video")));
					return o;
				}).collect(toList());
	}

	/** The flat channel list, each with the number of items in it and its sub-channels. */
	private Object channels(String chans, String items) {
		return list("ChannelInfoList", rows(chans).stream().map(c -> {
			Set<String> in = tree(chans, c);
			JsonObject o = out(c);
			o.addProperty("Course_Count", rows(items).stream().filter(k -> in.contains(s(k, "_channel"))).count());
			return o;
		}).collect(toList()), null, null, 1);
	}

	private Set<String> tree(String chans, JsonObject c) {
		Set<String> ids = new HashSet<>(List.of(s(c, "Channel_id")));
		int n;
		do {
			n = ids.size();
			for (JsonObject o : rows(chans)) if (ids.contains(s(o, "Parent_ID"))) ids.add(s(o, "Channel_id"));
		} while (n != ids.size());
		return ids;
	}

	// training back end: records per training user id, created on first use
	private JsonObject trainee(String uid) {
		return put(put(db, "trainees"), uid == null ? "" : uid);
	}

	/** 1 not joined, 2 under review, 3 approved, 4 rejected. */
	private static int join(JsonObject t, JsonObject c) {
		String id = s(c, "clsID");
		return get(t, "join").has(id) ? i(get(t, "join"), id) : 1;
	}

	private JsonObject cls(JsonObject t, JsonObject c) {
		JsonObject o = out(c);
		o.addProperty("isJoin", join(t, c));
		o.addProperty("isVote", get(t, "votes").has("c" + s(c, "clsID")) ? 1 : 0);
		return o;
	}

	private List<JsonObject> courses(JsonObject c) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : c.getAsJsonArray("_courses")) l.add(find("trainingCourses", "corID", e.getAsString()));
		return l;
	}

	/** 0 can vote, 1 voted, 2 not a member, 3 closed. */
	private int vote(JsonObject t, String key, String closes, boolean member) {
		return get(t, "votes").has(key) ? 1 : now("yyyy-MM-dd HH:mm:ss").compareTo(closes) > 0 ? 3 : member ? 0 : 2;
	}

	private JsonObject cast(JsonObject t, String key, int state) {
		if (state != 0) return obj("code", 0, "msg", VOTE[state]);
		put(t, "votes").addProperty(key, now("yyyy-MM-dd HH:mm:ss"));
		return obj("code", 1, "msg", "投票成功");
	}

	// shared helpers
	private JsonObject user(String id) {
		return find("users", "id", id);
	}

	private List<JsonObject> rows(String name) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray(name)) l.add(e.getAsJsonObject());
		return l;
	}

	private JsonObject find(String name, String key, String value) {
		return rows(name).stream().filter(o -> s(o, key).equals(value)).findFirst().orElse(null);
	}

	private List<JsonObject> outs(String name, Predicate<JsonObject> f) {
		return rows(name).stream().filter(f).map(this::out).collect(toList());
	}

	/** A row as answered: seed-only keys ("_...") dropped, seed paths ("/...", src="/...") made addresses on this server. */
	private JsonObject out(JsonObject row) {
		JsonObject o = new JsonObject();
		if (row != null) for (Map.Entry<String, JsonElement> e : row.entrySet())
			if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()
					? new JsonPrimitive(url(e.getValue().getAsString())) : e.getValue().deepCopy());
		return o;
	}

	private String url(String text) {
		return text.startsWith("/") ? base + text : text.replace("src=\"/", "src=\"" + base + "/");
	}

	private static JsonArray page(List<JsonObject> all, String size, String page, int first) {
		int n = num(size, 0), k = Math.max(0, num(page, first) - first);
		JsonArray a = new JsonArray();
		all.stream().skip(n > 0 ? (long) k * n : 0).limit(n > 0 ? n : Long.MAX_VALUE).forEach(a::add);
		return a;
	}

	/** {"totalCount": matches, key: the page asked for (first = number of the first page; no size: all)}. */
	private static JsonObject list(String key, List<JsonObject> all, String size, String page, int first) {
		return obj("totalCount", all.size(), key, page(all, size, page, first));
	}

	private static JsonArray arr(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int n = 0; n < kv.length; n += 2)
			o.add((String) kv[n], kv[n + 1] instanceof JsonElement ? (JsonElement) kv[n + 1] : kv[n + 1] instanceof Number
					? new JsonPrimitive((Number) kv[n + 1]) : new JsonPrimitive(String.valueOf(kv[n + 1])));
		return o;
	}

	private static JsonObject get(JsonObject o, String k) {
		return o != null && o.has(k) ? o.getAsJsonObject(k) : new JsonObject();
	}

	private static JsonObject put(JsonObject o, String k) {
		if (!o.has(k)) o.add(k, new JsonObject());
		return o.getAsJsonObject(k);
	}

	private static String s(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
	}

	private static int i(JsonObject o, String k) {
		return num(s(o, k), 0);
	}

	private static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int num(String v, int otherwise) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static String fmt(double v) {
		return String.format(Locale.ROOT, "%.1f", v);
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static Comparator<JsonObject> desc(String key) {
		return Comparator.comparing((JsonObject o) -> s(o, key)).reversed();
	}

	private String html(String title, String meta, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + meta
				+ "</p>" + url(body) + "</body></html>";
	}

	// transport: GET query and urlencoded POST body, UTF-8; JSON, text or HTML answers, no BOM; media from /media/ on the class path
	private void serve(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getRawPath();
			if (path.startsWith("/media/")) {
				InputStream in = path.matches("/media/\\w[\\w.-]*") ? Backend.class.getResourceAsStream(path) : null;
				if (in == null) {
					send(x, 404, "text/plain", "not found");
					return;
				}
				byte[] b;
				try (in) {
					b = in.readAllBytes();
				}
				String ext = path.substring(path.lastIndexOf('.') + 1);
				x.getResponseHeaders().set("Content-Type", Map.of("jpg", "image/jpeg", "png", "image/png", "mp4", "video/mp4",
						"apk", "application/vnd.android.package-archive").getOrDefault(ext, "application/octet-stream"));
				if (x.getRequestMethod().equals("HEAD")) {
					x.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
					x.sendResponseHeaders(200, -1);
				} else {
					x.sendResponseHeaders(200, b.length);
					x.getResponseBody().write(b);
				}
				return;
			}
			Map<String, String> q = new HashMap<>();
			for (String part : new String[] {x.getRequestURI().getRawQuery(), new String(x.getRequestBody().readAllBytes(), UTF8)})
				if (part != null) for (String kv : part.split("&")) {
					int e = kv.indexOf('=');
					if (e > 0) q.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
				}
			Function<Map<String, String>, Object> h = routes.get(path + "?" + q.getOrDefault(path.equals("/api") ? "cmd" : "method", ""));
			Object r;
			synchronized (this) {
				r = h == null ? null : h.apply(q);
			}
			if (r == null) send(x, 404, "text/plain", "not found");
			else if (r instanceof JsonElement) send(x, 200, "application/json", gson.toJson((JsonElement) r));
			else send(x, 200, r.toString().startsWith("<") ? "text/html" : "text/plain", r.toString());
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e));
		} finally {
			x.close();
		}
	}

	private static void send(HttpExchange x, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(UTF8);
		x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
