/*
 * Backs a RecyclerView list of Mdl118Haqiqi entries drawn as light-tinted cards, each with add,
 * call, share and report-error controls. Entries arrive one at a time through add() and are
 * dropped together by clear(), and each call refreshes the whole list. onBindViewHolder fills a
 * card's three text fields and wires its four controls to the OnClickAdp118Haqiqi receiver given
 * at construction. Add, call and share send only the row position, so the receiver looks the entry
 * up again through getItem(). Report sends the family, phone1 and id values directly.
 */
package norvovel.mobile.callcenter118.Adp;

import norvovel.mobile.callcenter118.InterFace.OnClickAdp118Haqiqi;
import norvovel.mobile.callcenter118.Mdl.Mdl118Haqiqi;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class Adp118Ostan extends RecyclerView.Adapter<Adp118Ostan.ItemRowHolder>
{

    /**
     * Receiver for all four per-card actions. It is never null-checked here, so the constructor
     * must be given one.
     */
    private OnClickAdp118Haqiqi onClickAdp118Haqiqi;
    private LayoutInflater inflater;
    /**
     * Backing list owned by this adapter. Positions passed to getItem() and to the click callbacks
     * index into it.
     */
    private ArrayList<Mdl118Haqiqi> arrayList;
    private Context context;

    public Adp118Ostan(Context c, OnClickAdp118Haqiqi onClickAdp118Haqiqi1) {
        context = c;
        onClickAdp118Haqiqi = onClickAdp118Haqiqi1;
        this.arrayList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends one entry and redraws the whole list rather than signalling a single insert.
     */
    public void add(Mdl118Haqiqi data) {
        this.arrayList.add(data);
        notifyDataSetChanged();
    }

    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1, for example a position
     * kept from before clear().
     */
    public Mdl118Haqiqi getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CardView vc = (CardView) inflater.inflate(R.layout.lay_item_118_ostan, viewGroup, false);
        return new ItemRowHolder(vc);
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder holder, final int position) {
        // Final so the report listener below reads the entry captured for this binding.
        final Mdl118Haqiqi md = arrayList.get(position);
        holder.txtName.setText(md.getFamily());
        holder.txtFamili.setText(md.getPhone1());
        holder.txtPhone.setText(md.getName());
        // The same fixed tint is applied to every card on every bind.
        holder.cardBody.setCardBackgroundColor(Color.parseColor("#E3F2FD"));

        // Listeners are replaced on each bind, so a recycled card reports the position it was most
        // recently bound to.
        holder.txtAddNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickAdp118Haqiqi.OnClickAdd(position);
            }
        });
        holder.txtCalling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickAdp118Haqiqi.OnClickCall(position);
            }
        });
        holder.txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickAdp118Haqiqi.OnClickShare(position);
            }
        });
        holder.imgReportError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickAdp118Haqiqi.OnClickReport(md.getFamily(), md.getPhone1(), md.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Converts dp to whole pixels, rounding to nearest. For example, density 1.5 and 1 dp gives
     * 1.5 + 0.5 = 2.0, so 2 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = metrics.density * dp;
        return (int) (px + 0.5f);
    }

    /**
     * Looks up each view once per inflated card. Every control, imgReportError included, is cast
     * to TextViewFont, so the layout must declare them as that type.
     */
    static class ItemRowHolder extends RecyclerView.ViewHolder {
        TextViewFont txtName, txtFamili, txtPhone, txtAddNumber, txtCalling, txtShare, imgReportError;
        CardView cardBody;

        public ItemRowHolder(View itemView) {
            super(itemView);

            cardBody = (CardView) itemView.findViewById(R.id.cardBody);
            txtName = (TextViewFont) itemView.findViewById(R.id.txtName);
            txtFamili = (TextViewFont) itemView.findViewById(R.id.txtFamili);
            txtPhone = (TextViewFont) itemView.findViewById(R.id.txtPhone);
            txtAddNumber = (TextViewFont) itemView.findViewById(R.id.txtAddNumber);
            txtCalling = (TextViewFont) itemView.findViewById(R.id.txtCalling);
            txtShare = (TextViewFont) itemView.findViewById(R.id.txtShare);
            imgReportError = (TextViewFont) itemView.findViewById(R.id.imgReportError);
        }
    }
}
