/*
 * Drives a vertical list of business sections, each row holding a title, an icon, a horizontal
 * list of that section's items, one or two animated banners and a More button. onBindViewHolder
 * reads one MdlKasbOkar and builds a fresh AdpSignalKasbOkar for its items. Item taps in that
 * inner list, banner taps and More taps all go to the single OnClickBoxKasbOkar receiver. A
 * section's isShowAds() decides whether both banners are shown or only the first. Banner loading
 * is wrapped so a failure leaves the row bound without that image.
 */
package norvovel.mobile.callcenter118.Adp;

import norvovel.mobile.callcenter118.InterFace.OnClickBoxKasbOkar;
import norvovel.mobile.callcenter118.InterFace.OnClickOneItem;
import norvovel.mobile.callcenter118.Mdl.MdlKasbOkar;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemKasbOkar;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdpKasbOkar extends RecyclerView.Adapter<AdpKasbOkar.ItemRowHolder> {

    /**
     * Held by reference, not copied, so the caller's list is the one indexed by row position.
     */
    private ArrayList<MdlKasbOkar> dataList;
    private Context mContext;
    private OnClickBoxKasbOkar onClickBoxKasbOkar;

    public AdpKasbOkar(Context context, ArrayList<MdlKasbOkar> dataList, OnClickBoxKasbOkar onClickBoxKasbOkar) {
        this.dataList = dataList;
        this.mContext = context;
        this.onClickBoxKasbOkar = onClickBoxKasbOkar;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lay_groupitem_jobs, null);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder itemRowHolder, final int position) {
        // Each outer row is one section: its header title and its own list of items.
        final String sectionName = dataList.get(position).getHeaderTitle();
        ArrayList<MdlOneItemKasbOkar> singleSectionItems = dataList.get(position).getAllItemsInSection();


        itemRowHolder.txtTitrGroupHome.setText(sectionName);
        // A new inner adapter is built on every bind. It forwards item taps unchanged to
        // onClickBoxKasbOkar.OnClickItem.
        AdpSignalKasbOkar itemListDataAdapter = new AdpSignalKasbOkar(mContext, singleSectionItems, new OnClickOneItem() {
            @Override
            public void OnClickItem(MdlOneItemKasbOkar mdlOneItemKasbOkar) {
                onClickBoxKasbOkar.OnClickItem(mdlOneItemKasbOkar);
            }
        });
        itemRowHolder.recycler_view_list.setHasFixedSize(true);
        // The inner list scrolls sideways, and it also gets a fresh LinearLayoutManager on each
        // bind.
        itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);
        itemRowHolder.imgIconListHome.setImageResource(dataList.get(position).getDrawIcon());
        // With nested scrolling off, vertical flings over the inner list are left to the outer
        // list.
        itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);
        // With ads on, the ad strip and the second banner are made visible and both banners load.
        // Otherwise only the first banner loads and the second is hidden. Visibility is set in
        // both branches because holders are recycled across sections.
        if (dataList.get(position).isShowAds()) {
            itemRowHolder.linADSgroup.setVisibility(View.VISIBLE);
            itemRowHolder.imgADSgroup2.setVisibility(View.VISIBLE);
            // Any exception while starting the load, such as from a null slide object, is
            // swallowed so the rest of the row still binds.
            try {
                Glide.with(mContext).load(dataList.get(position).getMdlSlideImage1().getPathImage())
                        .asGif()
                        .skipMemoryCache(false)
                        .error(R.drawable.ic_shenasa2)
                        .into(itemRowHolder.imgADSgroup1);
            } catch (Exception e) {
            }
            try {
                Glide.with(mContext).load(dataList.get(position).getMdlSlideImage2().getPathImage())
                        .asGif()
                        .skipMemoryCache(false)
                        .error(R.drawable.ic_shenasa2)
                        .into(itemRowHolder.imgADSgroup2);
            } catch (Exception e) {
            }
        } else {
            itemRowHolder.imgADSgroup2.setVisibility(View.GONE);
            try {
                Glide.with(mContext).load(dataList.get(position).getMdlSlideImage1().getPathImage())
                        .asGif()
                        .skipMemoryCache(false)
                        .error(R.drawable.ic_shenasa2)
                        .into(itemRowHolder.imgADSgroup1);
            } catch (Exception e) {
            }
        }
        // Listeners capture the bind-time position and look the section up again in dataList on
        // each tap.
        itemRowHolder.imgADSgroup1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBoxKasbOkar.OnClickAds1(dataList.get(position).getMdlSlideImage1());
            }
        });
        itemRowHolder.imgADSgroup2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also attached when imgADSgroup2 is GONE, but a view with that visibility
                // receives no taps.
                onClickBoxKasbOkar.OnClickAds2(dataList.get(position).getMdlSlideImage2());
            }
        });
        itemRowHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole section so the receiver has its title, items and banners.
                onClickBoxKasbOkar.OnClickMore(dataList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != dataList ? dataList.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextViewFont txtTitrGroupHome, btnMore;
        protected RecyclerView recycler_view_list;
        protected LinearLayout linADSgroup;
        protected ImageView imgADSgroup1, imgADSgroup2, imgIconListHome;

        public ItemRowHolder(View view) {
            super(view);
            this.txtTitrGroupHome = (TextViewFont) view.findViewById(R.id.txtTitrGroupHome);
            this.recycler_view_list = (RecyclerView) view.findViewById(R.id.recycler_view_list);
            this.btnMore = (TextViewFont) view.findViewById(R.id.btnMore);
            this.linADSgroup = (LinearLayout) view.findViewById(R.id.linADSgroup);
            this.imgADSgroup1 = (ImageView) view.findViewById(R.id.imgADSgroup1);
            this.imgADSgroup2 = (ImageView) view.findViewById(R.id.imgADSgroup2);
            this.imgIconListHome = (ImageView) view.findViewById(R.id.imgIconListHome);
        }

    }

    /**
     * Converts dp to whole pixels, rounding to nearest. For example, density 3.0 and 2 dp gives
     * 6.0 + 0.5 = 6.5, which truncates to 6 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float px = metrics.density * dp;
        return (int) (px + 0.5f);
    }

}
