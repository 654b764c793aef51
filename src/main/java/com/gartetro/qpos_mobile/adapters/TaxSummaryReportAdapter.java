/*
 * Binds the rows of a tax report DataHolder to list items, showing tax type, net, assessable and
 * tax amounts with the session's decimal places. The report type passed in stays fixed for the
 * adapter's life and drives both the row count and which columns appear: "detail" adds the invoice
 * date, "summary" hides it, and "summaryprint" also hides the net and assessable amounts. Any
 * other type leaves every view visible and the date view unset. Each row is a map keyed by label
 * strings from QPOS.res, so those labels must match the keys the data was stored under.
 */
package com.gartetro.qpos_mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;

public class TaxSummaryReportAdapter extends BaseAdapter {

    /* Model */
    private DataHolder dataHolder;

    private LayoutInflater inflater;
    /**
     * Compared case-insensitively, so "Detail" and "DETAIL" both pick the detail layout; a null
     * type would fail on the first equalsIgnoreCase call.
     */
    private String reportType = "";

    public TaxSummaryReportAdapter(Context context, DataHolder dataView, String reportType) {
        this.dataHolder = dataView;
        this.inflater = LayoutInflater.from(context);
        this.reportType = reportType;
    }

    @Override
    public int getCount() {
        int size = 0;
        // Only the detail report shows the last row; the others leave it out
        if(reportType.equalsIgnoreCase("detail")){
            size = dataHolder.getRow().size();
        }else{
            size = dataHolder.getRow().size() - 1;
        }
        return size;
    }

    @Override
    public Object getItem(int index) {
        // Returns the position itself, not the row map, so getItem hands back an Integer.
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertview, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new row view has its five text views looked up once and cached in the tag; recycled
        // views reuse that holder.
        if (convertview == null) {
            viewHolder = new ViewHolder();
            convertview = inflater.inflate(R.layout.list_item_tax_summary_report, null);
            viewHolder.tvTaxType = (TextView) convertview.findViewById(R.id.tvTaxType);
            viewHolder.tvNetAmount = (TextView) convertview.findViewById(R.id.tvNetAmount);
            viewHolder.tvAssesableAmount = (TextView) convertview.findViewById(R.id.tvAssesableAmount);
            viewHolder.tvTaxAmount = (TextView) convertview.findViewById(R.id.tvTaxAmount);
            viewHolder.tvInvoiceDateAndTime = (TextView) convertview.findViewById(R.id.tvInvoiceDateAndTime);


            convertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertview.getTag();
        }


        viewHolder.tvTaxType.setText((String) (dataHolder.getRow().get(index).get(QPOS.res.getString(R.string.lbl_tax_type))));
        // Values pass through String.valueOf before parseDouble, so the stored object may be a
        // number or a numeric string; with two decimals, 7.5 shows as "7.50".
        viewHolder.tvNetAmount.setText(String.format("%."+SessionManager.getDecimal()+"f",Double.parseDouble(String.valueOf(dataHolder.getRow().get(index).get(QPOS.res.getString(R.string.lbl_net_amount))))));
        viewHolder.tvAssesableAmount.setText(String.format("%."+SessionManager.getDecimal()+"f",Double.parseDouble(String.valueOf(dataHolder.getRow().get(index).get(QPOS.res.getString(R.string.lbl_assesable_amount))))));
        viewHolder.tvTaxAmount.setText(String.format("%."+SessionManager.getDecimal()+"f",Double.parseDouble(String.valueOf(dataHolder.getRow().get(index).get(QPOS.res.getString(R.string.lbl_tax_amount))))));

        if(reportType.equalsIgnoreCase("summary")){
            viewHolder.tvInvoiceDateAndTime.setVisibility(View.GONE);
        }else if(reportType.equalsIgnoreCase("detail")){
            String dateAndTime = (String) (dataHolder.getRow().get(index).get(QPOS.res.getString(R.string.lbl_invoice_date)));
            // Keeps only the text before the first space, so a date-and-time value shows just its
            // date part; a value with no space is shown whole.
            String[] split = dateAndTime.split(" ");
            String getDate = split[0];

            viewHolder.tvInvoiceDateAndTime.setText(getDate);
        }else if(reportType.equalsIgnoreCase("summaryprint")){
            viewHolder.tvInvoiceDateAndTime.setVisibility(View.GONE);
            viewHolder.tvNetAmount.setVisibility(View.GONE);
            viewHolder.tvAssesableAmount.setVisibility(View.GONE);
        }

        return convertview;
    }

    private class ViewHolder {

        TextView tvTaxType,tvNetAmount,tvAssesableAmount;
        TextView tvTaxAmount,tvInvoiceDateAndTime;
    }
}
