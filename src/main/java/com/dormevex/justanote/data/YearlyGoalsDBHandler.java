/*
 * Stores yearly goals in a SQLite table goals_yearly and converts rows to and from GoalsYearly
 * objects. addNewTable runs before the insert and most reads, so the table exists even when
 * another handler sharing the database created the file. Inserts stamp date_added with epoch
 * milliseconds, and reads format it as a locale date string. getAllYearlyGoals returns only rows
 * whose deleted flag is 0. So getDeletedYearlyGoals collects every id itself and reloads each row
 * through getYearlyGoals.
 */
package com.dormevex.justanote.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevex.justanote.model.GoalsYearly;
import com.dormevex.justanote.util.Util;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses the same database name and version from Util as the other goal handlers, so onCreate and
 * onUpgrade here run only when this helper is the first to open or upgrade the file.
 */
public class YearlyGoalsDBHandler extends SQLiteOpenHelper {

    private Context context;

    public YearlyGoalsDBHandler(Context context) {
        super(context, Util.DATABASE_NAME, null, Util.DATABASE_VERSION);
        this.context = context;
    }

    //Create the table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id aliases the rowid and is filled in by SQLite on insert. year_added holds the goal's
        // year and is the sort key for the list readers.
        String CREATE_TABLE = "CREATE TABLE goals_yearly(id INTEGER PRIMARY KEY,goal_content TEXT,date_added LONG,year_added INTEGER,deleted INTEGER)";
        db.execSQL(CREATE_TABLE);
    }

    //Drop and recreate if the DB version is changed
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table named by Util.GOALS_YEARLY_TABLE_NAME and all its goals, then recreates
        // it empty.
        db.execSQL("DROP TABLE IF EXISTS " + Util.GOALS_YEARLY_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Creates the goals table if it does not exist yet.
     */
    public void addNewTable() {
        // Same schema as onCreate; IF NOT EXISTS makes the call a no-op once the table exists.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS goals_yearly(id INTEGER PRIMARY KEY,goal_content TEXT,date_added LONG,year_added INTEGER,deleted INTEGER)";
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(CREATE_TABLE);
    }

    //Adds a new year's goal
    public void addYearlyGoal(GoalsYearly goal) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("goal_content", goal.getGoal()); //Contents of the goal
        // Records the insert time; updateYearlyGoals leaves this column untouched.
        values.put("date_added", System.currentTimeMillis());  //Date added
        values.put("year_added", goal.getYearGoal());  //Year Added
        values.put("deleted", goal.getDeleted()); //Whether the goal is deleted or not

        // Exceptions from table creation or the insert are swallowed, and the row id (or -1 on
        // failure) from insert is discarded, so a failed add is silent.
        try {
            addNewTable();
            db.insert("goals_yearly", null, values);
        } catch (Exception e) {

        }
        db.close(); // Closing database connection
    }

    //Returns the goal with the given id
    public GoalsYearly getYearlyGoals(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        addNewTable();
        // Looks up the row whose Util.KEY_GOAL_ID column equals id; only the first match is read.
        Cursor cursor = db.query("goals_yearly", new String[]{        //Adds data from all the rows
                        "id",
                        "goal_content",
                        "date_added",
                        "year_added",
                        "deleted"
                }, Util.KEY_GOAL_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        // An id with no row gives an empty goal.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            cursor = null;
        }

        //Puts the values into the object
        GoalsYearly goal = new GoalsYearly();

        // id, deleted and year_added are parsed from strings, so a NULL in any of them throws
        // NumberFormatException.
        if (cursor != null) {

            goal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            goal.setGoal(cursor.getString(cursor.getColumnIndex("goal_content")));
            DateFormat dateFormat = DateFormat.getDateInstance();
            // Produces a medium-style date string in the default locale from the stored
            // milliseconds; the time of day is not kept.
            String date = dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date_added"))).getTime());
            goal.setDateAdded(date);
            goal.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("deleted"))));
            goal.setYearGoal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("year_added"))));

            cursor.close();
        }

        // Closes the database after every lookup. getDeletedYearlyGoals calls this once per stored
        // id, so the database is reopened each time.
        db.close();

        return goal;
    }

    //Updates the table when editing a goal
    public int updateYearlyGoals(GoalsYearly goal) {
        SQLiteDatabase db = this.getWritableDatabase();

        // date_added and id are not written, so an edit preserves the creation time and row id.
        ContentValues values = new ContentValues();

        values.put("goal_content", goal.getGoal());
        values.put("year_added", goal.getYearGoal());
        values.put("deleted", goal.getDeleted());

        // Matches the Util.KEY_GOAL_ID column against goal.getId() and returns how many rows
        // changed, which is 0 if the id is gone.
        return db.update(Util.GOALS_YEARLY_TABLE_NAME, values, Util.KEY_GOAL_ID + "=?",
                new String[]{String.valueOf(goal.getId())});
    }

    //Return all goals that are not deleted
    public List<GoalsYearly> getAllYearlyGoals() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<GoalsYearly> goalList = new ArrayList<>();

        addNewTable();
        String Sort_Order = " ASC";

        // Sorted by year ascending, so a goal for year 3 precedes one for year 4. Goals with the
        // same year come in no fixed order, because there is no second sort key.
        Cursor cursor = db.query("goals_yearly", new String[]{
                "id",
                "goal_content",
                "date_added",
                "year_added",
                "deleted"
        }, null, null, null, null, "year_added" + Sort_Order);

        // On an empty table moveToFirst is false and the list stays empty.
        if (cursor.moveToFirst()) {
            do {
                GoalsYearly goal = new GoalsYearly();
                goal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));     //ID
                goal.setGoal(cursor.getString(cursor.getColumnIndex("goal_content")));                                     //Goal
                goal.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("deleted")))); //Deleted or not
                goal.setYearGoal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("year_added"))));      //Year

                DateFormat dateFormat = DateFormat.getDateInstance();
                String date = dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date_added"))).getTime());
                goal.setDateAdded(date); //Dates
                // Rows whose deleted flag is anything but 0 are left out; they remain stored and
                // reachable through getDeletedYearlyGoals.
                if(goal.getDeleted() == 0) {
                    goalList.add(goal);
                }
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return goalList;
    }

    //Deletes a goal
    public void deleteYearlyGoal(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the row itself, so it no longer shows up among deleted goals either.
        db.delete(Util.GOALS_YEARLY_TABLE_NAME, Util.KEY_GOAL_ID + "=?", new String[]{String.valueOf(id)});
        db.close();
    }

    //Deletes all goals
    public void deleteAllYearlyGoals() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause empties goals_yearly and keeps the table.
        db.delete("goals_yearly", null, null);
        db.close();
    }

    //Counts the total goals
    public int getMonthlyGoalsCount() {

        SQLiteDatabase db = this.getReadableDatabase();
        addNewTable();
        // Counts every row of goals_yearly through the cursor size, rows flagged deleted included.
        String countQuery = "SELECT * FROM goals_yearly";
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    //Gets all deleted goals
    public List<GoalsYearly> getDeletedYearlyGoals() {
        // getAllYearlyGoals leaves flagged goals out, so every stored id is read here instead.
        addNewTable();
        // Sorting by year_added ascending keeps the result in the same year order as
        // getAllYearlyGoals.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM goals_yearly ORDER BY year_added ASC", null);
        List<Integer> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
        List<GoalsYearly> goalList = new ArrayList<>();
        // Each id triggers a separate query and database close in getYearlyGoals, so n stored
        // goals cost n + 1 queries.
        for (int id : ids) {
            goalList.add(getYearlyGoals(id));
        }
        List<GoalsYearly> deletedGoals = new ArrayList<>();
        for (int i = 0; i < goalList.size(); i++) {
            // Only the value 1 counts as deleted; other nonzero values appear in neither this list
            // nor getAllYearlyGoals.
            if (goalList.get(i).getDeleted() == 1) {
                deletedGoals.add(goalList.get(i));
            }
        }
        return deletedGoals;
    }
}
