package com.gartetro.qpos_mobile.activities;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Logg;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.pojo.DtDataPostOrderToServer;
import com.gartetro.qpos_mobile.pojo.PostOrderToServerPojo;
import com.gartetro.qpos_mobile.rest.ApiInterface;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Checkout screen. The code here builds the upload payload for one stored invoice and records the
 * server's answer in InvoiceMaster.
 */
public class CheckOutActivity extends BaseAppCompatActivity implements Constants {

    /**
     * Used as the context for the toasts shown when the upload reply arrives.
     */
    private CheckOutActivity mActivity;
    /**
     * Must hold the invoice ID before the upload starts. The callbacks read it again when the
     * reply arrives, so changing it in between updates a different invoice row.
     */
    private String invoiceID2 = "";

    // Gathers the invoice, its line items and its payment from the local database, turns them
    // into JSON, and posts them to the server, updating the retry count of the invoice
    // according to the response.
    private void uploadInvoiceToServer() {
        // All three tables are read by the same invoice ID: InvoiceMaster and PaymentDetail by
        // InvoiceId, and InvoiceTrans by MasterId.
        DataHolder dtInvoice = QPOS.mDBAdapter.read("SELECT * FROM InvoiceMaster WHERE InvoiceId = '" + invoiceID2 + "'");
        DataHolder dtItems = QPOS.mDBAdapter.read("SELECT * FROM InvoiceTrans WHERE MasterId ='" + invoiceID2 + "'");
        DataHolder dtPayment = QPOS.mDBAdapter.read("SELECT * FROM PaymentDetail WHERE InvoiceId ='" + invoiceID2 + "'");
        // POSRefNo comes from the first line item's MasterId, so the invoice needs at least one
        // InvoiceTrans row. With none, get(0) throws here, outside any try, and nothing is sent.
        String posRefNo = (String) ((LinkedHashMap) dtItems.getRow().get(0)).get("MasterId");

        JSONObject jsonObject = new JSONObject();
        try {
            // TenantId comes from the current session, not from the stored invoice, here as well
            // as in every item and in the receipt.
            jsonObject.put("TenantId", SessionManager.getTenantID());
            // Each column is cast to String and compared with "". A null value throws here, and
            // the catch below stops filling, so the master object is sent with only the keys put
            // so far.
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceType")).equalsIgnoreCase("")) {
                jsonObject.put("InvoiceType", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceType"));
            } else {
                jsonObject.put("InvoiceType", "");
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceNumber")).equalsIgnoreCase("")) {
                jsonObject.put("InvoiceNumber", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceDisplayId"));
            } else {
                jsonObject.put("InvoiceNumber", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceDate")).equalsIgnoreCase("")) {
                jsonObject.put("InvoiceDate", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceDate"));
            } else {
                jsonObject.put("InvoiceDate", "");
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("IsBillCancel")).equalsIgnoreCase("")) {
                jsonObject.put("IsBillCancel", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("IsBillCancel"));
            } else {
                jsonObject.put("IsBillCancel", "");
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("BillCancelledBy")).equalsIgnoreCase("")) {
                jsonObject.put("BillCancelledBy", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("BillCancelledBy"));
            } else {
                jsonObject.put("BillCancelledBy", "");
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CreatedBy")).equalsIgnoreCase("")) {
                // CreatedBy is sent twice, as CaptainId here and as CreatedByUserId further down.
                jsonObject.put("CaptainId", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CreatedBy"));
            } else {
                jsonObject.put("CaptainId", "");
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerId")).equalsIgnoreCase("")) {
                jsonObject.put("CustomerId", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerId"));
            } else {
                jsonObject.put("CustomerId", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerName")).equalsIgnoreCase("")) {
                jsonObject.put("CustomerName", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerName"));
            } else {
                jsonObject.put("CustomerName", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerAddress")).equalsIgnoreCase("")) {
                jsonObject.put("Address", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerAddress"));
            } else {
                jsonObject.put("Address", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerMobileNumber")).equalsIgnoreCase("")) {
                jsonObject.put("MobileNumber", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerMobileNumber"));
            } else {
                jsonObject.put("MobileNumber", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerAlternateNumber")).equalsIgnoreCase("")) {
                jsonObject.put("AlternateNumber", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerAlternateNumber"));
            } else {
                jsonObject.put("AlternateNumber", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("Remarks")).equalsIgnoreCase("")) {
                jsonObject.put("Remarks", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("Remarks"));
            } else {
                // An empty remark is sent as "QPOS", not as blank.
                jsonObject.put("Remarks", "QPOS");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("SubTotalAmount")).equalsIgnoreCase("")) {
                // Master amounts are parsed and sent as JSON numbers, and empty ones as 0.0. Text
                // that is not a number throws NumberFormatException into the same catch, which
                // ends the master object there.
                jsonObject.put("SubTotalAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("SubTotalAmount")));
            } else {
                jsonObject.put("SubTotalAmount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalDiscountAmount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalDiscountAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalDiscountAmount")));
            } else {
                jsonObject.put("TotalDiscountAmount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmountAfterDiscount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalAfterDiscount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmountAfterDiscount")));
            } else {
                jsonObject.put("TotalAfterDiscount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalDisplayAmount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalDisplayAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalDisplayAmount")));
            } else {
                jsonObject.put("TotalDisplayAmount", 0.0);
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax1Amount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalTax1Amount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax1Amount")));
            } else {
                jsonObject.put("TotalTax1Amount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax2Amount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalTax2Amount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax2Amount")));
            } else {
                jsonObject.put("TotalTax2Amount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax3Amount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalTax3Amount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax3Amount")));
            } else {
                jsonObject.put("TotalTax3Amount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax4Amount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalTax4Amount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax4Amount")));
            } else {
                jsonObject.put("TotalTax4Amount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax5Amount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalTax5Amount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax5Amount")));
            } else {
                jsonObject.put("TotalTax5Amount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax6Amount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalTax6Amount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax6Amount")));
            } else {
                jsonObject.put("TotalTax6Amount", 0.0);
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmountBeforeTax")).equalsIgnoreCase("")) {
                jsonObject.put("TotalAmountBeforeTax", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmountBeforeTax")));
            } else {
                jsonObject.put("TotalAmountBeforeTax", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmountAfterTax")).equalsIgnoreCase("")) {
                jsonObject.put("TotalAmountAfterTax", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmountAfterTax")));
            } else {
                jsonObject.put("TotalAmountAfterTax", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("OtherAdditionalAmount")).equalsIgnoreCase("")) {
                jsonObject.put("OtherAdditionalAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("OtherAdditionalAmount")));
            } else {
                jsonObject.put("OtherAdditionalAmount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("OtherDeductionAmount")).equalsIgnoreCase("")) {
                jsonObject.put("OtherDeductionAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("OtherDeductionAmount")));
            } else {
                jsonObject.put("OtherDeductionAmount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmount")));
            } else {
                jsonObject.put("TotalAmount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("OrderStatus")).equalsIgnoreCase("")) {
                jsonObject.put("OrderStatus", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("OrderStatus"));
            } else {
                jsonObject.put("OrderStatus", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CreatedBy")).equalsIgnoreCase("")) {
                jsonObject.put("CreatedByUserId", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CreatedBy"));
            } else {
                jsonObject.put("CreatedByUserId", "");
            }
            // No restaurant setup is ever sent. The outlet ID comes from the session.
            jsonObject.put("RestaurantSetupId", "");
            jsonObject.put("POSRetailOutletId", SessionManager.getOutletID());

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("RoundOffAmount")).equalsIgnoreCase("")) {
                jsonObject.put("RoundOffAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("RoundOffAmount")));
            } else {
                jsonObject.put("RoundOffAmount", 0.0);
            }
            // Service charge and delivery charges are always sent as zero.
            jsonObject.put("AddServiceChargePercentage", 0.0);
            jsonObject.put("AddServiceChargeAmt", 0.0);
            jsonObject.put("DeliveryCharges", 0.0);

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalBaseAmount")).equalsIgnoreCase("")) {
                // The JSON key differs from the column name here, as it does for CustomerAddress
                // (sent as Address) and DiscountBy (sent as Discountby).
                jsonObject.put("TotalBasePrice", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalBaseAmount")));
            } else {
                jsonObject.put("TotalBasePrice", 0.0);
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalDiscountPercentage")).equalsIgnoreCase("")) {
                jsonObject.put("TotalDiscountPercentage", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalDiscountPercentage")));
            } else {
                jsonObject.put("TotalDiscountPercentage", 0.0);
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("DiscountBy")).equalsIgnoreCase("")) {
                jsonObject.put("Discountby", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("DiscountBy"));
            } else {
                jsonObject.put("Discountby", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("DiscountDate")).equalsIgnoreCase("")) {
                jsonObject.put("DiscountDate", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("DiscountDate"));
            } else {
                jsonObject.put("DiscountDate", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceNumber")).equalsIgnoreCase("")) {
                jsonObject.put("OrderNo", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceNumber"));
            } else {
                jsonObject.put("OrderNo", "");
            }
            // The service-charge tax fields are always sent blank or zero.
            jsonObject.put("TaxIdonSC", "");
            jsonObject.put("TaxPercentageonSC", 0.0);
            jsonObject.put("TaxAmountonSC", 0.0);
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalGrossAmount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalGrossAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalGrossAmount")));
            } else {
                jsonObject.put("TotalGrossAmount", 0.0);
            }

            // String.valueOf turns a null reference into the text "null", so this key is always
            // present.
            jsonObject.put("POSRefNo", String.valueOf(posRefNo));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The master goes out as a one-element JSON array in text form, the same shape as the
        // detail and receipt payloads.
        String InvoiceMasterJson = "[" + jsonObject.toString() + "]";
        JSONArray jArray = new JSONArray();
        try {
            // A row is added to jArray only after all its keys are set. An exception stops the
            // loop and leaves that row and every later row out of the detail payload, while
            // earlier rows are still sent.
            JSONObject[] jsonObjects = new JSONObject[dtItems.getRow().size()];
            for (int iCtr = 0; iCtr < dtItems.getRow().size(); iCtr++) {
                jsonObjects[iCtr] = new JSONObject();
                // Id and MasterId go out blank. Each row carries the invoice reference in POSRefNo
                // instead.
                jsonObjects[iCtr].put("Id", "");
                jsonObjects[iCtr].put("MasterId", "");

                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemId")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("ItemId", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemId"));
                } else {
                    jsonObjects[iCtr].put("ItemId", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemName")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Name", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemName"));
                } else {
                    jsonObjects[iCtr].put("Name", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemDescription")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Description", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemDescription"));
                } else {
                    jsonObjects[iCtr].put("Description", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemQuantity")).equalsIgnoreCase("")) {
                    // Line-item values are sent as the stored strings, not parsed, but an empty
                    // value becomes a number (0 for quantity, 0.0 for amounts). The same key can
                    // therefore carry text in one row and a number in another.
                    jsonObjects[iCtr].put("Quantity", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemQuantity"));
                } else {
                    jsonObjects[iCtr].put("Quantity", 0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemRate")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Rate", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemRate"));
                } else {
                    jsonObjects[iCtr].put("Rate", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Amount"));
                } else {
                    jsonObjects[iCtr].put("Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("DiscountPercentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("DiscountPercentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("DiscountPercentage"));
                } else {
                    jsonObjects[iCtr].put("DiscountPercentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("DiscountAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("DiscountAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("DiscountAmount"));
                } else {
                    jsonObjects[iCtr].put("DiscountAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("AmountAfterDiscount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("AmountAfterDiscount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("AmountAfterDiscount"));
                } else {
                    jsonObjects[iCtr].put("AmountAfterDiscount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("DisplayAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("DisplayAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("DisplayAmount"));
                } else {
                    jsonObjects[iCtr].put("DisplayAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Id")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax1Id", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Id"));
                } else {
                    jsonObjects[iCtr].put("Tax1Id", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1AssessableAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax1AssessableAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1AssessableAmount"));
                } else {
                    jsonObjects[iCtr].put("Tax1AssessableAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Percentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax1Percentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Percentage"));
                } else {
                    jsonObjects[iCtr].put("Tax1Percentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax1Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Amount"));
                } else {
                    jsonObjects[iCtr].put("Tax1Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Id")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax2Id", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Id"));
                } else {
                    jsonObjects[iCtr].put("Tax2Id", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2AssessableAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax2AssessableAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2AssessableAmount"));
                } else {
                    jsonObjects[iCtr].put("Tax2AssessableAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Percentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax2Percentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Percentage"));
                } else {
                    jsonObjects[iCtr].put("Tax2Percentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax2Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Amount"));
                } else {
                    jsonObjects[iCtr].put("Tax2Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Id")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax3Id", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Id"));
                } else {
                    jsonObjects[iCtr].put("Tax3Id", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3AssessableAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax3AssessableAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3AssessableAmount"));
                } else {
                    jsonObjects[iCtr].put("Tax3AssessableAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Percentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax3Percentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Percentage"));
                } else {
                    jsonObjects[iCtr].put("Tax3Percentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax3Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Amount"));
                } else {
                    jsonObjects[iCtr].put("Tax3Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Id")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax4Id", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Id"));
                } else {
                    jsonObjects[iCtr].put("Tax4Id", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4AssessableAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax4AssessableAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4AssessableAmount"));
                } else {
                    jsonObjects[iCtr].put("Tax4AssessableAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Percentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax4Percentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Percentage"));
                } else {
                    jsonObjects[iCtr].put("Tax4Percentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax4Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Amount"));
                } else {
                    jsonObjects[iCtr].put("Tax4Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Id")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax5Id", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Id"));
                } else {
                    jsonObjects[iCtr].put("Tax5Id", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5AssessableAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax5AssessableAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5AssessableAmount"));
                } else {
                    jsonObjects[iCtr].put("Tax5AssessableAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Percentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax5Percentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Percentage"));
                } else {
                    jsonObjects[iCtr].put("Tax5Percentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax5Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Amount"));
                } else {
                    jsonObjects[iCtr].put("Tax5Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Id")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax6Id", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Id"));
                } else {
                    jsonObjects[iCtr].put("Tax6Id", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6AssessableAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax6AssessableAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6AssessableAmount"));
                } else {
                    jsonObjects[iCtr].put("Tax6AssessableAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Percentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax6Percentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Percentage"));
                } else {
                    jsonObjects[iCtr].put("Tax6Percentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax6Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Amount"));
                } else {
                    jsonObjects[iCtr].put("Tax6Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("AmountBeforeTax")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("AmountBeforeTax", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("AmountBeforeTax"));
                } else {
                    jsonObjects[iCtr].put("AmountBeforeTax", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("AmountAfterTax")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("AmountAfterTax", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("AmountAfterTax"));
                } else {
                    jsonObjects[iCtr].put("AmountAfterTax", 0.0);
                }
                jsonObjects[iCtr].put("TenantId", SessionManager.getTenantID());
                // Every row is sent with LineNo 1, whatever its position in the array.
                jsonObjects[iCtr].put("LineNo", 1);

                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("BaseAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("BasePrice", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("BaseAmount"));
                } else {
                    jsonObjects[iCtr].put("BasePrice", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Inclusive")).equalsIgnoreCase("")) {
                    // Boolean.parseBoolean yields true only for "true" in any letter case. Any
                    // other stored text, such as "1", is sent as false.
                    jsonObjects[iCtr].put("Tax1Inclusive", Boolean.parseBoolean((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Inclusive")));
                } else {
                    jsonObjects[iCtr].put("Tax1Inclusive", false);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Inclusive")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax2Inclusive", Boolean.parseBoolean((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Inclusive")));
                } else {
                    jsonObjects[iCtr].put("Tax2Inclusive", false);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Inclusive")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax3Inclusive", Boolean.parseBoolean((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Inclusive")));
                } else {
                    jsonObjects[iCtr].put("Tax3Inclusive", false);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Inclusive")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax4Inclusive", Boolean.parseBoolean((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Inclusive")));
                } else {
                    jsonObjects[iCtr].put("Tax4Inclusive", false);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Inclusive")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax5Inclusive", Boolean.parseBoolean((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Inclusive")));
                } else {
                    jsonObjects[iCtr].put("Tax5Inclusive", false);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Inclusive")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax6Inclusive", Boolean.parseBoolean((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Inclusive")));
                } else {
                    jsonObjects[iCtr].put("Tax6Inclusive", false);
                }
                jsonObjects[iCtr].put("POSRefNo", String.valueOf(posRefNo));
                jArray.put(jsonObjects[iCtr]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        String invoiceDetailJson = jArray.toString();

        JSONObject jsonObjectPayment = new JSONObject();
        try {
            // Only the first PaymentDetail row is sent. With no payment row, get(0) throws at once
            // and the receipt goes out as "[{}]".
            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("PaymentType")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("PaymentType", ((LinkedHashMap) dtPayment.getRow().get(0)).get("PaymentType"));
            } else {
                jsonObjectPayment.put("PaymentType", "");
            }

            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("Amount")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("Amount", Double.parseDouble((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("Amount")));
            } else {
                jsonObjectPayment.put("Amount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("ReceiptDate")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("ReceiptDate", ((LinkedHashMap) dtPayment.getRow().get(0)).get("ReceiptDate"));
            } else {
                jsonObjectPayment.put("ReceiptDate", "");
            }
            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("Remarks")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("Remarks", ((LinkedHashMap) dtPayment.getRow().get(0)).get("Remarks"));
            } else {
                jsonObjectPayment.put("Remarks", "");
            }

            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("TerminalNumber")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("TerminalNumber", ((LinkedHashMap) dtPayment.getRow().get(0)).get("TerminalNumber"));
            } else {
                // A blank terminal or transaction number is sent as the number 0. Otherwise the
                // stored text is sent.
                jsonObjectPayment.put("TerminalNumber", 0);
            }

            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("TransactionNumber")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("TransactionNumber", ((LinkedHashMap) dtPayment.getRow().get(0)).get("TransactionNumber"));
            } else {
                jsonObjectPayment.put("TransactionNumber", 0);
            }
            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("CardNumber")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("CardNumber", ((LinkedHashMap) dtPayment.getRow().get(0)).get("CardNumber"));
            } else {
                jsonObjectPayment.put("CardNumber", "");
            }

            // Coupons are always sent blank, with zero amounts.
            jsonObjectPayment.put("Coupon1Number", "");
            jsonObjectPayment.put("Coupon1Amount", 0);
            jsonObjectPayment.put("Coupon2Number", "");
            jsonObjectPayment.put("Coupon2Amount", 0);
            jsonObjectPayment.put("Coupon3Number", "");
            jsonObjectPayment.put("Coupon3Amount", 0);
            jsonObjectPayment.put("Coupon4Number", "");
            jsonObjectPayment.put("Coupon4Amount", 0);
            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("ReceivedBy")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("ReceivedByUserID", ((LinkedHashMap) dtPayment.getRow().get(0)).get("ReceivedBy"));
            } else {
                jsonObjectPayment.put("ReceivedByUserID", "");
            }
            jsonObjectPayment.put("TenantId", SessionManager.getTenantID());
            // The account configuration ID comes from the session, not from the payment row.
            jsonObjectPayment.put("POSRetailOutletAccConfigId", SessionManager.getConfiguredAccountId());
            // Unlike the master and item objects, posRefNo is put here without String.valueOf.
            // org.json drops a key whose value is null.
            jsonObjectPayment.put("POSRefNo", posRefNo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String InvoiceReceiptJson = "[" + jsonObjectPayment.toString() + "]";

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // All three timeouts are five minutes, so a stalled upload can hold the call that long
        // before onFailure runs.
        builder.connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES);
        OkHttpClient client = builder.build();
        // A new client and Retrofit instance are built on every upload. Retrofit rejects a base
        // URL that does not end in "/", so the stored URL must end with one.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(SessionManager.getURL())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        ApiInterface service = retrofit.create(ApiInterface.class);

        // The outlet type is matched against "OWN" regardless of case, and the result is sent as
        // the text "true" or "false".
        boolean isOwnServer = SessionManager.getOutletType().equalsIgnoreCase("OWN");
        // The argument order must match postDataToServer. The three JSON payloads go last, in the
        // order master, detail, receipt.
        Call<PostOrderToServerPojo> call = service.postDataToServer(SessionManager.getRegistrationKey(),
                SessionManager.getDeviceID(), SessionManager.getEnterpriseID(),
                SessionManager.getOutletID(),
                SessionManager.getTenantID(),
                String.valueOf(isOwnServer),
                InvoiceMasterJson, invoiceDetailJson, InvoiceReceiptJson);
        // The request runs asynchronously, and this method returns before either callback runs. On
        // Android, Retrofit delivers both callbacks on the main thread, so the database reads,
        // updates and toasts below run there.
        call.enqueue(new Callback<PostOrderToServerPojo>() {
            @Override
            public void onResponse(Call<PostOrderToServerPojo> call, Response<PostOrderToServerPojo> response) {
                try {
                    if (response.body() != null) {
                        // Code "1" alone does not mark the invoice submitted. At least one entry
                        // of the response list must carry IsPOSPost true. An empty or missing list
                        // only raises the retry count.
                        if (response.body().getResponseCode().equalsIgnoreCase("1")) {
                            boolean isPosted = false;
                            if (response.body().getDtResponse() != null && response.body().getDtResponse().size() > 0) {
                                for (int iCtr = 0; iCtr < response.body().getDtResponse().size(); iCtr++) {
                                    // IsPOSPost is a boxed Boolean, so the null test must come
                                    // first. One true entry is enough, and the loop stops there.
                                    if (((DtDataPostOrderToServer) response.body().getDtResponse().get(iCtr)).getIsPOSPost() != null &&
                                            ((DtDataPostOrderToServer) response.body().getDtResponse().get(iCtr)).getIsPOSPost().equals(true)) {
                                        isPosted = true;
                                        break;
                                    }
                                }
                                if (isPosted) {
                                    // The count is read when the reply arrives, not when the
                                    // upload started.
                                    DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                                    int iRetryCount = 0;
                                    // The count is read as text and raised by one on every
                                    // outcome, success included: a stored "2" is written back as
                                    // "3". When the row is missing or its RetryCount is null, the
                                    // value written is 0, not 1.
                                    if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                                        iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                                        iRetryCount = iRetryCount + 1;
                                    }
                                    // Only this posted path and the "-555" path set
                                    // SubmittedToServer to "true". Every other outcome writes
                                    // RetryCount alone, so the invoice stays unsubmitted.
                                    QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"SubmittedToServer", "RetryCount"},
                                            new String[]{"true", String.valueOf(iRetryCount)}, "InvoiceId=?",
                                            new String[]{invoiceID2});
                                    // Shows the server's own message. The null-body path below
                                    // uses a local string resource instead.
                                    Toast.showShortToast(mActivity, response.body().getResponseMsg());
                                } else {
                                    DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                                    int iRetryCount = 0;
                                    if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                                        iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                                        iRetryCount = iRetryCount + 1;
                                    }
                                    QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"},
                                            new String[]{String.valueOf(iRetryCount)}, "InvoiceId=?",
                                            new String[]{invoiceID2});
                                    Toast.showShortToast(mActivity, response.body().getResponseMsg());
                                }
                            } else {
                                DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                                int iRetryCount = 0;
                                if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                                    iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                                    iRetryCount = iRetryCount + 1;
                                }
                                QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"},
                                        new String[]{String.valueOf(iRetryCount)}, "InvoiceId=?",
                                        new String[]{invoiceID2});
                                Toast.showShortToast(mActivity, response.body().getResponseMsg());
                            }

                        } else if (response.body().getResponseCode().equalsIgnoreCase("-555")) {
                            DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                            int iRetryCount = 0;
                            if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                                iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                                iRetryCount = iRetryCount + 1;
                            }
                            QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"SubmittedToServer", "RetryCount"},
                                    new String[]{"true", String.valueOf(iRetryCount)}, "InvoiceId=?",
                                    new String[]{invoiceID2});
                            Toast.showShortToast(mActivity, response.body().getResponseMsg());
                        } else {
                            DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                            int iRetryCount = 0;
                            if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                                iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                                iRetryCount = iRetryCount + 1;
                            }
                            QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"},
                                    new String[]{String.valueOf(iRetryCount)}, "InvoiceId=?",
                                    new String[]{invoiceID2});
                            Toast.showShortToast(mActivity, response.body().getResponseMsg());
                        }
                    } else {
                        // Retrofit gives a null body for non-2xx HTTP statuses as well as for an
                        // empty reply. The invoice stays unsubmitted, and only its retry count
                        // rises.
                        DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                        int iRetryCount = 0;
                        if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                            iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                            iRetryCount = iRetryCount + 1;
                        }
                        QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"},
                                new String[]{String.valueOf(iRetryCount)}, "InvoiceId=?",
                                new String[]{invoiceID2});
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server));
                    }
                } catch (Exception e) {
                    DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                    int iRetryCount = 0;
                    if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                        iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                        iRetryCount = iRetryCount + 1;
                    }
                    QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(iRetryCount)}, "InvoiceId=?", new String[]{invoiceID2});
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PostOrderToServerPojo> call, Throwable t) {
                // Runs for network errors, timeouts and replies that cannot be converted.
                // SubmittedToServer is left as it was, and no toast is shown.
                Logg.e("FAIL", t.getMessage());
                DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                int iRetryCount = 0;
                if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                    iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                    iRetryCount = iRetryCount + 1;
                }
                QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(iRetryCount)}, "InvoiceId=?", new String[]{invoiceID2});
            }
        });
    }
}
