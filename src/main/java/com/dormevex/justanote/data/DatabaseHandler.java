/*
 * Stores notes in one SQLite table whose rows hold a title, body, millisecond time, a colour
 * string and five integer flags: fav, private, deleted, archived and pinned. Writes through
 * addNotes and updateNotes stamp the current time. Readers turn each row into a Notes and format
 * that time as the locale's day text. The backup pair, addBackupNotes and getAllBackupNotes,
 * instead carries the stored value through unchanged so it can be written back. The favourite,
 * private, trash, pinned, archived and restricted lists do not query by flag; each reads the full
 * list newest first and filters it in Java.
 */
package com.dormevex.justanote.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevex.justanote.model.Notes;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "notes_db";
    /**
     * The version passed to both constructors; a different stored version makes onUpgrade drop and
     * rebuild the table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "Notes";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NOTE_TITLE = "note_title";
    private static final String COLUMN_NOTE_BODY = "note_body";
    private static final String COLUMN_DATE_ADDED = "date_added";
    private static final String COLUMN_FAV = "fav";
    private static final String COLUMN_PRIVATE = "private";
    private static final String COLUMN_DELETED = "deleted";
    private static final String COLUMN_ARCHIVED = "archived";
    private static final String COLUMN_PINNED = "pinned";
    private static final String COLUMN_COLOR = "color";

    private Context context;
    public DatabaseHandler(Context context ){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);

        this.context = context;

    }
    /**
     * Opens the database under the caller's name through a DatabaseContext around the given
     * context, instead of under notes_db.
     */
    public DatabaseHandler(Context context, String name){
        super(new DatabaseContext(context),name,null,DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out. date_added
        // is declared LONG, which gives numeric affinity, so millisecond values stay numbers and
        // sort by time. The flag columns have no default, so each insert here supplies all of
        // them.
        String CREATE_NOTES_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_NOTE_TITLE + " TEXT,"
                + COLUMN_NOTE_BODY + " TEXT," + COLUMN_DATE_ADDED + " LONG," +
                COLUMN_FAV + " INTEGER," + COLUMN_PRIVATE + " INTEGER," + COLUMN_DELETED +
                " INTEGER," + COLUMN_ARCHIVED + " INTEGER," + COLUMN_PINNED + " INTEGER," + COLUMN_COLOR + " TEXT )";

        sqLiteDatabase.execSQL(CREATE_NOTES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change drops the table and recreates it empty through onCreate, so every
        // stored note is lost rather than migrated.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(sqLiteDatabase);
    }

    public void addNotes(Notes notes){

        SQLiteDatabase db = this.getWritableDatabase();

        // id is not put, so each call adds a new row even if the Notes already carries an id.
        // date_added is always the current time, whatever date the object holds.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTE_TITLE,notes.getNoteTitle());
        values.put(COLUMN_NOTE_BODY,notes.getNoteBody());
        values.put(COLUMN_DATE_ADDED,System.currentTimeMillis());
        values.put(COLUMN_FAV,notes.getFav());
        values.put(COLUMN_PRIVATE,notes.getPrivateNote());
        values.put(COLUMN_DELETED,notes.getDeleted());
        values.put(COLUMN_ARCHIVED,notes.getArchived());
        values.put(COLUMN_PINNED,notes.getPinned());
        values.put(COLUMN_COLOR,notes.getNoteColor());

        // The row id returned by insert is not handed back; callers that need it must read the row
        // again.
        db.insert(TABLE_NAME,null,values);

        db.close();

    }

    /**
     * Reads the row with the given id at the cursor's first position, so the id is expected to
     * exist. Flags are read as text and parsed with parseInt, so a null flag column throws
     * NumberFormatException.
     */
    public Notes getNotes(int id){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME,new String[]{COLUMN_ID,COLUMN_NOTE_TITLE,COLUMN_NOTE_BODY,COLUMN_DATE_ADDED,
                COLUMN_FAV,COLUMN_PRIVATE,COLUMN_DELETED,COLUMN_ARCHIVED,COLUMN_PINNED,COLUMN_COLOR},COLUMN_ID + "=?"
                , new String[]{String.valueOf(id)}, null,null,null);

        if(cursor!= null)
            cursor.moveToFirst();

        Notes notes = new Notes();

        if (cursor != null) {
            notes.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ID))));
            notes.setNoteTitle(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_TITLE)));
            notes.setNoteBody(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_BODY)));
            // Long.valueOf(new Date(x).getTime()) is just the stored milliseconds x; the default
            // date instance keeps only the day, so the returned note's date cannot be stored back
            // as a time.
            String date = DateFormat.getDateInstance().format(Long.valueOf(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_ADDED))).getTime()));
            notes.setDateAdded(date);
            notes.setFav(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_FAV))));
            notes.setPrivateNote(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_PRIVATE))));
            notes.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_DELETED))));
            notes.setArchived(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ARCHIVED))));
            notes.setPinned(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_PINNED))));
            notes.setNoteColor(cursor.getString(cursor.getColumnIndex(COLUMN_COLOR)));


            cursor.close();
        }

        db.close();

        return notes;

    }

    /**
     * Newest first by date_added. Every filtered list below except the ascending and backup ones
     * starts from this list, so its column mapping decides what they contain.
     */
    public List<Notes> getAllNotes(){

        SQLiteDatabase db = this.getReadableDatabase();

        List<Notes> notesList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{COLUMN_ID, COLUMN_NOTE_TITLE, COLUMN_NOTE_BODY, COLUMN_DATE_ADDED, COLUMN_FAV,
                        COLUMN_PRIVATE,COLUMN_DELETED,COLUMN_ARCHIVED,COLUMN_PINNED,COLUMN_COLOR},null,
                null,null,null,COLUMN_DATE_ADDED + " DESC");
        // On an empty table moveToFirst returns false, the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()){
            do {
                Notes notes = new Notes();
                notes.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ID))));
                notes.setNoteTitle(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_TITLE)));
                notes.setNoteBody(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_BODY)));
                String date = DateFormat.getDateInstance().format(Long.valueOf(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_ADDED))).getTime()));
                notes.setDateAdded(date);
                notes.setFav(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_FAV))));
                notes.setPrivateNote(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_PRIVATE))));
                notes.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_DELETED))));
                notes.setArchived(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ARCHIVED))));
                notes.setPinned(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_PINNED))));
                notes.setNoteColor(cursor.getString(cursor.getColumnIndex(COLUMN_COLOR)));

                notesList.add(notes);
            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return notesList;

    }


    /**
     * Rewrites every column of the row whose id matches notes.getId() and returns the count of
     * changed rows, 0 when no row has that id. date_added is reset to now, so an edited note moves
     * to the top of newest-first lists.
     */
    public int updateNotes(Notes notes){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTE_TITLE,notes.getNoteTitle());
        values.put(COLUMN_NOTE_BODY,notes.getNoteBody());
        values.put(COLUMN_DATE_ADDED,System.currentTimeMillis());
        values.put(COLUMN_FAV,notes.getFav());
        values.put(COLUMN_PRIVATE,notes.getPrivateNote());
        values.put(COLUMN_DELETED,notes.getDeleted());
        values.put(COLUMN_ARCHIVED,notes.getArchived());
        values.put(COLUMN_PINNED,notes.getPinned());
        values.put(COLUMN_COLOR,notes.getNoteColor());

       return db.update(TABLE_NAME,values,COLUMN_ID + "=?",
               new String[]{String.valueOf(notes.getId())});

    }


    /**
     * Pinned notes are taken from getPinnedNotes, which leaves out private, deleted and archived
     * ones. The loop then skips pinned notes so none appears twice. Its tests use != 1, so any
     * flag value other than 1 counts as unset here, while getFavouriteNotes requires exactly 0.
     */
    public List<Notes> getRestrictedNotes(){

        // getAllNotes runs twice per call, here and again inside getPinnedNotes, so the table is
        // scanned two times.
        List<Notes> notes = getAllNotes();
        List<Notes> resNotes = new ArrayList<>();

        // Pinned notes come first, followed by the remaining visible notes
        resNotes.addAll(getPinnedNotes());

        for(int i = 0; i < notes.size(); i++){
            // Example: a note with pinned 1 is skipped here and comes only from the pinned head; a
            // note with pinned 0, private 0, deleted 0 and archived 0 is added after that head.
            if(notes.get(i).getPrivateNote() != 1 && notes.get(i).getDeleted() != 1
                    && notes.get(i).getPinned() != 1 && notes.get(i).getArchived() != 1)
                resNotes.add(notes.get(i));
        }

        return resNotes;
    }

    public void deleteNotes(int id){

        SQLiteDatabase db = this.getWritableDatabase();

        // Removes the row permanently, unlike moving it to the trash by setting its deleted flag
        // through updateNotes.
        db.delete(TABLE_NAME,COLUMN_ID + "=?",new String[]{String.valueOf(id)});

        db.close();

    }

    public void deleteAllNotes(){

        SQLiteDatabase db = this.getWritableDatabase();

        // A null where clause removes every row, whatever its flags.
        db.delete(TABLE_NAME,null,null);

        db.close();

    }


    public void emptyTrash(){

        SQLiteDatabase db = this.getWritableDatabase();

        // Only rows whose deleted flag is exactly 1 are removed; being archived, pinned or private
        // does not keep them.
        db.delete(TABLE_NAME,COLUMN_DELETED + "=1",null);

        db.close();

    }

    /**
     * Counts every row, including deleted, archived and private notes, by loading them into a
     * cursor and reading its size.
     */
    public int getNotesCount(){
        String countQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery,null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Example: fav 1 with private, deleted and archived all 0 is kept. Pinned is not tested, so a
     * pinned favourite appears here as well. A private value of 2 fails the == 0 test and drops
     * the note.
     */
    public List<Notes> getFavouriteNotes(){

        List<Notes> notes = getAllNotes();

        List<Notes> fav = new ArrayList<>();

        for(int i = 0; i < notes.size(); i++){
            if(notes.get(i).getFav() == 1 && notes.get(i).getPrivateNote() == 0
                    && notes.get(i).getDeleted() == 0 && notes.get(i).getArchived() == 0)
                fav.add(notes.get(i));
        }

        return fav;
    }

    /**
     * Private notes that are deleted or archived are left out, so those appear only in
     * getDeletedNotes or getArchivedNotes.
     */
    public List<Notes> getPrivateNotes(){

        List<Notes> notes = getAllNotes();

        List<Notes> pNotes = new ArrayList<>();

        for(int i = 0; i < notes.size(); i++){
            if(notes.get(i).getPrivateNote() == 1
                    && notes.get(i).getDeleted() == 0 && notes.get(i).getArchived() == 0)
                pNotes.add(notes.get(i));
        }

        return pNotes;
    }


    /**
     * Tests only the deleted flag, so trashed notes that are also private, pinned or archived are
     * listed, newest first.
     */
    public List<Notes> getDeletedNotes(){

        List<Notes> notes = getAllNotes();

        List<Notes> dNotes = new ArrayList<>();

        for(int i = 0; i < notes.size(); i++){
            if(notes.get(i).getDeleted() == 1)
                dNotes.add(notes.get(i));
        }

        return dNotes;
    }

    /**
     * Pinned notes that are visible, newest first by date_added; both restricted lists put these
     * at their head.
     */
    public List<Notes> getPinnedNotes(){

        List<Notes> notes = getAllNotes();

        List<Notes> pinNotes = new ArrayList<>();

        for(int i = 0; i < notes.size(); i++){
            if(notes.get(i).getPinned() == 1 && notes.get(i).getPrivateNote() != 1
                    && notes.get(i).getDeleted() != 1 && notes.get(i).getArchived() != 1)
                pinNotes.add(notes.get(i));
        }

        return pinNotes;
    }

    /**
     * Tests only the archived flag, so archived notes that are also deleted or private are
     * included.
     */
    public List<Notes> getArchivedNotes(){

        List<Notes> notes = getAllNotes();

        List<Notes> arcNotes = new ArrayList<>();

        for(int i = 0; i < notes.size(); i++){
            if(notes.get(i).getArchived() == 1)
                arcNotes.add(notes.get(i));
        }

        return arcNotes;
    }

    /**
     * Same columns and row mapping as getAllNotes, but ordered oldest first.
     */
    public List<Notes> getAllNotesASC(){

        SQLiteDatabase db = this.getReadableDatabase();

        List<Notes> notesList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{COLUMN_ID, COLUMN_NOTE_TITLE, COLUMN_NOTE_BODY, COLUMN_DATE_ADDED, COLUMN_FAV,
                        COLUMN_PRIVATE,COLUMN_DELETED,COLUMN_ARCHIVED,COLUMN_PINNED,COLUMN_COLOR},null,
                null,null,null,COLUMN_DATE_ADDED + " ASC");
        if (cursor.moveToFirst()){
            do {
                Notes notes = new Notes();
                notes.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ID))));
                notes.setNoteTitle(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_TITLE)));
                notes.setNoteBody(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_BODY)));
                String date = DateFormat.getDateInstance().format(Long.valueOf(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_ADDED))).getTime()));
                notes.setDateAdded(date);
                notes.setFav(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_FAV))));
                notes.setPrivateNote(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_PRIVATE))));
                notes.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_DELETED))));
                notes.setArchived(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ARCHIVED))));
                notes.setPinned(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_PINNED))));
                notes.setNoteColor(cursor.getString(cursor.getColumnIndex(COLUMN_COLOR)));

                notesList.add(notes);
            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return notesList;

    }

    /**
     * The pinned head still comes from getPinnedNotes, which is newest first, so only the unpinned
     * part of this list is in ascending order.
     */
    public List<Notes> getRestrictedNotesAscending(){

        List<Notes> notes = getAllNotesASC();
        List<Notes> resNotes = new ArrayList<>();

        resNotes.addAll(getPinnedNotes());

        for(int i = 0; i < notes.size(); i++){
            if(notes.get(i).getPrivateNote() != 1 && notes.get(i).getDeleted() != 1
                    && notes.get(i).getPinned() != 1 && notes.get(i).getArchived() != 1)
                resNotes.add(notes.get(i));
        }
        return resNotes;
    }

    /**
     * Expects notes read by getAllBackupNotes, whose date field holds the stored value. id is not
     * written, so a restored note receives a new id.
     */
    public void addBackupNotes(Notes notes){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTE_TITLE,notes.getNoteTitle());
        values.put(COLUMN_NOTE_BODY,notes.getNoteBody());
        // Backup notes keep their original stored date
        values.put(COLUMN_DATE_ADDED,notes.getDateAdded());
        values.put(COLUMN_FAV,notes.getFav());
        values.put(COLUMN_PRIVATE,notes.getPrivateNote());
        values.put(COLUMN_DELETED,notes.getDeleted());
        values.put(COLUMN_ARCHIVED,notes.getArchived());
        values.put(COLUMN_PINNED,notes.getPinned());
        values.put(COLUMN_COLOR,notes.getNoteColor());

        db.insert(TABLE_NAME,null,values);

        db.close();

    }

    /**
     * Same query and order as getAllNotes, but date_added is passed through unformatted so
     * addBackupNotes can write it back.
     */
    public List<Notes> getAllBackupNotes(){

        SQLiteDatabase db = this.getReadableDatabase();

        List<Notes> notesList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{COLUMN_ID, COLUMN_NOTE_TITLE, COLUMN_NOTE_BODY, COLUMN_DATE_ADDED, COLUMN_FAV,
                        COLUMN_PRIVATE,COLUMN_DELETED,COLUMN_ARCHIVED,COLUMN_PINNED,COLUMN_COLOR},null,
                null,null,null,COLUMN_DATE_ADDED + " DESC");
        if (cursor.moveToFirst()){
            do {
                Notes notes = new Notes();
                notes.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ID))));
                notes.setNoteTitle(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_TITLE)));
                notes.setNoteBody(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_BODY)));
                // Raw stored value, not formatted, so it can be restored unchanged
                notes.setDateAdded(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_ADDED)));
                notes.setFav(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_FAV))));
                notes.setPrivateNote(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_PRIVATE))));
                notes.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_DELETED))));
                notes.setArchived(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_ARCHIVED))));
                notes.setPinned(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_PINNED))));
                notes.setNoteColor(cursor.getString(cursor.getColumnIndex(COLUMN_COLOR)));

                notesList.add(notes);
            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return notesList;

    }

}
