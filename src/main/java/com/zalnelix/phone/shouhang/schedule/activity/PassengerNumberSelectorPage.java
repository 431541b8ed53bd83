/*
 * Shows an adult and a child passenger count that can be changed by typing or with up/down
 * buttons, and returns them to the calling screen. The counts live both in the two EditText fields
 * and in adtNum/chdNum. Text watchers copy the field text into those ints and clamp it so adults
 * stay at least 1 and the total stays at most 9. The buttons change the ints first and then write
 * them back to the fields, which runs the watchers again. The OK button sends back both counts as
 * one comma-joined string.
 */
package com.zalnelix.phone.shouhang.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;

public class PassengerNumberSelectorPage extends BaseActivity {
	
	private TextView btnAdtPassengerUp;
	private TextView btnAdtPassengerDown;
	private TextView btnChdPassengerUp;
	private TextView btnChdPassengerDown;
	private EditText etAdtPassengerNum;
	private EditText etChdPassengerNum;
	private Button btnOk;
	
	/**
	 * Last accepted counts, kept in step with the fields by the watchers and buttons. Each
	 * watcher's clamp reads the other count from here, not from the other field.
	 */
	private int adtNum;
	private int chdNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_passenger_number_selector_layout);
		ViewUtils.inject(this);
		initTitleBackView();
		setTitle(R.string.schedule_passenger);
		init();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on creation, so each time the page becomes visible the
		// fields are reset to the caller's extras. The defaults are 1 adult and 0 children.
		adtNum = getIntent().getIntExtra("adtNum", 1);
		chdNum = getIntent().getIntExtra("chdNum", 0);
		etAdtPassengerNum.setText(adtNum + "");
		etChdPassengerNum.setText(chdNum + "");
	}
	
	private void init() {
		btnAdtPassengerUp = (TextView)findViewById(R.id.btnAdtPassengerUp);
		btnAdtPassengerDown = (TextView)findViewById(R.id.btnAdtPassengerDown);
		btnChdPassengerUp = (TextView)findViewById(R.id.btnChdPassengerUp);
		btnChdPassengerDown = (TextView)findViewById(R.id.btnChdPassengerDown);
		etAdtPassengerNum = (EditText)findViewById(R.id.etAdtPassengerNum);
		etChdPassengerNum = (EditText)findViewById(R.id.etChdPassengerNum);
		btnOk = (Button)findViewById(R.id.btnOk);
		
		btnAdtPassengerUp.setOnClickListener(listener);
		btnAdtPassengerDown.setOnClickListener(listener);
		btnChdPassengerUp.setOnClickListener(listener);
		btnChdPassengerDown.setOnClickListener(listener);
		btnOk.setOnClickListener(listener);
		
		etAdtPassengerNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is ignored, so the user can clear the field while typing. In that
				// case adtNum keeps its previous value.
				if (s.toString() != null && !s.toString().equals("")) {
					if (s.toString().equals("0")) {
						toastShort(getString(R.string.schedule_passenger_adt_error));
						// setText runs this watcher again with "1", which then passes the checks
						// and is stored in adtNum.
						etAdtPassengerNum.setText("1");
					} else {
						int adtNumTemp = Integer.parseInt(s.toString());
						// The largest number of adults allowed is 9 minus the current children.
						// For example, with chdNum = 3, typing 8 is cut to 6. That write runs this
						// watcher again and stores adtNum = 6.
						if (adtNumTemp > 9 - chdNum) {
							toastShort(getString(R.string.schedule_passenger_num_out));
							etAdtPassengerNum.setText(9 - chdNum + "");
							// Rewriting the child field runs its watcher while adtNum still holds
							// the old value. With 3 children and the old adults at 2, the check is
							// 3 > 7, which is false, so the children stay at 3.
							etChdPassengerNum.setText(chdNum+"");
						}
					}
					// Reads the field rather than s, so the stored value is the one after any
					// correction above.
					adtNum = Integer.parseInt(etAdtPassengerNum.getText().toString());
				}
			}
		});
		
		etChdPassengerNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString() != null && !s.toString().equals("")) {
					int chdNumTemp = Integer.parseInt(s.toString());
					// Same clamp from the child side, against the stored adult count. For example,
					// with adtNum = 7, typing 5 children becomes 2.
					if (chdNumTemp > 9 - adtNum) {
						toastShort(getString(R.string.schedule_passenger_num_out));
						etChdPassengerNum.setText(9 - adtNum + "");
						etAdtPassengerNum.setText(adtNum+"");
					}
					chdNum = Integer.parseInt(etChdPassengerNum.getText().toString());
				}
			}
		});
	}
	
	/**
	 * One listener serves all five buttons and tells them apart by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btnAdtPassengerUp:{
				// Up is allowed only while the total is below 9, so one more still fits in the
				// limit. For example, 5 + 3 = 8 allows one step up to 9; at 9 the toast is shown
				// instead.
				if (passengerNumIsValid()) {
					adtNum++;
					etAdtPassengerNum.setText(adtNum+"");
				} else {
					toastShort(getString(R.string.schedule_passenger_num_out));
				}
				break;
			}
			case R.id.btnAdtPassengerDown:{
				// The adult count never drops below 1 through this button. The 0 branch is reached
				// only if adtNum was already 0.
				if (adtNum != 0) {
					if (adtNum == 1) {
						toastShort(getString(R.string.schedule_passenger_adt_error));
					} else {
						adtNum--;
						etAdtPassengerNum.setText(adtNum+"");
					}
				} else {
					toastShort(getString(R.string.schedule_passenger_num_is_smallest));
				}
				break;
			}
			case R.id.btnChdPassengerUp:{
				if (passengerNumIsValid()) {
					chdNum++;
					etChdPassengerNum.setText(chdNum+"");
				} else {
					toastShort(getString(R.string.schedule_passenger_num_out));
				}
				break;
			}
			case R.id.btnChdPassengerDown:{
				if (chdNum != 0) {
					chdNum--;
					etChdPassengerNum.setText(chdNum+"");
				} else {
					toastShort(getString(R.string.schedule_passenger_num_is_smallest));
				}
				break;
			}
			case R.id.btnOk:{
				String adtPassengerNum = etAdtPassengerNum.getText().toString();
				String chdPassengerNum = etChdPassengerNum.getText().toString();
				// Empty fields are treated as 1 adult and 0 children, both in the returned value
				// and on screen.
				if (adtPassengerNum == null || adtPassengerNum.equals("")) {
					adtPassengerNum = "1";
					etAdtPassengerNum.setText("1");
				}
				if (chdPassengerNum == null || chdPassengerNum.equals("")) {
					chdPassengerNum = "0";
					etChdPassengerNum.setText("0");
				}
				if (Integer.parseInt(adtPassengerNum) + Integer.parseInt(chdPassengerNum) <= 9) {
					Intent intent = new Intent();
					// The result is "adults,children" under the key passengerNum; for example 2
					// adults and 1 child give "2,1".
					intent.putExtra("passengerNum", adtPassengerNum+","+chdPassengerNum);
					setResult(RESULT_OK, intent);
					baseFinish();
				} else {
					toastShort(getString(R.string.schedule_passenger_num_out));
				}
				break;
			}
			}
		}
	};
	
	/**
	 * Fills empty fields with 1 and 0 (which runs their watchers), then checks the field text, not
	 * adtNum/chdNum. It reports whether the total is still under 9.
	 */
	private boolean passengerNumIsValid() {
		String adtPassengerNum = etAdtPassengerNum.getText().toString();
		String chdPassengerNum = etChdPassengerNum.getText().toString();
		if (adtPassengerNum == null || adtPassengerNum.equals("")) {
			adtPassengerNum = "1";
			etAdtPassengerNum.setText(adtPassengerNum);
		}
		if (chdPassengerNum == null || chdPassengerNum.equals("")) {
			chdPassengerNum = "0";
			etChdPassengerNum.setText(chdPassengerNum);
		}
		return Integer.parseInt(adtPassengerNum) + Integer.parseInt(chdPassengerNum) < 9;
	}
}
