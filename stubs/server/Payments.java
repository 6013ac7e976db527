// Part of the project's stub server (a stand-in for the backend, for runs and tests).
// The payment web page /Payment (opened in the app's WebView) and /Act/PaymentList. The page
// asks the server's PaymentGateway; unpaid ends at /Payment/end?result=error&message=...,
// paid records the order (and its banner) and ends at /Payment/end?result=success&code=<ref>.
package server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Payments {
    static final class Order {
        int id;
        String mobile, title, type, date, price, code;
        Content.Banner banner;
    }

    private final StubServer s;
    private final List<Order> orders = new ArrayList<>();

    Payments(StubServer s) {
        this.s = s;
    }

    Object page(StubServer.Req r) {
        if (r.path.equals("/Payment/end")) {
            boolean paid = r.get("result").equals("success");
            return html(paid ? "پرداخت انجام شد" : "پرداخت انجام نشد",
                    paid ? "کد پیگیری: " + esc(r.get("code")) : esc(r.get("message")), null);
        }
        if (!r.path.equals("/Payment")) return StubServer.Raw.error(404, "not found");
        String mobile = StubServer.digits(r.get("mobile")), type = r.get("type"), subject = r.get("subject");
        String money = StubServer.digits(r.get("money"));
        String next;
        if (!StubServer.validMobile(mobile) || money.isEmpty() || money.length() > 15 || !s.content.tariffs.containsKey(type)) {
            next = "result=error&message=" + enc("اطلاعات سفارش معتبر نیست");
        } else {
            String code = s.gateway().charge(mobile, type, subject, Long.parseLong(money));
            next = code == null || code.isBlank() ? "result=error&message=" + enc("پرداخت انجام نشد")
                    : "result=success&code=" + enc(record(mobile, type, subject, Long.parseLong(money), code).code);
        }
        String to = s.url() + "Payment/end?" + next;
        return html("درگاه پرداخت", "سفارش: " + esc(subject) + "<br>مبلغ: " + money + " ریال<br>موبایل: " + mobile, to);
    }

    /** A paid order: kept for PaymentList, with a banner of its type shown for as many days as it bought units. */
    private Order record(String mobile, String type, String subject, long rials, String code) {
        long toman = rials / 10;
        int unit = Math.max(1, Integer.parseInt(s.content.tariffs.get(type).get("Price")));
        Order o = new Order();
        o.id = orders.size() + 1;
        o.mobile = mobile;
        o.title = subject;
        o.type = type;
        o.date = StubServer.today();
        o.price = String.valueOf(toman);
        o.code = code;
        String profile = s.markets.items.values().stream().filter(i -> i.mobile.equals(mobile))
                .map(i -> String.valueOf(i.id)).findFirst().orElse("");
        o.banner = s.content.addBanner(type, subject, "", "", s.content.tariffs.get(type).get("Image"), profile, mobile,
                (int) Math.max(1, Math.min(3650, toman / unit)));
        orders.add(o);
        return o;
    }

    Object list(StubServer.Req r) {
        String mobile = StubServer.digits(r.get("mobile"));
        List<Object> out = new ArrayList<>();
        for (Order o : orders) {
            if (o.mobile.equals(mobile)) out.add(0, Json.obj("ID", o.id, "Mobile", o.mobile, "Title", o.title,
                    "Type", o.type, "Date", o.date, "Price", o.price, "Visit", o.banner.visit));
        }
        return out;
    }

    /** A page; with `next` it moves on there after a moment (and offers a link). */
    private static StubServer.Raw html(String title, String body, String next) {
        String go = next == null ? "" : "<p><a id=\"next\" href=\"" + esc(next) + "\">بازگشت به برنامه</a></p>"
                + "<script>setTimeout(function(){location.href=document.getElementById('next').href;},1500);</script>";
        return StubServer.Raw.html("<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p>" + go + "</body></html>");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
