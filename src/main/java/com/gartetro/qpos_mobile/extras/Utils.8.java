package com.gartetro.qpos_mobile.extras;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.activities.OutletUsersListActivity;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.custom.CustomLoaderDialog;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.pojo.DtItemList;
import com.gartetro.qpos_mobile.pojo.ItemMasterPojo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import retrofit2.Response;

/**
 * Holds shared helpers for database export, row lookup, discount math and item master import. It
 * implements Constants so the constant names can be used without a prefix.
 */
public class Utils implements Constants {



    /**
     * To export DB to external storage
     *
     * @param mActivity         - Activity context
     * @param filePath          - Directory holding the current database file
     */
    public void exportDatabase(final AppCompatActivity mActivity, String filePath) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        // The dialog is not cancelable, so it closes only through the Export or Cancel button.
        dialog.setCancelable(false);
        dialog.show();
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        final TextView tvPositive = (TextView) dialog.findViewById(R.id.tvPositive);
        final TextView tvNegative = (TextView) dialog.findViewById(R.id.tvNegative);
        tvTitle.setText(mActivity.getString(R.string.lbl_export_database));
        // The message shows the same path that the backup is written to in the click handler.
        tvMsg.setText("Database will export to "+Environment.getExternalStorageDirectory()+"/QPOS/Database Backup/");
        tvPositive.setText(mActivity.getString(R.string.lbl_export));
        tvNegative.setText(mActivity.getString(R.string.lbl_cancel));
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File sd = new File(Environment.getExternalStorageDirectory() + "/QPOS/Database Backup/");
                String currentDBName = "QPOS_db.db";
                // The name has a two-digit year, month, day, an underscore and 24-hour time to the
                // second. Two exports within the same second get the same name, and the second
                // export overwrites the first because FileOutputStream truncates the file.
                String curTime = new SimpleDateFormat("yyMMdd_HHmmss").format(new Date());
                final String backupDBName = "QPOS_" + curTime + ".db";
                // mkdirs creates the QPOS parent as well as the backup folder when neither exists.
                if (!sd.exists()) {
                    File dir = new File(Environment.getExternalStorageDirectory() + "/QPOS/Database Backup/");
                    dir.mkdirs();
                }
                File data = Environment.getDataDirectory();
                // filePath is the database directory. The fixed file name QPOS_db.db is appended
                // after a slash.
                StringBuffer pathBuffer = new StringBuffer(filePath);
                pathBuffer.append("/");
                pathBuffer.append(currentDBName);
                File currentDB = new File(pathBuffer.toString());
                File backupDB = new File(sd, backupDBName);
                FileChannel src = null;
                try {
                    src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // Copies from position 0 of the backup file for up to the source's current
                    // size in bytes.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    Toast.showShortToast(mActivity, "Backup created successfully");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * To check whether a row with the given column value exists in a table
     *
     * @param tableName  - String
     * @param columnName - String
     * @param value      - String
     * @return boolean value
     */
    public boolean isExist(String tableName, String columnName, String value) {
        try {
            // Only the value is escaped, by doubling single quotes. The table and column names go
            // into the SQL as given. A null value is concatenated as the text null, so it matches
            // rows whose column holds the string 'null'.
            String query = "SELECT * FROM " + tableName + " WHERE " + columnName + "=" + "'" + (value == null ? null : value.replace("'", "''")) + "'";
            DataHolder mDataHolder = QPOS.mDBAdapter.read(query);
            if (mDataHolder != null) {
                if (mDataHolder.getRow() != null) {
                    if (mDataHolder.getRow().size() > 0)
                        return true;
                }
            }
        } catch (Exception e) {
            // Any failure while reading is reported as "not found" rather than thrown.
            return false;
        }
        return false;
    }

    /**
     * To get Discount Amount
     *
     * @param amount   - Discount Amount
     * @param discount - Discount Percentage
     * @return Discount Amount
     */
    public double getDiscountAmount(double amount, double discount) {
        // The discount is taken as a percentage of amount. For example, amount 250 with discount
        // 10 gives 25.0. A negative discount gives a negative result.
        return ((amount * discount) / 100);
    }


    /**
     * Item Master Data BackgroundProcessing
     */
    private class ItemMasterDataInsertBGProcessing extends AsyncTask<Void, Void, Boolean> {

        private AppCompatActivity mActivity;
        private CustomLoaderDialog mCustomLoaderDialog;
        private Response<ItemMasterPojo> response;
        private String from = "";

        /**
         * from decides what happens after the insert finishes. See onPostExecute.
         */
        ItemMasterDataInsertBGProcessing(String from, AppCompatActivity mActivity, CustomLoaderDialog mCustomLoaderDialog, Response<ItemMasterPojo> response) {
            this.mCustomLoaderDialog = mCustomLoaderDialog;
            this.response = response;
            this.mActivity = mActivity;
            this.from = from;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A null response or body skips every table write, so existing rows keep their current
            // IsActive values.
            if (response != null) {
                if (response.body() != null) {
                    if (response.body().getDtItemList() != null && response.body().getDtItemList().size() > 0) {
                        // All categories are marked inactive before the loop, and each category in
                        // the response is set back to IsActive 1. A category missing from this
                        // response therefore stays inactive. Keep this bulk reset ahead of the
                        // loop, or every stale category would stay active.
                        QPOS.mDBAdapter.update("CategoryMaster", new String[]{"IsActive"}, new String[]{"0"}, null, null);
                        for (int i = 0; i < response.body().getDtItemList().size(); i++) {
                            if (response.body().getDtItemList().get(i).getCategoryId() != null && !response.body().getDtItemList().get(i).getCategoryId().equalsIgnoreCase("")) {
                                // The lookup uses the id upper-cased and trimmed, with single
                                // quotes doubled so an apostrophe cannot end the SQL literal.
                                DataHolder dataMaster = QPOS.mDBAdapter.read("SELECT * FROM CategoryMaster WHERE CategoryId = '" + response.body().getDtItemList().get(i).getCategoryId().toUpperCase().trim().replace("'", "''") + "'");
                                if (dataMaster != null && dataMaster.getRow().size() > 0) {
                                    QPOS.mDBAdapter.update("CategoryMaster", new String[]{"CategoryName",
                                                    "IsActive"
                                            },
                                            new String[]{response.body().getDtItemList().get(i).getCategoryName().toString(),
                                                    "1"
                                            }, "CategoryId =?",
                                            new String[]{dataMaster.getRow().get(0).get("CategoryId")});
                                } else {
                                    QPOS.mDBAdapter.insert("CategoryMaster", new String[]{"CategoryId",
                                                    "CategoryName",
                                                    "IsActive"
                                            },
                                            new String[]{response.body().getDtItemList().get(i).getCategoryId().toUpperCase(),
                                                    response.body().getDtItemList().get(i).getCategoryName().toString(),
                                                    "1"
                                            });
                                }
                            }else {
                                DataHolder dataMaster = QPOS.mDBAdapter.read("SELECT * FROM CategoryMaster WHERE CategoryId = '" + response.body().getDtItemList().get(i).getItemId().toUpperCase().trim().replace("'", "''") + "'");
                                if (dataMaster != null && dataMaster.getRow().size() > 0) {
                                    QPOS.mDBAdapter.update("CategoryMaster", new String[]{"CategoryName",
                                                    "IsActive"
                                            },
                                            new String[]{response.body().getDtItemList().get(i).getItemName(),
                                                    "1"
                                            }, "CategoryId =?",
                                            new String[]{dataMaster.getRow().get(0).get("CategoryId")});
                                } else {
                                    QPOS.mDBAdapter.insert("CategoryMaster", new String[]{"CategoryId",
                                                    "CategoryName",
                                                    "IsActive"
                                            },
                                            new String[]{response.body().getDtItemList().get(i).getItemId().toUpperCase(),
                                                    response.body().getDtItemList().get(i).getItemName(),
                                                    "1"
                                            });
                                }
                            }
                        }
                    } else
                        QPOS.mDBAdapter.update("CategoryMaster", new String[]{"IsActive"}, new String[]{"0"}, null, null);
                    if (response.body().getDtItemList() != null && response.body().getDtItemList().size() > 0) {
                        // Items follow the same pattern as categories: all are deactivated first,
                        // and only the items returned by the server are reactivated.
                        QPOS.mDBAdapter.update("ItemMaster", new String[]{"IsActive"}, new String[]{"0"}, null, null);
                        for (int i = 0; i < response.body().getDtItemList().size(); i++) {
                            DataHolder dataMaster = QPOS.mDBAdapter.read("SELECT * FROM ItemMaster WHERE ItemId = '" + response.body().getDtItemList().get(i).getItemId().toUpperCase().trim().replace("'", "''") + "'");
                            String strCategoryName = "";
                            String strHsnCode = "";
                            // A category name that is empty or the literal text "null" is stored
                            // as an empty string. HSN codes below get the same treatment.
                            if (response.body().getDtItemList().get(i).getCategoryName() != null && !response.body().getDtItemList().get(i).getCategoryName().toString().equalsIgnoreCase("") && !response.body().getDtItemList().get(i).getCategoryName().toString().equalsIgnoreCase("null"))
                                strCategoryName = response.body().getDtItemList().get(i).getCategoryName().toString();

                            if (response.body().getDtItemList().get(i).gethSNCode() != null && !response.body().getDtItemList().get(i).gethSNCode().equalsIgnoreCase("") && !response.body().getDtItemList().get(i).gethSNCode().equalsIgnoreCase("null"))
                                strHsnCode = response.body().getDtItemList().get(i).gethSNCode();

                            // Stock falls back to 0.0 when the server sends no quantity, so the
                            // Stock column never receives the text "null" from this field.
                            if (dataMaster != null && dataMaster.getRow().size() > 0) {
                                Double stock = 0.0;
                                if (response.body().getDtItemList().get(i).getStkQTY() != null)
                                    stock = response.body().getDtItemList().get(i).getStkQTY();
                                // On update, ItemImage is always reset to an empty string and
                                // IsActive is set to 1. Id, code, tax and brand fields are written
                                // upper-cased so later lookups by upper-cased id match.
                                QPOS.mDBAdapter.update("ItemMaster", new String[]{"ItemName",
                                                "ItemCode",
                                                "ItemImage",
                                                "ItemDescription",
                                                "ItemPrice",
                                                "UOM",
                                                "UnitName",
                                                "BrandId",
                                                "BrandName",
                                                "CategoryId",
                                                "CategoryName",
                                                "Tax1Id",
                                                "Tax1Percentage",
                                                "Tax2Id",
                                                "Tax2Percentage",
                                                "Tax3Id",
                                                "Tax3Percentage",
                                                "Tax4Id",
                                                "Tax4Percentage",
                                                "Tax5Id",
                                                "Tax5Percentage",
                                                "Tax6Id",
                                                "Tax6Percentage",
                                                "BatchSerial",
                                                "AllowNegativeBalance",
                                                "HSNCode",
                                                "MaintainWarranty",
                                                "DefaultWarrantyPeriodforSales",
                                                "MRP",
                                                "Stock",
                                                "IsActive"
                                        },
                                        new String[]{response.body().getDtItemList().get(i).getItemName(),
                                                response.body().getDtItemList().get(i).getItemCode(),
                                                "",
                                                response.body().getDtItemList().get(i).getItemDescription(),
                                                String.valueOf(response.body().getDtItemList().get(i).getItemPrice()),
                                                response.body().getDtItemList().get(i).getuOM().toUpperCase(),
                                                response.body().getDtItemList().get(i).getUnitName(),
                                                response.body().getDtItemList().get(i).getBrandId().toUpperCase(),
                                                response.body().getDtItemList().get(i).getBrandName(),
                                                response.body().getDtItemList().get(i).getCategoryId().toUpperCase(),
                                                strCategoryName,
                                                response.body().getDtItemList().get(i).getTax1Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax1Percentage()),
                                                response.body().getDtItemList().get(i).getTax2Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax2Percentage()),
                                                response.body().getDtItemList().get(i).getTax3Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax3Percentage()),
                                                response.body().getDtItemList().get(i).getTax4Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax4Percentage()),
                                                response.body().getDtItemList().get(i).getTax5Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax5Percentage()),
                                                response.body().getDtItemList().get(i).getTax6Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax6Percentage()),
                                                response.body().getDtItemList().get(i).getBatchSerial(),
                                                String.valueOf(response.body().getDtItemList().get(i).getAllowNegativeBalance()),
                                                strHsnCode,
                                                String.valueOf(response.body().getDtItemList().get(i).getMaintainWarranty()),
                                                String.valueOf(response.body().getDtItemList().get(i).getDefaultWarrantyPeriodforSales()),
                                                String.valueOf(response.body().getDtItemList().get(i).getMRP()),
                                                String.valueOf(stock),
                                                "1"
                                        }, "ItemId =?",
                                        new String[]{dataMaster.getRow().get(0).get("ItemId")});

                            } else {
                                Double stock = 0.0;
                                if (response.body().getDtItemList().get(i).getStkQTY() != null)
                                    stock = response.body().getDtItemList().get(i).getStkQTY();
                                QPOS.mDBAdapter.insert("ItemMaster", new String[]{"ItemId",
                                                "ItemName",
                                                "ItemCode",
                                                "ItemImage",
                                                "ItemDescription",
                                                "ItemPrice",
                                                "UOM",
                                                "UnitName",
                                                "BrandId",
                                                "BrandName",
                                                "CategoryId",
                                                "CategoryName",
                                                "Tax1Id",
                                                "Tax1Percentage",
                                                "Tax2Id",
                                                "Tax2Percentage",
                                                "Tax3Id",
                                                "Tax3Percentage",
                                                "Tax4Id",
                                                "Tax4Percentage",
                                                "Tax5Id",
                                                "Tax5Percentage",
                                                "Tax6Id",
                                                "Tax6Percentage",
                                                "BatchSerial",
                                                "AllowNegativeBalance",
                                                "HSNCode",
                                                "MaintainWarranty",
                                                "DefaultWarrantyPeriodforSales",
                                                "MRP",
                                                "Stock",
                                                "IsActive"
                                        },
                                        new String[]{response.body().getDtItemList().get(i).getItemId().toUpperCase(),
                                                response.body().getDtItemList().get(i).getItemName(),
                                                response.body().getDtItemList().get(i).getItemCode(),
                                                "",
                                                response.body().getDtItemList().get(i).getItemDescription(),
                                                String.valueOf(response.body().getDtItemList().get(i).getItemPrice()),
                                                response.body().getDtItemList().get(i).getuOM().toUpperCase(),
                                                response.body().getDtItemList().get(i).getUnitName(),
                                                response.body().getDtItemList().get(i).getBrandId().toUpperCase(),
                                                response.body().getDtItemList().get(i).getBrandName(),
                                                response.body().getDtItemList().get(i).getCategoryId().toUpperCase(),
                                                strCategoryName,
                                                response.body().getDtItemList().get(i).getTax1Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax1Percentage()),
                                                response.body().getDtItemList().get(i).getTax2Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax2Percentage()),
                                                response.body().getDtItemList().get(i).getTax3Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax3Percentage()),
                                                response.body().getDtItemList().get(i).getTax4Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax4Percentage()),
                                                response.body().getDtItemList().get(i).getTax5Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax5Percentage()),
                                                response.body().getDtItemList().get(i).getTax6Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax6Percentage()),
                                                response.body().getDtItemList().get(i).getBatchSerial(),
                                                String.valueOf(response.body().getDtItemList().get(i).getAllowNegativeBalance()),
                                                strHsnCode,
                                                String.valueOf(response.body().getDtItemList().get(i).getMaintainWarranty()),
                                                String.valueOf(response.body().getDtItemList().get(i).getDefaultWarrantyPeriodforSales()),
                                                String.valueOf(response.body().getDtItemList().get(i).getMRP()),
                                                String.valueOf(stock),
                                                "1"
                                        });
                            }
                        }
                    } else
                        QPOS.mDBAdapter.update("ItemMaster", new String[]{"IsActive"}, new String[]{"0"}, null, null);
                }
            }
            // Returns true on every path, including a null response or body, where no table is
            // touched.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            super.onPostExecute(response);
            // The loader is hidden, not dismissed, so the dialog object stays attached to the
            // activity.
            if (mCustomLoaderDialog.isShowing())
                mCustomLoaderDialog.hide();
            // Only "Regular" ends the session: the login flag and user fields are cleared and the
            // user list opens. Any other value of from only hides the loader.
            if (from.equalsIgnoreCase("Regular")) {
                SessionManager.setLogin(false);
                SessionManager.setUserID("");
                SessionManager.setUserName("");
                SessionManager.setUserImage("");
                SessionManager.setUserRole("");
                Intent intent = new Intent(mActivity, OutletUsersListActivity.class);
                mActivity.startActivity(intent);
                // Finishing the activity removes it from the back stack, so Back cannot return to
                // a screen that belongs to the cleared session.
                mActivity.finish();
            }
        }
    }
}
