/*
 * Gives activities a shared base whose static lists and order fields exist once per process, so
 * every subclass reads and writes the same values; onCreate only defers to the parent.
 */
package com.gartetro.qpos_mobile.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gartetro.qpos_mobile.pojo.OrderPojo;

import java.util.ArrayList;

@SuppressLint("Registered")
public class BaseAppCompatActivity extends AppCompatActivity {

    public static ArrayList<OrderPojo> selectedItemList = new ArrayList<>();
    public static ArrayList<OrderPojo> selectedReturnItemList = new ArrayList<>();

    public static String orderID = "", masterID = "";
    public static int QTY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
