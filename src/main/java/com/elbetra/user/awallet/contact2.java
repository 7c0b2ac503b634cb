package com.elbetra.user.awallet;

/**
 * One recharge of the history lists.
 */
public class contact2 {
    String id,no,date,s_id,acc_no,name,type,op_name,rech_no,rch_amt,status,close,open,ticket_status,key;
}
