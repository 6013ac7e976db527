/*
 * The same single-item callback shape as OnClickOneItem, also taking a MdlOneItemKasbOkar.
 */
package norvovel.mobile.callcenter118.InterFace;

import norvovel.mobile.callcenter118.Mdl.MdlOneItemKasbOkar;

public interface OnClickOneKasbOkar {

    void OnClickItem(MdlOneItemKasbOkar item);
}
