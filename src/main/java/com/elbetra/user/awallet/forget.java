/*
 * Reads the typed user name, posts it to the forget URL through this screen's Volley queue and
 * shows the portal's MESSAGE as a toast whatever the status. Success and refusal therefore look
 * alike on this screen. The user name is kept in a field because Volley calls getParams later,
 * when it builds the body. A non-cancellable progress dialog blocks the screen until one of the
 * two listeners dismisses it.
 */
package com.elbetra.user.awallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgotten password: posts the user name to the portal, which sends a new password by SMS.
 */
public class forget extends Activity {
    /**
     * Set by send just before the request is queued and read by getParams when the body is built.
     */
    String username;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        // One queue serves every request of this screen; it is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
    }

    public void send(View view) {
        // trim drops surrounding spaces. An empty field is still sent as an empty user name, and
        // the portal's answer decides the outcome.
        username = ((EditText) findViewById(R.id.forget_user)).getText().toString().trim();
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        StringRequest str = new StringRequest(Request.Method.POST, getString(R.string.forget), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject inobject = new JSONObject(response).getJSONArray("server").getJSONObject(0);
                    // RESPONSESTATUS is not checked; the message alone tells the user whether a
                    // new password was sent.
                    Toast.makeText(forget.this, inobject.getString("MESSAGE"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    Toast.makeText(forget.this, "error!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // A network failure or error reply ends here with a fixed text instead of a portal
                // message.
                Toast.makeText(forget.this, "connection problem", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", username);
                return map;
            }
        };
        requestQueue.add(str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
