/*
 * Holds one goal record as plain mutable fields: an int id, the goal text, the date it was added
 * kept as a String, an int goalType, and int deleted and completed values. The full constructor
 * fills every field in one call. The empty constructor leaves the ints at 0 and the Strings at
 * null until the setters run. No accessor checks or converts its value.
 */
package com.dormevex.justanote.model;

public class Goals {

    private int id;
    private String goal;
    private String dateAdded;
    private int goalType;

    /**
     * deleted and completed are plain ints, not booleans, and nothing here limits them to 0 or 1,
     * so callers decide which values they use.
     */
    private int deleted;
    private int completed;

    public Goals(int id, String goal, String dateAdded, int goalType, int deleted, int completed) {
        this.id = id;
        this.goal = goal;
        this.dateAdded = dateAdded;
        this.goalType = goalType;
        this.deleted = deleted;
        this.completed = completed;
    }

    public Goals() {

    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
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

    public int getGoalType() {
        return goalType;
    }

    public void setGoalType(int goalType) {
        this.goalType = goalType;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
