/*
 * Shows a paged feed of ads as cards in a RecyclerView and asks for the next page when the user
 * scrolls near the end. The constructor attaches a scroll listener that sets isLoading and calls
 * OnLoadMoreItems.LoadItems once the last visible row is within visibleThreshold of the item count
 * and no load is pending. The caller adds the page with add and then calls setLoaded to allow the
 * next request. clear empties the list and blocks requests until setLoaded. Each card shows image,
 * title, guild, type, date, city and a formatted price, and a tap goes to OnClickOneAds.
 */
package norvovel.mobile.callcenter118.Adp;

import norvovel.mobile.callcenter118.InterFace.OnClickOneAds;
import norvovel.mobile.callcenter118.InterFace.OnLoadMoreItems;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemAds;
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

public class AdpMoreAds extends RecyclerView.Adapter<AdpMoreAds.ItemRowHolder>{

    private Context context;
    private ArrayList<MdlOneItemAds> arrayList;
    private OnClickOneAds onClickOneAds;
    private LayoutInflater inflater;

    private OnLoadMoreItems mOnLoadMoreListener;
    private boolean isLoading;
    /**
     * Number of rows from the end at which the next page is requested. clear puts it back to 5,
     * and nothing else changes it.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public AdpMoreAds(Context context, RecyclerView recyclerView, OnClickOneAds onClickOneAds) {
        this.context = context;
        arrayList=new ArrayList<>();
        this.onClickOneAds = onClickOneAds;

        this.inflater = LayoutInflater.from(context);
        // The layout manager must be set on recyclerView before this constructor runs. A null
        // manager fails on the first scroll callback, and any type other than LinearLayoutManager
        // fails this cast.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                                           int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        // Example: with 20 items and last visible position 15, 20 <= 15 + 5 holds,
                        // so a load fires; at position 14 it does not.
                        if (!isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // This is set even without a listener, so no further load is requested
                            // until setLoaded resets it, also from within LoadItems.
                            isLoading = true;
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener.LoadItems();
                            }
                        }
                    }
                });
    }

    public void setOnLoadMoreListener(OnLoadMoreItems mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Appends and redraws all rows, but leaves isLoading unchanged, so setLoaded is still needed
     * once a page is in.
     */
    public void add(MdlOneItemAds mdlOneItemAds){
        arrayList.add(mdlOneItemAds);
        notifyDataSetChanged();
    }

    /**
     * This resets the paging state so a new result set can load from the start. The caller asks for
     * its first page itself, so the emptied list asks for no page until setLoaded.
     */
    public void clear(){
        arrayList.clear();
        notifyDataSetChanged();
        visibleThreshold=5;
        isLoading=true;
    }

    /**
     * Call this once a requested page has been added, so the next scroll near the end can request
     * again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView vc = (CardView) inflater.inflate(R.layout.lay_oneitem_more_ads, parent, false);
        return new ItemRowHolder(vc);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int position) {

        final MdlOneItemAds md=arrayList.get(position);

        Picasso.with(context)
                .load(md.getPathImage())
                .transform(new RoundedTransformation(dpToPx(1), dpToPx(1)))
                .placeholder(R.drawable.ic_shenasa2)
                .error(R.drawable.ic_shenasa2)
                .into(holder.imgLogoMyStore);

        holder.txtNameMyStore.setText(md.getTitle());
        holder.txtNameSenfMyStore.setText(md.getGuild());
        holder.txtType.setText(md.getTypes());
        holder.txtDateMyStore.setText(md.getDate());
        holder.txtCityMyStore.setText(md.getCity());

        // Only the exact string "0" shows the fixed label. Any other price is grouped by
        // convert3Alpha and followed by the currency word, so "1500000" is shown as "1,500,000"
        // plus the suffix.
        if (md.getPrice().equals("0")){
            holder.txtPrice.setText("توافقی");
        }else {
            holder.txtPrice.setText(convert3Alpha(md.getPrice()) + " تومان");
        }

        holder.cardBodyWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickOneAds.OnClickItem(md);
            }
        });
    }

    @Override
    public int getItemCount() {
        return  (null !=arrayList ? arrayList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        protected TextViewFont txtPrice, txtType,txtCityMyStore;
        protected TextViewFont txtNameMyStore, txtNameSenfMyStore,txtDateMyStore;
        protected ImageView imgLogoMyStore;
        protected CardView cardBodyWork;

        public ItemRowHolder(View view) {
            super(view);
            this.txtPrice = (TextViewFont) view.findViewById(R.id.txtPrice);
            this.txtType = (TextViewFont) view.findViewById(R.id.txtType);
            this.txtCityMyStore= (TextViewFont) view.findViewById(R.id.txtCityMyStore);
            this.txtNameMyStore = (TextViewFont) view.findViewById(R.id.txtNameMyStore);
            this.txtNameSenfMyStore = (TextViewFont) view.findViewById(R.id.txtNameSenfMyStore);
            this.txtDateMyStore = (TextViewFont) view.findViewById(R.id.txtDateMyStore);
            this.imgLogoMyStore = (ImageView) view.findViewById(R.id.imgLogoMyStore);
            this.cardBodyWork = (CardView) view.findViewById(R.id.cardBodyWork);
        }

    }

    /**
     * Rounds density times dp to the nearest pixel; at density 3, 1 dp gives 3.5, which is cut to
     * 3.
     */
    private int dpToPx(float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = metrics.density * dp;
        return (int) (px + 0.5f);
    }

    /**
     * Groups characters in threes from the right by cutting chunks from the end of the string,
     * then prepending each chunk followed by a comma. For "1234567" the chunks are "567", "234"
     * and "1", and the result builds up as "567,", "234,567," and "1,234,567,".
     */
    public String convert3Alpha(String numbers) {
        String khoroji = "";
        ArrayList<String> arykhoruji = new ArrayList<>();

        for (int i = numbers.length(); i > 0; i -= 3) {
            int en = i;
            int st = i - 3;
            // The leftmost chunk may be shorter than three, so st is clamped to keep substring
            // from getting a negative start; i = 1 gives the range 0 to 1.
            if (st < 0) {
                st = 0;
            }
            arykhoruji.add(numbers.substring(st, en));
        }

        for (int y = 0; y < arykhoruji.size(); y++) {
            khoroji = arykhoruji.get(y) + "," + khoroji;
        }
        // Removes the comma left after the last group by the prepend loop; an empty input has none.
        khoroji = khoroji.substring(0, Math.max(khoroji.length() - 1, 0));
        return khoroji;
    }
}
