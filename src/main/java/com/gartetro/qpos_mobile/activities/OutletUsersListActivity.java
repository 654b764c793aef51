/*
 * Lists active users from the local UsersMaster table and sends the tapped user to
 * UserLoginActivity, moving on to LandingPageActivity when that login reports success.
 * holderForUsers is shared by the adapter and the tap handler, so a tap position indexes the same
 * rows the list shows. With no active users it starts the master-data download when the device is
 * online, or shows a no-internet toast otherwise.
 */
package com.gartetro.qpos_mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.adapters.UsersAdapter;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.custom.ClickListener;
import com.gartetro.qpos_mobile.custom.RecyclerTouchListener;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;

import java.util.LinkedHashMap;

public class OutletUsersListActivity extends AppCompatActivity implements Constants {

    private RecyclerView rvUsers;
    private ImageView ivBack;
    private TextView tvNoDataFound;

    private OutletUsersListActivity mActivity;
    private Utils utils;
    private DataHolder holderForUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_list);

        mActivity = this;
        utils = new Utils();

        findViews();

        // IsActive is compared as the text '1', so only rows stored with that exact value are
        // listed.
        holderForUsers = QPOS.mDBAdapter.read("SELECT * FROM UsersMaster WHERE IsActive = '1'");
        if (holderForUsers != null && holderForUsers.getRow().size() > 0) {
            rvUsers.setVisibility(View.VISIBLE);
            tvNoDataFound.setVisibility(View.GONE);

            rvUsers.setLayoutManager(new LinearLayoutManager(mActivity));
            rvUsers.setItemAnimator(new DefaultItemAnimator());
            UsersAdapter adapter = new UsersAdapter(holderForUsers);
            rvUsers.setAdapter(adapter);
        } else {
            // On this path rvUsers and tvNoDataFound keep the visibility set in the layout.
            if (utils.isInternetAvailable(mActivity))
                utils.getMasterDataAPICall(mActivity);
            else
                Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection));
        }

        // The listener is attached even when no rows loaded; position is used directly as an index
        // into holderForUsers, matching the adapter built from the same holder.
        rvUsers.addOnItemTouchListener(new RecyclerTouchListener(mActivity, rvUsers, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(mActivity, UserLoginActivity.class);
                intent.putExtra("username", (String) ((LinkedHashMap) holderForUsers.getRow().get(position)).get("UserName"));
                intent.putExtra("userImage", (String) ((LinkedHashMap) holderForUsers.getRow().get(position)).get("UserImage"));
                // Request code 1 ties this launch to the check in onActivityResult.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        /************* Back click listener ***************/
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // super is not called, so back never closes this screen by itself; the dialog decides.
        utils.openAppExitConfirmationDialog(mActivity, getString(R.string.lbl_exit),
                getString(R.string.lbl_app_exit),
                getString(R.string.lbl_app_exit_confirmation),
                getString(R.string.lbl_exit), getString(R.string.lbl_cancel));
    }

    /************* Method for onActivityResult  **************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 1 moves on; any other result leaves the user list
        // open so another user can be chosen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Intent intent = new Intent(mActivity, LandingPageActivity.class);
                startActivity(intent);
                // finish drops the user list so back from the landing page does not return to it.
                finish();
            }
        }
    }

    /************* Method for finding views by id  **************************/
    private void findViews() {
        ivBack = findViewById(R.id.ivBack);
        rvUsers = findViewById(R.id.rvUsers);
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
    }
}
