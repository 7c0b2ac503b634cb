package com.elbetra.user.awallet;

/**
 * One operator row of the home screen, with the key, balance and category that prpaid needs.
 */
public class contacts {
    String name,status,no,key,bal,cat;

    public String getName(){
        return name;
    }
    public String getStatus(){
        return status;
    }
    public String getNo(){
        return no;
    }
    public String getKey(){
        return key;
    }
    public String getBal(){
        return bal;
    }
    public String getCat(){
        return cat;
    }
}
