/*
 * Contract for showing a message as a success, warning or error alert.
 */
package com.prirofen.alert;

public interface IAlert {
    void successAlert(String msg);

    void warningAlert(String msg);

    void errorAlert(String msg);
}
