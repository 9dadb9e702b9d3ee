/*
 * Callback contract through which an offer, plan or customer-info request reports its string
 * result or an error message.
 */
package com.prirofen.getOffer;

public interface IGetOffer {
    void getResponse(String offer);

    void errorMsg(String msg);

    void getFailResponse(String msg);

    void getCustomerInfo(String msg);

    void getViewPlans(String plans);

    void getViewDthPlans(String dthPlans);
}
