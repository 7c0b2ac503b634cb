/*
 * Field holder read directly by the downline adapters; only nam has a getter.
 */
package com.elbetra.user.awallet;

/**
 * One downline user.
 */
public class contacts8 {
    String colm,nam,acc_no,degn,mob,stock,dmr3,key;

    public String getNam(){
        return nam;
    }
}
