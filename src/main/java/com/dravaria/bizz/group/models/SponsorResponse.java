/*
 * Payload model whose int sponsor field defaults to 0 when the JSON omits it.
 */
package com.dravaria.bizz.group.models;

public class SponsorResponse {
    private int sponsor;

    public int getSponsor() {
        return sponsor;
    }
}
