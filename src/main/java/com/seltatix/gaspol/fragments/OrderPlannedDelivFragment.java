/*
 * Lists the cached deliveries for the currently selected account in sorted order and opens their
 * details when a row is tapped. onViewCreated loads the shared list from CacheAdapter, sorts it
 * and binds it with the cached Dictionary to a PlannedDeliveriesListAdapter. A tap downloads
 * product types for the delivery's customer account while a progress dialog is shown, then asks
 * the host activity to start DeliveryDetailsActivity. refreshDeliveryList resyncs and rebinds the
 * same list object, so it has an effect only after onViewCreated.
 */
package com.seltatix.gaspol.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONEntities.Delivery;
import com.seltatix.gaspol.JSONEntities.Dictionary;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.activities.BaseActivity;
import com.seltatix.gaspol.activities.DeliveryDetailsActivity;
import com.seltatix.gaspol.adapters.PlannedDeliveriesListAdapter;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderPlannedDelivFragment extends Fragment {

    @BindView(R.id.plannedDeliveriesListView)
    public ListView listView;

    /**
     * Request code given to the host activity's startActivityForResult, so the activity, not this
     * fragment, receives the result.
     */
    static final int REQUEST_EXIT = 1;

    private CacheAdapter cacheAdapter;
    private NetworkControl networkControl;
    /**
     * Shared between onViewCreated and refreshDeliveryList; null until the view has been created.
     */
    private List<Delivery> list;
    private Dictionary dict;
    private PlannedDeliveriesListAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_deliv_planned_frag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fails with a ClassCastException if the host activity is not a BaseActivity.
        NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle, R.string.plannedDeliveriesTitle, (BaseActivity) getActivity());

        cacheAdapter = CacheAdapter.getInstance();
        networkControl = NetworkControl.getInstance();

        list = new ArrayList<>();

        // The cache gets the empty list; on a CacheException the same list is passed to
        // syncCurrentSelectedDeliveries as a fallback.
        try {
            cacheAdapter.getCurrentSelectedDeliveries(list);
        } catch (CacheException e) {
            Log.e("LpgMobile", "deliveries done list cache error", e);
            cacheAdapter.syncCurrentSelectedDeliveries(list);
        }

        try {
            // Sorting happens before the dictionary lookup, so the list is already sorted even if
            // getDictionary throws and no adapter is set.
            Collections.sort(list);
            dict = cacheAdapter.getDictionary();
            listAdapter = new PlannedDeliveriesListAdapter(getActivity(), list, dict);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The ListView position is used as it is, without any remapping by the
                    // adapter.
                    Delivery delivery = (Delivery) listView.getItemAtPosition(position);
                    startDelivDetails(delivery);
                }
            });
        } catch (CacheException e) {
            Log.e("LpgMobile", "deliveries done list cache error with dictionary", e);
        }
    }

    /**
     * Resyncs the list from the passed cache, sorts it and replaces the adapter, reusing the
     * dictionary loaded in onViewCreated.
     */
    public void refreshDeliveryList(CacheAdapter cache) {
        if (list != null) {
            cache.syncCurrentSelectedDeliveries(list);

            Collections.sort(list);
            listAdapter = new PlannedDeliveriesListAdapter(getActivity(), list, dict);
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Fetches product types for the delivery's customer account off the UI thread, then opens
     * DeliveryDetailsActivity with the delivery under the "delivery" extra.
     */
    private void startDelivDetails(final Delivery d) {
        new BestAsyncTask() {
            ProgressDialog progressDialog;

            @Override
            protected void onBackground() throws Exception {
                networkControl.downloadProductTypes(d.getCustAccount());
            }

            @Override
            protected void onPreGuiThread() {
                // Resources are read when the task starts, so the fragment must still be attached
                // at that point.
                progressDialog = ProgressDialog.show(
                        getActivity(),
                        getResources().getString(R.string.relatedDataRefreshTitle),
                        getResources().getString(R.string.relatedDataRefreshMsg)
                );
            }

            @Override
            protected void onPostGuiThread() {
                Intent in = new Intent(getActivity(), DeliveryDetailsActivity.class);
                in.putExtra("delivery", d);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                progressDialog.dismiss();
                getActivity().startActivityForResult(in, REQUEST_EXIT);
            }

            @Override
            protected void onException() {
                // Does the same as onPostGuiThread, so a failed download still dismisses the
                // dialog and opens the details screen.
                Intent in = new Intent(getActivity(), DeliveryDetailsActivity.class);
                in.putExtra("delivery", d);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                progressDialog.dismiss();
                getActivity().startActivityForResult(in, REQUEST_EXIT);
            }
        }.execute();
    }
}
