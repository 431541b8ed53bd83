/*
 * Lets the user choose how reimbursement vouchers are delivered and, for the third option, a
 * consignee, then returns the edited Delivery bean and that option's label. Three arrays hold the
 * dialog labels, the on-screen hints and the type codes, all indexed by currentWhich. init maps
 * the incoming type code to that index. Tapping the consignee row opens another page for a result,
 * whose bean fills the name, address and zip fields.
 */
package com.zalnelix.phone.shouhang.schedule.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.order.bean.Delivery;
import com.zalnelix.phone.shouhang.user.activity.AddConsigneActivity;
import com.zalnelix.phone.shouhang.user.activity.RecipientActivity;
import com.zalnelix.phone.shouhang.user.bean.ConsigneeBean;

/**
 * 配送方式
 * 
 */
public class DeliverySelectorPage extends BaseActivity implements OnClickListener {
	private static final int REQ_SELECT_RECIPIENT = 1000;
	private String[] deliveryTexts;
	private SpannableString[] deliveryTextHints;
	private TextView tvDelivery, tvConsignee;
	private RelativeLayout rlConsignee;
	private Button btnOk;
	private String[] deliveryTypes;
	private Delivery deliveryInfo = null;
	/**
	 * Index shared by deliveryTexts, deliveryTextHints and deliveryTypes; stays 0 when the
	 * incoming type matches none of the codes.
	 */
	private int currentWhich = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_delivery_selector_layout);
		ViewUtils.inject(this);
		initTitleBackView();
		initHomeBackView();
		initTelView();
		setTitle(R.string.schedule_delivery_mode);
		init();
	}

	private void init() {
		// A missing bean is replaced with a new Delivery, whose type is read below.
		deliveryInfo = (Delivery) getIntent().getSerializableExtra("bean");
		if (deliveryInfo == null) {
			deliveryInfo = new Delivery();
		}
		deliveryTexts = new String[] { getString(R.string.schedule_reimbursement_vouchers_distribution1), getString(R.string.schedule_reimbursement_vouchers_distribution2),
				getString(R.string.schedule_reimbursement_vouchers_distribution3) };
		SpannableString ss2 = new SpannableString(getString(R.string.schedule_reimbursement_vouchers_distribution2a_hint) + getString(R.string.schedule_reimbursement_vouchers_distribution2b_hint));
		// Only the first hint part turns red: the span covers 0 up to that part's length, and the
		// second part keeps the default colour.
		ss2.setSpan(new ForegroundColorSpan(Color.RED), 0, getString(R.string.schedule_reimbursement_vouchers_distribution2a_hint).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString ss3 = new SpannableString(getString(R.string.schedule_reimbursement_vouchers_distribution3a_hint) + getString(R.string.schedule_reimbursement_vouchers_distribution3b_hint));
		ss3.setSpan(new ForegroundColorSpan(Color.RED), 0, getString(R.string.schedule_reimbursement_vouchers_distribution3a_hint).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		deliveryTextHints = new SpannableString[] { new SpannableString(getString(R.string.schedule_reimbursement_vouchers_distribution1)), ss2, ss3 };
		// Codes line up by index with the labels and hints: option 0 gives "0", option 1 gives
		// "1", option 2 gives "-2".
		deliveryTypes = new String[] { "0", "1", "-2" };
		tvDelivery = (TextView) findViewById(R.id.tvDelivery);
		rlConsignee = (RelativeLayout) findViewById(R.id.rlConsignee);
		tvConsignee = (TextView) findViewById(R.id.tvConsignee);
		btnOk = (Button) findViewById(R.id.btnOk);
		// Maps the stored code back to an index and hint. Only "-2" shows the consignee row,
		// pre-filled from the bean.
		if (deliveryInfo.type.equals("0")) {
			tvDelivery.setText(deliveryTextHints[0]);
		} else if (deliveryInfo.type.equals("1")) {
			currentWhich = 1;
			tvDelivery.setText(deliveryTextHints[1]);
		} else if (deliveryInfo.type.equals("-2")) {
			currentWhich = 2;
			tvDelivery.setText(deliveryTextHints[2]);
			rlConsignee.setVisibility(View.VISIBLE);
			// Name, address and zip code go on separate lines, joined by CRLF.
			tvConsignee.setText(deliveryInfo.name + "\r\n" + deliveryInfo.deliveryAddress + "\r\n" + deliveryInfo.zipCode);
		}
		tvDelivery.setOnClickListener(this);
		tvConsignee.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tvDelivery:
			AlertDialog.Builder dialog = new AlertDialog.Builder(DeliverySelectorPage.this);
			dialog.setItems(deliveryTexts, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					currentWhich = which;
					tvDelivery.setText(deliveryTextHints[which]);
					deliveryInfo.type = deliveryTypes[which];
					// Only the third option needs a consignee, so the row shows only for index 2.
					// Hiding it leaves any consignee fields already in deliveryInfo unchanged.
					if (which == 2) {
						rlConsignee.setVisibility(View.VISIBLE);
					} else {
						rlConsignee.setVisibility(View.GONE);
					}
				}
			});
			dialog.create().show();
			break;
		case R.id.tvConsignee:
			// A null or empty uid opens the add-consignee page; otherwise the user picks from the
			// recipient list. Both results come back under REQ_SELECT_RECIPIENT.
			if (uid == null || uid.equals("")) {
				intent = new Intent(DeliverySelectorPage.this, AddConsigneActivity.class);
			} else {
				intent = new Intent(DeliverySelectorPage.this, RecipientActivity.class);
			}
			intent.putExtra("flag", "fly");
			baseStartActivityForResult(intent, REQ_SELECT_RECIPIENT);
			break;
		case R.id.btnOk:
			intent = new Intent();
			intent.putExtra("bean", deliveryInfo);
			// The returned label comes from deliveryTexts at currentWhich, not from the coloured
			// hint.
			intent.putExtra("deliveryText", deliveryTexts[currentWhich]);
			setResult(RESULT_OK, intent);
			baseFinish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the recipient request copies firstname, address and zip into both
		// the row text and deliveryInfo.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_SELECT_RECIPIENT) {
				ConsigneeBean bean = (ConsigneeBean) data.getSerializableExtra("bean");
				tvConsignee.setText(bean.firstname + "\r\n" + bean.address + "\r\n" + bean.zip);
				deliveryInfo.name = bean.firstname;
				deliveryInfo.zipCode = bean.zip;
				deliveryInfo.deliveryAddress = bean.address;
			}
		}
	}
}
