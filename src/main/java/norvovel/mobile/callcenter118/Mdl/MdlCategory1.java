/*
 * A top-level row of an expandable list that groups MdlCategory2 children and reports level 0 and
 * item type 0 to the list classes.
 */
package norvovel.mobile.callcenter118.Mdl;

import norvovel.mobile.callcenter118.Wg.RecycleBest.entity.AbstractExpandableItem;
import norvovel.mobile.callcenter118.Wg.RecycleBest.entity.MultiItemEntity;

public class MdlCategory1 extends
        AbstractExpandableItem<MdlCategory2> implements MultiItemEntity {

    public int id;
    public String name;

    public MdlCategory1(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Level 0 marks this as the outermost tier of the expansion tree.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
