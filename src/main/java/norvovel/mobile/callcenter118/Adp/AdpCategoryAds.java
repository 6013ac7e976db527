/*
 * Shows a two-level expandable category list for ads, with BaseMultiItemQuickAdapter choosing a
 * layout for each item type. A level-1 entry (MdlCategory1) shows its name and an arrow that
 * reflects whether it is expanded. Tapping a level-1 row at adapter position 0 or 1 opens
 * AcMoreAds for the whole group; tapping any other level-1 row expands or collapses it. Tapping a
 * level-2 entry (MdlCategory2) opens AcMoreAds narrowed to that sub-group.
 */
package norvovel.mobile.callcenter118.Adp;

import norvovel.mobile.callcenter118.Ac.AcMoreAds;
import norvovel.mobile.callcenter118.Mdl.MdlCategory1;
import norvovel.mobile.callcenter118.Mdl.MdlCategory2;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.RecycleBest.BaseMultiItemQuickAdapter;
import norvovel.mobile.callcenter118.Wg.RecycleBest.BaseViewHolder;
import norvovel.mobile.callcenter118.Wg.RecycleBest.entity.MultiItemEntity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

public class AdpCategoryAds extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    /**
     * View-type keys, each registered with a layout in the constructor. convert() casts by type,
     * so an item reporting TYPE_LEVEL_1 must be an MdlCategory1 and one reporting TYPE_LEVEL_2 an
     * MdlCategory2.
     */
    public static final int TYPE_LEVEL_1 = 0;
    public static final int TYPE_LEVEL_2 = 1;
    /**
     * Holds the same list reference that was passed to the base adapter.
     */
    List<MultiItemEntity> data;

    public AdpCategoryAds(Context context, List<MultiItemEntity> data) {
        super(data);

        addItemType(TYPE_LEVEL_1, R.layout.lay_list_item_ware1);
        addItemType(TYPE_LEVEL_2, R.layout.lay_list_item_ware2);

        this.data = data;

    }


    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_1:
                final MdlCategory1 lv0 = (MdlCategory1) item;

                helper.setText(R.id.txtListItemWareGroupName, lv0.name)
                        .setImageResource(R.id.imgListItemWareGroupFelesh, lv0.isExpanded() ? R.drawable.ic_arrow_downward_black_24dp : R.drawable.ic_arrow_back_black_24dp);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because expanding or collapsing
                        // earlier groups shifts the rows below them.
                        int pos = helper.getAdapterPosition();
                        // Level-1 rows at positions 0 and 1 skip expanding and open the listing
                        // with an empty sub-group.
                        if (pos == 0 || pos == 1) {
                            Intent intent = new Intent(mContext, AcMoreAds.class);
                            intent.putExtra("KEY_MORE_TITLE", lv0.name);
                            // Level-1 and level-2 taps send the same action string; only the title
                            // and sub-group extras differ.
                            intent.putExtra("KEY_MORE_ACT", "guild");
                            intent.putExtra("KEY_MORE_SUBGRUID", "");
                            mContext.startActivity(intent);
                        } else {
                            if (lv0.isExpanded()) {
                                collapse(pos);
                            } else {
                                // Expanding inserts this group's children below it, which moves
                                // every later row down.
                                expand(pos);
                            }
                        }
                    }
                });
                break;
            case TYPE_LEVEL_2:
                final MdlCategory2 lv1 = (MdlCategory2) item;
                helper.setText(R.id.txtListItemWareWareName, lv1.name);
                // Every level-2 row shows the same fixed icon.
                helper.setImageDrawable(R.id.imgListItemWareWareFace, R.drawable.ic_category2);

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, AcMoreAds.class);
                        // The title is taken from groupName and the sub-group key from name.
                        intent.putExtra("KEY_MORE_TITLE", lv1.groupName);
                        intent.putExtra("KEY_MORE_ACT", "guild");
                        intent.putExtra("KEY_MORE_SUBGRUID", lv1.name);
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
    }
}
