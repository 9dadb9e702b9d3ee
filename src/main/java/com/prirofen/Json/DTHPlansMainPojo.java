package com.prirofen.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the DTH plans reply: the add-on packs and the plans.
 */
public class DTHPlansMainPojo {

    @SerializedName("Add-On Pack")
    @Expose
    private List<DTHPlansAddOnPojo> addOnPack = null;
    @SerializedName("Plan")
    @Expose
    private List<DTHPlansPojo> plan = null;

    /**
     * 
     * @return
     *     The addOnPack
     */
    public List<DTHPlansAddOnPojo> getAddOnPack() {
        return addOnPack;
    }

    /**
     * 
     * @return
     *     The plan
     */
    public List<DTHPlansPojo> getPlan() {
        return plan;
    }

}
