/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, served only by JitPack, not by the
 * registries here): number formatting for chart labels. Written from the app's caller
 * (view.dialog.ChartMarkerView: Utils.formatNumber(value, 2, false)); LineChart uses it for axis
 * labels. Polish style, as elsewhere in the app: decimal comma, space between thousands.
 */
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class Utils {

    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        String plain = new BigDecimal(Float.toString(number)).setScale(digitCount, RoundingMode.HALF_UP).toPlainString();
        boolean negative = plain.startsWith("-");
        if (negative) {
            plain = plain.substring(1);
        }
        int dot = plain.indexOf('.');
        String intPart = dot < 0 ? plain : plain.substring(0, dot);
        String fraction = dot < 0 ? "" : "," + plain.substring(dot + 1);
        if (separateThousands) {
            StringBuilder grouped = new StringBuilder();
            for (int i = 0; i < intPart.length(); i++) {
                if (i > 0 && (intPart.length() - i) % 3 == 0) {
                    grouped.append(' ');
                }
                grouped.append(intPart.charAt(i));
            }
            intPart = grouped.toString();
        }
        // A value that rounds to zero is shown without a minus sign.
        if (negative && !(intPart + fraction).matches("[0 ,]*")) {
            intPart = "-" + intPart;
        }
        return intPart + fraction;
    }
}
