/*
 * A tap passes only the ads item, while a long press also passes its list position.
 */
package norvovel.mobile.callcenter118.InterFace;

import norvovel.mobile.callcenter118.Mdl.MdlOneItemAds;

public interface OnClickOneAds {

    void OnClickItem(MdlOneItemAds item);
    void OnLongClickItem(MdlOneItemAds item, int position);
}
