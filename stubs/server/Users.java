// Part of the project's stub server (a stand-in for the backend, for runs and tests).
// /Act/User (accounts keyed by mobile), /Act/SendSms (a stand-in SMS gateway that keeps the last
// message per number and prints it) and /Act/Install (device records).
package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Users {
    static final class User {
        int id;
        String mobile, name = "", family = "", gender = "", city = "", email = "", imei = "", image = "";
        boolean verified, blocked, online;
        long seen;
    }

    private final StubServer s;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    final Map<String, String> sms = new LinkedHashMap<>();
    private int nextId = 1;

    Users(StubServer s) {
        this.s = s;
    }

    /** Seed row: mobile, name, family, gender, city, email, blocked ("true"). Seeded users are verified. */
    void seed(Map<String, String> row) {
        User u = create(StubServer.digits(row.get("mobile")));
        u.name = row.getOrDefault("name", "");
        u.family = row.getOrDefault("family", "");
        u.gender = row.getOrDefault("gender", "");
        u.city = row.getOrDefault("city", "");
        u.email = row.getOrDefault("email", "");
        u.blocked = "true".equals(row.get("blocked"));
        u.verified = true;
    }

    private User create(String mobile) {
        User u = new User();
        u.id = nextId++;
        u.mobile = mobile;
        users.put(mobile, u);
        return u;
    }

    Object user(StubServer.Req r) {
        String act = r.get("act"), mobile = StubServer.digits(r.get("mobile"));
        User u = users.get(mobile);
        if (act.equals("load")) return u == null ? List.of() : List.of(row(u));
        if (!StubServer.validMobile(mobile)) return Json.fail("شماره موبایل معتبر نیست");
        if (u != null && u.blocked) return Json.fail("حساب کاربری شما مسدود شده است");
        switch (act) {
            case "insert" -> {
                if (u == null) create(mobile);
                return Json.ok("کد تایید برای شما ارسال می شود");
            }
            case "active" -> {
                if (u == null) return Json.fail("ابتدا شماره موبایل خود را ثبت کنید");
                u.verified = true;
                u.seen = System.currentTimeMillis();
                return Json.ok("شماره شما تایید شد");
            }
            case "login" -> {
                if (u == null || !u.verified) return Json.fail("کاربری با این شماره ثبت نشده است");
                u.seen = System.currentTimeMillis();
                return Json.ok("خوش آمدید");
            }
            case "online" -> {
                if (u == null) return Json.fail("کاربری با این شماره ثبت نشده است");
                u.online = r.get("online").equals("1");
                u.seen = System.currentTimeMillis();
                return Json.ok();
            }
            case "update" -> {
                if (u == null) return Json.fail("کاربری با این شماره ثبت نشده است");
                String gender = r.get("gender");
                if (r.has("gender") && !gender.isEmpty() && !gender.equals("مرد") && !gender.equals("زن"))
                    return Json.fail("جنسیت معتبر نیست");
                if (r.has("name")) u.name = r.get("name");
                if (r.has("family")) u.family = r.get("family");
                if (r.has("city")) u.city = r.get("city");
                if (r.has("gender")) u.gender = gender;
                if (r.has("email")) u.email = r.get("email");
                if (r.has("Imei")) u.imei = r.get("Imei");
                byte[] image = r.files.get("image");
                if (image != null && image.length > 0) {
                    if (!u.image.isEmpty()) s.images.remove(u.image);
                    u.image = s.images.upload(image);
                }
                return Json.ok("اطلاعات شما ذخیره شد");
            }
            default -> {
                return Json.fail("درخواست نامعتبر است");
            }
        }
    }

    private Map<String, Object> row(User u) {
        return Json.obj("ID", u.id, "Name", u.name, "Family", u.family, "Gender", u.gender, "City", u.city,
                "Email", u.email, "Image", s.abs(u.image), "IsLogin", u.verified && !u.blocked);
    }

    Map<String, Object> inspect(String mobile) {
        User u = users.get(mobile);
        if (u == null) return null;
        Map<String, Object> m = row(u);
        m.put("Mobile", u.mobile);
        m.put("Imei", u.imei);
        m.put("Online", u.online);
        m.put("Blocked", u.blocked);
        return m;
    }

    /** The SMS gateway stand-in: keeps the last text per number and prints it. */
    Object sendSms(StubServer.Req r) {
        String number = StubServer.digits(r.get("number")), body = r.get("body");
        if (!StubServer.validMobile(number)) return Json.fail("شماره موبایل معتبر نیست");
        if (body.isEmpty()) return Json.fail("متن پیامک خالی است");
        sms.put(number, body);
        System.out.println("stub server: sms to " + number + ": " + body);
        return Json.ok("پیامک ارسال شد");
    }

    /** Upserts a device record by IMEI (p1) and mobile (p3). */
    Object install(StubServer.Req r) {
        Map<String, String> d = devices.computeIfAbsent(r.get("p1") + "|" + StubServer.digits(r.get("p3")), k -> new LinkedHashMap<>());
        for (int i = 1; i <= 8; i++) d.put("p" + i, r.get("p" + i));
        if (r.has("p9")) d.put("p9", r.get("p9")); // the SMS code, sent from the verification screen only
        d.put("date", StubServer.today());
        return Json.ok();
    }
}
