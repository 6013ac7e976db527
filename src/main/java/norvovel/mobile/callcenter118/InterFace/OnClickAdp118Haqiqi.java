package norvovel.mobile.callcenter118.InterFace;

public interface OnClickAdp118Haqiqi {

    void OnClickShow(int position);
    void OnClickAdd(int position);
    void OnClickCall(int position);
    /**
     * Unlike the other callbacks, report passes the id and name along with the position.
     */
    void OnClickReport(String id, String name, int position);
    void OnClickShare(int position);
}
