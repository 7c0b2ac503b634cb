/*
 * Shows the accounts returned for the username in the "key" extra, with a toolbar search box that
 * narrows them by name; an account of type "Retailer" gets a not-authorized toast and no request.
 * load posts the username to the acc_list URL. On status "1" it fills the list field with
 * contacts8 rows and puts a new recyclerAdapter8 on the recycler. onQueryTextChange filters that
 * list by name into a new list and passes it to the current adapter, so filtering works once a
 * reply has filled the list.
 */
package com.elbetra.user.awallet;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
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

public class user_list extends AppCompatActivity implements SearchView.OnQueryTextListener  {
    /**
     * Username from the "key" extra and account type from the "type" extra; both must be present.
     */
    String checksm,type;
        /**
         * All accounts from the last successful reply; it stays null until then and is never
         * altered by filtering.
         */
        List<contacts8> list;

    private RecyclerView recycle;
 /**
  * A successful reply replaces this with the adapter actually attached to the recycler, and
  * onQueryTextChange always works on the current instance.
  */
 recyclerAdapter8 recycleadapter ;

    private RecyclerView.LayoutManager recylemanager;
    int pastVisiblesItems, visibleItemCount, totalItemCount,lastvisibleitem;
    private boolean load = true;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list);
        Toolbar toolbar = findViewById(R.id.tool);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        Bundle extra = getIntent().getExtras();
        checksm = extra.getString("key");
        // One queue serves every request of this screen; it is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        type = extra.getString("type");

        load();
        // This runs right after load has only queued the request, so list is still null here. This
        // instance is never attached to the recycler, and a successful reply replaces it.
        recycleadapter = new recyclerAdapter8(this ,list);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    void filter(String text){
    }
    private void load(){
        // This is an exact, case-sensitive comparison, so any other type, including "retailer",
        // goes on to the request.
        if (type.equals("Retailer")){
            Toast.makeText(this, "You Are Not Authorized !", Toast.LENGTH_LONG).show();
        }else{
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        // The dialog is not cancelable, so the screen stays blocked until a listener dismisses it.
        loading.show();
        String url12 = getString(R.string.acc_list);
        StringRequest str = new StringRequest(Request.Method.POST, url12, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects {"server":[{"RESPONSESTATUS":..., "data":[...]}]}; a missing key
                    // throws JSONException and shows "error!".
                    JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                    String checkst = inobject.getString("RESPONSESTATUS");
                    if (checkst.equals("0")) {
                        Toast.makeText(user_list.this, "error", Toast.LENGTH_LONG).show();
                    } else if (checkst.equals("1")) {
                        // A new list is built for each reply; unlike in sel_tran_stock, the rows
                        // here do not get the username.
                        list = new ArrayList<>();
                        JSONArray inside = inobject.getJSONArray("data");
                        for (int i = 0; i < inside.length(); i++) {
                            JSONObject insider = inside.getJSONObject(i);

                            contacts8 obj = new contacts8();
                            obj.colm=insider.getString("Column1");
                            obj.nam = insider.getString("acc_name");
                            obj.acc_no = insider.getString("parent_acc_no");
                            obj.degn = insider.getString("dsgn");
                            obj.mob = insider.getString("mobile");
                            obj.stock=insider.getString("bal_stock");
                            obj.dmr3=insider.getString("dmr_stock");

                            list.add(obj);
                        }
                        recycle = findViewById(R.id.recycler8);
                        recylemanager = new LinearLayoutManager(user_list.this);
                        recycle.setLayoutManager(recylemanager);
                        // The new adapter replaces the one from onCreate, so later filtering
                        // updates the list on screen.
                        recycleadapter = new recyclerAdapter8(user_list.this, list);
                        recycle.setAdapter(recycleadapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(user_list.this, "error!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(user_list.this, "connection error", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                map.put("username",checksm);


                return map;
            }};

        requestQueue.add(str);
    }
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        filter(query);
        // Returning false leaves the submit to the SearchView's default handling; the visible list
        // changes only through onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // nothing to filter until the list has been loaded
        if (list == null) {
            return false;
        }
        // Matching is a case-insensitive substring test on the name: "SH" keeps "Suresh" and
        // "Shan" but not "Anil".
        final String lowerCaseQuery = newText.toLowerCase();

        final List<contacts8> filteredModelList = new ArrayList<>();
        for (contacts8 model : list) {
            final String name = model.getNam().toLowerCase();
            if (name.contains(lowerCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        recycleadapter.updateList(filteredModelList);
        return false;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue together with the screen.
        requestQueue.stop();
    }
}
