/*
 * Loads recharge offers for one operator and number with a GET request and lists them, or shows
 * the server's message in a blocking dialog that closes the screen. onCreate reads the extras and
 * calls recharge_offer_list1 with the category as the offer type. Every row object also carries
 * this screen's context (balance, operator, category, number, key, circle), so the adapter can
 * forward a tapped offer to prpaid without asking this activity. recharge_offer_list is a POST
 * variant that reads a "server" envelope with "RESPONSESTATUS", "MESSAGE" and "DATA" instead. Both
 * variants post their results to one request queue that onDestroy stops.
 */
package com.elbetra.user.awallet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class RechargeViewOffers extends AppCompatActivity {
    /**
     * bal is the balance that prpaid hands on; each offer passes it back to prpaid.
     */
    String username,err = "connection problem",cat,id,num,bal,opr_name,rechargetype,circle,checksm;
    private RecyclerView recycle;
    private RecyclerView.Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;
    Bundle bundle;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_view_offers);
        // The caller must supply extras with "cat", "id", "number", "username", "opr_name",
        // "circle" and "bal". getExtras() returns null when none are attached.
        Bundle extra = getIntent().getExtras();
        cat = extra.getString("cat");
        id = extra.getString("id");
        num = extra.getString("number");
        username = extra.getString("username");
        opr_name = extra.getString("opr_name");
        circle = extra.getString("circle");
        bal = extra.getString("bal");
        // One queue serves every request of this screen; it is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        recharge_offer_list1(username,id,num,cat);
    }

    /**
     * The dialog cannot be cancelled, and its OK button both dismisses it and finishes the
     * activity, so any message shown here ends the screen.
     */
    private void TopUp(String Message) {
        final Dialog dialog = new Dialog(RechargeViewOffers.this);
        dialog.setContentView(R.layout.top_up);
        dialog.setCancelable(false);
        TextView txt_message = dialog.findViewById(R.id.txt_message);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        txt_message.setText(Message);
        dialog.show();
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void recharge_offer_list1(String key,String opr_id,String mobile,String type){
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.setCancelable(false);
        loading.show();
        // Parameters are appended as a query string. For example, type "mobile", operator "5" and
        // number "9876543210" produce the check_offer_view URL followed by
        // "?type=mobile&operator=5&number=9876543210".
        String check_offer_view = getString(R.string.check_offer_view)+"?type="+type+"&operator="+opr_id+"&number="+mobile;
        StringRequest str  = new StringRequest(Request.Method.GET, check_offer_view, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                String checkmes;

                try {
                    System.out.println("responseresponsecff "+response);
                    JSONObject jsonObject = new JSONObject(response);
                    // The results are discarded, but each getString throws if "tel", "operator" or
                    // "status" is absent, which routes the reply to the catch and "Offer not
                    // available".
                    jsonObject.getString("tel");
                    jsonObject.getString("operator");
                    jsonObject.getString("status");
                    // "records" is an object carrying a "desc" message when there are no offers
                    // and an array when there are. optJSONObject returns null for the array form,
                    // which selects the list branch below.
                    JSONObject dataObject = jsonObject.optJSONObject("records");
                    if(dataObject!=null)
                    {
                        checkmes = dataObject.getString("desc");
                        TopUp(checkmes);
                    }
                    else
                    {
                        if(dataObject!=null)
                        {
                            checkmes = dataObject.getString("desc");
                            TopUp(checkmes);
                        }

                        List<RechargeViewOffers_Contacts> list = new ArrayList<>();
                        // Throws when "records" is missing or not an array, so such replies also
                        // end in the catch dialog.
                        JSONArray inside = jsonObject.getJSONArray("records");

                        // Each element needs "rs" and "desc"; one bad element aborts the whole
                        // list through the catch. An empty array shows an empty list with no
                        // message.
                        for(int i=0;i<inside.length();i++){

                            JSONObject insider = inside.getJSONObject(i);
                            RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();

                            String amount =  insider.getString("rs");
                            String description =  insider.getString("desc");

                            obj.setRechAmount(amount);
                            obj.setDescription(description);
                            obj.setBal(bal);
                            obj.setOprId(id);
                            obj.setCat(cat);
                            obj.setNumber(num);
                            obj.setOprName(opr_name);
                            obj.setkey(username);
                            obj.setCircle(circle);
                            // The adapter forwards status as "stat", so offers picked here always
                            // send an empty string.
                            obj.setstatus("");
                            list.add(obj);
                        }
                        // The layout manager and adapter are built afresh for each reply rather
                        // than updating an existing list.
                        recycle = findViewById(R.id.recharge_view_offer_rec);
                        recylemanager = new LinearLayoutManager(RechargeViewOffers.this);
                        recycle.setLayoutManager(recylemanager);
                        recycleadapter = new RechargeViewOffers_Adapter(RechargeViewOffers.this, list);
                        recycle.setAdapter(recycleadapter);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    TopUp("Offer not available");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // On a network error only a toast appears; the screen stays open with no list.
                Toast.makeText(RechargeViewOffers.this,err,Toast.LENGTH_LONG).show();
            }
        })
        {
            // Volley uses getParams only for request bodies, so for this GET every value travels
            // in the URL.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                return map;
            }
        };
        requestQueue.add(str);
    }

    /**
     * Posts key, opr_id and mobile as "username", "opr_id" and "mobile". Status "0" shows
     * "MESSAGE" in the closing dialog, and "1" lists "DATA" items built from "AMT" and "AMTMSG".
     * Any other status only dismisses the loader.
     */
    private void recharge_offer_list(String key,String opr_id,String mobile){
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        String url5 = "";
        StringRequest str  = new StringRequest(Request.Method.POST,url5, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                String checkst,checkmes;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                    checkst =  inobject.getString("RESPONSESTATUS");
                    if(checkst.equals("0")) {
                        checkmes = inobject.getString("MESSAGE");
                        TopUp(checkmes);
                    }
                    else if(checkst.equals("1"))
                    {
                        List<RechargeViewOffers_Contacts> list = new ArrayList<>();
                        JSONArray inside = inobject.getJSONArray("DATA");

                        for(int i=0;i<inside.length();i++){

                            JSONObject insider = inside.getJSONObject(i);
                            RechargeViewOffers_Contacts obj = new RechargeViewOffers_Contacts();

                            String amount =  insider.getString("AMT");
                            String description =  insider.getString("AMTMSG");

                            obj.setRechAmount(amount);
                            obj.setDescription(description);
                            // Circle and status are not set on these rows, so they stay null and
                            // the adapter forwards a null "stat".
                            obj.setBal(bal);
                            obj.setOprId(id);
                            obj.setCat(cat);
                            obj.setNumber(num);
                            obj.setOprName(opr_name);
                            obj.setkey(username);
                            list.add(obj);
                        }
                        recycle = findViewById(R.id.recharge_view_offer_rec);
                        recylemanager = new LinearLayoutManager(RechargeViewOffers.this);
                        recycle.setLayoutManager(recylemanager);
                        recycleadapter = new RechargeViewOffers_Adapter(RechargeViewOffers.this, list);
                        recycle.setAdapter(recycleadapter);
                    }

                }catch (JSONException e){
                    // Unlike recharge_offer_list1, a parse error here is only logged and the
                    // screen stays empty.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(RechargeViewOffers.this,err,Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("username",key);
                map.put("opr_id",opr_id);
                map.put("mobile",mobile);
                return map;
            }
        };
        requestQueue.add(str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate when the screen is destroyed.
        requestQueue.stop();
    }
}
