package com.gartetro.qpos_mobile.extras;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.itextpdf.text.Paragraph;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.database.DataHolder;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.List;

public class Utils implements Constants {
    /**
     * This is loaded by checkStoragePermission and stays null until that method first runs.
     */
    private SharedPreferences permissionStatus;

    // Escapes single quotes so a value can be placed inside a quoted SQL literal.
    private static String sqlEscape(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Sums Tax1Amount over every SalesReturnTempTrans row with this MasterId. Returns 0.0 when no
     * row matches or read yields null. A value Double.parseDouble rejects, null included, throws
     * and aborts the whole sum.
     */
    public double getTotalTax1AmountSR(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT Tax1Amount FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow().get(i);
                // Plain double addition carries binary error; for example, 0.1 + 0.2 sums to
                // 0.30000000000000004. round() gives a two-place value.
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax1Amount"));
            }
        }
        return totalAmount;
    }
    
    /**
     * Same summing and failure rules as getTotalTax1AmountSR, over OrderTrans.Tax2Amount.
     */
    public double getTotalTax2Amount(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT Tax2Amount FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow().get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax2Amount"));
            }
        }
        return totalAmount;
    }
    
    /**
     * Same rules, over SalesReturnTempTrans.Tax2Amount.
     */
    public double getTotalTax2AmountSR(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT Tax2Amount FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax2Amount"));
            }
        }
        return totalAmount;
    }

    /**
     * Same rules, over OrderTrans.Tax3Amount.
     */
    public double getTotalTax3Amount(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT Tax3Amount FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax3Amount"));
            }
        }
        return totalAmount;
    }
    
    /**
     * Same rules, over SalesReturnTempTrans.Tax3Amount.
     */
    public double getTotalTax3AmountSR(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT Tax3Amount FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax3Amount"));
            }
        }
        return totalAmount;
    }

    /**
     * Same rules, over OrderTrans.Tax4Amount.
     */
    public double getTotalTax4Amount(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT Tax4Amount FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax4Amount"));
            }
        }
        return totalAmount;
    }
    
    /**
     * Same rules, over SalesReturnTempTrans.Tax4Amount.
     */
    public double getTotalTax4AmountSR(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT Tax4Amount FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax4Amount"));
            }
        }
        return totalAmount;
    }

    /**
     * Same rules, over OrderTrans.Tax5Amount.
     */
    public double getTotalTax5Amount(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT Tax5Amount FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax5Amount"));
            }
        }
        return totalAmount;
    }
    
    /**
     * Same rules, over SalesReturnTempTrans.Tax5Amount.
     */
    public double getTotalTax5AmountSR(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT Tax5Amount FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax5Amount"));
            }
        }
        return totalAmount;
    }

    /**
     * Same rules, over OrderTrans.Tax6Amount.
     */
    public double getTotalTax6Amount(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT Tax6Amount FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax6Amount"));
            }
        }
        return totalAmount;
    }

    
    /**
     * Same rules, over SalesReturnTempTrans.Tax6Amount.
     */
    public double getTotalTax6AmountSR(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT Tax6Amount FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax6Amount"));
            }
        }
        return totalAmount;
    }

    /**
     * Same rules, over OrderTrans.AmountBeforeTax.
     */
    public double getTotalAmountBeforeTax(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT AmountBeforeTax FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("AmountBeforeTax"));
            }
        }
        return totalAmount;
    }
    
    /**
     * Same rules, over SalesReturnTempTrans.AmountBeforeTax.
     */
    public double getTotalAmountBeforeTaxSR(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT AmountBeforeTax FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("AmountBeforeTax"));
            }
        }
        return totalAmount;
    }

    /**
     * Same rules, over OrderTrans.AmountAfterTax.
     */
    public double getTotalAmountAfterTax(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT AmountAfterTax FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("AmountAfterTax"));
            }
        }
        return totalAmount;
    }
    
    /**
     * Same rules, over SalesReturnTempTrans.AmountAfterTax.
     */
    public double getTotalAmountAfterTaxSR(String OrderID) {

        double totalAmount = 0.0;
        String query = "SELECT AmountAfterTax FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("AmountAfterTax"));
            }
        }
        return totalAmount;
    }

    
    public double roundOffConvert(double value) {
        // Always rounds toward positive infinity: 12.01 becomes 13.0, and -12.5 becomes -12.0.
        return Math.ceil(value);
    }
    
    
    /**
     * True when startDate is on or before endDate as parsed by QPOS.sdf_date, at whatever
     * precision that format keeps. If either string fails to parse, the result is false.
     */
    public boolean checkDates(String startDate, String endDate) {

        boolean b = false;
        try {
            if ((QPOS.sdf_date.parse(startDate).before(QPOS.sdf_date.parse(endDate)))
                    || (QPOS.sdf_date.parse(startDate).equals(QPOS.sdf_date.parse(endDate)))) {
                b = true;// If start date is before or equal to end date
            } else {
                b = false;// If start date is after end date
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    public boolean checkBlueToothPermission(AppCompatActivity mActivity,int code) {

        boolean flag = false;
        int permission = ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.BLUETOOTH);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.BLUETOOTH},
                    code);
            // The request is asynchronous: false is returned at once, and the outcome reaches the
            // activity's onRequestPermissionsResult with this code.
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    public boolean checkBlueToothAdminPermission(AppCompatActivity mActivity,int code) {

        boolean flag = false;
        int permission = ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.BLUETOOTH_ADMIN);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.BLUETOOTH_ADMIN},
                    code);
            // Same as the Bluetooth check: false now, with the result delivered later under this
            // code.
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    public void checkForPermission(final AppCompatActivity mActivity) {

        Dexter.withActivity(mActivity).withPermissions(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
        ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    // This is only ever set to true here. A later report with a denial does not
                    // clear it.
                    QPOS.allPermissionGranted = true;
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog(mActivity);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Goes straight on to the system prompt without showing a custom rationale.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.showLongToast(mActivity, "Error occurred! " + error.toString());
            }
        }).onSameThread().check();
    }

    /**
     * Pads with trailing spaces or truncates to exactly length characters: ("AB", 5) gives "AB   "
     * and ("ABCDEFG", 5) gives "ABCDE". data must not be null, and a negative length makes
     * substring throw.
     */
    public String leftTextTrimSpace(String data, int length) {
        String result = "";
        if (data.length() == length) {
            result = data;
        } else if (data.length() < length) {
            int diff = data.length();
            while (diff < length) {
                data = data + " ";
                diff++;
            }
            result = data;
        } else if (data.length() > length) {
            result = data.substring(0, length);
        }
        return result;
    }

    /**
     * Right-aligns by prefixing spaces, so ("42", 5) gives "   42". Over-long input keeps its
     * first length characters, the same as leftTextTrimSpace.
     */
    public String rightTextTrimSpace(String data, int length) {
        String result = "";
        if (data.length() == length) {
            result = data;
        } else if (data.length() < length) {
            int diff = data.length();
            String space = "";
            while (diff < length) {
                space = space + " ";
                diff++;
            }
            result = space + data;
        } else if (data.length() > length) {
            result = data.substring(0, length);
        }
        return result;
    }

    public BigDecimal round(double d) {
        // Going through Double.toString keeps the short decimal form, so 2.675 rounds half-up to
        // 2.68. new BigDecimal(2.675) would instead hold the exact binary value just below 2.675
        // and give 2.67.
        BigDecimal bd = new BigDecimal(Double.toString(d));
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd;
    }

    /**
     * Clears the login flag and blanks the stored user fields with empty strings rather than null.
     */
    public void clearSession(){
        SessionManager.setLogin(false);
        SessionManager.setUserID("");
        SessionManager.setUserImage("");
        SessionManager.setUserName("");
        SessionManager.setUserRole("");
    }

    public byte intToByteArray(int value) {
        byte[] b = ByteBuffer.allocate(4).putInt(value).array();
        // Index 3 of the big-endian buffer is the lowest byte, so only value & 0xFF survives, read
        // back as a signed byte. For example, 300 (0x12C) gives 44 and 255 gives -1.
        return b[3];
    }

    /**
     * Sets viewGroup's layout height to the measured height of every adapter row plus the
     * separator term. Returns false and changes nothing when adapter is null.
     */
    public boolean setViewHeightBasedOnItems(ViewGroup viewGroup, Adapter adapter,String type) {

        if (adapter != null) {

            int numberOfItems = adapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // A null convert view makes the adapter build a fresh row for every position, so
                // the cost grows with the item count.
                View item = adapter.getView(itemPos, null, viewGroup);
                // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
                // height whatever the parent's width is.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = 0;
            if (type.equalsIgnoreCase("list")) {
                // When type is "list" (compared ignoring case), viewGroup must be a ListView, or
                // the cast throws ClassCastException.
                totalDividersHeight = ((ListView) viewGroup).getDividerHeight() *
                        (numberOfItems - 1);
            } else {
                totalDividersHeight = viewGroup.getHeight() *
                        (numberOfItems - 1);
            }

            // Set list height.
            ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            viewGroup.setLayoutParams(params);
            viewGroup.requestLayout();
            return true;
        } else {
            return false;
        }
    }

    public Boolean checkStoragePermission(final AppCompatActivity mActivity) {
        boolean isStoragePermissionGranted  = false;
        permissionStatus = mActivity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        if (ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Rationale is offered after an earlier denial without "don't ask again", so the
            // dialog explains first and then requests again with code 100.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(mActivity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                        intent.setData(uri);
                        mActivity.startActivityForResult(intent, 101);
                        Toast.showShortToast(mActivity, "Go to Permissions to Grant Storage");

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }


            // The flag is stored on every path where the permission is missing, so it means "asked
            // at least once". Once the system stops offering a rationale, flag true is taken as a
            // permanent denial and the user is sent to the app settings screen.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            // commit() writes synchronously on the calling thread.
            editor.commit();
        } else {
            //You already have the permission, just go ahead.
            isStoragePermissionGranted = true;
        }
       
        // This is true only when the permission is already held. A grant made through these
        // dialogs arrives later through request code 100 or settings result 101, never through
        // this return value.
        return isStoragePermissionGranted;
    }


    /**
     * Appends number one-space paragraphs as blank lines. A count of zero or less adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

}
