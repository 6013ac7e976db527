/*
 * An argument-free callback that asks the listener to load more items and returns nothing.
 */
package norvovel.mobile.callcenter118.InterFace;

public interface OnLoadMoreItems {

    void LoadItems();
}
