/*
 * Declares the callbacks for showing notifications: the parsed notification list on success, or an
 * error string.
 */
package com.prirofen.Interface;

import com.prirofen.Json.ShowNotificationPojo;

import java.util.ArrayList;

public interface IShowNotifiaction {

	public void getShowNotification(ArrayList<ShowNotificationPojo> notificationList);
	public void getError(String Error);
	
}
