package norvovel.mobile.callcenter118.Mdl;

/**
 * One classified ad as the server lists it. Every value but the ID is kept as the server's
 * string: Status and IsShow hold "true"/"false" and Price holds "0" for a free ad. Lists fill only
 * the fields they show and pass "" for the rest.
 */
public class MdlOneItemAds {

    private int ID;
    private String mobile;
    private String title;
    private String body;
    private String guild;
    private String pathImage;
    private String city;
    private String address;
    private String phone;
    private String email;
    private String telegram;
    private String lat;
    private String lng;
    private String date;
    private String visit;
    private String status;
    private String isShow;
    private String types;
    private String price;
    private String faves;

    /**
     * Twenty parameters, nineteen of them strings: the order must match FrAdsMe, which rebuilds an
     * item from its own getters.
     */
    public MdlOneItemAds(int ID, String mobile, String title, String body, String guild, String pathImage, String city, String address,
                         String phone, String email, String telegram, String lat, String lng, String date, String visit, String status,
                         String isShow, String types, String price, String faves) {
        this.ID = ID;
        this.mobile = mobile;
        this.title = title;
        this.body = body;
        this.guild = guild;
        this.pathImage = pathImage;
        this.city = city;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.telegram = telegram;
        this.lat = lat;
        this.lng = lng;
        this.date = date;
        this.visit = visit;
        this.status = status;
        this.isShow = isShow;
        this.types = types;
        this.price = price;
        this.faves = faves;
    }

    /**
     * An int, because screens pass it on in extras read back with getInt.
     */
    public int getID() {
        return ID;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getGuild() {
        return guild;
    }

    public String getPathImage() {
        return pathImage;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getDate() {
        return date;
    }

    public String getVisit() {
        return visit;
    }

    public String getStatus() {
        return status;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getTypes() {
        return types;
    }

    public String getPrice() {
        return price;
    }

    public String getFaves() {
        return faves;
    }
}
