/*
 * Holds one expense record as plain mutable state: a database id, the time and day it was
 * recorded, a description and an amount. The constructors chain from the fullest one down to the
 * description-and-amount one, so each sets only its own extra fields. Anything not passed keeps
 * the Java default: id 0, and null for time and date.
 */
package com.bralafen.munyiri.daily_expense_1;

/**
 * One expense: its database id, the clock time and day it was recorded, a description and an
 * amount.
 */
public class my_expenses_class {
    private int id;
    private String time;
    private String date;
    private String description;
    private float amount;

    public my_expenses_class() {
    }

    /**
     * Sets the id only after the four-field constructor has filled in everything else.
     */
    public my_expenses_class(int id, String time, String date, String description, float amount) {
        this(time, date, description, amount);
        this.id = id;
    }

    public my_expenses_class(String time, String date, String description, float amount) {
        this(description, amount);
        this.time = time;
        this.date = date;
    }

    public my_expenses_class(String description, float amount) {
        this.description = description;
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
