/*
 * Keeps three ways of sizing an order in step: fill percent, liters and gross price. Each order
 * setter stores one of them and recomputes the others from tankCapacity, currentFillPercent, the
 * discount fields and tax. setCurrentFillPercent and setPricePerLiter recompute the maximum order
 * from fillMaxPercent. The discount and tax setters only store their values, so derived amounts
 * stay stale until an order setter or setPricePerLiter runs again.
 */
package com.seltatix.gaspol;

public class OrderCalculator {
    private double fillMaxPercent = 100d;
    private int currentFillPercent = 0;
    private int orderPercent = 0;
    private double orderAmountInLiter = 0d;
    private double orderAmountInZlotys = 0d;
    private int  maxOrderPercent = 0;
    private double maxOrderAmountInLiter = 0d;
    private double maxOrderAmountInZlotys = 0d;
    private double pricePerLiter;
    private double priceAfterLineDiscount = 0d;
    private double amountDiscount = 0d;
    private double quantityDiscount = 0d;
    private double functionalDiscount = 0d;
    /**
     * A fraction applied as (1 + tax); 0.23 adds 23% to the net amount.
     */
    private double tax = 0.23d;
    private double tankCapacity;


    /**
     * The current fill, order amounts and maximum amounts start at zero; setCurrentFillPercent and
     * setPricePerLiter fill in the maximum.
     */
    public OrderCalculator(double tankCapacity, double pricePerLiter, double fillMaxPercent, double priceAfterLineDiscount, double amountDiscount, double quantityDiscount,double functionalDiscount, double tax) {
        this.tankCapacity = tankCapacity;
        this.pricePerLiter = pricePerLiter;
        this.fillMaxPercent = fillMaxPercent;
        this.priceAfterLineDiscount = priceAfterLineDiscount;
        this.amountDiscount = amountDiscount;
        this.quantityDiscount = quantityDiscount;
        this.functionalDiscount = functionalDiscount;
        this.tax = tax;
    }

    public void setPricePerLiter(double pricePerLiter) {
        this.pricePerLiter = pricePerLiter;
        this.maxOrderPercent = (int)Math.round(fillMaxPercent);
        // For example, fillMaxPercent 85 with a current fill of 20 in a 2700 L tank gives (85 -
        // 20) / 100 * 2700 = 1755 L.
        this.maxOrderAmountInLiter = ((maxOrderPercent - currentFillPercent) / 100d) * tankCapacity;
        this.maxOrderAmountInZlotys = maxOrderAmountInLiter * this.pricePerLiter;
        this.orderAmountInZlotys = calculatePrice();
    }

    public double getFillMaxPercent() {
        return fillMaxPercent;
    }

    public void setCurrentFillPercent(int currentFillPercent) {
        this.currentFillPercent = currentFillPercent;
        this.maxOrderPercent = (int)Math.round(fillMaxPercent);
        this.maxOrderAmountInLiter = ((maxOrderPercent - currentFillPercent) / 100d)  * tankCapacity;
        this.maxOrderAmountInZlotys = maxOrderAmountInLiter * this.pricePerLiter;
    }

    public int getMinOrderPercent() {
        return currentFillPercent;
    }

    public int getMaxOrderPercent() {
        return maxOrderPercent;
    }

    public double getMaxOrderAmountInLiter() {
        return maxOrderAmountInLiter;
    }

    public double getMaxOrderAmountInZlotys() {
        return maxOrderAmountInZlotys;
    }

    public int getCurrentFillPercent() {
        return currentFillPercent;
    }

    public int getOrderPercent() {
        return orderPercent;
    }

    public double getOrderAmountInLiter() {
        return orderAmountInLiter;
    }

    public double getOrderAmountInZlotys() {
        return orderAmountInZlotys;
    }

    public void setOrderPercent(int orderPercent) {
        // A percent below the current fill is raised to it, so the liters computed next are never
        // negative.
        this.orderPercent = orderPercent > currentFillPercent ? orderPercent : currentFillPercent;
        this.orderAmountInLiter = ((this.orderPercent - currentFillPercent) / 100d) * tankCapacity ;
        this.orderAmountInZlotys = calculatePrice();
    }

    public void setOrderAmountInLiter(double orderAmountInLiter) {
        this.orderAmountInLiter = orderAmountInLiter;
        this.orderAmountInZlotys = calculatePrice();
        // The percent is derived from the liters; for example, 540 L in a 2700 L tank adds
        // round(20.0) = 20 to a current fill of 20, giving 40.
        this.orderPercent = currentFillPercent + (int)Math.round((this.orderAmountInLiter / this.tankCapacity) * 100d);
    }

    public void setOrderAmountInZlotys(double orderAmountInZlotys) {
        this.orderAmountInZlotys = orderAmountInZlotys;
        // Liters are the gross amount divided by priceAfterLineDiscount times (1 + tax); for
        // example, 1230 at 2.00 with tax 0.23 gives 1230 / 2.46 = 500 L.
        this.orderAmountInLiter =  this.orderAmountInZlotys / (this.priceAfterLineDiscount * (this.tax + 1d));
        this.orderPercent = currentFillPercent + (int)Math.round((this.orderAmountInLiter / tankCapacity) *100d);
    }

    public double getPriceAfterLineDiscount() {
        return priceAfterLineDiscount;
    }

    public void setPriceAfterLineDiscount(double priceAfterLineDiscount) {
        this.priceAfterLineDiscount = priceAfterLineDiscount;
    }

    public double getAmountDiscount() {
        return amountDiscount;
    }

    public void setAmountDiscount(double amountDiscount) {
        this.amountDiscount = amountDiscount;
    }

    public double getQuantityDiscount() {
        return quantityDiscount;
    }

    public void setQuantityDiscount(double quantityDiscount) {
        this.quantityDiscount = quantityDiscount;
    }

    public double getFunctionalDiscount() {
        return functionalDiscount;
    }

    public void setFunctionalDiscount(double functionalDiscount) {
        this.functionalDiscount = functionalDiscount;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public double calculatePrice(){
        double finalPrice;
        double pricePerLiterAfterDiscounts;
        double functionalDiscountScaled;

        // Zero liters or a zero net value return 0 before the divisions below, which would
        // otherwise divide by zero.
        if(this.pricePerLiter * this.orderAmountInLiter == 0d || this.orderAmountInLiter == 0d){
            finalPrice = 0d;
        } else {
            // Net price per liter is the line-discounted price reduced by amountDiscount, as a
            // share of the undiscounted order value, and by quantityDiscount per liter, then
            // rounded to cents. For example, a line price of 2.00 and a list price of 2.50 at 400
            // L, with amountDiscount 100 and quantityDiscount 20, gives 2.00 * (1 - 100/1000) * (1
            // - 20/400) = 1.71.
            pricePerLiterAfterDiscounts = Math.round(100d * this.priceAfterLineDiscount * (1d - this.amountDiscount / (this.pricePerLiter * this.orderAmountInLiter)) * (1d - this.quantityDiscount / this.orderAmountInLiter)) / 100d ;

            functionalDiscountScaled = 0d;
            if(functionalDiscount != 0d){
                // The functional discount is capped at 90% of one liter's gross price; with the
                // numbers above, that cap is 1.71 * 1.23 * 0.9 ≈ 1.89.
                functionalDiscountScaled = Math.min(this.functionalDiscount, 0.9d * pricePerLiterAfterDiscounts * (this.tax +1d));
            }
            // The gross total is rounded to cents. Continuing the example, 400 * 1.71 * 1.23 =
            // 841.32, and subtracting 1.89 gives 839.43. The next line floors the result at zero.
            finalPrice = Math.round(100d * (this.orderAmountInLiter * pricePerLiterAfterDiscounts * (this.tax+1d) - functionalDiscountScaled)) / 100d ;
            finalPrice = Math.max(finalPrice, 0d);
        }

        return finalPrice;
    }

}
