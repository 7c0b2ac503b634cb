/*
 * Routes the app on launch using the installed version name and the login state saved in the
 * private "Login" preferences. When "stts" equals "loged_in" it starts Main2Activity with the
 * version and the stored username; otherwise it starts MainActivity with the version only. It then
 * finishes itself, so it does not stay on the back stack.
 */
package com.elbetra.user.awallet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class splash extends AppCompatActivity {
    String version="1.0";
    String site = "";
    String checker = "loged_in";
    String ched="0";
    String err = "connection problem";
    String username,key,pass;
    EditText t1,t2;
    Dialog dialog;
    Context context= this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;

        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This local shadows the version field, so the extras carry the installed versionName
        // rather than "1.0".
        String version = info.versionName;

        SharedPreferences sp1= getSharedPreferences("Login", MODE_PRIVATE);
        String unm = sp1.getString("Unam", null);
        String stat = sp1.getString("stts", null);

        // The comparison is written as checker.equals(stat), so a missing "stts" value (null)
        // selects MainActivity.
        if (checker.equals(stat)) {
            username = unm;
            ched="1";
            Intent mainIntent = new Intent(splash.this, Main2Activity.class);
            mainIntent.putExtra("check",version);
            mainIntent.putExtra("username",username);
            startActivity(mainIntent);

        }else {
            Intent mainIntent = new Intent(splash.this, MainActivity.class);
            mainIntent.putExtra("check",version);

            startActivity(mainIntent);
        }
            finish();


    }
}
