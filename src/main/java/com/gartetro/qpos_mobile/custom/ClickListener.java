/*
 * Callback pair for taps and long presses, each passing the view and its position.
 */
package com.gartetro.qpos_mobile.custom;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
