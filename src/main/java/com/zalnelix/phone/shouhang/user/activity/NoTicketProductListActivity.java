/*
 * Shows twelve product tiles and, when one is tapped, opens the product screen with a "flag" extra
 * naming that product's type. Each tile's click handler picks one entry of
 * StaticStringUtil.noTicketProductType by position and launches the screen through
 * baseStartActivity. The tile order in the layout and the array order must therefore stay matched.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.util.StaticStringUtil;

public class NoTicketProductListActivity extends BaseActivity {
    @ViewInject(R.id.product1)
    RelativeLayout product1;
    @ViewInject(R.id.product2)
    RelativeLayout product2;
    @ViewInject(R.id.product3)
    RelativeLayout product3;
    @ViewInject(R.id.product4)
    RelativeLayout product4;
    @ViewInject(R.id.product5)
    RelativeLayout product5;
    @ViewInject(R.id.product6)
    RelativeLayout product6;
    @ViewInject(R.id.product7)
    RelativeLayout product7;
    @ViewInject(R.id.product8)
    RelativeLayout product8;
    @ViewInject(R.id.product9)
    RelativeLayout product9;
    @ViewInject(R.id.product10)
    RelativeLayout product10;
    @ViewInject(R.id.product11)
    RelativeLayout product11;
    @ViewInject(R.id.product12)
    RelativeLayout product12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, because injection looks up each
        // @ViewInject id and @OnClick target in the current content view.
        setContentView(R.layout.noticketproduct_list_layout);
        ViewUtils.inject(this);
        initHomeBackView();
        initTelView();
        initTitleBackView();
        setTitle("非机票产品");
    }

    /**
     * Tile N sends array entry N-1, so this one sends index 0. The product screen reads the value
     * back with getStringExtra("flag").
     */
    @OnClick(R.id.product1)
    public void initproduct1(View view) {
        Intent intent = new Intent(this, NoTicketProdutMainActivity.class);
        intent.putExtra("flag", StaticStringUtil.noTicketProductType[0]);
        baseStartActivity(intent);
    }

    @OnClick(R.id.product2)
    public void initproduct2(View view) {
        Intent intent = new Intent(this, NoTicketProdutMainActivity.class);
        intent.putExtra("flag", StaticStringUtil.noTicketProductType[1]);
        baseStartActivity(intent);
    }

    @OnClick(R.id.product3)
    public void initproduct3(View view) {
        Intent intent = new Intent(this, NoTicketProdutMainActivity.class);
        intent.putExtra("flag", StaticStringUtil.noTicketProductType[2]);
        baseStartActivity(intent);
    }

    @OnClick(R.id.product4)
    public void initproduct4(View view) {
        Intent intent = new Intent(this, NoTicketProdutMainActivity.class);
        intent.putExtra("flag", StaticStringUtil.noTicketProductType[3]);
        baseStartActivity(intent);
    }

    /**
     * The middle handlers follow the same pattern. To change which product a tile opens, edit the
     * index here rather than the layout id.
     */
    @OnClick(R.id.product5)
    public void initproduct5(View view) {
        Intent intent = new Intent(this, NoTicketProdutMainActivity.class);
        intent.putExtra("flag", StaticStringUtil.noTicketProductType[4]);
        baseStartActivity(intent);
    }

    @OnClick(R.id.product6)
    public void initproduct6(View view) {
        Intent intent = new Intent(this, NoTicketProdutMainActivity.class);
        intent.putExtra("flag", StaticStringUtil.noTicketProductType[5]);
        baseStartActivity(intent);
    }

    @OnClick(R.id.product7)
    public void initproduct7(View view) {
        Intent intent = new Intent(this, NoTicketProdutMainActivity.class);
        intent.putExtra("flag", StaticStringUtil.noTicketProductType[6]);
        baseStartActivity(intent);
    }

    @OnClick(R.id.product8)
    public void initproduct8(View view) {
        Intent intent = new Intent(this, NoTicketProdutMainActivity.class);
        intent.putExtra("flag", StaticStringUtil.noTicketProductType[7]);
        baseStartActivity(intent);
    }

    @OnClick(R.id.product9)
    public void initproduct9(View view) {
        Intent intent = new Intent(this, NoTicketProdutMainActivity.class);
        intent.putExtra("flag", StaticStringUtil.noTicketProductType[8]);
        baseStartActivity(intent);
    }

    /**
     * Two-digit tiles still map to one below their number: product10 sends index 9.
     */
    @OnClick(R.id.product10)
    public void initproduct10(View view) {
        Intent intent = new Intent(this, NoTicketProdutMainActivity.class);
        intent.putExtra("flag", StaticStringUtil.noTicketProductType[9]);
        baseStartActivity(intent);
    }

    @OnClick(R.id.product11)
    public void initproduct11(View view) {
        Intent intent = new Intent(this, NoTicketProdutMainActivity.class);
        intent.putExtra("flag", StaticStringUtil.noTicketProductType[10]);
        baseStartActivity(intent);
    }

    /**
     * The last tile reads index 11, so the type array needs at least twelve entries, or this tap
     * throws ArrayIndexOutOfBoundsException.
     */
    @OnClick(R.id.product12)
    public void initproduct12(View view) {
        Intent intent = new Intent(this, NoTicketProdutMainActivity.class);
        intent.putExtra("flag", StaticStringUtil.noTicketProductType[11]);
        baseStartActivity(intent);
    }
}
