/*
 * Lets a dialog report which of its two buttons was pressed.
 */
package norvovel.mobile.callcenter118.InterFace;

public interface OnClickDialogPm {

    void onClickOk();
    void onClickNo();
}
