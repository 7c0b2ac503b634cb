/*
 * Shows one recharge transaction passed in intent extras and lets the user raise a complaint
 * ticket for it. onCreate fills the detail views and, when the ticket status is "open", hides the
 * booking button and locks the message field; create posts the message with the username key and
 * transaction number to the create_tick URL and applies the same lock when the server reports
 * success. Back navigation opens a fresh rech_list with the key and closes this screen. The
 * request queue is stopped in onDestroy.
 */
package com.elbetra.user.awallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class rech_details extends Activity
{
    /**
     * txnid (extra "id") is only displayed, while T_id (extra "txnid") is what create() sends as
     * trans_no; key is the username sent with the ticket and passed back to rech_list.
     */
    String op,txnid,status,t_sta,amt,mb,date,key,T_id,mess;
    Button book;
    TextView t_st;
    EditText ed;
    RequestQueue request;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rech_detail);
        // One queue serves every request of this screen; it is stopped in onDestroy.
        request = Volley.newRequestQueue(this);

        // txnid and t_sta are compared with equals below, so the "id" and "tick_sta" extras must
        // be present or onCreate throws.
        Bundle extras = getIntent().getExtras();
        op = extras.getString("op_name");
        txnid = extras.getString("id");
        status = extras.getString("status");
        t_sta = extras.getString("tick_sta");
        amt = extras.getString("amt");
        mb = extras.getString("no");
        date = extras.getString("date");
        key = extras.getString("key");
        T_id = extras.getString("txnid");

        TextView no = findViewById(R.id.rech_mob);
        TextView id = findViewById(R.id.rech_txn);
        TextView st = findViewById(R.id.rech_status);
        TextView name = findViewById(R.id.rech_op);
        TextView amtt = findViewById(R.id.rech_amt);
        TextView datet = findViewById(R.id.rech_date);
        t_st = findViewById(R.id.rech_tst);
        ed = findViewById(R.id.edit_messsage);
        book = findViewById(R.id.bookTick);

        no.setText(mb);
        id.setText(txnid);
        st.setText(status);
        name.setText(op);
        amtt.setText(amt);
        datet.setText(date);
        mess = ed.getText().toString();
        // An empty transaction id is shown as "--" rather than a blank field.
        if(txnid.equals("")){
            id.setText("--");
        }

        // Only the exact lowercase "open" locks the screen; making the message field unfocusable
        // keeps new text from being typed while a ticket is open.
        if(t_sta.equals("open")){
             book.setVisibility(View.INVISIBLE);
             t_st.setText("Ticket Open");
             ed.setFocusable(false);
             ed.setFocusableInTouchMode(false);
        }
    }
    /**
     * Starts a new rech_list carrying the key instead of returning to the previous screen, then
     * finishes so this screen does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,rech_list.class);
        intent.putExtra("key",key);
        startActivity(intent);
        finish();
    }
    /**
     * Sends whatever the message field holds at tap time, including an empty string; the value
     * read in onCreate is replaced here.
     */
    public void create(View view) {
        mess = ed.getText().toString();
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        String url23 = getString(R.string.create_tick);
        StringRequest str = new StringRequest(Request.Method.POST, url23, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                // The server may answer with the plain text Invalid-Login instead of JSON; it is
                // shown as is and parsing is skipped.
                if(response.equalsIgnoreCase("Invalid-Login")){
                    Toast.makeText(rech_details.this, response, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("server");
                    JSONObject inobject = jsonArray.getJSONObject(0);
                   String checkst = inobject.getString("RESPONSESTATUS");
                   String checkmes = inobject.getString("MESSAGE");
                    // Both statuses show the server MESSAGE, but only "1" locks the screen as for
                    // an already open ticket, so after "0" the user can edit and send again.
                    if (checkst.equals("0")) {
                        Toast.makeText(rech_details.this, checkmes, Toast.LENGTH_LONG).show();
                    }
                    else if (checkst.equals("1")) {
                        Toast.makeText(rech_details.this, checkmes, Toast.LENGTH_LONG).show();
                        book.setVisibility(View.INVISIBLE);
                        t_st.setText("Ticket Open");
                        ed.setFocusable(false);
                        ed.setFocusableInTouchMode(false);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(rech_details.this, "error!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(rech_details.this, "connection problem", Toast.LENGTH_LONG).show();
            }
        }) {
            // trans_no is T_id from the "txnid" extra, not the displayed id.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", key);
                map.put("trans_no", T_id);
                map.put("msg", mess);
                return map;
            }
        };
        request.add(str);
    }

    /**
     * Stops the queue's dispatcher threads so a ticket request still waiting in it is not sent
     * after the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        request.stop();
    }
}
