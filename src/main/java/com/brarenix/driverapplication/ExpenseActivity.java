/*
 * Shows a trip's expenses on two tabs, truck and fuel, each a RecyclerView whose adapter wraps a
 * list this activity owns. onCreate builds the tabs, seeds each list with one row and wires the
 * add buttons, which discard the list's rows and adapter and start again from one row. When a
 * camera or gallery pick returns, onActivityResult finds the image's Uri, either in the static
 * imageUri the adapter set before launching or in the result Intent, and writes its file name into
 * that adapter's static fileNameTextView. The picked Uri and path go into static fields, so they
 * outlive this instance and the truck and fuel cases share them.
 */
package com.brarenix.driverapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

/**
 * Implements the truck adapter's callback so a row can hand back a position and some text; the
 * handler only shows a toast.
 */
public class ExpenseActivity extends AppCompatActivity implements TruckExpenseAdapter.CallbackInterface{

    public Button add_truck_expense_button,add_fuel_expense;
    /**
     * The recyclers and add layouts are static, so they outlive the instance and are assigned
     * again on every onCreate.
     */
    public static RecyclerView fuel_expense_recycler;
    /**
     * Static and never cleared here: each onCreate appends one empty inner list, so after three
     * creations in one process it holds three empty lists.
     */
    public static List<List<Object>> all_data = new ArrayList<List<Object>>();
    public FuelExpenseAdapter fuelAdapter;

    public static RecyclerView truck_expense_recycler;
    public TruckExpenseAdapter truckAdapter;
    /**
     * Both lists belong to this activity and go to their adapters by reference, so clearing or
     * adding to them changes what the adapter shows after a notify call.
     */
    public List<TruckExpenseClass> truckList = new ArrayList<>();
    public List<FuelExpenseClass> fuelList = new ArrayList<>();
    SessionManagement sessionManagement;

    /**
     * trip_id comes from the "trip_id" Intent extra and is null when the extra is absent.
     * picturePath holds the path of the last gallery pick, truck or fuel.
     */
    public static String picturePath,trip_id;
    /**
     * Holds the Uri of the last image picked on either tab, and each later result overwrites it.
     */
    public static Uri filePath = null;

    public static LinearLayout truckAddLinearLayout,fuelAddLinearLayout;
    public  TabHost host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense);

        sessionManagement = new SessionManagement(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar ran on the line
        // before. The up arrow it shows lands in onOptionsItemSelected, which finishes.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setStatusBarColor exists from API 21 on, and the color takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Do something for lollipop and above versions
            Window window = ExpenseActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ExpenseActivity.this.getResources().getColor(R.color.colorPrimaryDark));
        }

        all_data.add(new ArrayList<Object>());

        trip_id = getIntent().getStringExtra("trip_id");

        add_truck_expense_button = findViewById(R.id.add_truck_expense);
        add_fuel_expense = findViewById(R.id.add_fuel_expense);
        truck_expense_recycler = findViewById(R.id.truck_expense_recycler);

        fuel_expense_recycler = findViewById(R.id.fuel_expense_recycler);

        truckAddLinearLayout = findViewById(R.id.truckAddLinearLayout);
        fuelAddLinearLayout = findViewById(R.id.fuelAddLinearLayout);


        host = findViewById(R.id.tabHost);
        // A TabHost found by id needs setup() before addTab, or adding a tab fails.
        host.setup();

        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec("Truck Expense");
        // R.id.tab1 and R.id.tab2 must be views inside the TabHost's content frame. Each tab's tag
        // and label share the same text.
        spec.setContent(R.id.tab1);
        spec.setIndicator("Truck Expense");
        host.addTab(spec);

        //Tab 2
        spec = host.newTabSpec("Fuel Expense");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Fuel Expense");
        host.addTab(spec);



        // The listener below fires only when the tab changes, so the first coloring has to happen
        // here.
        setTabColor(host);


        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setTabColor(host);
            }
        });



        //truck

        truckAddLinearLayout.setVisibility(View.GONE);
        // The adapter keeps a reference to truckList, so rows added to the list appear after
        // notifyDataSetChanged.
        truckList.clear();
        truckAdapter = new TruckExpenseAdapter(truckList);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext());
        truck_expense_recycler.setLayoutManager(mLayoutManager1);
        truck_expense_recycler.setItemAnimator(new DefaultItemAnimator());
        truck_expense_recycler.setAdapter(truckAdapter);

        // Seeds the truck list with one row built from fixed values, so the tab starts with a
        // single entry.
        TruckExpenseClass truckExpense = new TruckExpenseClass("1","a","a","a");

        truckList.add(truckExpense);

        // Adding to truckList does not redraw by itself, so the adapter is told the data changed.
        truckAdapter.notifyDataSetChanged();


        //fuel




        fuelAddLinearLayout.setVisibility(View.GONE);
        fuelList.clear();
        fuelAdapter = new FuelExpenseAdapter(fuelList);
        RecyclerView.LayoutManager mLayoutManager11 = new LinearLayoutManager(getApplicationContext());
        fuel_expense_recycler.setLayoutManager(mLayoutManager11);
        fuel_expense_recycler.setItemAnimator(new DefaultItemAnimator());
        fuel_expense_recycler.setAdapter(fuelAdapter);

        // The first argument is the list size as text, which is "0" here because the list was just
        // cleared.
        FuelExpenseClass fuelExpense = new FuelExpenseClass(String.valueOf(fuelList.size()),"a","a","a");

        fuelList.add(fuelExpense);

        fuelAdapter.notifyDataSetChanged();


        // Each tap resets the truck tab. It hides truckAddLinearLayout, empties truckList and
        // binds a fresh adapter with one row, so five taps still leave one row, not five.
        add_truck_expense_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                truckAddLinearLayout.setVisibility(View.GONE);
                truckList.clear();
                // A new adapter and layout manager replace the ones set earlier, while the list
                // object stays the same.
                truckAdapter = new TruckExpenseAdapter(truckList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                truck_expense_recycler.setLayoutManager(mLayoutManager);
                truck_expense_recycler.setItemAnimator(new DefaultItemAnimator());
                truck_expense_recycler.setAdapter(truckAdapter);

                TruckExpenseClass truckExpense = new TruckExpenseClass("1","a","a","a");
                truckList.add(truckExpense);

                truckAdapter.notifyDataSetChanged();
            }
        });

        // Does on the fuel side what the truck button does, again leaving exactly one row.
        add_fuel_expense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fuelAddLinearLayout.setVisibility(View.GONE);
                fuelList.clear();
                fuelAdapter = new FuelExpenseAdapter(fuelList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                fuel_expense_recycler.setLayoutManager(mLayoutManager);
                fuel_expense_recycler.setItemAnimator(new DefaultItemAnimator());
                fuel_expense_recycler.setAdapter(fuelAdapter);
                // fuelList.size() is 0 here because the list was cleared just above, so the new
                // row always gets "0".
                FuelExpenseClass fuelExpense = new FuelExpenseClass(String.valueOf(fuelList.size()),"a","a","a");
                fuelList.add(fuelExpense);
                fuelAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Any menu item, not just the up arrow, finishes the activity before the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Ends the activity without calling super.
        finish();
    }

    //image result

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
    {
        // Result code is RESULT_OK only if the user selects an Image
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                // The camera results read the Uri that TruckExpenseAdapter or FuelExpenseAdapter
                // stored in its static imageUri before launching. The gallery results read the Uri
                // returned in resultIntent. The shown name is the text after the last '/', so
                // "/x/IMG_1.jpg" becomes "IMG_1.jpg".
                case TruckExpenseAdapter.CAMERA_REQUEST:
                    // imageUri must be a Uri the content resolver can query, with a DATA path in
                    // its first row. Otherwise the substring below fails on a null path.
                    String path = getRealPathFromURI(TruckExpenseAdapter.imageUri);
                    String filename = path.substring(path.lastIndexOf("/") + 1);
                    TruckExpenseAdapter.fileNameTextView.setText(filename);
                    try {
                        // filePath is set last in the try, so it changes only when decoding and
                        // scaling both succeed. On a failure the trace is printed and the case
                        // ends with the name already shown.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), TruckExpenseAdapter.imageUri);
                        // Scales to exactly 700 by 800 pixels regardless of aspect ratio, with
                        // filtering off.
                        Bitmap resized = Bitmap.createScaledBitmap(bitmap, 700, 800, false);
                        String images_path = getRealPathFromURI(TruckExpenseAdapter.imageUri);
                        filePath = TruckExpenseAdapter.imageUri;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case TruckExpenseAdapter.GALLERY_PICTURE:
                    // selectedImage and filePath take the same Uri from the result Intent, which
                    // must be non-null for a gallery pick with RESULT_OK.
                    Uri selectedImage = resultIntent.getData();
                    filePath = resultIntent.getData();
                    // Asks the provider only for the DATA column, which holds a file path when the
                    // provider keeps one.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Get the cursor
                    Cursor cursor = getContentResolver().query(filePath,
                            filePathColumn, null, null, null);
                    // Move to first row
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath=cursor.getString(columnIndex);
                    cursor.close();
                    // A provider that gives no path leaves the picture's Uri to name it.
                    if (picturePath == null) picturePath = selectedImage.getLastPathSegment();
                    TruckExpenseAdapter.imageUri = Uri.parse(picturePath);

                    String path1 = picturePath.substring(picturePath.lastIndexOf("/") + 1);
                    // The display name drops everything from the last '.', so "/x/IMG_1.jpg" shows
                    // as "IMG_1". A name with no '.' is shown whole.
                    String filename1 = path1.lastIndexOf(".") < 0 ? path1 : path1.substring(0, path1.lastIndexOf("."));
                    TruckExpenseAdapter.fileNameTextView.setText(filename1);
                    // The adapter's imageUri ends as the gallery's content Uri, replacing the Uri
                    // parsed from picturePath a few lines up.
                    TruckExpenseAdapter.imageUri = selectedImage;
                    break;

                // Same steps as the truck camera case, but on FuelExpenseAdapter's static fields.
                // These constants share one switch with the truck ones, so all four request codes
                // must differ for the class to compile.
                case FuelExpenseAdapter.CAMERA_REQUEST:
                    String fuel_path = getRealPathFromURI(FuelExpenseAdapter.imageUri);
                    String fuel_filename = fuel_path.substring(fuel_path.lastIndexOf("/") + 1);
                    FuelExpenseAdapter.fileNameTextView.setText(fuel_filename);
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), FuelExpenseAdapter.imageUri);
                        Bitmap resized = Bitmap.createScaledBitmap(bitmap, 700, 800, false);
                        String fuel_images_path = getRealPathFromURI(FuelExpenseAdapter.imageUri);
                        filePath = FuelExpenseAdapter.imageUri;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // This is the fuel counterpart of the truck gallery result and follows the same rule
                // for stripping the extension. It also writes the same static picturePath and filePath
                // as the truck cases.
                case FuelExpenseAdapter.GALLERY_PICTURE:
                    Uri selectedImage1 = resultIntent.getData();
                    filePath = resultIntent.getData();
                    String[] filePathColumn1 = {MediaStore.Images.Media.DATA};

                    // Get the cursor
                    Cursor cursor1 = getContentResolver().query(filePath,
                            filePathColumn1, null, null, null);
                    // Move to first row
                    cursor1.moveToFirst();

                    int columnIndex1 = cursor1.getColumnIndex(filePathColumn1[0]);
                    picturePath=cursor1.getString(columnIndex1);
                    cursor1.close();
                    // Falls back to the Uri's last path segment, as in the truck gallery case.
                    if (picturePath == null) picturePath = selectedImage1.getLastPathSegment();
                    String path3 = picturePath.substring(picturePath.lastIndexOf("/") + 1);
                    String filename3 = path3.lastIndexOf(".") < 0 ? path3 : path3.substring(0, path3.lastIndexOf("."));

                    FuelExpenseAdapter.fileNameTextView.setText(filename3);

                    // The fuel adapter's imageUri is set straight to the gallery's content Uri.
                    FuelExpenseAdapter.imageUri = selectedImage1;
                    break;
            }

    }


    @Override
    public void onHandleSelection(int position, String text)
    {
        // Shows the position and text a row passed back, e.g. "Selected item in list 2 with text
        // Fuel".
        Toast.makeText(this, "Selected item in list " + position + " with text " + text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Paints every tab Grey with a black title, then paints the current tab Dark_Grey. Both
     * branches below do the same, so tab 0 and tab 1 get the same selected color.
     */
    public void setTabColor(TabHost tabhost) {
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.Grey)); //unselected
            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.Grey));



            // android.R.id.title is the TextView in the default indicator that
            // setIndicator(String) builds, so it exists for both tabs added in onCreate.
            TextView tv = tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(Color.parseColor("#000000"));
        }


        if (tabhost.getCurrentTab() == 0) {
            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.Dark_Grey)); // selected

        } else {
            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.Dark_Grey)); // selected
        }

    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        // Saves the bitmap into the shared image store with the title "Title" and no description,
        // then parses the location string the store returns.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public Uri getImageUriCamera(Context inContext, Bitmap inImage) {
        // Every call writes to the same fixed file, so a later call overwrites the earlier image.
        String filepath = "/sdcard/" + "joinapp_profile" + ".png";
        File file = new File(filepath);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            inImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
        }

        return Uri.fromFile(file);
    }

    /**
     * This takes the DATA column of the first row and expects the query to return at least one
     * row. The camera results call it twice for the same Uri.
     */
    public String getRealPathFromURI(Uri contentUri) {
        // A null projection asks for every column, and DATA is then looked up by name.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Returns at once when read access is already granted. Otherwise it asks with request code 3,
     * the code onRequestPermissionsResult checks.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
            return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)){
            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, 3);
    }
    /**
     * Reacts only to request code 3. An empty grantResults, which a cancelled request gives,
     * counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if(requestCode == 3) {

            //If permission is granted
            if (grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                //Displaying a toast
                Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }


}
