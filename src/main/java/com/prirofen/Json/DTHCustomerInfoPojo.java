package com.prirofen.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the DTH customer info reply: a list of records, of which the first is shown.
 */
public class DTHCustomerInfoPojo {

    @SerializedName("records")
    @Expose
    private List<Record> records = null;

    /**
     * 
     * @return
     *     The records
     */
    public List<Record> getRecords() {
        return records;
    }

    /**
     * One customer record.
     */
    public static class Record {

        @SerializedName("customerName")
        @Expose
        private String customerName;
        @SerializedName("Balance")
        @Expose
        private String balance;
        @SerializedName("NextRechargeDate")
        @Expose
        private String nextRechargeDate;
        @SerializedName("planname")
        @Expose
        private String planname;
        @SerializedName("MonthlyRecharge")
        @Expose
        private String monthlyRecharge;
        @SerializedName("status")
        @Expose
        private String status;

        /**
         * 
         * @return
         *     The customerName
         */
        public String getCustomerName() {
            return customerName;
        }

        /**
         * 
         * @return
         *     The Balance
         */
        public String getBalance() {
            return balance;
        }

        /**
         * 
         * @return
         *     The NextRechargeDate
         */
        public String getNextRechargeDate() {
            return nextRechargeDate;
        }

        /**
         * 
         * @return
         *     The planname
         */
        public String getPlanname() {
            return planname;
        }

        /**
         * 
         * @return
         *     The MonthlyRecharge
         */
        public String getMonthlyRecharge() {
            return monthlyRecharge;
        }

        /**
         * 
         * @return
         *     The status
         */
        public String getStatus() {
            return status;
        }

    }

}
