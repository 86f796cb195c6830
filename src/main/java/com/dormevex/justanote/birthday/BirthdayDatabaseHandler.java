/*
 * Keeps birthday records in the birthday_list table of the SQLite database notes_db and maps each
 * row to and from a Birthday object. Every public method opens its own database handle and closes
 * it before returning, so callers need no set-up beyond constructing the handler. Reads build each
 * Birthday field by field, parsing the integer columns from their text form. The two list readers
 * first run addNewTable, and the upcoming and deleted lists are filters over the stored rows.
 */
package com.dormevex.justanote.birthday;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevex.justanote.model.Birthday;
import com.dormevex.justanote.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BirthdayDatabaseHandler extends SQLiteOpenHelper {

    private Context context;

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which drops the
     * table and every stored birthday.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "notes_db";
    private static final String TABLE_BIRTHDAY_LIST = "birthday_list";

    public BirthdayDatabaseHandler(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is INTEGER PRIMARY KEY, so SQLite fills it with a new row id when an
        // insert leaves it out, as addBirthday does. The other methods name columns by literal
        // strings such as "birth_day", so each Util key used here must hold exactly those names.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_BIRTHDAY_LIST + "("
                + Util.KEY_BIRTHDAY_ID + " INTEGER PRIMARY KEY," + Util.KEY_BIRTHDAY_NAME + " TEXT," + Util.KEY_BIRTHDAY_RELATION + " TEXT,"
                + Util.KEY_BIRTHDAY_DATE + " TEXT," + Util.KEY_BIRTHDAY_DAY + " INTEGER," + Util.KEY_BIRTHDAY_MONTH + " INTEGER,"
                + Util.KEY_BIRTHDAY_YEAR + " INTEGER," + Util.KEY_BIRTHDAY_DELETED + " INTEGER," + Util.KEY_BIRTHDAY_REMINDER + " INTEGER)";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before recreating discards all rows; nothing is carried from the old table to
        // the new one.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BIRTHDAY_LIST);
        onCreate(db);

    }

    /**
     * SQLiteOpenHelper runs onCreate only when the database file is first created, so if notes_db
     * already exists without this table, this statement creates it; with IF NOT EXISTS it changes
     * nothing when the table is present.
     */
    public void addNewTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_BIRTHDAY_LIST + "("
                + Util.KEY_BIRTHDAY_ID + " INTEGER PRIMARY KEY," + Util.KEY_BIRTHDAY_NAME + " TEXT," + Util.KEY_BIRTHDAY_RELATION + " TEXT,"
                + Util.KEY_BIRTHDAY_DATE + " TEXT," + Util.KEY_BIRTHDAY_DAY + " INTEGER," + Util.KEY_BIRTHDAY_MONTH + " INTEGER,"
                + Util.KEY_BIRTHDAY_YEAR + " INTEGER," + Util.KEY_BIRTHDAY_DELETED + " INTEGER," + Util.KEY_BIRTHDAY_REMINDER + " INTEGER)";

        db.execSQL(CREATE_TABLE);
        db.close();
    }

    public void addBirthday(Birthday birthdayItem){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // No id is put, so SQLite assigns a new row id; the other eight columns come from the
        // item's getters.
        values.put("name", birthdayItem.getName());
        values.put("relation", birthdayItem.getRelation());
        values.put("birth_date", birthdayItem.getBirthDate());
        values.put("birth_day", birthdayItem.getBirthDay());
        values.put("birth_month", birthdayItem.getBirthMonth());
        values.put("birth_year", birthdayItem.getBirthYear());
        values.put("deleted", birthdayItem.getDeleted());
        values.put("reminder", birthdayItem.getReminder());

        db.insert(TABLE_BIRTHDAY_LIST, null, values);
        db.close();

    }

    /**
     * Callers must pass an id that exists: the reads below assume moveToFirst landed on a row.
     */
    public Birthday getBirthday(int id){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_BIRTHDAY_LIST,
                new String[]{"id", "name", "relation", "birth_date", "birth_day", "birth_month",
                "birth_year", "deleted", "reminder"}, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        if(cursor != null){ cursor.moveToFirst();}

        Birthday birthdayItem = new Birthday();

        if (cursor != null) {
            // Integer columns are fetched as text and passed to Integer.parseInt, so each must
            // hold a non-NULL whole number; a stored birth_month of 3 arrives as "3" and becomes
            // 3.
            birthdayItem.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            birthdayItem.setName(cursor.getString(cursor.getColumnIndex("name")));
            birthdayItem.setRelation(cursor.getString(cursor.getColumnIndex("relation")));
            birthdayItem.setBirthDate(cursor.getString(cursor.getColumnIndex("birth_date")));
            birthdayItem.setBirthDay(Integer.parseInt(cursor.getString(cursor.getColumnIndex("birth_day"))));
            birthdayItem.setBirthMonth(Integer.parseInt(cursor.getString(cursor.getColumnIndex("birth_month"))));
            birthdayItem.setBirthYear(Integer.parseInt(cursor.getString(cursor.getColumnIndex("birth_year"))));
            birthdayItem.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("deleted"))));
            birthdayItem.setReminder(Integer.parseInt(cursor.getString(cursor.getColumnIndex("reminder"))));
            cursor.close();
        }

        db.close();

        return birthdayItem;
    }

    /**
     * Rows are matched on id; all eight data columns are overwritten and the same id is written
     * back, and an id with no row leaves the table unchanged.
     */
    public void updateBirthday(Birthday birthdayItem){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id", birthdayItem.getId());
        values.put("name", birthdayItem.getName());
        values.put("relation", birthdayItem.getRelation());
        values.put("birth_date", birthdayItem.getBirthDate());
        values.put("birth_day", birthdayItem.getBirthDay());
        values.put("birth_month", birthdayItem.getBirthMonth());
        values.put("birth_year", birthdayItem.getBirthYear());
        values.put("deleted", birthdayItem.getDeleted());
        values.put("reminder", birthdayItem.getReminder());

        db.update(TABLE_BIRTHDAY_LIST, values, "id=?",
                new String[] {String.valueOf(birthdayItem.getId())});
        db.close();
    }

    /**
     * Every row is returned, whatever its deleted value. SQLite's default binary collation sorts
     * names by character code, so "Zoe" comes before "amy"; an empty table yields an empty list
     * because moveToFirst returns false.
     */
    public List<Birthday> getAllBirthday(){
        addNewTable();
        SQLiteDatabase db = this.getReadableDatabase();

        List<Birthday> birthdayList = new ArrayList<>();

        Cursor cursor = db.query(TABLE_BIRTHDAY_LIST,
                new String[]{"id", "name", "relation", "birth_date", "birth_day", "birth_month",
                        "birth_year", "deleted", "reminder"}, null, null, null, null, "name ASC");

        if(cursor.moveToFirst()){
            do{
                Birthday birthdayItem = new Birthday();

                birthdayItem.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                birthdayItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                birthdayItem.setRelation(cursor.getString(cursor.getColumnIndex("relation")));
                birthdayItem.setBirthDate(cursor.getString(cursor.getColumnIndex("birth_date")));
                birthdayItem.setBirthDay(Integer.parseInt(cursor.getString(cursor.getColumnIndex("birth_day"))));
                birthdayItem.setBirthMonth(Integer.parseInt(cursor.getString(cursor.getColumnIndex("birth_month"))));
                birthdayItem.setBirthYear(Integer.parseInt(cursor.getString(cursor.getColumnIndex("birth_year"))));
                birthdayItem.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("deleted"))));
                birthdayItem.setReminder(Integer.parseInt(cursor.getString(cursor.getColumnIndex("reminder"))));

                birthdayList.add(birthdayItem);
            } while(cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return birthdayList;
    }

    /**
     * Returns birthdays grouped by month over the previous, the current and the next month, each
     * group ordered by birth_day.
     */
    public List<Birthday> getUpcomingBirthday(){
        addNewTable();

        SQLiteDatabase db = this.getReadableDatabase();

        List<Birthday> birthdayUpcomingList = new ArrayList<>();

        Date currentDate = new Date();
        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTime(currentDate);

        // Calendar.MONTH is 0-based, so this value equals the 1-based number of the previous
        // month: in May it is 4, and the test below matches (4 + 11) % 12 + 1 = 4, April; in
        // January it is 0, which maps to 12, December.
        int currentMonth = calendarCurrent.get(Calendar.MONTH);

        Calendar calendarBirthday = Calendar.getInstance();

        Cursor cursor = db.query(TABLE_BIRTHDAY_LIST,
                new String[]{"id", "name", "relation", "birth_date", "birth_day", "birth_month",
                        "birth_year", "deleted", "reminder"}, null, null, null, null, "birth_day ASC");

        // Each pass rewinds the same cursor and keeps only rows whose birth_month is that pass's
        // month, so each month's rows stay in the birth_day order of the query. The three months
        // differ, so no row is added twice, and rows are not filtered on deleted.
        for(int i = 0; i < 3; i++){
            if(cursor.moveToFirst()){
                do{

                    Birthday birthdayItem = new Birthday();

                    birthdayItem.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                    birthdayItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    birthdayItem.setRelation(cursor.getString(cursor.getColumnIndex("relation")));
                    birthdayItem.setBirthDate(cursor.getString(cursor.getColumnIndex("birth_date")));
                    birthdayItem.setBirthDay(Integer.parseInt(cursor.getString(cursor.getColumnIndex("birth_day"))));
                    birthdayItem.setBirthMonth(Integer.parseInt(cursor.getString(cursor.getColumnIndex("birth_month"))));
                    birthdayItem.setBirthYear(Integer.parseInt(cursor.getString(cursor.getColumnIndex("birth_year"))));
                    birthdayItem.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("deleted"))));
                    birthdayItem.setReminder(Integer.parseInt(cursor.getString(cursor.getColumnIndex("reminder"))));

                    // currentMonth runs from the previous month to the next one, 1-based; the
                    // lenient calendar puts 0 in last year's December and 13 in next year's January.
                    calendarBirthday.set(calendarCurrent.get(Calendar.YEAR), currentMonth - 1, birthdayItem.getBirthDay());

                    // A birthday more than 10 days before today is skipped: 15 days ago is
                    // skipped, 5 days ago is kept, and a later birthday is never outdated.
                    calendarBirthday.add(Calendar.DAY_OF_YEAR, 10);
                    // The lenient calendar has already rolled a birth_day past the month's end
                    // forward, so day 31 of April is taken as May 1, then May 11 after the shift.
                    // calendarBirthday keeps the time of day from its creation, at or after
                    // calendarCurrent's, so a birthday exactly 10 days back is kept.
                    boolean dateOutdated = calendarBirthday.before(calendarCurrent);

                    if(birthdayItem.getBirthMonth() == (currentMonth + 11) % 12 + 1 && !dateOutdated){
                        birthdayUpcomingList.add(birthdayItem);
                    }

                } while(cursor.moveToNext());
            }

            currentMonth = currentMonth + 1;
        }

        // The cursor is closed only after all three passes, since each pass rewinds it.
        cursor.close();
        db.close();

        return birthdayUpcomingList;
    }

    /**
     * Removes the row outright, unlike the deleted column that getDeletedBirthday reads; an id
     * with no row deletes nothing.
     */
    public void deleteBirthday(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BIRTHDAY_LIST, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Counts every row, including those with deleted set, as the size of a full SELECT * cursor.
     */
    public int getBirthdayCount(){
        String countQuery = "SELECT * FROM " + TABLE_BIRTHDAY_LIST;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();

        return count;
    }

    /**
     * Filters getAllBirthday, so the result stays in name order; only a deleted value of exactly 1
     * qualifies.
     */
    public List<Birthday> getDeletedBirthday(){
        List<Birthday> listOfBirthday = getAllBirthday();
        List<Birthday> listOfDeletedBirthday = new ArrayList<>();

        for(int i = 0; i < listOfBirthday.size(); i++){
            if(listOfBirthday.get(i).getDeleted() == 1){
                listOfDeletedBirthday.add(listOfBirthday.get(i));
            }
        }

        return listOfDeletedBirthday;
    }

}
