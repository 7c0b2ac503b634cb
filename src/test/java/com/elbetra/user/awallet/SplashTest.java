package com.elbetra.user.awallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher screen sends a saved session home and anyone else to the login form. */
public class SplashTest extends AppTestBase {

    @Test
    public void withoutSessionOpensLoginForm() {
        Activity splash = Robolectric.buildActivity(splash.class).setup().get();
        Activity login = follow(splash);
        assertEquals(MainActivity.class, login.getClass());
        assertNotNull(login.findViewById(R.id.name));
        assertNotNull(login.findViewById(R.id.passwrd));
    }

    @Test
    public void savedSessionOpensHomeWithSavedKey() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                .putString("Unam", "K9RET118").putString("stts", "loged_in").commit();
        Activity splash = Robolectric.buildActivity(splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("K9RET118", next.getStringExtra("username"));
    }
}
