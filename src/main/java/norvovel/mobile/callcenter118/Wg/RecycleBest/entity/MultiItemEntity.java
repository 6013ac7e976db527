package norvovel.mobile.callcenter118.Wg.RecycleBest.entity;

/**
 * A row of BaseMultiItemQuickAdapter. The type picks the layout registered with addItemType.
 */
public interface MultiItemEntity {

    int getItemType();
}
