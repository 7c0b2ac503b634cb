/*
 * Home screen of the wallet. onCreate builds one Volley queue, reads the device id and takes the
 * account key from the launching intent. Each onResume then posts the key and device id to the
 * profile URL and fills the name and balance views from the first "data" record. The fields name,
 * no, typ, bal and acc_user are set only by that answer, and category, profile and open read them
 * later, so they stay null until the first successful answer. category posts the key and a
 * category to the operator list URL and rebuilds the RecyclerView from the rows it gets back.
 */
package com.elbetra.user.awallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen. The key comes as "key" after login or as "username" from splash; the account is
 * asked of the profile URL as MainActivity.login2 does, each time home comes to the front. The
 * category buttons list that category's operators, the other buttons open the other screens.
 */
public class Main2Activity extends AppCompatActivity {
    /**
     * key identifies the account in every request and extra. The other fields copy the profile
     * answer; bal is shown with a rupee sign and is also handed to each operator row.
     */
    String key,name,acc_user,no,typ,bal;
    /**
     * Toast text shown by both error listeners whenever Volley reports a failure, such as no
     * network, a timeout or an error reply.
     */
    String err = "connection problem";
    private String android_id;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // One queue serves every request of this screen; it is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        // The device id is sent only with the profile request, next to the key.
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Bundle extras = getIntent().getExtras();
        // "key" is checked first, so an intent carrying both extras uses "key". getExtras returns
        // null for an intent with no extras, so the launching intent must carry one of the two.
        key = extras.getString("key");
        if(key == null){
            key = extras.getString("username");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading each time the screen comes to the front refreshes the balance whenever another
        // screen closes back to home; the first call runs right after onCreate.
        loadProfile();
    }

    /**
     * Status "0" opens MainActivity, whose saved-session path then drops the session.
     */
    private void loadProfile(){
        // The dialog cannot be cancelled, so the screen stays blocked until a listener dismisses
        // it; both listeners dismiss it before doing anything else.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        StringRequest str = new StringRequest(Request.Method.POST, getString(R.string.profile), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    // The reply must have the shape
                    // {"server":[{"RESPONSESTATUS",...,"data":[...]}]}. Any missing key throws
                    // JSONException and ends in the "error!" toast, leaving the fields as they
                    // were.
                    JSONObject inobject = new JSONObject(response).getJSONArray("server").getJSONObject(0);
                    // Only the exact string "0" counts as a refusal; any other status goes on to
                    // read the data record.
                    if(inobject.getString("RESPONSESTATUS").equals("0")){
                        startActivity(new Intent(Main2Activity.this, MainActivity.class));
                        // finish removes home from the back stack, so Back from MainActivity does
                        // not return here.
                        finish();
                        return;
                    }
                    // Only the first element of "data" is read; any further elements are ignored.
                    JSONObject insider = inobject.getJSONArray("data").getJSONObject(0);
                    name = insider.getString("UName");
                    no = insider.getString("UMobile");
                    typ = insider.getString("UType");
                    bal = insider.getString("UBalStock");
                    acc_user = insider.getString("UUsername");
                    ((TextView) findViewById(R.id.home_name)).setText(name);
                    ((TextView) findViewById(R.id.home_bal)).setText("₹ "+bal);
                } catch (JSONException e) {
                    Toast.makeText(Main2Activity.this, "error!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(Main2Activity.this, err, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Volley calls getParams when it builds the form-encoded body, so the values of
                // key and android_id at send time are the ones posted.
                map.put("username", key);
                map.put("android_id", android_id);
                return map;
            }
        };
        requestQueue.add(str);
    }

    /**
     * The button's tag is the category: prepaid, postpaid, DTH, Electricity, gas or Insurance.
     */
    public void category(View view) {
        // The tag is captured as final, so the later answer labels every row with the category
        // that was asked for, even if another button is tapped in the meantime.
        final String cat = (String) view.getTag();
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.setCancelable(false);
        loading.show();
        StringRequest str = new StringRequest(Request.Method.POST, getString(R.string.op_list), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject inobject = new JSONObject(response).getJSONArray("server").getJSONObject(0);
                    // Here a refusal shows the portal's MESSAGE and keeps the current list, unlike
                    // loadProfile, which leaves the screen.
                    if (inobject.getString("RESPONSESTATUS").equals("0")) {
                        Toast.makeText(Main2Activity.this, inobject.getString("MESSAGE"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    List<contacts> list = new ArrayList<>();
                    JSONArray inside = inobject.getJSONArray("data");
                    // Each operator becomes one contacts row; an empty "data" array gives an empty
                    // list and clears the operators shown.
                    for (int i = 0; i < inside.length(); i++) {
                        JSONObject insider = inside.getJSONObject(i);
                        contacts obj = new contacts();
                        obj.no = insider.getString("op_id");
                        obj.name = insider.getString("op_name");
                        obj.status = insider.getString("status");
                        // key, bal and cat are copied into every row so the adapter can open the
                        // next screen from a row alone. bal is the value at answer time, so a
                        // later profile reload does not change rows already built.
                        obj.key = key;
                        obj.bal = bal;
                        obj.cat = cat;
                        list.add(obj);
                    }
                    RecyclerView recycle = findViewById(R.id.operators);
                    // Each answer sets a new layout manager and adapter, replacing the previous
                    // category's list rather than adding to it.
                    recycle.setLayoutManager(new LinearLayoutManager(Main2Activity.this));
                    recycle.setAdapter(new recyclerAdapter(Main2Activity.this, list));
                } catch (JSONException e) {
                    Toast.makeText(Main2Activity.this, "error!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(Main2Activity.this, err, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("username", key);
                map.put("category", cat);
                return map;
            }
        };
        requestQueue.add(str);
    }

    public void profile(View view) {
        Intent intent = new Intent(this, profile.class);
        // profile gets its own set of extras instead of "key", all taken from the last profile
        // answer.
        intent.putExtra("user", acc_user);
        intent.putExtra("name", name);
        intent.putExtra("mb", no);
        intent.putExtra("typ", typ);
        intent.putExtra("bal", bal);
        startActivity(intent);
    }

    public void purchase(View view) {
        open(purchase.class);
    }

    public void history(View view) {
        open(rech_list.class);
    }

    public void history2(View view) {
        open(rech_list2.class);
    }

    public void stockreport(View view) {
        open(stockreport.class);
    }

    public void users(View view) {
        open(user_list.class);
    }

    public void transfer(View view) {
        open(stock_trans.class);
    }

    /**
     * Every screen but profile reads the key; stockreport and user_list read the type too.
     */
    private void open(Class<?> screen) {
        // Both extras are attached whatever the target screen; typ is null until the profile
        // answer has arrived.
        Intent intent = new Intent(this, screen);
        intent.putExtra("key", key);
        intent.putExtra("type", typ);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each screen owns its queue, so stopping it here ends that queue's dispatcher threads
        // together with the screen.
        requestQueue.stop();
    }
}
