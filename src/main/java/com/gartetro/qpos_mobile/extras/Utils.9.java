package com.gartetro.qpos_mobile.extras;

import android.os.AsyncTask;
import androidx.appcompat.app.AppCompatActivity;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.custom.CustomLoaderDialog;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.pojo.DtNumberRange;
import com.gartetro.qpos_mobile.pojo.DtOutletUser;
import com.gartetro.qpos_mobile.pojo.DtPaymentAccount;
import com.gartetro.qpos_mobile.pojo.DtTaxMaster;
import com.gartetro.qpos_mobile.pojo.DtTenant;
import com.gartetro.qpos_mobile.pojo.MasterDataPojo;
import java.util.LinkedHashMap;
import retrofit2.Response;

public class Utils implements Constants {

    /*
     * Stores master data (tenant flags, tax, users, payment accounts and number ranges)
     * into the local database, then calls the item master API.
     */
    private class MasterDataInsertBGProcessing extends AsyncTask<Void, Void, Boolean> {

        private AppCompatActivity mActivity;
        private Response<MasterDataPojo> response;
        private CustomLoaderDialog mCustomLoaderDialog;

        /**
         * The activity and loader dialog are held only so they can be passed to the item master
         * call after the writes finish.
         */
        MasterDataInsertBGProcessing(AppCompatActivity mActivity, CustomLoaderDialog mCustomLoaderDialog, Response<MasterDataPojo> response) {
            this.mCustomLoaderDialog = mCustomLoaderDialog;
            this.response = response;
            this.mActivity = mActivity;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // When the response or its body is null nothing is written, but the task still returns
            // true and the item master call in onPostExecute still runs.
            if (response != null && response.body() != null) {

                // Only the first tenant entry is read. If the tenant list is null or empty, the
                // four session flags are left as they were.
                if (response.body().getDtTenant() != null && response.body().getDtTenant().size() > 0) {

                    if (response.body().getDtTenant().get(0) != null) {
                        // A missing flag is treated the same as false, so each setting is always
                        // written once a first tenant entry exists.
                        if (response.body().getDtTenant().get(0).getAdditionalChargeNotAllowed() != null) {
                            // equals(true) compares against the boxed Boolean.TRUE. This is
                            // reached only after the null check above.
                            if (response.body().getDtTenant().get(0).getAdditionalChargeNotAllowed().equals(true)) {
                                SessionManager.setAdditionalChargeNotAllowed(true);
                            } else {
                                SessionManager.setAdditionalChargeNotAllowed(false);
                            }
                        } else {
                            SessionManager.setAdditionalChargeNotAllowed(false);
                        }
                    }
                    if (response.body().getDtTenant().get(0) != null) {
                        if (response.body().getDtTenant().get(0).getAdditionalDeductionNotAllowed() != null) {
                            if (response.body().getDtTenant().get(0).getAdditionalDeductionNotAllowed().equals(true)) {
                                SessionManager.setAdditionalDeductionNotAllowed(true);
                            } else {
                                SessionManager.setAdditionalDeductionNotAllowed(false);
                            }
                        } else {
                            SessionManager.setAdditionalDeductionNotAllowed(false);
                        }
                    }
                    if (response.body().getDtTenant().get(0) != null) {
                        if (response.body().getDtTenant().get(0).getManualDiscountNotAllowed() != null) {
                            if (response.body().getDtTenant().get(0).getManualDiscountNotAllowed().equals(true)) {
                                SessionManager.setManualDiscountNotAllowed(true);
                            } else {
                                SessionManager.setManualDiscountNotAllowed(false);
                            }
                        } else {
                            SessionManager.setManualDiscountNotAllowed(false);
                        }
                    }
                    if (response.body().getDtTenant().get(0) != null) {
                        if (response.body().getDtTenant().get(0).getSalesReturnNotAllowed() != null) {
                            if (response.body().getDtTenant().get(0).getSalesReturnNotAllowed().equals(true)) {
                                SessionManager.setSalesReturnNotAllowed(true);
                            } else {
                                SessionManager.setSalesReturnNotAllowed(false);
                            }
                        } else {
                            SessionManager.setSalesReturnNotAllowed(false);
                        }
                    }
                }

                if (response.body().getDtTaxMaster() != null && response.body().getDtTaxMaster().size() > 0) {

                    // Every tax row is first marked inactive, and each tax in the response is then
                    // set active again by the update or insert below. Taxes missing from the
                    // response therefore stay in the table with IsActive 0 rather than being
                    // deleted.
                    QPOS.mDBAdapter.update("TaxMaster",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);

                    for (int i = 0; i < response.body().getDtTaxMaster().size(); i++) {

                        // The id is upper-cased and trimmed to match the upper-cased id the insert
                        // branch stores. Single quotes are doubled so the value stays inside the
                        // quoted SQL literal. TaxId must be non-null, since toUpperCase is called
                        // on it.
                        DataHolder objCheckExist = QPOS.mDBAdapter.read("SELECT * FROM TaxMaster WHERE TaxId = '" + response.body().getDtTaxMaster().get(i).getTaxId().toUpperCase().trim().replace("'", "''") + "'");

                        if (objCheckExist != null && objCheckExist.getRow().size() > 0) {

                            // The row is matched by the TaxId read back from the existing row, not
                            // by the response value, so the stored key is never rewritten.
                            QPOS.mDBAdapter.update("TaxMaster",
                                    new String[]{"TaxName", "IsApplicable", "IsInclusive", "TaxPercentage", "TaxSubType", "TaxType", "IsActive"},
                                    new String[]{response.body().getDtTaxMaster().get(i).getTaxName(), String.valueOf(response.body().getDtTaxMaster().get(i).getIsApplicable()),
                                            String.valueOf(response.body().getDtTaxMaster().get(i).getIsInclusive()), String.valueOf(response.body().getDtTaxMaster().get(i).getTaxPercentage()),
                                            response.body().getDtTaxMaster().get(i).getTaxSubType(), response.body().getDtTaxMaster().get(i).getTaxSubType(), "1"}, "TaxId =?",
                                    new String[]{objCheckExist.getRow().get(0).get("TaxId")});
                        } else {

                            QPOS.mDBAdapter.insert("TaxMaster",
                                    new String[]{"TaxId", "TaxName", "IsApplicable", "IsInclusive", "TaxPercentage", "TaxSubType", "TaxType", "IsActive"},
                                    new String[]{response.body().getDtTaxMaster().get(i).getTaxId().toUpperCase(), response.body().getDtTaxMaster().get(i).getTaxName(),
                                            String.valueOf(response.body().getDtTaxMaster().get(i).getIsApplicable()), String.valueOf(response.body().getDtTaxMaster().get(i).getIsInclusive()),
                                            String.valueOf(response.body().getDtTaxMaster().get(i).getTaxPercentage()), response.body().getDtTaxMaster().get(i).getTaxSubType(),
                                            response.body().getDtTaxMaster().get(i).getTaxSubType(), "1"});
                        }
                    }
                } else {

                    // A null or empty tax list deactivates every stored tax.
                    QPOS.mDBAdapter.update("TaxMaster",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);
                }

                // Users follow the same pattern as taxes. All users are deactivated first, users
                // in the response are reactivated, and a null or empty list leaves every user
                // inactive.
                if (response.body().getDtOutletUsers() != null && response.body().getDtOutletUsers().size() > 0) {

                    QPOS.mDBAdapter.update("UsersMaster",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);

                    for (int i = 0; i < response.body().getDtOutletUsers().size(); i++) {

                        DataHolder objCheckExist = QPOS.mDBAdapter.read("SELECT * FROM UsersMaster WHERE UserId = '" + response.body().getDtOutletUsers().get(i).getUserId().toUpperCase().trim().replace("'", "''") + "'");

                        if (objCheckExist != null && objCheckExist.getRow().size() > 0) {

                            QPOS.mDBAdapter.update("UsersMaster",
                                    new String[]{"UserName", "UserImage", "UserRole", "Pin", "YearKey", "IsActive"},
                                    new String[]{response.body().getDtOutletUsers().get(i).getUserName(), response.body().getDtOutletUsers().get(i).getUserImage(),
                                            response.body().getDtOutletUsers().get(i).getRole(), response.body().getDtOutletUsers().get(i).getPin(),
                                            response.body().getDtOutletUsers().get(i).getYearKey().toString(), "1"}, "UserId =?",
                                    new String[]{objCheckExist.getRow().get(0).get("UserId")});
                        } else {

                            QPOS.mDBAdapter.insert("UsersMaster",
                                    new String[]{"UserId", "UserName", "UserImage", "UserRole", "Pin", "YearKey", "IsActive"},
                                    new String[]{response.body().getDtOutletUsers().get(i).getUserId().toUpperCase(), response.body().getDtOutletUsers().get(i).getUserName(),
                                            response.body().getDtOutletUsers().get(i).getUserImage(), response.body().getDtOutletUsers().get(i).getRole(), response.body().getDtOutletUsers().get(i).getPin(),
                                            response.body().getDtOutletUsers().get(i).getYearKey().toString(), "1"});
                        }
                    }
                } else {

                    QPOS.mDBAdapter.update("UsersMaster",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);
                }

                // Payment accounts use AccountConfigId as the key. All accounts are deactivated
                // first and then reactivated from the response.
                if (response.body().getDtPaymentAccount() != null && response.body().getDtPaymentAccount().size() > 0) {

                    QPOS.mDBAdapter.update("PaymentMethod",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);

                    for (int i = 0; i < response.body().getDtPaymentAccount().size(); i++) {

                        DataHolder objCheckExist = QPOS.mDBAdapter.read("SELECT * FROM PaymentMethod WHERE AccountConfigId = '" + response.body().getDtPaymentAccount().get(i).getAccountConfigId().toUpperCase().trim().replace("'", "''") + "'");

                        if (objCheckExist != null && objCheckExist.getRow().size() > 0) {
                            // PaymentModeId, PaymentAccountId and VoucherTypeId are stored
                            // upper-cased in both branches, so each must be non-null.
                            QPOS.mDBAdapter.update("PaymentMethod",
                                    new String[]{"PaymentModeId", "PaymentModeName", "PaymentType", "PaymentTypeName", "PaymentAccountId", "PaymentAccountName", "VoucherTypeId", "PaymentVoucherName", "IsActive"},
                                    new String[]{response.body().getDtPaymentAccount().get(i).getPaymentModeId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentModeName(),
                                            response.body().getDtPaymentAccount().get(i).getPaymentType(), response.body().getDtPaymentAccount().get(i).getPaymentTypeName(),
                                            response.body().getDtPaymentAccount().get(i).getPaymentAccountId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentAccountName(),
                                            response.body().getDtPaymentAccount().get(i).getVoucherTypeId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentVoucherName(), "1"}, "AccountConfigId =?",
                                    new String[]{objCheckExist.getRow().get(0).get("AccountConfigId")});

                        } else {
                            QPOS.mDBAdapter.insert("PaymentMethod",
                                    new String[]{"AccountConfigId", "PaymentModeId", "PaymentModeName", "PaymentType", "PaymentTypeName", "PaymentAccountId", "PaymentAccountName", "VoucherTypeId", "PaymentVoucherName", "IsActive"},
                                    new String[]{response.body().getDtPaymentAccount().get(i).getAccountConfigId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentModeId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentModeName(),
                                            response.body().getDtPaymentAccount().get(i).getPaymentType(), response.body().getDtPaymentAccount().get(i).getPaymentTypeName(),
                                            response.body().getDtPaymentAccount().get(i).getPaymentAccountId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentAccountName(),
                                            response.body().getDtPaymentAccount().get(i).getVoucherTypeId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentVoucherName(), "1"});
                        }
                    }
                } else {

                    QPOS.mDBAdapter.update("PaymentMethod",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);
                }

                // Unlike the other tables, a null or empty number range list has no else branch.
                // Existing NumberRangeMaster rows then keep their current IsActive values.
                if (response.body().getDtNumberRange() != null && response.body().getDtNumberRange().size() > 0) {

                    // Each range in the response is reactivated below, so ranges the server no
                    // longer sends end up with IsActive 0.
                    QPOS.mDBAdapter.update("NumberRangeMaster",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);

                    for (int i = 0; i < response.body().getDtNumberRange().size(); i++) {

                        DataHolder objCheckExist = QPOS.mDBAdapter.read("SELECT * FROM NumberRangeMaster WHERE Id = '" + response.body().getDtNumberRange().get(i).getId().toUpperCase().trim().replace("'", "''") + "'");

                        if (objCheckExist != null && objCheckExist.getRow().size() > 0) {
                            // Year, LastNo and NumLen are stored as strings through toString, so
                            // each must be non-null for every range sent.
                            QPOS.mDBAdapter.update("NumberRangeMaster",
                                    new String[]{"DocTypeCode", "Year", "LastNo", "NumLen", "Prefix", "Suffix", "IsActive"},
                                    new String[]{response.body().getDtNumberRange().get(i).getDocTypeCode(), response.body().getDtNumberRange().get(i).getYear().toString(),
                                            response.body().getDtNumberRange().get(i).getLastNo().toString(), response.body().getDtNumberRange().get(i).getNumLen().toString(),
                                            response.body().getDtNumberRange().get(i).getPrefix(), response.body().getDtNumberRange().get(i).getSuffix(), "1"}, "Id =?",
                                    new String[]{objCheckExist.getRow().get(0).get("Id")});

                        } else {
                            QPOS.mDBAdapter.insert("NumberRangeMaster",
                                    new String[]{"Id", "DocTypeCode", "Year", "LastNo", "NumLen", "Prefix", "Suffix", "IsActive"},
                                    new String[]{response.body().getDtNumberRange().get(i).getId().toUpperCase(), response.body().getDtNumberRange().get(i).getDocTypeCode(),
                                            response.body().getDtNumberRange().get(i).getYear().toString(), response.body().getDtNumberRange().get(i).getLastNo().toString(),
                                            response.body().getDtNumberRange().get(i).getNumLen().toString(), response.body().getDtNumberRange().get(i).getPrefix(),
                                            response.body().getDtNumberRange().get(i).getSuffix(), "1"});
                        }
                    }
                }
            }
            // This is the only return, so the result is always true and onPostExecute never sees a
            // failure value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean values) {
            super.onPostExecute(values);

            // This runs on the main thread only after every master data write in doInBackground
            // has finished. The activity and loader dialog from the constructor are handed on
            // here.
            ItemMasterAPICall(mActivity, mCustomLoaderDialog, "Regular");
        }
    }
}
