/*
 * Plain data holder for a goal record: an id, a title, the goal text, the date added as text and
 * an int named deleted. The empty constructor leaves the strings null and the ints 0 until the
 * setters fill them.
 */
package com.dormevex.justanote.model;

public class GoalsOther {

    private int id;
    private String goalTitle;
    private String goal;
    /**
     * Stored as text; no date format is checked here.
     */
    private String dateAdded;
    private int deleted;

    public GoalsOther() {

    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoalTitle() {
        return goalTitle;
    }

    public void setGoalTitle(String goalTitle) {
        this.goalTitle = goalTitle;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
