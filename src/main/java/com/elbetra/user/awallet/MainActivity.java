/*
 * Signs a user in and opens Main2Activity with the account data the server returns. onCreate
 * checks the private "Login" preferences. A stored session triggers a silent re-check through
 * login2; otherwise it shows the form, whose View handler fun_login reads the two fields and calls
 * login. Both requests go through one Volley queue and carry the device ANDROID_ID. On success
 * both save the returned user_key as "Unam", mark "stts" as checker, and pass the same seven
 * extras onward. The field ched decides whether either request shows a progress dialog.
 */
package com.elbetra.user.awallet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    EditText t1,t2;
    Dialog dialog;
    /**
     * username holds the trimmed typed name on the form path but the stored "Unam" on the silent
     * path; both requests post it as "username".
     */
    String username,pass,key;
    String version="1.0";
    String site="";
    /**
     * Value of "stts" that marks a stored session; the success branches of login and login2 write
     * this same literal.
     */
    String checker="loged_in";
    /**
     * "0" means show the progress dialog. Only onCreate sets it, to "1", and nothing sets it back,
     * so after a failed silent check the form's login also runs without a dialog.
     */
    String ched="0";
    /**
     * Toast text for login2's network errors; login shows Volley's own error message instead.
     */
    String err = "connection problem";
    private String android_id;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and posted as "android_id" by both login and login2.
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // One queue serves every request of this screen; it is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        // "Login" holds the keys "Unam", "stts" and "Pasw"; getString returns the null default
        // when a key was never written.
        SharedPreferences sp1=this.getSharedPreferences("Login", MODE_PRIVATE);
        String unm=sp1.getString("Unam", null);
        String stat=sp1.getString("stts",null);
        // Calling equals on checker rather than on stat keeps a first launch, where stat is null,
        // from throwing, and sends it to the form.
        if(checker.equals(stat)){
            username=unm;
            // "1" suppresses the progress dialog. No layout is set on this path, so the screen
            // stays empty until login2 answers; if it fails, login2 shows the form.
            ched="1";
            login2();
        }else {
            setContentView(R.layout.activity_main);
        }
    }

    /**
     * Posts the stored "Unam" and android_id to the profile URL. Status "0" drops the session and
     * restarts this activity on the form. The exact success message stores the new key and opens
     * Main2Activity. A network error, an unreadable reply or any other message shows the form.
     */
    private void login2(){
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        // The dialog is created on every call but only shown, and dismissed in onResponse, when
        // ched is "0".
        if(ched.equals("0")){
            loading.show();
        }
        String url1 = getString(R.string.profile);
        StringRequest str  = new StringRequest(Request.Method.POST, url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(ched.equals("0")) {
                    loading.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expected reply:
                    // {"server":[{"RESPONSESTATUS","message","user_key","data":[{...}]}]}. Any
                    // missing key or array throws JSONException and lands in the catch, which
                    // shows the form.
                    JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                    String checkst =  inobject.getString("RESPONSESTATUS");
                    String checkmes =  inobject.getString("message");
                    // user_key is read before the status is tested, so a status-"0" reply that
                    // lacks it goes to the catch instead of clearing the session.
                    String key  =  inobject.getString("user_key");
                    if(checkst.equals("0")){
                        SharedPreferences sp=getSharedPreferences("Login", MODE_PRIVATE);
                        SharedPreferences.Editor Ed=sp.edit();
                        // Blank strings rather than removed keys: "" never equals checker, so the
                        // restarted activity shows the form.
                        Ed.putString("stts","");
                        Ed.putString("Unam","");
                        Ed.putString("Pasw","");
                        // commit writes synchronously, so the new MainActivity started below reads
                        // the cleared values.
                        Ed.commit();
                        Intent in = new Intent(MainActivity.this,MainActivity.class);
                        startActivity(in);
                        finish();
                    } else if(checkmes.equals("Login Successfull")) {
                        SharedPreferences sp = getSharedPreferences("Login", MODE_PRIVATE);
                        SharedPreferences.Editor Ed = sp.edit();
                        // "Unam" is overwritten with the server key, so the next silent check
                        // posts that key as "username".
                        Ed.putString("Unam", key);
                        Ed.putString("stts", "loged_in");
                        Ed.commit();
                        // Only the first element of "data" is used, and all six fields must be
                        // present or the catch shows the form.
                        JSONArray inside = inobject.getJSONArray("data");
                        JSONObject insider = inside.getJSONObject(0);
                        String name = insider.getString("UName");
                        String no = insider.getString("UMobile");
                        String typ = insider.getString("UType");
                        String amt = insider.getString("UBalStock");
                        String acc_user = insider.getString("UUsername");
                        String dmr = insider.getString("UDMRStock");
                        Intent intent = new Intent(MainActivity.this, Main2Activity.class);
                        intent.putExtra("key", key);
                        intent.putExtra("nma", name);
                        intent.putExtra("typ", typ);
                        intent.putExtra("no", no);
                        intent.putExtra("bal", amt);
                        intent.putExtra("dmr", dmr);
                        intent.putExtra("user", acc_user);
                        startActivity(intent);
                        // Finishing removes the login screen, so Back from Main2Activity does not
                        // return here.
                        finish();
                    } else {
                        setContentView(R.layout.activity_main);
                    }
                }catch (JSONException e){
                    Toast.makeText(MainActivity.this, "error!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    setContentView(R.layout.activity_main);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed without checking ched; on the silent path the dialog was never shown.
                loading.dismiss();
                Toast.makeText(MainActivity.this,err,Toast.LENGTH_LONG).show();
                setContentView(R.layout.activity_main);
            }
        })
                {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("username",username);
                map.put("android_id",android_id);
                return map;
            }
        };
        // No retry policy is set here, so Volley's defaults apply, unlike login's five-second
        // timeout.
        requestQueue.add(str);
    }

    public void fun_login(View view) {
        t1=findViewById(R.id.name);
        t2=findViewById(R.id.passwrd);
        // Both values are trimmed but not checked, so empty fields are still posted.
        username = t1.getText().toString().trim();
        pass = t2.getText().toString().trim();
        login();
    }

    private void login(){
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        if(ched.equals("0")) {
            loading.show();
        }
        String url2 = getString(R.string.validate_login);
        StringRequest str  = new StringRequest(Request.Method.POST, url2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(ched.equals("0")) {
                    loading.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                    String checkst =  inobject.getString("RESPONSESTATUS");
                    String checkmes =  inobject.getString("message");
                    String key  =  inobject.getString("user_key");

                    // Status "0" shows the server's message and leaves the form in place. Any
                    // other message besides the exact success text only dismisses the dialog.
                    if(checkst.equals("0")){
                        Toast.makeText(MainActivity.this, checkmes, Toast.LENGTH_LONG).show();
                    } else if(checkmes.equals("Login Successfull")){
                        SharedPreferences sp=getSharedPreferences("Login", MODE_PRIVATE);
                        SharedPreferences.Editor Ed=sp.edit();
                        Ed.putString("Unam",key);
                        Ed.putString("stts","loged_in");
                        Ed.commit();
                        JSONArray inside = inobject.getJSONArray("data");
                        JSONObject insider = inside.getJSONObject(0);
                        String name = insider.getString("UName");
                        String no = insider.getString("UMobile");
                        String typ = insider.getString("UType");
                        String amt = insider.getString("UBalStock");
                        String acc_user = insider.getString("UUsername");
                        String dmr = insider.getString("UDMRStock");
                        Intent intent = new Intent(MainActivity.this, Main2Activity.class);
                        intent.putExtra("key", key);
                        intent.putExtra("nma", name);
                        intent.putExtra("typ", typ);
                        intent.putExtra("no", no);
                        intent.putExtra("bal", amt);
                        intent.putExtra("dmr", dmr);
                        intent.putExtra("user", acc_user);
                        startActivity(intent);
                        finish();
                    }
                }catch (JSONException e){
                    Toast.makeText(MainActivity.this, "error!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(MainActivity.this,error.getMessage(),Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("username",username);
                map.put("password",pass);
                map.put("android_id",android_id);
                return map;
            }
        };

        // With Volley's defaults of one retry and a backoff multiplier of 1, the first attempt
        // waits 5000 ms and the retry waits 10000 ms before the error listener fires.
        str.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(str);
    }

    public void forget(View view) {
        // The login screen is not finished, so Back returns to the form.
        Intent intent = new Intent(this,forget.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads started in onCreate; the queue is not used again.
        requestQueue.stop();
    }
}
