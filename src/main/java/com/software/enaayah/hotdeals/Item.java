/*
 * Holds one deal from the Get_Deals response, as built by Fragment and displayed by ItemAdapter.
 * Every field is a String taken straight from JSON, including the coupon quantity.
 */
package com.software.enaayah.hotdeals;

public class Item {
    private String companyLogo;
    private String dealName;
    private String couponImage;
    private String dealID;
    private String couponQuantity;


    /**
     * Leaves every field null until the setters are called.
     */
    public Item() {
    }

    /**
     * Parameters are all Strings, so order matters: dealID, companyLogo, dealName, couponImage,
     * couponQuantity. A swapped argument compiles but puts values in the wrong fields.
     */
    public Item(String dealID, String companyLogo, String dealName, String couponImage, String couponQuantity) {

        setDealID(dealID);
        setCompanyLogo(companyLogo);
        setDealName(dealName);
        setCouponImage(couponImage);
        setCouponQuantity(couponQuantity);
    }

    public void setDealID(String dealID) {
        this.dealID = dealID;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setDealName(String dealName) {
        this.dealName = dealName;
    }

    public void setCouponImage(String couponImage) {
        this.couponImage = couponImage;
    }

    public void setCouponQuantity(String couponQuantity) {
        this.couponQuantity = couponQuantity;
    }

    public String getDealID() {
        return this.dealID;
    }

    public String getCompanyLogo() {
        return this.companyLogo;
    }

    public String getDealName() {
        return this.dealName;
    }

    public String getCouponImage() {
        return this.couponImage;
    }

    public String getCouponQuantity() {
        return this.couponQuantity;
    }

}
