package com.prirofen.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one DTH add-on pack; its price object is an Rs.
 */
public class DTHPlansAddOnPojo {

    @SerializedName("rs")
    @Expose
    private Rs rs;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("plan_name")
    @Expose
    private String planName;

    /**
     * 
     * @return
     *     The rs
     */
    public Rs getRs() {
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

    /**
     * 
     * @return
     *     The planName
     */
    public String getPlanName() {
        return planName;
    }

}
