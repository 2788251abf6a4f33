/*
 * Stores four strings passed to the constructor, in the order id, title, date, amount; none of
 * them can be read back or changed.
 */
package com.brarenix.driverapplication;

/**
 * One blank expense form row; ExpenseActivity fills the list with placeholder values.
 */
public class FuelExpenseClass {

    private String id, title, date, amount;

    public FuelExpenseClass(String id, String title, String date, String amount) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.amount = amount;
    }
}
