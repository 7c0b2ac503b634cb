/*
 * Shows the account profile passed in the launching intent: the five extras user, name, mb, typ
 * and bal are read and copied unchanged into five TextViews, with no network or user action.
 */
package com.elbetra.user.awallet;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class profile extends Activity {
    String user,type,name,mob,stock;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        // getExtras() returns null when the intent carries no extras, so the caller must always
        // supply them or the next line throws.
        Bundle extras = getIntent().getExtras();
        user = extras.getString("user");
        name = extras.getString("name");
        mob = extras.getString("mb");
        type = extras.getString("typ");
        stock = extras.getString("bal");

        TextView nameText = findViewById(R.id.prof_name);
        TextView accountText = findViewById(R.id.prof_acc);
        TextView mobileText = findViewById(R.id.prof_mob);
        TextView typeText = findViewById(R.id.prof_type);
        TextView stockText = findViewById(R.id.prof_st);

        nameText.setText(name);
        // The account field shows the "user" extra, not a separate account number.
        accountText.setText(user);
        mobileText.setText(mob);
        typeText.setText(type);
        stockText.setText(stock);
    }
}
