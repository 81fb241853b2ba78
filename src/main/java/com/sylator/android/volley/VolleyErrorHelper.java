package com.sylator.android.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.sylator.android.R;

public class VolleyErrorHelper {

    /**
     * Returns the message which is to be displayed to the user for the
     * specified error object.
     */
    public static String getMessage(Object error, Context context) {
        return context.getResources().getString(R.string.txt_network_empty);
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError)
                || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError)
                || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, choosing between a stock message, the status
     * code or the body returned by the server.
     */
    private static String handleServerError(Object err, Context context) {
        VolleyError error = (VolleyError) err;

        String result = null;	
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            switch (response.statusCode) {
            case 401:
            case 422:
            case 404:
                result = ""+response.statusCode;
                break;
            case 500:
                result = ""+new String(response.data);
                break;
            default:
            	result = "响应超时";
            }
        }else{
        	result = "请求不到数据";
        }
        return result;
    }
}
