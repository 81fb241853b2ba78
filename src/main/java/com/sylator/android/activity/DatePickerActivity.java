/*
 * Shows a date picker in a full-width window docked to the bottom half of the screen. It returns
 * the choice with RESULT_OK in a form that depends on the "type" extra. "mime_info" returns a
 * 1-based month and the day as ints, titled for a birth date. "seat_book" builds a
 * "yyyy-MM-dd"-style string and compares it with the caller's "serverTime" extra, refusing earlier
 * days by showing an error line. The type extra is read before the layout is built because both
 * the title and the OK handler branch on it.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.util.TimeUtils;
import com.sylator.android.view.DatePicker;

import java.text.ParseException;

public class DatePickerActivity extends Activity {

    private DatePicker datePicker;
    private Button cancleBtn;
    private Button okBtn;
    private TextView errMsg;

    private String type;
    private String serverTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Expected values are "seat_book" or "mime_info". Any other value leaves the title null
        // and returns an empty result.
        type = getIntent().getStringExtra("type"); // seat_book mime_info

        setContentView(R.layout.activity_date_picker);
        initActivityWindow();

        initView();

        initDateLayout();

    }

    /**
     * 设置窗口显示于屏幕下方，高度为屏幕的一半
     */
    private void initActivityWindow() {

        int mWindowHeight = BaseApplication.mScreenHeight;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM; // 让对话框显示于屏幕下方
        // Half the screen height stored in BaseApplication, for example 1920 px gives a 960 px
        // window.
        lp.height = mWindowHeight / 2;

        getWindow().setAttributes(lp);

    }

    private void initView() {
        cancleBtn = (Button) findViewById(R.id.pick_cancle);
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okBtn = (Button) findViewById(R.id.pick_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The month from the picker is zero-based, as the +1 below shows.
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();

                Intent result = new Intent();

                String selectTime = null;

                // Only the month is zero-padded. For example, month index 2 and day 5 of year Y
                // give "Y-03-5", while month index 10 gives "Y-11-5".
                if (month < 9) {
                    selectTime = String.valueOf(year) + "-0" + (month + 1) + "-" + day;
                } else {
                    selectTime = String.valueOf(year) + "-" + (month + 1) + "-" + day;
                }

                if (type.equals("mime_info")) {
                    // The birth-date mode returns no "time" string, only month (1 to 12) and day.
                    result.putExtra("month", (month + 1));
                    result.putExtra("day", day);
                } else if (type.equals("seat_book")) {

                    try {
                        serverTime = getIntent().getStringExtra("serverTime");
                        Log.i("aaa", "serverTime=" + serverTime);
                        // Both strings are parsed to millis with the same pattern. A date equal to
                        // the server date passes, and only strictly earlier dates fail.
                        long beforTime = TimeUtils.stringToLong(serverTime, "yyyy-MM-dd");
                        long afterTime = TimeUtils.stringToLong(selectTime, "yyyy-MM-dd");
                        if (afterTime < beforTime) {
                            errMsg.setVisibility(View.VISIBLE);
                            // Returning before setResult keeps the window open so the user can
                            // pick again.
                            return;
                        } else {
                            errMsg.setVisibility(View.INVISIBLE);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    result.putExtra("time", selectTime);

                }
                setResult(RESULT_OK, result);

                finish();
            }
        });
        // Bound after the listeners are set, which works because it is used only when OK is
        // clicked.
        errMsg = (TextView) findViewById(R.id.erro_msg);
    }

    private void initDateLayout() {
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        // Only the spinner-style fields are shown, without the calendar grid.
        datePicker.setCalendarViewShown(false);

        String content = null;

        if (type.equals("mime_info")) {
            content = "出生日期时间选择";
        } else if (type.equals("seat_book")) {
            content = "消费时间选择";
        }

        datePicker.setTitleText(content);

    }

}
