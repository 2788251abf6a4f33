/*
 * Binds a list of TripsClass records to expense_list_row rows, each showing either a truck-expense
 * block or a fuel-expense block. getFrom_where() decides: "truck" in any letter case picks the
 * truck block, and any other value picks the fuel block. The two blocks read the same getters
 * under different labels, so getPickup_date() is the image name in a truck row but the vendor in a
 * fuel row. Tapping a row's underlined image label opens a dialog in which Picasso loads the image
 * from Config.hostname plus "../images/" plus that name, turned 90 degrees.
 */
package com.brarenix.driverapplication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ExpensesListAdapter extends RecyclerView.Adapter<ExpensesListAdapter.MyViewHolder>
{

    public int flag1 = 0;
    public String date,end_Date;
    public String final_result;
    public LinearLayout mainlinearlayoutrow;
    /**
     * All holders share this field and each holder's constructor sets it, so it holds the context
     * of the last holder created. The dialogs and Picasso calls use it.
     */
    public Context context1;
    public static String checkbox_value;

    public Button remove_truck_expense,submitButton;
    public ProgressDialog progressDialog;

    /**
     * Kept as given, not copied: changes the caller makes show after a notify call, and
     * getItemCount reads its size.
     */
    private List<TripsClass> workList;
    public static TextView fileNameTextView;

    public ImageView imageView;
    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;


    /**
     * A host that wants row selections implements this to receive a position and a title.
     */
    public interface CallbackInterface
    {
        void onHandleSelection(int position, String title);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * One holder carries the views of both blocks, so a single row layout serves truck and
         * fuel rows and binding picks which one to show.
         */
        public TextView tripNoTextview,tripNo1Textview,
                truckExpenseCategoryTextview,truckExpensaDateTextview,truckExpenseamountTextview,truckExpensaSourceTextview,truckimgTextview,
                fuelTitleTextview,fuelExpensedateTextview,fuelExpenseamountTextview,fuelExpenseGallonsTextview,fuelExpenseVendorTextview,fuelExpenseStateTextview,
                fuelExpenseOdometerTextview,fuelExpenseSourceTextview,fuelExpenseimgTextview;
        public ImageView truck_img, fuel_img;
        public LinearLayout truckLinearlayout,fuelLinearlayout;
        public final Handler handler = new Handler();


        public MyViewHolder(View view) {
            super(view);

            tripNoTextview = view.findViewById(R.id.tripNoTextview);tripNo1Textview = view.findViewById(R.id.tripNo1Textview);

            truckExpenseCategoryTextview = view.findViewById(R.id.truckExpenseCategoryTextview);
            truckExpensaDateTextview = view.findViewById(R.id.truckExpensaDateTextview);
            truckExpenseamountTextview = view.findViewById(R.id.truckExpenseamountTextview);
            truckExpensaSourceTextview = view.findViewById(R.id.truckExpensaSourceTextview);
            truckimgTextview = view.findViewById(R.id.truckimgTextview);


            fuelTitleTextview = view.findViewById(R.id.fuelTitleTextview);
            fuelExpensedateTextview = view.findViewById(R.id.fuelExpensedateTextview);
            fuelExpenseamountTextview = view.findViewById(R.id.fuelExpenseamountTextview);
            fuelExpenseGallonsTextview = view.findViewById(R.id.fuelExpenseGallonsTextview);
            fuelExpenseVendorTextview = view.findViewById(R.id.fuelExpenseVendorTextview);
            fuelExpenseStateTextview = view.findViewById(R.id.fuelExpenseStateTextview);
            fuelExpenseOdometerTextview = view.findViewById(R.id.fuelExpenseOdometerTextview);
            fuelExpenseSourceTextview = view.findViewById(R.id.fuelExpenseSourceTextview);
            fuelExpenseimgTextview = view.findViewById(R.id.fuelExpenseimgTextview);

            fuelLinearlayout = view.findViewById(R.id.fuelLinearlayout);
            truckLinearlayout = view.findViewById(R.id.truckLinearlayout);

            context1 = view.getContext();

        }
    }


    public ExpensesListAdapter(List<TripsClass> workList)
    {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        // Final so the click listeners below can capture the record.
        final TripsClass work = workList.get(position);

        // Needs a non-null getFrom_where(). "TRUCK" and "Truck" also take this branch, while
        // "fuel" or "" take the other.
        if (work.getFrom_where().equalsIgnoreCase("truck"))
        {
            // Holders are reused, so both visibilities are set on every bind. A holder that last
            // showed a fuel row would otherwise keep its fuel block visible.
            holder.truckLinearlayout.setVisibility(View.VISIBLE);
            holder.fuelLinearlayout.setVisibility(View.GONE);

            holder.tripNo1Textview.setText("Trip No: "+work.getId());
            holder.truckExpenseCategoryTextview.setText("Category : " +work.getPaid_unpaid());
            // Labels and getters differ in name: getTrip_no() fills the date, getLoad_no() the
            // amount and getTruck_name() the source.
            holder.truckExpensaDateTextview.setText("Date "+work.getTrip_no());
            holder.truckExpenseamountTextview.setText("Amount $. "+work.getLoad_no());
            holder.truckExpensaSourceTextview.setText("Source: "+work.getTruck_name());

            // The underline spans the whole text, so for a name of "a.jpg" all ten characters of
            // "Img: a.jpg" are underlined.
            SpannableString content = new SpannableString("Img: "+work.getPickup_date());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            holder.truckimgTextview.setText(content);


            // Each bind sets a new listener that replaces the one from the record this holder
            // showed before, so a tap opens the current record's image.
            holder.truckimgTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context1);
                    alertDialog.setTitle(work.getId());

                    LinearLayout layout = new LinearLayout(context1);
                    layout.setOrientation(LinearLayout.VERTICAL);

                    // Add a ImageView
                    final ImageView image = new ImageView(context1);
                    layout.addView(image);

                    // Not cancelable, so back or a touch outside does not close it. The Cancel
                    // button does, because an AlertDialog button dismisses the dialog even with an
                    // empty handler.
                    alertDialog.setCancelable(false);
                    alertDialog.setView(layout);
                    // You can tweak image border, padding, background here
                    image.setMinimumWidth(220);
                    // With the 220 minimum width, this gives the view room before Picasso has the
                    // image.
                    image.setMinimumHeight(100);

                    // The URL is Config.hostname, then "../images/", then the stored name. Picasso
                    // loads it off the main thread and rotates it 90 degrees before showing it.
                    Picasso.with(context1).load(Config.hostname+"../images/"+work.getPickup_date()).rotate(90).into(image);


                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    final AlertDialog alert = alertDialog.create();
                    alert.show();
                }
            });
        }
        else
        {
            holder.truckLinearlayout.setVisibility(View.GONE);
            holder.fuelLinearlayout.setVisibility(View.VISIBLE);

            // Fuel rows read getTrip_no() as the date, getLoad_no() as the amount, getTruck_name()
            // as gallons, getPickup_date() as the vendor and getStatus() as the state.
            holder.tripNoTextview.setText("Trip No: "+work.getId());
            holder.fuelTitleTextview.setText("Title: "+work.getFuel_title());
            holder.fuelExpensedateTextview.setText("Date: "+work.getTrip_no());
            holder.fuelExpenseamountTextview.setText("Amount $. "+work.getLoad_no());
            holder.fuelExpenseGallonsTextview.setText("Gallons: "+work.getTruck_name());
            holder.fuelExpenseVendorTextview.setText("Vendor: "+work.getPickup_date());
            holder.fuelExpenseStateTextview.setText("State: "+work.getStatus());

            holder.fuelExpenseOdometerTextview.setText("Odometer: "+work.getFuel_odometer());
            holder.fuelExpenseSourceTextview.setText("Source "+work.getTruk_last_loaded_loc());

            // The fuel image name comes from getPaid_unpaid(), the same getter truck rows show as
            // the category.
            SpannableString content = new SpannableString("Img: "+work.getPaid_unpaid());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            holder.fuelExpenseimgTextview.setText(content);


            // Builds the same dialog as the truck branch, for the fuel image name.
            holder.fuelExpenseimgTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context1);
                    alertDialog.setTitle(work.getId());

                    LinearLayout layout = new LinearLayout(context1);
                    layout.setOrientation(LinearLayout.VERTICAL);

                    // Add a ImageView
                    final ImageView image = new ImageView(context1);
                    layout.addView(image);

                    alertDialog.setCancelable(false);
                    alertDialog.setView(layout);

                    // You can tweak image border, padding, background here
                    image.setMinimumWidth(220);
                    image.setMinimumHeight(100);

                    Picasso.with(context1).load(Config.hostname+"../images/"+work.getPaid_unpaid()).rotate(90).into(image);
                    // Logs the same URL Picasso loads, under the tag "path====", so a load can be
                    // matched against the server path.
                    Log.d("path====",Config.hostname+"../images/"+work.getPaid_unpaid());

                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    final AlertDialog alert = alertDialog.create();
                    alert.show();
                }
            });

        }

    }

    @Override
    public int getItemCount()
    {
        // The row count follows the list's current size, so an empty list shows no rows.
        return workList.size();
    }

}
