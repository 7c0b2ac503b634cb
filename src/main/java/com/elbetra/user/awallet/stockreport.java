/*
 * Lists stock transfer records for the username in the "key" extra. If the "type" extra is
 * "Retailer", it only shows a not-authorized toast and sends nothing. Otherwise loading posts the
 * username to the stock_tranfer URL. When the reply's status is "1", it maps each data element to
 * a contacts_pur row and shows the rows through a recyclerAdapter_pur.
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

public class stockreport extends Activity {
    /**
     * checksm is the username sent to the server, and type is the account type that decides
     * whether the report is loaded.
     */
    String checksm,type;

    private RecyclerView recycle;
    private RecyclerView.LayoutManager recylemanager;
    private RecyclerView.Adapter recycleadapter;
    private boolean load = true;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stockreport);
        Bundle extra = getIntent().getExtras();
        checksm = extra.getString("key");
        // One queue serves every request of this screen; it is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        // type must be read before loading runs, because loading compares it with "Retailer" and
        // so needs it non-null.
        type = extra.getString("type");
        loading();
    }
    private void loading(){
        // This is an exact, case-sensitive match, so "retailer" would not be blocked.
        if (type.equals("Retailer")){
            Toast.makeText(this, "You Are Not Authorized !", Toast.LENGTH_LONG).show();
        }else {
            // The dialog cannot be cancelled, so the screen waits for either the reply or the
            // error listener.
            final ProgressDialog loading = new ProgressDialog(this);
            loading.setMessage("\tAuthenticating...");
            loading.setCancelable(false);
            loading.show();
            String url14 = getString(R.string.stock_tranfer);
            StringRequest str = new StringRequest(Request.Method.POST, url14, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loading.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only the first element of the server array is read; a missing key or a
                        // malformed body throws JSONException and shows "error!".
                        JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                        String checkst = inobject.getString("RESPONSESTATUS");
                        // Status "0" shows "error", while any status other than "0" or "1" shows
                        // nothing.
                        if (checkst.equals("0")) {
                            Toast.makeText(stockreport.this, "error", Toast.LENGTH_LONG).show();
                        } else if (checkst.equals("1")) {
                            List<contacts_pur> list = new ArrayList<>();
                            JSONArray inside = inobject.getJSONArray("data");
                            for (int i = 0; i < inside.length(); i++) {
                                JSONObject insider = inside.getJSONObject(i);

                                contacts_pur obj = new contacts_pur();
                                obj.date=insider.getString("req_date");
                                obj.name = insider.getString("acc_name");
                                obj.acc_no = insider.getString("AccNo");
                                obj.narr = insider.getString("narration");
                                obj.stock = insider.getString("stock");
                                list.add(obj);

                            }recycle = findViewById(R.id.recycler_com);
                            recylemanager = new LinearLayoutManager(stockreport.this);
                            recycle.setLayoutManager(recylemanager);
                            recycleadapter = new recyclerAdapter_pur(stockreport.this,list);
                            recycle.setAdapter(recycleadapter);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(stockreport.this, "error!", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Toast.makeText(stockreport.this, "connection error", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();

                    // The username is the only form field of the POST.
                    map.put("username", checksm);


                    return map;
                }
            };

            requestQueue.add(str);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue, so its dispatcher threads end with the activity.
        requestQueue.stop();
    }
}
