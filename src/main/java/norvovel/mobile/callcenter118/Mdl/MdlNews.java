/*
 * A read-only holder for a news entry's title, link, date and image path, all strings set once by
 * the constructor.
 */
package norvovel.mobile.callcenter118.Mdl;

public class MdlNews {

    String Title;
    String _Url;
    String Date;
    String pathImage;

    public MdlNews(String title, String _Url, String date, String pathImage) {
        Title = title;
        this._Url = _Url;
        Date = date;
        this.pathImage = pathImage;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * The getter keeps the underscore, so callers use get_Url.
     */
    public String get_Url() {
        return _Url;
    }

    public String getDate() {
        return Date;
    }

    public String getPathImage() {
        return pathImage;
    }
}
