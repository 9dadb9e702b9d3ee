/*
 * Gson model holding one notification's "message" text.
 */
package com.prirofen.Json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShowNotificationPojo {

	@SerializedName("message")
	@Expose
	private String message;

	/**
	 * Ignores its list argument and returns the message that Gson filled from the "message" key.
	 */
	public String getMessage(ArrayList<ShowNotificationPojo> rightUserlist) {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
