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
import java.util.List;

/**
 * Fills a RecyclerView with ad cards showing an image, a title and a type, and asks for more data
 * as the user nears the end. The constructor attaches a scroll listener to the given RecyclerView.
 * When the last visible position comes within visibleThreshold of the item count, the listener
 * calls OnLoadMoreItems.LoadItems() and sets isLoading. The caller appends results with add() and
 * must call setLoaded() before another request can fire; clear() resets the threshold and the flag
 * for a new listing. Tapping a card hands its MdlOneItemAds to OnClickOneAds.
 */
public class AdpAds extends RecyclerView.Adapter<AdpAds.ItemRowHolder> {
    /**
     * Blocks repeated load requests while one is pending. It is set when a load fires and cleared
     * by setLoaded() or clear().
     */
    private boolean isLoading;
    /**
     * visibleThreshold is how close, in positions, the last visible item must come to the item
     * count before a load fires.
     */
    private int totalItemCount, lastVisibleItem, visibleThreshold = 5;
    private OnLoadMoreItems mOnLoadMoreListener;
    private List<MdlOneItemAds> arrayList;
    private LayoutInflater inflater;
    private Context context;
    private OnClickOneAds onClickOneAds;

    public AdpAds(Context c, RecyclerView recyclerView1, OnClickOneAds onClickOneAds) {
        context = c;
        this.arrayList = new ArrayList<>();

        inflater = LayoutInflater.from(context);
        this.onClickOneAds = onClickOneAds;
        // The layout manager is read and cast only once, here, so the RecyclerView must already
        // have a LinearLayoutManager before this adapter is created.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView1.getLayoutManager();

        recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and last visible position 15, 20 <= 15 + 5 and a load
                // fires. At position 14, 20 > 19 and nothing happens.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.LoadItems();
                    }
                    // Set even when no listener is registered, so a listener attached later gets
                    // no call until setLoaded() or clear() resets the flag.
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreItems mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Each append redraws the whole list, so adding a page of n results causes n full refreshes.
     */
    public void add(MdlOneItemAds data) {
        this.arrayList.add(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and resets paging for a fresh listing. The view itself is redrawn on the
     * next add(), which calls notifyDataSetChanged().
     */
    public void clear() {
        arrayList.clear();
        visibleThreshold = 5;
        isLoading = false;
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CardView vc = (CardView) inflater.inflate(R.layout.lay_oneitem_ads, viewGroup, false);
        return new ItemRowHolder(vc);
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder holder, int position) {
        final MdlOneItemAds md = arrayList.get(position);
        // Loads the image asynchronously through RoundedTransformation, with 10 dp and 1 dp
        // converted to pixels. The same drawable is shown while loading and when loading fails.
        Picasso.with(context).load(md.getPathImage())
                .transform(new RoundedTransformation(dpToPx(10), dpToPx(1)))
                .placeholder(R.drawable.ic_shenasa2)
                .error(R.drawable.ic_shenasa2)
                .into(holder.imgOneItemAds);
        holder.txtNameOneItemAds.setText(arrayList.get(position).getTitle());
        holder.txtType.setText(md.getTypes());
        holder.cardBodyAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the entry captured at bind time, not a position, so the callback receives
                // the object itself.
                onClickOneAds.OnClickItem(md);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        protected TextViewFont txtNameOneItemAds, txtType;
        protected ImageView imgOneItemAds;
        protected CardView cardBodyAds;

        public ItemRowHolder(View view) {
            super(view);
            this.txtType = (TextViewFont) view.findViewById(R.id.txtType);
            this.txtNameOneItemAds = (TextViewFont) view.findViewById(R.id.txtNameOneItemAds);
            this.imgOneItemAds = (ImageView) view.findViewById(R.id.imgOneItemAds);
            this.cardBodyAds = (CardView) view.findViewById(R.id.cardBodyAds);
        }

    }


    /**
     * Converts dp to whole pixels, rounding to nearest. For example, density 2.75 and 10 dp gives
     * 27.5 + 0.5 = 28.0, so 28 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = metrics.density * dp;
        return (int) (px + 0.5f);
    }
}
