/*
 * Shows a growing list of business items in a RecyclerView, each row a card with a logo, title,
 * guild, visit count and city, and a tap on a card hands that item to the click callback. The
 * constructor hooks a scroll listener onto the RecyclerView. When the last visible row comes
 * within five rows of the end, the listener sets a loading flag and asks the load-more listener
 * for another page. The caller then appends rows with add and must call setLoaded before the next
 * page can be requested. clear empties the list and holds the flag set, so nothing is requested
 * until setLoaded runs.
 */
package norvovel.mobile.callcenter118.Adp;

import norvovel.mobile.callcenter118.InterFace.OnClickOneKasbOkar;
import norvovel.mobile.callcenter118.InterFace.OnLoadMoreItems;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemKasbOkar;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;
import norvovel.mobile.callcenter118.Wg.RoundedTransformation;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdpMoreKasbOkar extends RecyclerView.Adapter<AdpMoreKasbOkar.ItemRowHolder>
{


    /**
     * Gate shared by the scroll listener, clear and setLoaded: while true, scrolling never
     * triggers another page request.
     */
    private boolean isLoading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreItems mOnLoadMoreListener;
    private ArrayList<MdlOneItemKasbOkar> arrayList;

    private Context context;
    private LayoutInflater inflater;
    private OnClickOneKasbOkar onClickOneKasbOkar;


    /**
     * The RecyclerView must already have a LinearLayoutManager, because the constructor casts its
     * layout manager; that one manager object is captured and read on every scroll event.
     */
    public AdpMoreKasbOkar(Context con,RecyclerView mRecyclerView ,OnClickOneKasbOkar onClickOneKasbOkar) {
        context = con;
        arrayList = new ArrayList<>();
        this.onClickOneKasbOkar = onClickOneKasbOkar;
        inflater = LayoutInflater.from(con);




        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both counts are re-read on each scroll, so rows added since the last event are
                // taken into account.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 20 rows and last visible position 15, 20 <= 15 + 5 holds and a page is
                // requested; at position 14, 20 <= 19 fails and nothing happens.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // This blocks further requests until setLoaded() runs, also from within
                    // LoadItems. It is set even with no listener, so a listener attached later
                    // waits for that reset.
                    isLoading = true;
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.LoadItems();
                    }
                }
            }

        });

    }

    /**
     * May be set after construction; until then a triggered request only sets the flag.
     */
    public void setOnLoadMoreListener(OnLoadMoreItems onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Rows are appended at the end, duplicates are kept, and each call redraws the whole list.
     */
    public void add(MdlOneItemKasbOkar mdlOneItemKasbOkar)
    {
        arrayList.add(mdlOneItemKasbOkar);
        notifyDataSetChanged();
    }

    /**
     * The caller asks for the first page of the new list itself, so the emptied list asks for no
     * page until setLoaded.
     */
    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
        visibleThreshold = 5;
        isLoading = true;
    }

    /**
     * Call this once each requested page has been handled, otherwise no further page is ever
     * requested.
     */
    public void setLoaded() {
        isLoading = false;
    }




    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        CardView vc = (CardView)inflater.inflate(R.layout.lay_oneitem_more_kasbokar,viewGroup,false);

        return new ItemRowHolder(vc);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, int i) {

        // Position i indexes arrayList directly, so the list must only change through add or
        // clear, which notify the RecyclerView. The item is final so the click listener keeps the
        // row bound at this moment; a recycled holder gets a fresh listener on each bind.
        final MdlOneItemKasbOkar item = arrayList.get(i);
        // set logo mystore

        Picasso.with(context)
                .load(item.getPathImage())
                .transform(new RoundedTransformation(dpToPx(1.0F), dpToPx(1.0F)))
                .placeholder(R.drawable.ic_shenasa2)
                .error(R.drawable.ic_shenasa2)
                .into(itemRowHolder.imgLogoMyStore);

        // title

        itemRowHolder.txtNameMyStore.setText(item.getTitle());

        // name senf

        itemRowHolder.txtNameSenfMyStore.setText(item.getGuild());

        // visit count

        itemRowHolder.txtVisitMyStore.setText(item.getVisit());

        // city

        itemRowHolder.txtCityMyStore.setText(item.getCity());

        // onClick

        itemRowHolder.cardBodyWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOneKasbOkar.OnClickItem(item);
            }
        });



    }

    @Override
    public int getItemCount() {
        return (null != arrayList ? arrayList.size() : 0);
    }


    /**
     * Looks up the card's views once per inflated card, so binding only sets their contents.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder
    {
         protected TextViewFont txtNameMyStore;
         protected TextViewFont txtNameSenfMyStore;
         protected TextViewFont txtCityMyStore;
         protected TextViewFont txtVisitMyStore;
         protected ImageView imgLogoMyStore;
         protected CardView cardBodyWork;


        public ItemRowHolder(View view) {
            super(view);

            this.txtNameMyStore = (TextViewFont)view.findViewById(R.id.txtNameMyStore);
            this.txtNameSenfMyStore = (TextViewFont)view.findViewById(R.id.txtNameSenfMyStore);
            this.txtCityMyStore = (TextViewFont)view.findViewById(R.id.txtCityMyStore);
            this.txtVisitMyStore = (TextViewFont)view.findViewById(R.id.txtVisitMyStore);

            this.imgLogoMyStore = (ImageView)view.findViewById(R.id.imgLogoMyStore);
            this.cardBodyWork = (CardView) view.findViewById(R.id.cardBodyWork);

        }

    }

    // converts dp to pixels, rounded to nearest
    private int dpToPx(float dp)
    {
        // At density 2.625 and dp 1.0, px is 2.625, and adding 0.5 before truncation gives 3.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = metrics.density * dp;
        return (int) (0.5F + px);
    }



}
