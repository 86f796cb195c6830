package com.dormevex.justanote.model;

/**
 * One note row. The flags are 0 or 1 and start at 0, so a new note is stored as public, not a
 * favourite, not archived, not pinned and not in the trash.
 */
public class Notes {

    private int id;
    private String noteTitle;
    private String noteBody;
    private String dateAdded;
    private int fav;
    private int privateNote;
    private int deleted;
    private int archived;
    private int pinned;
    private String noteColor;

    public Notes() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public String getNoteBody() {
        return noteBody;
    }

    public void setNoteBody(String noteBody) {
        this.noteBody = noteBody;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getPrivateNote() {
        return privateNote;
    }

    public void setPrivateNote(int privateNote) {
        this.privateNote = privateNote;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getArchived() {
        return archived;
    }

    public void setArchived(int archived) {
        this.archived = archived;
    }

    public int getPinned() {
        return pinned;
    }

    public void setPinned(int pinned) {
        this.pinned = pinned;
    }

    /**
     * May be null: nothing in the app sets a colour on a new note.
     */
    public String getNoteColor() {
        return noteColor;
    }

    public void setNoteColor(String noteColor) {
        this.noteColor = noteColor;
    }
}
