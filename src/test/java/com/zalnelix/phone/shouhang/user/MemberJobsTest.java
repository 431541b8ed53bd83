/*
 * Drives the app's member screens under Robolectric, tapping views and checking what each screen
 * shows, stores or toasts. Screens.launch opens a screen, open and Screens.follow take up the
 * activity a tap starts, and back replays a finished child's result into its parent. Server
 * answers arrive asynchronously, so checks that depend on them wait through until, while
 * client-side form checks are read at once. Log-in state lives in shared preferences (read through
 * pref) and must be set by logIn or register before the member centre or its lists are opened.
 * Each add, edit and delete test restores the seed member's list, and fresh members get numbers
 * from newMobile, because server data persists between tests.
 */
package com.zalnelix.phone.shouhang.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.dialogText;
import static testing.Screens.tabContent;
import static testing.Screens.text;
import static testing.Screens.toast;
import static testing.Screens.until;
import static testing.Screens.viewText;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.Home;
import com.zalnelix.phone.shouhang.activity.MainTabActivity;
import com.zalnelix.phone.shouhang.schedule.bean.AirportBean;
import com.amo.demo.wheelview.WheelView;
import com.zalnelix.phone.shouhang.user.activity.AddConsigneActivity;
import com.zalnelix.phone.shouhang.user.activity.AddContactorActivity;
import com.zalnelix.phone.shouhang.user.activity.AddCreditCardActivity;
import com.zalnelix.phone.shouhang.user.activity.AddpessengerActivity;
import com.zalnelix.phone.shouhang.user.activity.AddresidenceActivity;
import com.zalnelix.phone.shouhang.user.activity.AirLineListActivity;
import com.zalnelix.phone.shouhang.user.activity.BankActivity;
import com.zalnelix.phone.shouhang.user.activity.ContactSelActivity;
import com.zalnelix.phone.shouhang.user.activity.CountryActivity;
import com.zalnelix.phone.shouhang.user.activity.ChangePassWordAcivity;
import com.zalnelix.phone.shouhang.user.activity.ContactorActivity;
import com.zalnelix.phone.shouhang.user.activity.CreditcardActivity;
import com.zalnelix.phone.shouhang.user.activity.ExchangeIndexActivity;
import com.zalnelix.phone.shouhang.user.activity.MileageActivity;
import com.zalnelix.phone.shouhang.user.activity.NoTicketProductListActivity;
import com.zalnelix.phone.shouhang.user.activity.NoTicketProdutMainActivity;
import com.zalnelix.phone.shouhang.user.activity.PassengerListActivity;
import com.zalnelix.phone.shouhang.user.activity.RecipientActivity;
import com.zalnelix.phone.shouhang.user.activity.ResidenceActivity;
import com.zalnelix.phone.shouhang.user.activity.TicketProductActivity;
import com.zalnelix.phone.shouhang.user.activity.TicketProductMainActivity;
import com.zalnelix.phone.shouhang.user.activity.UserCenterActivity;
import com.zalnelix.phone.shouhang.user.activity.UserFindPwdActivity;
import com.zalnelix.phone.shouhang.user.activity.UserLogin;
import com.zalnelix.phone.shouhang.user.activity.UserRegisterActivity;
import com.zalnelix.phone.shouhang.user.activity.UserRegisterInfoActivity;
import com.zalnelix.phone.shouhang.user.bean.PassengerBean;
import com.zalnelix.phone.shouhang.util.DateUtils;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;
import com.zalnelix.phone.shouhang.util.UserService;
import com.zalnelix.phone.shouhang.order.activity.OrderList;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.airline.Outbox;
import testing.Screens;

/**
 * The member jobs (log-in, registration, passwords, phone, member centre, mileage and
 * points exchange), each from the program's start against the replacement airline server. Seed
 * member 100001 (13800000001 / abc123) is only read; the jobs that change an account run on a
 * member the test registers through the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1280dp") // tall enough to show every row of the lists
public class MemberJobsTest {

    /**
     * Starts the servers once for the class, before any screen is launched.
     */
    @BeforeClass
    public static void servers() {
        Screens.servers();
    }

    @Test
    public void logInByPhoneFromHomeOpensTheMemberCentreWithItsCounts() throws Exception {
        Home home = Screens.launch(Home.class);
        // Tapping the user row while logged out starts the log-in screen, which follow picks up.
        home.findViewById(R.id.userRl).performClick();
        UserLogin login = (UserLogin) Screens.follow(home);
        submitLogin(login, 0, "13800000001", "abc123");
        // Log-in finishes only after the server answers, so the test waits for it instead of
        // checking at once.
        assertTrue(until(login::isFinishing, 5000));
        // Replaying log-in's result into Home makes Home start MainTabActivity, which follow then
        // takes.
        back(home, login);
        MainTabActivity tab = (MainTabActivity) Screens.follow(home);
        // Type "2" is the member tab, the same index tabContent reads below.
        assertEquals("2", tab.getIntent().getStringExtra("type"));
        assertTrue(UserService.getService().isLogin(tab));
        assertEquals("100001", pref("login_userid"));

        Activity centre = tabContent(tab, 2);
        // The counts load after the screen appears, so the test waits until the passenger count
        // leaves its initial "0".
        assertTrue(until(() -> !text(centre, R.id.tab02_tx1).equals("0"), 5000));
        System.out.println("== member centre\n" + Screens.text(centre));
        assertEquals("张伟", text(centre, R.id.left_name));
        assertEquals("金卡", text(centre, R.id.left_card));
        // Two views show the order count, and they must agree; the order list below is checked
        // against tab00_tx1.
        assertEquals(text(centre, R.id.tab00_tx1), text(centre, R.id.tab1_02_tx));
        // each count is the number of items the list behind it shows
        int[][] counts = { { R.id.tab2_03, R.id.tab02_tx1 }, { R.id.tab2_04, R.id.tab02_tx2 }, { R.id.tab2_05, R.id.tab02_tx3 },
                { R.id.tab2_06, R.id.tab02_tx4 }, { R.id.tab2_07, R.id.tab02_tx5 } };
        for (int[] c : counts) {
            ListView list = (ListView) open(centre, c[0]).findViewById(R.id.main_layout);
            // The shown count is read once, and the list is polled until its row count equals that
            // text.
            String shown = text(centre, c[1]);
            assertTrue(until(() -> String.valueOf(list.getCount()).equals(shown), 5000));
            // A non-zero count is required, so the check cannot pass with an empty list matching a
            // count of "0".
            assertTrue(list.getCount() > 0);
        }
        OrderList orders = (OrderList) open(centre, R.id.tab2_02);
        ListView rows = (ListView) orders.findViewById(R.id.order_listView);
        assertTrue(until(() -> String.valueOf(rows.getCount()).equals(text(centre, R.id.tab00_tx1)), 5000));
        // The seed member has at least three orders.
        assertTrue(rows.getCount() >= 3);
    }

    @Test
    public void theOrdersAndMemberTabsAskForALogInFirst() throws Exception {
        MainTabActivity tab = Screens.launch(MainTabActivity.class, new Intent().putExtra("type", "0"));
        tab.findViewById(R.id.rlTab3).performClick();
        UserLogin login = (UserLogin) Screens.follow(tab);
        assertEquals("tab_first", tab.getTabHost().getCurrentTabTag());
        submitLogin(login, 0, "13800000001", "abc123");
        assertTrue(until(login::isFinishing, 5000));
        // Once log-in's result comes back, the tab host moves to the member tab it was asked for.
        back(tab, login);
        assertEquals("tab_third", tab.getTabHost().getCurrentTabTag());
        // Now logged in, the orders tab opens in place, and no further activity is started.
        tab.findViewById(R.id.rlTab2).performClick();
        assertEquals("tab_second", tab.getTabHost().getCurrentTabTag());
        assertEquals(null, shadowOf(tab).getNextStartedActivity());
    }

    @Test
    public void theOtherWaysOfLogInStoreTheirMember() {
        UserLogin login = Screens.launch(UserLogin.class);
        submitLogin(login, 1, "zhangwei@example.com", "abc123");
        assertTrue(until(login::isFinishing, 5000));
        // Opened without a caller, log-in still ends with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("100001", pref("login_userid"));
        assertEquals("张伟", pref("login_username"));

        // A fresh log-in screen is launched for each way, because the previous one has finished.
        login = Screens.launch(UserLogin.class);
        submitLogin(login, 2, "wangfang01", "wf2024");
        assertTrue(until(login::isFinishing, 5000));
        assertEquals("100002", pref("login_userid"));
        assertEquals("王芳", pref("login_username"));
        assertEquals("SILVER", pref("login_card_type"));

        login = Screens.launch(UserLogin.class);
        submitLogin(login, 3, "HN10086", "staff86");
        assertTrue(until(login::isFinishing, 5000));
        assertEquals("100003", pref("login_userid"));
        assertEquals("陈军", pref("login_username"));
        // The staff way also stores specialType, which the other ways are not checked for.
        assertEquals("HNA", pref("specialType"));
    }

    @Test
    public void logInChecksItsFieldsAndShowsTheServersRefusal() {
        UserLogin login = Screens.launch(UserLogin.class);
        submitLogin(login, 0, "", "abc123");
        assertEquals("请输入手机号", toast());
        // The phone number has 11 digits but is still refused by the format check.
        submitLogin(login, 0, "12345678901", "abc123");
        assertEquals("请输入正确格式的手机号！", toast());
        submitLogin(login, 1, "zhangwei@", "abc123");
        assertEquals("请输入正确格式的邮箱！", toast());
        // An empty account gives a different prompt for each way, which shows the spinner position
        // chooses the message.
        submitLogin(login, 2, "", "wf2024");
        assertEquals("请输入旧版用户账号", toast());
        submitLogin(login, 3, "", "staff86");
        assertEquals("请输入海航员工账号", toast());

        // A wrong password on a known phone number is refused by the server with a toast.
        submitLogin(login, 0, "13800000001", "wrong1");
        assertTrue(until(() -> "密码错误".equals(toast()), 5000));
        // The same toast text is expected next, so clearing the toasts stops the wait from
        // matching the earlier one.
        ShadowToast.reset();
        submitLogin(login, 3, "HN10086", "abc123");
        assertTrue(until(() -> "密码错误".equals(toast()), 5000));
        // No reset is needed here, because this refusal text differs from the last one.
        submitLogin(login, 2, "nobody", "wf2024");
        assertTrue(until(() -> "旧版用户名不存在".equals(toast()), 5000));
        // After refusals the screen stays open and nothing is stored as logged in.
        assertFalse(login.isFinishing());
        assertFalse(UserService.getService().isLogin(login));
    }

    @Test
    public void registerLogsTheNewMemberIn() throws Exception {
        String mobile = newMobile();
        UserLogin login = Screens.launch(UserLogin.class);
        login.findViewById(R.id.reg_textView).performClick();
        UserRegisterActivity register = (UserRegisterActivity) Screens.follow(login);
        // The mobile number is unused, and both password fields match, so every form check passes.
        fillRegister(register, "赵", "六", mobile, "reg_01", "reg_01");
        register.findViewById(R.id.button_submit).performClick();
        assertTrue(until(register::isFinishing, 5000));
        assertEquals("注册成功，正在尝试登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Replaying registration's result into log-in makes log-in finish as well.
        back(login, register);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserService.getService().isLogin(login));
        assertEquals(mobile, pref("login_tel"));

        // The centre loads asynchronously, so the test waits for the card level before reading the
        // other fields.
        Activity centre = centre();
        assertTrue(until(() -> text(centre, R.id.left_card).equals("普卡"), 5000));
        assertEquals("赵六", text(centre, R.id.left_name));
        // A new member starts with no passengers and no points.
        assertEquals("0", text(centre, R.id.tab02_tx1));
        assertEquals("0", text(centre, R.id.tab1_01_tx));
    }

    @Test
    public void registerChecksItsFormAndShowsTheServersRefusal() {
        UserRegisterActivity register = Screens.launch(UserRegisterActivity.class);
        // "abc" is shorter than the 6 to 10 characters the password rule needs.
        fillRegister(register, "赵", "六", newMobile(), "abc", "abc");
        register.findViewById(R.id.button_submit).performClick();
        assertEquals("密码由6~10位数字、字母或下划线组成！", toast());
        fillRegister(register, "赵", "六", newMobile(), "abc123", "abc124");
        register.findViewById(R.id.button_submit).performClick();
        assertEquals("两次输入的密码不一致,请重新输入！", toast());
        fillRegister(register, "赵", "六", "23800000001", "abc123", "abc123");
        register.findViewById(R.id.button_submit).performClick();
        assertEquals("请输入正确格式的手机号！", toast());
        ((EditText) register.findViewById(R.id.phone_edit)).setText(newMobile());
        ((EditText) register.findViewById(R.id.email_edit)).setText("zhao@");
        register.findViewById(R.id.button_submit).performClick();
        assertEquals("请输入正确格式的邮箱！", toast());

        // The seed member's phone number passes every form check, but the server refuses it and
        // answers in a dialog.
        fillRegister(register, "赵", "六", "13800000001", "abc123", "abc123");
        register.findViewById(R.id.button_submit).performClick();
        assertTrue(until(() -> dialogText().equals("该手机号已注册"), 5000));
        assertFalse(register.isFinishing());
        assertFalse(UserService.getService().isLogin(register));
    }

    @Test
    public void findPasswordByTextMessageSendsANewPassword() throws Exception {
        String mobile = newMobile();
        // A new member is registered first so that the server has a password to replace.
        register(mobile, "old_pw1");
        UserLogin login = Screens.launch(UserLogin.class);
        login.findViewById(R.id.forget_textView).performClick();
        UserFindPwdActivity find = (UserFindPwdActivity) Screens.follow(login);
        ((EditText) find.findViewById(R.id.id_input_et)).setText(mobile);
        find.findViewById(R.id.button_submit).performClick();

        // The code dialog opens only after the server has sent the message.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("短信验证", ((TextView) dialog.findViewById(R.id.dialog_title_txt)).getText().toString());
        assertTrue(dialog.findViewById(R.id.btn_ok).isShown());
        assertTrue(dialog.findViewById(R.id.btn_cancel).isShown());
        assertEquals("发送", ((TextView) dialog.findViewById(R.id.btn_ok)).getText().toString());

        // the phone receives the service's text message; the screen reads the code from it
        String sms = Outbox.last(mobile);
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The "pdus" extra carries the message as the radio would deliver it, built by smsPdu.
        received.putExtra("pdus", new Object[] { smsPdu(Outbox.SMS_SENDER, sms) });
        // The broadcast carries BROADCAST_SMS, so only receivers allowed for that permission hear
        // it.
        RuntimeEnvironment.getApplication().sendBroadcast(received, Manifest.permission.BROADCAST_SMS);
        // Idling the main looper delivers the broadcast before the code field is read.
        ShadowLooper.idleMainLooper();
        EditText code = (EditText) dialog.findViewById(R.id.default_dialog_editbox);
        // The field must hold exactly the six-digit code found in the message text.
        assertEquals(sixDigits(sms), code.getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(until(find::isFinishing, 5000));
        assertEquals("密码找回成功，新密码将发送至您的手机", toast());

        // The new password comes in the next message to the same number.
        String newPassword = sixDigits(Outbox.last(mobile));
        UserLogin again = Screens.launch(UserLogin.class);
        // The old password must now be refused, and the new one must log in.
        submitLogin(again, 0, mobile, "old_pw1");
        assertTrue(until(() -> "密码错误".equals(toast()), 5000));
        submitLogin(again, 0, mobile, newPassword);
        assertTrue(until(again::isFinishing, 5000));
    }

    @Test
    public void findPasswordByMailAndItsRefusals() {
        String mobile = newMobile();
        register(mobile, "mail_pw1");
        UserFindPwdActivity find = Screens.launch(UserFindPwdActivity.class);
        find.findViewById(R.id.button_submit).performClick();
        assertEquals("输入手机号", toast());
        ((EditText) find.findViewById(R.id.id_input_et)).setText("1380000000");
        find.findViewById(R.id.button_submit).performClick();
        assertEquals("请输入正确的手机号", toast());
        ((EditText) find.findViewById(R.id.id_input_et)).setText("13399999999");
        find.findViewById(R.id.button_submit).performClick();
        assertTrue(until(() -> dialogText().equals("请填写注册时手机号码"), 5000));

        ((Spinner) find.findViewById(R.id.spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        ((EditText) find.findViewById(R.id.id_input_et)).setText("nobody@example.com");
        find.findViewById(R.id.button_submit).performClick();
        assertTrue(until(() -> dialogText().equals("邮箱尚未注册"), 5000));
        ((EditText) find.findViewById(R.id.id_input_et)).setText(mail(mobile));
        find.findViewById(R.id.button_submit).performClick();
        assertTrue(until(find::isFinishing, 5000));
        assertEquals("邮件找回密码信息已发送，请查收！", toast());
        // The mail is expected to contain the password set at registration.
        assertTrue(Outbox.last(mail(mobile)).contains("mail_pw1"));
    }

    @Test
    public void changePasswordFromTheMemberCentre() throws Exception {
        String mobile = newMobile();
        register(mobile, "first_1");
        Activity centre = centre();
        ChangePassWordAcivity change = (ChangePassWordAcivity) open(centre, R.id.tab2_10);
        // The checks come in a fixed order: empty old password, mismatch, then the length and
        // not-all-digits rule.
        changePassword(change, "", "second_2", "second_2");
        assertEquals("请输入旧密码", toast());
        changePassword(change, "first_1", "second_2", "second_3");
        assertEquals("新密码与确认密码不一致", toast());
        // Seven digits is long enough but all digits, so it is refused.
        changePassword(change, "first_1", "1234567", "1234567");
        assertEquals("密码长度为6-20位，且不能全为数字。", toast());
        // The form passes, but the server rejects the wrong old password.
        changePassword(change, "first_9", "second_2", "second_2");
        assertTrue(until(() -> "用户旧密码错误".equals(toast()), 5000));
        changePassword(change, "first_1", "second#2", "second#2");
        assertTrue(until(change::isFinishing, 5000));
        assertEquals("修改密码成功", toast());

        // the screens that send the password go on working with the new one (a URL takes # for a fragment)
        MileageActivity mileage = (MileageActivity) open(centre, R.id.tab00_01);
        // The card number appears only when the mileage call succeeds, which here needs the stored
        // new password.
        assertTrue(until(() -> text(mileage, R.id.card_num).equals(pref("login_userid")), 5000));
        UserLogin login = Screens.launch(UserLogin.class);
        // The first password must now fail and the new one, with its #, must log in.
        submitLogin(login, 0, mobile, "first_1");
        assertTrue(until(() -> "密码错误".equals(toast()), 5000));
        submitLogin(login, 0, mobile, "second#2");
        assertTrue(until(login::isFinishing, 5000));
    }

    @Test
    public void changeThePhoneNumberFromTheMemberCentre() throws Exception {
        String mobile = newMobile();
        register(mobile, "phone_1");
        Activity centre = centre();
        UserRegisterInfoActivity info = (UserRegisterInfoActivity) open(centre, R.id.tab2_11);
        // The screen starts with the number and e-mail used at registration.
        assertEquals(mobile, text(info, R.id.teltx));
        assertEquals(mail(mobile), text(info, R.id.emailTv));
        ((EditText) info.findViewById(R.id.teltx)).setText("1" + mobile.substring(1, 10));
        info.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入正确的手机号", toast());
        ((EditText) info.findViewById(R.id.teltx)).setText("13800000001");
        info.findViewById(R.id.commit_btn).performClick();
        assertTrue(until(() -> dialogText().equals("该手机号已被其他会员使用"), 5000));

        String other = newMobile();
        ((EditText) info.findViewById(R.id.teltx)).setText(other);
        info.findViewById(R.id.commit_btn).performClick();
        assertTrue(until(info::isFinishing, 5000));
        assertEquals("信息修改成功", toast());
        // The new number replaces the stored one and works for log-in with the same password.
        assertEquals(other, pref("login_tel"));
        UserLogin login = Screens.launch(UserLogin.class);
        submitLogin(login, 0, other, "phone_1");
        assertTrue(until(login::isFinishing, 5000));
    }

    @Test
    public void everyEntryOfTheMemberCentreOpensItsScreenAndLogOutEndsTheLogIn() throws Exception {
        logIn("13800000001", "abc123");
        MainTabActivity tab = Screens.launch(MainTabActivity.class, new Intent().putExtra("type", "2"));
        Activity centre = tabContent(tab, 2);
        assertEquals(MileageActivity.class, open(centre, R.id.tab00_01).getClass());
        assertEquals(ExchangeIndexActivity.class, open(centre, R.id.tab00_03).getClass());
        assertEquals(OrderList.class, open(centre, R.id.tab2_02).getClass());
        // The passenger list opens in "manage" mode from here.
        Activity passengers = open(centre, R.id.tab2_03);
        assertEquals(PassengerListActivity.class, passengers.getClass());
        assertEquals("manage", passengers.getIntent().getStringExtra("flag"));
        assertEquals(ContactorActivity.class, open(centre, R.id.tab2_04).getClass());
        assertEquals(RecipientActivity.class, open(centre, R.id.tab2_05).getClass());
        assertEquals(CreditcardActivity.class, open(centre, R.id.tab2_06).getClass());
        assertEquals(ResidenceActivity.class, open(centre, R.id.tab2_07).getClass());
        assertEquals(ChangePassWordAcivity.class, open(centre, R.id.tab2_10).getClass());
        assertEquals(UserRegisterInfoActivity.class, open(centre, R.id.tab2_01).getClass());
        // Two entries lead to the same info screen.
        assertEquals(UserRegisterInfoActivity.class, open(centre, R.id.left_info).getClass());
        // This entry starts no screen; it moves the tab host to the orders tab.
        centre.findViewById(R.id.tab00_02).performClick();
        assertEquals("tab_second", tab.getTabHost().getCurrentTabTag());

        // Log-out first asks for confirmation, and only the dialog's OK ends the log-in.
        centre.findViewById(R.id.left_cance).performClick();
        assertEquals("您将退出此次登录，是否确定？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(centre.isFinishing());
        assertFalse(UserService.getService().isLogin(centre));
        // pref returns "" for a missing key too, so this holds whether the name was cleared or
        // removed.
        assertEquals("", pref("login_username"));
    }

    @Test
    public void mileageShowsThePointsOfTheCard() throws Exception {
        logIn("13800000001", "abc123");
        Activity centre = centre();
        // Waiting for non-zero points makes sure the centre has loaded before its value is
        // compared.
        assertTrue(until(() -> !text(centre, R.id.tab1_01_tx).equals("0"), 5000));
        MileageActivity mileage = (MileageActivity) open(centre, R.id.tab00_01);
        assertTrue(until(() -> text(mileage, R.id.card_num).equals("100001"), 5000));
        System.out.println("== mileage\n" + Screens.text(mileage));
        assertEquals("GOLDEN", text(mileage, R.id.card_type));
        assertEquals(text(centre, R.id.tab1_01_tx), text(mileage, R.id.tx1));
        int airline = Integer.parseInt(text(mileage, R.id.tx2));
        // The total is the airline's points plus two other amounts. For example, 10000, 2000 and
        // 500 must show a total of 12500.
        int other = Integer.parseInt(text(mileage, R.id.tx3)) + Integer.parseInt(text(mileage, R.id.tx8));
        assertEquals(Integer.parseInt(text(mileage, R.id.tx1)), airline + other);
    }

    @Test
    public void awardTicketsOfARouteShowThePointsEachNeeds() throws Exception {
        logIn("13800000001", "abc123");
        Activity centre = centre();
        ExchangeIndexActivity exchange = (ExchangeIndexActivity) open(centre, R.id.tab00_03);
        TicketProductActivity query = (TicketProductActivity) open(exchange, R.id.product1);
        assertEquals("海南航空", text(query, R.id.name));
        // Submitting with no departure city is refused on the device.
        query.findViewById(R.id.button_submit).performClick();
        assertEquals("请选择出发城市！", toast());

        // the city picker (schedule area) answers with the AirportBean the user taps
        query.findViewById(R.id.dep_layout).performClick();
        // pick hands back the result the city picker would return, as an extra under the key
        // "AirportBean".
        pick(query, "AirportBean", new AirportBean("PEK", "北京", "首都国际机场", "beijing", "B", "", "", "", ""));
        query.findViewById(R.id.button_submit).performClick();
        assertEquals("请选择到达城市！", toast());
        query.findViewById(R.id.arr_layout).performClick();
        pick(query, "AirportBean", new AirportBean("HAK", "海口", "美兰国际机场", "haikou", "H", "", "", "", ""));

        query.findViewById(R.id.fly_layout).performClick();
        AirLineListActivity airlines = (AirLineListActivity) Screens.follow(query);
        ListView list = (ListView) airlines.findViewById(R.id.listview);
        // The airline list loads from the server and holds three airlines.
        assertTrue(until(() -> list.getCount() == 3, 5000));
        System.out.println("== airlines\n" + Screens.text(airlines));
        assertTrue(Screens.text(airlines).contains("金燕航空"));
        // The row is found by its text, so the test does not depend on the airlines' order.
        int jd = position(list, "金燕航空");
        list.performItemClick(list.getAdapter().getView(jd, null, list), jd, jd);
        // Replaying the list's result sets the chosen airline on the query screen, and the
        // departure city is kept.
        back(query, airlines);
        assertEquals("金燕航空", text(query, R.id.name));
        assertEquals("北京", text(query, R.id.depcity));

        query.findViewById(R.id.button_submit).performClick();
        TicketProductMainActivity result = (TicketProductMainActivity) Screens.follow(query);
        // The result screen receives the chosen airline's code in the "air" extra.
        assertEquals("JD", result.getIntent().getStringExtra("air"));
        // The four award products are added as child views of listlayout, not as rows of a
        // ListView.
        assertTrue(until(() -> ((android.view.ViewGroup) result.findViewById(R.id.listlayout)).getChildCount() == 4, 5000));
        System.out.println("== award tickets\n" + Screens.text(result));
        int points = Integer.parseInt(text(result, R.id.scoretx));
        String shown = Screens.text(result);
        // An award within reach reads as exchangeable, otherwise the shortfall is shown. For
        // example, 9000 points against 14000 shows 5000 still needed.
        assertTrue(shown.contains("经济舱单程\n所需里程：14000\n" + (points >= 14000 ? "可以兑换" : "还需积分：" + (14000 - points))));
        // The first-class round trip is always expected to show a shortfall, so the seed member's
        // points are below 70000.
        assertTrue(shown.contains("头等舱往返\n所需里程：70000\n还需积分：" + (70000 - points)));

        // a route the airline does not fly
        Activity none = Screens.launch(TicketProductMainActivity.class, new Intent().putExtra("org", "PEK")
                .putExtra("dst", "SYX").putExtra("air", "JD").putExtra("date", "2030-01-01"));
        assertTrue(until(() -> text(none, R.id.content_tx).equals("没有可兑换的机票！"), 5000));
    }

    @Test
    public void nonTicketRewardsOfAKindComePageByPage() throws Exception {
        logIn("13800000001", "abc123");
        ExchangeIndexActivity exchange = Screens.launch(ExchangeIndexActivity.class);
        NoTicketProductListActivity kinds = (NoTicketProductListActivity) open(exchange, R.id.product2);
        NoTicketProdutMainActivity lounges = (NoTicketProdutMainActivity) open(kinds, R.id.product2);
        ListView list = (ListView) lounges.findViewById(R.id.list);
        // The lounge kind has two rewards, and the member's points are shown above them.
        assertTrue(until(() -> list.getCount() == 2, 5000));
        System.out.println("== rewards\n" + Screens.text(lounges));
        assertTrue(Screens.text(lounges).contains("国内贵宾休息室单次券\n3000"));
        assertNotEquals("", text(lounges, R.id.scoretx));

        // eleven rewards of kind 6: ten on the first page, the last one when the list reaches its end
        NoTicketProdutMainActivity many = (NoTicketProdutMainActivity) open(kinds, R.id.product6);
        ListView rows = (ListView) many.findViewById(R.id.list);
        assertTrue(until(() -> rows.getCount() == 10, 5000));
        // Idling first lets the first page settle before the scroll event is sent.
        ShadowLooper.idleMainLooper();
        // scrolled reports an idle scroll, which is when the list asks for its next page.
        scrolled(rows);
        assertTrue(until(() -> rows.getCount() == 11, 5000));
        // A second scroll after all eleven rewards are loaded must add nothing; the short wait
        // gives any extra answer time to arrive.
        scrolled(rows);
        Screens.await(300);
        assertEquals(11, rows.getCount());
        assertTrue(many.findViewById(R.id.listtitle).isShown());
    }

    @Test
    public void passengersListAddEditDelete() throws Exception {
        logIn("13800000001", "abc123");
        PassengerListActivity passengers = (PassengerListActivity) open(centre(), R.id.tab2_03);
        ListView list = (ListView) passengers.findViewById(R.id.main_layout);
        assertTrue(until(() -> list.getCount() >= 3, 5000));
        // The seeded count is read after loading, so the later checks work whatever other tests
        // left behind.
        int seeded = list.getCount();
        System.out.println("== passengers\n" + Screens.text(passengers));
        assertTrue(Screens.text(passengers).contains("张伟\n110105198503061235"));
        assertTrue(Screens.text(passengers).contains("ZHANG/WEI\nE12345678"));

        AddpessengerActivity add = (AddpessengerActivity) open(passengers, R.id.add);
        // Ten fixed digits plus the last eight of a fresh mobile give an 18-character number no
        // other passenger has. For example, 13534560001 gives 460100199034560001.
        String certNo = "4601001990" + newMobile().substring(3);
        ((EditText) add.findViewById(R.id.name_edit)).setText("李雷");
        ((EditText) add.findViewById(R.id.card_num_edit)).setText(certNo);
        add.findViewById(R.id.bir_tx).performClick();
        // Confirming the date dialog without turning the wheels takes its default date as the
        // birthday.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
        assertFalse(text(add, R.id.bir_tx).isEmpty());
        add.findViewById(R.id.button_submit).performClick();
        assertTrue(until(add::isFinishing, 5000));
        assertEquals("添加成功!", toast());
        back(passengers, add);
        assertTrue(until(() -> list.getCount() == seeded + 1, 5000));
        assertTrue(Screens.text(passengers).contains("李雷\n" + certNo));

        // row draws a new row view with its handlers bound; a tap on its main view opens the edit
        // screen.
        row(list, "李雷").findViewById(R.id.main).performClick();
        AddpessengerActivity edit = (AddpessengerActivity) Screens.follow(passengers);
        assertEquals("李雷", text(edit, R.id.name_edit));
        ((EditText) edit.findViewById(R.id.name_edit)).setText("李小雷");
        edit.findViewById(R.id.button_submit).performClick();
        assertTrue(until(edit::isFinishing, 5000));
        assertEquals("修改成功!", toast());
        back(passengers, edit);
        assertTrue(until(() -> Screens.text(passengers).contains("李小雷\n" + certNo), 5000));

        // A long press on the row asks before deleting.
        row(list, "李小雷").findViewById(R.id.main).performLongClick();
        assertEquals("您将删除乘机人，是否确定？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(until(() -> "删除成功".equals(toast()), 5000));
        // After the delete the list is back to its seeded size.
        assertEquals(seeded, list.getCount());
        assertFalse(Screens.text(passengers).contains("李小雷"));
    }

    @Test
    public void internationalPassengerTakesItsCountriesFromTheCountryList() throws Exception {
        logIn("13800000001", "abc123");
        PassengerListActivity passengers = Screens.launch(PassengerListActivity.class, new Intent().putExtra("flag", "manage"));
        ListView list = (ListView) passengers.findViewById(R.id.main_layout);
        assertTrue(until(() -> list.getCount() >= 3, 5000));
        AddpessengerActivity add = (AddpessengerActivity) open(passengers, R.id.add);
        ((Spinner) add.findViewById(R.id.airlinespinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertTrue(add.findViewById(R.id.international_layout).isShown());
        // "G" plus eight digits from a fresh mobile gives a certificate number that is unused.
        String certNo = "G" + newMobile().substring(3);
        ((EditText) add.findViewById(R.id.surname_edit)).setText("HAN");
        ((EditText) add.findViewById(R.id.gavename_edit)).setText("MEIMEI");
        add.findViewById(R.id.gender_woman).performClick();
        ((EditText) add.findViewById(R.id.id_num_edit)).setText(certNo);
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("证件签发国不能为空", toast());

        CountryActivity countries = (CountryActivity) open(add, R.id.idcity_tx);
        ListView names = (ListView) countries.findViewById(R.id.listview);
        assertTrue(until(() -> names.getCount() > 0, 5000));
        System.out.println("== countries\n" + Screens.text(countries));
        // the first row is the letter header "A": a tap on it picks nothing
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        assertFalse(countries.isFinishing());
        // Picking a country returns its code, and the screen shows the code rather than the name.
        tap(names, "中国");
        back(add, countries);
        assertEquals("CN", text(add, R.id.idcity_tx));
        countries = (CountryActivity) open(add, R.id.city_tx);
        ListView names2 = (ListView) countries.findViewById(R.id.listview);
        assertTrue(until(() -> names2.getCount() > 0, 5000));
        ((EditText) countries.findViewById(R.id.edit)).setText("Korea");
        assertEquals(1, names2.getCount());
        ((EditText) countries.findViewById(R.id.edit)).setText("korea");
        assertEquals(1, names2.getCount());
        tap(names2, "韩国");
        back(add, countries);
        assertEquals("KR", text(add, R.id.city_tx));

        add.findViewById(R.id.inbir_tx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
        add.findViewById(R.id.iddateline_tx).performClick();
        // The expiry wheel starts on a date that is not after today, so confirming it unchanged is
        // refused.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("证件有效期应在今天之后！", toast());
        add.findViewById(R.id.iddateline_tx).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        WheelView year = (WheelView) date.findViewById(R.id.year);
        // Moving the year wheel five steps forward puts the expiry after today, so the form
        // passes.
        year.setCurrentItem(year.getCurrentItem() + 5);
        date.findViewById(R.id.btn_datetime_sure).performClick();
        add.findViewById(R.id.button_submit).performClick();
        assertTrue(until(add::isFinishing, 5000));
        assertEquals("添加成功!", toast());
        back(passengers, add);
        assertTrue(until(() -> Screens.text(passengers).contains("HAN/MEIMEI\n" + certNo), 5000));

        // an edit that changes nothing keeps what the passenger has
        row(list, "HAN/MEIMEI").findViewById(R.id.main).performClick();
        AddpessengerActivity edit = (AddpessengerActivity) Screens.follow(passengers);
        assertEquals("KR", text(edit, R.id.city_tx));
        edit.findViewById(R.id.button_submit).performClick();
        assertTrue(until(edit::isFinishing, 5000));
        back(passengers, edit);
        assertTrue(until(() -> Screens.text(passengers).contains("HAN/MEIMEI"), 5000));
        // The bean is read from the adapter to check fields the row does not show.
        PassengerBean saved = (PassengerBean) list.getAdapter().getItem(position(list, "HAN/MEIMEI"));
        assertEquals("F", saved.gender);
        assertEquals("护照", saved.certTypeName);
        assertEquals("1", saved.isInter);

        // The passenger is deleted at the end, so the seed member's list is as it was for later
        // tests.
        row(list, "HAN/MEIMEI").findViewById(R.id.main).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(until(() -> !Screens.text(passengers).contains("HAN/MEIMEI"), 5000));
    }

    @Test
    public void aDomesticPassportStaysAPassportAfterTheFlightTypeIsSwitchedBack() throws Exception {
        logIn("13800000001", "abc123");
        PassengerListActivity passengers = Screens.launch(PassengerListActivity.class, new Intent().putExtra("flag", "manage"));
        ListView list = (ListView) passengers.findViewById(R.id.main_layout);
        assertTrue(until(() -> list.getCount() >= 3, 5000));
        AddpessengerActivity add = (AddpessengerActivity) open(passengers, R.id.add);
        ((Spinner) add.findViewById(R.id.i_id_type_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        ((Spinner) add.findViewById(R.id.airlinespinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        ((Spinner) add.findViewById(R.id.airlinespinner)).setSelection(0);
        ShadowLooper.idleMainLooper();
        String certNo = "E" + newMobile().substring(3);
        ((EditText) add.findViewById(R.id.name_edit)).setText("LI/LEI");
        ((EditText) add.findViewById(R.id.card_num_edit)).setText(certNo);
        add.findViewById(R.id.bir_tx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
        add.findViewById(R.id.button_submit).performClick();
        assertTrue(until(add::isFinishing, 5000));
        back(passengers, add);
        assertTrue(until(() -> Screens.text(passengers).contains("LI/LEI\n" + certNo), 5000));
        // The row is found by the certificate number, which is unique to this run.
        PassengerBean saved = (PassengerBean) list.getAdapter().getItem(position(list, certNo));
        assertEquals("护照", saved.certTypeName);
        assertEquals("P", saved.certType);

        // The passenger is removed so the seed list keeps its size.
        row(list, certNo).findViewById(R.id.main).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(until(() -> !Screens.text(passengers).contains(certNo), 5000));
    }

    @Test
    public void passengerFormChecksNameNumberAndAge() {
        AddpessengerActivity add = Screens.launch(AddpessengerActivity.class, new Intent().putExtra("flag", "add"));
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("姓名不能为空", toast());
        ((EditText) add.findViewById(R.id.name_edit)).setText("李 雷");
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("姓名不能包含空格", toast());
        ((EditText) add.findViewById(R.id.name_edit)).setText("LILEI");
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("姓名英文或拼音时请按”姓/名“格式填写", toast());
        ((EditText) add.findViewById(R.id.name_edit)).setText("李雷");
        ((EditText) add.findViewById(R.id.card_num_edit)).setText("1234");
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("证件号不得少于5位", toast());
        ((EditText) add.findViewById(R.id.card_num_edit)).setText("12345678901234567890123456");
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("证件号不得超过25位", toast());
        ((EditText) add.findViewById(R.id.card_num_edit)).setText("110101199001011234");
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("出生日期不能为空", toast());
        // a child's birthday (the wheel starts six years back) kept after switching to adult
        ((Spinner) add.findViewById(R.id.peopletypespinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.bir_tx).performClick();
        // The child birthday is set while the type is child, and then the type goes back to adult
        // with the date kept.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
        ((Spinner) add.findViewById(R.id.peopletypespinner)).setSelection(0);
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("成人的年龄应该大于12岁，请重新选择出生日期！", toast());

        // an international child must be two to eleven too: one a year old is refused
        ((Spinner) add.findViewById(R.id.airlinespinner)).setSelection(1);
        ((Spinner) add.findViewById(R.id.peopletypespinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        ((EditText) add.findViewById(R.id.surname_edit)).setText("LI");
        ((EditText) add.findViewById(R.id.gavename_edit)).setText("XIAOLEI");
        ((EditText) add.findViewById(R.id.id_num_edit)).setText("G12345678");
        ((TextView) add.findViewById(R.id.idcity_tx)).setText("CN");
        ((TextView) add.findViewById(R.id.city_tx)).setText("CN");
        ((TextView) add.findViewById(R.id.iddateline_tx)).setText("2040-01-01");
        ((TextView) add.findViewById(R.id.inbir_tx)).setText(DateUtils.formatDate(yearsAgo(1), "yyyy-MM-dd"));
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("儿童的年龄应该介于2~11岁，请重新选择出生日期！", toast());
        ((TextView) add.findViewById(R.id.inbir_tx)).setText(DateUtils.formatDate(yearsAgo(11), "yyyy-MM-dd"));
        // Clearing the toasts makes sure the next check sees only what this submit produced.
        ShadowToast.reset();
        add.findViewById(R.id.button_submit).performClick();
        assertNotEquals("儿童的年龄应该介于2~11岁，请重新选择出生日期！", toast());
        // the form passes its checks; with no member logged in the server refuses it
        assertTrue(until(() -> "请先登录".equals(toast()), 5000));
    }

    @Test
    public void contactsListAddEditDelete() throws Exception {
        logIn("13800000001", "abc123");
        ContactorActivity contacts = (ContactorActivity) open(centre(), R.id.tab2_04);
        ListView list = (ListView) contacts.findViewById(R.id.main_layout);
        assertTrue(until(() -> list.getCount() >= 2, 5000));
        int seeded = list.getCount();
        System.out.println("== contacts\n" + Screens.text(contacts));
        assertTrue(Screens.text(contacts).contains("王芳\n+86-13900000002"));

        AddContactorActivity add = (AddContactorActivity) open(contacts, R.id.add);
        ((EditText) add.findViewById(R.id.name_edit)).setText("HAN/MEIMEI");
        ((EditText) add.findViewById(R.id.celphone_edit)).setText("13512345678");
        add.findViewById(R.id.button_submit).performClick();
        // A contact cannot be saved without an area code.
        assertEquals("国家编码不能为空！", toast());
        CountryActivity codes = (CountryActivity) open(add, R.id.areacode_layout);
        ListView names = (ListView) codes.findViewById(R.id.listview);
        assertTrue(until(() -> names.getCount() > 0, 5000));
        assertEquals("选择区号", text(codes, R.id.title_txt));
        // In the area-code list, each row shows the Chinese name, the English name and the
        // dialling code.
        assertEquals("中国\nChina(+86)\n", viewText(row(names, "中国")));
        tap(names, "中国");
        back(add, codes);
        assertEquals("+86", text(add, R.id.areacode_tx));
        ((EditText) add.findViewById(R.id.mail_edit)).setText("han@example.com");
        add.findViewById(R.id.button_submit).performClick();
        assertTrue(until(add::isFinishing, 5000));
        assertEquals("添加成功!", toast());
        back(contacts, add);
        assertTrue(until(() -> list.getCount() == seeded + 1, 5000));
        assertTrue(Screens.text(contacts).contains("HAN/MEIMEI\n+86-13512345678"));

        row(list, "HAN/MEIMEI").findViewById(R.id.main).performClick();
        AddContactorActivity edit = (AddContactorActivity) Screens.follow(contacts);
        // The edit screen is filled with the saved contact, including the e-mail.
        assertEquals("han@example.com", text(edit, R.id.mail_edit));
        ((EditText) edit.findViewById(R.id.celphone_edit)).setText("13587654321");
        edit.findViewById(R.id.button_submit).performClick();
        assertTrue(until(edit::isFinishing, 5000));
        assertEquals("修改成功!", toast());
        back(contacts, edit);
        assertTrue(until(() -> Screens.text(contacts).contains("HAN/MEIMEI\n+86-13587654321"), 5000));

        row(list, "HAN/MEIMEI").findViewById(R.id.main).performClick();
        AddContactorActivity delete = (AddContactorActivity) Screens.follow(contacts);
        // main_home on the edit screen asks to delete this contact.
        delete.findViewById(R.id.main_home).performClick();
        assertEquals("您将删除联系人，是否确定？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(until(delete::isFinishing, 5000));
        assertEquals("删除成功!", toast());
        back(contacts, delete);
        assertTrue(until(() -> list.getCount() == seeded, 5000));
    }

    @Test
    public void aContactFromThePhoneBookAndTheContactFormsChecks() throws Exception {
        // Registers PhoneBook under the contacts authority, so the picker's queries reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        AddContactorActivity add = Screens.launch(AddContactorActivity.class, new Intent().putExtra("flag", "add"));
        ContactSelActivity book = (ContactSelActivity) open(add, R.id.contactor_icon);
        ListView list = (ListView) book.findViewById(R.id.list);
        // The list is polled until its adapter exists and shows the two contacts that have a
        // number.
        assertTrue(until(() -> list.getAdapter() != null && list.getCount() == 2, 5000));
        System.out.println("== phone book\n" + Screens.text(book));
        // Each entry is preceded by its letter header, and the number is shown without the country
        // code or spaces.
        assertTrue(Screens.text(book).contains("L\nLucy Wang\n13911112222"));
        tap(list, "Lucy Wang");
        back(add, book);
        assertEquals("Lucy Wang", text(add, R.id.name_edit));
        assertEquals("13911112222", text(add, R.id.celphone_edit));
        // The e-mail comes from PhoneBook's e-mail query for contact 1.
        assertEquals("lucy@example.com", text(add, R.id.mail_edit));

        // The picked name contains a space, so the form refuses it.
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("姓名不能包含空格", toast());
        ((EditText) add.findViewById(R.id.name_edit)).setText("WANG/LUCY2");
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("姓名不合法", toast());
        ((EditText) add.findViewById(R.id.name_edit)).setText("WANG/LUCY");
        ((TextView) add.findViewById(R.id.areacode_tx)).setText("+86");
        ((EditText) add.findViewById(R.id.celphone_edit)).setText("1391111222");
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("请输入正确格式的手机号码！", toast());
        ((EditText) add.findViewById(R.id.celphone_edit)).setText("13911112222");
        ((EditText) add.findViewById(R.id.mail_edit)).setText("lucy@");
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("请输入正确格式的电子邮箱！", toast());
        ((EditText) add.findViewById(R.id.mail_edit)).setText("");
        ((EditText) add.findViewById(R.id.address_edit)).setText("5 Main St, Flat 2-1");
        ((TextView) add.findViewById(R.id.areacode_tx)).setText("+852");
        ((EditText) add.findViewById(R.id.celphone_edit)).setText("91234567");
        add.findViewById(R.id.button_submit).performClick();
        // a Hong Kong number and an address with spaces pass the form; logged out, the server refuses
        assertTrue(until(() -> "请先登录".equals(toast()), 5000));
    }

    @Test
    public void consigneesListAddEditDelete() throws Exception {
        logIn("13800000001", "abc123");
        RecipientActivity consignees = (RecipientActivity) open(centre(), R.id.tab2_05);
        ListView list = (ListView) consignees.findViewById(R.id.main_layout);
        assertTrue(until(() -> list.getCount() >= 2, 5000));
        int seeded = list.getCount();
        System.out.println("== consignees\n" + Screens.text(consignees));
        assertTrue(Screens.text(consignees).contains("海南省海口市美兰区大英山路8号"));

        AddConsigneActivity add = (AddConsigneActivity) open(consignees, R.id.add);
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("姓名不能为空", toast());
        ((EditText) add.findViewById(R.id.name_edit)).setText("韩梅梅");
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("地址不能为空", toast());
        ((EditText) add.findViewById(R.id.address_edit)).setText("上海市浦东新区世纪大道100号");
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("邮编不能为空", toast());
        ((EditText) add.findViewById(R.id.mail_edit)).setText("200120");
        add.findViewById(R.id.button_submit).performClick();
        assertTrue(until(add::isFinishing, 5000));
        assertEquals("添加成功!", toast());
        back(consignees, add);
        assertTrue(until(() -> list.getCount() == seeded + 1, 5000));
        assertTrue(Screens.text(consignees).contains("上海市浦东新区世纪大道100号"));

        // Rows are found by part of the address, which stays unique as the edit changes it.
        row(list, "世纪大道100号").findViewById(R.id.main).performClick();
        AddConsigneActivity edit = (AddConsigneActivity) Screens.follow(consignees);
        assertEquals("200120", text(edit, R.id.mail_edit));
        ((EditText) edit.findViewById(R.id.address_edit)).setText("上海市浦东新区世纪大道200号");
        edit.findViewById(R.id.button_submit).performClick();
        assertTrue(until(edit::isFinishing, 5000));
        assertEquals("修改成功!", toast());
        back(consignees, edit);
        assertTrue(until(() -> Screens.text(consignees).contains("世纪大道200号"), 5000));

        row(list, "世纪大道200号").findViewById(R.id.main).performClick();
        AddConsigneActivity delete = (AddConsigneActivity) Screens.follow(consignees);
        delete.findViewById(R.id.main_home).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(until(delete::isFinishing, 5000));
        assertEquals("删除成功!", toast());
        back(consignees, delete);
        assertTrue(until(() -> list.getCount() == seeded, 5000));
    }

    @Test
    public void residencesListAddEditDelete() throws Exception {
        logIn("13800000001", "abc123");
        ResidenceActivity residences = (ResidenceActivity) open(centre(), R.id.tab2_07);
        ListView list = (ListView) residences.findViewById(R.id.main_layout);
        assertTrue(until(() -> list.getCount() >= 1, 5000));
        int seeded = list.getCount();
        System.out.println("== residences\n" + Screens.text(residences));
        assertTrue(Screens.text(residences).contains("CALIFORNIA(US)"));

        AddresidenceActivity add = (AddresidenceActivity) open(residences, R.id.add);
        add.findViewById(R.id.button_submit).performClick();
        assertEquals("目的地国家不能为空", toast());
        CountryActivity countries = (CountryActivity) open(add, R.id.dareacode);
        ListView names = (ListView) countries.findViewById(R.id.listview);
        assertTrue(until(() -> names.getCount() > 0, 5000));
        tap(names, "日本");
        back(add, countries);
        // The picked country appears as its two-letter code.
        assertEquals("JP", text(add, R.id.dnation_tx));
        ((EditText) add.findViewById(R.id.dstate_tx)).setText("东京都");
        add.findViewById(R.id.button_submit).performClick();
        // The destination state accepts only English letters, digits and spaces, so Chinese text
        // is refused.
        assertEquals("目的地州/省只能为英文，数字，空格", toast());
        ((EditText) add.findViewById(R.id.dstate_tx)).setText("TOKYO");
        ((EditText) add.findViewById(R.id.dcity_tx)).setText("CHIYODA");
        ((EditText) add.findViewById(R.id.dstreet_tx)).setText("1 MARUNOUCHI");
        ((EditText) add.findViewById(R.id.dpostcode_tx)).setText("1000005");
        add.findViewById(R.id.button_submit).performClick();
        // With the destination complete, the next check asks for the residence country.
        assertEquals("居住地国家不能为空", toast());
        countries = (CountryActivity) open(add, R.id.rareacode);
        ListView names2 = (ListView) countries.findViewById(R.id.listview);
        assertTrue(until(() -> names2.getCount() > 0, 5000));
        tap(names2, "中国");
        back(add, countries);
        assertEquals("CN", text(add, R.id.rnation_tx));
        ((EditText) add.findViewById(R.id.rstate_tx)).setText("HAINAN");
        ((EditText) add.findViewById(R.id.rcity_tx)).setText("HAIKOU");
        ((EditText) add.findViewById(R.id.rstreet_tx)).setText("8 DAYINGSHAN ROAD");
        ((EditText) add.findViewById(R.id.rpostcode_tx)).setText("570203");
        add.findViewById(R.id.button_submit).performClick();
        assertTrue(until(add::isFinishing, 5000));
        assertEquals("添加成功!", toast());
        back(residences, add);
        assertTrue(until(() -> list.getCount() == seeded + 1, 5000));
        assertTrue(Screens.text(residences).contains("TOKYO(JP)"));

        // The row still shows "TOKYO(JP)" after the city edit, because only the city changes.
        row(list, "TOKYO(JP)").findViewById(R.id.main).performClick();
        AddresidenceActivity edit = (AddresidenceActivity) Screens.follow(residences);
        assertEquals("HAIKOU", text(edit, R.id.rcity_tx));
        ((EditText) edit.findViewById(R.id.dcity_tx)).setText("MINATO");
        edit.findViewById(R.id.button_submit).performClick();
        assertTrue(until(edit::isFinishing, 5000));
        assertEquals("修改成功!", toast());
        back(residences, edit);
        assertTrue(until(() -> Screens.text(residences).contains("MINATO"), 5000));

        row(list, "TOKYO(JP)").findViewById(R.id.main).performClick();
        AddresidenceActivity delete = (AddresidenceActivity) Screens.follow(residences);
        delete.findViewById(R.id.main_home).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(until(delete::isFinishing, 5000));
        assertEquals("删除成功!", toast());
        back(residences, delete);
        assertTrue(until(() -> list.getCount() == seeded, 5000));
    }

    @Test
    public void creditCardsListAddEditDeleteWithTheBankList() throws Exception {
        logIn("13800000001", "abc123");
        CreditcardActivity cards = (CreditcardActivity) open(centre(), R.id.tab2_06);
        ListView list = (ListView) cards.findViewById(R.id.main_layout);
        assertTrue(until(() -> list.getCount() >= 2, 5000));
        int seeded = list.getCount();
        System.out.println("== cards\n" + Screens.text(cards));
        assertTrue(Screens.text(cards).contains("招商银行\n4392260012345678"));

        AddCreditCardActivity add = (AddCreditCardActivity) open(cards, R.id.add);
        ((EditText) add.findViewById(R.id.name_edit)).setText("张伟");
        add.findViewById(R.id.button_submit).performClick();
        // The holder name is filled but no bank is chosen, so the form stops at the bank.
        assertEquals("请选择银行", toast());
        BankActivity banks = (BankActivity) open(add, R.id.bank_tx);
        ListView names = (ListView) banks.findViewById(R.id.list);
        // The bank list holds five banks.
        assertTrue(until(() -> names.getCount() == 5, 5000));
        System.out.println("== banks\n" + Screens.text(banks));
        tap(names, "交通银行");
        back(add, banks);
        assertEquals("交通银行", text(add, R.id.bank_tx));
        ((EditText) add.findViewById(R.id.cardno_edit)).setText("6222 1234");
        ((EditText) add.findViewById(R.id.deadline_edit)).setText("09/29");
        add.findViewById(R.id.button_submit).performClick();
        // Without its space the number has 8 digits, below the 13 to 19 allowed, and the refusal
        // is awaited.
        assertTrue(until(() -> "卡号应为13～19位数字".equals(toast()), 5000));
        ((EditText) add.findViewById(R.id.cardno_edit)).setText("6222 6000 1111 2222");
        add.findViewById(R.id.button_submit).performClick();
        assertTrue(until(add::isFinishing, 5000));
        assertEquals("添加成功!", toast());
        back(cards, add);
        assertTrue(until(() -> list.getCount() == seeded + 1, 5000));
        // The number is stored and shown without spaces: 16 digits.
        assertTrue(Screens.text(cards).contains("交通银行\n6222600011112222"));

        row(list, "6222600011112222").findViewById(R.id.main).performClick();
        AddCreditCardActivity edit = (AddCreditCardActivity) Screens.follow(cards);
        assertEquals("09/29", text(edit, R.id.deadline_edit));
        ((EditText) edit.findViewById(R.id.deadline_edit)).setText("10/30");
        edit.findViewById(R.id.button_submit).performClick();
        assertTrue(until(edit::isFinishing, 5000));
        assertEquals("修改成功!", toast());
        back(cards, edit);
        assertTrue(until(() -> list.getCount() == seeded + 1, 5000));

        row(list, "6222600011112222").findViewById(R.id.main).performClick();
        AddCreditCardActivity delete = (AddCreditCardActivity) Screens.follow(cards);
        // The edited expiry is what the edit screen shows when the card is opened again.
        assertEquals("10/30", text(delete, R.id.deadline_edit));
        delete.findViewById(R.id.main_home).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(until(delete::isFinishing, 5000));
        assertEquals("删除成功!", toast());
        back(cards, delete);
        assertTrue(until(() -> list.getCount() == seeded, 5000));
    }

    /** The phone book: two contacts with a number, one without (not listed). */
    public static class PhoneBook extends ContentProvider {
        /**
         * Returning true marks the provider as ready, so queries reach it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers by path: "/contacts" for names, "/data/emails" for e-mail, and any other
            // path for phone numbers.
            String path = uri.getPath();
            if (path.equals("/contacts")) {
                // has_phone_number "0" on the third contact leaves it out of the picker.
                MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number", "sort_key" });
                c.addRow(new Object[] { "1", "Lucy Wang", "1", "Lucy Wang" });
                c.addRow(new Object[] { "2", "Tom Li", "1", "Tom Li" });
                c.addRow(new Object[] { "3", "No Number", "0", "No Number" });
                return c;
            }
            if (path.equals("/data/emails")) {
                MatrixCursor c = new MatrixCursor(new String[] { "data2", "data1" });
                // Only a selection ending in "= 1" (contact 1) gets an e-mail row; any other
                // contact gets an empty cursor.
                if (selection.endsWith("= 1")) {
                    c.addRow(new Object[] { "1", "lucy@example.com" });
                }
                return c;
            }
            // Phone rows are matched to contacts by contact_id, and contact 1 has two numbers.
            MatrixCursor c = new MatrixCursor(new String[] { "contact_id", "data1" });
            c.addRow(new Object[] { "1", "+86 139 1111 2222" });
            c.addRow(new Object[] { "2", "136 0000 0009" });
            // Contact 1's second number comes after its first; the picker is expected to show
            // "13911112222", the number from the first row.
            c.addRow(new Object[] { "1", "010 5555 0000" });
            return c;
        }

        /**
         * Write operations and getType do nothing: they return null or report no rows changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static int mobiles;

    /** A mobile number no member has yet (the server lives as long as the JVM). */
    private static String newMobile() {
        // Joins "135", the current second modulo 10000 and a counter that grows with each call.
        // For example, second 3456 and the first call give 13534560001.
        return String.format("135%04d%04d", (System.currentTimeMillis() / 1000) % 10000, ++mobiles);
    }

    private static String mail(String mobile) {
        // The e-mail is derived from the mobile, so tests can rebuild it from the number alone.
        return "m" + mobile + "@example.com";
    }

    private static void fillRegister(UserRegisterActivity r, String family, String given, String mobile, String pw, String again) {
        ((EditText) r.findViewById(R.id.xing_edit)).setText(family);
        ((EditText) r.findViewById(R.id.ming_edit)).setText(given);
        ((EditText) r.findViewById(R.id.card_num_edit)).setText("11010519900101" + mobile.substring(7));
        ((EditText) r.findViewById(R.id.password_edit)).setText(pw);
        ((EditText) r.findViewById(R.id.register_repassword_edit)).setText(again);
        ((EditText) r.findViewById(R.id.phone_edit)).setText(mobile);
        ((EditText) r.findViewById(R.id.email_edit)).setText(mail(mobile));
    }

    /** Registers through the app's register screen, which logs the new member in. */
    private static void register(String mobile, String password) {
        UserRegisterActivity r = Screens.launch(UserRegisterActivity.class);
        fillRegister(r, "孙", "七", mobile, password, password);
        r.findViewById(R.id.button_submit).performClick();
        assertTrue(until(r::isFinishing, 5000));
        // A stored phone number confirms the new member was logged in.
        assertEquals(mobile, pref("login_tel"));
    }

    /**
     * Logs in by phone and waits until log-in finishes; afterwards the member is stored and later
     * screens can read it.
     */
    private static void logIn(String mobile, String password) {
        UserLogin login = Screens.launch(UserLogin.class);
        submitLogin(login, 0, mobile, password);
        assertTrue(until(login::isFinishing, 5000));
    }

    private static void submitLogin(UserLogin login, int way, String account, String password) {
        Spinner spinner = (Spinner) login.findViewById(R.id.spinner);
        // The selection changes only when needed. Idling lets the screen react to the new way
        // before the account and password are typed.
        if (spinner.getSelectedItemPosition() != way) {
            spinner.setSelection(way);
            ShadowLooper.idleMainLooper();
        }
        ((EditText) login.findViewById(R.id.card_num_edit)).setText(account);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.button_submit).performClick();
    }

    /**
     * Fills the three password fields and submits; any toast is left for the caller to check.
     */
    private static void changePassword(Activity a, String old, String now, String again) {
        ((EditText) a.findViewById(R.id.old_password_et)).setText(old);
        ((EditText) a.findViewById(R.id.new_password_et)).setText(now);
        ((EditText) a.findViewById(R.id.sure_password_et)).setText(again);
        a.findViewById(R.id.button_submit).performClick();
    }

    /** The member centre as Home opens it: MainTabActivity on its member tab. */
    private static Activity centre() throws ClassNotFoundException {
        // Type "2" opens the member tab, and tabContent returns that tab's activity.
        MainTabActivity tab = Screens.launch(MainTabActivity.class, new Intent().putExtra("type", "2"));
        Activity centre = tabContent(tab, 2);
        assertEquals(UserCenterActivity.class, centre.getClass());
        return centre;
    }

    private static Activity open(Activity from, int id) throws ClassNotFoundException {
        // Taps the view and returns the activity the tap started, as Screens.follow picks it up.
        from.findViewById(id).performClick();
        return Screens.follow(from);
    }

    /** Hands the screen the result a picker it started would give. */
    private static void pick(Activity from, String key, java.io.Serializable value) {
        // Takes the intent the screen last started and answers it with RESULT_OK and the value
        // under the given key.
        Intent request = shadowOf(from).getNextStartedActivity();
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(key, value));
    }

    private static void back(Activity parent, Activity child) {
        // The child's own intent stands for the request, and its result code and intent are
        // replayed into the parent's onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A fresh row of the list as its adapter draws it, with the handlers it binds. */
    private static View row(ListView list, String shown) {
        // Passing null as the old view makes the adapter build a new row each time.
        return list.getAdapter().getView(position(list, shown), null, list);
    }

    private static void tap(ListView list, String shown) {
        int p = position(list, shown);
        // The row's position is used for both the position and the id of the click.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    private static java.util.Date yearsAgo(int years) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Goes back the given number of years and one more day, so the age is exactly that many
        // full years on any day the test runs.
        c.add(java.util.Calendar.YEAR, -years);
        c.add(java.util.Calendar.DATE, -1);
        return c.getTime();
    }

    private static int position(ListView list, String shown) {
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched when their text contains the given text, so the first row
            // containing it wins.
            if (viewText(list.getAdapter().getView(i, null, list)).contains(shown)) {
                return i;
            }
        }
        // A missing row fails the test, naming the text that was looked for.
        throw new AssertionError(shown + " not in the list");
    }

    /** What the list's scroll listener hears when the user stops scrolling. */
    private static void scrolled(ListView list) throws Exception {
        // The listener is kept in AbsListView's private field mOnScrollListener, so reflection
        // reads it and calls it directly.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String pref(String key) {
        // An empty string is returned for a key that was never stored.
        return PreferenceUtil.getShared(RuntimeEnvironment.getApplication(), key, "");
    }

    private static String sixDigits(String text) {
        // Takes the first run of six digits; a message without one fails, showing its text.
        Matcher m = Pattern.compile("[0-9]{6}").matcher(text);
        assertTrue(text, m.find());
        return m.group();
    }

    /** A GSM SMS-DELIVER PDU of the text (UCS-2) from the sender, as the radio hands it on. */
    private static byte[] smsPdu(String from, String text) {
        // Builds the message byte by byte for the "pdus" extra that the SMS receiver reads.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes.
        pdu.write(from.length());
        // 0x81 is the GSM type-of-address with an unknown type of number and the telephone
        // numbering plan.
        pdu.write(0x81);
        // An odd number of digits is padded with F so the digits fill whole bytes.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each byte holds two digits, the second digit in the high nibble. For example,
            // "12345" padded to "12345F" gives 0x21, 0x43 and 0xF5.
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        // The service-centre timestamp takes seven bytes of swapped-digit pairs.
        byte[] time = { 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 };
        pdu.write(time, 0, time.length);
        // UCS-2 text is written as big-endian UTF-16.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the length byte counts bytes, so ten characters give 20.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
