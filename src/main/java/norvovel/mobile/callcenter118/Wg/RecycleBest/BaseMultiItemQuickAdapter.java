package norvovel.mobile.callcenter118.Wg.RecycleBest;

import norvovel.mobile.callcenter118.Wg.RecycleBest.entity.AbstractExpandableItem;
import norvovel.mobile.callcenter118.Wg.RecycleBest.entity.MultiItemEntity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list of typed rows. Each item type is bound to a layout with
 * addItemType, and subclasses fill a row in convert(). Rows that are AbstractExpandableItems can
 * show or hide their children with expand() and collapse().
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends RecyclerView.Adapter<K> {

    /**
     * Context of the RecyclerView, taken from the parent in onCreateViewHolder; convert() uses it
     * to start activities.
     */
    protected Context mContext;

    // The caller's own list: subclasses keep the same reference and see expand/collapse changes.
    private final List<T> mData;
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        mData = data;
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    protected abstract void convert(K helper, T item);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    /**
     * Every adapter in the app binds K to BaseViewHolder itself, so the plain holder is created
     * here; an adapter with its own holder class would override this method.
     */
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
    }

    /**
     * Inserts the sub items of the row at position right after it and marks it expanded.
     *
     * @return the number of rows inserted
     */
    @SuppressWarnings("unchecked")
    public int expand(int position) {
        AbstractExpandableItem<?> item = expandableAt(position);
        if (item == null || item.isExpanded()) {
            return 0;
        }
        List<?> subItems = item.getSubItems();
        // The children must be rows of this adapter (T) too, e.g. MdlCategory2 under MdlCategory1.
        mData.addAll(position + 1, (List<T>) subItems);
        item.setExpanded(true);
        // The row itself is rebound too, so its arrow follows the new state.
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, subItems.size());
        return subItems.size();
    }

    /**
     * Removes the sub items shown after the row at position and marks it collapsed. The children
     * are leaves, so they are exactly the rows expand() inserted.
     *
     * @return the number of rows removed
     */
    public int collapse(int position) {
        AbstractExpandableItem<?> item = expandableAt(position);
        if (item == null || !item.isExpanded()) {
            return 0;
        }
        int count = item.getSubItems().size();
        mData.subList(position + 1, position + 1 + count).clear();
        item.setExpanded(false);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    private AbstractExpandableItem<?> expandableAt(int position) {
        if (position < 0 || position >= mData.size()) {
            // getAdapterPosition() gives NO_POSITION (-1) while the layout is being updated.
            return null;
        }
        T item = mData.get(position);
        return item instanceof AbstractExpandableItem ? (AbstractExpandableItem<?>) item : null;
    }
}
