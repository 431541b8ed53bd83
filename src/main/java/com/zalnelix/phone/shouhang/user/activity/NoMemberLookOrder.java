/*
 * Lets a visitor who is not a member open an order by typing its order number and a phone number.
 * The inputs are checked in order and the first failure shows a short toast; if all pass, both
 * values go to OrderDetail as the "orderNum" and "phone" extras.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.order.activity.OrderDetail;

public class NoMemberLookOrder extends BaseActivity {

    @ViewInject(R.id.card_num_edit)
    EditText card_num_edit;

    @ViewInject(R.id.phone_edit)
    EditText phone_edit;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.no_member_look_order);
        ViewUtils.inject(this);

        initTitleBackView();
        initHomeBackView();
        initTelView();

        setTitle("非会员查看订单");

    }
    @OnClick(R.id.buttonSubmit)
    public void buttonSubmitClick(View target) {
        // Checks run in this order, so an empty order number is reported before anything about the
        // phone.
        if (card_num_edit.getText() == null || "".equals(card_num_edit.getText().toString())) {
            toastShort("请输入订单编号");
        } else if (phone_edit.getText() == null || "".equals(phone_edit.getText().toString())) {
            toastShort("请输入手机号");
        } else if (phone_edit.getText().toString().length() != 11) {
            toastShort("请输入正确的手机号");
        } else {
            Intent intent = new Intent(NoMemberLookOrder.this, OrderDetail.class);
            intent.putExtra("orderNum", card_num_edit.getText().toString());
            intent.putExtra("phone", phone_edit.getText().toString());
            baseStartActivity(intent);
        }
    }
}
