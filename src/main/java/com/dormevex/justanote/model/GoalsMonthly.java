/*
 * Holds one goal record tied to a month as plain mutable fields. Alongside the text, the date
 * String, and the deleted and completed ints, it keeps a monthGoalID and separate yearGoal and
 * monthGoal ints. The empty constructor leaves the ints at 0 and the Strings at null until the
 * setters fill them, and no accessor validates anything.
 */
package com.dormevex.justanote.model;

public class GoalsMonthly {

    private int id;
    private String goal;
    private String dateAdded;
    /**
     * monthGoalID is stored separately from id; this class only holds both ints, so any link
     * between them is kept by callers.
     */
    private int monthGoalID;
    private int yearGoal;
    private int monthGoal;
    private int deleted;
    private int completed;

    /**
     * Arguments follow field order with yearGoal before monthGoal; both are ints, so passing them
     * swapped compiles and stores them crossed.
     */
    public GoalsMonthly(int id, String goal, String dateAdded, int monthGoalID, int yearGoal,int monthGoal, int deleted, int completed) {
        this.id = id;
        this.goal = goal;
        this.dateAdded = dateAdded;
        this.monthGoalID = monthGoalID;

        this.yearGoal = yearGoal;
        this.monthGoal = monthGoal;

        this.deleted = deleted;
        this.completed = completed;
    }

    public GoalsMonthly() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getMonthGoalID() {
        return monthGoalID;
    }

    public void setMonthGoalID(int monthGoalID) {
        this.monthGoalID = monthGoalID;
    }

    public int getYearGoal() {
        return yearGoal;
    }

    public void setYearGoal(int yearGoal) {
        this.yearGoal = yearGoal;
    }

    public int getMonthGoal() {
        return monthGoal;
    }

    public void setMonthGoal(int monthGoal) {
        this.monthGoal = monthGoal;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }
}
