/*
 * Reports a click by passing one string, named Address, to the listener.
 */
package norvovel.mobile.callcenter118.InterFace;

public interface OnClickCategory {

    void OnClick(String Address);
}
