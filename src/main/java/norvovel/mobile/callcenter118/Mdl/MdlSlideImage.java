/*
 * Holds one slide's id, title, body, image path, link, date and ProfileID, all set by the
 * constructor and exposed through getters.
 */
package norvovel.mobile.callcenter118.Mdl;

public class MdlSlideImage {

    int id;
    String title;
    String body;
    String pathImage;
    /**
     * linkUrl is stored as given, and nothing here checks that it is a valid URL.
     */
    String linkUrl;
    String date;
    /**
     * Unlike the other fields, ProfileID starts uppercase, and it is a String while id is an int.
     */
    String ProfileID;

    public MdlSlideImage(int id, String title, String body, String pathImage, String linkUrl, String date, String ProfileID) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.pathImage = pathImage;
        this.linkUrl = linkUrl;
        this.date = date;
        this.ProfileID = ProfileID;
    }

    public int getId() {
        return id;
    }

    public String getProfileID() {
        return ProfileID;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getPathImage() {
        return pathImage;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getDate() {
        return date;
    }
}
