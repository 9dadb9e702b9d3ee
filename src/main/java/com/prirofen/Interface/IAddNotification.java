/*
 * Declares the two callbacks that receive the result of adding a notification: the parsed
 * notification list on success, or an error message.
 */
package com.prirofen.Interface;

import com.prirofen.Json.ShowNotificationPojo;

import java.util.ArrayList;

public interface IAddNotification {
	public void getAddNotification(ArrayList<ShowNotificationPojo> notificationList);
	public void getError(String Error);
}
