/*
 * Exercises the trip details screen for trip 11 of the backend's sample data: header fields from
 * intent extras, two tabs whose labels count pickups and deliveries, swipes between tabs, checkbox
 * marks confirmed through dialogs, the delivered button, the documents button and failing calls.
 * Before each test, location permission is granted and a GPS location is set, which the
 * AddressGeocoder shadow turns into ADDRESS. details() waits for both tabs, row() switches tab and
 * idles so the list is laid out, and confirm() presses Yes. Saved marks go to the backend, so a
 * second details() on the same trip must show them.
 */
package com.brarenix.driverapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall 1600dp screen lets both delivery rows be laid out at once; one test overrides it with
 * 640dp, where only the first fits.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = AddressGeocoder.class, qualifiers = "w360dp-h1600dp")
public class TripDetailsTest extends AppTestBase {

    /**
     * The text expected from AddressGeocoder for the location set in locationOn(); it must appear
     * both on screen and in the trip's saved truck_last_loaded_location.
     */
    private static final String ADDRESS = "Depot at 36.7,-119.8";
    private LocationManager locationManager;

    @Before
    public void locationOn() {
        // Both location permissions are granted so the screen's location reads are not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.7);
        fix.setLongitude(-119.8);
        // Only a last known location is set, with no live updates; the screen's truck place comes
        // from it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * The trip's details, opened with the extras the trip list hands on.
     */
    private TripDetailsActivity details(String id, String tripNo, String status) {
        // truck_last_loaded_location is left empty, so the place the first test sees must come
        // from the device location.
        Intent intent = new Intent().putExtra("trip_id", id).putExtra("trip_no", tripNo)
                .putExtra("load_no", "L-501").putExtra("truck_name", "Truck 101")
                .putExtra("status", status).putExtra("truck_last_loaded_location", "");
        TripDetailsActivity details = Robolectric.buildActivity(TripDetailsActivity.class, intent).setup().get();
        // Waits for the two tabs; a later test shows they appear even when the lists fail to load.
        waitFor(() -> details.host.getTabWidget().getTabCount() == 2);
        return details;
    }

    /**
     * The tab must be selected and the looper idled before the lookup, since findViewByPosition
     * returns null for rows not laid out; deliveriesOffScreenKeepTheTripUndelivered relies on that
     * null.
     */
    private View row(TripDetailsActivity details, int list, int position) {
        details.host.setCurrentTab(list == R.id.pickup_recyclerView ? 0 : 1);
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) details.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }

    /**
     * Presses the positive button of the latest dialog, then idles so the work its click posts
     * runs before the caller checks anything.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the driver's trips straight from the backend, past the app, to see what was stored.
     */
    private String trips() throws Exception {
        return call(Config.hostname + "get_trips_api.php", "username=driver1");
    }

    /**
     * Sends down, move to the midpoint and up within 40 ms at about y 400. 100 to 600 is a
     * rightward swipe, 600 to 100 a leftward one.
     */
    private void swipe(TripDetailsActivity details, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        details.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        details.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 405, 0));
        details.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 410, 0));
    }

    @Test
    public void detailsShowTheTripItsTabsAndTheTrucksPlace() {
        TripDetailsActivity details = details("11", "T-1001", "running");
        assertEquals("T-1001", ((TextView) details.findViewById(R.id.tripNoTextview)).getText().toString());
        assertEquals("Truck 101", ((TextView) details.findViewById(R.id.truckNameTextview)).getText().toString());
        assertEquals("running", ((TextView) details.findViewById(R.id.tripsStatusTextview)).getText().toString());
        assertEquals(ADDRESS, ((TextView) details.findViewById(R.id.truckLocationTextview)).getText().toString());
        TabHost tabs = details.host;
        // Trip 11 has one pickup and two deliveries in the sample data, hence (1) and (2).
        assertEquals("Pickup (1)", ((TextView) tabs.getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title)).getText().toString());
        assertEquals("Delievery (2)", ((TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title)).getText().toString());
        assertEquals("Valley Farms", ((TextView) row(details, R.id.pickup_recyclerView, 0).findViewById(R.id.shipperEditText)).getText().toString());
        assertEquals("Corner Grocers", ((TextView) row(details, R.id.delievery_recyclerView, 1).findViewById(R.id.consigneeEditText)).getText().toString());

        swipe(details, 100, 600);
        assertEquals(0, tabs.getCurrentTab());
        swipe(details, 600, 100);
        assertEquals(1, tabs.getCurrentTab());
        swipe(details, 300, 320); // a tap moves nothing
        assertEquals(1, tabs.getCurrentTab());
    }

    @Test
    public void markingThePickupIsSaved() {
        // Checking the box opens a confirm dialog; the save only counts after Yes and the "Status
        // Updated" toast.
        CheckBox pickup = row(details("11", "T-1001", "running"), R.id.pickup_recyclerView, 0).findViewById(R.id.pickupCheckbox);
        pickup.performClick();
        confirm();
        waitFor(() -> "Status Updated".equals(ShadowToast.getTextOfLatestToast()));
        // A new activity reloads trip 11 from the backend, so a checked box here proves the mark
        // was stored.
        CheckBox again = row(details("11", "T-1001", "running"), R.id.pickup_recyclerView, 0).findViewById(R.id.pickupCheckbox);
        assertTrue(again.isChecked());
    }

    @Test
    public void checkingEveryDeliveryDeliversTheTrip() throws Exception {
        row(details("11", "T-1001", "running"), R.id.delievery_recyclerView, 0); // seen once before
        TripDetailsActivity details = details("11", "T-1001", "running");
        // Marks both delivery rows, each confirmed; the button text is then read with no wait on
        // the backend.
        for (int position = 0; position < 2; position++) {
            row(details, R.id.delievery_recyclerView, position).findViewById(R.id.deliveredCheckbox).performClick();
            confirm();
        }
        Button delivered = details.findViewById(R.id.deliverdButton);
        assertEquals("Delivered !", delivered.getText().toString());
        // The location save is asynchronous, so the backend is polled. trips() throws checked
        // exceptions, which the lambda wraps.
        waitFor(() -> {
            try {
                return trips().contains("\"truck_last_loaded_location\":\"" + ADDRESS + "\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Matches the JSON fields in this exact order, so it depends on how the backend writes
        // trip objects.
        assertTrue(trips().contains("\"id\":\"11\",\"driver\":\"driver1\",\"trip_no\":\"T-1001\""));
        // [^}]* keeps the match inside trip 11's object, so another trip's delivered status cannot
        // satisfy it.
        assertTrue(trips().matches(".*\"id\":\"11\"[^}]*\"status\":\"delivered\".*"));
        // {2} needs two "status":"delivered" entries, one for each delivery of trip 11.
        assertTrue(call(Config.hostname + "get_delivery_api.php", "trip_id=11").matches("(.*\"status\":\"delivered\"){2}.*"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void deliveriesOffScreenKeepTheTripUndelivered() {
        TripDetailsActivity details = details("11", "T-1001", "running");
        View first = row(details, R.id.delievery_recyclerView, 0);
        // On 640dp the second delivery row is not laid out, so only the first can be checked.
        assertNull(((RecyclerView) details.findViewById(R.id.delievery_recyclerView)).getLayoutManager().findViewByPosition(1));
        first.findViewById(R.id.deliveredCheckbox).performClick();
        confirm();
        // With one of two deliveries marked, the button reads "Delivered" without the " !" that
        // both marks produce.
        assertEquals("Delivered", ((Button) details.findViewById(R.id.deliverdButton)).getText().toString());
    }

    @Test
    public void rowsBoundToOtherItemsShowTheirOwnStatusAndAskNothing() {
        TripDetailsActivity details = details("11", "T-1001", "running");
        // Items are appended without notifying the adapters; binding a held row to the new
        // positions shows each row takes its state from its own item.
        details.pickupList.add(new PickupClass("22", "Hill Dairy", "", "", "", "", "", "", "", "", "", "pickup", ""));
        details.delieveryList.add(new DelieveryClass("34", "Far Depot", "", "", "", "", "delivered"));
        PickupAdapter.MyViewHolder pickup = (PickupAdapter.MyViewHolder) ((RecyclerView) details.findViewById(R.id.pickup_recyclerView))
                .getChildViewHolder(row(details, R.id.pickup_recyclerView, 0));
        DelieveryAdapter.MyViewHolder delivery = (DelieveryAdapter.MyViewHolder) ((RecyclerView) details.findViewById(R.id.delievery_recyclerView))
                .getChildViewHolder(row(details, R.id.delievery_recyclerView, 0));

        // Position 1 holds the added pickup with status "pickup", so the box is checked; rebinding
        // to 0 must clear it.
        details.pickupAdapter.onBindViewHolder(pickup, 1);
        assertTrue(pickup.pickupCheckbox.isChecked());
        details.pickupAdapter.onBindViewHolder(pickup, 0);
        assertFalse(pickup.pickupCheckbox.isChecked());
        details.delieveryAdapter.onBindViewHolder(delivery, 2);
        assertTrue(delivery.deliveredCheckbox.isChecked());
        details.delieveryAdapter.onBindViewHolder(delivery, 0);
        assertFalse(delivery.deliveredCheckbox.isChecked());
        // Binding sets the boxes without a click, so no confirm dialog may appear.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void answeringNoLeavesTheRowUnmarked() throws Exception {
        TripDetailsActivity details = details("11", "T-1001", "running");
        // Each pair holds a list id and its row's checkbox id: pickup first, then delivery.
        for (int[] list : new int[][]{{R.id.pickup_recyclerView, R.id.pickupCheckbox}, {R.id.delievery_recyclerView, R.id.deliveredCheckbox}}) {
            row(details, list[0], 0).findViewById(list[1]).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(((CheckBox) row(details, list[0], 0).findViewById(list[1])).isChecked());
        }
        // After No on both rows, "delivered" must not appear anywhere in trip 11's deliveries.
        assertFalse(call(Config.hostname + "get_delivery_api.php", "trip_id=11").contains("delivered"));
    }

    @Test
    public void callsThatFailAreToldAndMarkNothing() {
        TripDetailsActivity details = details("11", "T-1001", "running");
        // Stopped before the clicks, so every confirmed call fails.
        backend.stop();
        for (int[] list : new int[][]{{R.id.pickup_recyclerView, R.id.pickupCheckbox}, {R.id.delievery_recyclerView, R.id.deliveredCheckbox}}) {
            // Reset on each pass, so the waitFor sees this pass's toast and not the previous one.
            ShadowToast.reset();
            row(details, list[0], 0).findViewById(list[1]).performClick();
            confirm();
            waitFor(() -> "Request Failed, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
            // Idles after the toast so UI work posted with it runs before the box is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(((CheckBox) row(details, list[0], 0).findViewById(list[1])).isChecked());
        }

        ShadowToast.reset();
        details.findViewById(R.id.deliverdButton).performClick();
        confirm();
        waitFor(() -> "Request Failed, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("running", ((TextView) details.findViewById(R.id.tripsStatusTextview)).getText().toString());

        ShadowToast.reset();
        TripDetailsActivity unloaded = details("11", "T-1001", "running");
        // With the backend down, the tabs still appear, since details() returned, while the
        // progress bar is hidden and the failure toast shown.
        assertEquals(View.GONE, unloaded.findViewById(R.id.tripsProgressBarr).getVisibility());
        assertEquals("Request Failed, Please Try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveredButtonDeliversTheTripAndOpensItsDocuments() throws Exception {
        TripDetailsActivity details = details("11", "T-1001", "running");
        // Before delivery the documents button only toasts and starts nothing.
        details.findViewById(R.id.documentUploadButton).performClick();
        assertEquals("Available after delievered the trip", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(details));

        details.findViewById(R.id.deliverdButton).performClick();
        confirm();
        // After Yes, AllDocumentsActivity with trip_id is started at once, while the backend
        // status is polled below.
        Intent documents = nextScreen(details);
        assertEquals(AllDocumentsActivity.class.getName(), documents.getComponent().getClassName());
        assertEquals("11", documents.getStringExtra("trip_id"));
        waitFor(() -> {
            try {
                return trips().matches(".*\"id\":\"11\"[^}]*\"status\":\"delivered\".*");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Once delivered, the documents button starts a screen.
        details.findViewById(R.id.documentUploadButton).performClick();
        assertNotNull(nextScreen(details));

        // A trip opened with status "delivered" gets a disabled delivered button.
        assertFalse(details("12", "T-1002", "delivered").findViewById(R.id.deliverdButton).isEnabled());
    }

    @Test
    public void withLocationOffTheDriverIsAskedToTurnItOn() {
        // Both providers are off, so the screen shows a notice and a "GPS settings" dialog whose
        // Yes opens the system location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        TripDetailsActivity details = details("11", "T-1001", "running");
        assertNotNull(findText(details.getWindow().getDecorView(), "Please On Your Location."));
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS settings", shadowOf(settings).getTitle().toString());
        confirm();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(details).getNextStartedActivity().getAction());

        // The delivered button then shows the settings dialog again instead of going on, and
        // starts nothing.
        details.findViewById(R.id.deliverdButton).performClick();
        assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(nextScreen(details));
    }
}
