/*
 * Declares one callback that hands over a parsed list of status responses.
 */
package com.prirofen.Interface;

import com.prirofen.Json.StatusResponsePojo;

import java.util.ArrayList;

public interface IStatusResponse {
	
	public void getStatus(ArrayList<StatusResponsePojo> statusResponsePojo);

}
