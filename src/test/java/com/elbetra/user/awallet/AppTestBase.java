package com.elbetra.user.awallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;

/**
 * Runs the app under Robolectric against the portal stand-in (stubs/portal), started once on the
 * port that strings.xml names and put back to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static Portal portal;

    @Before
    public void startPortal() throws Exception {
        if (portal == null) {
            portal = Portal.start(Portal.PORT);
        }
        portal.reset();
        // The device's id; Robolectric has none, and the app sends it with every login.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
    }

    /** Stops the portal, as when the phone is offline; the next test starts it again. */
    static void portalDown() {
        portal.stop();
        portal = null;
    }

    static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE);
    }

    static void saveSession(String key) {
        session().edit().putString("Unam", key).putString("stts", "loged_in").commit();
    }

    /** The home screen of the user with that key, opened from a saved session as splash opens it. */
    static Activity home(String key) {
        return homeScreen(key).get();
    }

    static ActivityController<Main2Activity> homeScreen(String key) {
        saveSession(key);
        ActivityController<Main2Activity> home = Robolectric.buildActivity(Main2Activity.class,
                intent(Main2Activity.class, "username", key)).setup();
        await(() -> !text(home.get(), R.id.home_bal).isEmpty());
        return home;
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the activity that the given one asked for, once it has asked. */
    static Activity follow(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    /** The result dialog (R.layout.dialog) that the screen shows once the portal has answered. */
    static Dialog resultDialog() {
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogdesc2) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialogdesc2)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the screen's contact button and answers the picker with a contact of that number. */
    static void pickContact(Activity screen, int button, String number) {
        PickedContact.number = number;
        Robolectric.setupContentProvider(PickedContact.class, ContactsContract.AUTHORITY);
        screen.findViewById(button).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
    }

    /** Lays out the list and waits until it shows at least that many rows. */
    static RecyclerView rows(Activity activity, int id, int atLeast) {
        await(() -> {
            RecyclerView list = activity.findViewById(id);
            if (list == null || list.getAdapter() == null) {
                return false;
            }
            layout(list);
            return list.getChildCount() >= atLeast;
        });
        return activity.findViewById(id);
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Scrolls the row at that position into view and returns it. */
    static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
