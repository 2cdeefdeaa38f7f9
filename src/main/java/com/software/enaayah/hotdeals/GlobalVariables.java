/*
 * Static mutable fields shared across the process; both IDs start at "0".
 */
package com.software.enaayah.hotdeals;

public class GlobalVariables {
    public static String selectedCategoryID = "0";
    public static String selectedCityID = "0";
    public static String sStatus = "";
    public static int counter;

}
