/*
 * Shows Mdl118Haqiqi records as cards in a RecyclerView. Each card is inflated from
 * lay_item_118_country and given one fixed light background. Records enter only through add and
 * leave only through clear, and both redraw the whole list. The adapter owns its list and hands
 * out single items through getItem. Taps on a card's add, call and share views report the bound
 * position to the OnClickAdp118Haqiqi callback, while the report view passes the record's name,
 * first phone and id.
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

public class Adp118Country extends RecyclerView.Adapter<Adp118Country.ItemRowHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnClickAdp118Haqiqi onClickAdp118Haqiqi;
    /**
     * Starts empty and is read directly by getItemCount and every bind, so it changes only through
     * add and clear, which notify the RecyclerView.
     */
    private ArrayList<Mdl118Haqiqi> arrayList;


    public Adp118Country(Context context, OnClickAdp118Haqiqi onClickAdp118Haqiqi) {
        this.context = context;
        this.onClickAdp118Haqiqi = onClickAdp118Haqiqi;
        arrayList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends at the end and refreshes every row, so loading n records one by one issues n full
     * refreshes.
     */
    public void add(Mdl118Haqiqi mdl118Haqiqi) {
        arrayList.add(mdl118Haqiqi);
        notifyDataSetChanged();
    }

    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
    }


    /**
     * Throws IndexOutOfBoundsException when position is outside 0..size-1, for example any
     * position at all on an empty list.
     */
    public Mdl118Haqiqi getItem(int position) {
        return arrayList.get(position);
    }

    /**
     * One layout serves every viewType. The layout's root must be a CardView for the cast, and
     * attachToRoot is false because the RecyclerView attaches the row itself.
     */
    @Override
    public Adp118Country.ItemRowHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        CardView vc = (CardView) inflater.inflate(R.layout.lay_item_118_country, parent, false);
        return new Adp118Country.ItemRowHolder(vc);
    }

    /**
     * The position captured here is the value handed to the add, call and share callbacks whenever
     * the view is tapped later.
     */
    @Override
    public void onBindViewHolder(final Adp118Country.ItemRowHolder holder, final int position) {
        final Mdl118Haqiqi md = arrayList.get(position);

        holder.txtName.setText(md.getAddress());
        holder.txtFamili.setText(md.getPhone1());
        holder.txtPhone.setText(md.getFamily());
        holder.cardBody.setCardBackgroundColor(Color.parseColor("#E3F2FD"));

        holder.txtAddNumber.setOnClickListener(new View.OnClickListener() {// اضافه به لیست مخاطبین
            @Override
            public void onClick(View view) {
                onClickAdp118Haqiqi.OnClickAdd(position);
            }
        });

        holder.txtCalling.setOnClickListener(new View.OnClickListener() {// عملیات تماس
            @Override
            public void onClick(View view) {
                onClickAdp118Haqiqi.OnClickCall(position);
            }
        });

        holder.txtShare.setOnClickListener(new View.OnClickListener() {// عملیات به اشتراک گذاری
            @Override
            public void onClick(View view) {
                onClickAdp118Haqiqi.OnClickShare(position);
            }
        });

        holder.imgReportError.setOnClickListener(new View.OnClickListener() {// گزارش خطا
            @Override
            public void onClick(View view) {
                // Passes the record's own values rather than a position, so the receiver gets the
                // name, first phone and id without looking the record up.
                onClickAdp118Haqiqi.OnClickReport(md.getName(), md.getPhone1(), md.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    static class ItemRowHolder extends RecyclerView.ViewHolder {
        // Our Views
        CardView cardBody;
        TextViewFont txtName, txtFamili, txtPhone, txtAddNumber, txtCalling, txtShare, imgReportError;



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

    /**
     * Rounds dp to whole pixels by multiplying by screen density and adding 0.5 before truncating:
     * 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    private int dpToPx(float dp)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = (dp * metrics.density);
        return (int) (px + 0.5f);
    }
}
