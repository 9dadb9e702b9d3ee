/*
 * Gson model for a price object whose only field maps the JSON key "1 MONTHS", a key with a space
 * that cannot be a Java name.
 */
package com.prirofen.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * DTHAddOnAdapter reads this field through get1MONTHS for each add-on's displayed and returned
 * amount.
 */
public class Rs {

    @SerializedName("1 MONTHS")
    @Expose
    private String _1MONTHS;

    /**
     * 
     * @return
     *     The _1MONTHS
     */
    public String get1MONTHS() {
        return _1MONTHS;
    }

    /**
     * 
     * @param _1MONTHS
     *     The 1 MONTHS
     */
    public void set1MONTHS(String _1MONTHS) {
        this._1MONTHS = _1MONTHS;
    }

}
