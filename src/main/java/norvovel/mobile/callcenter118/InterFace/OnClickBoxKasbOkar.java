/*
 * Receives taps from a MdlKasbOkar section: one item, the whole section for more, or either of two
 * slide images.
 */
package norvovel.mobile.callcenter118.InterFace;

import norvovel.mobile.callcenter118.Mdl.MdlKasbOkar;
import norvovel.mobile.callcenter118.Mdl.MdlOneItemKasbOkar;
import norvovel.mobile.callcenter118.Mdl.MdlSlideImage;

public interface OnClickBoxKasbOkar {

    void OnClickItem(MdlOneItemKasbOkar item);
    void OnClickMore(MdlKasbOkar item);
    void OnClickAds1(MdlSlideImage item);
    void OnClickAds2(MdlSlideImage item);

}
