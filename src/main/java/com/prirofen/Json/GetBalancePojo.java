package com.prirofen.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the GetBalance reply; the balance comes in the "Status" key.
 */
public class GetBalancePojo {

    @SerializedName("Status")
    @Expose
    private String status;

    /**
     * 
     * @return
     *     The Status (the balance)
     */
    public String getStatus() {
        return status;
    }

}
