/*
 * Robolectric tests that drive the account screens against the portal AppTestBase starts and
 * resets before each test. submitLogin fills in and submits the login form, and follow launches
 * whatever the previous screen started. followHome also waits until the profile answer has filled
 * in the home name. Each test checks visible text, toasts, started intents or the saved Login
 * preferences; portalDown covers the offline path.
 */
package com.elbetra.user.awallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Login, saved session, forgotten password, home screen and profile. */
public class AccountTest extends AppTestBase {

    /**
     * Returns the form, not the next screen, so the caller decides whether to follow on to home or
     * wait for a refusal toast.
     */
    static MainActivity submitLogin(String user, String password) {
        MainActivity form = launch(MainActivity.class, intent(MainActivity.class));
        type(form, R.id.name, user);
        type(form, R.id.passwrd, password);
        form.findViewById(R.id.login).performClick();
        return form;
    }

    static Activity followHome(Activity from) {
        Activity home = follow(from);
        assertEquals(Main2Activity.class, home.getClass());
        // The home name stays empty until loadProfile's answer is delivered on the main looper, so
        // any check of home text must wait here first.
        await(() -> !text(home, R.id.home_name).isEmpty());
        return home;
    }

    @Test
    public void loginOpensHomeWithAccount() {
        Activity home = followHome(submitLogin("ret1", "ret@123"));
        assertEquals("Asha Mobiles", text(home, R.id.home_name));
        assertEquals("₹ 1500.00", text(home, R.id.home_bal));
        // The saved key is not the typed user name: login stores the portal's key under "Unam",
        // and that key is what home sends.
        assertEquals("K9RET118", session().getString("Unam", null));
    }

    @Test
    public void wrongPasswordShowsPortalMessageAndKeepsForm() {
        MainActivity form = submitLogin("ret1", "nope");
        awaitToast("Invalid Username or Password");
        // No started activity and no saved "stts" show that a refused login leaves both the screen
        // and the session untouched.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertNull(session().getString("stts", null));
    }

    @Test
    public void savedSessionReauthenticatesToHome() {
        saveSession("K4D1ST77");
        Activity home = followHome(launch(MainActivity.class, intent(MainActivity.class)));
        assertEquals("Ravi Distributors", text(home, R.id.home_name));

        // Offline, the re-login fails and the form is shown, to log in again later.
        portalDown();
        // The session saved in the first half is still present, so this launch takes the re-login
        // path and, with no portal, ends on the form with the connection toast.
        MainActivity main = launch(MainActivity.class, intent(MainActivity.class));
        awaitToast("connection problem");
        assertNotNull(main.findViewById(R.id.name));
    }

    @Test
    public void unknownSessionKeyIsDroppedBackToForm() {
        saveSession("EXPIRED1");
        // Home asks the portal first, finds the key unknown and hands over to MainActivity,
        // whose saved-session path clears the session and restarts on the form.
        Activity home = launch(Main2Activity.class, intent(Main2Activity.class, "username", "EXPIRED1"));
        // Two follows are needed: home starts MainActivity, which then starts the form again.
        // Afterwards "stts" is an empty string, not absent, so the check compares with "".
        Activity main = follow(home);
        Activity form = follow(main);
        assertNotNull(form.findViewById(R.id.name));
        assertEquals("", session().getString("stts", null));
    }

    @Test
    public void forgottenPasswordIsReset() {
        MainActivity form = launch(MainActivity.class, intent(MainActivity.class));
        form.findViewById(R.id.forget).performClick();
        Activity forget = follow(form);
        type(forget, R.id.forget_user, "nobody");
        forget.findViewById(R.id.forget_send).performClick();
        // The first attempt uses an unknown name to check the refusal. The second reset makes the
        // earlier password fail, which shows the portal really changed it.
        awaitToast("Invalid User Name");

        type(forget, R.id.forget_user, "ret2");
        forget.findViewById(R.id.forget_send).performClick();
        awaitToast("New password sent to your registered mobile number");
        submitLogin("ret2", "ret2@123");
        awaitToast("Invalid Username or Password");
    }

    @Test
    public void homeFromSplashOpensEveryScreen() {
        saveSession("K9RET118");
        // Splash with a saved session reaches home through the "username" extra rather than "key".
        Activity home = followHome(Robolectric.buildActivity(splash.class).setup().get());
        assertEquals("₹ 1500.00", text(home, R.id.home_bal));
        int[] buttons = {R.id.go_purchase, R.id.go_history, R.id.go_history2, R.id.go_stockreport,
                R.id.go_users, R.id.go_transfer};
        Class<?>[] screens = {purchase.class, rech_list.class, rech_list2.class, stockreport.class,
                user_list.class, stock_trans.class};
        // Each button must open its screen with the same key and type extras, which open in
        // Main2Activity attaches; the type comes from the profile's UType.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // getNextStartedActivity consumes the intent, so each pass of the loop sees only the
            // intent from its own click.
            assertEquals("K9RET118", next.getStringExtra("key"));
            assertEquals("Retailer", next.getStringExtra("type"));
        }
    }

    @Test
    public void profileShowsAccount() {
        saveSession("K9RET118");
        Activity home = followHome(launch(MainActivity.class, intent(MainActivity.class)));
        home.findViewById(R.id.go_profile).performClick();
        // profile reads its own set of extras, so each field is checked against the profile
        // answer.
        Activity profile = follow(home);
        assertEquals("Asha Mobiles", text(profile, R.id.prof_name));
        assertEquals("ret1", text(profile, R.id.prof_acc));
        assertEquals("9800000002", text(profile, R.id.prof_mob));
        assertEquals("Retailer", text(profile, R.id.prof_type));
        assertEquals("1500.00", text(profile, R.id.prof_st));
    }
}
