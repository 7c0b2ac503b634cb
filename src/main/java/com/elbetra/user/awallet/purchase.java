/*
 * Fetches the user's purchase history and lists it. onCreate reads the username key, creates a
 * request queue and calls loading(), which posts the key to the purchase URL. On status "1" each
 * data entry becomes a contacts_pur holding date, account name, account number, narration and
 * stock, and the whole list is handed to a recyclerAdapter_pur on a vertical RecyclerView. The
 * queue is stopped in onDestroy.
 */
package com.elbetra.user.awallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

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

public class purchase extends Activity {
    /**
     * Username key from the "key" extra, sent as "username"; getExtras() returns null without
     * extras, so onCreate requires it.
     */
    String checksm;
    private RecyclerView recycle;
    private RecyclerView.Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;
    private boolean load=true;
    RequestQueue request;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase);
        Bundle extras = getIntent().getExtras();
        checksm =  extras.getString("key");
        // One queue serves every request of this screen; it is stopped in onDestroy.
        request = Volley.newRequestQueue(this);
        loading();
    }
    /**
     * Called once from onCreate; a further call would build a new adapter and layout manager,
     * replacing the list shown.
     */
    private void loading() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        String url13 = getString(R.string.purchase);
        StringRequest str = new StringRequest(Request.Method.POST, url13, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is closed before parsing, so a malformed response leaves a
                // blank screen with the message "error!".
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("server");
                    JSONObject inobject = jsonArray.getJSONObject(0);
                    String checkst = inobject.getString("RESPONSESTATUS");
                    // Status "0" shows a toast; a status other than "0" or "1" closes the dialog
                    // and shows nothing at all.
                    if (checkst.equals("0")) {
                        Toast.makeText(purchase.this, "error", Toast.LENGTH_LONG).show();
                    } else if (checkst.equals("1")) {
                        contacts_pur obj;
                        List<contacts_pur> list = new ArrayList<contacts_pur>();
                        JSONArray inside = inobject.getJSONArray("data");
                        // Every entry must have all five keys; one missing key throws, discarding
                        // the whole list and ending in the "error!" toast.
                        for (int i = 0; i < inside.length(); i++) {
                            JSONObject insider = inside.getJSONObject(i);
                             obj = new contacts_pur();
                            obj.date =insider.getString("req_date");
                            obj.name =insider.getString("acc_name");
                            obj.acc_no =insider.getString("AccNo");
                            obj.narr =insider.getString("narration");
                            obj.stock =insider.getString("stock");
                            list.add(obj);
                        }
                        // The RecyclerView is set up only after parsing completes, so an empty
                        // data array still installs an adapter, with no rows.
                        recycle = findViewById(R.id.recycler_com);
                        recylemanager = new LinearLayoutManager(purchase.this);
                        recycle.setLayoutManager(recylemanager);
                        recycleadapter = new recyclerAdapter_pur(purchase.this, list);
                        recycle.setAdapter(recycleadapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(purchase.this, "error!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(purchase.this, "connection error", Toast.LENGTH_LONG).show();
            }
        }) {
            // The username key is the only parameter sent.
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
     * Stops the queue's dispatcher threads so requests still waiting in it are not sent after the
     * activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        request.stop();
    }
}
