/*
 * Lets the user pick a start and an end date, then lists the rows the server returns for that
 * range and fetches more pages as the list is scrolled to its end. The two picker handlers write
 * formatted dates into datefrom and dateto. The button listener passes those fields to fetch_lis,
 * which posts the first page, builds a new list and adapter from it, and attaches a scroll
 * listener that posts follow-up requests carrying the last visible row's id as before. The load
 * flag and the single request queue are shared by these callbacks. Volley delivers responses on
 * the main thread, as scroll events also arrive, so they do not race on load.
 */
package com.elbetra.user.awallet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows rows fetched for a date range. The first page is requested on a button tap, and the next
 * page each time the list is scrolled to its end, until no more rows come.
 */
public class rech_list extends Activity {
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
     * Id of the last visible row when a follow-up page was triggered; the follow-up's getParams
     * reads this field as before when Volley builds the body.
     */
    String lid;
    /**
     * Replaced by a new Calendar each time a picker opens and shared by both pickers; the update
     * methods format whichever date was set last.
     */
    Calendar myCalendar;
    String checksm,key,bal,cat;
    Button btnget;
    TextView t1,t2;
    /**
     * Scroll metrics are rewritten on every onScrolled call and read only inside that listener.
     */
    int visibleItemCount;
    int totalItemCount;
    int lastvisibleitem;
    int pastVisiblesItems;
    /**
     * Gates the follow-up page request. It is cleared while a page is in flight and set again once
     * a page has brought rows, or a new first page has come.
     */
    private boolean load = true;
    RequestQueue requestQueue;
    /**
     * The dates last chosen, kept as text; onCreate seeds them from the labels, and the pickers
     * replace them with dd-MMM-yyyy strings.
     */
    String datefrom,dateto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rech_list);
        // The starting intent must carry extras; getExtras() returns null otherwise, and the "key"
        // value read below is sent as "username" in every request.
        Bundle extra=getIntent().getExtras();
        t1 = findViewById(R.id.Birthday);
        t2 = findViewById(R.id.Birthday2);
        btnget = findViewById(R.id.get);

        // Until a picker runs, these hold the labels' layout text, which fetch_lis compares with
        // "dd/mm/yy" to detect a date not yet chosen.
        datefrom=t1.getText().toString();
        dateto=t2.getText().toString();
        checksm = extra.getString("key");
        // One queue serves every request of this screen; it is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        btnget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fields at tap time, so the latest picks are used; "a" as before makes
                // getParams send no before value.
                fetch_lis(checksm,"a", datefrom,dateto);

            }
        });

    }

    /**
     * Opens a date picker for the start of the range; the chosen date goes to datefrom and the
     * first label through updateLabel.
     */
    public void from(View view) {
        myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based, as Calendar.MONTH is, so it is stored unchanged; 0
                // means January.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();

            }


        };


        // The picker starts on the new Calendar's values, which is today, not on a date picked
        // earlier.
        new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateLabel() {

        // MMM with Locale.US always yields an English three-letter month whatever the device
        // language, so day 7 of month index 0 becomes "07-Jan-" followed by the four-digit year.
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // The field must be set as well as the label, because the button passes the field to
        // fetch_lis, not the label text.
        datefrom= sdf.format(myCalendar.getTime());
        t1 = findViewById(R.id.Birthday);
        t1.setText(datefrom);

    }


    /**
     * Same as from, but for the end of the range: the chosen date goes to dateto and the second
     * label through updateLabel2.
     */
    public void to(View view) {
        myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel2();

            }


        };


        new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateLabel2() {

        // Same format as updateLabel, so both ends of the range reach the server in the same form.
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        t2 = findViewById(R.id.Birthday2);
        dateto= sdf.format(myCalendar.getTime());
        t2.setText(dateto);

    }


    //first time
    private void fetch_lis (final String checksmf, final String before, final String datefrom, final String dateto) {


        // If either date still reads "dd/mm/yy", only a toast appears and nothing is sent.
        if (datefrom.equals("dd/mm/yy")||dateto.equals("dd/mm/yy"))
        {
            Toast.makeText(rech_list.this,"ENTER DATE..",Toast.LENGTH_LONG).show();
        }
        else {

        // The dialog can't be cancelled, so the screen stays blocked until the success or the
        // error listener dismisses it.
        final ProgressDialog loading = new ProgressDialog(rech_list.this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();


        // The first page is posted to the rech_list URL; follow-up pages are posted to the
        // rech_list2 URL.
        String url = getString(R.string.rech_list);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The dialog is dismissed before parsing, so a malformed body still closes it. The
                // JSONException then shows "error!".
                loading.dismiss();
                try {
                    // The body must be an object whose "server" array has a first element with
                    // RESPONSESTATUS as a string; any missing key throws and ends in the "error!"
                    // toast.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray inside = jsonObject.getJSONArray("server");
                    JSONObject insider2 = inside.getJSONObject(0);
                    String checkst = insider2.getString("RESPONSESTATUS");
                    // Status "0" shows the server's message and leaves any list already on screen
                    // as it was; a status other than "0" or "1" has no visible effect.
                    if(checkst.equals("0")) {
                        String checkst2 = insider2.getString("message");
                        Toast.makeText(rech_list.this, checkst2, Toast.LENGTH_LONG).show();
                    } else if (checkst.equals("1")) {
                        // A new list for each fetch; it is final so the scroll listener and the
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

                            // Each row keeps the value that was sent as username.
                            obj.key = checksmf;
                            list.add(obj);

                        }

                        // Every successful fetch installs a new adapter and a new scroll listener
                        // in place of those of earlier taps, and pages from the start again.
                        recycle = findViewById(R.id.recycler2);
                        recylemanager = new LinearLayoutManager(rech_list.this);
                        recycle.setLayoutManager(recylemanager);

                        recycleadapter = new recyclerAdapter2(rech_list.this, list);
                        recycle.setAdapter(recycleadapter);
                        // Clearing first stops listeners of earlier fetches, which hold their own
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
                                        // Cleared at once so further scroll events don't post
                                        // duplicate requests while this one is pending.
                                        load = false;
                                        Log.v("...", "Last Item Wow !");
                                        //Do pagination.. i.e. fetch new data
                                        contact2 obj2 = list.get(lastvisibleitem);
                                        // lastvisibleitem indexes the same list the adapter was
                                        // given; that row's id becomes the before value of the
                                        // next request.
                                        lid = obj2.id;
                                        // this dialog is never shown, only dismissed on error
                                        final ProgressDialog loadingMore = new ProgressDialog(rech_list.this);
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
                                                    // until the button brings a new first page.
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
                                                                // Rows appended here leave name, close and open
                                                                // unset.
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
                                                Toast.makeText(rech_list.this,error.getMessage(),Toast.LENGTH_LONG).show();
                                            }
                                        }) {
                                            @Override
                                            protected Map<String, String> getParams() throws AuthFailureError {

                                                // Runs when Volley builds the POST body and reads
                                                // lid at that moment; datefrom and dateto here are
                                                // fetch_lis's parameters, fixed when the first page
                                                // was requested, so later picks don't change the
                                                // paging.
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("username", checksmf);
                                                params.put("before", lid);
                                                params.put("from_dt",datefrom);
                                                params.put("to_dt",dateto);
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
                    Toast.makeText(rech_list.this, "error!", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // A failed first page closes the blocking dialog and shows Volley's message; the
                // list on screen is left as it was.
                Toast.makeText(rech_list.this,error.getMessage(),Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("username", checksmf);
                // The button always passes "a", so the first page carries only username and the
                // two dates.
                if(!before.equals("a"))
                    params.put("before", before);
                params.put("from_dt",datefrom);
                params.put("to_dt",dateto);



                return params;
            }
        };

        // Sent on the shared queue; the listeners above run when the response arrives, after
        // fetch_lis has returned.
        requestQueue.add(request);
        }
    }

    private void fetch_new (String checksmfr, String idt, List<contact2> list) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue created in onCreate ends its dispatcher threads along with the
        // screen.
        requestQueue.stop();
    }



}
