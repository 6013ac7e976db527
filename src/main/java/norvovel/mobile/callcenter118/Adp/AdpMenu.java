/*
 * Backs a list-style menu with MdlMenu entries whose name and icon are resource ids resolved at
 * display time. Entries are appended with add, which does not call notifyDataSetChanged, so
 * entries added after the list is shown appear only when something else refreshes it. A row whose
 * resolved name equals the _menuSefareshAds string is drawn with blue text.
 */
package norvovel.mobile.callcenter118.Adp;

import norvovel.mobile.callcenter118.Mdl.MdlMenu;
import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class AdpMenu extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MdlMenu> mdlMenus;

    public AdpMenu(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mdlMenus = new ArrayList<>();
    }

    public void add(MdlMenu md) {
        mdlMenus.add(md);
    }

    @Override
    public int getCount() {
        return mdlMenus.size();
    }

    @Override
    public MdlMenu getItem(int i) {
        return mdlMenus.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        CustomView cv;
        cv = new CustomView();
        // A new row is inflated on every call and the passed-in view is ignored, so no row is
        // recycled. CustomView only groups the lookups made during this call.
        view = inflater.inflate(R.layout.lay_list_menu, viewGroup, false);
        cv.imgIconMenu = (ImageView) view.findViewById(R.id.imgIconMenu);
        cv.txtNameMenu = (TextViewFont) view.findViewById(R.id.txtNameMenu);

        String name = context.getString(mdlMenus.get(i).getName());

        cv.txtNameMenu.setText(name);

        if (name.equals(context.getString(R.string._menuSefareshAds))){
            cv.txtNameMenu.setTextColor(Color.BLUE);
        }

        cv.imgIconMenu.setImageResource(mdlMenus.get(i).getIcon());

        return view;
    }


    private class CustomView {
        private ImageView imgIconMenu;
        private TextViewFont txtNameMenu;
    }
}
