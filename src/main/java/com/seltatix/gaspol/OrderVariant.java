package com.seltatix.gaspol;

import android.content.res.Resources;

/**
 * Lists the three ways an order can be specified and supplies labels for each. toString returns a
 * fixed Polish label. getValueLabel looks up a label from string resources. The resource numbering
 * does not follow declaration order: AMOUNT_IN_PLN uses the Value1 string, PERCENT_FILL uses
 * Value2 and QUANTITY_IN_LITERS uses Value0.
 */
public enum OrderVariant {
    QUANTITY_IN_LITERS, AMOUNT_IN_PLN, PERCENT_FILL;

    @Override
    public String toString() {
        String result = "";
        switch (this) {
            case AMOUNT_IN_PLN:
                result = "kwota w zł";
                break;
            case PERCENT_FILL:
                result = "procent napełnienia";
                break;
            case QUANTITY_IN_LITERS:
                result = "ilość w litrach";
                break;
        }
        return result;
    }

    public String getValueLabel(Resources resources) {
        String result = "";
        switch (this) {
            case AMOUNT_IN_PLN:
                result = resources.getString(R.string.orderVariantValue1TextViewLabel);
                break;
            case PERCENT_FILL:
                result = resources.getString(R.string.orderVariantValue2TextViewLabel);
                break;
            case QUANTITY_IN_LITERS:
                result = resources.getString(R.string.orderVariantValue0TextViewLabel);
                break;
        }
        return result;
    }

}
