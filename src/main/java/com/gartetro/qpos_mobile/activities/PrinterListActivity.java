/*
 * Lets the user pick a paired Bluetooth device and returns its hardware address to the activity
 * that started it. onCreate fills a list with one "name\naddress" line per bonded device. If there
 * are no bonded devices, or the phone has no adapter, the list holds a single "None Paired" line
 * instead. A tap takes the address from the end of the tapped line and finishes with RESULT_OK and
 * the extra "DeviceAddress". The back icon and the back key finish with RESULT_CANCELED.
 */
package com.gartetro.qpos_mobile.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;

import java.util.Collections;
import java.util.Set;

public class PrinterListActivity extends AppCompatActivity {
    private ListView       listData;
    private ImageView      ivBack;
    private BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_printer_list);

        // Set first, so any exit other than a successful tap reports RESULT_CANCELED, including a
        // tap whose handler throws.
        setResult(Activity.RESULT_CANCELED);
        Utils utils = new Utils();

        findViews();
        if (!QPOS.allPermissionGranted) {
            utils.checkForPermission(PrinterListActivity.this);
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Starts empty so that a phone without a Bluetooth adapter still reaches the "None Paired"
        // branch instead of holding a null set.
        Set<BluetoothDevice> pairedDevices = Collections.emptySet();
        if (bluetoothAdapter != null) {
            pairedDevices = bluetoothAdapter.getBondedDevices();
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (this, R.layout.bluetooth_device_list_item);
        listData.setAdapter(arrayAdapter);
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // Name and address are joined by a newline, which keeps the address at the very
                // end of the item text where the tap handler cuts it out.
                arrayAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        } else {
            String noDevices = "None Paired";
            arrayAdapter.add(noDevices);
        }

        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Stops any running discovery before the device is handed back.
                    bluetoothAdapter.cancelDiscovery();
                    String info = ((TextView) view).getText().toString();
                    // the MAC address is the last 17 characters of the item text
                    String address = info.substring(info.length() - 17);

                    Bundle bundle = new Bundle();

                    bundle.putString("DeviceAddress", address);

                    Intent result = new Intent();
                    result.putExtras(bundle);
                    setResult(Activity.RESULT_OK, result);
                    finish();
                } catch (Exception e) {
                    // A tap on the "None Paired" line, which is 11 characters long, gives
                    // substring a negative start and ends here. So does a tap when there is no
                    // adapter. In both cases the activity stays open with its canceled result.
                    e.printStackTrace();
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because a phone without Bluetooth gives no default adapter.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    private void findViews() {
        TextView tvTitle = findViewById(R.id.tvTitle);

        tvTitle.setText(getString(R.string.lbl_printer_list));

        listData = findViewById(R.id.listData);

        ivBack = findViewById(R.id.ivBack);
    }
}
