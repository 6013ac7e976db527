/*
 * Lists news entries as cards with an image, a date and a title, and a tap on a card passes only
 * that entry's URL to the OnClickCategory callback. Entries start empty and are appended one by
 * one through add.
 */
package norvovel.mobile.callcenter118.Adp;

import norvovel.mobile.callcenter118.InterFace.OnClickCategory;
import norvovel.mobile.callcenter118.Mdl.MdlNews;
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

public class AdpNews extends RecyclerView.Adapter<AdpNews.ItemRowHolder>
{

    LayoutInflater inflater;
    Context context;
    ArrayList<MdlNews> arrayList;
    OnClickCategory onClickCategory;


    public AdpNews(Context con,OnClickCategory onClickCategory) {
        context = con;
        this.onClickCategory = onClickCategory;
        arrayList = new ArrayList<>();

        inflater = LayoutInflater.from(con);
    }

    /**
     * Appends at the end, keeps duplicates and redraws every row on each call.
     */
    public void add(MdlNews mdlNews)
    {
        arrayList.add(mdlNews);

        notifyDataSetChanged();
    }



    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.lay_oneitem_news, null);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, int i) {


        // Kept final so the click listener sends the URL of the entry bound here; a recycled
        // holder gets a new listener when it is rebound.
        final MdlNews news = arrayList.get(i);



        // Picasso loads the image asynchronously, shows the same drawable while loading and on
        // failure, and rounds it by about one dp in pixels.
        Picasso.with(context)
                .load(news.getPathImage())
                .placeholder(R.drawable.ic_shenasa2)
                .transform(new RoundedTransformation(dpToPx(1.0F), dpToPx(1.0F)))
                .error(R.drawable.ic_shenasa2)
                .into(itemRowHolder.imgNews);

        itemRowHolder.txtDate.setText(news.getDate());

        itemRowHolder.txtTitle.setText(news.getTitle());

        itemRowHolder.cardOneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCategory.OnClick(news.get_Url());
            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts only what add has appended, so the list starts at zero rows.
        return arrayList.size();
    }


    public class ItemRowHolder extends RecyclerView.ViewHolder
    {
         protected TextViewFont txtTitle;
         protected CardView cardOneItem;
        protected TextViewFont txtDate;
        protected ImageView imgNews;

        public ItemRowHolder(View view) {
            super(view);

            this.txtTitle = (TextViewFont)view.findViewById(R.id.txtTitle);
            this.cardOneItem = (CardView) view.findViewById(R.id.cardOneItem);
            this.txtDate = (TextViewFont)view.findViewById(R.id.txtDate);
            this.imgNews = (ImageView)view.findViewById(R.id.imgNews);

        }

    }

    // converts dp to pixels, rounded to nearest
    private int dpToPx(float dp)
    {
        // At density 3.0 a 1.0 dp value gives 3.0, and adding 0.5 before truncation still gives 3.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = metrics.density * dp;
        return (int) (0.5F + px);
    }
}
