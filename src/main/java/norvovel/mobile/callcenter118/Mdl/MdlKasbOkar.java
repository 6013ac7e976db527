/*
 * A mutable model for one section: a header title, a sortBet string, an int icon, a list of
 * MdlOneItemKasbOkar entries, a showAds flag and two MdlSlideImage objects. Either build it with
 * the seven-argument constructor or start empty and fill it through the setters, each of which
 * stores its value without checks.
 */
package norvovel.mobile.callcenter118.Mdl;

import java.util.ArrayList;

public class MdlKasbOkar {

    private String headerTitle;
    private String sortBet;
    private int drawIcon;
    /**
     * The list is held by reference: the constructor, getter and setter all pass the same list
     * object, so changes made through getAllItemsInSection affect this section.
     */
    private ArrayList<MdlOneItemKasbOkar> allItemsInSection;
    /**
     * This is a stored flag only, and nothing here ties it to whether the slide images are null.
     */
    private boolean showAds;

    private MdlSlideImage mdlSlideImage1;
    private MdlSlideImage mdlSlideImage2;

    /**
     * Leaves every field at its default, with null objects, icon 0 and showAds false, until the
     * setters run.
     */
    public MdlKasbOkar() {
    }

    public MdlKasbOkar(String headerTitle, String sortBet, int drawIcon, ArrayList<MdlOneItemKasbOkar> allItemsInSection, boolean showAds, MdlSlideImage mdlSlideImage1, MdlSlideImage mdlSlideImage2) {
        this.headerTitle = headerTitle;
        this.sortBet = sortBet;
        this.drawIcon=drawIcon;
        this.allItemsInSection = allItemsInSection;
        this.showAds = showAds;
        this.mdlSlideImage1 = mdlSlideImage1;
        this.mdlSlideImage2 = mdlSlideImage2;
    }

    public int getDrawIcon() {
        return drawIcon;
    }

    public void setDrawIcon(int drawIcon) {
        this.drawIcon = drawIcon;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getSortBet() {
        return sortBet;
    }

    public void setSortBet(String sortBet) {
        this.sortBet = sortBet;
    }

    public ArrayList<MdlOneItemKasbOkar> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<MdlOneItemKasbOkar> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public MdlSlideImage getMdlSlideImage1() {
        return mdlSlideImage1;
    }

    public void setMdlSlideImage1(MdlSlideImage mdlSlideImage1) {
        this.mdlSlideImage1 = mdlSlideImage1;
    }

    public MdlSlideImage getMdlSlideImage2() {
        return mdlSlideImage2;
    }

    public void setMdlSlideImage2(MdlSlideImage mdlSlideImage2) {
        this.mdlSlideImage2 = mdlSlideImage2;
    }
}
