// Stand-in for the AwesomeValidation library, which no registry reachable here serves: only what the app calls.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
