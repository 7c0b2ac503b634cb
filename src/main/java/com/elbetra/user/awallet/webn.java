package com.elbetra.user.awallet;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The portal's plans / bill page of one operator for the number and user that prpaid hands on.
 */
public class webn extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webn);
        Bundle extras = getIntent().getExtras();
        WebView web = findViewById(R.id.web);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getString(R.string.plans)+"?id="+extras.getString("id")+"&number="+extras.getString("number")+"&username="+extras.getString("username"));
    }
}
