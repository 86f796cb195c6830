/*
 * Stores titled goals in a SQLite table goals_other and converts rows to and from GoalsOther
 * objects. addNewTable runs before the insert and most reads, date_added holds the insert time in
 * epoch milliseconds, and reads turn it into a locale date string. getAllOtherGoals returns only
 * rows whose deleted flag is 0. So getDeletedOtherGoals collects every id with its own query and
 * reloads each row through getOtherGoals before filtering.
 */
package com.dormevex.justanote.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevex.justanote.model.GoalsOther;
import com.dormevex.justanote.util.Util;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses the same database name and version from Util as the other goal handlers, so this helper's
 * onCreate may never be the one that runs; addNewTable creates goals_other when needed.
 */
public class OtherGoalsDBHandler extends SQLiteOpenHelper {

    private Context context;

    public OtherGoalsDBHandler(Context context) {
        super(context, Util.DATABASE_NAME, null, Util.DATABASE_VERSION);
        this.context = context;
    }

    //Create the table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id aliases the rowid and is assigned by SQLite on insert. date_added gets numeric
        // affinity and holds epoch milliseconds.
        String CREATE_TABLE = "CREATE TABLE goals_other(id INTEGER PRIMARY KEY,goal_title TEXT,goal_content TEXT,date_added LONG,deleted INTEGER)";
        db.execSQL(CREATE_TABLE);
    }

    //Drop and recreate if the DB version is changed
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table named by Util.GOALS_OTHER_TABLE_NAME with all its goals, then recreates
        // it empty; no data is migrated.
        db.execSQL("DROP TABLE IF EXISTS " + Util.GOALS_OTHER_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Creates the goals table if it does not exist yet.
     */
    public void addNewTable() {
        // Same schema as onCreate. IF NOT EXISTS lets every caller run this before touching the
        // table without harm when the table already exists.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS goals_other(id INTEGER PRIMARY KEY,goal_title TEXT,goal_content TEXT,date_added LONG,deleted INTEGER)";
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(CREATE_TABLE);
    }

    //Adds a new goal
    public void addOtherGoal(GoalsOther goal) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("goal_content", goal.getGoal()); //Contents of the goal
        values.put("goal_title", goal.getGoalTitle()); //Title of the goal
        // The insert time is recorded here, and updateOtherGoals never changes it.
        values.put("date_added", System.currentTimeMillis());  //Date added
        values.put("deleted", goal.getDeleted()); //Whether the goal is deleted or not

        // Exceptions from creating the table or inserting are swallowed, and the row id (or -1 on
        // error) from insert is not returned, so the caller cannot tell whether the goal was
        // stored.
        try {
            addNewTable();
            db.insert("goals_other", null, values);
        } catch (Exception e) {

        }
        db.close(); // Closing database connection
    }

    //Returns the goal with the given id
    public GoalsOther getOtherGoals(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        addNewTable();
        // Selects the row whose Util.KEY_GOAL_ID column equals id; only the first match is used.
        Cursor cursor = db.query("goals_other", new String[]{        //Adds data from all the rows
                        "id",
                        "goal_title",
                        "goal_content",
                        "date_added",
                        "deleted"
                }, Util.KEY_GOAL_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        // An id with no row gives an empty goal.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            cursor = null;
        }

        //Puts the values into the object
        GoalsOther goal = new GoalsOther();

        // id and deleted go through Integer.parseInt, so a NULL in either throws
        // NumberFormatException. goal_title and goal_content are passed on as strings, NULL
        // included.
        if (cursor != null) {

            goal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            goal.setGoalTitle(cursor.getString(cursor.getColumnIndex("goal_title")));
            goal.setGoal(cursor.getString(cursor.getColumnIndex("goal_content")));
            DateFormat dateFormat = DateFormat.getDateInstance();
            // Converts the stored milliseconds to a medium-style date string in the default
            // locale, dropping the time of day.
            String date = dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date_added"))).getTime());
            goal.setDateAdded(date);
            goal.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("deleted"))));

            cursor.close();
        }

        // Closes the database after each lookup. getDeletedOtherGoals calls this once per id, so
        // the database is reopened each time.
        db.close();

        return goal;
    }

    //Updates the table when editing a goal
    public int updateOtherGoals(GoalsOther goal) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // Only title, content and the deleted flag are rewritten; date_added and id keep their
        // stored values.
        values.put("goal_title", goal.getGoalTitle());
        values.put("goal_content", goal.getGoal());
        values.put("deleted", goal.getDeleted());

        // Matches the Util.KEY_GOAL_ID column against goal.getId() and returns the number of rows
        // changed, which is 0 when that id no longer exists.
        return db.update(Util.GOALS_OTHER_TABLE_NAME, values, Util.KEY_GOAL_ID + "=?",
                new String[]{String.valueOf(goal.getId())});
    }

    //Return all goals that are not deleted
    public List<GoalsOther> getAllOtherGoals() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<GoalsOther> goalList = new ArrayList<>();

        addNewTable();
        String Sort_Order = " ASC";

        // Rows come oldest first: date_added 100 precedes 200. All rows are fetched, and the
        // deleted filter is applied below.
        Cursor cursor = db.query("goals_other", new String[]{
                "id",
                "goal_title",
                "goal_content",
                "date_added",
                "deleted"
        }, null, null, null, null, "date_added" + Sort_Order);

        if (cursor.moveToFirst()) {
            do {
                GoalsOther goal = new GoalsOther();
                goal.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));     //ID
                goal.setGoalTitle(cursor.getString(cursor.getColumnIndex("goal_title")));
                goal.setGoal(cursor.getString(cursor.getColumnIndex("goal_content")));                                     //Goal
                goal.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("deleted")))); //Deleted or not

                DateFormat dateFormat = DateFormat.getDateInstance();
                String date = dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date_added"))).getTime());
                goal.setDateAdded(date); //Dates
                // Any deleted value other than 0 is skipped, so a goal flagged 1 vanishes from
                // this list but stays in the table.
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
    public void deleteOtherGoal(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the row itself, not just its deleted flag, so the goal no longer appears in
        // getDeletedOtherGoals either.
        db.delete(Util.GOALS_OTHER_TABLE_NAME, Util.KEY_GOAL_ID + "=?", new String[]{String.valueOf(id)});
        db.close();
    }

    //Deletes all goals
    public void deleteAllOtherGoals() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row and keeps the empty table.
        db.delete("goals_other", null, null);
        db.close();
    }

    //Counts the total goals
    public int getOtherGoalsCount() {

        SQLiteDatabase db = this.getReadableDatabase();
        addNewTable();
        String countQuery = "SELECT * FROM goals_other";
        // Counts every row, flagged ones included, so the result can exceed the size of
        // getAllOtherGoals.
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    //Gets all deleted goals
    public List<GoalsOther> getDeletedOtherGoals() {
        // getAllOtherGoals leaves flagged goals out, so every stored id is read here instead.
        addNewTable();
        // Sorting by date_added ascending gives the result the same oldest-first order as
        // getAllOtherGoals.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM goals_other ORDER BY date_added ASC", null);
        List<Integer> ids = new ArrayList<>();
        // The cursor starts before the first row, so moveToNext visits each row in turn and ends
        // at once on an empty table.
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
        List<GoalsOther> goalList = new ArrayList<>();
        // Each id costs its own query and database close inside getOtherGoals, so n stored goals
        // lead to n + 1 queries.
        for (int id : ids) {
            goalList.add(getOtherGoals(id));
        }
        List<GoalsOther> deletedGoals = new ArrayList<>();
        for (int i = 0; i < goalList.size(); i++) {
            // Only a flag equal to 1 counts as deleted.
            if (goalList.get(i).getDeleted() == 1) {
                deletedGoals.add(goalList.get(i));
            }
        }
        return deletedGoals;
    }
}
