/*
 * Lets the user type a mobile number and lists the rows the server returns for it, fetching more
 * pages as the list is scrolled to its end. The button reads the number and passes it with the
 * "key" extra to fetch_lis, which posts the first page, builds a new list and adapter, and
 * attaches a scroll listener. That listener posts a follow-up to the same URL with the last
 * visible row's id as before and appends the rows that come back. The load flag shared by these
 * callbacks keeps at most one follow-up pending for the current list.
 */
package com.elbetra.user.awallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists rows for a typed mobile number. The first page comes on a button tap, and the next page
 * each time the list is scrolled to its end, until no more rows come.
 */
public class rech_list2 extends Activity {
    /**
     * Set to the t_id of each row as it is parsed, so after a page it holds the id of the last row
     * read.
     */
    private String flid;
    String err="connection problem";
    private RecyclerView recycle;
    private RecyclerView.Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;
    /**
     * lid is the id of the last visible row when a follow-up was triggered, read by that request's
     * getParams; mob1 is the number read at the last tap.
     */
    String lid,mob1;
    Calendar myCalendar;
    EditText editText;
    String checksm,key,bal,cat;
    Button btnget;
    /**
     * Scroll metrics are rewritten on every onScrolled call and read only inside that listener.
     */
    int visibleItemCount;
    int totalItemCount;
    int lastvisibleitem;
    int pastVisiblesItems;
    /**
     * Starts true and is set true again by each first page, so a new list can always ask for its
     * next page once.
     */
    private boolean load = true;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rech_list2);
        // The starting intent must carry extras; getExtras() returns null otherwise, and the "key"
        // value read below is sent as "username" in every request.
        Bundle extra=getIntent().getExtras();
        btnget = findViewById(R.id.get);
        checksm = extra.getString("key");
        // One queue serves every request of this screen; it is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        btnget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText=findViewById(R.id.mobile);
                // The number is read at tap time and sent as typed, with no check; an empty field
                // is sent as an empty mob.
                mob1= editText.getText().toString();
                fetch_lis(checksm,mob1);

            }
        });



    }





    //first time
    private void fetch_lis (final String checksmf, final String mob) {


        // The dialog can't be cancelled, so the screen stays blocked until the success or the
        // error listener dismisses it.
        final ProgressDialog loading = new ProgressDialog(rech_list2.this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();


        // The first page and the follow-ups post to this same URL; only the before parameter sets
        // them apart.
        String url = getString(R.string.rech_list2);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The dialog is dismissed before parsing, so a malformed body still closes it. The
                // JSONException shows "error!".
                loading.dismiss();
                try {
                    // The body must be an object whose "server" array has a first element with
                    // RESPONSESTATUS as a string; any missing key throws and ends in the "error!"
                    // toast.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray inside = jsonObject.getJSONArray("server");
                    JSONObject insider2 = inside.getJSONObject(0);
                    String checkst = insider2.getString("RESPONSESTATUS");
                    // Status "0" shows the server's message and leaves any list already shown as
                    // it was; a status other than "0" or "1" has no visible effect.
                    if(checkst.equals("0")) {
                        String checkst2 = insider2.getString("message");
                        Toast.makeText(rech_list2.this, checkst2, Toast.LENGTH_LONG).show();
                    } else if (checkst.equals("1")) {
                        // A new list for each tap; it is final so the scroll listener and the
                        // follow-up response can append to it later.
                        final List<contact2> list = new ArrayList<contact2>();
                        JSONArray insider = insider2.getJSONArray("data");
                        for (int i = 0; i < insider.length(); i++) {

                            JSONObject insider3 = insider.getJSONObject(i);
                            contact2 obj = new contact2();
                            // Every key read with getString must exist in every row; one missing
                            // key drops the whole page for the "error!" toast.
                            obj.id = insider3.getString("t_id");
                            flid = insider3.getString("t_id");
                            obj.no = insider3.getString("t_no");
                            obj.date = insider3.getString("t_date");
                            obj.s_id=insider3.getString("success_opr_id");
                            obj.acc_no=insider3.getString("acc_no");
                            obj.name = insider3.getString("acc_name");
                            obj.type = insider3.getString("op_type");
                            obj.op_name = insider3.getString("op_name");
                            obj.rech_no=insider3.getString("rch_no");
                            obj.rch_amt=insider3.getString("amount");
                            obj.status=insider3.getString("t_status");
                            obj.close = insider3.getString("closing_bal");
                            obj.open = insider3.getString("opening_bal");
                            obj.ticket_status = insider3.getString("ticket_status");

                            obj.key = checksmf;
                            list.add(obj);

                        }

                        // Each successful tap installs a new adapter and a new scroll listener in
                        // place of those of earlier taps, and pages from the start again.
                        recycle = findViewById(R.id.recycler2);
                        recylemanager = new LinearLayoutManager(rech_list2.this);
                        recycle.setLayoutManager(recylemanager);

                        recycleadapter = new recyclerAdapter2(rech_list2.this, list);
                        recycle.setAdapter(recycleadapter);
                        // Clearing first stops listeners of earlier taps, which hold their own
                        // older lists, from posting more page requests.
                        recycle.clearOnScrollListeners();
                        // Reset because a follow-up for an earlier list may have left it false.
                        load = true;
                        recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                                visibleItemCount = recylemanager.getChildCount();
                                totalItemCount = recylemanager.getItemCount();
                                pastVisiblesItems = ((LinearLayoutManager) recycle.getLayoutManager()).findFirstVisibleItemPosition();
                                lastvisibleitem = ((LinearLayoutManager) recycle.getLayoutManager()).findLastVisibleItemPosition();
                                if (load) {
                                    // Triggers when the visible part reaches the last row: with 20
                                    // rows, the first visible at position 12 and 8 children laid
                                    // out, 12 + 8 = 20 meets the total.
                                    if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                                        // Cleared while this page is in flight; set again once it
                                        // has brought rows, or a new first page has come.
                                        load = false;
                                        Log.v("...", "Last Item Wow !");
                                        //Do pagination.. i.e. fetch new data
                                        contact2 obj2 = list.get(lastvisibleitem);
                                        // lastvisibleitem indexes the same list the adapter was
                                        // given; that row's id becomes the before value of the
                                        // next request.
                                        lid = obj2.id;
                                        // this dialog is never shown, only dismissed on error
                                        final ProgressDialog loadingMore = new ProgressDialog(rech_list2.this);
                                        loadingMore.setMessage("\tAuthenticating...");
                                        loadingMore.setCancelable(false);
                                        String urlNext = getString(R.string.rech_list2);

                                        StringRequest nextRequest = new StringRequest(Request.Method.POST, urlNext, new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    JSONArray inside = jsonObject.getJSONArray("server");
                                                    JSONObject insider2 = inside.getJSONObject(0);
                                                    String checkst = insider2.getString("RESPONSESTATUS");
                                                    // Only status "1" appends rows; any other status
                                                    // leaves load false, so no further page is asked for
                                                    // until a new tap brings a first page.
                                                    if (!checkst.equals("0") && checkst.equals("1")) {

                                                        JSONArray insider = insider2.getJSONArray("data");
                                                        // An empty data array makes getJSONObject(0) throw;
                                                        // the catch below swallows that without a toast and
                                                        // load stays false, which ends paging.
                                                        JSONObject insider3 = insider.getJSONObject(0);
                                                        String val = insider3.getString("t_id");

                                                        // When the first row's t_id is empty, nothing is
                                                        // added and load stays false.
                                                        if (!val.equals("")) {

                                                            for (int i = 0; i < insider.length(); i++) {

                                                                JSONObject insider4 = insider.getJSONObject(i);
                                                                contact2 obj = new contact2();
                                                                // Rows appended here leave name unset, unlike
                                                                // first-page rows.
                                                                obj.id = insider4.getString("t_id");
                                                                flid = insider4.getString("t_id");
                                                                obj.no = insider4.getString("t_no");
                                                                obj.s_id=insider4.getString("success_opr_id");
                                                                obj.date = insider4.getString("t_date");
                                                                obj.acc_no=insider4.getString("acc_no");
                                                                obj.type = insider4.getString("op_type");
                                                                obj.op_name = insider4.getString("op_name");
                                                                obj.rech_no=insider4.getString("rch_no");
                                                                obj.rch_amt=insider4.getString("amount");
                                                                obj.close = insider4.getString("closing_bal");
                                                                obj.open = insider4.getString("opening_bal");
                                                                obj.status=insider4.getString("t_status");
                                                                obj.ticket_status = insider4.getString("ticket_status");
                                                                obj.key = checksmf;
                                                                // Rows are appended to the same list object that was
                                                                // passed to the adapter, so only a notify call is
                                                                // needed.
                                                                list.add(obj);

                                                            }
                                                            // New rows went to the end, so the range starts at
                                                            // the old size: 20 rows plus 10 new gives size 30,
                                                            // start 20, count 10.
                                                            recycleadapter.notifyItemRangeInserted(list.size() - insider.length(), insider.length());
                                                            // Set only after rows were added, so reaching the
                                                            // new end fetches the page after them.
                                                            load = true;
                                                        }

                                                    }
                                                } catch (JSONException e) {
                                                    // A parse failure here shows nothing and keeps load
                                                    // false.
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Shows Volley's message; load stays false, so
                                                // scrolling requests nothing more until a new first
                                                // page arrives.
                                                loadingMore.dismiss();
                                                Toast.makeText(rech_list2.this,error.getMessage(),Toast.LENGTH_LONG).show();
                                            }
                                        }) {
                                            @Override
                                            protected Map<String, String> getParams() throws AuthFailureError {
                                                // Runs when Volley builds the POST body and reads
                                                // lid at that moment; mob is the number captured
                                                // when the first page was requested, so editing the
                                                // field later doesn't change the paging.
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("username", checksmf);
                                                params.put("mob", mob);
                                                params.put("before", lid);
                                                return params;
                                            }
                                        };

                                        requestQueue.add(nextRequest);

                                    }
                                }

                            }
                        });


                    }}
                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(rech_list2.this, "error!", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed first page closes the blocking dialog and shows Volley's message; the
                // list on screen is left as it was.
                loading.dismiss();
                Toast.makeText(rech_list2.this,error.getMessage(),Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // The first request sends no before, only username and the number.
                params.put("username", checksmf);
                params.put("mob",mob);
                return params;
            }
        };

        // Sent on the shared queue; the listeners above run when the response arrives, after
        // fetch_lis has returned.
        requestQueue.add(request);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue created in onCreate ends its dispatcher threads along with the
        // screen.
        requestQueue.stop();
    }

}
