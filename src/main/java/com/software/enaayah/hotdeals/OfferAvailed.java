/*
 * Holds one availed offer as plain strings: the date, two image locations, the deal ID and the
 * deal name. OfferAvailedAdapter reads these to fill one card.
 */
package com.software.enaayah.hotdeals;

public class OfferAvailed
{
    /**
     * The date is kept as a string and shown on screen unformatted.
     */
    private String availedDate;
    /**
     * companyLogo and couponImage are passed directly to Picasso as image locations by
     * OfferAvailedAdapter.
     */
    private String companyLogo;
    private String couponImage;
    private String dealID;
    private String dealName;

    /**
     * Argument order matters, because every parameter is a String and a swap would still compile.
     */
    public OfferAvailed(String availedDate, String companyLogo, String couponImage, String dealID, String dealName)
    {
        this.setAvailedDate(availedDate);
        this.setCompanyLogo(companyLogo);
        this.setCouponImage(couponImage);
        this.setDealID(dealID);
        this.setDealName(dealName);
    }

    public void setAvailedDate(String availedDate)
    {
        this.availedDate = availedDate;
    }

    public void setCompanyLogo(String companyLogo)
    {
        this.companyLogo = companyLogo;
    }

    public void setCouponImage(String couponImage)
    {
        this.couponImage = couponImage;
    }

    public void setDealID(String dealID)
    {
        this.dealID = dealID;
    }

    public void setDealName(String dealName)
    {
        this.dealName = dealName;
    }

    public String getAvailedDate()
    {
        return availedDate;
    }

    public String getCompanyLogo()
    {
        return companyLogo;
    }

    public String getCouponImage()
    {
        return couponImage;
    }

    public String getDealID()
    {
        return dealID;
    }

    public String getDealName()
    {
        return dealName;
    }
}
