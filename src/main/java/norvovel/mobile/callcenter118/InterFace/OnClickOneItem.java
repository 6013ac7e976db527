/*
 * A single callback that passes the tapped MdlOneItemKasbOkar model to the listener.
 */
package norvovel.mobile.callcenter118.InterFace;

import norvovel.mobile.callcenter118.Mdl.MdlOneItemKasbOkar;

public interface OnClickOneItem {

    void OnClickItem(MdlOneItemKasbOkar item);
}
