package com.prirofen.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one status reply, read from the server's "Status" key.
 */
public class StatusResponsePojo {

    @SerializedName("Status")
    @Expose
    private String status;

    /**
     * 
     * @return
     *     The Status
     */
    public String getStatus() {
        return status;
    }

}
