/*
 * Collects a date range and a sales-return flag for one of several sales reports, then opens the
 * report screen the caller asked for. The caller's "from" extra is read once in onCreate. It sets
 * the title and, on submit, chooses the target activity. The spinner presets fill both date labels
 * from the current date. Tapping either label opens a date picker; the chosen day is kept in
 * fromCalendar or toCalendar and written to that label. Submit checks that both labels are
 * non-empty and in order, then sends them as from_date and to_date extras, with the checkbox state
 * as isSalesReturn.
 */
package com.gartetro.qpos_mobile.reports;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.adapters.ViewTypeAdapter;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.extras.QPOS;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DailySalesReportActivity extends AppCompatActivity {

    /**
     * Kept so the anonymous listeners can pass the activity as a Context, because inside them this
     * refers to the listener.
     */
    private DailySalesReportActivity mActivity;

    // Screen Views
    private ImageView ivBack;
    private TextView tvTitle;

    private Spinner spnView;
    private CheckBox cbIncludeSalesReturn;

    private TextView tvFromDateValue, tvToDateValue;
    /**
     * Spinner labels in a fixed order; onCreate relies on position 0 being Today and position 5
     * being Custom.
     */
    private String[] viewType;
    /**
     * fromCalendar and toCalendar hold the last day picked in each dialog, so a reopened picker
     * starts there; the spinner presets never change them. calendar supplies the month length for
     * the This month preset.
     */
    private Calendar calendar, fromCalendar, toCalendar;
    /**
     * The current day formatted with QPOS.sdf_date once in onCreate, then reused by the Today and
     * Custom presets and by Clear.
     */
    private String today;

    private Button btnClear, btnSubmit;

    // Intent Data
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_invoices_input);

        mActivity = this;

        // findViews must run first, because receiveIntent writes the title into tvTitle.
        findViews();
        receiveIntent();

        // Created before any listener is attached, so openDatePicker and the date-set listeners
        // always find them set.
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        calendar = Calendar.getInstance();

        viewType = new String[]{getString(R.string.lbl_today), getString(R.string.lbl_this_week),
                getString(R.string.lbl_this_month), getString(R.string.lbl_this_fiscal_year), getString(R.string.lbl_this_calendar_year),
                getString(R.string.lbl_custom)};

        // The adapter is built from the same array, so spinner positions map one to one onto
        // viewType indexes.
        ViewTypeAdapter viewTypeAdapter = new ViewTypeAdapter(mActivity, viewType);
        spnView.setAdapter(viewTypeAdapter);


        today = QPOS.sdf_date.format(calendar.getTime());
        tvFromDateValue.setText(today);
        tvToDateValue.setText(today);
        tvFromDateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker("from");
                // Position 5 is Custom, so picking a date by hand marks the range as custom. The
                // spinner reports this only if it was on another entry, and its Custom branch
                // resets both labels to today. The picked day is written afterwards, when the
                // dialog reports it.
                spnView.setSelection(5);
            }
        });

        tvToDateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker("to");
                // Same as for the from label, applied to the end date.
                spnView.setSelection(5);
            }
        });

        spnView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Branches compare the label text rather than the position, so each preset is
                // matched through its string resource.
                String selectedValue = viewType[position];

                if (selectedValue.equalsIgnoreCase(getString(R.string.lbl_today))) {
                    tvFromDateValue.setText(today);
                    tvToDateValue.setText(today);
                } else if (selectedValue.equalsIgnoreCase(getString(R.string.lbl_this_week))) {
                    Calendar calendar = Calendar.getInstance();
                    // The range runs from the Monday of the current week to that day plus 6, which
                    // is Sunday. The week is resolved as starting on Monday.
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    // On a Sunday this resolves to the Monday six days earlier, because the week
                    // was first set to begin on Monday.
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    String from = QPOS.sdf_date.format(calendar.getTime());

                    calendar.add(Calendar.DATE, 6);
                    String to = QPOS.sdf_date.format(calendar.getTime());

                    tvFromDateValue.setText(from);
                    tvToDateValue.setText(to);
                } else if (selectedValue.equalsIgnoreCase(getString(R.string.lbl_this_month))) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    // The bounds come from the calendar field created in onCreate. For a 30-day
                    // month they are 1 and 30, so the range runs from day 1 to day 30 of the
                    // current month.
                    cal.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    cal.set(Calendar.HOUR_OF_DAY, 00);
                    cal.set(Calendar.MINUTE, 00);
                    cal.set(Calendar.SECOND, 00);
                    cal.set(Calendar.MILLISECOND, 00);
                    String from = QPOS.sdf_date.format(cal.getTime());
                    tvFromDateValue.setText(from);

                    // cal is reset to now before the last day is set, so the earlier day and time
                    // changes do not carry over.
                    cal.setTime(new Date());
                    cal.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    cal.set(Calendar.MILLISECOND, 999);
                    String to = QPOS.sdf_date.format(cal.getTime());
                    tvToDateValue.setText(to);
                } else if (selectedValue.equalsIgnoreCase(getString(R.string.lbl_this_fiscal_year))) {
                    Calendar now = Calendar.getInstance();
                    int currentYear = now.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based and compared with the APRIL constant, so April
                    // to December count toward the next fiscal end. In May of year Y, currentYear
                    // becomes Y+1 and the range is 1 April Y to 31 March Y+1. In February of Y it
                    // stays Y, giving 1 April Y-1 to 31 March Y.
                    if (now.get(Calendar.MONTH) >= Calendar.APRIL) {
                        currentYear++;
                    }

                    // currentYear is the year the current fiscal year ends in, Y, and the range is
                    // 1 April of Y-1 to 31 March of Y.
                    Calendar startDate = Calendar.getInstance();
                    startDate.set(Calendar.YEAR, currentYear - 1);
                    startDate.set(Calendar.MONTH, Calendar.APRIL);
                    startDate.set(Calendar.DATE, 1);
                    String from = QPOS.sdf_date.format(startDate.getTime());
                    tvFromDateValue.setText(from);

                    Calendar endDate = Calendar.getInstance();
                    endDate.set(Calendar.YEAR, currentYear);
                    endDate.set(Calendar.MONTH, Calendar.MARCH);
                    endDate.set(Calendar.DATE, 31);
                    String to = QPOS.sdf_date.format(endDate.getTime());
                    tvToDateValue.setText(to);
                } else if (selectedValue.equalsIgnoreCase(getString(R.string.lbl_this_calendar_year))) {
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);

                    // Only year, month and day are set, so startDate and endDate keep the current
                    // time of day.
                    Calendar startDate = Calendar.getInstance();
                    startDate.set(Calendar.YEAR, currentYear);
                    // 1 January to 31 December of the current year.
                    startDate.set(Calendar.MONTH, Calendar.JANUARY);
                    startDate.set(Calendar.DATE, 1);
                    String from = QPOS.sdf_date.format(startDate.getTime());
                    tvFromDateValue.setText(from);

                    Calendar endDate = Calendar.getInstance();
                    endDate.set(Calendar.YEAR, currentYear);
                    endDate.set(Calendar.MONTH, Calendar.DECEMBER);
                    endDate.set(Calendar.DATE, 31);
                    String to = QPOS.sdf_date.format(endDate.getTime());
                    tvToDateValue.setText(to);
                } else if (selectedValue.equalsIgnoreCase(getString(R.string.lbl_custom))) {
                    // Custom starts with today on both ends; the user then changes them through
                    // the date pickers.
                    tvFromDateValue.setText(today);
                    tvToDateValue.setText(today);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spinner position 0 is Today, whose branch writes the same dates again if the
                // selection changed.
                tvFromDateValue.setText(today);
                tvToDateValue.setText(today);
                spnView.setSelection(0);
                cbIncludeSalesReturn.setChecked(false);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an empty from label, an empty to label, then the order of
                // the two dates. The from extra picks a report only after all three pass.
                if (tvFromDateValue.getText().toString().equalsIgnoreCase("")) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_please_select_from_date));
                } else if (tvToDateValue.getText().toString().equalsIgnoreCase("")) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_please_select_to_date));
                } else if (!checkDates(tvFromDateValue.getText().toString(), tvToDateValue.getText().toString())) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_please_select_valid_date));
                } else if (from != null && !from.equalsIgnoreCase("") && from.equalsIgnoreCase(getString(R.string.lbl_daily_sales_report))) {
                    Intent intent = new Intent(mActivity, DailySalesSummaryReportActivity.class);
                    intent.putExtra("from_date", tvFromDateValue.getText());
                    intent.putExtra("to_date", tvToDateValue.getText());
                    intent.putExtra("isSalesReturn", cbIncludeSalesReturn.isChecked());
                    startActivity(intent);
                } else if (from != null && !from.equalsIgnoreCase("") && from.equalsIgnoreCase(getString(R.string.lbl_item_wise_sales_reports))) {
                    Intent intent = new Intent(mActivity, MenuItemWiseSalesSummaryReportActivity.class);
                    intent.putExtra("from_date", tvFromDateValue.getText());
                    intent.putExtra("to_date", tvToDateValue.getText());
                    intent.putExtra("isSalesReturn", cbIncludeSalesReturn.isChecked());
                    startActivity(intent);
                } else if (from != null && !from.equalsIgnoreCase("") && from.equalsIgnoreCase(getString(R.string.lbl_user_wise_sales_report))) {
                    Intent intent = new Intent(mActivity, UserWiseSalesDetailReportActivity.class);
                    intent.putExtra("from_date", tvFromDateValue.getText());
                    intent.putExtra("to_date", tvToDateValue.getText());
                    intent.putExtra("isSalesReturn", cbIncludeSalesReturn.isChecked());
                    startActivity(intent);
                } else if (from != null && !from.equalsIgnoreCase("") && from.equalsIgnoreCase(getString(R.string.lbl_tax_summary_report))) {
                    Intent intent = new Intent(mActivity, TaxSummaryReportActivity.class);
                    intent.putExtra("from_date", tvFromDateValue.getText());
                    intent.putExtra("to_date", tvToDateValue.getText());
                    intent.putExtra("isSalesReturn", cbIncludeSalesReturn.isChecked());
                    startActivity(intent);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds the layout's views and forces the sales-return checkbox visible here, whatever the
     * layout sets.
     */
    private void findViews() {
        ivBack = findViewById(R.id.ivBack);

        tvTitle = findViewById(R.id.tvTitle);

        spnView = findViewById(R.id.spnView);
        tvFromDateValue = findViewById(R.id.tvFromDateValue);
        tvToDateValue = findViewById(R.id.tvToDateValue);
        cbIncludeSalesReturn = findViewById(R.id.cbIncludeSalesReturn);
        cbIncludeSalesReturn.setVisibility(View.VISIBLE);

        btnClear = findViewById(R.id.btnClear);
        btnSubmit = findViewById(R.id.btnSubmit);
    }

    /**
     * Reads the optional from extra and matches it case-insensitively against the four report
     * label strings. The title is set from the resource text, not from the extra. Without the
     * extra, from stays empty and the title stays as the layout has it.
     */
    private void receiveIntent(){
        if (getIntent() != null && getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();

            if (bundle.containsKey("from")){
                from = getIntent().getStringExtra("from");

                if (from != null && !from.equalsIgnoreCase("") && from.equalsIgnoreCase(getString(R.string.lbl_daily_sales_report))){
                    tvTitle.setText(getString(R.string.lbl_daily_sales_report));
                }else if (from != null && !from.equalsIgnoreCase("") && from.equalsIgnoreCase(getString(R.string.lbl_item_wise_sales_reports))){
                    tvTitle.setText(getString(R.string.lbl_item_wise_sales_reports));
                }else if (from != null && !from.equalsIgnoreCase("") && from.equalsIgnoreCase(getString(R.string.lbl_user_wise_sales_report))){
                    tvTitle.setText(getString(R.string.lbl_user_wise_sales_report));
                }else if (from != null && !from.equalsIgnoreCase("") && from.equalsIgnoreCase(getString(R.string.lbl_tax_summary_report))){
                    tvTitle.setText(getString(R.string.lbl_tax_summary_report));
                }
            }
        }
    }

    /**
     * Opens a picker seeded with the matching calendar's day; Calendar.MONTH is zero-based, which
     * is what DatePickerDialog takes. A title other than from or to opens nothing.
     */
    private void openDatePicker(String title) {
        if (title.equalsIgnoreCase("from")) {
            int day = fromCalendar.get(Calendar.DAY_OF_MONTH);
            int month = fromCalendar.get(Calendar.MONTH);
            int year = fromCalendar.get(Calendar.YEAR);
            new DatePickerDialog(mActivity, dateSetListenerFromDate, year, month, day).show();
        } else if (title.equalsIgnoreCase("to")) {
            int day = toCalendar.get(Calendar.DAY_OF_MONTH);
            int month = toCalendar.get(Calendar.MONTH);
            int year = toCalendar.get(Calendar.YEAR);
            new DatePickerDialog(mActivity, dateSetListenerToDate, year, month, day).show();
        }
    }

    /**
     * Stores the picked day in fromCalendar, keeping its time of day, and shows it formatted with
     * QPOS.sdf_date. monthOfYear arrives zero-based and is set as it is.
     */
    DatePickerDialog.OnDateSetListener dateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, monthOfYear);
            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Date date = fromCalendar.getTime();
            String todayDate = QPOS.sdf_date.format(date);
            tvFromDateValue.setText(todayDate);
        }
    };
    /**
     * Mirrors the from listener, using toCalendar and the to label.
     */
    DatePickerDialog.OnDateSetListener dateSetListenerToDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, monthOfYear);
            toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Date date = toCalendar.getTime();
            String todayDate = QPOS.sdf_date.format(date);
            tvToDateValue.setText(todayDate);
        }
    };

    /**
     * Parses both labels with QPOS.sdf_date and returns true when from is before or equal to to,
     * so a one-day range passes. A parse failure is printed and yields false, which submit reports
     * as an invalid date.
     */
    private boolean checkDates(String from, String to) {
        boolean isValidDate = false;

        try {
            if (QPOS.sdf_date.parse(from).before(QPOS.sdf_date.parse(to))
                    || QPOS.sdf_date.parse(from).equals(QPOS.sdf_date.parse(to))) {
                isValidDate = true;
            } else {
                isValidDate = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isValidDate;
    }

}
