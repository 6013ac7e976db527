package norvovel.mobile.callcenter118.Mdl;

/**
 * One ad order of the user. The values are kept as the server sent them, price and visit count
 * included.
 */
public class MdlSefaresh {

    private int id;
    private String mobile;
    private String title;
    private String types;
    private String date;
    private String price;
    private String visit;

    public MdlSefaresh(int id, String mobile, String title, String types, String date, String price, String visit) {
        this.id = id;
        this.mobile = mobile;
        this.title = title;
        this.types = types;
        this.date = date;
        this.price = price;
        this.visit = visit;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getPrice() {
        return price;
    }

    public String getVisit() {
        return visit;
    }
}
