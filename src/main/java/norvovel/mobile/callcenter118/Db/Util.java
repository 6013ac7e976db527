/*
 * Holds the table names and ordered column names that DbOpenHelper builds its CREATE statements
 * from; the array order fixes the column indexes that DbHelper reads use.
 */
package norvovel.mobile.callcenter118.Db;

public class Util {
    public static String TblImgStyle = "TblImgStyle";
    public static String TblImgNews = "TblImgNews";
    public static String[] TblImgStyleFild = {"id","title","body","url","image","date"};
    public static String[] TblImgNewsFild = {"title","note","namePic"};
}
