/*
 * Single-method callback that asks its implementer to refresh the UI.
 */
package com.gartetro.qpos_mobile.services;

public interface CallBack {
    public void updateUI();
}
