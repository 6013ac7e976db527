package norvovel.mobile.callcenter118.Mdl;

/**
 * One statistics entry: the server's ID, Title and Value. It is only kept in a list, so it has
 * no getters.
 */
public class MdlAmar {

    private int id;
    private String title;
    private String body;

    public MdlAmar(int id, String title, String body) {
        this.id = id;
        this.title = title;
        this.body = body;
    }
}
