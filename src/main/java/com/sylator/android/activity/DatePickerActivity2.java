/*
 * Shows a DateTimePicker in a full-width window docked to the bottom half of the screen. OK
 * returns the picker's getDateTime text as "time_txt" and its getDateTurnTime value as "time_turn"
 * with RESULT_OK. There is no cancel button, so leaving by Back gives the caller no result data.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.view.DateTimePicker;

public class DatePickerActivity2 extends Activity {

    private DateTimePicker datePicker;
    private Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_date_picker2);
        initActivityWindow();

        initView();

    }

    /**
     * 设置窗口显示于屏幕下方，高度为屏幕的一半
     */
    private void initActivityWindow() {

        int mWindowHeight = BaseApplication.mScreenHeight;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM; // 让对话框显示于屏幕下方
        // Height is half of BaseApplication.mScreenHeight, for example 1920 px gives 960.
        lp.height = mWindowHeight / 2;

        getWindow().setAttributes(lp);

    }

    private void initView() {
        datePicker = (DateTimePicker) findViewById(R.id.datePicker2);
        okBtn = (Button) findViewById(R.id.pick_ok2);

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent result = new Intent();

                // Both values come straight from the picker, with no formatting or checks here.
                String selectTime = datePicker.getDateTime();
                String turnTime = datePicker.getDateTurnTime();
                
                result.putExtra("time_txt", selectTime);
                result.putExtra("time_turn", turnTime);
                
                setResult(RESULT_OK, result);

                finish();
            }
        });

    }

}
