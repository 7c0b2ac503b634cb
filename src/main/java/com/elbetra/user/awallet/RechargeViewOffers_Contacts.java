/*
 * Holds one offer row: the offer's amount and description plus the context copied from
 * RechargeViewOffers, all as Strings behind get/set pairs. The constructor passes each field to
 * its setter while every field is still null, so a new object starts all-null until the caller
 * fills it. Some accessor names differ from their fields: getRechAmount and setRechAmount map to
 * amount, getNumber and setNumber to num, getOprID and setOprId to opr_id, and setno to no.
 */
package com.elbetra.user.awallet;

public class RechargeViewOffers_Contacts {
    /**
     * amount and description are package-private because RechargeViewOffers_Adapter reads them
     * directly when binding a row; the other fields go through getters when a row is clicked.
     */
    String name,email,no,status,key,bal,cat,num,opr_id,opr_name,description,amount,circle,validity,plan_name;

    public RechargeViewOffers_Contacts(){
        setName(name);
        setno(email);
        setstatus(status);
        setkey(key);
        setBal(bal);
        setCat(cat);
        setNumber(num);
        setRechAmount(amount);
        setDescription(description);
        setOprId(opr_id);
        setValidity(validity);
        setCircle(circle);
        setPlan_name(plan_name);
        setOprName(opr_name);
    }

    public String getPlan_name()
    {
        return plan_name;
    }

    public void setPlan_name(String plan_name)
    {
        this.plan_name = plan_name;
    }

    public String getValidity()
    {
        return validity;
    }

    public void setValidity(String validity)
    {
        this.validity = validity;
    }

    public String getCircle()
    {
        return circle;
    }

    public void setCircle(String circle)
    {
        this.circle = circle;
    }

    public String getRechAmount()
    {
        return amount;
    }

    public String getDescription()
    {
        return description;
    }

    public String getNumber()
    {
        return num;
    }

    public void setNumber(String num)
    {
        this.num = num;
    }

    public String getOprID()
    {
        return opr_id;
    }

    public void setOprId(String opr_id)
    {
        this.opr_id = opr_id;
    }

    public String getOprName(){
        return opr_name;
    }

    public void setOprName(String opr_name){
        this.opr_name = opr_name;
    }

    public void setRechAmount(String amount)
    {
        this.amount = amount;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getName(){
        return name;
    }

    public String getKey(){
        return key;
    }
    public String getNo(){
        return no;
    }

    public String getBal(){
        return bal;
    }

    public String getStatus(){
        return status;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getEmail(){
        return email;
    }

    public String getCat(){
        return cat;
    }

    public void setEmail(String email){
        this.email = email;
    }

    public void setMobile(String mobile){

    }
    public void setno(String no){
        this.no = no;
    }
    public void setstatus(String status){
        this.status = status;
    }
    public void setkey(String key){
        this.key = key;
    }

    public void setBal(String bal){
        this.bal = bal;
    }

    public void setCat(String cat){
        this.cat = cat;
    }

}
