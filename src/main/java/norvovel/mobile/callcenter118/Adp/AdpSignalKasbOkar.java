/*
 * Shows a caller-supplied list of business items as cards with a title and a rounded image, and a
 * tap on a card passes the whole item to the OnClickOneItem callback. The adapter keeps the list
 * reference it is given, so changes the caller makes to that list appear only after the caller
 * notifies the adapter.
 */
package norvovel.mobile.callcenter118.Adp;

import norvovel.mobile.callcenter118.InterFace.OnClickOneItem;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemKasbOkar;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.RoundedTransformation;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdpSignalKasbOkar extends RecyclerView.Adapter<AdpSignalKasbOkar.SingleItemRowHolder>
{
    private Context mContext;
    private ArrayList<MdlOneItemKasbOkar> itemsList;
    private OnClickOneItem onClickOneItem;

    /**
     * The list is stored as passed; a null list makes getItemCount report zero rows.
     */
    public AdpSignalKasbOkar(Context context, ArrayList<MdlOneItemKasbOkar> itemsList,OnClickOneItem onClickOneItem) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.onClickOneItem = onClickOneItem;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.lay_oneitem_jobs, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {


        // Final so the click listener captures the item bound at this position; rebinding a
        // recycled holder replaces the listener.
        final MdlOneItemKasbOkar singleItem = itemsList.get(i);


        // title
        holder.txtNameOneItemHome.setText(singleItem.getTitle());

        // image
        Picasso.with(mContext)
                .load(singleItem.getPathImage())
                .placeholder(R.drawable.ic_shenasa2)
                .transform(new RoundedTransformation(dpToPx(1.0F), dpToPx(1.0F)))
                .error(R.drawable.ic_shenasa2)
                .into(holder.imgOneItemJobesHome);


        // onCLick

        holder.cardOneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOneItem.OnClickItem(singleItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards the null list the constructor may store, so the RecyclerView then shows nothing.
        return (null != itemsList ? itemsList.size() : 0);
    }


    /**
     * Resolves the title, image and card views once when a row is inflated.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

         protected TextViewFont txtNameOneItemHome;
         protected ImageView imgOneItemJobesHome;
         protected CardView cardOneItem;

        public SingleItemRowHolder(View view) {
            super(view);


            this.txtNameOneItemHome = (TextViewFont)view.findViewById(R.id.txtNameOneItemHome);
            this.imgOneItemJobesHome = (ImageView)view.findViewById(R.id.imgOneItemJobesHome);
            this.cardOneItem = (CardView)view.findViewById(R.id.cardOneItem);
        }

    }


    // converts dp to pixels, rounded to nearest
    private int dpToPx(float dp)
    {
        // Density 1.5 times 1.0 dp gives 1.5, and adding 0.5 before truncation gives 2.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float px = metrics.density * dp;
        return (int) (0.5F + px);
    }

}
