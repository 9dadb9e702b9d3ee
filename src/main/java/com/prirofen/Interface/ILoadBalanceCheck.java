/*
 * Declares the callbacks that deliver parsed balance records, with one method for a balance load
 * and another for a balance check.
 */
package com.prirofen.Interface;

import com.prirofen.Json.GetBalancePojo;

import java.util.ArrayList;

public interface ILoadBalanceCheck {
	
	public void getLoadBalance(ArrayList<GetBalancePojo> getBalancePojo);
	public void getCheckBalance(ArrayList<GetBalancePojo> getBalancePojo);

}
