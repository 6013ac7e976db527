package norvovel.mobile.callcenter118.Mdl;

/**
 * Drawer menu entry. Both values are resource ids: a drawable for the icon and a string for the
 * label.
 */
public class MdlMenu {

    private int icon;
    private int name;

    public MdlMenu(int icon, int name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public int getName() {
        return name;
    }
}
