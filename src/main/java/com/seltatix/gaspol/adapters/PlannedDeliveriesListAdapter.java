/*
 * Renders each planned delivery as a row in a list, reusing the invoice row layout. getView fills
 * a row from the Delivery at that position: route id, status text (through the dictionary when one
 * is given), a colour style chosen by status id, a block warning, the delivery date window in
 * bold, and the summed ordered amount split into whole and decimal parts. The row's background and
 * margins depend on whether it is first, last or in between.
 */
package com.seltatix.gaspol.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltatix.gaspol.JSONAdapter.GsonDateAdapter;
import com.seltatix.gaspol.JSONEntities.Delivery;
import com.seltatix.gaspol.JSONEntities.DeliveryDocLine;
import com.seltatix.gaspol.JSONEntities.Dictionary;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;

import java.util.List;

public class PlannedDeliveriesListAdapter extends ArrayAdapter<Delivery> {

    private final Context context;
    private final int layoutResourceId;
    private final Resources rc;
    /**
     * The same list handed to ArrayAdapter; getCount reads its size.
     */
    List<Delivery> listOfItems;
    /**
     * The current entry and the row views are fields that each getView call overwrites, so they
     * only describe the row being bound at that moment.
     */
    private Delivery entry;
    private ImageView gasDeliveryImageView;
    private TextView routeIdTextView, statusIdTextView, priceTextView, priceRestTextView, settleTextView, plannedDelivDateFromTextView;
    private FrameLayout rowWarning;
    /**
     * Optional; when null the status id is shown as its raw number.
     */
    private Dictionary dict = null;

    public PlannedDeliveriesListAdapter(Context context, List<Delivery> objects, Dictionary dict) {
        // The row layout is fixed; callers cannot pass another layout id.
        super(context, R.layout.invoice_list_item_layout, objects);
        this.context = context;
        this.layoutResourceId = R.layout.invoice_list_item_layout;
        this.rc = context.getResources();
        this.listOfItems = objects;
        this.dict = dict;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        entry = getItem(position);
        // Casting to Activity means the adapter must be built with an Activity context, or this
        // line throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        // Rows are recycled: a null convertView is inflated once, otherwise an old row is rebound,
        // which is why every colour and visibility below is set in every branch.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }

        // Ids come from the invoice row layout: invoiceIdTextView shows the route id,
        // documentDateTextView the status and dueDateTextView the date window.
        routeIdTextView = convertView.findViewById(R.id.invoiceIdTextView);
        statusIdTextView = convertView.findViewById(R.id.documentDateTextView);

        priceTextView = convertView.findViewById(R.id.costTextView);
        priceRestTextView = convertView.findViewById(R.id.costRestTextView);
        settleTextView = convertView.findViewById(R.id.settleTextView);
        plannedDelivDateFromTextView = convertView.findViewById(R.id.dueDateTextView);
        rowWarning = convertView.findViewById(R.id.deliveryRowWarning);
        gasDeliveryImageView = convertView.findViewById(R.id.gasDeliveryImageView);

        routeIdTextView.setText(entry.getRouteId());

        if (dict != null) {
            statusIdTextView.setText(dict.getDeliveryStatus(entry.getStatusId()));
        } else {
            statusIdTextView.setText(entry.getStatusId().toString());
        }
        // Statuses 2, 3 and 5 get the rectangle_lpg background with white text; status 1 gets
        // rectangle_ee with the same text colours; any other status gets the plain rectangle, dark
        // text and a hidden gas icon.
        if (entry.getStatusId() == 3 || entry.getStatusId() == 5 || entry.getStatusId() == 2) {

            convertView.findViewById(R.id.invoicePosition).setBackground(rc.getDrawable(R.drawable.rectangle_lpg));
            plannedDelivDateFromTextView.setTextColor(rc.getColor(R.color.GaspolWhiteTransparent));
            statusIdTextView.setTextColor(rc.getColor(R.color.GaspolWhiteTransparent));
            routeIdTextView.setTextColor(rc.getColor(R.color.white));
            priceRestTextView.setTextColor(rc.getColor(R.color.white));
            priceTextView.setTextColor(rc.getColor(R.color.white));
            ((TextView) convertView.findViewById(R.id.currencyTextView)).setTextColor(rc.getColor(R.color.GaspolWhiteTransparent));
            gasDeliveryImageView.setVisibility(View.VISIBLE);

        } else if (entry.getStatusId() == 1) {

            convertView.findViewById(R.id.invoicePosition).setBackground(rc.getDrawable(R.drawable.rectangle_ee));
            plannedDelivDateFromTextView.setTextColor(rc.getColor(R.color.GaspolWhiteTransparent));
            statusIdTextView.setTextColor(rc.getColor(R.color.GaspolWhiteTransparent));
            routeIdTextView.setTextColor(rc.getColor(R.color.white));
            priceRestTextView.setTextColor(rc.getColor(R.color.white));
            priceTextView.setTextColor(rc.getColor(R.color.white));
            ((TextView) convertView.findViewById(R.id.currencyTextView)).setTextColor(rc.getColor(R.color.GaspolWhiteTransparent));
            gasDeliveryImageView.setVisibility(View.VISIBLE);

        } else {
            convertView.findViewById(R.id.invoicePosition).setBackground(rc.getDrawable(R.drawable.rectangle));
            plannedDelivDateFromTextView.setTextColor(rc.getColor(R.color.GaspolLightGreyFont));
            statusIdTextView.setTextColor(rc.getColor(R.color.GaspolLightGreyFont));
            routeIdTextView.setTextColor(rc.getColor(R.color.GaspolBlack));
            priceRestTextView.setTextColor(rc.getColor(R.color.GaspolBlack));
            priceTextView.setTextColor(rc.getColor(R.color.GaspolBlack));
            ((TextView) convertView.findViewById(R.id.currencyTextView)).setTextColor(rc.getColor(R.color.GaspolLightGreyFont));
            gasDeliveryImageView.setVisibility(View.GONE);
        }

        // Invoice-only parts of the shared layout are hidden on every row; rowWarning here is a
        // different view from deliveryRowWarning, which is shown only when the block status is
        // non-zero.
        convertView.findViewById(R.id.toPayTextView).setVisibility(View.GONE);
        convertView.findViewById(R.id.pdfIcon).setVisibility(View.GONE);
        convertView.findViewById(R.id.rowWarning).setVisibility(View.GONE);

        if (entry.getDeliveryBlockStatus() != 0) {
            rowWarning.setVisibility(View.VISIBLE);
        } else {
            rowWarning.setVisibility(View.GONE);
        }

        // Both ends go through formatDisplayDate and the whole "from - to" range is wrapped in
        // bold.
        plannedDelivDateFromTextView.setText(Html.fromHtml("<b>" + GsonDateAdapter.formatDisplayDate(entry.getDeliveryDateFrom())+ " - "+GsonDateAdapter.formatDisplayDate(entry.getDeliveryDateTo())+"</b>"));

        settleTextView.setVisibility(View.GONE);

        // Count total delivery amount
        Double totalAmountOrdered = 0.0;
        // Sums getAmountOrdered over every line; with no lines the total stays 0.0, and for lines
        // of 100.0 and 250.5 it is 350.5.
        List<DeliveryDocLine> delArray = entry.getDeliveryDocLines();
        for (int i = 0; i < delArray.size(); i++) {
            totalAmountOrdered += delArray.get(i).getAmountOrdered();
        }

        // The whole part is shown with a trailing comma as decimal separator and the two-digit
        // fraction goes in its own view, so both helpers get the same total.
        priceTextView.setText(Utils.getIntFromDouble(totalAmountOrdered)+",");
        priceRestTextView.setText(Utils.getDecimalFromDouble(totalAmountOrdered,2));


        LinearLayout innerLinLay = convertView.findViewById(R.id.invoicePosition);
        LinearLayout outterLinlay = convertView.findViewById(R.id.itemRootLinearLayout);

        // The first row gets the top background and no bottom margin, the last gets the bottom
        // background and all four margins, and middle rows get side borders with no bottom margin;
        // with a single item position 0 wins, so that row uses the top style.
        if (position == 0) {
            outterLinlay.setBackgroundResource(R.drawable.invoice_item_top_left_right_bg);
            ((ViewGroup.MarginLayoutParams) innerLinLay.getLayoutParams()).setMargins(rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right), rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right),
                    rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right), 0);
        } else if (position == getCount() - 1) {
            ((ViewGroup.MarginLayoutParams) innerLinLay.getLayoutParams()).setMargins(rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right), rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right),
                    rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right), rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right));
            outterLinlay.setBackgroundResource(R.drawable.invoice_item_left_right_bottom_bg);
        } else {
            outterLinlay.setBackgroundResource(R.drawable.invoice_item_left_right_bg);
            ((ViewGroup.MarginLayoutParams) innerLinLay.getLayoutParams()).setMargins(rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right), rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right),
                    rc.getDimensionPixelOffset(R.dimen.dashboard_invoice_left_right), 0);
        }


        return convertView;
    }

    @Override
    public int getCount() {
        // Counts the list passed to the constructor.
        return listOfItems.size();
    }
}
