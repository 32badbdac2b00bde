/*
 * Robolectric tests drive the phone registration and phone-code login screen against a local
 * AppServer that stubs the login service's /sdk paths. The screen's ViewPager moves from the
 * number page (item 0) to the code page (item 1) once the account check, login and code request
 * answer. The typed code then goes out with the register or phone-login request. Other tests open
 * the country code picker, hand its result back, and check the toasts and buttons on failures. The
 * sent helper flattens every request into one string; it is also the assertion message, so a
 * failure shows everything that was sent.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Register by phone: a new number is checked, a code is sent to it, the code and a password make the account, and
 * the user is sent to log in with the number. Log in with a phone
 * code (the login gate's mobile entry opens screen 2): the code sent to the phone signs the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void newPhoneRegistersAndIsSentToLogIn() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // existing false marks the number as new, the case in which registration goes on.
            server.put("/sdk/checkaccount", "{\"code\":0,\"data\":{\"existing\":false}}");
            // The sessionKey s1 from this login answer is what the code request is checked to
            // carry.
            server.put("/sdk/login", "{\"code\":0,\"data\":{\"sessionKey\":\"s1\",\"needValidateCode\":false}}");
            // The phoneKey pk1 returned with the sent code is checked to come back in the register
            // request.
            server.put("/sdk/sendphonecode", "{\"code\":0,\"data\":{\"phoneKey\":\"pk1\"}}");
            server.put("/sdk/register", "{\"code\":0,\"data\":{\"ywKey\":\"key9\",\"ywGuid\":9}}");
            final RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.mMobileInputEditText)).setText("13800138000");
            screen.findViewById(R.id.mRegisterTextView).performClick();

            final ViewPager pages = (ViewPager) screen.findViewById(R.id.mViewPager);
            // Item 1 is the code page; it is reached only after the account check, login and code
            // request have answered.
            assertTrue(TestHosts.idleUntil(() -> pages.getCurrentItem() == 1));
            // The number is searched for anywhere in the flattened requests, not only in the
            // account check's body.
            assertTrue(sent(server), sent(server).contains("/sdk/checkaccount?") && sent(server).contains("13800138000"));
            assertTrue(sent(server), sent(server).contains("/sdk/sendphonecode?") && sent(server).contains("sessionkey=s1"));

            ((EditText) screen.findViewById(R.id.mValidateCodeEditText)).setText("246810");
            ((EditText) screen.findViewById(R.id.mPwdEditText)).setText("secret1");
            screen.findViewById(R.id.mRegisterValidataTextView).performClick();
            // The new account is made; the app asks the user to log in with the number, on the phone-code page.
            assertTrue(TestHosts.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
            // The register request pairs the typed code with the phoneKey from the earlier send.
            assertTrue(sent(server), sent(server).contains("/sdk/register?") && sent(server).contains("phonecode=246810")
                    && sent(server).contains("phonekey=pk1"));
            // sure is the dialog's confirm button; tapping it switches the screen to the login
            // page with the number kept.
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
            // screenIndex 2 is the same value the phone-code login test passes as the ScreenIndex
            // extra.
            assertEquals(2, screen.screenIndex);
            // getCaptcha returns the number here, kept from registration for the login.
            assertEquals("13800138000", screen.getCaptcha());
        }
    }

    @Test
    public void codeThatCannotBeSentIsToldToTheUser() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/sdk/checkaccount", "{\"code\":0,\"data\":{\"existing\":false}}");
            // The login server has no answer for the code request (404): the user is told, and stays on the number.
            final RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.mMobileInputEditText)).setText("13800138000");
            screen.findViewById(R.id.mRegisterTextView).performClick();
            // The toast text must include "(404)", so the HTTP status of the failed code request
            // reaches the user.
            assertTrue(TestHosts.idleUntil(() -> ShadowToast.getLatestToast() != null
                    && shows(ShadowToast.getLatestToast().getView(), "(404)")));
            // Item 0 is the number page: the pager did not move on after the failure.
            assertEquals(0, ((ViewPager) screen.findViewById(R.id.mViewPager)).getCurrentItem());
        }
    }

    @Test
    public void countryCodeListShowsTheServedCountries() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // Two countries, in the sections hot and a; the a entry's name is the one looked for.
            server.put("/sdk/config", "{\"code\":0,\"data\":[{\"code\":\"+86\",\"chineseName\":\"中国\",\"section\":\"hot\"},"
                    + "{\"code\":\"+61\",\"chineseName\":\"澳大利亚\",\"section\":\"a\"}]}");
            RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            // Robolectric records the started intent without opening the picker, so the picker is
            // built by hand from that intent.
            screen.findViewById(R.id.mCodeTextView).performClick();
            RegisterCountryCodeActivity codes = Robolectric.buildActivity(RegisterCountryCodeActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            // The served name appears only once the config answer has been loaded into the
            // picker's list.
            assertTrue(TestHosts.idleUntil(() -> shows(codes.getWindow().getDecorView(), "澳大利亚")));
        }
    }

    @Test
    public void emptyPasswordLeavesRegisterUsable() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/sdk/checkaccount", "{\"code\":0,\"data\":{\"existing\":false}}");
            server.put("/sdk/login", "{\"code\":0,\"data\":{\"sessionKey\":\"s1\",\"needValidateCode\":false}}");
            server.put("/sdk/sendphonecode", "{\"code\":0,\"data\":{\"phoneKey\":\"pk1\"}}");
            final RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.mMobileInputEditText)).setText("13800138000");
            // The tap on the number page runs the check, login and code requests before the pager
            // moves to the code page.
            screen.findViewById(R.id.mRegisterTextView).performClick();
            assertTrue(TestHosts.idleUntil(() -> ((ViewPager) screen.findViewById(R.id.mViewPager)).getCurrentItem() == 1));

            // The user forgets the password: told so, and the button can be tapped again.
            ((EditText) screen.findViewById(R.id.mValidateCodeEditText)).setText("246810");
            // The password field is left empty when the register button is tapped.
            screen.findViewById(R.id.mRegisterValidataTextView).performClick();
            // The expected text is the app's own string resource, not a message from the server.
            assertTrue(TestHosts.idleUntil(() -> ShadowToast.getLatestToast() != null
                    && shows(ShadowToast.getLatestToast().getView(), screen.getString(R.string.login_username_password_error_04))));
            // Still clickable after the error means the failed check did not leave the button
            // locked.
            assertTrue(screen.findViewById(R.id.mRegisterValidataTextView).isClickable());
        }
    }

    @Test
    public void emptyCountryCodeListLeavesThePickerUp() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // An empty data array: the picker must still set up its list and stay open.
            server.put("/sdk/config", "{\"code\":0,\"data\":[]}");
            RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            screen.findViewById(R.id.mCodeTextView).performClick();
            RegisterCountryCodeActivity codes = Robolectric.buildActivity(RegisterCountryCodeActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            // An adapter being set shows the empty answer was handled; the isFinishing check below
            // shows the picker did not close itself.
            assertTrue(TestHosts.idleUntil(() -> ((ListView) codes.findViewById(R.id.mListView)).getAdapter() != null));
            assertFalse(codes.isFinishing());
        }
    }

    @Test
    public void foreignNumberShorterThanElevenDigitsCanGoOn() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/sdk/config", "{\"code\":0,\"data\":[{\"code\":\"+86\",\"chineseName\":\"中国\",\"section\":\"hot\"},"
                    + "{\"code\":\"+61\",\"chineseName\":\"澳大利亚\",\"section\":\"a\"}]}");
            RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            // The code in front of the number field (the code page has one of its own).
            View numberRow = (View) screen.findViewById(R.id.mMobileInputEditText).getParent().getParent();
            numberRow.findViewById(R.id.mCodeTextView).performClick();
            Intent pick = shadowOf(screen).getNextStartedActivity();
            RegisterCountryCodeActivity codes = Robolectric.buildActivity(RegisterCountryCodeActivity.class, pick).setup().get();
            assertTrue(TestHosts.idleUntil(() -> shows(codes.getWindow().getDecorView(), "澳大利亚")));
            ListView list = (ListView) codes.findViewById(R.id.mListView);
            // Only rows already laid out are checked. The position passed adds the first visible
            // position to the child index, so it is the adapter position of that row.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), "澳大利亚")) {
                    list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                }
            }
            // Passes the picker's result code and intent to the register screen as if the picker
            // had finished, so the chosen country applies to the number field.
            shadowOf(screen).receiveResult(pick, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());

            // A nine-digit Australian number is a whole number there: the register button opens.
            ((EditText) screen.findViewById(R.id.mMobileInputEditText)).setText("412345678");
            // The button state is checked straight after setting the nine digits, with no wait.
            assertTrue(screen.findViewById(R.id.mRegisterTextView).isEnabled());
        }
    }

    @Test
    public void phoneCodeLogsIn() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // login gives s1 and phonelogin gives ywKey and ywGuid. LoginValidate then answers
            // with the app token and a pipe-separated UserInfo whose first field, 777, is the user
            // id checked below.
            server.put("/sdk/login", "{\"code\":0,\"data\":{\"sessionKey\":\"s1\",\"needValidateCode\":false}}");
            server.put("/sdk/sendphonecode", "{\"code\":0,\"data\":{\"phoneKey\":\"pk1\"}}");
            server.put("/sdk/phonelogin", "{\"code\":0,\"data\":{\"ywKey\":\"key3\",\"ywGuid\":77}}");
            server.put("/Atom.axd/Api/User/LoginValidate", "{\"Result\":0,\"Data\":{\"CmfuToken\":\"c3\","
                    + "\"UserInfo\":\"777|phoneuser|nick|0|0|tag|x\"}}");
            // The ScreenIndex extra 2 opens the phone-code login; no account check is stubbed for
            // this path.
            final RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class,
                    new Intent().putExtra("ScreenIndex", 2)).setup().get();
            ((EditText) screen.findViewById(R.id.mMobileInputEditText)).setText("13800138000");
            Thread.sleep(600); // the screen drops taps closer than 500 ms to the last one (NetworkUtil.isFastDoubleClick)
            screen.findViewById(R.id.mRegisterTextView).performClick();
            // The code page tells the user the code was sent.
            assertTrue(TestHosts.idleUntil(() -> screen.findViewById(R.id.mValidateInfosTextView).isShown()));
            // The code request carries the session key s1 from the login answer.
            assertTrue(sent(server), sent(server).contains("/sdk/sendphonecode?") && sent(server).contains("sessionkey=s1"));

            ((EditText) screen.findViewById(R.id.mValidateCodeEditText)).setText("246810");
            screen.findViewById(R.id.mRegisterValidataTextView).performClick();
            // The screen closing marks the end of the login.
            assertTrue(TestHosts.idleUntil(() -> screen.isFinishing()));
            // 777 is the first field of the UserInfo returned by LoginValidate.
            assertEquals(777L, QDUserManager.getInstance().getUserId());
            // The phone login request pairs the phoneKey from the code request with the typed
            // code.
            assertTrue(sent(server), sent(server).contains("/sdk/phonelogin?")
                    && sent(server).contains("phonekey=pk1") && sent(server).contains("phonecode=246810"));
        }
    }

    /**
     * Appends each request as its path, "?", its body and a newline, in the order received. Query
     * strings are left out, so every value the tests look for must be in a body; with no requests
     * the result is empty.
     */
    private static String sent(AppServer server) {
        String sent = "";
        for (AppServer.Request request : server.requests()) {
            sent += request.path + "?" + request.body + "\n";
        }
        return sent;
    }
}
