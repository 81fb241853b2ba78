/*
 * Shows a long toast and starts EGOfflineService on every broadcast it receives, printing any
 * exception thrown while starting the service.
 */
package com.sylator.android.msgplatform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sylator.android.msgplatform.service.EGOfflineService;
import com.sylator.android.utils.ToastUtil;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtil.showToast(context, "开机了", Toast.LENGTH_LONG);
        // Only the service start is guarded; a failing toast is not caught here.
        try {
            Intent bintent = new Intent(context, EGOfflineService.class);
            context.startService(bintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
