package norvovel.mobile.callcenter118.Mdl;

/**
 * One business as the server lists it. The parameters follow the server's Market record; the
 * lists fill only ID, mobile, title, guild, image, city and visit count and pass "" for the rest,
 * and only the values they show have getters.
 */
public class MdlOneItemKasbOkar {

    private int ID;
    private String mobile;
    private String title;
    private String body;
    private String guild;
    private String pathImage;
    private String city;
    private String address;
    private String phone01;
    private String phone02;
    private String fax;
    private String website;
    private String email;
    private String telegram;
    private String instagram;
    private String manager;
    private String lat;
    private String lng;
    private String date;
    private String visit;
    private String status;
    private String isShow;
    private String faves;

    /**
     * Twenty-three parameters, twenty-two of them strings: callers must keep this exact order,
     * with visit in the twentieth place.
     */
    public MdlOneItemKasbOkar(int ID, String mobile, String title, String body, String guild, String pathImage, String city,
                              String address, String phone01, String phone02, String fax, String website, String email,
                              String telegram, String instagram, String manager, String lat, String lng, String date,
                              String visit, String status, String isShow, String faves) {
        this.ID = ID;
        this.mobile = mobile;
        this.title = title;
        this.body = body;
        this.guild = guild;
        this.pathImage = pathImage;
        this.city = city;
        this.address = address;
        this.phone01 = phone01;
        this.phone02 = phone02;
        this.fax = fax;
        this.website = website;
        this.email = email;
        this.telegram = telegram;
        this.instagram = instagram;
        this.manager = manager;
        this.lat = lat;
        this.lng = lng;
        this.date = date;
        this.visit = visit;
        this.status = status;
        this.isShow = isShow;
        this.faves = faves;
    }

    /**
     * An int, because it goes into the KEY_KASBOKAR_ID extra, which is read back with getInt.
     */
    public int getID() {
        return ID;
    }

    public String getTitle() {
        return title;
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

    public String getVisit() {
        return visit;
    }
}
