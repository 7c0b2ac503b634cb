package com.elbetra.user.awallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Recharge history by date range and by number, next pages, details and tickets. */
public class HistoryTest extends AppTestBase {

    static void pickDate(Activity screen, int field, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 10, day);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** ret1's history of November 2026, first page shown. */
    static Activity byDate() {
        Activity home = home("K9RET118");
        home.findViewById(R.id.go_history).performClick();
        Activity history = follow(home);
        pickDate(history, R.id.Birthday, 1);
        pickDate(history, R.id.Birthday2, 30);
        assertEquals("01-Nov-2026", text(history, R.id.Birthday));
        assertEquals("30-Nov-2026", text(history, R.id.Birthday2));
        history.findViewById(R.id.get).performClick();
        rows(history, R.id.recycler2, 1);
        return history;
    }

    /**
     * Scrolls the list to its end, waits until it holds that many rows and checks that the list
     * was told of every row added.
     */
    static RecyclerView scrollUntil(Activity screen, int count) {
        RecyclerView list = rows(screen, R.id.recycler2, 1);
        int before = list.getAdapter().getItemCount();
        int[] inserted = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == count);
        assertEquals(count - before, inserted[0]);
        return rows(screen, R.id.recycler2, 1);
    }

    /** Taps the fetch button again and waits until the list shows the new first page. */
    static void fetchAgain(Activity screen) {
        RecyclerView.Adapter<?> shown = ((RecyclerView) screen.findViewById(R.id.recycler2)).getAdapter();
        screen.findViewById(R.id.get).performClick();
        await(() -> ((RecyclerView) screen.findViewById(R.id.recycler2)).getAdapter() != shown);
    }

    static String row(RecyclerView list, int position, int id) {
        return ((TextView) shown(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void dateRangePagesUntilRowsRunOut() {
        Activity history = launch(rech_list.class, intent(rech_list.class, "key", "K9RET118"));
        history.findViewById(R.id.get).performClick();
        assertEquals("ENTER DATE..", toast());

        history = byDate();
        RecyclerView list = rows(history, R.id.recycler2, 1);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("25-Nov-2026", row(list, 0, R.id.r_date));
        scrollUntil(history, 20);
        list = scrollUntil(history, 25);
        assertEquals("01-Nov-2026", row(list, 24, R.id.r_date));

        // Fetched again after the rows ran out, the new list pages from its start.
        fetchAgain(history);
        list = scrollUntil(history, 20);
        assertEquals("06-Nov-2026", row(list, 19, R.id.r_date));
    }

    @Test
    public void numberHistoryPages() {
        Activity home = home("K9RET118");
        home.findViewById(R.id.go_history2).performClick();
        Activity history = follow(home);
        type(history, R.id.mobile, "9876543210");
        history.findViewById(R.id.get).performClick();
        assertEquals(10, rows(history, R.id.recycler2, 1).getAdapter().getItemCount());
        RecyclerView list = scrollUntil(history, 19);
        assertEquals("9876543210", row(list, 18, R.id.r_no));
        assertEquals("01-Nov-2026", row(list, 18, R.id.r_date));

        fetchAgain(history);
        assertEquals("9876543210", row(scrollUntil(history, 19), 18, R.id.r_no));
    }

    @Test
    public void nextPageRowFilesTicket() {
        Activity history = byDate();
        RecyclerView list = scrollUntil(history, 20);
        shown(list, 15).performClick();
        Intent next = shadowOf(history).peekNextStartedActivity();
        assertEquals("K9RET118", next.getStringExtra("key"));
        assertEquals("TXN1010", next.getStringExtra("txnid"));
        Activity details = follow(history);
        assertEquals("", text(details, R.id.rech_tst));
        type(details, R.id.edit_messsage, "Not credited");
        details.findViewById(R.id.bookTick).performClick();
        awaitToast("Ticket created for TXN1010");
        assertEquals("Ticket Open", text(details, R.id.rech_tst));
        assertEquals(View.INVISIBLE, details.findViewById(R.id.bookTick).getVisibility());
        assertFalse(details.findViewById(R.id.edit_messsage).isFocusable());
    }

    @Test
    public void openTicketOpensLockedAndBackReturnsToList() {
        Activity history = byDate();
        RecyclerView list = rows(history, R.id.recycler2, 1);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(history).peekNextStartedActivity();
        assertEquals("TXN1025", next.getStringExtra("txnid"));
        assertEquals("9876543210", next.getStringExtra("no"));
        assertEquals("open", next.getStringExtra("tick_sta"));
        Activity details = follow(history);
        assertEquals("Ticket Open", text(details, R.id.rech_tst));
        assertEquals(View.INVISIBLE, details.findViewById(R.id.bookTick).getVisibility());
        assertEquals("Jio", text(details, R.id.rech_op));
        details.onBackPressed();
        Intent back = shadowOf(details).getNextStartedActivity();
        assertEquals(rech_list.class.getName(), back.getComponent().getClassName());
        assertEquals("K9RET118", back.getStringExtra("key"));
    }
}
