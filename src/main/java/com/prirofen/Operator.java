/*
 * Seeds the Operator table from the operators array and builds the prepaid spinner arrays from it,
 * all from the constructor. insertOperators must run before loadPrepaidOperators, because the load
 * reads back the rows the insert has just written. The table is cleared first, so building
 * Operator again replaces the rows instead of adding duplicates. Common.pre_spinnername and
 * pre_spinnercode are shared by every screen and are replaced here as whole arrays.
 */
package com.prirofen;

import android.content.Context;
import android.database.Cursor;

import com.database.sqlhandler;

/**
 * Fills the Operator table with the operators of the recharge screens (name, code, type) and
 * loads the prepaid ones into Common.pre_spinnername/pre_spinnercode, behind a "Select Operator"
 * placeholder with code "-1". The rows are rewritten on every construction.
 */
public class Operator {

    /**
     * Database helper that runs every query of this class; it comes from the constructor.
     */
    sqlhandler sqlhandler;
    Context context;

    /**
     * Each row is {operator_name, code, type}; names and codes are those of the recharge screens'
     * spinners.
     */
    static final String[][] operators = {
            {"Airtel", "AT", "Prepaid"},
            {"Idea", "ID", "Prepaid"},
            {"Vodafone", "VF", "Prepaid"},
            {"Docomo Special", "DS", "Prepaid"},
            {"Docomo Normal", "DT", "Prepaid"},
            {"BSNL Special", "BS", "Prepaid"},
            {"BSNL Topup", "BT", "Prepaid"},
            {"MTS", "MT", "Prepaid"},
            {"Videocon", "VT", "Prepaid"},
            {"Videocon Special", "VS", "Prepaid"},
            {"Reliance Jio", "GO", "Prepaid"},
            {"Airtel DTH", "ATV", "DTH"},
            {"Dish TV", "DTV", "DTH"},
            {"SUN TV", "STV", "DTH"},
            {"BIG TV", "BTV", "DTH"},
            {"TATA Sky", "TTV", "DTH"},
            {"Videocon D2H", "VTV", "DTH"},
            {"Reliance Netconnect", "RR", "Datacard"},
            {"TATA Photon", "RD", "Datacard"},
            {"Vodafone", "RV", "Datacard"},
            {"Idea", "RI", "Datacard"},
            {"Airtel", "RA", "Datacard"},
            {"Airtel Postpaid", "AP", "Postpaid"},
            {"Idea Postpaid", "IP", "Postpaid"},
            {"Reliance Postpaid", "RP", "Postpaid"},
            {"Vodafone Postpaid", "VP", "Postpaid"},
            {"Docomo Postpaid", "DP", "Postpaid"},
            {"BSNL Postpaid", "BP", "Postpaid"},
            {"MTS Postpaid", "MTP", "Postpaid"}};

    public Operator(sqlhandler sqlhandler, Context context) {
        this.sqlhandler = sqlhandler;
        this.context = context;
        insertOperators();
        loadPrepaidOperators();
    }

    private void insertOperators() {
        // Clearing the table first keeps one row per entry of operators, however often Operator is
        // built.
        sqlhandler.executeQuery("DELETE FROM Operator");
        for (String[] operator : operators) {
            // Each row's three strings fill the placeholders in the column order name, code, type.
            sqlhandler.executeQuery("INSERT INTO Operator (operator_name, code, type) VALUES (?, ?, ?)",
                    (Object[]) operator);
        }
    }

    private void loadPrepaidOperators() {
        // ORDER BY rowid returns the rows in insertion order, which is the order of the operators
        // array.
        Cursor cursor = sqlhandler.selectQuery(
                "SELECT operator_name, code FROM Operator WHERE type = ? ORDER BY rowid", "Prepaid");
        // With no cursor the Common arrays are left as they were, which is null if no load has
        // succeeded yet.
        if (cursor == null) {
            return;
        }
        // One extra slot holds the placeholder at index 0; the 11 prepaid rows give arrays of 12,
        // with Airtel/AT at index 1.
        String[] names = new String[cursor.getCount() + 1];
        String[] codes = new String[cursor.getCount() + 1];
        names[0] = "Select Operator";
        codes[0] = "-1";
        int i = 1;
        while (cursor.moveToNext()) {
            names[i] = cursor.getString(0);
            codes[i] = cursor.getString(1);
            i++;
        }
        cursor.close();
        // Both arrays are published only once they are filled, so a reader never sees a partly
        // built list.
        Common.pre_spinnername = names;
        Common.pre_spinnercode = codes;
    }
}
