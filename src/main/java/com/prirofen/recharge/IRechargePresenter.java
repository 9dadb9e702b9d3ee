/*
 * Declares four no-argument, void operations for an implementer to provide.
 */
package com.prirofen.recharge;

public interface IRechargePresenter {

       void ViewCustomerInfo();

       void getViewPlans();

       void getRoffers();

       void viewDTHPlans();


}
