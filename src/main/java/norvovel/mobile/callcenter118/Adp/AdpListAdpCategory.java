/*
 * Shows a list of category strings in a RecyclerView, one text button per row, and passes the
 * tapped row's string to an OnClickCategory callback. Rows alternate by position: even rows align
 * left with the icon at the start, and odd rows align right with the icon at the end. The
 * catAdsKasb value given at construction picks which of two icons every row uses.
 */
package norvovel.mobile.callcenter118.Adp;

import norvovel.mobile.callcenter118.InterFace.OnClickCategory;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AdpListAdpCategory extends RecyclerView.Adapter<AdpListAdpCategory.ItemRowHolder> {

    private Context context;
    private ArrayList<String> myJob;
    private OnClickCategory onClickCategory;
    /**
     * A value of 1 selects ic_category5 for every row; any other value selects ic_category2.
     */
    private int catAdsKasb;

    public AdpListAdpCategory(Context context, OnClickCategory onClickCategory,ArrayList<String> myJob,int catAdsKasb){
        this.context=context;
        this.myJob=myJob;
        this.catAdsKasb=catAdsKasb;
        this.onClickCategory=onClickCategory;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lay_onitem_ads_category, null);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int position) {

        holder.btnCategory.setText(myJob.get(position));

        // Gravity and the compound drawable are set in both branches, so a recycled holder never
        // keeps the side or icon from the position it showed before.
        if (position%2==0){
            holder.btnCategory.setGravity(Gravity.LEFT|Gravity.CENTER);
            if (catAdsKasb==1){
                holder.btnCategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category5,0,0,0);
            }else {
                holder.btnCategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_category2,0,0,0);
            }
        }else {
            holder.btnCategory.setGravity(Gravity.RIGHT|Gravity.CENTER);
            if (catAdsKasb==1){
                holder.btnCategory.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_category5,0);
            }else {
                holder.btnCategory.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_category2,0);
            }
        }

        holder.btnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the label again by the position captured at bind time, so the callback
                // receives the same string shown on that button.
                onClickCategory.OnClick(myJob.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return myJob.size();
    }

    static class ItemRowHolder extends RecyclerView.ViewHolder {

        private TextViewFont btnCategory;

        public ItemRowHolder(View itemView) {
            super(itemView);
            btnCategory=(TextViewFont)itemView.findViewById(R.id.btnCategory);
        }
    }
}
