package com.elbetra.user.awallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Purchase and stock reports, downline users and stock transfer. */
public class StockTest extends AppTestBase {

    static String field(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Activity open(String key, int button) {
        Activity home = home(key);
        home.findViewById(button).performClick();
        return follow(home);
    }

    /** Types into the search view of the screen's toolbar. */
    static void search(Activity screen, int toolbar, String query) {
        await(() -> ((Toolbar) screen.findViewById(toolbar)).getMenu().findItem(R.id.action_search) != null);
        SearchView search = (SearchView) ((Toolbar) screen.findViewById(toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery(query, false);
    }

    static Dialog transferResult(Activity screen, String amount, String password) {
        type(screen, R.id.st_stt, amount);
        type(screen, R.id.pass_stt, password);
        screen.findViewById(R.id.tranfer).performClick();
        // The screen waits behind its progress dialog, so a transfer can't be sent twice.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        Dialog result = resultDialog();
        assertFalse(progress.isShowing());
        return result;
    }

    @Test
    public void purchaseListsReceivedStock() {
        RecyclerView rows = rows(open("K9RET118", R.id.go_purchase), R.id.recycler_com, 1);
        View row = rows.getChildAt(0);
        assertEquals("Ravi Distributors", field(row, R.id.p_name));
        assertEquals("dist1", field(row, R.id.p_acc));
        assertEquals("Stock transfer", field(row, R.id.p_narr));
        assertEquals("₹ 5000.00", field(row, R.id.p_stock));
        assertEquals("12-Oct-2026", field(row, R.id.p_date));
    }

    @Test
    public void stockReportListsTransfersButNotForRetailer() {
        RecyclerView rows = rows(open("K4D1ST77", R.id.go_stockreport), R.id.recycler_com, 2);
        assertEquals("Bala Telecom", field(rows.getChildAt(0), R.id.p_name));
        assertEquals("Asha Mobiles", field(rows.getChildAt(1), R.id.p_name));

        Activity refused = open("K9RET118", R.id.go_stockreport);
        assertEquals("You Are Not Authorized !", toast());
        assertNull(((RecyclerView) refused.findViewById(R.id.recycler_com)).getAdapter());
    }

    @Test
    public void userListFiltersByNameButNotForRetailer() {
        Activity users = open("K4D1ST77", R.id.go_users);
        RecyclerView rows = rows(users, R.id.recycler8, 2);
        assertEquals("Asha Mobiles", field(rows.getChildAt(0), R.id.u_name));
        assertEquals("9800000002", field(rows.getChildAt(0), R.id.u_mob));
        search(users, R.id.tool, "bala");
        rows = rows(users, R.id.recycler8, 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Bala Telecom", field(rows.getChildAt(0), R.id.u_name));

        open("K9RET118", R.id.go_users);
        assertEquals("You Are Not Authorized !", toast());
    }

    @Test
    public void transferToChosenUserShowsInBothReports() {
        Activity transfer = open("K4D1ST77", R.id.go_transfer);
        transfer.findViewById(R.id.findaddrs).performClick();
        Activity choose = follow(transfer);
        rows(choose, R.id.recycler_sel, 2);
        search(choose, R.id.tool1, "asha");
        RecyclerView rows = rows(choose, R.id.recycler_sel, 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        Activity chosen = follow(choose);
        assertEquals("9800000002", text(chosen, R.id.mbno_stt));

        Dialog result = transferResult(chosen, "500", "dist@123");
        assertEquals("Stock of 500.00 transferred to Asha Mobiles", message(result));
        result.findViewById(R.id.refresh).performClick();
        assertEquals("", text(chosen, R.id.mbno_stt));
        assertEquals("", text(chosen, R.id.st_stt));
        assertEquals("", text(chosen, R.id.pass_stt));

        View sent = rows(open("K4D1ST77", R.id.go_stockreport), R.id.recycler_com, 3).getChildAt(0);
        assertEquals("Asha Mobiles", field(sent, R.id.p_name));
        assertEquals("₹ 500.00", field(sent, R.id.p_stock));
        View received = rows(open("K9RET118", R.id.go_purchase), R.id.recycler_com, 2).getChildAt(0);
        assertEquals("Ravi Distributors", field(received, R.id.p_name));
        assertEquals("₹ 500.00", field(received, R.id.p_stock));
        assertEquals("₹ 2000.00", text(home("K9RET118"), R.id.home_bal));
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity transfer = open("K4D1ST77", R.id.go_transfer);
        type(transfer, R.id.mbno_stt, "9800000003");
        Dialog result = transferResult(transfer, "100", "wrong");
        assertEquals("Invalid Password", message(result));
        assertEquals("₹ 50000.00", text(home("K4D1ST77"), R.id.home_bal));
    }

    @Test
    public void pickedContactFillsReceiver() {
        Activity transfer = open("K4D1ST77", R.id.go_transfer);
        pickContact(transfer, R.id.find, "+91 98000-00003");
        assertEquals("9800000003", text(transfer, R.id.mbno_stt));
    }
}
