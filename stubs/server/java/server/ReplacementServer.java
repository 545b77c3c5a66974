/*
 * Stand-in of the app's web server (stubs/server, see README), which can't be had: it answers every
 * path the app calls, for every host name (stubs/hosts points them all at 127.0.0.1), from its own
 * store (Store, seeded from stubs/server/data). Plain http on 127.0.0.1:80, and https on
 * 127.0.0.1:443 (the calls that carry accounts and passwords, and openmobile.qq.com) with the
 * self-signed certificate in stubs/server/openmobile.p12, made for every host name in stubs/hosts.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server: start() runs it once per JVM, reset() reloads its store from the seed files, and
 * one router sends each request to a small handler that answers from the store and the request,
 * for the user its cookie (isauth, isloginuser) names.
 */
public class ReplacementServer {

    static final String DIR = "stubs/server";
    static final String KEYSTORE_PASSWORD = "openmobile";
    /** A JVM-wide marker holding the running server's reset, so that a second class loader finds it. */
    private static final String RUNNING = "server.ReplacementServer.reset";
    private static final String LOGIN_AC = "71ee30ae117cddace55bd01714904227";
    private static final String REGISTER_AC = "3c7495bde72b124b806ed64fb89785db";
    private static final String TOKEN_SALT = "YOUR_TOKEN_SALT";

    private static Store store;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Replacement server on http://127.0.0.1:80 and https://127.0.0.1:443");
    }

    public static synchronized void start() {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        try {
            load();
            // stubs/hosts points the app's host names at this address (-Dserver.address lets two
            // checkouts run side by side on 127.0.0.x)
            String address = System.getProperty("server.address", "127.0.0.1");
            HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(DIR + "/openmobile.p12")) {
                keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            for (HttpServer server : Arrays.asList(http, https)) {
                server.createContext("/", ReplacementServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "replacement-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
            System.getProperties().put(RUNNING, (Runnable) ReplacementServer::load);
        } catch (Exception e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
    }

    public static synchronized void reset() {
        ((Runnable) System.getProperties().get(RUNNING)).run();
    }

    private static synchronized void load() {
        try {
            store = Store.load(Paths.get(DIR, "data"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DIR + "/data", e);
        }
    }

    // ---------------------------------------------------------------- requests and answers

    static class Request {
        String path, ip, host;
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> cookies = new HashMap<>();
        Store.Account user;

        String p(String name) {
            return params.getOrDefault(name, "");
        }
    }

    static class Answer {
        int status = 200;
        String type;
        byte[] body;
        List<String> cookies = new ArrayList<>();

        Answer(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Request r = read(ex);
            Answer a;
            synchronized (ReplacementServer.class) {
                Store.Account user = null;
                Integer uid = store.sessions.get(r.cookies.get("isauth"));
                if (uid != null && String.valueOf(uid).equals(r.cookies.get("isloginuser"))) {
                    user = store.byUid(uid);
                }
                r.user = user;
                a = route(r);
            }
            ex.getResponseHeaders().set("Content-Type", a.type);
            for (String cookie : a.cookies) {
                ex.getResponseHeaders().add("Set-Cookie", cookie);
            }
            ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
            ex.getResponseBody().write(a.body);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
        r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        r.host = ex.getRequestHeaders().getFirst("Host");
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.ISO_8859_1), r.params);
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String pair : String.join(";", cookies).split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    r.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body at its boundary: parts with a file name are files, others fields. */
    private static void multipart(byte[] body, String boundary, Request r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] data = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.files.put(name, data);
            } else {
                r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    /** The legacy-style answer: the text as the CDATA of a root element. */
    static Answer cdata(String text) {
        return xml("<![CDATA[" + text + "]]>");
    }

    static Answer xml(String inner) {
        String x = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + inner + "</root>";
        return new Answer("text/xml; charset=utf-8", x.getBytes(StandardCharsets.UTF_8));
    }

    static Answer json(Object value) {
        return new Answer("application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static Answer ok(Object data) {
        return json(obj("success", true, "desc", "", "data", data));
    }

    static Answer fail(String desc) {
        return json(obj("success", false, "desc", desc, "data", ""));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String toJson(Object o) {
        if (o instanceof String) {
            StringBuilder s = new StringBuilder("\"");
            for (char c : ((String) o).toCharArray()) {
                s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return s.append('"').toString();
        }
        if (o instanceof Map) {
            List<String> items = new ArrayList<>();
            ((Map<?, ?>) o).forEach((k, v) -> items.add(toJson(k) + ":" + toJson(v)));
            return "{" + String.join(",", items) + "}";
        }
        if (o instanceof List) {
            List<String> items = new ArrayList<>();
            ((List<?>) o).forEach(v -> items.add(toJson(v)));
            return "[" + String.join(",", items) + "]";
        }
        return String.valueOf(o);
    }

    /** Element text, escaped. */
    static String el(String name, Object value) {
        return "<" + name + ">" + Media.esc(String.valueOf(value)) + "</" + name + ">";
    }

    // ---------------------------------------------------------------- the router

    private static Answer route(Request r) throws Exception {
        String ac = r.p("ac"), op = r.p("op");
        switch (r.path) {
            case "do.php":
                return LOGIN_AC.equals(ac) ? login(r) : REGISTER_AC.equals(ac) ? register(r) : notFound();
            case "cp.php":
                switch (ac) {
                    case "profile": return "getprofile".equals(op) ? profile(r) : saveProfile(r);
                    case "myavatar": return myAvatar(r);
                    case "updateavatar": return updateAvatar(r);
                    case "chgpwd": return changePassword(r);
                    case "common": return "logout".equals(op) ? logout(r) : notFound();
                    case "org": return "bindorg".equals(op) ? bindOrg(r) : getOrg(r);
                    default: return notFound();
                }
            case "mhomework.php":
                switch (r.p("v")) {
                    case "current": return currentWork(r);
                    case "detail": return workDetail(r);
                    case "rank": return workRank(r);
                    case "term": return "history".equals(r.p("c")) ? termHistory(r) : termOverview(r);
                    default: return notFound();
                }
            case "mbservice.php":
                switch (ac + "/" + op + r.p("do")) {
                    case "lesson/msg": return lessonMsg(r);
                    case "study/setscore": return setScore(r);
                    case "study/getscore": return getScore(r);
                    case "study/getrank": return getRank(r);
                    case "package/list": return packageList();
                    case "package/courses": return packageCourses(r);
                    case "course/lessons": return courseLessons(r);
                    case "indexpage/getalldata": return mainData();
                    case "daily/upload": return dailyUpload(r);
                    default: return notFound();
                }
            case "cs.php":
                return "getsentence".equals(r.p("do")) ? sentences(r) : notFound();
            case "mapresults.php":
                return starRules();
            case "ishome/logininfo.php":
                return orgList();
            case "ishome/atclcn4mobile.php":
                return orgLogin(r);
            case "ishome/atqq.php":
                return qqLogin(r);
            case "user/get_simple_userinfo":
                return qqUserInfo(r);
            default:
                return file(r.path);
        }
    }

    static Answer notFound() {
        Answer a = new Answer("text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        a.status = 404;
        return a;
    }

    // ---------------------------------------------------------------- accounts and sessions

    /** Logs the account in: a new session whose cookies isauth and isloginuser come in one answer. */
    static Answer session(Store.Account a, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(token, a.uid);
        Answer answer = cdata(message);
        answer.cookies.add("isauth=" + token + "; path=/");
        answer.cookies.add("isloginuser=" + a.uid + "; path=/");
        return answer;
    }

    /** "login_success", or "do_success" when the session already is this account's. */
    static Answer login(Request r) {
        Store.Account a = store.byName(r.p("username"));
        if (a == null || !a.password.equals(r.p("password"))) {
            return cdata("login_failed|用户名或密码错误");
        }
        return session(a, r.user == a ? "do_success" : "login_success");
    }

    /** Adds the account and logs it in; an error comes as "register_failed|<reason>". */
    static Answer register(Request r) {
        String name = r.p("username").trim();
        if (store.byName(name) != null) {
            return cdata("register_failed|该用户名已被注册");
        }
        return session(store.addAccount(name, r.p("password")), "registered");
    }

    static Answer logout(Request r) {
        store.sessions.remove(r.cookies.get("isauth"));
        Answer a = cdata("logout_success");
        for (String name : new String[] {"isauth", "isloginuser"}) {
            a.cookies.add(name + "=deleted; expires=Thu, 01-Jan-1970 00:00:01 GMT; path=/");
        }
        return a;
    }

    /** Institution login: an account of one of the institutions, with its password. */
    static Answer orgLogin(Request r) {
        Store.Account a = store.byName(r.p("username"));
        if (a == null || !a.password.equals(r.p("password")) || !store.orgs.containsKey(a.orgId)) {
            return cdata("login_failed|机构账号或密码错误");
        }
        return session(a, "login_success");
    }

    /** QQ sign-in: tk must be MD5(id + ts + salt) in hex (the app sends upper case); the openid's account is made on first use. */
    static Answer qqLogin(Request r) throws Exception {
        String openid = r.p("id");
        if (!md5((openid + r.p("ts") + TOKEN_SALT).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(r.p("tk"))) {
            return cdata("qq_login_failed|登录校验失败");
        }
        Store.Account a = byOpenid(openid);
        if (a == null) {
            Map<String, Object> qq = qqProfile(openid);
            String name = "qq_" + openid.substring(0, Math.min(8, openid.length()));
            while (store.byName(name) != null) {
                name += "_";
            }
            a = store.addAccount(name, "");
            a.openid = openid;
            a.realname = (String) qq.get("nickname");
            a.sex = "女".equals(qq.get("gender")) ? "2" : "1";
            a.region = (qq.get("province") + " " + qq.get("city")).trim();
        }
        return session(a, "login_success");
    }

    static Store.Account byOpenid(String openid) {
        for (Store.Account a : store.accounts) {
            if (openid.equals(a.openid)) {
                return a;
            }
        }
        return null;
    }

    /** The QQ profile of an openid: its account's, or a new user's before the first sign-in. */
    static Map<String, Object> qqProfile(String openid) {
        Store.Account a = byOpenid(openid);
        String tail = openid.substring(Math.max(0, openid.length() - 4)).toUpperCase();
        String[] region = a == null ? new String[] {"", ""} : (a.region + " ").split(" ", 2);
        String avatar = "http://images.example/" + (a == null ? "avatar/qq_" + tail + ".png" : a.avatar());
        return obj("ret", 0, "msg", "",
                "nickname", a == null ? "QQ用户" + tail : a.shownName(),
                "gender", a != null && "2".equals(a.sex) ? "女" : "男",
                "province", region[0].trim(), "city", region[1].trim(),
                "figureurl", avatar, "figureurl_1", avatar, "figureurl_2", avatar,
                "figureurl_qq_1", avatar, "figureurl_qq_2", avatar);
    }

    /** openmobile.qq.com/user/get_simple_userinfo, as the QQInfo class reads it. */
    static Answer qqUserInfo(Request r) {
        // Any openid gets a profile here, whether or not it was ever signed in, and no
        // access_token or oauth_consumer_key is read or checked; QQ's get_simple_userinfo needs
        // both with the openid and answers a nonzero ret with an error msg when they are missing
        // or invalid.
        return json(qqProfile(r.p("openid")));
    }

    static Answer toLogin() {
        return cdata("to_login|请先登录");
    }

    static String clean(String value) {
        return value == null ? "" : value.replaceAll("[&=|]", "");
    }

    /** 10 "k=v" pairs then "|" and the uid (UserInfoMapper, InformationActivity.getPersonalInfo). */
    static Answer profile(Request r) {
        Store.Account a = r.user;
        if (a == null) {
            return toLogin();
        }
        Store.Clazz c = store.classes.getOrDefault(a.classId, new Store.Clazz());
        String[] pairs = {"email", a.email, "classname", c.name, "classid", c.id, "school", c.school,
                "schoolid", c.schoolId, "name", a.realname, "userName", a.name, "sex", a.sex,
                "region", a.region, "qq", a.qq};
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            s.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(clean(pairs[i + 1]));
        }
        return cdata(s + "|" + a.uid);
    }

    static Answer saveProfile(Request r) {
        Store.Account a = r.user;
        if (a == null) {
            return toLogin();
        }
        a.realname = r.params.getOrDefault("name", a.realname);
        a.qq = r.params.getOrDefault("qq", a.qq);
        a.email = r.params.getOrDefault("email", a.email);
        a.sex = r.params.getOrDefault("sex", a.sex);
        return cdata("update_profile_successful");
    }

    static Answer myAvatar(Request r) {
        return r.user == null ? toLogin() : cdata(r.user.avatar());
    }

    /** Keeps the uploaded part Filedata as the user's new avatar and answers its path. */
    static Answer updateAvatar(Request r) {
        if (r.user == null) {
            return toLogin();
        }
        r.user.avatarVersion++;
        store.uploads.put(r.user.avatar(), r.files.get("Filedata"));
        return cdata(r.user.avatar());
    }

    static Answer changePassword(Request r) {
        if (r.user == null) {
            return fail("to_login");
        }
        r.user.password = r.p("newpwd");
        return json(obj("success", true, "desc", "密码修改成功", "data", ""));
    }

    // ---------------------------------------------------------------- institutions

    static Answer orgList() {
        List<Object> list = new ArrayList<>();
        for (Store.Org o : store.orgs.values()) {
            list.add(obj("school", obj("schoolid", o.id, "logo", o.logo, "schoolname", o.name),
                    "loginpage", obj("id", o.id, "banner", o.banner, "account", o.accountHint, "password", o.passwordHint)));
        }
        return json(list);
    }

    /**
     * The bound institution, the one of the client's address and the address, as "&amp;"-joined
     * pairs read by index (InstitutionInfoActivity); the app cuts myIp's value before the next
     * "myBindOrgName", so the bound name follows once more after "|".
     */
    static Answer getOrg(Request r) {
        if (r.user == null) {
            return toLogin();
        }
        Store.Org bound = store.orgs.get(r.user.orgId), byIp = store.orgByIp(r.ip);
        String name = bound == null ? "" : bound.name;
        return cdata("myBindOrgName=" + name + "&myBindOrgExpDate=" + (bound == null ? "" : bound.validUntil)
                + "&myIpOrgName=" + (byIp == null ? "" : byIp.name) + "&myIpOrgExpDate=" + (byIp == null ? "" : byIp.validUntil)
                + "&myIp=" + r.ip + "|myBindOrgName=" + name);
    }

    /** Binds the user to the institution of the client's address. */
    static Answer bindOrg(Request r) {
        if (r.user == null) {
            return toLogin();
        }
        Store.Org byIp = store.orgByIp(r.ip);
        if (byIp == null) {
            return cdata("bindorg_failed|当前网络不属于任何机构");
        }
        r.user.orgId = byIp.id;
        return cdata("bindorg_success");
    }

    // ---------------------------------------------------------------- homework

    /** The homework of the user's class, or null. */
    static Store.Work work(Request r) {
        Store.Work w = store.works.get(r.p("workid"));
        return w != null && r.user != null && w.classId.equals(r.user.classId) ? w : null;
    }

    static String time(long seconds) {
        return seconds == 0 ? "" : String.valueOf(seconds);
    }

    /** The user's unfinished homework that is open now. */
    static Answer currentWork(Request r) {
        if (r.user == null) {
            return fail("to_login");
        }
        List<Object> list = new ArrayList<>();
        long now = Store.now();
        for (Store.Work w : store.works.values()) {
            if (w.classId.equals(r.user.classId) && w.start <= now && now <= w.end && store.completedAt(r.user.uid, w) == 0) {
                boolean started = false;
                for (String l : w.lessons) {
                    started |= !store.attempts(r.user.uid, l, w.id).isEmpty();
                }
                list.add(obj("coursename", w.title, "setttime", "" + w.start, "workid", w.id,
                        "lessoncount", w.lessons.size(), "cover", store.courses.get(w.courseId).img,
                        "completedcount", store.lessonsDone(r.user.uid, w), "endtime", "" + w.end,
                        "isundo", started, "courseid", w.courseId));
            }
        }
        return ok(list);
    }

    /** The homework of the user's class set in the current term, newest first. */
    static List<Store.Work> termWorks(Store.Account a) {
        List<Store.Work> list = new ArrayList<>();
        Store.Term term = store.currentTerm();
        for (Store.Work w : store.works.values()) {
            if (term != null && w.classId.equals(a.classId) && term.start <= w.start && w.start <= term.end) {
                list.add(w);
            }
        }
        list.sort(Comparator.comparingLong((Store.Work w) -> w.start).reversed());
        return list;
    }

    static Answer termOverview(Request r) {
        if (r.user == null) {
            return fail("to_login");
        }
        int passed = 0;
        List<Store.Work> works = termWorks(r.user);
        for (Store.Work w : works) {
            passed += store.completedAt(r.user.uid, w) > 0 ? 1 : 0;
        }
        Store.Term term = store.currentTerm();
        return ok(obj("workpasscount", passed, "workcount", works.size(), "termname", term == null ? "" : term.name));
    }

    /** The term's homework from index st on, each with the user's lessons, completion and rank. */
    static Answer termHistory(Request r) {
        if (r.user == null) {
            return fail("to_login");
        }
        List<Object> list = new ArrayList<>();
        List<Store.Work> works = termWorks(r.user);
        int from = r.p("st").isEmpty() ? 0 : Integer.parseInt(r.p("st"));
        for (Store.Work w : works.subList(Math.min(from, works.size()), works.size())) {
            Map<String, Object> lessons = new LinkedHashMap<>();
            for (String l : w.lessons) {
                int passed = store.passed(r.user.uid, w, l);
                lessons.put(l, obj("lessonid", l, "lessonname", store.lessons.get(l).title,
                        "passedcount", passed, "passremainder", Math.max(0, w.passCount - passed)));
            }
            Store.Account teacher = store.byUid(w.teacher);
            long done = store.completedAt(r.user.uid, w);
            list.add(obj("completedtime", time(done), "coursename", w.title, "passcount", w.passCount,
                    "endtime", "" + w.end, "starttime", "" + w.start, "setuserid", "" + teacher.uid,
                    "classrank", "" + store.classRank(r.user, w), "setrealname", teacher.realname,
                    "workid", w.id, "lessonsremainder", "" + (w.lessons.size() - store.lessonsDone(r.user.uid, w)),
                    "settime", "" + w.start, "lessons", lessons, "mcover", store.courses.get(w.courseId).img,
                    "passscore", "" + w.passScore, "setusername", teacher.name, "completed", done > 0 ? "1" : "0",
                    "classid", w.classId, "courseid", w.courseId, "type", w.type));
        }
        return ok(list);
    }

    static Answer workDetail(Request r) {
        Store.Work w = work(r);
        if (w == null) {
            return fail(r.user == null ? "to_login" : "没有这个作业");
        }
        List<Object> lessons = new ArrayList<>();
        for (String l : w.lessons) {
            Store.Score best = store.best(r.user.uid, l, w.id);
            int sum = 0;
            for (Store.Score sc : store.attempts(r.user.uid, l, w.id)) {
                sum += sc.total >= w.passScore ? sc.total : 0;
            }
            lessons.add(obj("lessonid", l, "lessonname", store.lessons.get(l).title,
                    "maxscore", best == null ? "" : "" + best.total, "maxscoretime", best == null ? "" : "" + best.time,
                    "passcount", "" + w.passCount, "passedcount", "" + store.passed(r.user.uid, w, l),
                    "passedsumscore", "" + sum, "unitname", store.lessons.get(l).unit, "workid", w.id));
        }
        int completed = 0;
        List<Store.Account> students = store.students(w.classId);
        for (Store.Account s : students) {
            completed += store.completedAt(s.uid, w) > 0 ? 1 : 0;
        }
        return ok(obj("classcompletedcount", "" + completed, "classnum", "" + students.size(), "endtime", "" + w.end,
                "lessons", lessons, "lessonscount", "" + w.lessons.size(), "passcount", "" + w.passCount,
                "passscore", "" + w.passScore, "workid", w.id));
    }

    /** The class by stars (best score of each lesson), then by who completed first. */
    static Answer workRank(Request r) {
        Store.Work w = work(r);
        if (w == null) {
            return fail(r.user == null ? "to_login" : "没有这个作业");
        }
        List<Store.Account> students = new ArrayList<>(store.students(w.classId));
        students.sort(Comparator.comparingInt((Store.Account s) -> -store.stars(s.uid, w))
                .thenComparingLong(s -> store.completedAt(s.uid, w) == 0 ? Long.MAX_VALUE : store.completedAt(s.uid, w)));
        List<Object> list = new ArrayList<>();
        for (Store.Account s : students) {
            list.add(obj("realname", s.realname, "username", s.name, "completedtime", time(store.completedAt(s.uid, w)),
                    "starscount", store.stars(s.uid, w), "userid", "" + s.uid));
        }
        return ok(list);
    }

    static Answer starRules() {
        List<Object> rows = new ArrayList<>();
        for (int[] rule : store.starRules) {
            rows.add(Arrays.asList(rule[0], rule[1]));
        }
        return json(rows);
    }

    // ---------------------------------------------------------------- lessons and scores

    static String base(String lessonId) {
        return "lesson/lesson_" + lessonId;
    }

    /** The lesson's files: its xat, .les and .isb urls with the md5 of the bytes served there. */
    static Answer lessonMsg(Request r) throws Exception {
        Store.Text t = store.lessons.get(r.p("q"));
        String base = base(t.id);
        int uploads = r.user == null ? 0 : store.attempts(r.user.uid, t.id, null).size();
        return xml(el("lessonid", t.id) + el("userid", r.user == null ? 0 : r.user.uid) + el("title", t.title)
                + el("upload", uploads)
                + "<xmldata md5=\"" + md5(generated(base + ".xat")) + "\">" + base + ".xat</xmldata>"
                + "<voicefile md5=\"" + md5(generated(base + ".isb")) + "\">" + el("url", base + ".isb") + "</voicefile>"
                + "<lessonfile md5=\"" + md5(generated(base + ".les")) + "\">" + base + ".les</lessonfile>");
    }

    /** Stores a score of the user: new UI fields (target 2 = homework targetid) or older UI ones. */
    static Answer setScore(Request r) {
        if (r.user == null) {
            return toLogin();
        }
        Store.Score sc = new Store.Score();
        sc.uid = r.user.uid;
        sc.lesson = r.p("lid");
        sc.work = "2".equals(r.p("target")) && !r.p("targetid").isEmpty() ? r.p("targetid") : "0";
        sc.total = (int) Math.round(Double.parseDouble(r.p("total")));
        sc.pron = orZero(r.p("pron"));
        sc.tone = orZero(r.p("tone"));
        sc.rhythm = orZero(r.p("rhythm"));
        sc.scope = orZero(r.p("scope"));
        sc.spendTime = orZero(r.params.getOrDefault("spendtime", r.p("spendTime")));
        sc.time = Store.now();
        store.scores.add(sc);
        return cdata("setscore_success|" + sc.total);
    }

    static String orZero(String value) {
        return value.trim().isEmpty() ? "0" : value.trim();
    }

    /** The user's best score of the lesson (getScoreListXML). */
    static Answer getScore(Request r) {
        Store.Score best = r.user == null ? null : store.best(r.user.uid, r.p("lid"), null);
        if (best == null) {
            return xml("");
        }
        return xml("<study>" + el("lid", best.lesson) + el("spendtime", best.spendTime) + el("score", best.total)
                + el("pron", best.pron) + el("tone", best.tone) + el("rhythm", best.rhythm) + el("scope", best.scope) + "</study>");
    }

    /** Everyone's best score of the lesson, highest first, and the user's place (getRankXML). */
    static Answer getRank(Request r) {
        String lid = r.p("lid");
        List<Store.Score> bests = new ArrayList<>();
        for (Store.Account a : store.accounts) {
            Store.Score best = store.best(a.uid, lid, null);
            if (best != null) {
                bests.add(best);
            }
        }
        bests.sort(Comparator.comparingInt((Store.Score s) -> -s.total).thenComparingLong(s -> s.time));
        int myRank = 0, myScore = 0;
        StringBuilder students = new StringBuilder();
        for (int i = 0; i < bests.size(); i++) {
            Store.Score sc = bests.get(i);
            Store.Account a = store.byUid(sc.uid);
            if (r.user != null && sc.uid == r.user.uid) {
                myRank = i + 1;
                myScore = sc.total;
            }
            if (i < 10) {
                Store.Clazz c = store.classes.getOrDefault(a.classId, new Store.Clazz());
                students.append("<student>").append(el("userid", a.uid)).append(el("avatar", a.avatar()))
                        .append(el("name", a.shownName())).append(el("school", c.school == null ? "" : c.school))
                        .append(el("score", sc.total)).append("</student>");
            }
        }
        return xml(el("lessonid", lid) + el("students", bests.size()) + el("topscore", bests.isEmpty() ? 0 : bests.get(0).total)
                + el("mymaxrank", myRank) + el("mymaxscore", myScore) + students);
    }

    static Answer packageList() {
        StringBuilder s = new StringBuilder();
        for (Store.Pkg p : store.packages.values()) {
            s.append("<package>").append(el("id", p.id)).append(el("name", p.name)).append(el("cover", p.cover)).append("</package>");
        }
        return xml(s.toString());
    }

    static Answer packageCourses(Request r) {
        Store.Pkg p = store.packages.get(r.p("q"));
        StringBuilder s = new StringBuilder("<package>" + el("id", p.id) + el("name", p.name) + el("intro", p.intro) + "</package>");
        for (Store.Course c : store.courses.values()) {
            if (c.pkgId.equals(p.id)) {
                s.append("<course>").append(el("id", c.id)).append(el("name", c.name)).append("</course>");
            }
        }
        return xml(s.toString());
    }

    /** The course's lessons, each with the user's best score when there is one. */
    static Answer courseLessons(Request r) {
        StringBuilder s = new StringBuilder();
        for (Store.Text t : store.lessons.values()) {
            if (t.groupId.equals(r.p("q"))) {
                Store.Score best = r.user == null ? null : store.best(r.user.uid, t.id, null);
                s.append("<lesson>").append(el("id", t.id)).append(el("name", t.title))
                        .append(best == null ? "" : "<study>" + el("score", best.total) + "</study>").append("</lesson>");
            }
        }
        return xml(s.toString());
    }

    // ---------------------------------------------------------------- the older UI's home page

    /** The daily sentence of today: Monday to Friday, the weekend has Monday's (as the app picks). */
    static int weekday() {
        int day = LocalDate.now().getDayOfWeek().getValue();
        return day <= 5 ? day - 1 : 0;
    }

    static Answer mainData() {
        String[] day = store.daily.get(weekday());
        List<Store.Text> readings = new ArrayList<>(store.readings.values());
        Store.Text read = readings.get(LocalDate.now().getDayOfYear() % readings.size());
        StringBuilder s = new StringBuilder("<daily>" + el("enu", day[0]) + el("chn", day[1]) + el("img", day[2]) + "</daily>");
        s.append("<extensive>").append(el("id", read.id)).append(el("title", read.title)).append(el("text", read.description))
                .append(el("img", "extensive/rs/" + read.img)).append(el("url", "extensive/rs/read_" + read.id + ".xml"))
                .append("</extensive><courses>");
        for (Store.Course c : store.courses.values()) {
            s.append("<course>").append(el("id", c.id)).append(el("name", c.name)).append(el("img", c.img))
                    .append(el("url", "mbservice.php?ac=course&op=lessons&f=mobile&q=" + c.id)).append("</course>");
        }
        s.append("</courses><packages>");
        for (Store.Pkg p : store.packages.values()) {
            s.append("<package>").append(el("iden", p.id)).append(el("name", p.name)).append(el("img", p.cover)).append("</package>");
        }
        return xml(s.append("</packages>").toString());
    }

    /** The week's daily sentences, their images as full urls on the host asked. */
    static Answer sentences(Request r) {
        StringBuilder s = new StringBuilder();
        for (String[] day : store.daily) {
            s.append("<day>").append(el("enu", day[0])).append(el("chn", day[1]))
                    .append(el("img", "http://" + r.host + "/" + day[2])).append("</day>");
        }
        return xml(s.toString());
    }

    static Answer dailyUpload(Request r) {
        store.recordings.put(r.user.uid, r.files.get("Filedata"));
        return cdata("upload_success");
    }

    // ---------------------------------------------------------------- files and images

    /** A lesson's or reading text's file, made from the store on first request; null if none. */
    static byte[] generated(String path) {
        byte[] bytes = store.files.get(path);
        if (bytes == null) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            String id = name.replaceAll("^(lesson|read)_|\\.\\w+$", "");
            String ext = name.substring(name.lastIndexOf('.') + 1);
            Store.Text t = path.startsWith("lesson/lesson_") ? store.lessons.get(id)
                    : path.startsWith("extensive/rs/read_") ? store.readings.get(id) : null;
            if (t == null) {
                return null;
            }
            bytes = "xat".equals(ext) && t.groupId != null ? Media.xat(t)
                    : "les".equals(ext) && t.groupId != null ? Media.les(t)
                    : "xml".equals(ext) && t.groupId == null ? Media.readXml(t)
                    : "isb".equals(ext) ? Media.wav(t) : null;
            if (bytes != null) {
                store.files.put(path, bytes);
            }
        }
        return bytes;
    }

    /** Lesson and reading files, uploaded images, and a made PNG for any other image path. */
    static Answer file(String path) {
        byte[] bytes = generated(path);
        if (bytes != null) {
            return new Answer(path.endsWith(".isb") ? "audio/wav" : path.endsWith(".les") ? "text/plain; charset=utf-8"
                    : "text/xml; charset=utf-8", bytes);
        }
        bytes = store.uploads.get(path);
        if (bytes != null) {
            return new Answer(bytes.length > 1 && bytes[0] == (byte) 0xff ? "image/jpeg" : "image/png", bytes);
        }
        if (path.matches("(?i).+\\.(png|jpe?g|gif)")) {
            return new Answer("image/png", Media.png(path));
        }
        return notFound();
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }
}
