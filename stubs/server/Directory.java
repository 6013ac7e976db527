// Part of the project's stub server (a stand-in for the backend, for runs and tests).
// /Act/118 (the phone directory: persons, organisations, province and country codes) and
// /Act/Ghabz (landline bills by 8-digit number).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Directory {
    static final String PERSON = "حقیقی", ORG = "حقوقی", PROVINCE = "استان", COUNTRY = "کشور";
    static final String[] BILL_FIELDS = {"SID", "City", "Center", "Telno", "TotalBillAdad", "TotalBillHoroof", "Cycle",
            "AzTarikh", "TaTarikh", "Mohlat", "KarkardShahriAmount", "KarkardDoorAmount", "DMob", "KarkardKharejeAmount",
            "KarkardINAmount", "Abonman", "AdslOthers", "Maliat", "Barcode", "CurBill", "BestankariAmount", "BedehiAmount",
            "BillID", "PayID"};

    /** A directory row; for countries Name = country, Family = dialling code; for provinces Family = province. */
    record Entry(String type, String name, String family, String title, String city, String address, String phone) {}

    private final StubServer s;
    final List<Entry> entries = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> bills = new LinkedHashMap<>();

    Directory(StubServer s) {
        this.s = s;
    }

    void seedEntry(Map<String, String> r) {
        entries.add(new Entry(r.get("type"), r.getOrDefault("name", ""), r.getOrDefault("family", ""),
                r.getOrDefault("title", ""), r.getOrDefault("city", ""), r.getOrDefault("address", ""),
                r.getOrDefault("phone", "")));
    }

    /** A bill row; the rows of one number are kept in seed order, the last is the current bill. */
    void seedBill(Map<String, String> r) {
        Map<String, String> bill = new LinkedHashMap<>();
        for (String f : BILL_FIELDS) bill.put(f, r.getOrDefault(f, ""));
        bills.computeIfAbsent(StubServer.digits(bill.get("Telno")), k -> new ArrayList<>()).add(bill);
    }

    int count() {
        return (int) entries.stream().filter(e -> e.type.equals(PERSON) || e.type.equals(ORG)).count();
    }

    Object search(StubServer.Req r) {
        String type = StubServer.norm(r.get("p1"));
        String p2 = r.get("p2"), p3 = StubServer.norm(r.get("p3")), p4 = StubServer.norm(r.get("p4")), p5 = StubServer.norm(r.get("p5"));
        List<Object> out = new ArrayList<>();
        for (Entry e : entries) {
            if (!e.type.equals(type)) continue;
            boolean hit = switch (type) {
                case PERSON -> !p3.isEmpty() && !p4.isEmpty() && StubServer.sameCity(p2, e.city)
                        && has(e.name, p3) && has(e.family, p4) && (p5.isEmpty() || has(e.address + " " + e.title, p5));
                case ORG -> (!p3.isEmpty() || !p4.isEmpty()) && StubServer.sameCity(p2, e.city)
                        && (p3.isEmpty() || has(e.name + " " + e.family, p3))
                        && (p4.isEmpty() || StubServer.norm(e.title).equals(p4))
                        && (p5.isEmpty() || has(e.name + " " + e.family + " " + e.address, p5));
                case PROVINCE -> !StubServer.norm(p2).isEmpty() && has(e.family + " " + e.name + " " + e.phone, StubServer.norm(p2));
                case COUNTRY -> (!StubServer.norm(p2).isEmpty() || !p3.isEmpty())
                        && has(e.name + " " + e.title + " " + e.family, StubServer.norm(p2))
                        && has(e.name + " " + e.title + " " + e.family, p3);
                default -> false;
            };
            if (!hit) continue;
            List<Object> kasbKar = type.equals(PERSON) || type.equals(ORG) ? s.markets.linkedTo(e.phone) : List.of();
            out.add(Json.obj("Type", e.type, "Name", e.name, "Family", e.family, "Title", e.title, "City", e.city,
                    "Address", e.address, "Phone1", e.phone, "KasbKar", kasbKar));
        }
        return out;
    }

    private static boolean has(String text, String part) {
        return StubServer.norm(text).contains(part);
    }

    /** The current bill of the 8-digit number p1, or [] when there is none. */
    Object ghabz(StubServer.Req r) {
        String number = StubServer.digits(r.get("p1"));
        List<Map<String, String>> list = number.length() == 8 ? bills.get(number) : null;
        return list == null ? List.of() : List.of(list.get(list.size() - 1));
    }
}
