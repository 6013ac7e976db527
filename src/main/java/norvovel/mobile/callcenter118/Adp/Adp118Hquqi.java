/*
 * Binds Mdl118Haqiqi records to lay_item_118_hquqi cards. Each card shows the name and family
 * together, the title, the first phone and the address. Records flagged isKasbokar get a pink card
 * with two extra boxes and a Picasso logo. In those boxes, each secondary row appears only when
 * its value is non-empty and, for the two phones, different from the first phone. Other records
 * get a light blue card with both boxes hidden. add and clear are the only ways to change the
 * list, and each refreshes every row, while taps pass positions, or for the report view record
 * values, to the OnClickAdp118Haqiqi callback.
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

public class Adp118Hquqi extends RecyclerView.Adapter<Adp118Hquqi.ItemRowHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnClickAdp118Haqiqi onClickAdp118Haqiqi ;
    /**
     * Starts empty and is owned by the adapter. getItemCount and every bind read it directly, so
     * it changes only through add and clear.
     */
    private ArrayList<Mdl118Haqiqi> arrayList;

    public Adp118Hquqi(Context context,OnClickAdp118Haqiqi onClickAdp118Haqiqi) {
        this.context = context;
        this.onClickAdp118Haqiqi = onClickAdp118Haqiqi;
        arrayList = new ArrayList<>();
        inflater = LayoutInflater.from(context);

    }

    /**
     * Appends and refreshes all rows, so n single adds cause n full refreshes.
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
     * Throws IndexOutOfBoundsException for any position outside 0..size-1, such as any position on
     * an empty list.
     */
    public Mdl118Haqiqi getItem(int position){
        return arrayList.get(position);
    }

    /**
     * viewType is ignored, so every row uses the same layout. Its root must be a CardView for the
     * cast, and attachToRoot is false because the RecyclerView attaches the row.
     */
    @Override
    public Adp118Hquqi.ItemRowHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        CardView vc = (CardView) inflater.inflate(R.layout.lay_item_118_hquqi, parent, false);
        return new Adp118Hquqi.ItemRowHolder(vc);
    }

    @Override
    public void onBindViewHolder(final Adp118Hquqi.ItemRowHolder holder, final int position) {
        final Mdl118Haqiqi md = arrayList.get(position);

        // Name and family share this one view, joined by a space, while txtFamili receives the
        // record's title instead.
        holder.txtName.setText(md.getName() + " " + md.getFamily());
        holder.txtFamili.setText(md.getTitle());
        holder.txtPhone.setText(md.getPhone1());
        holder.txtAddress.setText(md.getAddress());

        // Both branches set the colour and both box visibilities, so a recycled holder never
        // carries over the previous record's layout.
        if (md.isKasbokar())
        {
            holder.cardBody.setCardBackgroundColor(Color.parseColor("#ffebee"));
            holder.linBoxKasboKar1.setVisibility(View.VISIBLE);
            holder.linBoxKasboKar2.setVisibility(View.VISIBLE);

            // An empty URL is mapped to null because Picasso throws IllegalArgumentException for
            // an empty path, while a null path makes no request and shows the placeholder. dpToPx
            // turns 10 dp into 20 px at density 2.0, and 0 dp into 0. An exception thrown while
            // building this request propagates out of onBindViewHolder.
            Picasso.with(context)
                    .load(md.getImageUrl().equals("") ? null : md.getImageUrl())
                    .error(R.drawable.ic_shenasa1)
                    .transform(new RoundedTransformation(dpToPx(10), dpToPx(0)))
                    .placeholder(R.drawable.ic_shenasa1)
                    .into(holder.imgKasbokarLogo);

            // recycled holders may still have rows hidden by a previous item
            holder.linKasbokarTitle.setVisibility(View.VISIBLE);
            holder.linKasbokarPhone1.setVisibility(View.VISIBLE);
            holder.linKasbokarPhone2.setVisibility(View.VISIBLE);
            holder.linKasbokarMobile.setVisibility(View.VISIBLE);
            holder.txtKasbokarAddress.setVisibility(View.VISIBLE);

            // These checks must run after the reset to VISIBLE above; in the opposite order, no
            // row would ever end up hidden.
            if (md.getTitle_1().equals(""))
            {
                holder.linKasbokarTitle.setVisibility(View.GONE);
            }
            // Hidden when empty or when it repeats the first phone, so with phone1 "123",
            // phone01_1 "123" hides the row and "456" keeps it.
            if (md.getPhone01_1().equals("") || md.getPhone01_1().equals(md.getPhone1()))
            {
                holder.linKasbokarPhone1.setVisibility(View.GONE);
            }
            if (md.getPhone02_1().equals("") || md.getPhone02_1().equals(md.getPhone1()))
            {
                holder.linKasbokarPhone2.setVisibility(View.GONE);
            }
            // The mobile row is hidden only when empty; it is not compared with the first phone.
            if (md.getMobile().equals(""))
            {
                holder.linKasbokarMobile.setVisibility(View.GONE);
            }
            if (md.getAddress_1().equals(""))
            {
                holder.txtKasbokarAddress.setVisibility(View.GONE);
            }
            // Texts are written even into rows just hidden, so every view holds the current
            // record's values.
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


        // Set for every record, Kasbokar or not, and reports the position captured at bind time.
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
                // Joins name and family with one space, so "A" and "" become "A ", and passes the
                // first phone and id with it.
                onClickAdp118Haqiqi.OnClickReport(md.getName() + " " + md.getFamily(), md.getPhone1(),md.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Every view is found once per holder, so binds only assign to fields. Each cast must match
     * the view's type in lay_item_118_hquqi, or construction throws ClassCastException.
     */
    static class ItemRowHolder extends RecyclerView.ViewHolder {
        // Our Views
        CardView cardBody;
        LinearLayout linBoxKasboKar1, linBoxKasboKar2, linKasbokarTitle, linKasbokarPhone1, linKasbokarPhone2, linKasbokarMobile, linKasbokarAddress;
        TextViewFont txtName, txtFamili, txtPhone, txtAddress, btnKasbokarShow, txtKasbokarTitle, txtKasbokarPhone1, txtKasbokarPhone2, txtKasbokarMobile, txtKasbokarAddress, txtAddNumber, txtCalling, txtShare, imgReportError;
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
            txtAddress = (TextViewFont) itemView.findViewById(R.id.txtAddress);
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
     * Rounds dp to whole pixels by multiplying by density and adding 0.5 before truncating: 3 dp
     * at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    private int dpToPx(float dp)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = (dp * metrics.density);
        return (int) (px + 0.5f);
    }
}
