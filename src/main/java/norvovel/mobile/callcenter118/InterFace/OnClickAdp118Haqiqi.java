package norvovel.mobile.callcenter118.InterFace;

public interface OnClickAdp118Haqiqi {

    void OnClickShow(int position);
    void OnClickAdd(int position);
    void OnClickCall(int position);
    /**
     * Unlike the other callbacks, report passes the entry's title, phone and id, not a position.
     */
    void OnClickReport(String title, String idphone, int id);
    void OnClickShare(int position);
}
