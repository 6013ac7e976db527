package norvovel.mobile.callcenter118.Mdl;

import norvovel.mobile.callcenter118.Wg.RecycleBest.entity.MultiItemEntity;

/**
 * Child row of an MdlCategory1 group. The adapters read the fields directly: name is the
 * sub-group key and groupName the parent group's label, shown as the title of the opened list.
 */
public class MdlCategory2 implements MultiItemEntity {

    public int id;
    public String name;
    public String groupName;

    public MdlCategory2(int id, String name, String groupName) {
        this.id = id;
        this.name = name;
        this.groupName = groupName;
    }

    /**
     * Type 1 is TYPE_LEVEL_2 in AdpCategoryAds and AdpCategoryKasBokar.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
