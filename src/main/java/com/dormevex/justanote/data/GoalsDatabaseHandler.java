/*
 * Stores daily goals in a goals_daily table; each row holds text, the millisecond time it was
 * added, a deleted flag, a type integer and a completed flag. addGoals stamps the current time,
 * and that timestamp drives every read. The readers format it as the locale's day text, either for
 * display or to pick goals whose day equals today. A null completed value is read as 0 by the list
 * readers but not by getGoals. The helper opens the same notes_db file as the notes handler, so
 * the table is created by onCreate only when this helper first creates the file; otherwise
 * addNewTable creates it.
 */
package com.dormevex.justanote.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevex.justanote.model.Goals;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoalsDatabaseHandler extends SQLiteOpenHelper {

    /**
     * Same file name and version as DatabaseHandler, so both helpers open one database file.
     */
    private static final String DATABASE_NAME = "notes_db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "goals_daily";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_GOAL_CONTENT = "goal_content";
    private static final String COLUMN_DATE_ADDED = "date_added";
    private static final String COLUMN_DELETED = "deleted";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_COMPLETED = "completed";

    /**
     * Shared by onCreate and addNewTable. It has no IF NOT EXISTS, so executing it while the table
     * already exists makes execSQL throw SQLiteException.
     */
    private static final String CREATE_GOALS_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_GOAL_CONTENT + " TEXT,"
            + COLUMN_DATE_ADDED + " LONG," + COLUMN_DELETED + " INTEGER,"
            + COLUMN_TYPE + " INTEGER," + COLUMN_COMPLETED + " INTEGER)";

    private Context context;

    public GoalsDatabaseHandler(Context context) {
        super(context, DATABASE_NAME,null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_GOALS_TABLE);
    }

    /**
     * When upgrading from a version below 2, adds the completed column in place; existing rows get
     * null there, which the list readers map to 0.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        if (i < 2)
            sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COMPLETED + " INTEGER");
    }

    // The goals table shares its database file with the notes, so it may have to be created explicitly
    public void addNewTable(){

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL(CREATE_GOALS_TABLE);

        db.close();

    }

    /**
     * date_added is always the current time; the today filters compare against this timestamp.
     */
    public void addGoals(Goals goals){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_GOAL_CONTENT,goals.getGoal());
        values.put(COLUMN_DATE_ADDED,System.currentTimeMillis());
        values.put(COLUMN_DELETED,goals.getDeleted());
        values.put(COLUMN_TYPE,goals.getGoalType());
        values.put(COLUMN_COMPLETED,goals.getCompleted());

        db.insert(TABLE_NAME,null,values);

        db.close();

    }

    /**
     * Unlike the list readers, a null completed value is not mapped to 0 here; parseInt throws on
     * it. A missing id gives an empty goal.
     */
    public Goals getGoals(int id){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME,new String[]{COLUMN_ID,COLUMN_GOAL_CONTENT,COLUMN_DATE_ADDED,
                COLUMN_DELETED,COLUMN_TYPE,COLUMN_COMPLETED},COLUMN_ID + "=?"
                , new String[]{String.valueOf(id)}, null,null,null);

        // Closing and nulling the cursor when no row matches lets the single null check below
        // cover both a missing cursor and a missing id.
        if(cursor!= null && !cursor.moveToFirst()) {
            cursor.close();
            cursor = null;
        }

        Goals goals = new Goals();

        if (cursor != null) {
            goals.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ID))));
            goals.setGoal(cursor.getString(cursor.getColumnIndex(COLUMN_GOAL_CONTENT)));
            String date = DateFormat.getDateInstance().format(Long.valueOf(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_ADDED))).getTime()));
            goals.setDateAdded(date);
            goals.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_DELETED))));
            goals.setGoalType(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE))));
            goals.setCompleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_COMPLETED))));

            cursor.close();
        }

        db.close();

        return goals;

    }

    /**
     * date_added is not in the values, so an edited goal keeps the day it was added and stays in
     * today's lists. No row changes if the id is absent.
     */
    public void updateGoals(Goals goals){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_GOAL_CONTENT,goals.getGoal());
        values.put(COLUMN_DELETED,goals.getDeleted());
        values.put(COLUMN_TYPE,goals.getGoalType());
        values.put(COLUMN_COMPLETED,goals.getCompleted());

        db.update(TABLE_NAME,values,COLUMN_ID + "=?",
                new String[]{String.valueOf(goals.getId())});

        db.close();

    }

    /**
     * Newest first, with the date formatted as the locale's day text; getTodaysGoal and
     * getDeletedGoals filter this list.
     */
    public List<Goals> getAllGoals(){

        SQLiteDatabase db = this.getReadableDatabase();

        List<Goals> goalsList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{COLUMN_ID, COLUMN_GOAL_CONTENT, COLUMN_DATE_ADDED, COLUMN_DELETED, COLUMN_TYPE,
                        COLUMN_COMPLETED},null,
                null,null,null,COLUMN_DATE_ADDED + " DESC");
        if (cursor.moveToFirst()){
            do {
                Goals goals = new Goals();
                goals.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ID))));
                goals.setGoal(cursor.getString(cursor.getColumnIndex(COLUMN_GOAL_CONTENT)));
                goals.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_DELETED))));
                goals.setGoalType(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE))));
                // Rows written before the completed column existed hold null
                if (cursor.getString(cursor.getColumnIndex(COLUMN_COMPLETED)) == null)
                    goals.setCompleted(0);
                else
                    goals.setCompleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_COMPLETED))));
                // The time of day is dropped here, so all goals from the same day carry equal date
                // text.
                String date = DateFormat.getDateInstance().format(Long.valueOf(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_ADDED))).getTime()));
                goals.setDateAdded(date);

                goalsList.add(goals);
            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return goalsList;

    }

    /**
     * Reads every row oldest first, including deleted goals, and keeps those whose formatted day
     * equals today's. Each kept goal's date field holds only a short time of day, not the day.
     */
    public List<Goals> getAllGoalsForToday(){

        SQLiteDatabase db = this.getReadableDatabase();

        List<Goals> goalsList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{COLUMN_ID, COLUMN_GOAL_CONTENT, COLUMN_DATE_ADDED, COLUMN_DELETED, COLUMN_TYPE,
                        COLUMN_COMPLETED},null,
                null,null,null,COLUMN_DATE_ADDED + " ASC");
        if (cursor.moveToFirst()){
            do {
                Goals goals = new Goals();
                goals.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ID))));
                goals.setGoal(cursor.getString(cursor.getColumnIndex(COLUMN_GOAL_CONTENT)));
                goals.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_DELETED))));
                goals.setGoalType(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE))));
                if (cursor.getString(cursor.getColumnIndex(COLUMN_COMPLETED)) == null)
                    goals.setCompleted(0);
                else
                    goals.setCompleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_COMPLETED))));

                // Keep only goals added today; their date is shown as a short time
                DateFormat dateFormat = DateFormat.getDateInstance();
                String addedDay = dateFormat.format(Long.valueOf(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_ADDED))).getTime()));
                // Today is formatted with the same DateFormat as the stored time, so the two
                // strings are equal exactly when the days match.
                String today = dateFormat.format(Long.valueOf(new Date(System.currentTimeMillis()).getTime()));
                if (addedDay.equalsIgnoreCase(today)) {
                    String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(Long.valueOf(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_ADDED))).getTime()));
                    goals.setDateAdded(time);
                    goalsList.add(goals);
                }
            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return goalsList;

    }

    /**
     * The date from getAllGoals is already formatted with the same date format, so it is compared
     * as text. The list is newest first and includes deleted goals.
     */
    public List<Goals> getTodaysGoal(){

        List<Goals> goals = getAllGoals();

        List<Goals> todayGoals = new ArrayList<>();

        DateFormat dateFormat = DateFormat.getDateInstance();

        for(int i = 0; i < goals.size(); i++){
            if(goals.get(i).getDateAdded()
                    .equalsIgnoreCase(dateFormat.format(Long.valueOf(new Date(System.currentTimeMillis()).getTime()))))
                todayGoals.add(goals.get(i));
        }

        return todayGoals;
    }

    public void deleteGoal(int id){

        SQLiteDatabase db = this.getWritableDatabase();

        // Removes the row outright, regardless of its deleted flag.
        db.delete(TABLE_NAME,COLUMN_ID + "=?",new String[]{String.valueOf(id)});

        db.close();

    }

    public void deleteAllGoals(){

        SQLiteDatabase db = this.getWritableDatabase();

        // Clears goals_daily only; the notes table in the same file is untouched.
        db.delete(TABLE_NAME,null,null);

        db.close();

    }

    /**
     * Counts every row, deleted goals included.
     */
    public int getGoalsCount(){
        String countQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery,null);

        int count = cursor.getCount();
        cursor.close();
        db.close();

        return count;
    }

    /**
     * Keeps goals whose deleted flag is exactly 1, in the newest-first order of getAllGoals.
     */
    public List<Goals> getDeletedGoals(){

        List<Goals> goals = getAllGoals();

        List<Goals> dGoals = new ArrayList<>();

        for(int i = 0; i < goals.size(); i++){
            if(goals.get(i).getDeleted() == 1)
                dGoals.add(goals.get(i));
        }

        return dGoals;
    }

}
