/*
 * Stores monthly goals in a SQLite table goals_monthly and converts rows to and from GoalsMonthly
 * objects. Each public method opens the database through this SQLiteOpenHelper, and most of them
 * call addNewTable first so the table exists even when onCreate ran for another helper that shares
 * Util.DATABASE_NAME. Writes stamp date_added with the current epoch milliseconds. Reads turn that
 * value into a locale date string with DateFormat. Rows carry a deleted flag as well as being
 * removable outright, and the list readers here return flagged rows too, so getDeletedMonthlyGoals
 * and callers filter on that flag themselves.
 */
package com.dormevex.justanote.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevex.justanote.model.GoalsMonthly;
import com.dormevex.justanote.util.Util;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses the same database name and version from Util as the other goal handlers. SQLiteOpenHelper
 * runs onCreate or onUpgrade only for the helper that first opens or upgrades that file, so this
 * class cannot count on its own onCreate having created goals_monthly.
 */
public class MonthlyGoalsDBHandler extends SQLiteOpenHelper {

    private Context context;

    public MonthlyGoalsDBHandler(Context context) {
        super(context, Util.DATABASE_NAME, null, Util.DATABASE_VERSION);
        this.context = context;
    }

    //Create the table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id INTEGER PRIMARY KEY makes id an alias of the rowid, so SQLite assigns it on insert,
        // and addMonthlyGoals never supplies one. LONG is not a SQLite type name, so date_added
        // gets numeric affinity and keeps the millisecond values as integers. deleted and
        // completed hold integer flags.
        String CREATE_TABLE = "CREATE TABLE goals_monthly(id INTEGER PRIMARY KEY,month_goal_id INTEGER,goal_content TEXT,date_added LONG,month_added INTEGER,year_added INTEGER,deleted INTEGER,completed INTEGER)";
        db.execSQL(CREATE_TABLE);
    }

    //Drop and recreate if the DB version is changed
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table named by Util.GOALS_MONTHLY_TABLE_NAME and every goal stored in it, then
        // rebuilds an empty table; no rows are carried across a version change.
        db.execSQL("DROP TABLE IF EXISTS " + Util.GOALS_MONTHLY_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Creates the goals table if it does not exist yet.
     */
    public void addNewTable() {
        // Same schema as onCreate. IF NOT EXISTS makes repeated calls do nothing once the table is
        // there, which matters because the insert and nearly every read call this first.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS goals_monthly(id INTEGER PRIMARY KEY,month_goal_id INTEGER,goal_content TEXT,date_added LONG,month_added INTEGER,year_added INTEGER,deleted INTEGER,completed INTEGER)";
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(CREATE_TABLE);
    }

    //Adds a new month's goals
    public void addMonthlyGoals(GoalsMonthly goal) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("goal_content", goal.getGoal()); //Contents of the goal
        values.put("month_goal_id", goal.getMonthGoalID()); //ID of the month for the goal
        // Any date on the goal object is ignored; the insert time is recorded instead.
        // updateMonthlyGoals never rewrites this column, so it keeps the creation time for the
        // life of the row.
        values.put("date_added", System.currentTimeMillis());  //Date added
        values.put("month_added", goal.getMonthGoal());  //Month Added
        values.put("year_added", goal.getYearGoal());  //Year Added
        values.put("deleted", goal.getDeleted()); //Whether the goal is deleted or not
        // completed is the one flag that getAllMonthlyGoals and getAllYearGoals treat as 0 when it
        // is NULL.
        values.put("completed", goal.getCompleted());

        // An exception from creating the table or from the insert is swallowed, so a failed add
        // leaves no row and tells the caller nothing. insert also reports errors by returning -1
        // instead of throwing, and that return value is dropped here.
        try {
            addNewTable();
            db.insert("goals_monthly", null, values);
        } catch (Exception e) {

        }
        db.close(); // Closing database connection
    }

    //Returns the goal with the given id
    public GoalsMonthly getMonthlyGoals(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Ensures the table exists before querying; on a database first created by another handler
        // the query would otherwise fail with a missing-table error.
        addNewTable();
        // Filters on the column named by Util.KEY_GOAL_ID, with the id bound as a string argument.
        // If several rows match, moveToFirst below keeps only the first one.
        Cursor cursor = db.query("goals_monthly", new String[]{        //Adds data from all the rows
                        "id",
                        "month_goal_id",
                        "goal_content",
                        "date_added",
                        "month_added",
                        "year_added",
                        "deleted",
                        "completed"
                }, Util.KEY_GOAL_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        // An id with no row gives an empty goal.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            cursor = null;
        }

        //Puts the values into the object
        GoalsMonthly goal = new GoalsMonthly();

        // Reached only after moveToFirst succeeded. Numeric columns are read as strings and
        // parsed, so a NULL in id, month_goal_id, deleted, month_added, year_added or completed
        // makes Integer.parseInt throw NumberFormatException.
        if (cursor != null) {

            goal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            goal.setGoal(cursor.getString(cursor.getColumnIndex("goal_content")));
            goal.setMonthGoalID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("month_goal_id"))));
            // Formats the stored milliseconds in the default locale's medium date style. The time
            // of day is dropped, and setDateAdded receives this display string, never the raw
            // number.
            DateFormat dateFormat = DateFormat.getDateInstance();
            String date = dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date_added"))).getTime());
            goal.setDateAdded(date);
            goal.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("deleted"))));
            goal.setMonthGoal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("month_added"))));
            goal.setYearGoal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("year_added"))));
            goal.setCompleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("completed"))));

            cursor.close();
        }

        // The database is closed after every lookup; the next call on this helper opens it again.
        db.close();

        return goal;
    }

    //Returns the goal with the given id
    public GoalsMonthly getSelectedMonthlyGoals(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        addNewTable();
        // Runs the same lookup by the Util.KEY_GOAL_ID column and the same row mapping as
        // getMonthlyGoals, so both return equal results for the same id; keep the two in step when
        // editing either.
        Cursor cursor = db.query("goals_monthly", new String[]{        //Adds data from all the rows
                        "id",
                        "month_goal_id",
                        "goal_content",
                        "date_added",
                        "month_added",
                        "year_added",
                        "deleted",
                        "completed"
                }, Util.KEY_GOAL_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        // An id with no row gives an empty goal.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            cursor = null;
        }

        //Puts the values into the object
        GoalsMonthly goal = new GoalsMonthly();

        if (cursor != null) {

            goal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            goal.setGoal(cursor.getString(cursor.getColumnIndex("goal_content")));
            goal.setMonthGoalID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("month_goal_id"))));
            DateFormat dateFormat = DateFormat.getDateInstance();
            String date = dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date_added"))).getTime());
            goal.setDateAdded(date);
            goal.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("deleted"))));
            goal.setMonthGoal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("month_added"))));
            goal.setYearGoal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("year_added"))));
            goal.setCompleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("completed"))));

            cursor.close();
        }

        db.close();

        return goal;
    }

    //Returns the contents of a specific month ID
    public GoalsMonthly getMonthlyGoalsByID(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        addNewTable();
        // Matches on the column named by Util.KEY_GOAL_MONTH_ID instead of the row id. The query
        // sets no ORDER BY, so when several rows share that value, the one returned is whichever
        // the cursor yields first.
        Cursor cursor = db.query("goals_monthly", new String[]{        //Adds data from all the rows
                        "id",
                        "month_goal_id",
                        "goal_content",
                        "date_added",
                        "month_added",
                        "year_added",
                        "deleted",
                        "completed"
                }, Util.KEY_GOAL_MONTH_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        // An id with no row gives an empty goal.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            cursor = null;
        }

        //Puts the values into the object
        GoalsMonthly goal = new GoalsMonthly();

        if (cursor != null) {

            goal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            goal.setGoal(cursor.getString(cursor.getColumnIndex("goal_content")));
            goal.setMonthGoalID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("month_goal_id"))));
            DateFormat dateFormat = DateFormat.getDateInstance();
            String date = dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date_added"))).getTime());
            goal.setDateAdded(date);
            goal.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("deleted"))));
            goal.setMonthGoal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("month_added"))));
            goal.setYearGoal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("year_added"))));
            goal.setCompleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("completed"))));

            cursor.close();
        }

        db.close();

        return goal;
    }

    //Updates the table when editing a goal
    public int updateMonthlyGoals(GoalsMonthly goal) {
        SQLiteDatabase db = this.getWritableDatabase();

        // date_added and id are left out of the values, so an edit keeps the original creation
        // time and row id.
        ContentValues values = new ContentValues();

        values.put("goal_content", goal.getGoal());
        values.put("month_goal_id", goal.getMonthGoalID());
        values.put("month_added", goal.getMonthGoal());
        values.put("year_added", goal.getYearGoal());
        values.put("deleted", goal.getDeleted());
        values.put("completed", goal.getCompleted());

        // Matches on the column named by Util.KEY_GOAL_MONTH_ID, bound to goal.getMonthGoalID(),
        // not on the row id. Every row sharing that value receives these same values. The return
        // is the number of rows changed, which is 0 when none match.
        return db.update(Util.GOALS_MONTHLY_TABLE_NAME, values, Util.KEY_GOAL_MONTH_ID + "=?",
                new String[]{String.valueOf(goal.getMonthGoalID())});
    }

    //Return all goals
    public List<GoalsMonthly> getAllMonthlyGoals() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<GoalsMonthly> goalList = new ArrayList<>();

        addNewTable();
        String Sort_Order = " DESC";

        // There is no where clause, so rows flagged deleted are returned too. Rows come newest
        // first: one with date_added 200 precedes one with 100.
        Cursor cursor = db.query("goals_monthly", new String[]{
                "id",
                "month_goal_id",
                "goal_content",
                "date_added",
                "month_added",
                "year_added",
                "deleted",
                "completed"
        }, null, null, null, null, "date_added" + Sort_Order);

        // On an empty table moveToFirst returns false, so the do-while never runs on a missing row
        // and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                GoalsMonthly goal = new GoalsMonthly();
                goal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));     //ID
                goal.setMonthGoalID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("month_goal_id"))));     //Month goal ID
                goal.setGoal(cursor.getString(cursor.getColumnIndex("goal_content")));                                     //Goal
                goal.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("deleted")))); //Deleted or not
                goal.setMonthGoal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("month_added"))));    //Month
                goal.setYearGoal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("year_added"))));      //Year
                // completed is the only column given a default here. NULL reads as 0, while every
                // other numeric column still goes straight into Integer.parseInt.
                if (cursor.getString(cursor.getColumnIndex("completed")) == null) {
                    goal.setCompleted(0);
                } else {
                    goal.setCompleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("completed"))));    //Completed or not
                }

                DateFormat dateFormat = DateFormat.getDateInstance();
                String date = dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date_added"))).getTime());
                goal.setDateAdded(date); //Dates
                goalList.add(goal);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return goalList;
    }

    //Return goals by year
    public List<GoalsMonthly> getAllYearGoals(int year) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<GoalsMonthly> goalList = new ArrayList<>();

        addNewTable();
        String Sort_Order = " DESC";

        // Reads every row in date_added DESC order and filters by year in Java below. The work
        // therefore grows with the whole table, not with the rows of the requested year.
        Cursor cursor = db.query("goals_monthly", new String[]{
                "id",
                "month_goal_id",
                "goal_content",
                "date_added",
                "month_added",
                "year_added",
                "deleted",
                "completed"
        }, null, null, null, null, "date_added" + Sort_Order);

        if (cursor.moveToFirst()) {
            do {
                GoalsMonthly goal = new GoalsMonthly();
                goal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));      //ID
                goal.setMonthGoalID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("month_goal_id"))));     //Month goal ID
                goal.setGoal(cursor.getString(cursor.getColumnIndex("goal_content")));                                     //Goal
                goal.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("deleted")))); //Deleted or not
                goal.setMonthGoal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("month_added"))));    //Month
                goal.setYearGoal(Integer.parseInt(cursor.getString(cursor.getColumnIndex("year_added"))));      //Year
                if (cursor.getString(cursor.getColumnIndex("completed")) == null) {
                    goal.setCompleted(0);
                } else {
                    goal.setCompleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("completed"))));    //Completed or not
                }

                DateFormat dateFormat = DateFormat.getDateInstance();
                String date = dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date_added"))).getTime());
                goal.setDateAdded(date); //Date
                // Keeps a row only when year_added equals the argument. For example, year 7 keeps
                // rows stored with 7 and skips rows stored with 8. The deleted flag is not
                // checked, so flagged goals are included.
                if (goal.getYearGoal() == year) {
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
    public void deleteMonthlyGoal(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the row outright. Setting deleted to 1 through updateMonthlyGoals instead keeps
        // the row, and getDeletedMonthlyGoals can still find it.
        db.delete(Util.GOALS_MONTHLY_TABLE_NAME, Util.KEY_GOAL_ID + "=?", new String[]{String.valueOf(id)});
        db.close();
    }

    //Deletes all goals
    public void deleteAllMonthlyGoals() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row and leaves the table itself in place.
        db.delete("goals_monthly", null, null);
        db.close();
    }

    //Counts the total goals
    public int getMonthlyGoalsCount() {

        SQLiteDatabase db = this.getReadableDatabase();
        addNewTable();
        String countQuery = "SELECT * FROM goals_monthly";
        // The count comes from the size of a cursor over every row, so goals flagged deleted are
        // counted too.
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    //Gets all deleted goals
    public List<GoalsMonthly> getDeletedMonthlyGoals() {
        // Relies on getAllMonthlyGoals returning flagged rows as well, and keeps its newest-first
        // order.
        List<GoalsMonthly> goalList = getAllMonthlyGoals();
        List<GoalsMonthly> deletedGoals = new ArrayList<>();
        for (int i = 0; i < goalList.size(); i++) {
            // Only the value 1 marks a goal as deleted; 0 and any other value are left out.
            if (goalList.get(i).getDeleted() == 1) {
                deletedGoals.add(goalList.get(i));
            }
        }
        return deletedGoals;
    }
}
