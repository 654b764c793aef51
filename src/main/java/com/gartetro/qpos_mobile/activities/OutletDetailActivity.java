/*
 * Shows the outlet's own details and its tax registrations from the local database, then leads on
 * to the user list. The first OutletMaster row fills the name and contact labels, and each
 * StatutoryDetail row becomes a DtStatutory item in a vertical list; the main layout is made
 * visible when either table returns rows. Leaving by Get started replaces this screen, while back,
 * from the icon or the device, opens an exit confirmation instead.
 */
package com.gartetro.qpos_mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.adapters.StatutoryAdapter;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.pojo.DtStatutory;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OutletDetailActivity extends AppCompatActivity implements Constants {

    private RelativeLayout relMain;
    private ImageView ivBack;
    private TextView tvOutletName, tvAddressValue, tvPhoneValue, tvEmailValue, tvWebsiteValue;
    private RecyclerView listStatutory;
    private Button btnGetStarted;

    private OutletDetailActivity mActivity;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_outlet_detail);

        mActivity = this;
        utils = new Utils();

        findViews();

        // mDBAdapter is a static field on QPOS; read returns a DataHolder whose rows are used
        // below as maps keyed by column name.
        DataHolder dhOutletDetail = QPOS.mDBAdapter.read("SELECT * FROM OutletMaster");
        // Only the first row is read, so any further OutletMaster rows are ignored; each value is
        // cast to CharSequence, so these columns must come back as text.
        if (dhOutletDetail != null && dhOutletDetail.getRow().size() > 0 && dhOutletDetail.getRow().get(0) != null) {
            relMain.setVisibility(View.VISIBLE);
            tvOutletName.setText((CharSequence) ((LinkedHashMap) dhOutletDetail.getRow().get(0)).get("OutletName"));
            tvAddressValue.setText((CharSequence) ((LinkedHashMap) dhOutletDetail.getRow().get(0)).get("OutletAddress"));
            tvPhoneValue.setText((CharSequence) ((LinkedHashMap) dhOutletDetail.getRow().get(0)).get("Phone"));
            tvEmailValue.setText((CharSequence) ((LinkedHashMap) dhOutletDetail.getRow().get(0)).get("Email"));
            tvWebsiteValue.setText((CharSequence) ((LinkedHashMap) dhOutletDetail.getRow().get(0)).get("Website"));
        }

        DataHolder dhStatutory = QPOS.mDBAdapter.read("SELECT * FROM StatutoryDetail");
        // When neither query returns rows, relMain keeps the visibility set in the layout.
        if (dhStatutory != null && dhStatutory.getRow().size() > 0) {
            relMain.setVisibility(View.VISIBLE);

            ArrayList<DtStatutory> list = new ArrayList<>();
            for (int i = 0; i < dhStatutory.getRow().size(); i++) {
                DtStatutory dtStatutory = new DtStatutory();
                // TaxNumber and TaxName are cast to String and copied in row order, so the list
                // follows the order of the query result.
                dtStatutory.setTaxNo((String) ((LinkedHashMap) dhStatutory.getRow().get(i)).get("TaxNumber"));
                dtStatutory.setTaxName((String) ((LinkedHashMap) dhStatutory.getRow().get(i)).get("TaxName"));
                list.add(dtStatutory);
            }

            listStatutory.setLayoutManager(new LinearLayoutManager(mActivity));
            listStatutory.setItemAnimator(new DefaultItemAnimator());
            // The adapter receives the finished list once; nothing on this screen reloads it
            // afterwards.
            StatutoryAdapter statutoryAdapter = new StatutoryAdapter(list);
            listStatutory.setAdapter(statutoryAdapter);
        }

        /************* Get started click listener ***************/
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, OutletUsersListActivity.class);
                startActivity(intent);
                // finish removes this screen from the back stack, so back from the user list does
                // not return here.
                finish();
            }
        });

        /************* Back click listener ***************/
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same dialog as the device back key, so both ways out ask for confirmation.
                utils.openAppExitConfirmationDialog(mActivity, getString(R.string.lbl_exit),
                        getString(R.string.lbl_app_exit),
                        getString(R.string.lbl_app_exit_confirmation),
                        getString(R.string.lbl_exit), getString(R.string.lbl_cancel));
            }
        });
    }

    /************* Method for back button click **************************/
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen directly; what happens next
        // depends on the dialog's buttons.
        utils.openAppExitConfirmationDialog(mActivity, getString(R.string.lbl_exit),
                getString(R.string.lbl_app_exit),
                getString(R.string.lbl_app_exit_confirmation),
                getString(R.string.lbl_exit), getString(R.string.lbl_cancel));
    }

    /************* Method for finding views by id **************************/
    private void findViews() {
        relMain = findViewById(R.id.relMain);
        ivBack = findViewById(R.id.ivBack);
        tvOutletName = findViewById(R.id.tvOutletName);
        tvAddressValue = findViewById(R.id.tvAddressValue);
        tvPhoneValue = findViewById(R.id.tvPhoneValue);
        tvEmailValue = findViewById(R.id.tvEmailValue);
        tvWebsiteValue = findViewById(R.id.tvWebsiteValue);
        listStatutory = findViewById(R.id.listStatutory);
        btnGetStarted = findViewById(R.id.btnGetStarted);
    }
}
