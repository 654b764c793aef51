package com.gartetro.qpos_mobile.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gartetro.qpos_mobile.common.SessionManager;

import java.util.Timer;

public class OrderPostingService extends Service {

    public Timer timer = new Timer();
    public CustomTimerTask postOrder;
    private static OrderPostingService self;

    public OrderPostingService()
    {
        postOrder = new CustomTimerTask(this);
    }

    /**
     * Null until onStart has run once, and again once that service is destroyed.
     */
    public static OrderPostingService getServiceObject()
    {
        return self;
    }

    @Override
    public void onCreate() {
        super.onCreate(); //if you override onCreate(), make sure to call super().
        // First run is immediate, then every getTimeout() ms. The period must be positive or
        // scheduling throws. At a fixed rate, delayed runs catch up in bursts.
        timer.scheduleAtFixedRate( postOrder, 0, SessionManager.getTimeout());//Schedule task
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        self = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();//If you override onDestroy() make sure to call super()
        // A cancelled Timer cannot be reused. A new service instance builds its own timer and
        // task.
        timer.cancel(); //Terminate the timer thread
        if (self == this) self = null;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Started only, never bound.
        return null;
    }
}
