/*
 * Shows the final confirmation step of a gas order and sends it. It takes the delivery request,
 * ordered amount and delivery-day schedule from the hosting PlaceOrderActivity, and account and
 * dictionary data from CacheAdapter, then fills the bound views with them. onViewCreated must run
 * first: it looks up the tank sub-views, stores the activity state and calls fillScreen.
 * fillScreen marks the screen refreshable and calls act.setFinalPrice. The gross price area is
 * then driven through the public setFinalPrice, setFinalPriceWaitMsg and setFinalPriceErrorMsg
 * methods. onConfirmNext posts the request on a background task, and a successful send is recorded
 * in sendSuccess.
 */
package com.seltatix.gaspol.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.DeliveryDocLine;
import com.seltatix.gaspol.JSONEntities.DeliveryPOST;
import com.seltatix.gaspol.JSONEntities.Dictionary;
import com.seltatix.gaspol.JSONEntities.WorkDay;
import com.seltatix.gaspol.OrderData;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.activities.BaseActivity;
import com.seltatix.gaspol.activities.PlaceOrderActivity;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class OrderConfirmationFrag extends Fragment {
    @BindView(R.id.itemIdTextView) TextView itemIdTextView;
    @BindView(R.id.deliveryAddressTextView) TextView deliveryAddressTextView;
    @BindView(R.id.contactPhoneTextView) TextView contactPhoneTextView;
    @BindView(R.id.dlvNotifyByTextView) TextView dlvNotifyByTextView;
    @BindView(R.id.deliveryNotesTextView) TextView deliveryNotesTextView;
    @BindView(R.id.buttonsLinearLayout) LinearLayout buttonsLinearLayout;
    @BindView(R.id.daysLinearLayout) LinearLayout daysLinearLayout;
    @BindView(R.id.confirmTankView) View tankView;
    @BindView(R.id.paymentTextView) TextView paymentTextView;
    @BindView(R.id.nettoTextView) TextView nettoTextView;
    @BindView(R.id.nettoRestTextView) TextView nettoRestTextView;
    @BindView(R.id.priceAfterDiscTextView) TextView bruttoTextView;
    @BindView(R.id.priceAfterDiscRestTextView) TextView bruttoRestTextView;
    @BindView(R.id.priceAfterDiscCurrencyTextView) TextView bruttoCurrencyTextView;
    /**
     * Application resources, set in onViewCreated and used by fillScreen for label strings.
     */
    private Resources rc;

    LinearLayout tankVisualizerInitLinearLayout;
    LinearLayout tankInfoLinearLayout;
    FrameLayout tankWarn;
    View orderedFillPercentView;
    TextView tankTopLabel;
    TextView orderedPercentTextView;
    TextView tankFillLiter;

    /**
     * Both fields are taken from the hosting activity in onViewCreated, so fillScreen and
     * sendDelivery work on the activity's delivery request object.
     */
    PlaceOrderActivity act;
    DeliveryPOST delivPost;
    /**
     * Short day labels indexed by WorkDay weekday minus one, where Monday is 1 and Sunday is 7.
     */
    private static final String[] WEEKDAYS = {"Pn", "Wt", "Śr", "Cz", "Pt", "Sb", "Nd"};
    private Dictionary dictionary;
    private AccountInfo accountInfo;
    private OrderData orderData;
    /**
     * Becomes true only after a complete fillScreen, so refreshScreen does nothing until the first
     * fill has succeeded.
     */
    private boolean canRefreshScreen = false;

    CacheAdapter cacheAdapter;
    NetworkControl networkControl;
    /**
     * Set when reading cached account or dictionary data fails; while set, sendDelivery shows an
     * init error instead of posting.
     */
    private boolean initError = false;
    private boolean sendSuccess = false;
    /**
     * Maps a weekday number (Monday = 1) to the delivery timestamps listed under that day; shared
     * from the activity.
     */
    private Map<Short, List<Long>> timestamps = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_confirmation_frag, container, false);
        // Populates every @BindView field through OrderConfirmationFrag_ViewBinding; onViewCreated
        // relies on these fields being set.
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle, R.string.order4Title,
                (BaseActivity) getActivity());
        // Shared singletons: the cache supplies account and dictionary data, and the network
        // control is used by the send task.
        cacheAdapter = CacheAdapter.getInstance();
        networkControl = NetworkControl.getInstance();

        tankVisualizerInitLinearLayout = (LinearLayout) tankView.findViewById(R.id.tankVisualizerInitLinearLayout);
        tankWarn = (FrameLayout) tankView.findViewById(R.id.tankWarn);
        tankInfoLinearLayout = (LinearLayout) tankView.findViewById(R.id.tankInfoLinearLayout);
        orderedFillPercentView = tankView.findViewById(R.id.orderedFillPercentView);
        tankTopLabel = (TextView) tankView.findViewById(R.id.tankTopLabel);
        orderedPercentTextView = (TextView) tankView.findViewById(R.id.orderedPercentTextView);
        tankFillLiter = (TextView) tankView.findViewById(R.id.tankFillLiter);

        // The cast requires the hosting activity to be a PlaceOrderActivity; a different host
        // throws ClassCastException here.
        act = (PlaceOrderActivity)getActivity();
        delivPost = act.deliveryPost;
        timestamps = act.timestamps;

        orderData = act.getOrderData();
        // Cleared on every view creation, so a re-created view is not blocked by an earlier cache
        // failure.
        initError = false;

        rc = getActivity().getApplication().getResources();
        // If either cache read throws, fillScreen is skipped and the screen keeps its layout
        // defaults.
        try {
            accountInfo = cacheAdapter.getCurrentSelectedAccountInfo();
            dictionary = cacheAdapter.getDictionary();

            fillScreen();
        } catch (CacheException ce) {
            initError = true;
            CustomDialogFragment.showSimpleInfoDialog(getActivity(), R.string.unexpectedErrorTitle, R.string.unexpectedErrorMsg, R.string.unexpectedErrorButtonLabel);
            Log.e("GaspolMobile", "błąd inicjalizacji fragmentu potwierdzenia zamówienia", ce);
        }
    }

    public void refreshScreen() {
        if (canRefreshScreen) {
            fillScreen();
        }
    }

    private void fillScreen() {
        // Only the first document line is shown; it supplies the item id used for the product name
        // below.
        DeliveryDocLine line = delivPost.getDeliveryDocLines().get(0);

        // widok wizualizacji zbiornika
        tankVisualizerInitLinearLayout.setVisibility(View.GONE);
        tankInfoLinearLayout.setVisibility(View.VISIBLE);
        // widok zbiornika
        int fillHeight = (Math.round(orderData.getAmountInPercent() * getResources().getDimensionPixelOffset(R.dimen.tank_small_content)));
        // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so this only rounds the
        // already-divided pixel value.
        fillHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(fillHeight / 85.0), getActivity().getResources().getDisplayMetrics()));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) orderedFillPercentView.getLayoutParams();
        lp.height = fillHeight;
        orderedFillPercentView.setLayoutParams(lp);

        tankWarn.setVisibility(View.GONE);
        tankFillLiter.setText(String.format("%d l", (int) orderData.getAmountInLiters()));
        orderedPercentTextView.setText(String.format("%d%%", orderData.getAmountInPercent()));
        tankTopLabel.setText("Zamawiam do:");


        // powiadomienia i metoda platnosci
        try {
            // Looks up the payment term name by the request's term id; if the cache fails, the
            // field is left blank and the screen still fills.
            paymentTextView.setText(cacheAdapter.getDictionary().getPaymTerm().get(delivPost.getPaymTermId()));
        } catch (CacheException ce) {
            ce.printStackTrace();
            paymentTextView.setText("");
        }
        // Joins the enabled notification channels in the fixed order SMS, email, phone, adding ",
        // " only before a label that follows another. For example, SMS and phone give "<sms>,
        // <tel>".
        String notifyBy = "";
        if (delivPost.getDlvNotifyBySMS().intValue() == 1)
            notifyBy = notifyBy + rc.getString(R.string.smsLabel);
        if (delivPost.getDlvNotifyByEmail().intValue() == 1)
            notifyBy = notifyBy + (notifyBy.length() != 0 ? ", " :  "") + rc.getString(R.string.emailLabel);
        if (delivPost.getDlvNotifyByPhone().intValue() ==1)
            notifyBy = notifyBy + (notifyBy.length() != 0 ? ", " : "") + rc.getString(R.string.teleLabel);
        dlvNotifyByTextView.setText(notifyBy);

        // podsumowanie
        int priceInt = (int) orderData.getAmountInZlotys();
        // Example: 123.45 gives priceInt 123, and the fraction is rounded to a two-digit grosz
        // part.
        double rest = (orderData.getAmountInZlotys() - priceInt) * 100d;
        // Zero-pads single-digit grosz values. For example, 7.05 gives restInt 5, shown as "05"
        // after "7,".
        int restInt = (int)Math.round(rest);
        nettoTextView.setText( Integer.toString(priceInt) + ",");
        if (restInt < 10)
            nettoRestTextView.setText("0" + Integer.toString(restInt));
        else
            nettoRestTextView.setText(Integer.toString(restInt));

        // ITEMID + nazwa
        String itemName = dictionary.getInvent(line.getItemId()).getItemName();
        itemIdTextView.setText( itemName != null ? itemName : "" );

        deliveryAddressTextView.setText(accountInfo.getDeliveryAddress().toStringOneLine());
        contactPhoneTextView.setText(delivPost.getPhoneNumber());
        deliveryNotesTextView.setText(delivPost.getDeliveryNotes());
        // An empty notes string is replaced by the missing-content label.
        if (delivPost.getDeliveryNotes().equalsIgnoreCase(""))
            deliveryNotesTextView.setText(rc.getString(R.string.missingContentLabel));

        // data + godziny
        List<WorkDay> orderedWorkDays = getWorkDaysOrderedByDate();
        // Work days come in pairs: two consecutive entries per weekday, one for each time period.
        // i walks pair by pair, and weekStrNo picks the matching numbered row of views, 1 for the
        // first pair.
        for (int i = 0, weekStrNo = 1; i < orderedWorkDays.size(); i+=2, weekStrNo++)
        {
            // View ids are resolved by name, so the layout must contain dateTextViewN,
            // weekdayTextViewN, firstPerionTextViewN and secondPerionTextViewN for every row used.
            int id_date = getResources().getIdentifier("dateTextView"+weekStrNo,"id", getActivity().getPackageName());
            TextView dateTextView = ((TextView) daysLinearLayout.findViewById(id_date));

            int id_weekday = getResources().getIdentifier("weekdayTextView"+weekStrNo,"id", getActivity().getPackageName());
            TextView weekdayTextView = ((TextView) daysLinearLayout.findViewById(id_weekday));
            int id_firstPeriod = getResources().getIdentifier("firstPerionTextView"+weekStrNo,"id", getActivity().getPackageName());
            TextView firstPeriodTextView = ((TextView) daysLinearLayout.findViewById(id_firstPeriod));
            int id_secondPeriod = getResources().getIdentifier("secondPerionTextView"+weekStrNo,"id", getActivity().getPackageName());
            TextView secondPeriodTextView = ((TextView) daysLinearLayout.findViewById(id_secondPeriod));

            weekdayTextView.setText(WEEKDAYS[orderedWorkDays.get(i).getWeekDay() - 1]);

            // Each timestamp listed for the weekday is shown as month-day on its own line.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            StringBuilder stringBuilder = new StringBuilder();
            for (Long timestamp : timestamps.get(orderedWorkDays.get(i).getWeekDay())) {
                stringBuilder.append(sdf.format(timestamp)).append("\n");
            }
            // Removes the trailing newline, which assumes the weekday has at least one timestamp;
            // with none, deleteCharAt receives -1 and throws.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            dateTextView.setText(stringBuilder.toString());

            // A blocked first period shows "-" and hides the second period. Otherwise the first
            // period is shown, and the second is shown only when its own entry is not blocked.
            if (!orderedWorkDays.get(i).getBlocked()) {
                StringBuilder periodBuilder = new StringBuilder();
                periodBuilder.append(getTime(orderedWorkDays.get(i).getFromTime())).append(" -");
                periodBuilder.append(getTime(orderedWorkDays.get(i).getToTime()));
                firstPeriodTextView.setText(periodBuilder.toString());
                if (!orderedWorkDays.get(i+1).getBlocked()) // i+1 bedzie zawseze mniejszy rowny orderedWorkDays (dlatego nie ma sprawdzania czy i dodane istnieje
                {
                    periodBuilder.delete(0, periodBuilder.length());
                    periodBuilder.append(getTime(orderedWorkDays.get(i+1).getFromTime())).append(" -");
                    periodBuilder.append(getTime(orderedWorkDays.get(i+1).getToTime()));
                    secondPeriodTextView.setText(periodBuilder.toString());
                    secondPeriodTextView.setVisibility(View.VISIBLE);
                }
                else
                    secondPeriodTextView.setVisibility(View.GONE);
            }
            else
            {
                firstPeriodTextView.setText("-");
                secondPeriodTextView.setVisibility(View.GONE);
            }
        }

        // Set only after every view is filled, so an exception earlier in fillScreen leaves
        // refreshScreen disabled.
        canRefreshScreen = true;
        act.setFinalPrice();
    }

    /**
     * Sends the request object shared with the activity; any checks for an init error happen
     * inside sendDelivery.
     */
    public void onConfirmNext() {
        sendDelivery(delivPost);
    }

    /**
     * The wait and error messages reuse the currency view for the text and hide both number views.
     */
    public void setFinalPriceErrorMsg() {
        bruttoCurrencyTextView.setText(getActivity().getResources().getString(R.string.priceDownloadErrorLabel));
        bruttoTextView.setVisibility(View.GONE);
        bruttoRestTextView.setVisibility(View.GONE);
    }

    public void setFinalPriceWaitMsg() {
        bruttoCurrencyTextView.setText(getActivity().getResources().getString(R.string.priceDownloadWaitLabel));
        bruttoTextView.setVisibility(View.GONE);
        bruttoRestTextView.setVisibility(View.GONE);
    }

    /**
     * Splits the gross price into a whole part and a two-digit grosz part. For example, 45.6 gives
     * "45," then "60" then " zł". abs keeps the grosz part positive for negative prices.
     */
    public void setFinalPrice(Double price) {
        Double rest = Math.abs(price - price.intValue()) * 100D;
        bruttoTextView.setVisibility(View.VISIBLE);
        bruttoRestTextView.setVisibility(View.VISIBLE);
        bruttoCurrencyTextView.setVisibility(View.VISIBLE);
        bruttoTextView.setText(Integer.toString(price.intValue()) + ",");
        bruttoRestTextView.setText(String.format("%02d", Math.round(rest)));
        bruttoCurrencyTextView.setText(" zł");
    }

    /**
     * Runs the post through BestAsyncTask. The progress dialog from onPreGuiThread is dismissed in
     * both onPostGuiThread and onException, so each path closes it before showing its result
     * dialog.
     */
    private void sendDelivery(final DeliveryPOST delivery) {
        if (!initError) {
            new BestAsyncTask() {
                ProgressDialog dialog;
                // Resources are captured when the task is created and are used for every message
                // string built later in the task.
                final Resources rc = getActivity().getResources();

                @Override
                protected void onPreGuiThread() {
                    dialog = ProgressDialog.show(getActivity(), rc.getString(R.string.sendDeliveryDataProgressTitle), rc.getString(R.string.sendDeliveryDataProgressMsg));
                }

                @Override
                protected void onPostGuiThread() {
                    dialog.dismiss();
                    CustomDialogFragment.showTwoActionDialog(getActivity(), R.string.sendDeliverySuccessTitle, R.string.sendDeliverySuccessMsg, R.string.sendDeliverySuccessButtonLabel, null,
                    // positive button - zakończ czynności
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, null);
                    // After a successful send, getSendSuccess reports true and the buttons are
                    // hidden, so the same order cannot be confirmed again from this screen.
                    sendSuccess = true;
                    buttonsLinearLayout.setVisibility(View.GONE);
                }

                @Override
                protected void onException() {
                    try {
                        dialog.dismiss();
                        // Rethrows the exception captured by the task so the catch blocks below
                        // can pick a message by its type.
                        rethrowExceptions();
                    } catch (RequestException re) {
                        String errmsg;
                        // Authentication and connection failures get specific messages; any other
                        // request status uses the unknown-error text and is logged with its
                        // status.
                        switch (re.getStatus()) {
                            case AUTHENTICATION_FAILD:
                                errmsg = String.format("%s %s", rc.getString(R.string.sendDeliveryErrorPrefixMsg), rc.getString(R.string.authenticateErrorMsg));
                                break;
                            case CONNECTION_ERROR:
                                errmsg = String.format("%s %s", rc.getString(R.string.sendDeliveryErrorPrefixMsg), rc.getString(R.string.connectionErrorMsg));
                                break;
                            default:
                                errmsg = String.format("%s %s", rc.getString(R.string.sendDeliveryErrorPrefixMsg), rc.getString(R.string.unknownErrorMsg));
                                Log.e("GaspolMobile", String.format("send DeliveryPOST undefined error: %s", re.getStatus()), re);
                        }
                        // After a request failure, the dialog's positive button closes the
                        // activity.
                        CustomDialogFragment.showTwoActionDialog(getActivity(), R.string.sendDeliveryErrorTitle, errmsg, R.string.sendDeliveryErrorButtonLabel, null,
                        // positive button - zakończ czynności
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        }, null);
                    } catch (ResponseException re) {
                        Log.e("GaspolMobile", String.format("Błąd odpowiedzi serwera dla sendDelivery: %s", re.getStatus()), re);
                        CustomDialogFragment.showResponseErrorDialog(getActivity(), re, R.string.sendDeliveryErrorTitle, R.string.sendDeliveryErrorPrefixMsg, R.string.sendDeliveryErrorUnknownMsg, R.string.sendDeliveryErrorButtonLabel);
                    } catch (Exception e) {
                        Log.e("GaspolMobile", "Nienznay błąd przy wysyłaniu zamówienia", e);
                        CustomDialogFragment.showSimpleInfoDialog(getActivity(), R.string.sendDeliveryErrorTitle, R.string.sendDeliveryErrorUnknownMsg, R.string.sendDeliveryErrorButtonLabel);
                    }
                }

                @Override
                protected void onBackground() throws Exception {
                    // The account is read from the activity when the background work runs, not
                    // when the task is created.
                    networkControl.postDelivery(delivery, ((PlaceOrderActivity) getActivity()).getSelectedAccount());
                }
            }.execute();
        } else {
            CustomDialogFragment.showSimpleInfoDialog(getActivity(), R.string.placeOrderConfirmationFragmentInitErrorTitle, R.string.placeOrderConfirmationFragmentInitErrorMsg, R.string.placeOrderConfirmationFragmentInitErrorButtonLabel);
        }
    }

    /**
     * Returns the Polish day name for 1 to 7, with Monday as 1, building the non-ASCII letters
     * from UTF-8 byte arrays. Any other number yields an error word, and a decoding failure yields
     * "Blad".
     */
    private String getDay(int numeerDnia) {
        byte[] b2 = {-60, -123};
        String s_minus2 = "";
        byte[] b3 = {-59, -126}; // 'ł'
        String s_minus3 = "";
        byte[] b4 = {-59, -102}; // "ś"
        String s_minus4 = "";
        try {
            s_minus2 = new String(b2, "UTF8");
            s_minus3 = new String(b3, "UTF8");
            s_minus4 = new String(b4, "UTF8");
        }
        catch (Exception e) {
            return "Blad";
        }

        switch(numeerDnia)
        {
            case 1:
                return "Poniedzia" + s_minus3 + "ek";
            case 2:
                return "Wtorek";
            case 3:
                return s_minus4 + "roda";
            case 4:
                return "Czwartek";
            case 5:
                return "Pi" + s_minus2 + "tek";
            case 6:
                return "Sobota";
            case 7:
                return "Niedziela";
            default:
                return "B" + s_minus3 + s_minus2 + "d";
        }
    }

    // converts a number of seconds into an "H:MM" string
    private String getTime(int seconds)
    {
        // For example, 28800 seconds gives 480 whole minutes, so minutes is 0 and hours is 8,
        // which produces "8:00". Leftover seconds are dropped.
        int hours = seconds / 60;
        int minutes = hours % 60;
        hours = hours / 60;

        return computeTimeString(hours, minutes);
    }

    /**
     * Pads minutes below 10 with a leading zero, so hours 9 and minutes 5 give "9:05". Hours are
     * not padded.
     */
    private String computeTimeString(int hours, int minutes)
    {
        String minutesStr;
        if (minutes >= 10)
            minutesStr = Integer.toString(minutes);
        else
            minutesStr = "0" + Integer.toString(minutes);

        return new String(Integer.toString(hours) + ":" + minutesStr);
    }

    private List<WorkDay> getWorkDaysOrderedByDate()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(delivPost.getDeliveryDateFrom());
        // DAY_OF_WEEK starts with Sunday = 1; shift so that Monday = 1 and Sunday = 7
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);
        weekDay--;
        if (weekDay == 0)
            weekDay = 7;
        // Rotates the week so that pairs on or after the start weekday come first, keeping each
        // pair together. For example, with a Wednesday start (3), the Monday and Tuesday pairs
        // move to the end, after the Sunday pair. This assumes the list holds complete adjacent
        // pairs in weekday order.
        List<WorkDay> workDays = delivPost.getWorkDays();
        List<WorkDay> sortedWorkDays = new ArrayList<>();
        List<WorkDay> leftOverWorkDays = new ArrayList<>();
        for (int i = 0; i < workDays.size(); i+=2) {
            if (workDays.get(i).getWeekDay() < weekDay) {
                leftOverWorkDays.add(workDays.get(i));
                leftOverWorkDays.add(workDays.get(i + 1));
            }
            else {
                sortedWorkDays.add(workDays.get(i));
                sortedWorkDays.add(workDays.get(i + 1));
            }
        }
        sortedWorkDays.addAll(leftOverWorkDays);
        return sortedWorkDays;
    }

    /**
     * Exposes whether the delivery has been posted successfully.
     */
    public boolean getSendSuccess() {
        return sendSuccess;
    }
}
