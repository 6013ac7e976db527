/*
 * Creates the app's SQLite database, named after the package at version 1, with two tables whose
 * names and columns come from Util. onUpgrade drops both tables and recreates them, so any version
 * bump discards every stored row.
 */
package norvovel.mobile.callcenter118.Db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * All six columns come from TblImgStyleFild in order. id is a plain INT with no primary key,
     * so duplicate ids are allowed.
     */
    String TblImgStyle = "CREATE TABLE " + Util.TblImgStyle + "(" + Util.TblImgStyleFild[0] + " INT," + Util.TblImgStyleFild[1] + " TEXT," +
            Util.TblImgStyleFild[2] + " TEXT," + Util.TblImgStyleFild[3] + " TEXT," + Util.TblImgStyleFild[4] + " TEXT," + Util.TblImgStyleFild[5] + " TEXT" + ");";
    /**
     * An autoincrement id is prepended, so in this table the first Util name, title, sits at
     * column index 1 and namePic at 3 when read through DbHelper.display.
     */
    String TblImgNews = "CREATE TABLE " + Util.TblImgNews + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + Util.TblImgNewsFild[0] + " TEXT," +
            Util.TblImgNewsFild[1] + " TEXT," + Util.TblImgNewsFild[2] + " TEXT" + ");";

    public DbOpenHelper(Context context) {
        super(context, context.getPackageName(), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TblImgStyle);
        db.execSQL(TblImgNews);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Util.TblImgStyle);
        db.execSQL("DROP TABLE IF EXISTS " + Util.TblImgNews);
        onCreate(db);
    }
}
