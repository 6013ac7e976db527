/*
 * Holds one notification's id, title, body, image path, date and visit count, set once by the
 * constructor and read only through getters.
 */
package norvovel.mobile.callcenter118.Mdl;

public class MdlNotification {

    int id;
    String title;
    String body;
    String pathImage;
    String date;
    /**
     * The visit count is an int with no setter, so changing it needs a new object or access from
     * within the same package.
     */
    int visit;

    public MdlNotification(int id,String title, String body, String pathImage, String date, int visit) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.pathImage = pathImage;
        this.date = date;
        this.visit = visit;
    }

    public int getId() {
        return id;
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

    public String getDate() {
        return date;
    }

    public int getVisit() {
        return visit;
    }
}
