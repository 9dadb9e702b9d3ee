package com.prirofen.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the view plans reply: one list of plans per category key.
 */
public class ViewplansMainpojo {

    @SerializedName("FULLTT")
    @Expose
    private List<ViewPlansDecPojo> fULLTT = null;
    @SerializedName("TOPUP")
    @Expose
    private List<ViewPlansDecPojo> tOPUP = null;
    @SerializedName("2G")
    @Expose
    private List<ViewPlansDecPojo> _2G = null;
    @SerializedName("3G/4G")
    @Expose
    private List<ViewPlansDecPojo> _3G4G = null;
    @SerializedName("SMS")
    @Expose
    private List<ViewPlansDecPojo> sMS = null;
    @SerializedName("RATE CUTTER")
    @Expose
    private List<ViewPlansDecPojo> rATECUTTER = null;
    @SerializedName("Romaing")
    @Expose
    private List<ViewPlansDecPojo> romaing = null;
    @SerializedName("COMBO")
    @Expose
    private List<ViewPlansDecPojo> cOMBO = null;
    @SerializedName("FRC")
    @Expose
    private List<ViewPlansDecPojo> fRC = null;

    /**
     * 
     * @return
     *     The FULLTT
     */
    public List<ViewPlansDecPojo> getfULLTT() {
        return fULLTT;
    }

    /**
     * 
     * @return
     *     The TOPUP
     */
    public List<ViewPlansDecPojo> gettOPUP() {
        return tOPUP;
    }

    /**
     * 
     * @return
     *     The 2G
     */
    public List<ViewPlansDecPojo> get_2G() {
        return _2G;
    }

    /**
     * 
     * @return
     *     The 3G/4G
     */
    public List<ViewPlansDecPojo> get_3G4G() {
        return _3G4G;
    }

    /**
     * 
     * @return
     *     The SMS
     */
    public List<ViewPlansDecPojo> getsMS() {
        return sMS;
    }

    /**
     * 
     * @return
     *     The RATE CUTTER
     */
    public List<ViewPlansDecPojo> getrATECUTTER() {
        return rATECUTTER;
    }

    /**
     * 
     * @return
     *     The Romaing
     */
    public List<ViewPlansDecPojo> getRomaing() {
        return romaing;
    }

    /**
     * 
     * @return
     *     The COMBO
     */
    public List<ViewPlansDecPojo> getcOMBO() {
        return cOMBO;
    }

    /**
     * 
     * @return
     *     The FRC
     */
    public List<ViewPlansDecPojo> getfRC() {
        return fRC;
    }

}
