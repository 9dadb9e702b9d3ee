package com.prirofen.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one R-offer: its amount and description.
 */
public class RofferPojo {

    @SerializedName("rs")
    @Expose
    private String rs;
    @SerializedName("desc")
    @Expose
    private String desc;

    /**
     * 
     * @return
     *     The rs
     */
    public String getRs() {
        return rs;
    }

    /**
     * 
     * @return
     *     The desc
     */
    public String getDesc() {
        return desc;
    }

}
