/*
 * Robolectric tests of the trip expense screen, which has a truck tab (0) and a fuel tab (1), each
 * holding a form row in a RecyclerView. Tests fill a form, attach a bill from the gallery or a
 * camera photo through FakeMediaStore, submit it to the backend, and check both the listed expense
 * and the stored bill. Other tests cover a failed save, bills without paths, and the order in
 * which empty fields are reported. Each successful submit starts a new ExpenseActivity for the
 * same trip, and the tests build that screen from the started intent to read its list.
 */
package com.brarenix.driverapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tall screen makes sure every form row and every listed expense is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class ExpenseTest extends AppTestBase {

    @Before
    public void freshApp() {
        FakeMediaStore.install();
        // DashboardActivity.username and both adapters' imageUri are static, so each test sets or
        // clears them before it starts.
        DashboardActivity.username = "driver1";
        FuelExpenseAdapter.imageUri = null;
        TruckExpenseAdapter.imageUri = null;
    }

    private static ExpenseActivity expenses(Intent intent) {
        // Unlike the documents screen, no load is awaited here; listed() does the waiting when a
        // test needs the list.
        return Robolectric.buildActivity(ExpenseActivity.class, intent).setup().get();
    }

    private static View row(ExpenseActivity expenses, int tab, int list, int position) {
        // Switching the tab and idling lays out that tab's list before the row is looked up.
        expenses.host.setCurrentTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) expenses.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }

    private static void type(View row, int field, String text) {
        ((TextView) row.findViewById(field)).setText(text);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(View row, int field) {
        click(row.findViewById(field));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in updateDate, so 11 is December and the field reads 2026-12-15.
        picker.updateDate(2026, 11, 15);
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        assertEquals("2026-12-15", ((TextView) row.findViewById(field)).getText().toString());
    }

    /**
     * Picks "Gallery" or "Camera" in the row's bill dialog and returns the request it starts.
     */
    private static ShadowActivity.IntentForResult bill(ExpenseActivity expenses, View row, int button) {
        // The bill row opens a dialog whose positive button is Gallery and whose negative button
        // is Camera.
        click(row.findViewById(R.id.uploadFileLinearLayout));
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button));
        return shadowOf(expenses).getNextStartedActivityForResult();
    }

    private static void toast(String text) {
        // Toasts appear only after the backend answers on a background task, so the looper is run
        // until this text shows.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The trip's expenses listed in a form row of the screen, once loaded.
     */
    private static RecyclerView listed(ExpenseActivity expenses, int tab, int list) {
        // Saved expenses sit in a RecyclerView nested inside form row 0, and the test waits until
        // it has an adapter holding items.
        RecyclerView listed = row(expenses, tab, list, 0).findViewById(R.id.recyclerview);
        waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return listed;
    }

    private static String text(View row, int field) {
        return ((TextView) row.findViewById(field)).getText().toString();
    }

    /**
     * Fills the fuel form of the row, with a bill picked from the gallery.
     */
    private static void fuelForm(ExpenseActivity expenses, View row) throws Exception {
        type(row, R.id.fuel_expense_title, "Diesel");
        pickDate(row, R.id.fuel_expense_date_TextView);
        type(row, R.id.fuel_expense_amount, "120.50");
        type(row, R.id.fuel_expense_gallons, "30");
        type(row, R.id.fuel_expense_odometer, "45000");
        type(row, R.id.fuel_expense_state, "CA");
        type(row, R.id.fuel_expense_vendor, "Shell");
        // radioOwn is listed later as the source "driver".
        click(row.findViewById(R.id.radioOwn));
        ShadowActivity.IntentForResult pick = bill(expenses, row, AlertDialog.BUTTON_POSITIVE);
        // The fuel gallery pick uses request code 3, while the truck form's pick uses 1.
        assertEquals(3, pick.requestCode);
        Uri picture = FakeMediaStore.picture("fuel_bill.jpg", "FUEL-BILL");
        shadowOf(expenses).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The name is shown without its extension, so fuel_bill.jpg becomes fuel_bill.
        assertEquals("fuel_bill", text(row, R.id.fileNameTextView));
    }

    @Test
    public void fuelExpenseIsSavedWithItsBillAndListed() throws Exception {
        ExpenseActivity expenses = expenses(new Intent().putExtra("trip_id", "11"));
        View row = row(expenses, 1, R.id.fuel_expense_recycler, 0);
        fuelForm(expenses, row);
        // The click is not followed by idling, so the post runs in the background while the test
        // goes on.
        row.findViewById(R.id.submitButton).performClick();
        expenses(nextScreen(expenses)); // the screen the submit opens at once
        toast("Fuel Expense Added Succesfully");
        // After the success toast, a further screen is started for the same trip.
        Intent after = nextScreen(expenses);
        assertEquals("11", after.getStringExtra("trip_id"));

        ExpenseActivity shown = expenses(after);
        RecyclerView listed = listed(shown, 1, R.id.fuel_expense_recycler);
        assertEquals(1, listed.getAdapter().getItemCount());
        View expense = listed.getLayoutManager().findViewByPosition(0);
        assertEquals("Title: Diesel", text(expense, R.id.fuelTitleTextview));
        // The amount keeps the typed text 120.50 exactly as entered.
        assertEquals("Amount $. 120.50", text(expense, R.id.fuelExpenseamountTextview));
        assertEquals("Source driver", text(expense, R.id.fuelExpenseSourceTextview));
        // Strips the "Img: " label, leaving the stored bill's name, which ends with the picked
        // file's name.
        String img = text(expense, R.id.fuelExpenseimgTextview).substring("Img: ".length());
        assertTrue(img.endsWith("fuel_bill.jpg"));
        // Tapping the image line opens a dialog.
        click(expense.findViewById(R.id.fuelExpenseimgTextview));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // The backend serves the bill from images/ beside api/, with the bytes that FakeMediaStore
        // wrote.
        assertEquals("FUEL-BILL", call(Config.hostname + "../images/" + img, null));

        // the form row is removed and added again
        View form = row(shown, 1, R.id.fuel_expense_recycler, 0);
        // Confirming the removal empties the form list and shows the add layout, and the add
        // button then brings back one blank row.
        click(form.findViewById(R.id.remove_fuel_expense));
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, ((RecyclerView) shown.findViewById(R.id.fuel_expense_recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.fuelAddLinearLayout).getVisibility());
        click(shown.findViewById(R.id.add_fuel_expense));
        assertEquals(1, ((RecyclerView) shown.findViewById(R.id.fuel_expense_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void truckExpenseIsSavedWithItsCameraBillAndListed() throws Exception {
        ExpenseActivity expenses = expenses(new Intent().putExtra("trip_id", "11"));
        View row = row(expenses, 0, R.id.truck_expense_recycler, 0);
        ((Spinner) row.findViewById(R.id.truck_expense_category)).setSelection(1);
        // Category position 1, set just above, is listed later as Repair.
        pickDate(row, R.id.truck_expense_date_TextView);
        type(row, R.id.truck_expense_amount, "75");
        // The Camera button starts an image capture with request code 0, passing an output Uri
        // that was inserted into the media store.
        ShadowActivity.IntentForResult camera = bill(expenses, row, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // No camera runs here, so the test writes the photo to that Uri's file itself.
        FakeMediaStore.takePhoto(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "TRUCK-BILL");
        // A camera result carries no data, so the app relies on the Uri it handed out.
        shadowOf(expenses).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The camera file keeps its full name, IMG_1.jpg, because it is the first picture since
        // install.
        assertEquals("IMG_1.jpg", text(row, R.id.fileNameTextView));

        row.findViewById(R.id.submitButton).performClick();
        toast("Truck Expense Added Succesfully");
        Intent after = nextScreen(expenses);
        assertEquals("11", after.getStringExtra("trip_id"));

        RecyclerView listed = listed(expenses(after), 0, R.id.truck_expense_recycler);
        View expense = listed.getLayoutManager().findViewByPosition(0);
        assertEquals("Category : Repair", text(expense, R.id.truckExpenseCategoryTextview));
        assertEquals("Date 2026-12-15", text(expense, R.id.truckExpensaDateTextview));
        // The source reads company, since no source was chosen in this form.
        assertEquals("Source: company", text(expense, R.id.truckExpensaSourceTextview));
        String img = text(expense, R.id.truckimgTextview).substring("Img: ".length());
        assertEquals("TRUCK-BILL", call(Config.hostname + "../images/" + img, null));
    }

    @Test
    public void aFuelExpenseThatCannotBeSavedIsToldNotAdded() throws Exception {
        ExpenseActivity expenses = expenses(new Intent().putExtra("trip_id", "11"));
        View row = row(expenses, 1, R.id.fuel_expense_recycler, 0);
        fuelForm(expenses, row);
        // Stopping the backend after the form is filled makes the submit's request fail.
        backend.stop();
        row.findViewById(R.id.submitButton).performClick();
        nextScreen(expenses); // the screen the submit opens at once
        toast("Request Failed, Please Try Again");
        // After a failure, no further screen is started.
        assertNull(nextScreen(expenses));
    }

    @Test
    public void billsFromAStoreWithoutPathsAreNamedByTheirUri() throws Exception {
        // This is set before any pick, so every query in this test answers a null path.
        FakeMediaStore.withoutPaths = true;
        ExpenseActivity expenses = expenses(new Intent().putExtra("trip_id", "11"));
        Uri picture = FakeMediaStore.picture("cloud_bill.jpg", "BILL");
        View fuel = row(expenses, 1, R.id.fuel_expense_recycler, 0);
        shadowOf(expenses).receiveResult(bill(expenses, fuel, AlertDialog.BUTTON_POSITIVE).intent,
                Activity.RESULT_OK, new Intent().setData(picture));
        // Without a path, the file name is the Uri's last segment, "1" here, and the adapter keeps
        // the content Uri itself.
        assertEquals(picture.getLastPathSegment(), text(fuel, R.id.fileNameTextView));
        assertEquals(picture, FuelExpenseAdapter.imageUri);

        View truck = row(expenses, 0, R.id.truck_expense_recycler, 0);
        ShadowActivity.IntentForResult pick = bill(expenses, truck, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, pick.requestCode);
        // The same content Uri is reused for the truck form.
        shadowOf(expenses).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture.getLastPathSegment(), text(truck, R.id.fileNameTextView));
        assertEquals(picture, TruckExpenseAdapter.imageUri);
    }

    @Test
    public void submitNamesTheFirstEmptyField() {
        ExpenseActivity expenses = expenses(new Intent().putExtra("trip_id", "11"));
        View fuel = row(expenses, 1, R.id.fuel_expense_recycler, 0);
        // Each step pairs the toast expected on submit with the field filled just before that
        // submit, so each submit reports the next field that is still empty.
        String[][] steps = {
                {"Enter Title", null}, {"Select Date", "fuel_expense_title"},
                {"Enter Expense Amount", "fuel_expense_date_TextView"}, {"Enter Gallons", "fuel_expense_amount"},
                {"Enter Odometer", "fuel_expense_gallons"}, {"Enter State", "fuel_expense_odometer"},
                {"Enter Vendor Name", "fuel_expense_state"}, {"Select File", "fuel_expense_vendor"}};
        for (String[] step : steps) {
            if (step[1] != null) {
                // Looks up the R.id value by the field's resource name. Any text counts as filled,
                // even "1" in the date field.
                type(fuel, expenses.getResources().getIdentifier(step[1], "id", expenses.getPackageName()), "1");
            }
            fuel.findViewById(R.id.submitButton).performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
        }

        View truck = row(expenses, 0, R.id.truck_expense_recycler, 0);
        truck.findViewById(R.id.submitButton).performClick();
        // The truck form checks its category first.
        assertEquals("Select Category", ShadowToast.getTextOfLatestToast());
        ((Spinner) truck.findViewById(R.id.truck_expense_category)).setSelection(2);
        type(truck, R.id.truck_expense_date_TextView, "2026-12-15");
        type(truck, R.id.truck_expense_amount, "10");
        truck.findViewById(R.id.submitButton).performClick();
        // With category, date and amount given, only the bill is missing.
        assertEquals("Select File", ShadowToast.getTextOfLatestToast());
    }
}
