/*
 * Holds one order's size expressed three ways: amount in złoty, liters and fill percent. The
 * fields are package-private, so same-package code can set them without the accessors. Nothing
 * here keeps the three values consistent with one another.
 */
package com.seltatix.gaspol;

public class OrderData {
    double amountInZlotys;
    double amountInLiters;
    int amountInPercent;

    public OrderData(double amountInZlotys, double amountInLiters, int amountInPercent){
        this.amountInZlotys = amountInZlotys;
        this.amountInLiters = amountInLiters;
        this.amountInPercent = amountInPercent;
    }

    public double getAmountInZlotys() {
        return amountInZlotys;
    }

    public void setAmountInZlotys(double amountInZlotys) {
        this.amountInZlotys = amountInZlotys;
    }

    public double getAmountInLiters() {
        return amountInLiters;
    }

    public void setAmountInLiters(double amountInLiters) {
        this.amountInLiters = amountInLiters;
    }

    public int getAmountInPercent() {
        return amountInPercent;
    }

    public void setAmountInPercent(int amountInPercent) {
        this.amountInPercent = amountInPercent;
    }
}
