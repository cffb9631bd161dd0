/*
 * Keeps membership cards in a single SQLite table, one row per text id with a creation time filled
 * in by the database. The constructor opens the writable database at once, so the table is
 * created, or on a version change dropped and rebuilt, before any other call. Inserts, updates and
 * deletes work by id. The three readers return each row as one string of columns joined with ";",
 * which callers must split in the order each reader builds.
 */
package pocket.com.bn.general_class.membership;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class databasehelpermembership extends SQLiteOpenHelper {
    /**
     * Writable handle opened by the constructor; the methods below fetch their own handle instead
     * of using it.
     */
    SQLiteDatabase mydb;
    Context mycontext;
    public static String DATABASE_NAME = "membership_database";

    /**
     * Raising this version makes onUpgrade drop the table, so stored cards are lost.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_MEMBERSHIP = "getmembership";

    private static final String KEY_ID = "id";
    private static final String KEY_MID = "mid";
    private static final String KEY_MERCHANT = "merchant";
    private static final String KEY_CARDNO = "cardno";
    private static final String KEY_EXPIRYDATE = "expirydate";
    private static final String KEY_MERCHANTIMAGE = "merchantimage";
    private static final String KEY_TIMESTAMP = "createstamp";


    /**
     * id is the primary key, so a second row with the same id is rejected. createstamp defaults to
     * SQLite's CURRENT_TIMESTAMP, UTC text like "YYYY-MM-DD HH:MM:SS", which sorts chronologically
     * as text, to the second.
     */
    private static final String CREATE_TABLE_MEMBERSHIP = "CREATE TABLE "
            + TABLE_MEMBERSHIP + "(" + KEY_ID + " TEXT PRIMARY KEY,"
            + KEY_MID + " TEXT not null,"
            + KEY_MERCHANT + " TEXT not null,"
            + KEY_CARDNO + " TEXT not null,"
            + KEY_EXPIRYDATE + " TEXT not null,"
            + KEY_MERCHANTIMAGE + " TEXT not null,"
            + KEY_TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP"
            + ");";

    public databasehelpermembership(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mycontext = context;
        // Opening here runs onCreate or onUpgrade now, on the thread that builds the helper.
        mydb = this.getWritableDatabase();
        Log.d("table", CREATE_TABLE_MEMBERSHIP);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_MEMBERSHIP);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLE_MEMBERSHIP + "'");
        DatabaseErrorHandler dbhandler = new DatabaseErrorHandler() {

            @Override
            public void onCorruption(SQLiteDatabase database) {
                onCreate(db);
            }
        };
        // Recreates the table empty; all earlier rows are gone.
        onCreate(db);
    }

    /**
     * insert returns the new row id, or -1 when the row is refused, e.g. a duplicate id;
     * createstamp is left to its default.
     */
    public long addmembershipdetail(
            String id,
            String mid,
            String merchant,
            String cardno,
            String expirydate,
            String merchantimage
    ) {
        SQLiteDatabase dbase = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_MID, mid);
        values.put(KEY_MERCHANT, merchant);
        values.put(KEY_CARDNO, cardno);
        values.put(KEY_EXPIRYDATE, expirydate);
        values.put(KEY_MERCHANTIMAGE, merchantimage);

        return dbase.insert(TABLE_MEMBERSHIP, null, values);
    }

    /**
     * Returns every card newest first as
     * "id;mid;merchant;cardno;expirydate;merchantimage;createstamp". An empty table gives an empty
     * list, and a value containing ";" would shift the fields a caller splits out.
     */
    public ArrayList<String> getmemberalllist() {
        ArrayList<String> wordList = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM "
                + TABLE_MEMBERSHIP + " order by " + KEY_TIMESTAMP + " desc";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String itemlist = cursor.getString(cursor
                        .getColumnIndex(KEY_ID))
                        + ";" + cursor.getString(cursor.getColumnIndex(KEY_MID))
                        + ";" + cursor.getString(cursor.getColumnIndex(KEY_MERCHANT))
                        + ";" + cursor.getString(cursor.getColumnIndex(KEY_CARDNO))
                        + ";" + cursor.getString(cursor.getColumnIndex(KEY_EXPIRYDATE))
                        + ";" + cursor.getString(cursor.getColumnIndex(KEY_MERCHANTIMAGE))
                        + ";" + cursor.getString(cursor.getColumnIndex(KEY_TIMESTAMP));
                // adding to word list
                wordList.add(itemlist);
            } while (cursor.moveToNext());
            Log.d("array", wordList.toString());
        }
        cursor.close();

        return wordList;
    }

    /**
     * Rewrites all columns of the row with this id except createstamp, so its place in the
     * newest-first order stays. Returns the number of rows changed: 0 for an unknown id, and at
     * most 1 since id is the key.
     */
    public long updatemembership(
            String id,
            String mid,
            String merchant,
            String cardno,
            String expirydate,
            String merchantimage
    ) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_MID, mid);
        values.put(KEY_MERCHANT, merchant);
        values.put(KEY_CARDNO, cardno);
        values.put(KEY_EXPIRYDATE, expirydate);
        values.put(KEY_MERCHANTIMAGE, merchantimage);

        return db.update(TABLE_MEMBERSHIP, values, KEY_ID
                + "=?", new String[]{id});
    }

    /**
     * Gives one entry per merchant as "mid;merchant;cardno;expirydate", with groups ordered by
     * createstamp descending. With GROUP BY and no aggregate, SQLite picks which of a merchant's
     * rows supplies the other columns.
     */
    public ArrayList<String> getLatestList() {
        ArrayList<String> wordList = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM "
                + TABLE_MEMBERSHIP + " group by " + KEY_MERCHANT + " order by " + KEY_TIMESTAMP + " desc";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String itemlist =
                        cursor.getString(cursor.getColumnIndex(KEY_MID))
                                + ";" + cursor.getString(cursor.getColumnIndex(KEY_MERCHANT))
                                + ";" + cursor.getString(cursor.getColumnIndex(KEY_CARDNO))
                                + ";" + cursor.getString(cursor.getColumnIndex(KEY_EXPIRYDATE));

                // adding to word list
                wordList.add(itemlist);
            } while (cursor.moveToNext());
            Log.d("array", wordList.toString());
        }

        return wordList;
    }

    /**
     * Lists every card whose merchant equals the argument exactly, newest first, in the same
     * four-field format; the value is bound to ? rather than spliced into the SQL.
     */
    public ArrayList<String> getSelectedAllList(String stringcolumn) {
        ArrayList<String> wordList = new ArrayList<String>();
        String selectQuery = "SELECT " + KEY_MID + ", " + KEY_MERCHANT + ", " + KEY_CARDNO + ", " + KEY_EXPIRYDATE + " FROM "
                + TABLE_MEMBERSHIP + " WHERE " + KEY_MERCHANT + " = ? order by " + KEY_TIMESTAMP + " desc";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{stringcolumn});
        if (cursor.moveToFirst()) {
            do {
                String itemlist =
                        cursor.getString(cursor.getColumnIndex(KEY_MID))
                                + ";" + cursor.getString(cursor.getColumnIndex(KEY_MERCHANT))
                                + ";" + cursor.getString(cursor.getColumnIndex(KEY_CARDNO))
                                + ";" + cursor.getString(cursor.getColumnIndex(KEY_EXPIRYDATE));

                // adding to word list
                wordList.add(itemlist);
            } while (cursor.moveToNext());
            Log.d("array", wordList.toString());
        }

        return wordList;
    }

    /**
     * True when at least one row with this id was removed, false when none matched.
     */
    public boolean deletemebercard(String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        System.out.println("=== idnya " + id);
        return db.delete(TABLE_MEMBERSHIP, KEY_ID + "=?", new String[]{id}) > 0;
    }

}
