/*
 * Shows a PIN entry screen for one user, whose name and Base64 picture arrive as intent extras. It
 * returns RESULT_OK to the caller only when the entered PIN matches a UsersMaster row that also
 * has a YearKey. onCreate sets up the window, binds the views, reads the extras, and then attaches
 * the login and back handlers. A successful check stores the user's id, name, image, role and year
 * key in SessionManager before the activity finishes. The back arrow and the system back button
 * both finish with RESULT_CANCELED.
 */
package com.gartetro.qpos_mobile.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Logg;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;

public class UserLoginActivity extends AppCompatActivity implements Constants {
    private UserLoginActivity mActivity;
    private EditText edtPassword;
    private Button btnLogin;
    private ImageView ivBack, ivUserImage;
    private TextView tvUserName;
    /**
     * Empty defaults mean a missing "username" extra leaves the name label untouched and sends an
     * empty name into the login query.
     */
    private String username = "", userImage = "", pin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the framework refuses
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_login);
        // The anonymous click listeners use this reference as the Context for their toasts.
        mActivity = UserLoginActivity.this;

        // findViews must come before receiveIntent, because receiveIntent writes straight into
        // tvUserName and ivUserImage.
        findViews();

        receiveIntent();

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order on the trimmed text. Blank input gets its own message,
                // and anything shorter than six characters, such as "12345", is rejected before
                // the database is touched. Only when checkLoginInDB returns true does the screen
                // close; on false it has already shown its own toast.
                if (edtPassword.getText().toString().trim().equalsIgnoreCase(""))
                    Toast.showShortToast(mActivity, getString(R.string.lbl_please_enter_password));
                else if (edtPassword.getText().toString().trim().length() < 6)
                    Toast.showShortToast(mActivity, getString(R.string.lbl_please_enter_valid_password));
                else if (checkLoginInDB(username, edtPassword.getText().toString().trim())){
                    // RESULT_OK is set only after checkLoginInDB has filled SessionManager, so the
                    // caller can read the session as soon as the result arrives.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivUserImage = (ImageView) findViewById(R.id.ivUserImage);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
    }

    private void receiveIntent() {
        // Both getIntent() and its extras are checked, so starting the activity with no extras
        // keeps the blank name and the image defined in the layout.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("username")) {
                username = getIntent().getExtras().getString("username");
                tvUserName.setText(username);
            }

            if (getIntent().getExtras().containsKey("userImage")) {
                userImage = getIntent().getExtras().getString("userImage");

                // Both a null or empty string and bytes that BitmapFactory cannot decode (it
                // returns null) fall back to the ic_user drawable.
                if (userImage != null && !userImage.equalsIgnoreCase("")) {
                    byte[] decodedString = Base64.decode(userImage, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    if (bitmap != null)
                        ivUserImage.setImageBitmap(bitmap);
                    else
                        ivUserImage.setImageDrawable(QPOS.res.getDrawable(R.mipmap.ic_user));
                } else
                    ivUserImage.setImageDrawable(QPOS.res.getDrawable(R.mipmap.ic_user));

            }
        }
    }

    /**
     * Looks up UsersMaster by exact username and PIN and reads only the first matching row. It
     * returns true after copying that row into SessionManager, and otherwise shows a toast and
     * returns false.
     */
    private boolean checkLoginInDB(String strUsername, String strPIN) {
        // Escape quotes so the entered values can't change the query
        String safeUsername = strUsername != null ? strUsername.replace("'", "''") : null;
        // Doubling each single quote keeps the value inside its SQL string literal, for example
        // ab'c becomes ab''c.
        String safePIN = strPIN != null ? strPIN.replace("'", "''") : null;
        DataHolder mDataHolder = QPOS.mDBAdapter.read("SELECT * FROM UsersMaster WHERE UserName = '" + safeUsername + "' AND Pin ='" + safePIN + "'");
        if (mDataHolder != null && mDataHolder.getRow() != null && mDataHolder.getRow().size() > 0) {
            // A matching user without a YearKey is refused with a separate message, and
            // SessionManager is not changed in that case.
            if (mDataHolder.getRow().get(0).get("YearKey") != null) {
                Logg.e("User ID",  "==>" + mDataHolder.getRow().get(0).get("UserId"));
                Logg.e("User NAME",  "==>" + mDataHolder.getRow().get(0).get("UserName"));

                SessionManager.setLogin(true);
                SessionManager.setUserID(mDataHolder.getRow().get(0).get("UserId"));
                SessionManager.setUserName(mDataHolder.getRow().get(0).get("UserName"));
                SessionManager.setUserImage(mDataHolder.getRow().get(0).get("UserImage"));
                SessionManager.setUserRole(mDataHolder.getRow().get(0).get("UserRole"));
                // YearKey comes back as a string and is parsed to an int here, so the column must
                // hold a whole number.
                SessionManager.setYearKey(Integer.parseInt(mDataHolder.getRow().get(0).get("YearKey")));

                Logg.e("User ID2",  "==>" + SessionManager.getUserID());
                Logg.e("User NAME2",  "==>" + SessionManager.getUserName());

                return true;
            } else {
                Toast.showShortToast(mActivity, getString(R.string.lbl_please_set_year_key));
                return false;
            }
        } else {
            // A null result, a missing row list, or zero rows all produce the same message as a
            // too-short password.
            Toast.showShortToast(mActivity, getString(R.string.lbl_please_enter_valid_password));
            return false;
        }
    }
}
