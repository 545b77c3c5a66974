/*
 * Part of the stand-in of the app's web server (stubs/server, see README): its in-memory store,
 * seeded from the plain files in stubs/server/data, and the homework figures computed from it.
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts, classes, institutions, packages, courses, lessons, homework, scores, star rules,
 * terms, daily sentences and reading texts, plus what the server keeps at run time: sessions,
 * uploaded avatars and recordings.
 */
class Store {

    static class Account {
        int uid;
        String name, password, realname, sex, email, qq, region, classId, orgId, openid;
        int avatarVersion;

        String avatar() {
            return "avatar/" + uid + "_" + avatarVersion + ".png";
        }

        String shownName() {
            return realname.isEmpty() ? name : realname;
        }
    }

    static class Clazz {
        String id, name, schoolId, school;
    }

    static class Org {
        String id, name, logo, banner, accountHint, passwordHint, ipPrefix;
        LocalDate validUntil;
    }

    static class Pkg {
        String id, name, cover, intro;
    }

    static class Course {
        String id, pkgId, name, img;
    }

    /** A lesson or a reading text: sentences in English and Chinese, grouped in paragraphs. */
    static class Text {
        String id, groupId, unit, title, description, img, gender;
        List<String> en = new ArrayList<>(), zh = new ArrayList<>(), paragraphImg = new ArrayList<>();
        List<Integer> paragraphStart = new ArrayList<>();
    }

    static class Work {
        String id, classId, courseId, title, type;
        int teacher, passScore, passCount;
        long start, end;
        List<String> lessons;
    }

    static class Score {
        int uid;
        String lesson, work;
        int total;
        String pron, tone, rhythm, scope, spendTime;
        long time;
    }

    static class Term {
        String name;
        long start, end;
    }

    final List<Account> accounts = new ArrayList<>();
    final Map<String, Clazz> classes = new LinkedHashMap<>();
    final Map<String, Org> orgs = new LinkedHashMap<>();
    final Map<String, Pkg> packages = new LinkedHashMap<>();
    final Map<String, Course> courses = new LinkedHashMap<>();
    final Map<String, Text> lessons = new LinkedHashMap<>();
    final Map<String, Text> readings = new LinkedHashMap<>();
    final Map<String, Work> works = new LinkedHashMap<>();
    final List<Score> scores = new ArrayList<>();
    final List<int[]> starRules = new ArrayList<>();
    final List<Term> terms = new ArrayList<>();
    final List<String[]> daily = new ArrayList<>();

    /** Session token (cookie isauth) to uid. */
    final Map<String, Integer> sessions = new HashMap<>();
    /** Uploaded images by the path they are served at. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** The last home-page recording each user uploaded. */
    final Map<Integer, byte[]> recordings = new HashMap<>();
    /** Generated lesson and reading files by path, made on first request. */
    final Map<String, byte[]> files = new HashMap<>();

    static long now() {
        return Instant.now().getEpochSecond();
    }

    static long today() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static Store load(Path dir) throws IOException {
        Store s = new Store();
        long today = today();
        for (String[] f : rows(dir, "accounts.txt")) {
            Account a = new Account();
            a.uid = Integer.parseInt(f[0]);
            a.name = f[1];
            a.password = f[2];
            a.realname = f[3];
            a.sex = f[4];
            a.email = f[5];
            a.qq = f[6];
            a.region = f[7];
            a.classId = f[8];
            a.orgId = f[9];
            a.openid = f[10];
            s.accounts.add(a);
        }
        for (String[] f : rows(dir, "classes.txt")) {
            Clazz c = new Clazz();
            c.id = f[0];
            c.name = f[1];
            c.schoolId = f[2];
            c.school = f[3];
            s.classes.put(c.id, c);
        }
        for (String[] f : rows(dir, "institutions.txt")) {
            Org o = new Org();
            o.id = f[0];
            o.name = f[1];
            o.logo = f[2];
            o.banner = f[3];
            o.accountHint = f[4];
            o.passwordHint = f[5];
            o.ipPrefix = f[6];
            o.validUntil = LocalDate.now().plusDays(Long.parseLong(f[7]));
            s.orgs.put(o.id, o);
        }
        for (String[] f : rows(dir, "packages.txt")) {
            Pkg p = new Pkg();
            p.id = f[0];
            p.name = f[1];
            p.cover = f[2];
            p.intro = f[3];
            s.packages.put(p.id, p);
        }
        for (String[] f : rows(dir, "courses.txt")) {
            Course c = new Course();
            c.id = f[0];
            c.pkgId = f[1];
            c.name = f[2];
            c.img = f[3];
            s.courses.put(c.id, c);
        }
        texts(dir, "lessons.txt", "lesson ", s.lessons);
        texts(dir, "readings.txt", "reading ", s.readings);
        for (String[] f : rows(dir, "homework.txt")) {
            Work w = new Work();
            w.id = f[0];
            w.classId = f[1];
            w.courseId = f[2];
            w.title = f[3];
            w.type = f[4];
            w.teacher = Integer.parseInt(f[5]);
            w.start = today + Long.parseLong(f[6]) * 86400;
            w.end = today + Long.parseLong(f[7]) * 86400 + 86399;
            w.passScore = Integer.parseInt(f[8]);
            w.passCount = Integer.parseInt(f[9]);
            w.lessons = Arrays.asList(f[10].split(","));
            s.works.put(w.id, w);
        }
        for (String[] f : rows(dir, "scores.txt")) {
            Score sc = new Score();
            sc.uid = s.byName(f[0]).uid;
            sc.lesson = f[1];
            sc.work = f[2];
            sc.total = Integer.parseInt(f[3]);
            sc.pron = f[4];
            sc.tone = f[5];
            sc.rhythm = f[6];
            sc.scope = f[7];
            sc.spendTime = f[8];
            sc.time = now() + (long) (Double.parseDouble(f[9]) * 86400);
            s.scores.add(sc);
        }
        for (String[] f : rows(dir, "stars.txt")) {
            s.starRules.add(new int[] {Integer.parseInt(f[0]), Integer.parseInt(f[1])});
        }
        for (String[] f : rows(dir, "terms.txt")) {
            Term t = new Term();
            t.name = f[0];
            t.start = today + Long.parseLong(f[1]) * 86400;
            t.end = today + Long.parseLong(f[2]) * 86400 + 86399;
            s.terms.add(t);
        }
        s.daily.addAll(rows(dir, "daily.txt"));
        return s;
    }

    /** The file's lines without comments and blank lines, split at "|". */
    private static List<String[]> rows(Path dir, String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    /** Reads the lesson or reading blocks of the file (its top comment gives their form). */
    private static void texts(Path dir, String file, String marker, Map<String, Text> into) throws IOException {
        Text t = null;
        for (String[] f : rows(dir, file)) {
            if (f[0].startsWith(marker)) {
                t = new Text();
                t.id = f[0].substring(marker.length());
                if (marker.startsWith("lesson")) {
                    t.groupId = f[1];
                    t.unit = f[2];
                    t.title = f[3];
                } else {
                    t.title = f[1];
                    t.description = f[2];
                    t.img = f[3];
                }
                t.gender = f[4];
                into.put(t.id, t);
            } else if (f[0].startsWith("p ")) {
                t.paragraphStart.add(t.en.size());
                t.paragraphImg.add(f[0].substring(2).trim());
            } else {
                t.en.add(f[0]);
                t.zh.add(f[1]);
            }
        }
    }

    Account byName(String name) {
        for (Account a : accounts) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    Account byUid(int uid) {
        for (Account a : accounts) {
            if (a.uid == uid) {
                return a;
            }
        }
        return null;
    }

    Account addAccount(String name, String password) {
        Account a = new Account();
        a.uid = accounts.get(accounts.size() - 1).uid + 1;
        a.name = name;
        a.password = password;
        a.realname = a.email = a.qq = a.region = a.classId = a.orgId = a.openid = "";
        a.sex = "0";
        accounts.add(a);
        return a;
    }

    /** The students of a class, in uid order. */
    List<Account> students(String classId) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts) {
            if (!classId.isEmpty() && classId.equals(a.classId)) {
                list.add(a);
            }
        }
        return list;
    }

    Term currentTerm() {
        long now = now();
        for (Term t : terms) {
            if (t.start <= now && now <= t.end) {
                return t;
            }
        }
        return null;
    }

    /** The scores of a user for a lesson, within one homework or (work null) in any. */
    List<Score> attempts(int uid, String lesson, String work) {
        List<Score> list = new ArrayList<>();
        for (Score sc : scores) {
            if (sc.uid == uid && sc.lesson.equals(lesson) && (work == null || work.equals(sc.work))) {
                list.add(sc);
            }
        }
        return list;
    }

    Score best(int uid, String lesson, String work) {
        Score best = null;
        for (Score sc : attempts(uid, lesson, work)) {
            if (best == null || sc.total > best.total) {
                best = sc;
            }
        }
        return best;
    }

    int passed(int uid, Work w, String lesson) {
        int n = 0;
        for (Score sc : attempts(uid, lesson, w.id)) {
            if (sc.total >= w.passScore) {
                n++;
            }
        }
        return n;
    }

    /** When the lesson reached its pass count in the homework (seconds), or 0 if it hasn't. */
    long passedAt(int uid, Work w, String lesson) {
        int n = 0;
        for (Score sc : attempts(uid, lesson, w.id)) {
            if (sc.total >= w.passScore && ++n == w.passCount) {
                return sc.time;
            }
        }
        return 0;
    }

    int lessonsDone(int uid, Work w) {
        int n = 0;
        for (String l : w.lessons) {
            if (passedAt(uid, w, l) > 0) {
                n++;
            }
        }
        return n;
    }

    /** When the homework was completed (its last lesson passed), or 0 if it isn't. */
    long completedAt(int uid, Work w) {
        long at = 0;
        for (String l : w.lessons) {
            long t = passedAt(uid, w, l);
            if (t == 0) {
                return 0;
            }
            at = Math.max(at, t);
        }
        return at;
    }

    /** 1 + the classmates who completed the homework before the user; 0 when the user hasn't. */
    int classRank(Account a, Work w) {
        long mine = completedAt(a.uid, w);
        if (mine == 0) {
            return 0;
        }
        int rank = 1;
        for (Account other : students(w.classId)) {
            long t = completedAt(other.uid, w);
            if (other != a && t > 0 && t < mine) {
                rank++;
            }
        }
        return rank;
    }

    int stars(int score) {
        for (int[] rule : starRules) {
            if (score >= rule[0]) {
                return rule[1];
            }
        }
        return 0;
    }

    /** The stars of the user's best score in each lesson of the homework, added up. */
    int stars(int uid, Work w) {
        int n = 0;
        for (String l : w.lessons) {
            Score best = best(uid, l, w.id);
            if (best != null) {
                n += stars(best.total);
            }
        }
        return n;
    }

    /** The institution whose IP prefix the client address has, or null. */
    Org orgByIp(String ip) {
        for (Org o : orgs.values()) {
            if (ip.startsWith(o.ipPrefix)) {
                return o;
            }
        }
        return null;
    }
}
