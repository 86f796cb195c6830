/*
 * Plain data holder for one birthday record: an id, a name and relation, the display date text,
 * the day, month and year as separate numbers, and two int fields named deleted and reminder. All
 * values are set through setters after the empty constructor.
 */
package com.dormevex.justanote.model;

/**
 * One birthday row. birthMonth runs 1-12, birthYear 0 means the year is unknown, and birthDate
 * is the "MMMM dd" text shown in the list.
 */
public class Birthday {

    private int id;
    private String name;
    private String relation;
    private String birthDate;
    /**
     * Kept apart from the birthDate text; nothing in this class keeps the numbers and the text in
     * agreement.
     */
    private int birthDay;
    private int birthMonth;
    private int birthYear;
    private int deleted;
    private int reminder;

    /**
     * Leaves the strings null and every int at 0, so a record whose year is never set reads as
     * year unknown.
     */
    public Birthday() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }
}
