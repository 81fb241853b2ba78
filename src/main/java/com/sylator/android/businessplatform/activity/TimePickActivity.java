/*
 * A full-screen, narrowed screen for picking a booking day and seat time. onCreate reads the
 * "year" start date, sizes the window and wires the TimePick widget. initData then builds day
 * labels from the start date to an end date from TimeUtils.getLastMonth, and fills the time and
 * seat maps for the first day from the seat configs. Confirming stores the selected string in
 * EGApplication.book_time and returns RESULT_OK, and the caller reads the value from there.
 */
package com.sylator.android.businessplatform.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.mode.SeatConfigMode;
import com.sylator.android.businessplatform.mode.SeatListMode;
import com.sylator.android.common.view.scrollpick.TimePick;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 日期选择控件
 */
public class TimePickActivity extends EGActivity implements android.view.View.OnClickListener{

	private TimePick mTimePick ;
	private TextView select_text;
	private View okView;
	private View cancleView;
	/**
	 * Start date in yy-MM-dd form, given to TimePick as its current year and used as the first day
	 * label.
	 */
	private  String startYear;
	
	private List<String> data_list = new ArrayList<String>();
	private HashMap<String, List<String>> time_map = new HashMap<String, List<String>>();
	private HashMap<String, List<SeatListMode>> seat_map = new HashMap<String, List<SeatListMode>>();
	private List<SeatConfigMode> seatConfigList;
	private int shopId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);    
        setContentView(R.layout.activity_time_pick);
        startYear = getIntent().getStringExtra("year");
        initLayout();
        initView();
        initData();
        
    }
	
	private void initLayout(){
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();    
        // Width is screen width times 3 / 3.5, about 86%; on a 1080 px screen that is 925.7,
        // truncated to 925 px.
        lp.width = (int) (ScreenHelper.getScreenWidth(mActivity) * 3/3.5);  
        this.getWindow().setAttributes(lp); 
	}

	private void initView() {
		select_text = (TextView) findViewById(R.id.select_text);
		okView = findViewById(R.id.text_sure);
		okView.setOnClickListener(this);
		cancleView = findViewById(R.id.text_cancle);
		cancleView.setOnClickListener(this);
		mTimePick = (TimePick) findViewById(R.id.timepicker);
		mTimePick.setCurrentYear(startYear);
		mTimePick.setOnSelectingListener(new TimePick.OnSelectingListener() {

					@Override
					public void selected(boolean selected) {
						if (selected) {
							 String text  = mTimePick.getSelected_string();
							 // The selected string may carry a "  #" suffix, and only the part
							 // before it is shown in the label.
							 if(text.indexOf("  #")!=-1){
								 text = text.split("  #")[0];
							 }
							 select_text.setText(text);
						}
					}
		});
	}

    private void initData(){
    	shopId = getIntent().getIntExtra("shopId",0);
    	// getDataInfo later iterates seatConfigList, so this screen needs the "list" extra to
    	// open.
    	Object objs[] = (Object[])getIntent().getSerializableExtra("list");
    	if(objs!=null){
	    	seatConfigList = new ArrayList<SeatConfigMode>();
	    	for(int i=0;i<objs.length;i++){
			   seatConfigList.add((SeatConfigMode)objs[i]);
			}
    	}
    	String time_text = getIntent().getStringExtra("time_text");
    	select_text.setText(time_text);
    	
    	// Labels are built only when a start date was given. A parse or date failure is caught and
    	// printed, leaving data_list with whatever was added before it.
    	if(startYear!=null){
    		 try {
    				String  endYear = TimeUtils.getLastMonth(startYear,1,0,0);
    				SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
            		Date dBegin = sdf.parse(startYear);
                    Date dEnd = sdf.parse(endYear);
                    List<Date> lDate = TimeUtils.findDates(dBegin, dEnd);
                    SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
                    for (Date date : lDate){
                    	String week = TimeUtils.getWeekOfDate(date);
    			    	// Each label is month-day, a space, then the weekday text from TimeUtils,
    			    	// and these labels are the map keys below.
    			    	data_list.add(shortFormat.format(date)+" "+week);
    			     }
                    
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    	}
    	
    	// getDataInfo reads data_list.get(0), so it must run after the labels are built and needs
    	// at least one of them.
    	getDataInfo();
    	mTimePick.setShopId(shopId);
    	mTimePick.setListData(data_list, time_map, seat_map);
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cancle://取消
			mActivity.finish();
			break;
		case R.id.text_sure://选择的预订时间
			// A "#" marks a chosen seat slot; without it a toast asks for a seat and the screen
			// stays open.
			if(mTimePick.getSelected_string().indexOf("#")==-1){
				Toast.makeText(mActivity, R.string.txt_seat_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			// The result travels in a shared application field rather than in an Intent, which is
			// where ShopOrderActivity's request 3 reads it.
			EGApplication.book_time = mTimePick.getSelected_string();
			mActivity.setResult(RESULT_OK);
			mActivity.finish();
			
			break;
		default:
			break;
		}
	}
    
/**
 * Only the first day gets entries: time_map maps that day's label to every config time in order.
 * seat_map keys each seat list by the label joined directly to the time, so time "10:00" on label
 * L becomes key L+"10:00". Duplicate times keep both list entries, but the later seat list
 * replaces the earlier one.
 */
private void getDataInfo(){
		List<String> timeStr = new ArrayList<String>();
		for(SeatConfigMode seat : seatConfigList){
			timeStr.add(seat.getTime());
			List<SeatListMode> modeList = seat.getSeat_list();
			seat_map.put(data_list.get(0)+seat.getTime(),modeList);
		}
		time_map.put(data_list.get(0), timeStr);
	}
        
}
