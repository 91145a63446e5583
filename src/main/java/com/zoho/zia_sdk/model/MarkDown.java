/*
 * Pairs a symbol character with an int position; getMarkDownData returns the same instance.
 */
package com.zoho.zia_sdk.model;

public class MarkDown {
    public Character sym;
    public int ind;

    public MarkDown(Character sym,Integer ind) {
        this.sym = sym;
        this.ind = ind;

    }

    public MarkDown getMarkDownData() {
        return this;
    }
}
