// Part of the project's stub server (a stand-in for the backend, for runs and tests).
// Owner-posted listings: classified ads (/Act/Agahi, AgahiList, AgahiFav, AgahiGallery) and
// businesses (/Act/Market, MarketList, MarketFav, MarketScore, MarketGallery). One instance per
// kind. New and edited items wait for approval (Status false) until /stub/approve; public lists
// show approved items their owner has not hidden.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Listings {
    static final String ALL = "همه دسته ها", NO_SUB = "انتخاب زیر گروه", WAITING = "در انتظار تایید مدیر";
    static final String[] AD_FIELDS = {"Title", "Body", "Guild", "GuildSub", "City", "Address", "Phone", "Email",
            "Telegram", "Lat", "Lng", "Price", "Type"};
    static final String[] MARKET_FIELDS = {"Title", "Body", "Guild", "GuildSub", "City", "Address", "Phone01", "Phone02",
            "Fax", "Website", "Email", "Telegram", "Instagram", "Manager", "Lat", "Lng"};

    record Pic(int id, String path) {}

    static final class Item {
        int id, visit, hotRank;
        String mobile, date, statusResp = "";
        boolean status, show = true, showMobile = true, hot;
        final Map<String, String> f = new LinkedHashMap<>();
        final List<Pic> pics = new ArrayList<>();
        final Map<String, int[]> scores = new LinkedHashMap<>();

        String get(String key) {
            return f.getOrDefault(key, "");
        }
    }

    private final StubServer s;
    private final boolean market;
    private final String[] fields;
    final Map<Integer, Item> items = new TreeMap<>();
    private final Map<String, LinkedHashSet<Integer>> favs = new HashMap<>();
    private int nextId = 1, nextPic = 1;

    Listings(StubServer s, boolean market) {
        this.s = s;
        this.market = market;
        this.fields = market ? MARKET_FIELDS : AD_FIELDS;
    }

    /** Seed row: the reply field names, plus mobile, status, show, hot (rank), visit, Date, img (placeholder names). */
    void seed(Map<String, String> row) {
        Item i = new Item();
        i.id = nextId++;
        i.mobile = row.get("mobile");
        i.date = row.getOrDefault("Date", StubServer.today());
        i.status = !"false".equals(row.get("status"));
        i.show = !"false".equals(row.get("show"));
        i.visit = Integer.parseInt(row.getOrDefault("visit", "0"));
        i.hotRank = Integer.parseInt(row.getOrDefault("hot", "0"));
        i.hot = i.hotRank > 0;
        if (!i.status) i.statusResp = WAITING;
        for (String f : fields) i.f.put(f, row.getOrDefault(f, ""));
        clean(i.f);
        if (!market && i.get("Price").isEmpty()) i.f.put("Price", "0");
        for (String img : row.getOrDefault("img", "").split(","))
            if (!img.isBlank()) i.pics.add(new Pic(nextPic++, s.images.placeholder(img.trim())));
        items.put(i.id, i);
    }

    /** Stored forms: no location → "0", the sub-group placeholder → "", price as digits ("0" = negotiable). */
    private void clean(Map<String, String> f) {
        for (String k : List.of("Lat", "Lng")) if (f.get(k).isEmpty()) f.put(k, "0");
        if (f.get("GuildSub").equals(NO_SUB)) f.put("GuildSub", "");
        if (f.containsKey("Price")) f.put("Price", StubServer.digits(f.get("Price")).replaceFirst("^0+(?=.)", ""));
    }

    boolean isPublic(Item i) {
        return i.status && i.show;
    }

    /** Approved and shown items, newest first (the public order used for PrevID/NextID). */
    List<Item> publicItems() {
        List<Item> out = new ArrayList<>();
        for (Item i : items.values()) if (isPublic(i)) out.add(0, i);
        return out;
    }

    boolean approve(int id, int hotRank) {
        Item i = items.get(id);
        if (i == null) return false;
        i.status = true;
        i.statusResp = "";
        if (hotRank >= 0) {
            i.hot = hotRank > 0;
            i.hotRank = hotRank;
        }
        return true;
    }

    // ---- /Act/Agahi, /Act/Market ----

    Object item(StubServer.Req r) {
        String act = r.get("act"), mobile = StubServer.digits(r.get("mobile"));
        Item i = items.get(r.num("id", 0));
        switch (act) {
            case "loadMobile" -> {
                List<Object> out = new ArrayList<>();
                for (Item x : items.values()) if (x.mobile.equals(mobile)) out.add(0, summary(x));
                return out;
            }
            case "loadID" -> {
                return i == null || !(isPublic(i) || i.mobile.equals(mobile)) ? List.of() : List.of(full(i, mobile));
            }
            case "editID" -> {
                return i == null || (!mobile.isEmpty() && !i.mobile.equals(mobile)) ? List.of() : List.of(full(i, i.mobile));
            }
            case "show" -> {
                if (i == null) return Json.fail("آیتم یافت نشد");
                i.show = r.get("show").equals("1");
                return Json.ok(i.show ? "نمایش داده می شود" : "پنهان شد");
            }
            case "visit" -> {
                if (i == null) return Json.fail("آیتم یافت نشد");
                i.visit++;
                return Json.ok();
            }
            case "insert", "update" -> {
                return save(act.equals("insert") ? null : items.get(r.num("ID", 0)), act, mobile, r);
            }
            default -> {
                return Json.fail("درخواست نامعتبر است");
            }
        }
    }

    private Object save(Item old, String act, String mobile, StubServer.Req r) {
        if (!StubServer.validMobile(mobile)) return Json.fail("شماره موبایل معتبر نیست");
        if (act.equals("update") && (old == null || !old.mobile.equals(mobile))) return Json.fail("این مورد برای شما یافت نشد");
        Map<String, String> f = new LinkedHashMap<>();
        for (String k : fields) f.put(k, r.get(k));
        clean(f);
        String guild = f.get("Guild");
        if (f.get("Title").isEmpty() || guild.isEmpty() || guild.equals(ALL)) return Json.fail("عنوان و دسته را وارد کنید");
        if (market && (f.get("Manager").isEmpty() || f.get("Phone01").isEmpty())) return Json.fail("نام مدیر و تلفن را وارد کنید");
        if (!market && f.get("Phone").isEmpty()) return Json.fail("شماره تماس را وارد کنید");
        if (!market && f.get("Price").isEmpty()) return Json.fail("قیمت را به عدد وارد کنید");
        Item i = old;
        if (i == null) {
            if (market && items.values().stream().anyMatch(x -> x.mobile.equals(mobile)))
                return Json.fail("برای هر شماره تنها یک کسب و کار ثبت می شود");
            i = new Item();
            i.id = nextId++;
            i.mobile = mobile;
            i.date = StubServer.today();
            items.put(i.id, i);
        }
        i.f.putAll(f);
        if (r.has("isshowmobile")) i.showMobile = !r.get("isshowmobile").equals("false");
        i.status = false;
        i.statusResp = WAITING;
        return Json.obj("Result", "ok", "Message", "ثبت شد و پس از تایید نمایش داده می شود", "ID", i.id);
    }

    private List<Object> gallery(Item i) {
        List<Object> out = new ArrayList<>();
        for (Pic p : i.pics) out.add(Json.obj("ID", p.id, "URL", s.abs(p.path), "Slide", s.abs(p.path)));
        return out;
    }

    private String thumb(Item i) {
        return s.abs(i.pics.isEmpty() ? s.images.placeholder(Images.NONE) : i.pics.get(0).path);
    }

    /** An owner's row (loadMobile). */
    private Map<String, Object> summary(Item i) {
        Map<String, Object> m = Json.obj("ID", i.id, "Mobile", i.mobile, "Title", i.get("Title"), "Guild", i.get("Guild"),
                "GuildSub", i.get("GuildSub"), "Date", i.date, "Visit", i.visit, "Status", i.status,
                "StatusResp", i.statusResp, "IsShow", i.show);
        if (!market) m.put("Type", i.get("Type"));
        m.put("Gallery", gallery(i));
        return m;
    }

    /** The detail (loadID) and edit (editID) row, seen by `viewer`. */
    private Map<String, Object> full(Item i, String viewer) {
        Map<String, Object> m = Json.obj("ID", i.id, "Mobile", i.mobile);
        m.putAll(i.f);
        List<Item> order = publicItems();
        int at = order.indexOf(i);
        m.putAll(Json.obj("Date", i.date, "Visit", i.visit, "Status", i.status, "StatusResp", i.statusResp,
                "IsShow", i.show, "IsShowMobile", i.showMobile,
                "IsFavorite", favs.getOrDefault(viewer, new LinkedHashSet<>()).contains(i.id),
                "PrevID", at > 0 ? String.valueOf(order.get(at - 1).id) : "",
                "NextID", at >= 0 && at < order.size() - 1 ? String.valueOf(order.get(at + 1).id) : "",
                "Disclaimer", s.content.disclaimer()));
        if (market) {
            m.put("IsHot", i.hot);
            m.put("HotRank", i.hotRank);
            List<Object> means = new ArrayList<>();
            for (int k = 0; k < 4; k++) {
                final int field = k;
                double mean = i.scores.values().stream().mapToInt(a -> a[field]).average().orElse(0);
                means.add(Json.obj("Mean", (int) Math.round(mean)));
            }
            m.put("MarketScore", means);
            int[] my = i.scores.get(viewer);
            m.put("MyScore", my == null ? List.of() : List.of(Json.obj("Field1", my[0], "Field2", my[1], "Field3", my[2], "Field4", my[3])));
        }
        m.put("Gallery", gallery(i));
        return m;
    }

    // ---- /Act/AgahiList, /Act/MarketList ----

    Object list(StubServer.Req r) {
        String act = r.get("act");
        List<Item> all;
        if (act.equals("fav")) {
            all = new ArrayList<>();
            for (int id : favs.getOrDefault(StubServer.digits(r.get("mobile")), new LinkedHashSet<>())) {
                Item i = items.get(id);
                if (i != null && isPublic(i)) all.add(0, i);
            }
        } else if (List.of("new", "guild", "search", "hot", "visit").contains(act)) {
            all = publicItems();
        } else {
            return List.of();
        }
        String guild = StubServer.norm(r.get("guild")), sub = StubServer.norm(r.get("guildsub")), type = r.get("type");
        String[] words = StubServer.norm(r.get("search")).split(" ");
        if (act.equals("search") && words[0].isEmpty()) return List.of();
        List<Item> hits = new ArrayList<>();
        for (Item i : all) {
            String text = StubServer.norm(i.get("Title") + " " + i.get("Body") + " " + i.get("Guild") + " " + i.get("GuildSub"));
            boolean ok = StubServer.sameCity(r.get("city"), i.get("City"))
                    && (!r.get("image").equals("1") || !i.pics.isEmpty())
                    && (type.isEmpty() || type.equals(i.get("Type")))
                    && (guild.isEmpty() || guild.equals(StubServer.norm(ALL)) || guild.equals(StubServer.norm(i.get("Guild"))))
                    && (sub.isEmpty() || sub.equals(StubServer.norm(NO_SUB)) || sub.equals(StubServer.norm(i.get("GuildSub"))))
                    && (!act.equals("hot") || i.hot);
            for (String w : words) ok &= text.contains(w);
            if (ok) hits.add(i);
        }
        if (act.equals("hot")) hits.sort(Comparator.comparingInt((Item i) -> i.hotRank));
        if (act.equals("visit")) hits.sort(Comparator.comparingInt((Item i) -> -i.visit));
        List<Object> out = new ArrayList<>();
        for (Item i : StubServer.page(hits, r)) {
            Map<String, Object> m = Json.obj("ID", i.id, "Mobile", i.mobile, "Title", i.get("Title"), "Guild", i.get("Guild"),
                    "GuildSub", i.get("GuildSub"), "Image", thumb(i), "Date", i.date, "Visit", i.visit, "Status", i.status,
                    "City", i.get("City"));
            if (!market) {
                m.put("Price", i.get("Price"));
                m.put("Type", i.get("Type"));
            }
            out.add(m);
        }
        return out;
    }

    /** Approved businesses whose phone is the directory row's phone, as 118 KasbKar rows. */
    List<Object> linkedTo(String phone) {
        List<Object> out = new ArrayList<>();
        for (Item i : publicItems()) {
            if (samePhone(phone, i.get("Phone01")) || samePhone(phone, i.get("Phone02")))
                out.add(Json.obj("ID", i.id, "Mobile", i.mobile, "Title", i.get("Title"), "Image", thumb(i),
                        "Address", i.get("Address"), "Phone01", i.get("Phone01"), "Phone02", i.get("Phone02")));
        }
        return out;
    }

    /** Equal digits, or the same 8-digit local number with and without the area code. */
    private static boolean samePhone(String a, String b) {
        a = StubServer.digits(a);
        b = StubServer.digits(b);
        if (a.isEmpty() || b.isEmpty()) return false;
        return a.equals(b) || Math.min(a.length(), b.length()) >= 8 && (a.endsWith(b) || b.endsWith(a));
    }

    // ---- favourites, gallery, scores ----

    Object fav(StubServer.Req r) {
        String mobile = StubServer.digits(r.get("mobile"));
        int id = r.num("id", 0);
        if (!StubServer.validMobile(mobile)) return Json.fail("ابتدا وارد حساب کاربری شوید");
        switch (r.get("act")) {
            case "insert" -> {
                if (!items.containsKey(id)) return Json.fail("آیتم یافت نشد");
                favs.computeIfAbsent(mobile, k -> new LinkedHashSet<>()).add(id);
                return Json.ok("به علاقه مندی ها اضافه شد");
            }
            case "delete" -> {
                favs.getOrDefault(mobile, new LinkedHashSet<>()).remove(id);
                return Json.ok("از علاقه مندی ها حذف شد");
            }
            default -> {
                return Json.fail("درخواست نامعتبر است");
            }
        }
    }

    /** insert (multipart: image + agid|mkid) → {ok, ID}; delete (aggid|mgid). At most 6 images per item. */
    Object gallery(StubServer.Req r) {
        if (r.get("act").equals("insert")) {
            Item i = items.get(r.num(market ? "mkid" : "agid", 0));
            byte[] image = r.files.get("image");
            if (i == null) return Json.fail("آیتم یافت نشد");
            if (image == null || image.length == 0) return Json.fail("تصویری دریافت نشد");
            if (i.pics.size() >= 6) return Json.fail("حداکثر ۶ تصویر می توانید ثبت کنید");
            Pic p = new Pic(nextPic++, s.images.upload(image));
            i.pics.add(p);
            return Json.obj("Result", "ok", "Message", "تصویر ذخیره شد", "ID", p.id);
        }
        if (r.get("act").equals("delete")) {
            int id = r.num(market ? "mgid" : "aggid", 0);
            for (Item i : items.values()) {
                for (Pic p : i.pics) {
                    if (p.id == id) {
                        i.pics.remove(p);
                        s.images.remove(p.path);
                        return Json.ok("تصویر حذف شد");
                    }
                }
            }
            return Json.fail("تصویر یافت نشد");
        }
        return Json.fail("درخواست نامعتبر است");
    }

    /** One rating (four fields, 1..6) per mobile and business. */
    Object score(StubServer.Req r) {
        String mobile = StubServer.digits(r.get("mobile"));
        Item i = items.get(r.num("id", 0));
        if (!r.get("act").equals("insert")) return Json.fail("درخواست نامعتبر است");
        if (!StubServer.validMobile(mobile)) return Json.fail("ابتدا وارد حساب کاربری شوید");
        if (i == null) return Json.fail("کسب و کار یافت نشد");
        if (i.scores.containsKey(mobile)) return Json.fail("شما قبلا به این کسب و کار امتیاز داده اید");
        int[] score = new int[4];
        for (int k = 0; k < 4; k++) {
            score[k] = r.num("field" + (k + 1), 0);
            if (score[k] < 1 || score[k] > 6) return Json.fail("امتیاز معتبر نیست");
        }
        i.scores.put(mobile, score);
        return Json.ok("امتیاز شما ثبت شد");
    }
}
