package com.prirofen.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one DTH plan. Each duration's price is kept as the raw JSON string, not as a
 * number.
 */
public class DTHPlansPojo {

    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("last_update")
    @Expose
    private String lastUpdate;
    @SerializedName("plan_name")
    @Expose
    private String planName;
    @SerializedName("1Month")
    @Expose
    private String _1Month;
    @SerializedName("3Month")
    @Expose
    private String _3Month;
    @SerializedName("6Month")
    @Expose
    private String _6Month;
    @SerializedName("1Year")
    @Expose
    private String _1Year;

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
     * @param desc
     *     The desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 
     * @return
     *     The lastUpdate
     */
    public String getLastUpdate() {
        return lastUpdate;
    }

    /**
     * 
     * @param lastUpdate
     *     The last_update
     */
    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * 
     * @return
     *     The planName
     */
    public String getPlanName() {
        return planName;
    }

    /**
     * 
     * @param planName
     *     The plan_name
     */
    public void setPlanName(String planName) {
        this.planName = planName;
    }

    /**
     * 
     * @return
     *     The _1Month
     */
    public String get1Month() {
        return _1Month;
    }

    /**
     * 
     * @param _1Month
     *     The 1Month
     */
    public void set1Month(String _1Month) {
        this._1Month = _1Month;
    }

    /**
     * 
     * @return
     *     The _3Month
     */
    public String get3Month() {
        return _3Month;
    }

    /**
     * 
     * @param _3Month
     *     The 3Month
     */
    public void set3Month(String _3Month) {
        this._3Month = _3Month;
    }

    /**
     * 
     * @return
     *     The _6Month
     */
    public String get6Month() {
        return _6Month;
    }

    /**
     * 
     * @param _6Month
     *     The 6Month
     */
    public void set6Month(String _6Month) {
        this._6Month = _6Month;
    }

    /**
     * 
     * @return
     *     The _1Year
     */
    public String get1Year() {
        return _1Year;
    }

    /**
     * 
     * @param _1Year
     *     The 1Year
     */
    public void set1Year(String _1Year) {
        this._1Year = _1Year;
    }

}
