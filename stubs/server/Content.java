// Part of the project's stub server (a stand-in for the backend, for runs and tests).
// Seeded content and small stores: /Act/Version, /Act/Tabligh (banners), /Act/GetText,
// /Act/NewsList (+ the news pages), /Act/Amar, /Act/RegMessage, /Act/ErrorReport,
// /Act/Notification and /Act/AdsTariff.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Content {
    static final class Banner {
        int id, visit;
        String type, title, body, url, image, date, profileId, mobile;
        LocalDate until;

        boolean active() {
            return !LocalDate.now().isAfter(until);
        }
    }

    static final class Notice {
        int id, visit;
        String title, body, image, date, mobile, gender, city;
    }

    private final StubServer s;
    final List<Banner> banners = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Map<String, String>> versions = new ArrayList<>();
    private final List<Map<String, String>> news = new ArrayList<>();
    private final Map<String, Map<String, String>> texts = new LinkedHashMap<>();
    final Map<String, Map<String, String>> tariffs = new LinkedHashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    final List<Map<String, String>> messages = new ArrayList<>();
    private int nextBanner = 1;

    Content(StubServer s) {
        this.s = s;
    }

    void seed(String kind, Map<String, String> r) {
        switch (kind) {
            case "version" -> versions.add(r);
            case "news" -> {
                r.put("Image", s.images.placeholder(r.get("Image")));
                r.put("Url", "news/" + (news.size() + 1));
                news.add(r);
            }
            case "text" -> texts.put(r.get("id"), r);
            case "tariff" -> {
                r.put("Image", s.images.placeholder(r.get("Image")));
                tariffs.put(r.get("type"), r);
            }
            case "banner" -> addBanner(r.get("Type"), r.get("Title"), r.get("Body"), r.getOrDefault("Url", ""),
                    s.images.placeholder(r.get("Image")), r.getOrDefault("ProfileID", ""), "",
                    Integer.parseInt(r.getOrDefault("days", "365")));
            case "notification" -> {
                Notice n = new Notice();
                n.id = notices.size() + 1;
                n.title = r.get("Title");
                n.body = r.get("Body");
                n.image = s.images.placeholder(r.get("Image"));
                n.date = r.getOrDefault("Date", StubServer.today());
                n.mobile = r.getOrDefault("mobile", "");
                n.gender = r.getOrDefault("gender", "");
                n.city = r.getOrDefault("city", "");
                notices.add(n);
            }
            default -> throw new IllegalArgumentException("seed: unknown kind " + kind);
        }
    }

    /** Adds a banner shown from today for `days` days (a negative count makes an expired one). */
    Banner addBanner(String type, String title, String body, String url, String image, String profileId, String mobile, int days) {
        Banner b = new Banner();
        b.id = nextBanner++;
        b.type = type;
        b.title = title;
        b.body = body == null ? "" : body;
        b.url = url;
        b.image = image;
        b.profileId = profileId;
        b.mobile = mobile;
        b.date = StubServer.today();
        b.until = LocalDate.now().plusDays(days);
        banners.add(b);
        return b;
    }

    Object version() {
        return versions.stream().max(Comparator.comparingInt(v -> Integer.parseInt(v.get("Code"))))
                .<List<Object>>map(v -> List.of(Json.obj("Code", Integer.parseInt(v.get("Code")), "Name", v.get("Name"),
                        "Url", s.abs(v.getOrDefault("Url", "")), "Date", v.get("Date"))))
                .orElse(List.of());
    }

    /** p1 → the active banners; act=visit&id=N → counts a visit. */
    Object tabligh(StubServer.Req r) {
        if (r.get("act").equals("visit")) {
            int id = r.num("id", 0);
            for (Banner b : banners) {
                if (b.id == id && b.active()) {
                    b.visit++;
                    return Json.ok();
                }
            }
            return Json.fail("این تبلیغ در دسترس نیست");
        }
        List<Object> out = new ArrayList<>();
        for (Banner b : banners) {
            if (b.active()) out.add(Json.obj("ID", b.id, "Title", b.title, "Body", b.body, "Type", b.type,
                    "Url", s.abs(b.url), "Image", s.abs(b.image), "Date", b.date, "ProfileID", b.profileId));
        }
        return out;
    }

    Object text(StubServer.Req r) {
        Map<String, String> t = texts.get(r.get("id"));
        return t == null ? List.of() : List.of(Json.obj("Title", t.get("Title"), "Body", t.get("Body"), "Date", t.get("Date")));
    }

    String disclaimer() {
        Map<String, String> t = texts.get("disclaimer");
        return t == null ? "" : t.get("Body");
    }

    /** News, newest first. */
    Object news() {
        List<Object> out = new ArrayList<>();
        news.stream().sorted(Comparator.comparing((Map<String, String> n) -> n.get("Date")).reversed())
                .forEach(n -> out.add(Json.obj("Title", n.get("Title"), "Url", s.abs(n.get("Url")), "Date", n.get("Date"),
                        "Image", s.abs(n.get("Image")))));
        return out;
    }

    /** The web pages behind news Url (/news/N) and the version download link (/download). */
    Object page(StubServer.Req r) {
        String title, body;
        if (r.path.equals("/download")) {
            title = "دریافت نسخه جدید";
            body = "نسخه جدید برنامه به زودی در این صفحه قرار می گیرد.";
        } else {
            int n = StubServer.digits(r.path).isEmpty() ? 0 : Integer.parseInt(StubServer.digits(r.path));
            if (n < 1 || n > news.size()) return StubServer.Raw.error(404, "not found");
            title = news.get(n - 1).get("Title");
            body = news.get(n - 1).getOrDefault("Body", "");
        }
        return StubServer.Raw.html("<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2><p>" + body + "</p></body></html>");
    }

    /** Up to six live counters. */
    Object amar() {
        int visits = 0;
        for (Listings l : List.of(s.ads, s.markets)) for (Listings.Item i : l.items.values()) visits += i.visit;
        return List.of(
                Json.obj("ID", 1, "Title", "کاربران", "Value", String.valueOf(s.users.users.size())),
                Json.obj("ID", 2, "Title", "کسب و کارها", "Value", String.valueOf(s.markets.publicItems().size())),
                Json.obj("ID", 3, "Title", "آگهی ها", "Value", String.valueOf(s.ads.publicItems().size())),
                Json.obj("ID", 4, "Title", "شماره های ۱۱۸", "Value", String.valueOf(s.directory.count())),
                Json.obj("ID", 5, "Title", "نصب ها", "Value", String.valueOf(s.users.devices.size())),
                Json.obj("ID", 6, "Title", "بازدیدها", "Value", String.valueOf(visits)));
    }

    /** Feedback: p1 name, p2 email, p3 mobile, p4 comment, p5 IMEI. */
    Object regMessage(StubServer.Req r) {
        if (r.get("p1").isEmpty() || r.get("p4").isEmpty()) return Json.fail("نام و متن پیام را وارد کنید");
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 1; i <= 5; i++) m.put("p" + i, r.get("p" + i));
        m.put("date", StubServer.today());
        messages.add(m);
        return Json.ok("پیام شما دریافت شد");
    }

    Object errorReport(StubServer.Req r) {
        String type = r.get("type");
        if (!List.of("phone", "market", "agahi").contains(type)) return Json.fail("نوع گزارش معتبر نیست");
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : List.of("mobile", "type", "id", "title", "body")) m.put(k, r.p.getOrDefault(k, ""));
        m.put("date", StubServer.today());
        reports.add(m);
        return Json.ok("گزارش شما ثبت شد");
    }

    /** Without id: the notifications for everyone or this mobile/gender/city; with id: counts a view. */
    Object notification(StubServer.Req r) {
        if (r.has("id")) {
            int id = r.num("id", 0);
            for (Notice n : notices) {
                if (n.id == id) {
                    n.visit++;
                    return Json.ok();
                }
            }
            return Json.fail("اعلان یافت نشد");
        }
        String mobile = StubServer.digits(r.get("mobile"));
        List<Object> out = new ArrayList<>();
        for (Notice n : notices) {
            if ((n.mobile.isEmpty() || n.mobile.equals(mobile))
                    && (n.gender.isEmpty() || n.gender.equals(r.get("gender")))
                    && (n.city.isEmpty() || StubServer.norm(n.city).equals(StubServer.norm(r.get("city")))))
                out.add(Json.obj("ID", n.id, "Title", n.title, "Body", n.body, "Image", s.abs(n.image), "Date", n.date, "Visit", n.visit));
        }
        return out;
    }

    int visits(String kind, int id) {
        for (Banner b : banners) if (kind.equals("banner") && b.id == id) return b.visit;
        for (Notice n : notices) if (kind.equals("notification") && n.id == id) return n.visit;
        return -1;
    }

    Object tariff(StubServer.Req r) {
        Map<String, String> t = tariffs.get(r.get("type"));
        return t == null ? List.of() : List.of(Json.obj("Image", s.abs(t.get("Image")), "Body", t.get("Body"),
                "Price", t.get("Price"), "Min", t.get("Min")));
    }
}
