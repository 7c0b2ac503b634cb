/*
 * Runs a recharge or bill payment against one operator whose id, name, category, status, balance
 * and username key arrive as intent extras. onCreate labels the screen by category and calls
 * loadCircle, which fills the circle spinner from the server; find and contactPicked put a picked
 * contact's number into the number field. recharge validates the inputs, stores them in num and
 * pprice and opens a confirm dialog whose OK button calls chargenet, which posts the recharge and
 * shows a result dialog. web opens an offers or plans screen instead. Both Volley requests share
 * the queue stopped in onDestroy.
 */
package com.elbetra.user.awallet;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class prpaid extends Activity{
    /**
     * Adapter over arrylist itself, so the spinner rows are exactly the circle names in the list.
     */
    ArrayAdapter<String> add;
    /**
     * checksm holds the username key sent as "username" in every request; num and pprice are set
     * by recharge() and read later, when Volley builds chargenet's parameters.
     */
    String checks="",id="",num="",pprice="",name="",bal="",cat="",stat="",checksm="";
    TextView balanceText;
    /**
     * Assigned in recharge() and web(); the result dialogs of chargenet clear them, which relies
     * on recharge() having run before chargenet is reached from its confirm dialog.
     */
    EditText mbno,price;
    /**
     * arrylist holds the circle names shown in the spinner and arrylistId the matching IDs; both
     * are appended in the same loop, so index i in one matches index i in the other.
     */
    List<String> arrylist;
    List<String> arrylistId;
    /**
     * Set by the spinner listener; stays empty until a circle is selected, and web() passes
     * circleId on to RechargeViewOffers.
     */
    String circleId="",circleName="";
    /**
     * Reused: it first holds the confirm dialog from recharge(), then each result dialog from
     * chargenet.
     */
    Dialog dialog;
    RequestQueue request;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid);
        // One queue serves every request of this screen; it is stopped in onDestroy.
        request = Volley.newRequestQueue(this);
        Bundle extras = getIntent().getExtras();
        ImageView imga = findViewById(R.id.operater);
        // cat and stat are later compared with equals, so a missing "cat" or "stat" extra would
        // throw there.
        id = extras.getString("op_id");
        checksm = extras.getString("key");
        name =  extras.getString("name");
        bal = extras.getString("bal");
        cat = extras.getString("cat");
        stat = extras.getString("stat");
        // An offer picked on RechargeViewOffers hands on its number and amount.
        ((EditText) findViewById(R.id.mbno)).setText(extras.getString("number"));
        ((EditText) findViewById(R.id.price)).setText(extras.getString("amt"));

        balanceText = findViewById(R.id.prebal);
        TextView operatorText = findViewById(R.id.opi);
        TextView noticeText = findViewById(R.id.destex);
        TextView hintText = findViewById(R.id.hinter);
        TextView statusText = findViewById(R.id.statt);

        operatorText.setText(name);
        arrylist = new ArrayList<>();
        arrylistId = new ArrayList<>();
        // The same "₹ " format is used when chargenet receives a new Balance.
        balanceText.setText("₹ "+bal);

        // Categories are compared case-sensitively, so only exactly "DTH", "Electricity", "gas"
        // and "Insurance" relabel the hint; DTH also hides the logsadf image and shows the refund
        // notice, and any other category leaves the hint text unchanged.
        if(cat.equals("DTH")){
            hintText.setText("CONSUMER ID");
            ImageView imageView = findViewById(R.id.logsadf);
            imageView.setVisibility(View.INVISIBLE);
            noticeText.setText("DTH may not refundable/reverse in some cases. Be sure of all the inputs before submission.");
        }
        if(cat.equals("Electricity")){
            hintText.setText("CONSUMER ID");
        }
        if(cat.equals("gas")){
            hintText.setText("CONSUMER ID");
        }
        if(cat.equals("Insurance")){
            hintText.setText("CONSUMER ID");
        }

        // Status is compared case-insensitively and only marks the label "(DOWN)"; recharge() does
        // not check stat.
        if(stat.equalsIgnoreCase("Stop")){
            statusText.setText("(DOWN)");
        }

        // The operator logo is fetched by op_id; the placeholder image is shown while loading and
        // also when loading fails.
        Glide.with(this).load("http://rechargeportal.example/web-services/mobile-srv-new/opr-img/"+id+".png")
                .placeholder(R.drawable.img_load)
                .error(R.drawable.img_load)
                .into(imga);

        loadCircle();
    }

    /**
     * Posts the username to the circle_list URL and expects
     * {"server":[{"RESPONSESTATUS":..,"data":[{"ID":..,"NAME":..},..]}]}; the non-cancelable
     * progress dialog is dismissed on both the response and the error path.
     */
    private void loadCircle() {
        final Spinner depa = findViewById(R.id.spCircle);
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        String url9 = getString(R.string.circle_list);
        StringRequest str = new StringRequest(Request.Method.POST, url9, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("server");
                    JSONObject inobject = jsonArray.getJSONObject(0);
                    String checkst = inobject.getString("RESPONSESTATUS");
                    // Status "0" only shows a toast and attaches no adapter; any other status
                    // reaches the adapter code, but only "1" adds rows and the listener, so status
                    // "2" for example leaves an empty spinner.
                    if (checkst.equals("0")) {
                        Toast.makeText(prpaid.this, "error", Toast.LENGTH_LONG).show();
                    } else {
                        if (checkst.equals("1")) {
                            JSONArray inside = inobject.getJSONArray("data");
                            for (int i = 0; i < inside.length(); i++) {
                                JSONObject insider = inside.getJSONObject(i);
                                String ID = insider.getString("ID");
                                String NAME = insider.getString("NAME");
                                arrylist.add(NAME);
                                arrylistId.add(ID);
                            }
                            // The listener maps the spinner position back into both lists, which
                            // works because they were filled in lockstep.
                            depa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    circleId = arrylistId.get(position);
                                    circleName = arrylist.get(position);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                        add = new ArrayAdapter<String>(prpaid.this, android.R.layout.simple_spinner_item, arrylist);
                        add.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        depa.setAdapter(add);
                    }
                } catch (JSONException e) {
                    // A missing key or malformed JSON lands here; rows added before the failure
                    // stay in the lists, but no adapter is attached, so the spinner shows nothing.
                    Toast.makeText(prpaid.this, "error!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes without a message, the spinner stays empty
                // and circleId stays empty.
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", checksm);
                return map;
            }
        };
        request.add(str);

    }


    /**
     * Request code that lets onActivityResult tell the contact pick apart from other results.
     */
    private  static  final  int RESULT_PICK_CONTACT =85500;
    /**
     * Opens the system picker over phone entries, so the returned URI points at a single phone row
     * with NUMBER and DISPLAY_NAME columns.
     */
    public void find(View view) {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactPickerIntent, RESULT_PICK_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result, such as the user backing out of the picker, is only logged; an OK
        // result with any other request code is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_PICK_CONTACT:
                    contactPicked(data);
                    break;
            }
        } else {
            Log.e("MainActivity", "Failed to pick contact");
        }
    }
    /**
     * Reads the picked row and normalizes its number before filling the number field; any
     * exception, such as a null cursor or a number too short for substring, is caught and only
     * printed.
     */
    private void contactPicked(Intent data) {
        try {
            Cursor cursor = null;
            String phoneNo = null;
            String name = null;
            Uri uri = data.getData();
            cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            phoneNo = cursor.getString(phoneIndex);
            name = cursor.getString(nameIndex);
            cursor.close();
            final EditText mbno = findViewById(R.id.mbno);
            // Normalize to a bare 10-digit mobile number
            if(phoneNo.startsWith("+91")){
                phoneNo = phoneNo.substring(3);
            }
            // Example: "+91 98765-43210" loses "+91", then its space and hyphen, and becomes
            // "9876543210".
            phoneNo = phoneNo.replaceAll("\\s", "");
            phoneNo = phoneNo.replaceAll("-", "");
            // A trunk prefix "0" before the 10 digits, as in "09876543210", is dropped.
            if(phoneNo.length()==11 && phoneNo.startsWith("0")){
                phoneNo = phoneNo.substring(1);
            }
            // Any other length drops two leading characters: the 12-digit "919876543210" becomes
            // "9876543210", while a 1-character number makes substring throw into the catch.
            if(phoneNo.length()!=10){
                phoneNo = phoneNo.substring(2);
            }
            // Only a result of exactly 10 characters fills the field; otherwise a toast is shown
            // and the field keeps its old text.
            if(phoneNo.length()==10) {
                mbno.setText(phoneNo);
            }
            else {
                Toast.makeText(this, "Invalid Mobile Number !", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Validates the inputs and opens the confirm dialog; nothing is sent until its OK button is
     * pressed.
     */
    public void recharge(View view) {
        mbno = findViewById(R.id.mbno);
        price = findViewById(R.id.price);
        pprice = price.getText().toString();
        num = mbno.getText().toString();
        // The 10-character check applies only to prepaid and postpaid, and for them an empty
        // number already fails here, so the "Enter Number" branch is reached only by other
        // categories; the amount is only checked for being empty.
        if (((cat.equals("prepaid"))&&(num.length()!=10)) || ((cat.equals("postpaid"))&&(num.length()!=10))){
            Toast.makeText(prpaid.this, "Invalid Mobile Number !", Toast.LENGTH_LONG).show();
        }
        else if(pprice.equals("")){
            Toast.makeText(prpaid.this, "Enter Amount !", Toast.LENGTH_LONG).show();
        }
        else if(num.equals("")){
                Toast.makeText(prpaid.this, "Enter Number !", Toast.LENGTH_LONG).show();
        }
        else
        {
            // The confirm dialog is non-cancelable, so only its two buttons close it.
            dialog = new Dialog(this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.confirm_topup);
            dialog.setCancelable(false);
            TextView tvAmt = dialog.findViewById(R.id.tvAmt);
            TextView tvMobile = dialog.findViewById(R.id.tvMobile);
            Button btnCancel = dialog.findViewById(R.id.btnCancel);
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            ImageView icon = dialog.findViewById(R.id.icon);

            tvAmt.setText("₹ "+pprice);
            tvMobile.setText(num);
            Glide.with(this)
                    .load("http://rechargeportal.example/web-services/mobile-srv-new/opr-img/"+id+".png")
                    .placeholder(R.drawable.img_load)
                    .error(R.drawable.img_load)
                    .into(icon);
            dialog.show();

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // chargenet only queues the request, and its response is delivered later on
                    // the main thread, so dialog still refers to this confirm dialog when it is
                    // dismissed on the next line.
                    chargenet();
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }


    }



    /**
     * Sends the recharge using the num and pprice captured in recharge(). The button stays
     * disabled until the user closes a result dialog, or until the request fails.
     */
    public void chargenet(){
        final Button b1 = findViewById(R.id.rechargee);
        b1.setEnabled(false);
            final ProgressDialog loading = new ProgressDialog(this);
            loading.setMessage("\tAuthenticating...");
            loading.setCancelable(false);
            loading.show();
            String url22 = getString(R.string.do_rech);
            // Expects server[0] with RESPONSESTATUS, MESSAGE and Balance; the outcome is chosen by
            // MESSAGE, case-insensitively, and RESPONSESTATUS is not consulted.
            StringRequest str = new StringRequest(Request.Method.POST, url22, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loading.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("server");
                        JSONObject inobject = jsonArray.getJSONObject(0);
                        String checkst = inobject.getString("RESPONSESTATUS");
                        final String checkmes = inobject.getString("MESSAGE");
                        // Balance is read before any branch, so a response without it throws into
                        // the catch even when the recharge itself went through.
                        String amtfinal = inobject.getString("Balance");

                        // "Recharge Success" and "Recharge Received" both update the balance
                        // label; any other message is shown verbatim and leaves the balance label
                        // as it was.
                        if(checkmes.equalsIgnoreCase("Recharge Success")){
                            balanceText.setText("₹ "+amtfinal);
                            dialog = new Dialog(prpaid.this);
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog);
                            dialog.setCancelable(false);
                            TextView descr = dialog.findViewById(R.id.dialogdesc2);
                            Button fresh = dialog.findViewById(R.id.refresh);
                            descr.setText("Recharge Successful !");
                            dialog.show();
                            // Closing the result dialog clears both inputs and re-enables the
                            // button, readying the screen for the next recharge.
                            fresh.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    mbno.setText("");
                                    price.setText("");
                                    b1.setEnabled(true);
                                }
                            });
                        }
                        else if(checkmes.equalsIgnoreCase("Recharge Received")){
                            balanceText.setText("₹ "+amtfinal);
                            dialog = new Dialog(prpaid.this);
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog);
                            dialog.setCancelable(false);
                            TextView descr = dialog.findViewById(R.id.dialogdesc2);
                            Button fresh = dialog.findViewById(R.id.refresh);
                            descr.setText("Recharge Submitted !");
                            dialog.show();

                            fresh.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    mbno.setText("");
                                    price.setText("");
                                    b1.setEnabled(true);
                                }
                            });
                        }
                        else{
                            dialog = new Dialog(prpaid.this);
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog);
                            dialog.setCancelable(false);
                            TextView descr = dialog.findViewById(R.id.dialogdesc2);
                            Button fresh = dialog.findViewById(R.id.refresh);
                            descr.setText(checkmes);
                            dialog.show();
                            fresh.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    mbno.setText("");
                                    price.setText("");
                                    b1.setEnabled(true);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // After a parse failure no result dialog opens, so the button is
                        // re-enabled here, as after a connection failure.
                        Toast.makeText(prpaid.this, "error!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        b1.setEnabled(true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Toast.makeText(prpaid.this, "connection failed !", Toast.LENGTH_LONG).show();
                    b1.setEnabled(true);
                }
            }) {
                // Volley calls this when it sends the request, so it reads num and pprice as
                // recharge() left them; operator is the op_id extra.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("username", checksm);
                    map.put("operator", id);
                    map.put("number", num);
                    map.put("amount", pprice);
                    return map;
                }
            };
            // Replaces Volley's default retry policy; the arguments are an initial timeout of 0
            // ms, at most one retry and the default backoff multiplier.
            str.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.add(str);
    }

    /**
     * Reads the number fresh from the field, so it works before recharge() has run; prepaid goes
     * to RechargeViewOffers with circle, operator name and balance, and every other category goes
     * to webn with only id, number and username.
     */
    public void web(View view) {
        mbno = findViewById(R.id.mbno);
        num = mbno.getText().toString();

        Intent intent;
        if(cat.equals("prepaid")){
            intent = new Intent(this,RechargeViewOffers.class);
            intent.putExtra("cat",cat);
            intent.putExtra("id",id);
            intent.putExtra("number",num);
            intent.putExtra("username",checksm);
            intent.putExtra("opr_name",name);
            intent.putExtra("circle",circleId);
            intent.putExtra("bal",bal);
        }
        else {
            intent = new Intent(this,webn.class);
            intent.putExtra("id",id);
            intent.putExtra("number",num);
            intent.putExtra("username",checksm);
        }
        startActivity(intent);
    }

    /**
     * Stops the queue's dispatcher threads when the activity goes away, so requests still waiting
     * in the queue are not sent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        request.stop();
    }
}
