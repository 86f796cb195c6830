/*
 * Holds one goal record for a year as plain mutable fields: an int id, the goal text, the date
 * added as a String, an int yearGoal and an int deleted value. Unlike the general and monthly
 * records, it has no completed field. The empty constructor leaves the ints at 0 and the Strings
 * at null, and no accessor checks its value.
 */
package com.dormevex.justanote.model;

public class GoalsYearly {

    private int id;
    private String goal;
    private String dateAdded;
    private int yearGoal;
    private int deleted;

    public GoalsYearly(int id, String goal, String dateAdded, int yearGoal, int deleted) {
        this.id = id;
        this.goal = goal;
        this.dateAdded = dateAdded;
        this.yearGoal = yearGoal;
        this.deleted = deleted;
    }

    public GoalsYearly() {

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

    public int getYearGoal() {
        return yearGoal;
    }

    public void setYearGoal(int yearGoal) {
        this.yearGoal = yearGoal;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
