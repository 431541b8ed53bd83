/*
 * Provides the shared behaviour for screens that extend it: on creation it records the screen size
 * and the stored login id and name. It wires the title bar's back, home and phone buttons, and
 * wraps toasts, message and confirm dialogs, a reusable progress dialog and a dimming
 * customer-service popup. The title and button helpers look up ids in the subclass's content view,
 * so they must run after setContentView. Subclasses customise behaviour by overriding hooks such
 * as onBack, onHomeClick and onProgressDialogCancelled, while onResume and onPause report page and
 * session timing to the analytics agent.
 */
package com.zalnelix.phone.shouhang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.util.Logger;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.view.CommonDialog;
import com.zalnelix.phone.shouhang.view.MUToast;
import com.zalnelix.phone.shouhang.view.ProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * The base activity
 * 
 */
public class BaseActivity extends Activity implements UrlString, OnFocusChangeListener {
    /** get请求方式 **/
    public static final String GET = "GET";
    /** post请求方式 **/
    public static final String POST = "POST";

    /**
     * getClass() returns the runtime subclass, so each screen's logger is tagged with its own
     * simple name, for example AboutActivity.
     */
    protected Logger logger = Logger.getLogger(getClass().getSimpleName());
    protected Activity activity;

    /** 显示拨打电话Popupwindow */
    public PopupWindow callPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as a plain Activity reference so anonymous listeners in subclasses can pass it as a
        // Context without the Outer.this form.
        activity = this;
        // These values are filled here rather than in field initializers, which run before
        // onCreate; the declarations below stay 0 until this line runs.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Both fall back to an empty string when the preference key is absent, so after onCreate
        // uid is "" rather than its declared null.
        uid = PreferenceUtil.getShared(this, "login_userid", "");
        uname = PreferenceUtil.getShared(this, "login_username", "");
        mInflater = getLayoutInflater();

        // Called on every activity creation, so the push agent is notified whenever a subclass
        // screen starts.
        PushAgent.getInstance(this).onAppStart();
    }

    protected RelativeLayout titleWapper = null;
    protected LinearLayout notificationView = null;
    protected Animation notifyShowAnim = null;
    protected Animation notifyHideAnim = null;

    protected String uid = null;
    protected String uname;
    protected int screenWidth = 0;
    protected int screenHeight = 0;
    protected LayoutInflater mInflater;

    protected ProgressDialog progressDialog;

    /**
     * Writes into the title_txt view rather than the window title. A String argument picks this
     * overload over Activity's setTitle(CharSequence), so the layout must contain title_txt.
     */
    protected void setTitle(String title) {
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(getString(resId));
    }

    /**
     * Shows the home button and passes taps to onHomeClick, so a subclass can override that method
     * instead of passing a listener.
     */
    protected void initHomeBackView() {
        View main_home = findViewById(R.id.main_home);
        main_home.setVisibility(View.VISIBLE);
        main_home.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onHomeClick(v);
            }
        });
    }

    /**
     * The phone button is hidden here but still gets a listener, so onTelClick fires only if
     * something later makes the button visible.
     */
    protected void initTelView() {
        View main_phone = findViewById(R.id.main_phone);
        main_phone.setVisibility(View.GONE);
        main_phone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onTelClick(v);
            }
        });
    }

    /**
     * Also makes the line view visible. Taps go to onBack, which finishes the screen unless a
     * subclass overrides it.
     */
    protected void initTitleBackView() {
        View main_back = findViewById(R.id.main_back);
        main_back.setVisibility(View.VISIBLE);
        main_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack(v);
            }
        });
        View line = findViewById(R.id.line);
        line.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the no-argument version, except the caller's listener replaces onBack entirely.
     */
    protected void initTitleBackView(OnClickListener onClickListener) {
        View main_back = findViewById(R.id.main_back);
        main_back.setVisibility(View.VISIBLE);
        main_back.setOnClickListener(onClickListener);
        View line = findViewById(R.id.line);
        line.setVisibility(View.VISIBLE);
    }

    /**
     * The caller's listener replaces onHomeClick, so overriding onHomeClick has no effect on a
     * button set up this way.
     */
    protected void initHomeBackView(OnClickListener onClickListener) {
        View main_home = findViewById(R.id.main_home);
        main_home.setVisibility(View.VISIBLE);
        main_home.setOnClickListener(onClickListener);
    }

    public void onBack(View v) {
        finish();

    }

    /**
     * Asks for confirmation first. The positive listener dismisses the dialog and then starts a
     * CALL intent, which dials straight away and on Android needs the CALL_PHONE permission. A
     * null cancel listener makes dialogShowRemind install a listener that only dismisses.
     */
    public void onTelClick(View v) {
        dialogShowRemind(R.string.call_title, R.string.call_worktime, R.string.call, R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:5550100"));
                        startActivity(phoneIntent);
                    }
                }, null);

    }

    public void onHomeClick(View v) {
        // With CLEAR_TOP, if Home is already in the task, the screens above it are finished and
        // Home comes to the front rather than a second Home being created.
        Intent intent = new Intent(activity, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
     * boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Screens register the activity itself as the focus listener of their input fields.
        // Gaining focus requests the soft keyboard for that view, and losing focus hides the
        // keyboard for that view's window.
        InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (hasFocus) {
            inputManager.showSoftInput(v, 0);
        } else {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    // 清除焦点
    public void clearFocus() {
        // Precondition: some view must hold focus, since the result of getCurrentFocus is used
        // directly.
        getCurrentFocus().clearFocus();
    }

    /**
     * 吐司
     * 
     * @param msg
     *            吐丝内容
     */
    public void toastLong(CharSequence msg) {
        // MUToast wraps the message; the long and short variants differ only in the duration
        // constant they pass through.
        MUToast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void toastShort(CharSequence msg) {
        MUToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastLong(int resId) {
        MUToast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    public void toastShort(int resId) {
        MUToast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * display dialog message
     */
    public void dialogShowMessage(CharSequence title, CharSequence msg, CharSequence btnText) {
        // Shows a single-button dialog whose button only dismisses it.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setpositive(btnText);
        dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * display dilog message with special callback
     */
    public void dialogShowMessage(CharSequence title, CharSequence msg, CharSequence btnText, final DialogInterface.OnClickListener buttonClickListener) {
        // Dismisses the dialog before calling the caller's listener with the same dialog and which
        // value. The listener is called without a null check, so one must be supplied.
        CommonDialog dialog = new CommonDialog(this);

        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setpositive(btnText);
        dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                buttonClickListener.onClick(dialog, which);
            }
        });
        dialog.show();
    }

    /**
     * display dialog with editbox and callback
     * 
     * @param title
     * @param btnText
     * @param buttonClickListener
     */
    public void dialogInputMessage(CharSequence title, CharSequence btnText, final DialogInterface.OnClickListener buttonClickListener) {
        // Hides the message text and shows the edit box in its place. setCancelable(false) means
        // back or an outside touch cannot close the dialog, so the button is the only way out.
        CommonDialog dialog = new CommonDialog(this);
        // filter out contentview
        dialog.findViewById(R.id.default_dialog_content_txt).setVisibility(View.GONE);
        EditText inputBox = (EditText) dialog.findViewById(R.id.default_dialog_editbox);
        inputBox.setVisibility(View.VISIBLE);
        dialog.setTitle(title);
        dialog.setpositive(btnText);
        dialog.setCancelable(false);
        // Dismisses first, then hands the click to the caller, as in the callback version of
        // dialogShowMessage.
        dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                buttonClickListener.onClick(dialog, which);
            }
        });
        dialog.show();

    }

    /**
     * Resource-id version of the single-button dialog; CommonDialog's int setters resolve the ids.
     */
    public void dialogShowMessage(int titleId, int msgId, int btnTextId) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(titleId);
        dialog.setMessage(msgId);
        dialog.setpositive(btnTextId);
        dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * display remind dialog
     */
    public CommonDialog dialogShowRemind(String title, String msg, String positiveText, String cancelText, final DialogInterface.OnClickListener positiveOnClickListener,
                                         final DialogInterface.OnClickListener cancelOnClickListener) {
        // Builds a two-button dialog and returns it so the caller can keep it or dismiss it later.
        // A supplied listener is installed as it is, with no dismiss added here, while a null one
        // is replaced by a listener that only dismisses.
        CommonDialog dialog = new CommonDialog(this);

        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setpositive(positiveText);
        dialog.setcancel(cancelText);
        if (positiveOnClickListener != null) {
            dialog.setPositiveBtnListener(positiveOnClickListener);
        } else {
            dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        if (cancelOnClickListener != null) {
            dialog.setCancelBtnListener(cancelOnClickListener);
        } else {
            dialog.setCancelBtnListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
        }
        dialog.show();
        return dialog;
    }

    /**
     * display remind dialog
     */
    public CommonDialog dialogShowRemind(int titleId, int msgId, int positiveId, int cancelId, final DialogInterface.OnClickListener positiveOnClickListener,
                                         final DialogInterface.OnClickListener cancelOnClickListener) {
        // Follows the same rules as the String version, with every text given as a resource id.
        CommonDialog dialog = new CommonDialog(this);

        dialog.setTitle(titleId);
        dialog.setMessage(msgId);
        dialog.setpositive(positiveId);
        dialog.setcancel(cancelId);
        if (positiveOnClickListener != null) {
            dialog.setPositiveBtnListener(positiveOnClickListener);
        } else {
            dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        if (cancelOnClickListener != null) {
            dialog.setCancelBtnListener(cancelOnClickListener);
        } else {
            dialog.setCancelBtnListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
        }
        dialog.show();
        return dialog;
    }

    /**
     * display remind dialog
     */
    public CommonDialog dialogShowRemind(int titleId, String msgId, int positiveId, int cancelId, final DialogInterface.OnClickListener positiveOnClickListener,
                                         final DialogInterface.OnClickListener cancelOnClickListener) {
        // Uses a resource-id title and buttons with a plain-string message. Unlike the other two
        // versions, a null cancel listener makes it call delCancleBtn instead of installing a
        // dismissing cancel listener.
        CommonDialog dialog = new CommonDialog(this);

        dialog.setTitle(titleId);
        dialog.setMessage(msgId);
        dialog.setpositive(positiveId);
        dialog.setcancel(cancelId);
        if (positiveOnClickListener != null) {
            dialog.setPositiveBtnListener(positiveOnClickListener);
        } else {
            dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        if (cancelOnClickListener != null) {
            dialog.setCancelBtnListener(cancelOnClickListener);
        } else {
            dialog.delCancleBtn();
        }
        dialog.show();
        return dialog;
    }

    /** 客服电话popup window **/
    public void showTelPopupWindow(View parentView) {

        // Inflated with no parent, so the popup's own size, set below, decides the layout.
        View popupView = getLayoutInflater().inflate(R.layout.call_customer_service_layout, null);

        RelativeLayout rlCall = (RelativeLayout) popupView.findViewById(R.id.rl_call);
        Button btnCancel = (Button) popupView.findViewById(R.id.btn_cancel);
        rlCall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // DIAL only opens the dialer with the service number from resources filled in, so
                // no call permission is needed; the popup closes after the intent starts.
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + getString(R.string.customer_service_phone)));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
                // The click handlers read the callPopupWindow field at tap time, so they close
                // whichever popup the latest call created.
                callPopupWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callPopupWindow.dismiss();
            }
        });

        // Full-screen and focusable, so it takes touches and key events while it is shown; touches
        // outside it are also allowed.
        callPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        callPopupWindow.setTouchable(true);
        callPopupWindow.setOutsideTouchable(true);
        callPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        // Closing the popup by either button or any other way ends here and restores full window
        // opacity.
        callPopupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        // Dims the activity window to 80% opacity behind the popup; the dismiss listener above
        // undoes this.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        callPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    public void baseFinish() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reaches onBackPressed through super, so screens that override it (web history)
        // step back there; the default finishes the activity.
        return super.onKeyDown(keyCode, event);
    }

    public void baseStartActivity(Intent intent) {
        // super skips any startActivity override in a subclass, so this always reaches Activity's
        // own implementation.
        super.startActivity(intent);
    }

    public void baseStartActivityForResult(Intent intent, int requestCode) {

        super.startActivityForResult(intent, requestCode);
    }

    protected void initProgressDialog() {
        // Creates the dialog with the common loading text but does not show it. Cancelling it
        // dismisses it and then calls the onProgressDialogCancelled hook.
        progressDialog = ProgressDialog.create(this, getResources().getString(R.string.common_loading), true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                progressDialog.dismiss();
                onProgressDialogCancelled();
            }
        });

    }

    protected void initProgressDialog(int resId) {
        progressDialog = ProgressDialog.create(this, getResources().getString(resId), true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                progressDialog.dismiss();
                onProgressDialogCancelled();
            }
        });

    }

    /**
     * Like the version above, but the caller decides whether the dialog can be cancelled.
     */
    protected void initProgressDialog(int resId, boolean cancel) {
        progressDialog = ProgressDialog.create(this, getResources().getString(resId), cancel, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                progressDialog.dismiss();
                onProgressDialogCancelled();
            }
        });

    }

    /**
     * Empty hook that subclasses override to react when the user cancels a progress dialog built
     * by the other helpers.
     */
    protected void onProgressDialogCancelled() {
    }

    /**
     * The caller's listener replaces the built-in one, so onProgressDialogCancelled is not called
     * and any dismiss is up to that listener.
     */
    protected void initProgressDialog(int resId, boolean cancel, OnCancelListener listener) {
        progressDialog = ProgressDialog.create(this, getResources().getString(resId), cancel, listener);
    }

    protected void showProgressDialog(CharSequence msg) {
        // The dialog is created and shown on first use, then reused: later calls update the
        // message and show it again only if it is hidden. If it is already showing, the message
        // stays unchanged; for example, showing "A" and then calling with "B" keeps "A".
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, msg, true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    onProgressDialogCancelled();
                }
            });
        } else if (!progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    /**
     * Follows the same reuse rules as the CharSequence version, with the text loaded from a
     * resource.
     */
    protected void showProgressDialog(int resId) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, getString(resId), true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    onProgressDialogCancelled();
                }
            });
        } else if (!progressDialog.isShowing()) {
            progressDialog.setMessage(getString(resId));
            progressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        // Does nothing when no dialog has been created yet or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every screen reports under the same page name here, and each onPageStart and onResume is
        // matched by onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this); // 使用时，app开启时调用。
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror onResume so the analytics agent sees a closed page and session for each
        // resume.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

}
