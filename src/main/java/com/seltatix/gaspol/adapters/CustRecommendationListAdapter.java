/*
 * Builds the rows of a list of recommendation entries. Each row shows a recommended customer's
 * name, two account numbers, three formatted dates and two gas amounts, plus a detail section that
 * can be expanded or collapsed. The expanded state is kept in the shown array, with one flag per
 * item indexed by list position. getView writes the position into the listPosition text view. When
 * a row is clicked, toggle reads that position back, flips its flag and calls
 * notifyDataSetChanged, so the list calls getView again and setPositionVisibility applies the new
 * flag.
 */
package com.seltatix.gaspol.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltatix.gaspol.JSONAdapter.GsonDateAdapter;
import com.seltatix.gaspol.JSONEntities.CustRecommendation;
import com.seltatix.gaspol.R;

import java.util.List;

/**
 *
 * Lista rekomendacji
 *
 */
public class CustRecommendationListAdapter extends ArrayAdapter<CustRecommendation> {

    private final Context context;
    private final int layoutResourceId;
    /**
     * Sized once in the constructor from the list size, so it holds a flag only for the items
     * present at construction; every flag starts false, which means collapsed.
     */
    private boolean[] shown;
    private final Resources rc;
    /**
     * Overwritten by every getView call; it holds only the item bound most recently.
     */
    private CustRecommendation entry;

    /**
     * These view fields are reassigned on every getView call and refer only to the row bound last.
     */
    private TextView neighbourRecomDateTextView;
    private TextView neighbourNameTextView;
    private TextView neighbourNumberTextView;
    private TextView neighbourContractorNumberText;
    private TextView neighbourRealizationDateTextView;
    private TextView neighbourSignDateTextView;
    private TextView gasGratis;
    private TextView remainingGasGratis;

    public CustRecommendationListAdapter(Context ctxt, List<CustRecommendation> listOfItems) {
        super(ctxt, R.layout.neighbour_position, listOfItems);
        this.context = ctxt;
        this.layoutResourceId = R.layout.neighbour_position;
        this.rc = ctxt.getResources();

        this.shown = new boolean[listOfItems.size()];
    }


    @Override
    public View getView(int position, View row, ViewGroup parent) {
        entry = getItem(position);

        // The cast requires the Context given to the constructor to be an Activity; any other
        // Context throws ClassCastException here.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // A recycled row is reused as is, so every value below is set on each call to replace what
        // the row showed for an earlier item.
        if(row == null) {
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        neighbourNameTextView = row.findViewById(R.id.neighbourNameTextView);
        neighbourNumberTextView = row.findViewById(R.id.neighbourNumberTextView);
        neighbourContractorNumberText = row.findViewById(R.id.neighbourContractorNumberText);
        neighbourRecomDateTextView = row.findViewById(R.id.neighbourRecomDateTextView);
        neighbourSignDateTextView = row.findViewById(R.id.neighbourSignDateTextView);
        neighbourRealizationDateTextView = row.findViewById(R.id.neighbourRealizationDateTextView);
        gasGratis = row.findViewById(R.id.gasGratis);
        remainingGasGratis = row.findViewById(R.id.remainingGasGratis);

        TextView listPosition = row.findViewById(R.id.listPosition);
        // Stored as plain decimal text, for example "3", which toggle parses back with
        // Integer.parseInt to find the flag to flip.
        listPosition.setText("" + position);

        // A new listener is set on each bind, replacing the one a recycled row had for its
        // previous position.
        row.findViewById(R.id.neighbourClickable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle(view);
            }
        });

        neighbourNameTextView.setText(entry.getRecommendedCustName());
        neighbourNumberTextView.setText(entry.getRecommendedCustAccount());
        neighbourContractorNumberText.setText(entry.getRecommendedBusRelAccount());
        neighbourRecomDateTextView.setText(GsonDateAdapter.formatDisplayDate(entry.getRecommendationDate()));
        neighbourSignDateTextView.setText(GsonDateAdapter.formatDisplayDate(entry.getAgreementSigningDate()));
        neighbourRealizationDateTextView.setText(GsonDateAdapter.formatDisplayDate(entry.getFirstInvoiceDate()));
        // toString is called on the amount object, so a null amount throws NullPointerException; a
        // trailing space is appended after the value.
        gasGratis.setText(entry.getGasGratis().toString() + " ");
        remainingGasGratis.setText(entry.getRemainingGasGratis().toString() + " ");

        // Runs after binding so that a recycled row takes the expanded state of its new position,
        // not of the item it showed before.
        setPositionVisibility(row, position);

        LinearLayout recommPosition = row.findViewById(R.id.recommPosition);

        // Only the last item gets a zero bottom margin: with 5 items, position 4 gets none and
        // positions 0 to 3 get the outer margin. Both branches set the margin because a recycled
        // row can move between the last and other positions.
        if(position == this.getCount() - 1) {
            ((ViewGroup.MarginLayoutParams) recommPosition.getLayoutParams()).setMargins(0, 0, 0, 0);
        } else {
            ((ViewGroup.MarginLayoutParams) recommPosition.getLayoutParams()).setMargins(0, 0, 0, rc.getDimensionPixelOffset(R.dimen.inv_position_outer_margin));
        }

        return row;
    }


    /*********************************************************************************************
     * ukrywanie/pokazywanie szczegolow pozycji w zaleznosci od stanu rozwiniecia
     *
     * @param row
     * @param position
     *********************************************************************************************/
    private void setPositionVisibility(View row, int position) {
        // A false flag hides the detail layout and shows the down arrow; a true flag shows it with
        // the up arrow.
        if(!shown[position]) {
            ImageView arrowsImage = row.findViewById(R.id.arrowsImage);
            LinearLayout hideableLayout = row.findViewById(R.id.neighbourHideableLinearLayout);
            hideableLayout.setVisibility(View.GONE);
            arrowsImage.setImageResource(R.drawable.down_arrow);
        } else {
            ImageView arrowsImage = row.findViewById(R.id.arrowsImage);
            LinearLayout hideableLayout = row.findViewById(R.id.neighbourHideableLinearLayout);
            hideableLayout.setVisibility(View.VISIBLE);
            arrowsImage.setImageResource(R.drawable.up_arrow);
        }
    }


    /*********************************************************************************************
     * zwija/rozwija szczegoly klikniętej pozycji
     *
     * @param view
     *********************************************************************************************/
    public void toggle(View view) {
        // The detail layout and listPosition are searched in the clicked view's parent, so both
        // must sit inside that parent.
        View parent = (View) view.getParent();
        LinearLayout hideableLayout = parent.findViewById(R.id.neighbourHideableLinearLayout);

        // -1 marks a failed parse; in that case no flag changes, but the list is still refreshed.
        int position = -1;
        try {
            position = Integer.parseInt(((TextView)parent.findViewById(R.id.listPosition)).getText().toString());
        } catch(Exception e) {
            e.printStackTrace();
        }

        // isShown reflects what is on screen, so the new flag is the opposite of the current
        // display.
        if(hideableLayout.isShown()) {
            if(position >= 0) shown[position] = false;
        } else {
            if(position >= 0) shown[position] = true;
        }

        // Makes the list rebind its visible rows through getView, which then applies the changed
        // flag.
        notifyDataSetChanged();
    }
}
