package com.prirofen.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an encrypted web service reply: "ResponseStatus" is "Success" or "Fail", and
 * "Response" is the Cryptography_Android ciphertext of the body or of the failure text.
 */
public class WebserviceResponsePojo {

    @SerializedName("ResponseStatus")
    @Expose
    private String responseStatus;
    @SerializedName("Response")
    @Expose
    private String response;

    /**
     * 
     * @return
     *     The ResponseStatus
     */
    public String getResponseStatus() {
        return responseStatus;
    }

    /**
     * 
     * @return
     *     The Response
     */
    public String getResponse() {
        return response;
    }

}
