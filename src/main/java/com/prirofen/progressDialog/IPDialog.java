/*
 * Declares a pair of operations to show and dismiss a progress dialog.
 */
package com.prirofen.progressDialog;

public interface IPDialog {

      void showPDialog();

      void dismissPDialog();
}
