/*
 * Wraps a SQLite database from DbOpenHelper with helpers to count, delete, insert, update and read
 * a single cell, each driven by a table name. open must be called before any other method, because
 * each of them uses mydb, which stays null until then. close releases the helper's database.
 */
package norvovel.mobile.callcenter118.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbHelper {
    DbOpenHelper dbOpenHelper;
    SQLiteDatabase mydb;
    Context context;

    public DbHelper(Context context) {
        this.context = context;
        dbOpenHelper = new DbOpenHelper(context);
    }

    public void open() {
        mydb = dbOpenHelper.getWritableDatabase();
    }

    public void close() {
        if (dbOpenHelper != null)
            dbOpenHelper.close();
    }

    /**
     * Runs a full query with bet as the raw WHERE clause and returns the number of rows; a null
     * bet counts the whole table.
     */
    public Integer count(String tblName, String bet) {
        int s = 0;
        Cursor cu;
        cu = mydb.query(tblName, null, bet, null, null, null, null);
        s = cu.getCount();
        cu.close();
        return s;
    }

    /**
     * The sort order does not change the row count, so this returns the same value as the
     * two-argument form.
     */
    public Integer count(String tblName, String bet, String sort) {
        int s = 0;
        Cursor cu;
        cu = mydb.query(tblName, null, bet, null, null, null, sort);
        s = cu.getCount();
        cu.close();
        return s;
    }

    public void delete(String tblName, String query) {
        // query is the raw WHERE clause; null deletes every row.
        mydb.delete(tblName, query, null);
    }

    public void insert(String tblName, String fildName[], ArrayList<Object> fildValue) {
        ContentValues cvc = new ContentValues();
        // fildValue must hold at least fildName.length entries. Values that are neither Integer
        // nor String are skipped, and a null entry throws.
        for (int i = 0; i < fildName.length; i++) {
            if (fildValue.get(i).getClass().equals(Integer.class)) {
                cvc.put(fildName[i], (Integer) fildValue.get(i));
            } else if (fildValue.get(i).getClass().equals(String.class)) {
                cvc.put(fildName[i], (String) fildValue.get(i));
            }

        }
        // If no value was added, the "id" column is inserted as NULL so that the row can still be
        // written.
        mydb.insert(tblName, "id", cvc);
    }

    public void update(String tblName, String fildName[], ArrayList<Object> fildValue, String fildBet,
                       String bet) {

        ContentValues cvc = new ContentValues();
        for (int i = 0; i < fildName.length; i++) {
            if (fildValue.get(i).getClass().equals(Integer.class)) {
                cvc.put(fildName[i], (Integer) fildValue.get(i));
            } else if (fildValue.get(i).getClass().equals(String.class)) {
                cvc.put(fildName[i], (String) fildValue.get(i));
            }
        }
        // Only rows where column fildBet equals bet are changed, with bet bound as a parameter;
        // for example, fildBet "id" and bet "4" update the row with id 4.
        mydb.update(tblName, cvc, fildBet + "=?", new String[]{String.valueOf(bet)});

    }

    /**
     * row is a zero-based row index and column a column index in table order. For example, column
     * 1 on TblImgStyle reads title.
     */
    public String display(String tblName, String bet, int row, int column, String sort) {
        Cursor cu;
        cu = mydb.query(tblName, null, bet, null, null, null, sort);
        // If row is past the end, moveToPosition returns false and the getString that follows
        // throws.
        cu.moveToPosition(row);
        String s = cu.getString(column);
        cu.close();
        return s;
    }

    public int displayInt(String tblName, String bet, int row, int column, String sort) {
        Cursor cu;
        cu = mydb.query(tblName, null, bet, null, null, null, sort);
        cu.moveToPosition(row);
        // Same lookup as display, but the cell is read as an int; a text cell that is not numeric
        // reads as 0.
        int s = cu.getInt(column);
        cu.close();
        return s;
    }
}
