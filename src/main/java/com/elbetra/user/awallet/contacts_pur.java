package com.elbetra.user.awallet;

/**
 * One row of the purchase and stock transfer reports.
 */
public class contacts_pur {
    String date,name,acc_no,narr,stock;
}
