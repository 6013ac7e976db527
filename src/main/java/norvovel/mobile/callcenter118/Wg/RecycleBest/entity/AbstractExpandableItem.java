package norvovel.mobile.callcenter118.Wg.RecycleBest.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row that owns child rows. BaseMultiItemQuickAdapter inserts the children right after
 * this row on expand and removes them on collapse.
 */
public abstract class AbstractExpandableItem<T> {

    private boolean mExpanded = false;
    private List<T> mSubItems = new ArrayList<>();

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * The live child list, in insertion order; the adapter reads it on every expand.
     */
    public List<T> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(T subItem) {
        mSubItems.add(subItem);
    }

    /**
     * Depth of this row in the tree, 0 for a top-level group.
     */
    public abstract int getLevel();
}
