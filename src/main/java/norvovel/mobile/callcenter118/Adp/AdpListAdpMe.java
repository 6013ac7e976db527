/*
 * Lists the user's ad items as cards in a RecyclerView, each with image, title, visit count, date
 * and a status strip, and forwards taps and long presses to an OnClickOneAds callback. Items are
 * appended one at a time by add, replaced by index through setUpdate, and removed together by
 * clear. Each of these calls redraws the whole list. Binding chooses the status text and strip
 * colour from two string fields of the item, and the image is loaded through Picasso with a
 * rounded transformation.
 */
package norvovel.mobile.callcenter118.Adp;

import norvovel.mobile.callcenter118.InterFace.OnClickOneAds;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemAds;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.RoundedTransformation;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdpListAdpMe extends RecyclerView.Adapter<AdpListAdpMe.ItemRowHolder> {

    private Context context;
    private ArrayList<MdlOneItemAds> arrayList;
    private OnClickOneAds onClickOneAds;


    public AdpListAdpMe(Context context, OnClickOneAds onClickOneAds){
        this.context=context;
        this.onClickOneAds = onClickOneAds;
        arrayList=new ArrayList<>();
    }


    /**
     * Appends at the end and rebinds every visible row, not only the new one.
     */
    public void add(MdlOneItemAds mdlOneItemAds){
        arrayList.add(mdlOneItemAds);
        notifyDataSetChanged();
    }

    /**
     * pos must be an existing index, because ArrayList.set throws for anything outside 0 to size
     * minus 1.
     */
    public void setUpdate(int pos,MdlOneItemAds mdlOneItemAds){
        arrayList.set(pos,mdlOneItemAds);
        notifyDataSetChanged();
    }

    public void clear(){
        arrayList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lay_onitem_ads_me, null);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int position) {

        final MdlOneItemAds md =arrayList.get(position);

        // An empty image path is turned into null so no path is requested, and the placeholder and
        // error drawables cover that row. Any exception thrown while building the load is caught,
        // so the text fields below are still filled.
        try {
            Picasso.with(context)
                    .load(md.getPathImage().equals("") ? null : md.getPathImage())
                    .placeholder(R.drawable.ic_shenasa1)
                    .transform(new RoundedTransformation(dpToPx(1), dpToPx(1)))
                    .error(R.drawable.ic_shenasa1)
                    .into(holder.imgItemPhoto);
        }catch (Exception e){

        }

        holder.txtItemName.setText(md.getTitle());
        holder.txtItemView.setText(md.getVisit());
        holder.txtItemDate.setText(md.getDate());

        // A status of "false" counts as not yet approved, and any other value counts as approved.
        // Within each branch, an IsShow of "false" replaces the text and sets one shared
        // background used for hidden items, so the two flags give four distinct labels.
        if (md.getStatus().equals("false")){
            holder.txtItemStatus.setText("وضعیت : در انتظار تایید");
            holder.linStatus.setBackgroundColor(Color.parseColor("#FFE0B2"));
            if (md.getIsShow().equals("false")){
                holder.txtItemStatus.setText("وضعیت : در انتظار تایید | مخفی شده");
                holder.linStatus.setBackgroundColor(Color.parseColor("#CFD8DC"));
            }
        }else {
            holder.txtItemStatus.setText("وضعیت : تایید شده");
            holder.linStatus.setBackgroundColor(Color.parseColor("#C8E6C9"));
            if (md.getIsShow().equals("false")){
                holder.txtItemStatus.setText("وضعیت : تایید شده | مخفی شده");
                holder.linStatus.setBackgroundColor(Color.parseColor("#CFD8DC"));
            }
        }

        holder.cardOneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // md is the model captured at bind time, so the tap delivers that exact object.
                onClickOneAds.OnClickItem(md);
            }
        });

        holder.cardOneItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The bound position goes along with the item. Returning true marks the long press
                // as handled, so Android does not also fire the click listener.
                onClickOneAds.OnLongClickItem(md,position);
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return  (null !=arrayList ? arrayList.size() : 0);
    }

    static class ItemRowHolder extends RecyclerView.ViewHolder {
        private TextViewFont txtItemName,txtItemView,txtItemStatus,txtItemDate;
        private ImageView imgItemPhoto;
        private CardView cardOneItem;
        private LinearLayout linStatus;

        public ItemRowHolder(View itemView) {
            super(itemView);

            linStatus=(LinearLayout)itemView.findViewById(R.id.linStatus);
            txtItemName=(TextViewFont)itemView.findViewById(R.id.txtItemName);
            txtItemView =(TextViewFont)itemView.findViewById(R.id.txtItemView);
            txtItemStatus =(TextViewFont)itemView.findViewById(R.id.txtItemStatus);
            txtItemDate =(TextViewFont)itemView.findViewById(R.id.txtItemDate);
            imgItemPhoto =(ImageView) itemView.findViewById(R.id.imgItemPhoto);
            cardOneItem =(CardView) itemView.findViewById(R.id.cardOneItem);
        }
    }

    /**
     * Scales dp by screen density and rounds half up. For example, density 2.75 gives 2.75 + 0.5 =
     * 3.25, which is cut to 3 pixels.
     */
    private int dpToPx(float dp){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = metrics.density * dp;
        return (int) (px + 0.5f);
    }
}
