/*
 * Keeps received messages in one SQLite table and returns them as semicolon-joined strings.
 * onCreate builds the table, and onUpgrade drops and rebuilds it, so stored rows are lost on any
 * version change. addMessageidDetail inserts a row. getLatestList returns the newest row of each
 * sender, and getSelectedAllList returns every row from one sender. Both list methods prefix each
 * entry with a yyyy-MM-dd HH:mm stamp from dateformat and sort the strings in reverse, so newer
 * messages come first.
 */
package pocket.com.bn.general_class;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE_MESSAGING ="getmessage";
    private static final String KEY_MSGID = "id";
    private static final String KEY_FIRSTMESSAGE = "message";
    private static final String KEY_SECONDSENDERNAME = "sendername";
    private static final String KEY_THIRDDATE = "date";
    private static final String KEY_FOURTH8TIME = "time";
    private static final String KEY_TIMESTAMP = "createstamp";
    private static final int DATABASE_VERSION = 1;
    public static String DATABASE_NAME ="messaging_database";
    /**
     * id is a TEXT primary key, so a repeated message id cannot be stored. Inserts never set
     * createstamp, so SQLite fills it with CURRENT_TIMESTAMP.
     */
    private static final String CREATE_TABLE_STUDENTS = "CREATE TABLE getmessage(id TEXT PRIMARY KEY,message TEXT not null,sendername TEXT not null,date TEXT not null,time TEXT not null,createstamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";
    SQLiteDatabase mydb;
    public DatabaseHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d("table",CREATE_TABLE_STUDENTS);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_STUDENTS);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Dropping the table discards every stored message before the schema is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS '" + TABLE_MESSAGING + "'");
        new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase dbObj) {
                onCreate(db);
            }
        };
        onCreate(db);
    }
    /**
     * Joins date and time and reparses them from dd/MM/yy HH:mm into yyyy-MM-dd HH:mm, which sorts
     * correctly as plain text. On a parse failure the joined input is returned unchanged, and that
     * entry then sorts by its raw text instead.
     */
    public String dateformat(String date, String time){
        String datetimedata = date+" "+time;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
        Date convertedDate = null;
        try{
            convertedDate = simpleDateFormat.parse(datetimedata);
        }catch(ParseException e){
            e.printStackTrace();
            return datetimedata;
        }
        SimpleDateFormat simpleDateFormat2= new SimpleDateFormat("yyyy-MM-dd HH:mm");
        datetimedata=simpleDateFormat2.format(convertedDate);
        System.out.println("=== datetime "+datetimedata);
        return datetimedata;
    }
    /**
     * Returns the new row id, or -1 when SQLite rejects the row, for example for a duplicate id or
     * a null value in a not-null column.
     */
    public long addMessageidDetail(String msgid, String sendername, String date, String time, String message) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MSGID, msgid);
        values.put(KEY_SECONDSENDERNAME,sendername);
        values.put(KEY_THIRDDATE, date);
        values.put(KEY_FOURTH8TIME, time);
        values.put(KEY_FIRSTMESSAGE, message);
        long id = db.insert(TABLE_MESSAGING, null, values);

        return id;
    }
    public ArrayList<String> getLatestList(){
        ArrayList<String> studentsList = new ArrayList<String>();
        // With max(rowid) in a GROUP BY, SQLite takes the bare columns from the row holding that
        // maximum, so each sender yields their most recently inserted message. The SQL ordering
        // does not matter, because the list is re-sorted below.
        String selectQuery = "SELECT  *, max(rowid) FROM " + TABLE_MESSAGING+" group by "+KEY_SECONDSENDERNAME+" order by id desc";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        // With no rows, moveToFirst is false and an empty list is returned.
        if (c.moveToFirst()) {
            do {
                String idno = c.getString(c.getColumnIndex(KEY_MSGID));
                String messagetext = c.getString(c.getColumnIndex(KEY_FIRSTMESSAGE));
                String sendername = c.getString(c.getColumnIndex(KEY_SECONDSENDERNAME));
                String date = c.getString(c.getColumnIndex(KEY_THIRDDATE));
                String time = c.getString(c.getColumnIndex(KEY_FOURTH8TIME));
                String createstamp=c.getString(c.getColumnIndex(KEY_TIMESTAMP));
                // Commas in the message are written as "<comma>" and semicolons, the field
                // separator, as "<semicolon>", so readers of the entry must restore them.
                if(messagetext.contains(",")) {
                    messagetext = messagetext.replaceAll(",","<comma>");
                }
                // Semicolons are escaped even when none are present, because a stray one would
                // shift every later field.
                messagetext = messagetext.replaceAll(";","<semicolon>");
                String datetimestamp=dateformat(date,time);

                // Each entry has seven fields in this order: sortable stamp, id, escaped message,
                // sender, raw date, raw time, createstamp.
                studentsList.add(datetimestamp + ";" + idno + ";" + messagetext+";" + sendername +
                        ";" +date+";"+time+";"+createstamp);
            } while (c.moveToNext());
            Log.d("array",studentsList.toString());
        }
        c.close();
        // Reverse string order on the yyyy-MM-dd HH:mm prefix puts the newest first; equal stamps
        // are ordered by the id text that follows.
        Collections.sort(studentsList, Collections.reverseOrder());
        return studentsList;
    }
    public ArrayList<String> getSelectedAllList(String selectedSender){
        ArrayList<String> studentsList = new ArrayList<String>();
        // The sender is bound through the ? placeholder rather than joined into the SQL text.
        String selectQuery = "SELECT "+KEY_SECONDSENDERNAME+", "+KEY_MSGID+", "+KEY_FIRSTMESSAGE+", "+KEY_THIRDDATE+", "+KEY_FOURTH8TIME+", "+KEY_TIMESTAMP+" " +
                "FROM "+TABLE_MESSAGING+" WHERE "+KEY_SECONDSENDERNAME+" = ? order by id desc";
        SQLiteDatabase db = this.getReadableDatabase();
        System.out.println("=== SQLite "+db);
        // String.valueOf turns a null sender into the text "null", which matches only rows stored
        // with that literal name.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(selectedSender)});
        if (c.moveToFirst()) {
            do {
                String idno = c.getString(c.getColumnIndex(KEY_MSGID));
                String messagetext = c.getString(c.getColumnIndex(KEY_FIRSTMESSAGE));
                String sendername = c.getString(c.getColumnIndex(KEY_SECONDSENDERNAME));
                String date = c.getString(c.getColumnIndex(KEY_THIRDDATE));
                String time = c.getString(c.getColumnIndex(KEY_FOURTH8TIME));
                String createstamp=c.getString(c.getColumnIndex(KEY_TIMESTAMP));

                    // The same comma and semicolon rules apply here, for every message.
                    messagetext = messagetext.replaceAll(",","<comma>");
                    messagetext = messagetext.replaceAll(";","<semicolon>");

                String datetimestamp=dateformat(date,time);
                studentsList.add(datetimestamp + ";" + idno + ";" + messagetext+";" + sendername +
                        ";" +date+";"+time+";"+createstamp);
            } while (c.moveToNext());
            Log.d("array",studentsList.toString());
        }
        c.close();
        Collections.sort(studentsList, Collections.reverseOrder());
        return studentsList;
    }
    public boolean deleteNote(int note_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The integer is compared against a TEXT column, so SQLite compares it as text: 5 matches
        // id "5" but not "05". Returns true when at least one row was removed.
        return db.delete(TABLE_MESSAGING, KEY_MSGID + "=" + note_id, null) > 0;
    }
}
