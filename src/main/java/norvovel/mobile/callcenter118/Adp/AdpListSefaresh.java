/*
 * Displays order records in a RecyclerView, filling each row with the title, price, visit count
 * and date of one MdlSefaresh. Records are appended by add and dropped together by clear, and each
 * of these refreshes the whole list. Rows have no click handling, and every field is shown as
 * stored, without formatting.
 */
package norvovel.mobile.callcenter118.Adp;

import norvovel.mobile.callcenter118.Mdl.MdlSefaresh;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AdpListSefaresh extends RecyclerView.Adapter<AdpListSefaresh.ItemRowHolder> {

    private Context context;
    private ArrayList<MdlSefaresh> arrayList;


    public AdpListSefaresh(Context context){
        this.context=context;
        arrayList=new ArrayList<>();
    }


    /**
     * Every change calls notifyDataSetChanged, so the RecyclerView rebinds all visible rows.
     */
    public void add(MdlSefaresh mdlSefaresh){
        arrayList.add(mdlSefaresh);
        notifyDataSetChanged();
    }

    public void clear(){
        arrayList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lay_onitem_sefaresh, null);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int position) {

        final MdlSefaresh md =arrayList.get(position);

        holder.txtTitle.setText(md.getTitle());
        holder.txtPrice.setText(md.getPrice());
        holder.txtItemView.setText(md.getVisit());
        holder.txtDate.setText(md.getDate());

    }

    @Override
    public int getItemCount() {
        // arrayList is assigned only in the constructor and is never set to null, so this always
        // returns the list size.
        return  (null !=arrayList ? arrayList.size() : 0);
    }

    static class ItemRowHolder extends RecyclerView.ViewHolder {
        private TextViewFont txtTitle,txtPrice,txtItemView,txtDate;

        public ItemRowHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused each time the holder is rebound to
            // another record.
            txtTitle=(TextViewFont)itemView.findViewById(R.id.txtTitle);
            txtPrice =(TextViewFont)itemView.findViewById(R.id.txtPrice);
            txtItemView =(TextViewFont)itemView.findViewById(R.id.txtItemView);
            txtDate =(TextViewFont)itemView.findViewById(R.id.txtDate);
        }
    }

    private int dpToPx(float dp){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = metrics.density * dp;
        return (int) (px + 0.5f);
    }
}
