/*
 * Holds six string fields describing a person. The constructor sets each one through its public
 * setter, and matching getters read them back.
 */
package com.software.enaayah.hotdeals;

public class User {
    /**
     * Age and mobile number are plain strings, so no parsing or range checks happen here, and null
     * is stored as given.
     */
    private String userFirstName, userLastName, userMobileNumber, userAge, userGender, userCity;

    /**
     * Routing through the setters means any check later added to a setter also applies at
     * construction.
     */
    public User(String userFirstName, String userLastName, String userMobileNumber,
                String userAge, String userGender, String userCity) {
        
        setUserFirstName(userFirstName);
        setUserLastName(userLastName);
        setUserMobileNumber(userMobileNumber);
        setUserAge(userAge);
        setUserGender(userGender);
        setUserCity(userCity);
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public void setUserMobileNumber(String userMobileNumber) {
        this.userMobileNumber = userMobileNumber;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserFirstName() {

        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getUserMobileNumber() {
        return userMobileNumber;
    }

    public String getUserAge() {
        return userAge;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserCity() {
        return userCity;
    }




}
