package norvovel.mobile.callcenter118.Wg.RecycleBest;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder whose setters return the holder, so calls can be chained in convert().
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    // Views already found in this row, so a rebind does not search the tree again.
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /**
     * Takes a drawable resource id, not a Drawable: the adapters pass R.drawable values.
     */
    public BaseViewHolder setImageDrawable(int viewId, int drawableRes) {
        ImageView view = getView(viewId);
        view.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), drawableRes));
        return this;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }
}
