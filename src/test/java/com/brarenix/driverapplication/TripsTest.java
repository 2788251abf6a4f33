/*
 * Covers the dashboard and the trip list built from its trips button. The dashboard keeps the
 * username and fills truck and trailer name lists as static fields of DashboardActivity.
 * TripsActivity reads those statics and Config.hostname when it loads, so one test changes both
 * between two openings from the same dashboard. Rows are read only after the progress bar hides
 * and the looper idles. Truck changes go to the backend and are seen by opening the list again.
 */
package com.brarenix.driverapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TripsTest extends AppTestBase {

    /**
     * Waits on the trailer names, which arrive from the backend after setup returns; the truck and
     * trailer lists are asserted on the next test.
     */
    private DashboardActivity dashboard(String username) {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent().putExtra("username", username)).setup().get();
        waitFor(() -> DashboardActivity.m_trailler_array.size() > 0);
        return dashboard;
    }

    /**
     * The click starts TripsActivity and open() builds it. Waiting for the progress bar to hide
     * and then idling lets the list lay out its rows before row() reads them.
     */
    private TripsActivity trips(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.tripsButton).performClick();
        TripsActivity trips = open(dashboard, TripsActivity.class);
        waitFor(() -> trips.findViewById(R.id.tripsProgressBarr).getVisibility() == View.GONE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return trips;
    }

    private View row(TripsActivity trips, int position) {
        RecyclerView list = trips.findViewById(R.id.assignedTripsRecycler);
        // Gives null for a position that is not laid out.
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void dashboardKeepsTheDriverAndLoadsTruckAndTrailerNames() {
        dashboard("driver1");
        assertEquals("driver1", DashboardActivity.username);
        assertEquals(Arrays.asList("Truck 101", "Truck 102", "Truck 103"), DashboardActivity.m_truck_array);
        assertEquals(Arrays.asList("Trailer A", "Trailer B"), DashboardActivity.m_trailler_array);
    }

    @Test
    public void tripListShowsTheDriversTripsAndOpensOne() {
        TripsActivity trips = trips(dashboard("driver1"));
        assertEquals(2, ((RecyclerView) trips.findViewById(R.id.assignedTripsRecycler)).getAdapter().getItemCount());
        View first = row(trips, 0);
        assertEquals("T-1001", ((TextView) first.findViewById(R.id.tripNoTextview)).getText().toString());
        assertEquals("Truck 101", ((TextView) first.findViewById(R.id.truckNameTextview)).getText().toString());
        // Trip 11 shows UNPAID; the sample's second trip shows PAID further down.
        assertEquals("UNPAID", ((TextView) first.findViewById(R.id.paidUnpaidTextview)).getText().toString());

        first.findViewById(R.id.tripDetailLinearlayout).performClick();
        Intent details = nextScreen(trips);
        assertEquals(TripDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("11", details.getStringExtra("trip_id"));
        assertEquals("T-1001", details.getStringExtra("trip_no"));
        assertEquals("L-501", details.getStringExtra("load_no"));
        assertEquals("running", details.getStringExtra("status"));
    }

    @Test
    public void noTripsOrAnUnreadableReplyShowTheNoDataImage() {
        // driver2 has no trips in the sample data, so the list is replaced by the no-data image.
        DashboardActivity dashboard = dashboard("driver2");
        TripsActivity trips = trips(dashboard);
        assertEquals(View.VISIBLE, trips.findViewById(R.id.noDataFoundImageView).getVisibility());
        assertEquals(View.GONE, trips.findViewById(R.id.tripsLinearLayout).getVisibility());

        // The second opening reads the changed static username and hostname, and an error-page
        // reply must end in the same no-data image.
        DashboardActivity.username = "driver1";
        Config.hostname = Config.servername + "nowhere/"; // a server that answers with an error page
        trips = trips(dashboard);
        assertEquals(View.VISIBLE, trips.findViewById(R.id.noDataFoundImageView).getVisibility());
        assertEquals(View.GONE, trips.findViewById(R.id.tripsLinearLayout).getVisibility());
    }

    @Test
    public void choosingAnotherTruckUpdatesTheTrip() {
        DashboardActivity dashboard = dashboard("driver1");
        TripsActivity trips = trips(dashboard);
        View first = row(trips, 0);
        // Tapping the truck name shows the spinner, preselected to the row's own truck.
        first.findViewById(R.id.truckNameTextview).performClick();
        Spinner trucks = first.findViewById(R.id.truckSpinner);
        assertEquals(View.VISIBLE, trucks.getVisibility());
        assertEquals("Truck 101", trucks.getSelectedItem());

        // Index 2 of the dashboard's truck list is "Truck 103", and choosing it sends the update.
        trucks.setSelection(2);
        waitFor(() -> "Truck and Trailer Updated".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening from the same dashboard reloads trip 11 from the backend, showing the new
        // truck.
        TripsActivity again = trips(dashboard);
        assertEquals("Truck 103", ((TextView) row(again, 0).findViewById(R.id.truckNameTextview)).getText().toString());

        // With the backend stopped, a new choice on the old row's spinner still sends a call and
        // ends in the failure toast.
        backend.stop();
        trucks.setSelection(0);
        waitFor(() -> "Request Failed, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRowBoundToAnotherTripShowsThatTripWhole() {
        TripsActivity trips = trips(dashboard("driver1"));
        // A third trip is appended without notifying the adapter, so only a direct bind at
        // position 2 shows it.
        trips.assignList.add(new TripsClass("13", "T-1003", "L-503", "Truck 103", "2026-12-16", "running", "", "", "Trailer B", "", ""));
        View first = row(trips, 0);
        TripsAdapter.MyViewHolder holder = (TripsAdapter.MyViewHolder)
                ((RecyclerView) trips.findViewById(R.id.assignedTripsRecycler)).getChildViewHolder(first);
        // These taps put the row into editing with the spinner showing; binding to another trip
        // must undo that.
        first.findViewById(R.id.truckNameTextview).performClick();
        first.findViewById(R.id.traillerNameTextview).performClick();

        trips.tripsAdapter.onBindViewHolder(holder, 2);
        // The added trip shows no paid label, its names are back and the spinner is hidden.
        assertEquals(View.GONE, holder.paidUnpaidTextview.getVisibility());
        assertEquals(View.VISIBLE, holder.truckNameTextview.getVisibility());
        assertEquals(View.VISIBLE, holder.traillerNameTextview.getVisibility());
        assertEquals(View.GONE, holder.truckSpinner.getVisibility());

        // Rebinding to the sample's second trip brings the paid label back as PAID.
        trips.tripsAdapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.paidUnpaidTextview.getVisibility());
        assertEquals("PAID", holder.paidUnpaidTextview.getText().toString());
    }
}
