/*
 * Wraps an array of address details and a status string, both read-only.
 */
package com.android.twitter;

public class Results {
    private AddressDetail[] results;
    private String status;

    public AddressDetail[] getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }
}
