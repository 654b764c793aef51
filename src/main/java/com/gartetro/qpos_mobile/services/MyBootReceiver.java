package com.gartetro.qpos_mobile.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBootReceiver extends BroadcastReceiver {

    /**
     * Starts the posting service for any broadcast routed here. Newer Android versions may refuse
     * startService from the background.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // This method is called when the BroadcastReceiver is receiving
        // an Intent broadcast.
        context.startService(new Intent(context, OrderPostingService.class));
    }

}
