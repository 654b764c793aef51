package com.gartetro.qpos_mobile.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Logg;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.rest.ApiInterface;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import wangpos.sdk4.libbasebinder.Printer;

public class CheckOutActivity extends BaseAppCompatActivity implements Constants {
    private CheckOutActivity mActivity;
    private Utils utils;
    private Button btnPlaceOrder;
    private double total = 0.0d;
    private String customer_number = "";
    private String message = "";
    /**
     * Chooses the DUPLICATE or ORIGINAL heading on the receipt.
     */
    private boolean flag_invoice_printed = false;
    /**
     * While true, PrintThread repeats the whole print pass.
     */
    private boolean bloop = false;
    /**
     * True for the whole run of a PrintThread; checked so a second one is not started.
     */
    private boolean bthreadrunning = false;

    private String printMahendraInvoice()
    {
        String s = "";

        //Get orders
        String query = "SELECT * FROM InvoiceMaster WHERE OrderId ='"+ orderID +"'";
        DataHolder order = QPOS.mDBAdapter.read(query);

        // Needs at least one InvoiceMaster row for orderID. With none, get(0) throws; inside
        // PrintThread that exception is caught and the pass prints nothing.
        query = "SELECT * FROM InvoiceTrans WHERE MasterId ='"+ ((LinkedHashMap)order.getRow().get(0)).get("InvoiceId") +"'";
        DataHolder orderList = QPOS.mDBAdapter.read(query);

        DataHolder outlet = QPOS.mDBAdapter.read("SELECT * FROM OutletMaster");

        DataHolder statutory = QPOS.mDBAdapter.read("SELECT * FROM StatutoryDetail");

        // Each UNION branch totals one of the six per-line tax slots, grouped under a label built
        // as TaxType@Percentage%(Incl) or (Excl). A type X at 5 percent exclusive is labelled
        // "X@5%(Excl)". A slot only produces rows when its percentage and amount are positive and
        // its id matches an active TaxMaster entry, compared case-insensitively.
        query = "SELECT " +
                    "TM.TaxType " +
                    "||'@'|| " +
                    "IT.Tax1Percentage " +
                    "||'%'|| " +
                    "CASE WHEN IT.Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "AS Name, " +
                    "SUM(IT.Tax1Amount) AS Amount " +
                    "FROM  " +
                    "InvoiceTrans IT " +
                    "INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
                    "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax1Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + orderID +"' AND IT.Tax1Percentage " +
                    " > 0 AND IT.Tax1Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax1Percentage ||'%'|| CASE WHEN Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT " +
                    "TM.TaxType " +
                    "||'@'|| " +
                    "IT.Tax2Percentage " +
                    "||'%'|| " +
                    "CASE WHEN IT.Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "AS Name, " +
                    "SUM(IT.Tax2Amount) AS Amount " +
                    "FROM  " +
                    "InvoiceTrans IT " +
                    "INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
                    "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax2Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + orderID +"' AND IT.Tax2Percentage " +
                    " > 0 AND IT.Tax2Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax2Percentage ||'%'|| CASE WHEN Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT " +
                    "TM.TaxType " +
                    "||'@'|| " +
                    "IT.Tax3Percentage " +
                    "||'%'|| " +
                    "CASE WHEN IT.Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "AS Name, " +
                    "SUM(IT.Tax3Amount) AS Amount " +
                    "FROM  " +
                    "InvoiceTrans IT " +
                    "INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
                    "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax3Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + orderID +"' AND IT.Tax3Percentage " +
                    " > 0 AND IT.Tax3Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax3Percentage ||'%'|| CASE WHEN Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT " +
                    "TM.TaxType " +
                    "||'@'|| " +
                    "IT.Tax4Percentage " +
                    "||'%'|| " +
                    "CASE WHEN IT.Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "AS Name, " +
                    "SUM(IT.Tax4Amount) AS Amount " +
                    "FROM  " +
                    "InvoiceTrans IT " +
                    "INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
                    "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax4Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + orderID +"' AND IT.Tax4Percentage " +
                    " > 0 AND IT.Tax4Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax4Percentage ||'%'|| CASE WHEN Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT " +
                    "TM.TaxType " +
                    "||'@'|| " +
                    "IT.Tax5Percentage " +
                    "||'%'|| " +
                    "CASE WHEN IT.Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "AS Name, " +
                    "SUM(IT.Tax5Amount) AS Amount " +
                    " FROM  " +
                    "InvoiceTrans IT " +
                    "INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
                    "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax5Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + orderID +"' AND IT.Tax5Percentage " +
                    " > 0 AND IT.Tax5Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax5Percentage ||'%'|| CASE WHEN Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT " +
                    "TM.TaxType " +
                    "||'@'|| " +
                    "IT.Tax6Percentage " +
                    "||'%'|| " +
                    "CASE WHEN IT.Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "AS Name, " +
                    "SUM(IT.Tax6Amount) AS Amount " +
                    "FROM  " +
                    "InvoiceTrans IT " +
                    "INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
                    "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax6Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + orderID +"' AND IT.Tax6Percentage " +
                    " > 0 AND IT.Tax6Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax6Percentage ||'%'|| CASE WHEN Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END";
        DataHolder tax = QPOS.mDBAdapter.read(query);

        ArrayList<String> prodqtyArray  = new ArrayList<>();
        ArrayList<String> prodNameArray = new ArrayList<>();
        ArrayList<String> prodRateArray = new ArrayList<>();
        ArrayList<String> prodMRPArray  = new ArrayList<>();
        for(int i = 0; i < orderList.getRow().size(); i++)
        {
            prodNameArray.add((String)((LinkedHashMap)orderList.getRow().get(i)).get("ItemName"));
            prodqtyArray.add((String)((LinkedHashMap)orderList.getRow().get(i)).get("ItemQuantity"));
            prodRateArray.add((String)((LinkedHashMap)orderList.getRow().get(i)).get("ItemRate"));
            prodMRPArray.add((String)((LinkedHashMap)orderList.getRow().get(i)).get("ItemMRP"));
        }

        String InvoiceDate = (String)((LinkedHashMap)order.getRow().get(0)).get("InvoiceDate");

        if(outlet.getRow().size() > 0)
        {
            // This heading line is added only when the enterprise id matches lbl_mahendras,
            // ignoring case.
            if(SessionManager.getEnterpriseID().equalsIgnoreCase(getString(R.string.lbl_mahendras))) {
                s += utils.leftTextTrimSpace(getString(R.string.lbl_mahendras_publication_pvt_ltd), 32);
            }
            // Only the last OutletMaster row is used. Name and address are split at commas so each
            // part starts its own line.
            String outletArray[] = ((String) ((LinkedHashMap) outlet.getRow().get(outlet.getRow().size() - 1)).get("OutletName")).split(",");
            for (int i = 0; i < outletArray.length; i++) {
                s += utils.leftTextTrimSpace(outletArray[i].trim(), 32);
            }

            outletArray = ((String) ((LinkedHashMap) outlet.getRow().get(outlet.getRow().size() - 1)).get("OutletAddress")).split(",");
            for (int i = 0; i < outletArray.length; i++) {
                s += utils.leftTextTrimSpace(outletArray[i].trim(), 32);
            }
        }
        else
        {
            // Fallback heading used when OutletMaster has no rows.
            s += utils.leftTextTrimSpace("QPOS",32);
            s += utils.leftTextTrimSpace("Ahmedabad",32);
        }

        s += "                                ";

        if(statutory != null && statutory.getRow().size() > 0) {
            for (int i = 0; i < statutory.getRow().size(); i++)
            {
                // The last statutory entry is followed by a blank line before the rule below.
                if(i == statutory.getRow().size() - 1) {
                    s += utils.leftTextTrimSpace((String) ((LinkedHashMap) statutory.getRow().get(i)).get("TaxName") + " = " + (String) ((LinkedHashMap) statutory.getRow().get(i)).get("TaxNumber"), 32);
                    s += "                                ";
                }
                else
                {
                    s += utils.leftTextTrimSpace((String) ((LinkedHashMap) statutory.getRow().get(i)).get("TaxName") + " = " + (String) ((LinkedHashMap) statutory.getRow().get(i)).get("TaxNumber"), 32);
                }
            }
        }

        s += "--------------------------------";

        // An invoice already printed is headed as a duplicate copy.
        if(flag_invoice_printed) {
            s += utils.leftTextTrimSpace("DUPLICATE INVOICE", 32);
        }
        else{
            s += utils.leftTextTrimSpace("ORIGINAL INVOICE", 32);
        }
        s += "--------------------------------";

        String InvoiceDisplayId = (String)((LinkedHashMap)order.getRow().get(0)).get("InvoiceDisplayId");
        s += "Inv#  : " + utils.leftTextTrimSpace(InvoiceDisplayId,24);
        s += "Date# : " + utils.leftTextTrimSpace(InvoiceDate,24);
        s += "--------------------------------";

        s += utils.leftTextTrimSpace("Particular",16) + utils.rightTextTrimSpace("Qty",6) + utils.rightTextTrimSpace("Amount", 10);
        s += "--------------------------------";

        String items = "";
        for(int i = 0; i < prodNameArray.size(); i++)
        {
            items += utils.leftTextTrimSpace(prodNameArray.get(i), 16);
            items += " " + utils.rightTextTrimSpace("" + prodqtyArray.get(i), 5);
            // Line amount is rate times quantity in float; rate 12.5 and quantity 3 give 37.5
            // before utils.round.
            items += utils.rightTextTrimSpace(" " + utils.round((Float.parseFloat(prodRateArray.get(i))*Float.parseFloat(prodqtyArray.get(i)))) ,10);
            // The format pattern comes from the decimal setting: a setting of 2 gives "%.2f",
            // printing 12.5 as "12.50".
            items += utils.leftTextTrimSpace("MRP @" + String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble(prodMRPArray.get(i))), 32);
            items += utils.leftTextTrimSpace("Sales Price @" + String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble(prodRateArray.get(i))),32);
        }
        s += items;
        s += "--------------------------------";

        s += utils.leftTextTrimSpace("Gross Total",11) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("TotalGrossAmount")))),21);
        // Only amounts above 0.01 print, so a zero or negative discount adds no line. The charges,
        // deductions and round-off below use the same threshold.
        if(Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("TotalDiscountAmount")) > 0.01) {
            s += utils.leftTextTrimSpace("Discount Amount",15) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("TotalDiscountAmount")))),17);
        }
        s += "--------------------------------";

        boolean exclusive  = false;
        if(tax != null && tax.getRow().size() > 0)
        {
            for(int i = 0; i < tax.getRow().size(); i++)
            {
                // A single exclusive tax makes every tax row print, inclusive ones too. With only
                // inclusive taxes no tax rows appear, and the footer says the total includes all
                // taxes.
                if(((String)((LinkedHashMap)tax.getRow().get(i)).get("Name")).contains("Excl"))
                {
                    exclusive = true;
                }
            }
            for(int i = 0; i < tax.getRow().size(); i++)
            {
                if(exclusive)
                s += utils.leftTextTrimSpace((String)((LinkedHashMap)tax.getRow().get(i)).get("Name"),22) + utils.rightTextTrimSpace(String.format("%."  + SessionManager.getDecimal() + "f",Double.parseDouble((String)((LinkedHashMap)tax.getRow().get(i)).get("Amount"))),10);
            }
            if(exclusive)
            s += "--------------------------------";
        }

        s += utils.leftTextTrimSpace("Sub Total",9) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("SubTotalAmount")))),23);
        if(Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("OtherAdditionalAmount")) > 0.01) {
            s += utils.leftTextTrimSpace("Additional Charges",18) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("OtherAdditionalAmount")))),14);
        }
        if(Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("OtherDeductionAmount")) > 0.01) {
            s += utils.leftTextTrimSpace("Other Deductions",16) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("OtherDeductionAmount")))),16);
        }
        if(Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("RoundOffAmount")) > 0.01) {
            s += utils.leftTextTrimSpace("Round Off Amount",16) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("RoundOffAmount")))),16);
        }

        // Total is rounded to a whole number before printing, so 123.45 prints as "123.00" when
        // the decimal setting is 2.
        total = Math.round(total);

        s += utils.leftTextTrimSpace("Total",5) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",total)),27);

        s += "--------------------------------";

        if(exclusive == false)
            s += utils.leftTextTrimSpace("Inclusive of all taxes...       ",32);
        s += utils.leftTextTrimSpace("Thank You. Visit Again...       ",32);
        s += "--------------------------------";

        // Break the receipt into 32-character printer lines
        String tmp = "";
        // Each piece appended to s is laid out for a width of 32. Some pieces are several fields
        // whose widths add up to 32, such as 8 + 24 for the invoice number or 16 + 1 + 5 + 10 for
        // an item row. Cutting the string every 32 characters therefore puts each piece on its own
        // printer line. A 70-character string gets newlines before index 32 and 64, giving lines
        // of 32, 32 and 6. A new field must keep that total or every later line shifts.
        for (int i=0;  i<s.length(); i++)
        {
            if((i % 32 == 0) && (i != 0)) {
                tmp +="\n";
            }
            tmp += s.charAt(i);
        }

        Logg.e("PRINT", tmp);
        s = tmp;

        return s;
    }

    private void testPrintString(int status,String printData) {
        try {
            // Monospace keeps the 32-column layout aligned. A RemoteException from the printer
            // service loses only this line.
            QPOS.mahendraPrinter.printStringExt(printData, 0, 0f, 1f, Printer.Font.MONOSPACE, 20,
                    Printer.Align.LEFT, false, false, false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the current order's receipt at least once, then repeats while bloop stays true.
     */
    public class PrintThread extends Thread
    {
        @Override
        public void run()
        {
            bthreadrunning = true;
            int status = 0;
            do
            {
                try {
                    // Each pass starts the printer and clears its cached print data first. A
                    // failure here is only logged and printing still goes ahead.
                    status = QPOS.mahendraPrinter.printInit();
                    QPOS.mahendraPrinter.clearPrintDataCache();
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
                try
                {
                    String content = printMahendraInvoice();
                    if(content != null && content.length() > 0)
                    {
                        // Splitting on the newlines inserted by printMahendraInvoice sends each
                        // 32-character line to the printer as a separate call.
                        String strarray[] = content.split("\n");
                        for(String s : strarray)
                        {
                            testPrintString(status,s);
                        }
                    }
                    // Feeds paper after the last line, then ends the job. Any exception while
                    // building or printing is logged and skips the rest of that pass.
                    status = QPOS.mahendraPrinter.printPaper(100);
                    status = QPOS.mahendraPrinter.printFinish();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            } while(bloop == true);
            bthreadrunning = false;
        }
    };

    /**
     * Sends s to customer_number through the SMS API. The call is asynchronous: a toast appears
     * only when the response has a body, and failures are only logged.
     */
    private void pushOTP(String s)
    {
        Logg.e("Message ","==> " + s);

        // Lenient parsing accepts a response that is not strict JSON. Connect, write and read
        // timeouts are five minutes each.
        Gson gson = new GsonBuilder().setLenient().create();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES);
        OkHttpClient client = httpClient.build();

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl("https://priority.muzztech.in/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
        ApiInterface api = restAdapter.create(ApiInterface.class);

        Call<Object> callable = api.pushOTP("YOUR_SMS_USER","YOUR_SMS_PASSWORD",customer_number,"YOUR_SENDER_ID",s);
        callable.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                Logg.e("Response of sms api is " ,"-->" + response.body());

                if(response.body() != null)
                    Toast.showLongToast(mActivity, getString(R.string.lbl_message_sent));
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                Logg.e("Error",""+t.getMessage());
            }
        });
    }

    private class InvoiceProcessing extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;

        InvoiceProcessing() {
            progressDialog = new ProgressDialog(mActivity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // processInvoice runs off the UI thread while the dialog is showing.
            processInvoice(true, true);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success)
        {
            super.onPostExecute(success);
            btnPlaceOrder.setClickable(true);

            // Printing needs the device printer. bloop is cleared so the thread prints one pass,
            // and no new thread starts while one is printing.
            if(QPOS.mahendraPrinter != null)
            {
                bloop = false;
                if (bthreadrunning == false) {
                    PrintThread tread = new PrintThread();
                    tread.start();
                }
            }

            // The message is sent only for the lbl_mahendras enterprise, with network available
            // and a non-empty customer number and message.
            if(SessionManager.getEnterpriseID().equalsIgnoreCase(getString(R.string.lbl_mahendras)) && utils.isInternetAvailable(mActivity) && (customer_number != null) && !customer_number.equalsIgnoreCase("") && (!message.equalsIgnoreCase("")))
            {
                pushOTP(message);
            }
            if (success) {
                // After a one-second pause the order state is reset so the next checkout starts
                // empty, then the activity closes with RESULT_OK.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Activity finished ok, return the data
                            Thread.sleep(1000);
                            orderID = "";
                            QTY = 0;
                            selectedItemList.clear();
                            setResult(RESULT_OK);
                            progressDialog.dismiss();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                progressDialog.dismiss();
            }
        }
    }

}
