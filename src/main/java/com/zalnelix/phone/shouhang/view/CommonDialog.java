/*
 * A themed dialog with a title, a close button and a swappable content area, filled by default
 * with a message layout and OK and cancel buttons. Callers set the title, message, button labels
 * and listeners first, then call show(), which reads those stored fields to decide which buttons
 * appear and to register this class as their click handler. onClick then sends the close button to
 * dismiss() and each button to its stored DialogInterface listener. Because button visibility is
 * set only inside show(), setters called afterwards take effect on the next show().
 */
package com.zalnelix.phone.shouhang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnelix.phone.shouhang.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
	/**
	 * Inflated into dialog_content by initView; setContentLayout replaces it.
	 */
	private static final int default_layout_id = R.layout.default_dialog_layout;

	private ImageButton dialog_close;
	private FrameLayout dialog_content;

	private TextView dialog_title;

	private int customLayoutId;
	private CharSequence showMsg;
	Button positiveBtn;
	Button cancelBtn;
	private String positiveBtnTxt;
	private String cancelBtnTxt;
	private String prepareBtnTxt;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener cancelListener;
	private DialogInterface.OnClickListener prepareListener;

	/**
	 * Zero means keep the layout's own text size; setMessage applies the value only when it is
	 * non-zero, so call setMessageTextSize before setMessage.
	 */
	private float mMessageTextSize = 0;

	public CommonDialog(Context context) {
		this(context, R.style.HHDialog);
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
		// The content view must be set before initView, whose findViewById calls search this
		// layout.
		setContentView(R.layout.dialog);
		initView();
	}

	/**
	 * This constructor also sets the dialog layout and initializes the views.
	 */
	public CommonDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setContentView(R.layout.dialog);
		initView();
	}

	/**
	 * The default layout is added before the title and button lookups, so ids defined inside it
	 * can be found too.
	 */
	private void initView() {
		dialog_close = (ImageButton) findViewById(R.id.dialog_close);
		dialog_content = (FrameLayout) findViewById(R.id.dialog_content);
		LayoutInflater layoutInflater = getLayoutInflater();
		View layout = layoutInflater.inflate(default_layout_id, null);
		dialog_content.removeAllViews();
		dialog_content.addView(layout);
		dialog_title = (TextView) findViewById(R.id.dialog_title_txt);
		// Only the close button gets this listener here; onClick dismisses the dialog for its id.
		dialog_close.setOnClickListener(this);

		positiveBtn = (Button) findViewById(R.id.btn_ok);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
	}

	public void setMessageTextSize(float textSize) {
		mMessageTextSize = textSize;
	}

	@Override
	public void setTitle(CharSequence title) {
		dialog_title.setText(title);
	}
	public void setpositive(CharSequence title) {
		positiveBtn.setText(title);
	}
	public void setcancel(CharSequence title) {
		cancelBtn.setText(title);
	}

	@Override
	public void setTitle(int title) {
		dialog_title.setText(title);
	}
	public void setpositive(int title) {
		positiveBtn.setText(title);
	}
	public void setcancel(int title) {
		// A zero id is skipped, because setText(0) would fail to resolve a resource; the current
		// label stays.
		if (title !=0) {cancelBtn.setText(title);}
	}

	/**
	 * Hiding is not permanent: show() makes the cancel button visible again whenever a cancel
	 * listener is set.
	 */
	public void delCancleBtn(){
		cancelBtn.setVisibility(View.GONE);
		LinearLayout line = (LinearLayout) findViewById(R.id.line);
		line.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The buttons do not dismiss on their own, so a listener must call dismiss() itself to
		// close the dialog.
		switch (v.getId()) {
		case R.id.dialog_close:
			dismiss();
			break;
		case R.id.btn_cancel:
			cancelListener.onClick(this, R.id.btn_cancel);
			break;
		case R.id.btn_ok:
			positiveListener.onClick(this, R.id.btn_ok);
			break;
		}
	}

	/**
	 * customLayoutId becomes non-zero, so show() skips all button setup. setMessage then finds a
	 * text view only if the new layout holds the id it looks for.
	 */
	public void setContentLayout(int layoutId) {
		this.customLayoutId = layoutId;
		LayoutInflater layoutInflater = getLayoutInflater();
		View layout = layoutInflater.inflate(layoutId, null);
		dialog_content.removeAllViews();
		dialog_content.addView(layout);
	}

	@Override
	public void show() {
		// BadTokenException arises when the window token is no longer valid, for example after the
		// owning activity finishes; dismiss() keeps the dialog from lingering.
		if (customLayoutId != 0) {
			try {
				super.show();
			} catch (WindowManager.BadTokenException e) {
				dismiss();
			} catch (IllegalStateException e) {
				dismiss();
			}
		} else {
			// The button bar is shown only for a message with at least one listener
			if (showMsg != null && !"".equals(showMsg)
					&& (positiveListener != null || cancelListener != null || prepareListener != null)) {
				LinearLayout ok_cancel_layout = (LinearLayout) findViewById(R.id.ok_cancel_layout);
				ok_cancel_layout.setVisibility(View.VISIBLE);
				// Looks up the same views as the fields positiveBtn and cancelBtn, under local
				// names.
				Button positiveBtn = (Button) findViewById(R.id.btn_ok);
				// Example: message "Delete?" with only a cancel listener shows the bar with the OK
				// button gone and the cancel button visible.
				if (positiveListener == null) {
					positiveBtn.setVisibility(View.GONE);
				} else {
					positiveBtn.setOnClickListener(this);
					// Labels set through setpositive are kept unless a stored text overrides them
					// here.
					if (positiveBtnTxt != null && !positiveBtnTxt.equals("")) {
						positiveBtn.setText(positiveBtnTxt);
					}
					positiveBtn.setVisibility(View.VISIBLE);
				}
				Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
				if (cancelListener == null) {
					cancelBtn.setVisibility(View.GONE);
				} else {
					if (cancelBtnTxt != null && !cancelBtnTxt.equals("")) {
						cancelBtn.setText(cancelBtnTxt);
					}
					cancelBtn.setOnClickListener(this);
					cancelBtn.setVisibility(View.VISIBLE);
				}

			}
			try {
				super.show();
			} catch (WindowManager.BadTokenException e) {
				dismiss();
			} catch (IllegalStateException e) {
				dismiss();
			}
		}
	}

	/**
	 * Null or empty text returns null and leaves the earlier showMsg and text unchanged.
	 */
	public TextView setMessage(CharSequence text) {
		if (text != null && !"".equals(text)) {
			showMsg = text;
			TextView textView = (TextView) findViewById(R.id.default_dialog_content_txt);
			if (textView != null) {
				if (mMessageTextSize != 0) {
					textView.setTextSize(mMessageTextSize);
				}
				textView.setText(text);
			} else {
				textView = (TextView) findViewById(R.id.default_dialog_content_txt);
				if (mMessageTextSize != 0) {
					textView.setTextSize(mMessageTextSize);
				}
				textView.setText(text);
			}
			return textView;
		}
		return null;
	}

	public TextView setMessage(String text) {
		if (text != null && !"".equals(text)) {
			showMsg = text;
			TextView textView = (TextView) findViewById(R.id.default_dialog_content_txt);
			if (textView != null) {
				if (mMessageTextSize != 0) {
					textView.setTextSize(mMessageTextSize);
				}
				textView.setText(text);
			} else {
				textView = (TextView) findViewById(R.id.default_dialog_content_txt);
				if (mMessageTextSize != 0) {
					textView.setTextSize(mMessageTextSize);
				}
				textView.setText(text);
			}
			return textView;
		}
		return null;
	}

	public TextView setMessage(int id) {
		// There is no empty check here; an unknown resource id throws from getString before any
		// view changes.
		showMsg = getContext().getString(id);
		TextView textView = (TextView) findViewById(R.id.default_dialog_content_txt);
		if (textView != null) {
			if (mMessageTextSize != 0) {
				textView.setTextSize(mMessageTextSize);
			}
			textView.setText(id);
		} else {
			textView = (TextView) findViewById(R.id.default_dialog_content_txt);
			if (mMessageTextSize != 0) {
				textView.setTextSize(mMessageTextSize);
			}
			textView.setText(id);
		}
		return textView;
	}

	public void setCancelBtnListener(DialogInterface.OnClickListener l) {
		cancelListener = l;
	}

	public void setPositiveBtnListener(DialogInterface.OnClickListener l) {
		positiveListener = l;
	}

	public void setPrepareBtnListener(DialogInterface.OnClickListener l) {
		prepareListener = l;
	}

	public void setPositiveBtnTxt(String positiveBtnTxt) {
		// Null or empty labels are ignored, so an earlier label is kept.
		if (positiveBtnTxt != null && !"".equals(positiveBtnTxt)) {
			this.positiveBtnTxt = positiveBtnTxt;
		}
	}

	public void setCancelBtnTxt(String cancelBtnTxt) {
		if (cancelBtnTxt != null && !"".equals(cancelBtnTxt)) {
			this.cancelBtnTxt = cancelBtnTxt;
		}
	}

	public void setPrepareBtnTxt(String prepareBtnTxt) {
		if (prepareBtnTxt != null && !"".equals(prepareBtnTxt)) {
			this.prepareBtnTxt = prepareBtnTxt;
		}
	}

	/**
	 * Returns null once setContentLayout has installed a layout without this id.
	 */
	public TextView getDefaultText() {
		return (TextView) findViewById(R.id.default_dialog_content_txt);
	}

	public ViewGroup getContentView() {
		return dialog_content;
	}

	public void setCloseEnable(boolean enable) {
		dialog_close.setEnabled(enable);
	}

	public String getMessage() {
		// Throws NullPointerException unless a non-empty setMessage call has stored a message.
		return showMsg.toString();
	}
	
	public void setCloseShow(boolean is) {
		if(is){
			dialog_close.setVisibility(View.VISIBLE);
		}else{
			// GONE also frees the button's space in the title bar, unlike INVISIBLE.
			dialog_close.setVisibility(View.GONE);
		}
	}

}
