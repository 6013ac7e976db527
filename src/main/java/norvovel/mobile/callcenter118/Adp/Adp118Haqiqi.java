/*
 * Binds Mdl118Haqiqi records to lay_item_118_haqiqi cards, showing name, family and first phone on
 * every card. When a record's isKasbokar flag is set, the card turns pink and two extra boxes
 * appear. Picasso then loads a logo through a rounded transformation, and each extra row is shown
 * or hidden depending on whether its value is empty or only repeats the first phone. Otherwise the
 * card is light blue and both boxes are hidden. The list is filled with add and emptied with
 * clear, each refreshing every row, and taps hand positions or record values to the
 * OnClickAdp118Haqiqi callback.
 */
package norvovel.mobile.callcenter118.Adp;

import norvovel.mobile.callcenter118.InterFace.OnClickAdp118Haqiqi;
import norvovel.mobile.callcenter118.Mdl.Mdl118Haqiqi;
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

public class Adp118Haqiqi extends RecyclerView.Adapter<Adp118Haqiqi.ItemRowHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnClickAdp118Haqiqi onClickAdp118Haqiqi;
    /**
     * Starts empty and belongs to this adapter alone. Every bind and getItemCount read it
     * directly, so it changes only through add and clear.
     */
    private ArrayList<Mdl118Haqiqi> arrayList;

    public Adp118Haqiqi(Context context,OnClickAdp118Haqiqi onClickAdp118Haqiqi) {
        this.context = context;
        this.onClickAdp118Haqiqi = onClickAdp118Haqiqi;
        arrayList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends one record and refreshes every row, so adding n records one at a time triggers n
     * full refreshes.
     */
    public void add(Mdl118Haqiqi mdl118Haqiqi) {
        arrayList.add(mdl118Haqiqi);
        notifyDataSetChanged();
    }

    public void clear(){
        arrayList.clear();
        notifyDataSetChanged();
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1, including any position
     * while the list is empty.
     */
    public Mdl118Haqiqi getItem(int position){
        return arrayList.get(position);
    }

    /**
     * The same layout is used whatever viewType says. Its root must be a CardView for the cast,
     * and attachToRoot stays false because the RecyclerView adds the row itself.
     */
    @Override
    public Adp118Haqiqi.ItemRowHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        CardView vc = (CardView) inflater.inflate(R.layout.lay_item_118_haqiqi, parent, false);
        return new Adp118Haqiqi.ItemRowHolder(vc);
    }

    @Override
    public void onBindViewHolder(final Adp118Haqiqi.ItemRowHolder holder, final int position) {
        final Mdl118Haqiqi md = arrayList.get(position);

        holder.txtName.setText(md.getName());
        holder.txtFamili.setText(md.getFamily());
        holder.txtPhone.setText(md.getPhone1());
        // Each branch sets the card colour and both box visibilities explicitly, so a recycled
        // holder does not keep the look of the record it showed before.
        if (md.isKasbokar())
        {
            holder.cardBody.setCardBackgroundColor(Color.parseColor("#ffebee"));
            holder.linBoxKasboKar1.setVisibility(View.VISIBLE);
            holder.linBoxKasboKar2.setVisibility(View.VISIBLE);

            try  {
                // An empty URL becomes null because Picasso rejects an empty path with
                // IllegalArgumentException, while a null path skips the request and shows the
                // placeholder. Both transformation values go through dpToPx, so 10 dp becomes 20
                // px at density 2.0, and 0 dp stays 0. Any exception thrown while building the
                // request is caught here, so the remaining fields are still bound.
                Picasso.with(context)
                        .load(md.getImageUrl().equals("") ? null : md.getImageUrl())
                        .error(R.drawable.ic_shenasa1)
                        .transform(new RoundedTransformation(dpToPx(10), dpToPx(0)))
                        .placeholder(R.drawable.ic_shenasa1)
                        .into(holder.imgKasbokarLogo);
            }
            catch (Exception e)
            {

            }

            // recycled holders may still have rows hidden by a previous item
            holder.linKasbokarTitle.setVisibility(View.VISIBLE);
            holder.linKasbokarPhone1.setVisibility(View.VISIBLE);
            holder.linKasbokarPhone2.setVisibility(View.VISIBLE);
            holder.linKasbokarMobile.setVisibility(View.VISIBLE);
            holder.txtKasbokarAddress.setVisibility(View.VISIBLE);

            // These hide checks must follow the reset to VISIBLE above. In the other order, every
            // row would stay visible.
            if (md.getTitle_1().equals(""))
            {
                holder.linKasbokarTitle.setVisibility(View.GONE);
            }
            // A secondary phone equal to the first phone is hidden so the same number is not shown
            // twice: with phone1 "123", phone01_1 "123" hides the row, "" hides it too, and "456"
            // keeps it.
            if (md.getPhone01_1().equals("") || md.getPhone01_1().equals(md.getPhone1()))
            {
                holder.linKasbokarPhone1.setVisibility(View.GONE);
            }
            if (md.getPhone02_1().equals("") || md.getPhone02_1().equals(md.getPhone1()))
            {
                holder.linKasbokarPhone2.setVisibility(View.GONE);
            }
            // The mobile row is hidden only when empty; unlike the two phone rows, it is not
            // compared with the first phone.
            if (md.getMobile().equals(""))
            {
                holder.linKasbokarMobile.setVisibility(View.GONE);
            }
            if (md.getAddress_1().equals(""))
            {
                holder.txtKasbokarAddress.setVisibility(View.GONE);
            }
            // Texts are written whether or not their rows were hidden above, so each view always
            // holds the current record's values.
            holder.txtKasbokarTitle.setText(md.getTitle_1());
            holder.txtKasbokarPhone1.setText(md.getPhone01_1());
            holder.txtKasbokarPhone2.setText(md.getPhone02_1());
            holder.txtKasbokarMobile.setText(md.getMobile());
            holder.txtKasbokarAddress.setText(md.getAddress_1());
        } else {
            holder.cardBody.setCardBackgroundColor(Color.parseColor("#E3F2FD"));
            holder.linBoxKasboKar1.setVisibility(View.GONE);
            holder.linBoxKasboKar2.setVisibility(View.GONE);
        }


        // Set for every record, whether or not the Kasbokar boxes are visible, and reports the
        // position captured at bind time.
        holder.btnKasbokarShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickAdp118Haqiqi.OnClickShow(position);
            }
        });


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
                // Name and family are joined with one space, so a family of "" gives a trailing
                // space: "A" and "" become "A ".
                onClickAdp118Haqiqi.OnClickReport(md.getName() + " " + md.getFamily(), md.getPhone1(), md.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Looks up every view once when the holder is created, so binds only assign to fields. Each
     * cast must match the view's type in lay_item_118_haqiqi, or the constructor throws
     * ClassCastException.
     */
    static class ItemRowHolder extends RecyclerView.ViewHolder {
        // Our Views
        CardView cardBody;
        LinearLayout linBoxKasboKar1, linBoxKasboKar2, linKasbokarTitle, linKasbokarPhone1, linKasbokarPhone2, linKasbokarMobile, linKasbokarAddress;
        TextViewFont txtName, txtFamili, txtPhone, btnKasbokarShow, txtKasbokarTitle, txtKasbokarPhone1, txtKasbokarPhone2, txtKasbokarMobile, txtKasbokarAddress, txtAddNumber, txtCalling, txtShare, imgReportError;
        ImageView imgKasbokarLogo;


        public ItemRowHolder(View itemView) {
            super(itemView);
            cardBody = (CardView) itemView.findViewById(R.id.cardBody);
            linBoxKasboKar1 = (LinearLayout) itemView.findViewById(R.id.linBoxKasboKar1);
            linBoxKasboKar2 = (LinearLayout) itemView.findViewById(R.id.linBoxKasboKar2);
            linKasbokarTitle = (LinearLayout) itemView.findViewById(R.id.linKasbokarTitle);
            linKasbokarPhone1 = (LinearLayout) itemView.findViewById(R.id.linKasbokarPhone1);
            linKasbokarPhone2 = (LinearLayout) itemView.findViewById(R.id.linKasbokarPhone2);
            linKasbokarMobile = (LinearLayout) itemView.findViewById(R.id.linKasbokarMobile);
            linKasbokarAddress = (LinearLayout) itemView.findViewById(R.id.linKasbokarAddress);
            btnKasbokarShow = (TextViewFont) itemView.findViewById(R.id.btnKasbokarShow);
            imgKasbokarLogo = (ImageView) itemView.findViewById(R.id.imgKasbokarLogo);
            txtName = (TextViewFont) itemView.findViewById(R.id.txtName);
            txtFamili = (TextViewFont) itemView.findViewById(R.id.txtFamili);
            txtPhone = (TextViewFont) itemView.findViewById(R.id.txtPhone);
            txtKasbokarTitle = (TextViewFont) itemView.findViewById(R.id.txtKasbokarTitle);
            txtKasbokarPhone1 = (TextViewFont) itemView.findViewById(R.id.txtKasbokarPhone1);
            txtKasbokarPhone2 = (TextViewFont) itemView.findViewById(R.id.txtKasbokarPhone2);
            txtKasbokarMobile = (TextViewFont) itemView.findViewById(R.id.txtKasbokarMobile);
            txtKasbokarAddress = (TextViewFont) itemView.findViewById(R.id.txtKasbokarAddress);
            txtAddNumber = (TextViewFont) itemView.findViewById(R.id.txtAddNumber);
            txtCalling = (TextViewFont) itemView.findViewById(R.id.txtCalling);
            txtShare = (TextViewFont) itemView.findViewById(R.id.txtShare);
            imgReportError = (TextViewFont) itemView.findViewById(R.id.imgReportError);
        }
    }

    /**
     * Converts dp to whole pixels by multiplying by density and adding 0.5 before truncating,
     * which rounds to nearest for non-negative input: 10 dp at density 2.0 gives 20.5, so 20 px.
     */
    private int dpToPx(float dp)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = (dp * metrics.density);
        return (int) (px + 0.5f);
    }
}
