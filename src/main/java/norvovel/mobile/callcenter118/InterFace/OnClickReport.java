/*
 * Delivers a report's two strings, a version and a description, to the listener.
 */
package norvovel.mobile.callcenter118.InterFace;

public interface OnClickReport {

    void OnClickReport(String Version, String Description);
}
