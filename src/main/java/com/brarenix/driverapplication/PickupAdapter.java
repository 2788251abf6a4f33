/*
 * RecyclerView adapter that shows one row of editable fields per PickupClass and lets the driver
 * mark a pickup done or undone with a checkbox. A toggle opens a confirmation dialog. On Yes, the
 * item's status is set at once and a SetStatus AsyncTask posts id, type and value for the trip in
 * TripDetailsActivity.trip_id. If the reply is empty, the task rolls the status back and rebinds
 * every row. On No, notifyDataSetChanged rebinds the rows so the box returns to the stored status.
 * Dialogs and toasts use context1, which each new view holder sets.
 */
package com.brarenix.driverapplication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PickupAdapter extends RecyclerView.Adapter<PickupAdapter.MyViewHolder> {
    /**
     * Held by reference. Adapter positions index into it, and the checkbox handlers change its
     * items' status in place.
     */
    private List<PickupClass> workList;

    public AlertDialog dialog;
    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;
    public String date;
    public int flag1=0;
    public ImageView imageView;
    public String end_Date;
    public LinearLayout mainlinearlayoutrow;
    public List<String> responseList=new ArrayList<String>();
    public static RecyclerView custRecyclerView;
    public String result_main;
    public static TextView shipperNameTextView;
    public static AutoCompleteTextView shipperautoCompleteTextView;
    public String final_result;
    public static String checkbox_value;
    public ProgressDialog progressDialog;
    /**
     * View holder class
     */

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public RecyclerView custRecyclerView;
        public TextView shipperNameTextView;
        public EditText shipperEditText;
        public TextView pickupDateTextView;
        public TextView pickupTimeTextView;
        public EditText instructionEditText;
        public EditText pickup_numberEditText;
        public EditText bolEditText;
        public EditText custInfoEditText;
        public EditText WeightEditText;
        public EditText QuantityEditText;
        public EditText NotesEditText;
        public CheckBox pickupCheckbox;
        public EditText addressEditText;
        public Spinner categoryspinner;
        public LinearLayout MainLinearLayout;
        public final Handler handler = new Handler();


        /**
         * Looks up the row's views once per inflated row, so binding only has to set values.
         */
        public MyViewHolder(View view) {
            super(view);
            shipperEditText = view.findViewById(R.id.shipperEditText);
            pickupDateTextView = view.findViewById(R.id.pickupDateTextView);
            pickupTimeTextView = view.findViewById(R.id.pickupTimeTextView);
            instructionEditText = view.findViewById(R.id.instructionEditText);
            pickup_numberEditText = view.findViewById((R.id.pickup_numberEditText));
            bolEditText = view.findViewById(R.id.bolEditText);
            custInfoEditText = view.findViewById(R.id.custInfoEditText);
            WeightEditText = view.findViewById(R.id.WeightEditText);
            QuantityEditText = view.findViewById(R.id.QuantityEditText);
            NotesEditText = view.findViewById(R.id.NotesEditText);
            addressEditText=view.findViewById(R.id.addressEdiText);
            MainLinearLayout = view.findViewById(R.id.MainLinearLayout);
            pickupCheckbox=view.findViewById(R.id.pickupCheckbox);



            // Every new holder overwrites the adapter-wide context1. All rows are inflated from
            // the same parent context, so the value stays the same, and it is null until the first
            // holder exists.
            context1 = view.getContext();
        }

    }


    public Context context1;
    /**
     * Stores the caller's list without copying, so later changes to that list appear after a
     * notify call.
     */
    public  PickupAdapter(List<PickupClass> workList) {
        this.workList = workList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the row layout's params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pickup_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(PickupAdapter.MyViewHolder holder, final int position) {
        // final so the listener and dialog callbacks below keep this item even after the holder is
        // rebound to another position.
        final PickupClass work = workList.get(position);
        // a recycled row still has the listener of the pickup it showed before
        holder.pickupCheckbox.setOnCheckedChangeListener(null);
        // The box is checked only when the status equals "pickup", ignoring case; "cancel" or ""
        // show unchecked. getStatus must not return null here.
        holder.pickupCheckbox.setChecked(work.getStatus().equalsIgnoreCase("pickup"));

        // For a delivered trip the box is forced checked and disabled. The listener is still null
        // at this point, so no dialog opens.
        if(TripDetailsActivity.status.equalsIgnoreCase("delivered"))
        {
            holder.pickupCheckbox.setEnabled(false);
            holder.pickupCheckbox.setChecked(true);

        }
        holder.shipperEditText.setText(work.getShipper_name());
        holder.pickupDateTextView.setText(work.getPickup_date());
        holder.pickupTimeTextView.setText(work.getPickup_time());
        holder.instructionEditText.setText(work.getInstruction());
        holder.pickup_numberEditText.setText(work.getPickup_no());
        holder.bolEditText.setText(work.getBol());
        holder.custInfoEditText.setText(work.getCust_info());
        holder.WeightEditText.setText(work.getWeight());
        holder.QuantityEditText.setText(work.getQty());
        holder.NotesEditText.setText(work.getNotes());
        holder.addressEditText.setText(work.getAddress());
        // Attached after all setChecked calls, so binding never triggers it, while a user tap
        // opens the dialog.
        holder.pickupCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

                // The dialog is not cancelable, so one of the two buttons must be pressed. The box
                // already shows the new state while the dialog is open.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                builder.setMessage("Are you sure to mark picked-up to this load?")
                        .setTitle("Pickup")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @SuppressLint("NewApi")
                                    public void onClick(DialogInterface dialog, int id) {

                                     try {
                                         // The status is changed before the request is sent:
                                         // "pickup" when checked, "cancel" when unchecked.
                                         // SetStatus reverses it if the reply is empty.
                                         work.setStatus(isChecked ? "pickup" : "cancel");
                                         if (isChecked) {
                                             // The three arguments become the form fields id, type
                                             // and value in PostDataStatus. type is always
                                             // "pickup" and value carries the new state.
                                             new SetStatus(work).execute(work.getId(), "pickup", "pickup");
                                         } else {
                                             new SetStatus(work).execute(work.getId(), "pickup", "cancel");
                                         }
                                     }
                                     catch (Exception e)
                                     {

                                     }
                                    }
                                })

                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // No request is sent. Rebinding clears the listener before
                                        // setChecked, so the box quietly returns to the unchanged
                                        // stored status.
                                        dialog.cancel();
                                        notifyDataSetChanged();
                                    }
                                });

                final AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }




    /**
     * Sends one status change off the UI thread, then on the UI thread either shows the server's
     * reply or undoes the earlier status change.
     */
    class SetStatus extends AsyncTask<String, Integer, String>
    {
        /**
         * Item whose status is reverted if the request fails.
         */
        private final PickupClass work;
        private String value;

        SetStatus(PickupClass work) {
            this.work = work;
        }

        @Override
        protected String doInBackground(String... params) {
            // Written on the background thread and read in onPostExecute; AsyncTask makes the
            // write visible there.
            value = params[2];
            return PostDataStatus(params);
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty reply means the post threw or the body could not be read. The rollback
                // follows from value: a failed uncheck restores "pickup", and a failed check
                // restores "", which binds as unchecked.
                if (result.equalsIgnoreCase("")) {
                    // not sent: the row shows the status it had
                    work.setStatus(value.equalsIgnoreCase("cancel") ? "pickup" : "");
                    notifyDataSetChanged();
                    Toast.makeText(context1,"Request Failed, Please Try Again",Toast.LENGTH_LONG).show();
                    return;
                }
                // Any non-empty body, including an error text from the server, is shown as it is,
                // and the new status is kept.
                Toast.makeText(context1,result,Toast.LENGTH_LONG).show();

            }
            catch(Exception e)
            {
            }

        }
    }

    @Override
    public int getItemCount() {
        return workList.size();
    }
    /**
     * Posts id, type and value as form fields to set_trip_status.php, with
     * TripDetailsActivity.trip_id concatenated into the query string. Unlike the login call, the
     * body is read for any HTTP status. Only a thrown exception leaves the empty string.
     */
    public  String PostDataStatus(String valuse[])
    {


        String response="";
        try
        {
            HttpClient httpClient=new DefaultHttpClient();
            HttpPost httpPost=new HttpPost(Config.hostname+"set_trip_status.php?trip_id="+TripDetailsActivity.trip_id);
            List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("id",valuse[0]));
            nameValuePair.add(new BasicNameValuePair("type",valuse[1]));
            nameValuePair.add(new BasicNameValuePair("value",valuse[2]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            HttpResponse httpResponse=httpClient.execute(httpPost);
            response=readResponseUpdate(httpResponse);

        }
        catch(Exception exception){
        }
        return response;

    }

    /**
     * Reads the body the same way as LoginActivity.readResponseUpdate: lines are joined without
     * separators, and any read error returns the empty string, which SetStatus treats as a failed
     * request.
     */
    public  String readResponseUpdate(HttpResponse res)
    {
        InputStream is=null;
        String return_text="";
        try{
            is=res.getEntity().getContent();
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(is));
            StringBuffer sb=new StringBuffer();

            String line="";
            while((line=bufferedReader.readLine())!=null)
            {
                sb.append(line);
            }
            bufferedReader.close();
            return_text = sb.toString();
        }
        catch(Exception e)
        {

        }
        return return_text;
    }
}
