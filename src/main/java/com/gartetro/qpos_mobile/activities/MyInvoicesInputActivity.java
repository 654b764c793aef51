/*
 * Lets the user pick a from/to date range for invoices, either from a preset in the spinner or by
 * tapping a date to open a date picker, and then opens MyInvoicesActivity with both dates. The two
 * date TextViews hold the range as text formatted by QPOS.sdf_date, and the spinner listener, the
 * pickers, Clear and Submit all read or write those same two labels. Tapping a date also switches
 * the spinner to its custom entry, while fromCalendar and toCalendar remember the last picked
 * dates for the next time a picker opens. Submit parses both labels back with the same formatter
 * and passes them on only when from is not after to, together with the caller's from extra.
 */
package com.gartetro.qpos_mobile.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.adapters.ViewTypeAdapter;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.extras.QPOS;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class MyInvoicesInputActivity extends AppCompatActivity implements Constants {

    private ImageView ivBack;
    private Spinner spnView;
    private TextView tvFromDateValue, tvToDateValue;
    private Button btnClear, btnSubmit;

    private String[] viewType;
    /**
     * calendar is captured at creation and used for the today string and for the length of the
     * current month; fromCalendar and toCalendar start at now and then keep each date the user
     * picks, so reopening a picker starts at the last choice.
     */
    private Calendar calendar, fromCalendar, toCalendar;
    private MyInvoicesInputActivity mActivity;
    /**
     * today is formatted once in onCreate and reused by the Today, Custom and Clear paths, so it
     * stays the creation date even if the screen stays open past midnight. from stays empty unless
     * the launching intent carries a from extra, and is forwarded unchanged on submit.
     */
    private String today, from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_invoices_input);

        mActivity = this;

        findViews();
        // findViews must run first because every listener set up below uses the views;
        // receiveIntent only fills the from field.
        receiveIntent();

        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        calendar = Calendar.getInstance();

        // The order of this array is relied on elsewhere: position 0 is Today, which Clear
        // selects, and position 5 is Custom, which tapping either date selects, so reordering it
        // breaks both.
        viewType = new String[]{getString(R.string.lbl_today),
                getString(R.string.lbl_this_week),
                getString(R.string.lbl_this_month),
                getString(R.string.lbl_this_fiscal_year),
                getString(R.string.lbl_this_calendar_year),
                getString(R.string.lbl_custom)};

        ViewTypeAdapter viewTypeAdapter = new ViewTypeAdapter(mActivity, viewType);
        spnView.setAdapter(viewTypeAdapter);

        Date date = calendar.getTime();
        today = QPOS.sdf_date.format(date);

        tvFromDateValue.setText(today);
        tvToDateValue.setText(today);

        /************* From date click listener ***************/
        tvFromDateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker("from");
                // Switching the spinner to Custom can reset both labels to today; the chosen date
                // is written later, only when the user confirms it in the dialog.
                spnView.setSelection(5);
            }
        });

        /************* To date click listener ***************/
        tvToDateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker("to");
                spnView.setSelection(5);
            }
        });

        /************* Spinner item selection change click listener ***************/
        spnView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Branches are chosen by comparing the label text rather than the position, so
                // each branch depends on the six string resources being distinct.
                String selected = viewType[position];

                if (selected.equalsIgnoreCase(getString(R.string.lbl_today))) {
                    tvFromDateValue.setText(today);
                    tvToDateValue.setText(today);
                } else if (selected.equalsIgnoreCase(getString(R.string.lbl_this_week))) {
                    Calendar cal = Calendar.getInstance();
                    // The week is taken to start on Monday, whatever the default locale says.
                    // Adding 6 days gives the Sunday that ends the range, e.g. Mon 3rd to
                    // Sun 9th.
                    cal.setFirstDayOfWeek(Calendar.MONDAY);
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    Date firstDay = cal.getTime();
                    String first = QPOS.sdf_date.format(firstDay);

                    cal.add(Calendar.DATE, 6);
                    Date lastDay = cal.getTime();
                    String last = QPOS.sdf_date.format(lastDay);

                    tvFromDateValue.setText(first);
                    tvToDateValue.setText(last);
                } else if (selected.equalsIgnoreCase(getString(R.string.lbl_this_month))) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date());
                    c.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    c.set(Calendar.HOUR_OF_DAY, 0);  //set hours to 0
                    c.set(Calendar.MINUTE, 0);  // set minutes to 0
                    c.set(Calendar.SECOND, 0);  //set seconds to 0
                    c.set(Calendar.MILLISECOND, 0);  //set milliesconds to 0
                    Date firstDay = c.getTime();
                    String first = QPOS.sdf_date.format(firstDay);

                    tvFromDateValue.setText(first);

                    c.setTime(new Date());
                    // The month length is read from the calendar field made in onCreate, e.g. in
                    // February of a non-leap year the range ends on the 28th and in March on the
                    // 31st.
                    c.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    c.set(Calendar.HOUR_OF_DAY, 23);  //set hours to last hour
                    c.set(Calendar.MINUTE, 59);  // set minutes to last minute
                    c.set(Calendar.SECOND, 59);  //set seconds to 59
                    c.set(Calendar.MILLISECOND, 999);  //set milliesconds to 999
                    Date lastDay = c.getTime();
                    String last = QPOS.sdf_date.format(lastDay);

                    tvToDateValue.setText(last);
                } else if (selected.equalsIgnoreCase(getString(R.string.lbl_this_fiscal_year))) {
                    // In March 2024 the range is 1 Apr 2023 to 31 Mar 2024, and in May 2024 it is
                    // 1 Apr 2024 to 31 Mar 2025.
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based and APRIL is 3, so April through December count
                    // toward the fiscal year that ends the next March.
                    if (Calendar.getInstance().get(Calendar.MONTH) >= Calendar.APRIL) {
                        year++;
                    }

                    // This local calendar shadows the field of the same name, so the field used
                    // for month lengths is left unchanged.
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    calendar.set(Calendar.YEAR, (year - 1));
                    calendar.set(Calendar.MONTH, Calendar.APRIL);
                    calendar.set(Calendar.DATE, 1);
                    Date firstDay = calendar.getTime();
                    String first = QPOS.sdf_date.format(firstDay);

                    tvFromDateValue.setText(first);

                    calendar = java.util.Calendar.getInstance();
                    calendar.set(Calendar.YEAR, (year));
                    calendar.set(Calendar.MONTH, Calendar.MARCH);
                    calendar.set(Calendar.DATE, 31);
                    Date lastDay = calendar.getTime();
                    String last = QPOS.sdf_date.format(lastDay);

                    tvToDateValue.setText(last);
                } else if (selected.equalsIgnoreCase(getString(R.string.lbl_this_calendar_year))) {
                    int year = Calendar.getInstance().get(Calendar.YEAR);

                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    // The range is 1 Jan to 31 Dec of the current year.
                    calendar.set(Calendar.MONTH, Calendar.JANUARY);
                    calendar.set(Calendar.DATE, 1);
                    Date firstDay = calendar.getTime();
                    String first = QPOS.sdf_date.format(firstDay);

                    tvFromDateValue.setText(first);

                    calendar = java.util.Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                    calendar.set(Calendar.DATE, 31);
                    Date lastDay = calendar.getTime();
                    String last = QPOS.sdf_date.format(lastDay);

                    tvToDateValue.setText(last);
                } else if (selected.equalsIgnoreCase(getString(R.string.lbl_custom))) {
                    // Choosing Custom by hand starts both dates at today; the user then adjusts
                    // them through the pickers.
                    tvFromDateValue.setText(today);
                    tvToDateValue.setText(today);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        /************* Clear button click listener ***************/
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFromDateValue.setText(today);
                tvToDateValue.setText(today);
                // Selecting position 0 also runs the Today branch of the spinner listener, keeping
                // the labels and the spinner in agreement.
                spnView.setSelection(0);
            }
        });

        /************* Submit button click listener ***************/
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failure is shown as a toast; nothing
                // is launched until all three pass.
                if (tvFromDateValue.getText().toString().equalsIgnoreCase("")) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_please_select_from_date));
                } else if (tvToDateValue.getText().toString().equalsIgnoreCase("")) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_please_select_to_date));
                } else if (!checkDates(tvFromDateValue.getText().toString(), tvToDateValue.getText().toString())) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_please_select_valid_date));
                } else {
                    Intent intent = new Intent(mActivity, MyInvoicesActivity.class);
                    // Both extras are trimmed strings in sdf_date's format, and from is sent even
                    // when it is empty.
                    intent.putExtra("fromDate", tvFromDateValue.getText().toString().trim());
                    intent.putExtra("toDate", tvToDateValue.getText().toString().trim());
                    intent.putExtra("from", from);
                    startActivity(intent);
                }
            }
        });

        /************* Back click listener ***************/
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only closes this screen, returning to whichever activity is below it on
                // the back stack.
                finish();
            }
        });
    }

    private void findViews() {
        ivBack = findViewById(R.id.ivBack);
        spnView = findViewById(R.id.spnView);
        tvFromDateValue = findViewById(R.id.tvFromDateValue);
        tvToDateValue = findViewById(R.id.tvToDateValue);
        btnClear = findViewById(R.id.btnClear);
        btnSubmit = findViewById(R.id.btnSubmit);
    }

    /************* Method for receiving intent data **************************/
    private void receiveIntent() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) {
            from = getIntent().getStringExtra("from");
        }
    }

    /************* Method for opening date picker **************************/
    private void openDatePicker(String id) {
        // Any id other than from or to opens no dialog.
        if (id.equalsIgnoreCase("from")) {
            int day = fromCalendar.get(Calendar.DAY_OF_MONTH);
            int month = fromCalendar.get(Calendar.MONTH);
            int year = fromCalendar.get(Calendar.YEAR);
            // The dialog opens at the date last stored in fromCalendar, which is today until a
            // date has been picked.
            new DatePickerDialog(mActivity, dateSetListenerFromDate, year, month, day).show();
        } else if (id.equalsIgnoreCase("to")) {
            int day = toCalendar.get(Calendar.DAY_OF_MONTH);
            int month = toCalendar.get(Calendar.MONTH);
            int year = toCalendar.get(Calendar.YEAR);
            new DatePickerDialog(mActivity, dateSetListenerToDate, year, month, day).show();
        }
    }

    DatePickerDialog.OnDateSetListener dateSetListenerFromDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based like Calendar.MONTH, so month is stored without
            // adjustment; the time of day in fromCalendar stays as it was when the calendar was
            // created.
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, month);
            fromCalendar.set(Calendar.DATE, dayOfMonth);
            Date date = fromCalendar.getTime();
            String dateError = QPOS.sdf_date.format(date);
            tvFromDateValue.setText(dateError);
        }
    };

    DatePickerDialog.OnDateSetListener dateSetListenerToDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Same steps as the from listener, but writes toCalendar and the to label.
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, month);
            toCalendar.set(Calendar.DATE, dayOfMonth);
            Date date = toCalendar.getTime();
            String dateError = QPOS.sdf_date.format(date);
            tvToDateValue.setText(dateError);
        }
    };

    /************* Method for validating two dates **************************/
    private boolean checkDates(String _from, String _to) {
        // Returns true when from is earlier than or equal to to, so the same day twice is valid;
        // if either string fails to parse, the exception is logged and the result stays false,
        // which makes Submit show the invalid-date toast.
        boolean valid = false;
        Date fromDate = null, toDate = null;
        try {
            fromDate = QPOS.sdf_date.parse(_from);
            toDate = QPOS.sdf_date.parse(_to);

            if (fromDate.before(toDate) || fromDate.equals(toDate)) {
                valid = true;
            } else {
                valid = false;
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return valid;
    }
}
