package norvovel.mobile.callcenter118.Mdl;

/**
 * One gallery slot of an ad or a business: the server id of the picture (0 for an empty slot)
 * and its image URL.
 */
public class MdlImgGallery {

    private int id;
    private String path;

    public MdlImgGallery(int id, String path) {
        this.id = id;
        this.path = path;
    }

    /**
     * Used right after an upload or a delete, when only the id is known here; the path stays
     * empty like that of an empty slot.
     */
    public MdlImgGallery(int id) {
        this(id, "");
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
