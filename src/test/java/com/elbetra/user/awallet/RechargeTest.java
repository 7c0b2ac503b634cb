package com.elbetra.user.awallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Operators, recharge, contact pick, offers and the plans page. */
public class RechargeTest extends AppTestBase {

    /** Home of ret1, the category button tapped, then the operator row at that index. */
    static Activity operator(int category, int row) {
        return operator(home("K9RET118"), category, row);
    }

    static Activity operator(Activity home, int category, int row) {
        home.findViewById(category).performClick();
        RecyclerView operators = rows(home, R.id.operators, row + 1);
        operators.getChildAt(row).performClick();
        Activity recharge = follow(home);
        await(() -> ((Spinner) recharge.findViewById(R.id.spCircle)).getCount() > 0);
        return recharge;
    }

    /** Fills the form, taps recharge and OK on the confirmation; returns the result dialog. */
    static Dialog recharge(Activity screen, String number, String amount) {
        type(screen, R.id.mbno, number);
        type(screen, R.id.price, amount);
        screen.findViewById(R.id.rechargee).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(number, ((TextView) confirm.findViewById(R.id.tvMobile)).getText().toString());
        assertEquals("₹ " + amount, ((TextView) confirm.findViewById(R.id.tvAmt)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();
        return resultDialog();
    }

    @Test
    public void categoryListsOperatorsAndMarksStoppedOnes() {
        Activity home = home("K9RET118");
        home.findViewById(R.id.cat_prepaid).performClick();
        RecyclerView operators = rows(home, R.id.operators, 3);
        assertEquals("Airtel", ((TextView) operators.getChildAt(0).findViewById(R.id.header)).getText().toString());
        assertEquals("", ((TextView) operators.getChildAt(0).findViewById(R.id.stater)).getText().toString());
        assertEquals("(DOWN)", ((TextView) operators.getChildAt(2).findViewById(R.id.stater)).getText().toString());
        operators.getChildAt(2).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(prpaid.class.getName(), next.getComponent().getClassName());
        assertEquals("K9RET118", next.getStringExtra("key"));
        assertEquals("3", next.getStringExtra("op_id"));
        assertEquals("Vi", next.getStringExtra("name"));
        assertEquals("1500.00", next.getStringExtra("bal"));
        assertEquals("prepaid", next.getStringExtra("cat"));
        assertEquals("Stop", next.getStringExtra("stat"));
    }

    @Test
    public void rechargeDeductsBalanceAndResetsFormAndHomeShowsIt() {
        ActivityController<Main2Activity> home = homeScreen("K9RET118");
        Activity screen = operator(home.get(), R.id.cat_prepaid, 0);
        home.pause().stop();
        assertEquals(4, ((Spinner) screen.findViewById(R.id.spCircle)).getCount());
        Dialog result = recharge(screen, "9876543210", "100");
        assertEquals("Recharge Successful !", message(result));
        assertEquals("₹ 1400.00", text(screen, R.id.prebal));
        assertFalse(screen.findViewById(R.id.rechargee).isEnabled());
        result.findViewById(R.id.refresh).performClick();
        assertEquals("", text(screen, R.id.mbno));
        assertEquals("", text(screen, R.id.price));
        assertTrue(screen.findViewById(R.id.rechargee).isEnabled());
        screen.finish();
        home.restart().resume();
        await(() -> "₹ 1400.00".equals(text(home.get(), R.id.home_bal)));
    }

    @Test
    public void pendingAndRefusedRecharges() {
        Activity screen = operator(R.id.cat_prepaid, 2);
        assertEquals("(DOWN)", text(screen, R.id.statt));
        Dialog pending = recharge(screen, "9876543210", "50");
        assertEquals("Recharge Submitted !", message(pending));
        assertEquals("₹ 1450.00", text(screen, R.id.prebal));
        pending.findViewById(R.id.refresh).performClick();

        Dialog refused = recharge(screen, "9876543210", "5000");
        assertEquals("Insufficient Balance", message(refused));
        assertEquals("₹ 1450.00", text(screen, R.id.prebal));
        refused.findViewById(R.id.refresh).performClick();

        // A failed connection gives the recharge button back, to try again.
        portalDown();
        type(screen, R.id.mbno, "9876543210");
        type(screen, R.id.price, "50");
        screen.findViewById(R.id.rechargee).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        awaitToast("connection failed !");
        assertTrue(screen.findViewById(R.id.rechargee).isEnabled());
    }

    @Test
    public void entryChecks() {
        Activity prepaid = operator(R.id.cat_prepaid, 0);
        type(prepaid, R.id.mbno, "98765");
        type(prepaid, R.id.price, "10");
        prepaid.findViewById(R.id.rechargee).performClick();
        assertEquals("Invalid Mobile Number !", toast());
        type(prepaid, R.id.mbno, "9876543210");
        type(prepaid, R.id.price, "");
        prepaid.findViewById(R.id.rechargee).performClick();
        assertEquals("Enter Amount !", toast());

        Activity dth = operator(R.id.cat_dth, 0);
        assertEquals("CONSUMER ID", text(dth, R.id.hinter));
        type(dth, R.id.price, "250");
        dth.findViewById(R.id.rechargee).performClick();
        assertEquals("Enter Number !", toast());
    }

    @Test
    public void pickedContactFillsNumber() {
        Activity screen = operator(R.id.cat_prepaid, 0);
        pickContact(screen, R.id.logsadf, "+91 98765-43210");
        assertEquals("9876543210", text(screen, R.id.mbno));
        pickContact(screen, R.id.logsadf, "12345");
        assertEquals("9876543210", text(screen, R.id.mbno));
        assertEquals("Invalid Mobile Number !", toast());
    }

    @Test
    public void pickedOfferFillsRechargeScreen() {
        Activity screen = operator(R.id.cat_prepaid, 0);
        type(screen, R.id.mbno, "9876543210");
        screen.findViewById(R.id.plans).performClick();
        Activity offers = follow(screen);
        RecyclerView rows = rows(offers, R.id.recharge_view_offer_rec, 3);
        assertEquals("₹ 299", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_amount)).getText().toString());
        rows.getChildAt(1).performClick();
        Activity filled = follow(offers);
        assertEquals("9876543210", text(filled, R.id.mbno));
        assertEquals("299", text(filled, R.id.price));
        assertEquals("₹ 1500.00", text(filled, R.id.prebal));
        assertEquals("Airtel", text(filled, R.id.opi));
    }

    @Test
    public void operatorWithoutOffersShowsPortalMessage() {
        Activity screen = operator(R.id.cat_prepaid, 2);
        screen.findViewById(R.id.plans).performClick();
        follow(screen);
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_message) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt_message);
        assertEquals("No offers for Vi", message.getText().toString());
    }

    @Test
    public void otherCategoriesOpenThePlansPage() throws Exception {
        Activity screen = operator(R.id.cat_postpaid, 0);
        type(screen, R.id.mbno, "9876543210");
        screen.findViewById(R.id.plans).performClick();
        Activity page = follow(screen);
        String url = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals("http://localhost:8085/plans?id=11&number=9876543210&username=K9RET118", url);
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Airtel Postpaid plans for 9876543210"));
            assertTrue(html, html.contains("Rs 399"));
        }
    }
}
