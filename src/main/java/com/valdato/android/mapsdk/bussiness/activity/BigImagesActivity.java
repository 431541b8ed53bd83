/*
 * Full-screen pager of shop images. onCreate reads a comma-separated "images" extra and splits it
 * into imageArray. It then builds a pager whose pages each inflate an image view and load one
 * entry, prefixed with a fixed host, through AsyncImageLoader with a default drawable. A
 * "current/total" label tracks the selected page, and any touch on the activity closes it with a
 * custom transition.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airport.universalimageloader.AsyncImageLoader;
import com.valdato.android.mapsdk.R;
import com.valdato.android.mapsdk.bussiness.adapter.MyPagerAdapter;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

/**
 * 查看商家大图
 */
public class BigImagesActivity extends Activity {


  
    private ViewPager viewPager;
    private AsyncImageLoader imageLoader;
    private TextView des;
    
    /**商家图片*/
    private String images;
     /**图片数组*/
    private String[] imageArray;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(BigImagesActivity.this, "palm360_bigimage"));
        // The loader must exist before initViews, because the pager's page callback uses it.
        imageLoader = new AsyncImageLoader(this, ResourceUtil.getDrawableId(BigImagesActivity.this,
        "palm360_list_defau_icon"));
        // getIntents must run before initViews, because setGalleryAdapter reads images.
        getIntents();
        initViews();
    }

   
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	overridePendingTransition(R.anim.palm360_show_anim,R.anim.palm360_dismiss_anim);
    	finish();
    	return super.onTouchEvent(event);
    }
    
    private void initViews() {
    	viewPager = (ViewPager) findViewById(ResourceUtil.getId(BigImagesActivity.this, "viewPager"));
    	des = (TextView) findViewById(ResourceUtil.getId(BigImagesActivity.this, "index"));
    	setGalleryAdapter();
    	
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Positions are zero-based, so position 2 of 5 images shows "3/5".
				des.setText(new StringBuilder(String.valueOf(arg0 + 1)).append("/")
						.append(imageArray.length).toString());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
    
    //添加View
    private void setGalleryAdapter() {
    	
    	// With a null or empty extra, imageArray stays null, so no adapter is set and the label
    	// keeps its layout text.
    	if (images != null && !"".equals(images)) {
			// For example, "a.jpg,b.jpg" yields two pages; an empty entry, as between two commas,
			// gets a page with no load started.
			imageArray = images.split(",");
		}
		if (imageArray != null && imageArray.length > 0) {
			des.setText("1/" + imageArray.length);
			final MyPagerAdapter myPagerAdapter = new MyPagerAdapter(imageArray, new MyPagerAdapter.ShowView() {
				
				private String image;
				private String imagepath;
				@Override
				public Object show(View container, int position) {
					LayoutInflater mInflater = LayoutInflater.from(BigImagesActivity.this);
					View view = mInflater.inflate(
							ResourceUtil.getLayoutId(BigImagesActivity.this,"palm360_image_big"), null);
					ImageView imageView = (ImageView) view.findViewById(ResourceUtil.getId(BigImagesActivity.this, "image"));
					// image and imagepath are fields of the anonymous callback and are overwritten
					// on every show call.
					image = imageArray[position];
					if (image != null && !"".equals(image)) {
						imagepath = "http://sdk.mapservice.example/" + image;
						imageLoader.loadDrawable(imagepath, imageView);
					}
					((ViewPager) container).addView(view, 0);
					return view;
				}
			});
			viewPager.setAdapter(myPagerAdapter);
			viewPager.setCurrentItem(0);
		}
	}
    
    private void getIntents() {
		images = getIntent().getStringExtra("images");
	}
}
