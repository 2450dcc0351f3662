/*
 * Shows deliveries in a list, leaving out every delivery whose status number is below 6. The
 * constructor computes that choice once into the hidden array, which runs parallel to listOfItems.
 * getCount reports only the visible items, and getView maps each visible position to its index in
 * the full list through getRealPosition before binding. A row shows the route id and the status,
 * taken from the dictionary as text or shown as the raw number. It also shows the planned date
 * range, colors chosen by status, a warning frame for a nonzero block status, and the sum of
 * ordered amounts split into a whole part and two-digit hundredths.
 */
package com.seltatix.gaspol.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatix.gaspol.JSONAdapter.GsonDateAdapter;
import com.seltatix.gaspol.JSONEntities.Delivery;
import com.seltatix.gaspol.JSONEntities.DeliveryDocLine;
import com.seltatix.gaspol.JSONEntities.Dictionary;
import com.seltatix.gaspol.R;

import java.util.List;

/**
 *
 * Adapter listy dostaw
 *
 */
public class DoneDeliveriesListAdapter extends ArrayAdapter<Delivery> {

    private final Context context;
    private final int layoutResourceId;
    /**
     * One flag per item of listOfItems at the same index; true means the item is left out of the
     * list.
     */
    boolean[] hidden = null;
    /**
     * The same list passed to the superclass; getCount and the hidden-count loops read its size,
     * which must match the length of hidden.
     */
    List<Delivery> listOfItems;

    private TextView routeIdTextView;
    private TextView statusIdTextView;
    private TextView priceTextView;
    private TextView priceRestTextView;
    private TextView settleTextView;
    private TextView plannedDelivDateFromTextView;
    private ImageView gasDeliveryImageView;
    private FrameLayout rowWarning;

    private Delivery entry;
    private final Resources rc;

    /**
     * May be null; getView then shows the numeric status instead of its dictionary text.
     */
    private Dictionary dict = null;

    public DoneDeliveriesListAdapter(Context context, List<Delivery> listOfItems, Dictionary _dict) {
        super(context, R.layout.invoice_list_item_layout, listOfItems);
        this.context = context;
        this.layoutResourceId =   R.layout.invoice_list_item_layout;
        this.rc = context.getResources();
        this.listOfItems = listOfItems;

        hidden = new boolean[listOfItems.size()];

        for(int i=0; i<listOfItems.size(); i++) {
            hidden[i] = false;
        }

        for(int i=0; i<listOfItems.size(); i++) {
            // Calls shortValue, so a null status throws NullPointerException. Statuses 7, 3 and 6
            // give flags false, true, false, which leaves 2 visible items.
            if(listOfItems.get(i).getStatusId().shortValue() < 6) {
                hidden[i] = true;
            }
        }

        this.dict = _dict;
    }


    /**
        Widok dla elementu listy
     */
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // position counts only visible rows; getRealPosition turns it into the index in the full
        // list. With flags false, true, false, visible position 1 maps to index 2.
        entry = getItem(getRealPosition(position));

        // The cast requires the Context to be an Activity.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        if(row == null) {
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        routeIdTextView = row.findViewById(R.id.invoiceIdTextView);
        statusIdTextView = row.findViewById(R.id.documentDateTextView);
        priceTextView = row.findViewById(R.id.costTextView);
        priceRestTextView = row.findViewById(R.id.costRestTextView);
        settleTextView = row.findViewById(R.id.settleTextView);
        plannedDelivDateFromTextView = row.findViewById(R.id.dueDateTextView);
        rowWarning = row.findViewById(R.id.rowWarning);
        gasDeliveryImageView = row.findViewById(R.id.gasDeliveryImageView);

        routeIdTextView.setText(entry.getRouteId());

        // With a dictionary, the status number is looked up as text; without one, the number
        // itself is shown.
        if(dict != null) {
            statusIdTextView.setText(dict.getDeliveryStatus(entry.getStatusId().shortValue()));
        } else {
            statusIdTextView.setText(entry.getStatusId().toString());
        }

        // ----------------------------------------
        // Ustawienie stylow dla dostawy
        // ----------------------------------------
        if(
            (entry.getStatusId().shortValue() == 3)
            || (entry.getStatusId().shortValue() == 5)
            || (entry.getStatusId().shortValue() == 2)
        ) {
            // Statuses 2, 3 and 5 share one style: the rectangle_lpg background, light text and a
            // visible gas delivery icon. Every branch sets the background, all colors and the
            // icon, because a recycled row may still carry another status's style.
            row.findViewById(R.id.invoicePosition).setBackground(rc.getDrawable(R.drawable.rectangle_lpg));

            plannedDelivDateFromTextView.setTextColor(rc.getColor(R.color.GaspolWhiteTransparent));
            statusIdTextView.setTextColor(rc.getColor(R.color.GaspolWhiteTransparent));
            routeIdTextView.setTextColor(rc.getColor(R.color.white));
            priceRestTextView.setTextColor(rc.getColor(R.color.white));
            priceTextView.setTextColor(rc.getColor(R.color.white));
            ((TextView) row.findViewById(R.id.currencyTextView)).setTextColor(rc.getColor(R.color.GaspolWhiteTransparent));

            gasDeliveryImageView.setVisibility(View.VISIBLE);
        } else {
            // Status 1 keeps the light text and icon on the rectangle_ee background; any other
            // visible status gets the plain rectangle, dark text and no icon.
            if(entry.getStatusId().shortValue() == 1) {
                row.findViewById(R.id.invoicePosition).setBackground(rc.getDrawable(R.drawable.rectangle_ee));

                plannedDelivDateFromTextView.setTextColor(rc.getColor(R.color.GaspolWhiteTransparent));
                statusIdTextView.setTextColor(rc.getColor(R.color.GaspolWhiteTransparent));
                routeIdTextView.setTextColor(rc.getColor(R.color.white));
                priceRestTextView.setTextColor(rc.getColor(R.color.white));
                priceTextView.setTextColor(rc.getColor(R.color.white));
                ((TextView) row.findViewById(R.id.currencyTextView)).setTextColor(rc.getColor(R.color.GaspolWhiteTransparent));

                gasDeliveryImageView.setVisibility(View.VISIBLE);
            } else { // pozostale statusy
                row.findViewById(R.id.invoicePosition).setBackground(rc.getDrawable(R.drawable.rectangle));

                plannedDelivDateFromTextView.setTextColor(rc.getColor(R.color.GaspolGreyFont));
                statusIdTextView.setTextColor(rc.getColor(R.color.GaspolGreyFont));
                routeIdTextView.setTextColor(rc.getColor(R.color.GaspolBlack));
                priceRestTextView.setTextColor(rc.getColor(R.color.GaspolBlack));
                priceTextView.setTextColor(rc.getColor(R.color.GaspolBlack));
                ((TextView) row.findViewById(R.id.currencyTextView)).setTextColor(rc.getColor(R.color.GaspolGreyFont));

                gasDeliveryImageView.setVisibility(View.GONE);
            }
        }

        // Any nonzero block status shows the warning frame; zero hides it.
        if(entry.getDeliveryBlockStatus().shortValue() != 0) {
            rowWarning.setVisibility(View.VISIBLE);
        } else {
            rowWarning.setVisibility(View.GONE);
        }

        // Shown as a range, "from - to", with each date formatted by GsonDateAdapter.
        plannedDelivDateFromTextView.setText(GsonDateAdapter.formatDisplayDate(entry.getDeliveryDateFrom()) + " - " + GsonDateAdapter.formatDisplayDate(entry.getDeliveryDateTo()));
        // Always hidden for deliveries.
        settleTextView.setVisibility(View.GONE);

        // ----------------------------------------
        // Koszt etc.
        // ----------------------------------------
        double sumCost = 0;

        // Sums getAmountOrdered over every document line as a double; lines of 10.5 and 1.79 give
        // 12.29. A delivery with no lines shows 0 and 00.
        List<DeliveryDocLine> deliveryDocLines = entry.getDeliveryDocLines();
        for (int i=0; i<deliveryDocLines.size(); i++) {
            sumCost += deliveryDocLines.get(i).getAmountOrdered();
        }

        // Splits the sum into whole and hundredths parts, the hundredths rounded: 12.29 gives
        // 12 and 29.
        int wholePart = (int) sumCost;
        int restPart = (int)Math.round((sumCost - wholePart) * 100);

        // The whole part is shown with a trailing comma as the decimal separator; the hundredths
        // go in a separate view.
        priceTextView.setText(
                wholePart
                        + ","
        );

        // Single-digit hundredths are padded to two digits: 5 becomes "05", so 12.05 shows as
        // "12," and "05".
        if(restPart > 9) {
            priceRestTextView.setText("" + restPart);
        } else {
            priceRestTextView.setText("0" + restPart);
        }

        return row;
    }


    // ----------------------------------------
    // Methods
    // ----------------------------------------


    @Override
    public int getCount() {
        // For example, 5 items with 2 hidden give a count of 3.
        return listOfItems.size() - getHiddenCount();
    }

    private int getHiddenCount() {
        int cnt = 0;

        for(int i=0; i<listOfItems.size(); i++) {
            if(hidden[i]) cnt ++;
        }

        return cnt;
    }

    /**
     * Counts the hidden flags from index 0 through position, then steps forward that many times.
     * The i-- repeats a step whenever it lands on a hidden item, so hidden indices are skipped.
     * With flags true, false, visible position 0 counts 1 hidden item and steps to index 1.
     */
    public int getRealPosition(int position) {
        int hiddenCnt = getHiddenCountUpTo(position);
        int offset = 0;

        for(int i=0; i<hiddenCnt; i++) {
            offset += 1;
            if(hidden[position + offset]) {
                i--;
            }
        }

        return position + offset;
    }

    /**
     * The upper bound is inclusive, so index location itself is counted.
     */
    private int getHiddenCountUpTo(int location) {
        int cnt = 0;

        for(int i=0; i<=location; i++) {
            if(hidden[i]) cnt++;
        }

        return cnt;
    }
}
