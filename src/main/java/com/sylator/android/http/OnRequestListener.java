/*
 * Receives request results and error messages as strings.
 */
package com.sylator.android.http;

public interface OnRequestListener {
    public void onSuccess(String result);

    public void onError(String error);

    public void onUpdateSuccess(String result);

}
