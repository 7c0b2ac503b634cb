/*
 * Lets the user send stock to a mobile number. The number field is prefilled from the "mob" extra.
 * It can also be filled from a phone contact (find), or the user can open sel_tran_stock with the
 * same username (findaddrs). tranfer reads the number, stock and password fields, posts them with
 * the username to the stock_trans URL, and shows the server's MESSAGE in a dialog whose button
 * clears all three inputs. Contact picks come back through onActivityResult, which passes them to
 * contactPicked to normalise the number before it is written into the field.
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
import android.widget.Button;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class stock_trans extends Activity {
    /**
     * Request code that ties the contact picker's result back to contactPicked.
     */
    private static final int RESULT_PICK_CONTACT = 85500;
    /**
     * num, stock and passwrd1 are set on each tranfer call and read later by getParams, so they
     * hold the values typed at the moment of that tap.
     */
    String checksm,number, passwrd1, num,stock;
    Dialog dialog;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_stock);
        // One queue serves every request of this screen; it is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        Bundle extra = getIntent().getExtras();
        // Both "key" (the username) and "mob" come from the launching intent, so getExtras() must
        // not be null.
        checksm = extra.getString("key");
         number = extra.getString("mob");
        EditText mbno = findViewById(R.id.mbno_stt);
        mbno.setText(number);


    }
    public void tranfer(View view) {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);

        final EditText ed1 = findViewById(R.id.mbno_stt);
        final EditText ed2 = findViewById(R.id.st_stt);
        final EditText ed3 = findViewById(R.id.pass_stt);
        num = ed1.getText().toString();
        stock = ed2.getText().toString();
        passwrd1 = ed3.getText().toString();
        // The request is skipped only when both number and stock are empty; a single empty field
        // still goes to the server.
        if ( stock.equals("") && num.equals("")) {
            return;
        }
        loading.show();
        String url26 = getString(R.string.stock_trans);
        StringRequest str = new StringRequest(Request.Method.POST, url26, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                    String checkst = inobject.getString("RESPONSESTATUS");
                    // Every reply must contain MESSAGE; without it, JSONException leads to the
                    // "error!" toast and no dialog is shown.
                    String checkmes = inobject.getString("MESSAGE");
if ( stock.equals("") && num.equals("")) {

}else {

    // Both statuses show the server's MESSAGE in the same non-cancelable dialog, so its button is
    // the only way out, and it clears the number, stock and password fields.
    if (checkst.equals("0")) {
        dialog = new Dialog(stock_trans.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(false);
        TextView desc2 = dialog.findViewById(R.id.dialogdesc2);
        Button btn = dialog.findViewById(R.id.refresh);
        desc2.setText(checkmes);
        dialog.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ed1.setText("");
                ed2.setText("");
                ed3.setText("");

            }
        });
    } else {
        dialog = new Dialog(stock_trans.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(false);
        TextView desc2 = dialog.findViewById(R.id.dialogdesc2);
        Button btn = dialog.findViewById(R.id.refresh);
        desc2.setText(checkmes);
        dialog.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ed1.setText("");
                ed2.setText("");
                ed3.setText("");

            }
        });
    }
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(stock_trans.this, "error!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();
                Toast.makeText(stock_trans.this, "connection problem", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", checksm);
                map.put("to_mobile", num);
                map.put("stock", stock);
                map.put("password", passwrd1);

                return map;
            }
        };
        // The DefaultRetryPolicy arguments are the initial timeout in milliseconds (0), the
        // maximum number of retries (1) and the backoff multiplier (the library default).
        str.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(str);
    }


    public void find(View view) {
        // Opens the system picker over phone-number rows, so the returned URI points at one phone
        // entry with NUMBER and DISPLAY_NAME columns.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactPickerIntent, RESULT_PICK_CONTACT);
    }

public void findaddrs(View view){
    Intent n3 = new Intent(this, sel_tran_stock.class);
    // Passes the username on as "key", the extra that sel_tran_stock reads.
    n3.putExtra("key",checksm);
    startActivity(n3);
}
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // A cancelled or failed pick is only logged, and the number field stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case (RESULT_PICK_CONTACT):
                    contactPicked(data);
                    break;
            }
        } else {
            Log.e("MainActivity", "Failed to pick contact");
        }
    }


    private void contactPicked(Intent data) {
        try {
            Uri uri = data.getData();
            // Queries the picked row with all columns; only the first row is read.
            Cursor cursor = getContentResolver().query(uri, null, null,
                    null, null);
            cursor.moveToFirst();
            int phoneIndex = cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIndex = cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            String phoneNo = cursor.getString(phoneIndex);
            cursor.getString(nameIndex);
            cursor.close();
            EditText mbno = findViewById(R.id.mbno_stt);

            // Normalisation runs in this order: strip a leading "+91", then spaces and hyphens,
            // then a trunk "0". For example, "+91 98765-43210" becomes " 98765-43210" and then
            // "9876543210".
            if(phoneNo.startsWith("+91")) {
                phoneNo = phoneNo.substring(3);
            }
            phoneNo = phoneNo.replaceAll("\\s", "");
            phoneNo = phoneNo.replaceAll("-", "");
            // A trunk prefix "0" before the 10 digits, as in "09876543210", is dropped.
            if(phoneNo.length()==11 && phoneNo.startsWith("0")){
                phoneNo = phoneNo.substring(1);
            }

            // A number that is still not 10 long loses its first two characters, so "919876543210"
            // (12 long) becomes "9876543210". Only a 12-character number reaches 10 this way. One
            // shorter than 2 characters makes substring throw, and the catch below swallows that.
            if (phoneNo.length() != 10) {
                phoneNo = phoneNo.substring(2);
            }

            if (phoneNo.length() == 10) {
                mbno.setText(phoneNo);

            } else {
                Toast.makeText(stock_trans.this, "Invalid Mobile Number !", Toast.LENGTH_LONG).show();
            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue from onCreate together with the screen.
        requestQueue.stop();
    }
}
