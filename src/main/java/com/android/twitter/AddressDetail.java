/*
 * Holds one formatted address string, exposed read-only through a getter.
 */
package com.android.twitter;

public class AddressDetail {
    private String formatted_address;

    public String getFormattedAddress() {
        return formatted_address;
    }
}
