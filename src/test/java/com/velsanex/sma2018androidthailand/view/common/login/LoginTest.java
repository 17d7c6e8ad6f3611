/*
 * These tests cover sign-in and sign-up: MainActivity asks for LoginActivity for a result, the
 * test builds that activity by hand from the captured intent, and it hands the result back through
 * receiveResult. The loginIntent field links those steps, because it is set when the login screen
 * is opened or found and is later used as the request that the result answers. The tests check
 * both the app's local preferences and the backend's stored values, which they read with post, so
 * each flow must reach the server.
 */
package com.velsanex.sma2018androidthailand.view.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.kakao.auth.Session;
import com.twitter.sdk.android.Twitter;
import com.velsanex.sma2018androidthailand.AppTestBase;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.AccountManager;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.controller.network.SNSType;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;
import com.velsanex.sma2018androidthailand.view.charge.ChargeChineseActivity;
import com.velsanex.sma2018androidthailand.view.common.CommonDialog;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.others.main.OthersMainFragment;
import com.velsanex.sma2018androidthailand.view.poll.PollMainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** J4: sign-in from a login-only tab, sign-up with the nickname check, auto sign-in, forced registration, logout. */
public class LoginTest extends AppTestBase {

    /**
     * This field must be set before finishSignUp runs, because receiveResult matches the result to
     * this exact request.
     */
    private Intent loginIntent;

    /** Taps a tab that needs login, accepts the login dialog and builds the LoginActivity it asked for. */
    private LoginActivity openLogin(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        clickRight(waitDialog(main.getString(R.string.dialog_msg_login)));
        loginIntent = loginStarted(main);
        return Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
    }

    /** The LoginActivity intent MainActivity started for a result (the permission request is one too), or null. */
    private static Intent loginStarted(MainActivity main) {
        Intent found = null;
        // The loop drains every queued for-result start and keeps the last LoginActivity one, so a
        // later call only sees starts made after this one.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            // Intents without a component, such as the permission request, are skipped before
            // their class name is read.
            if (i.intent.getComponent() != null && LoginActivity.class.getName().equals(i.intent.getComponent().getClassName())) found = i.intent;
        }
        return found;
    }

    private SignUpFragment waitSignUp(final LoginActivity login) {
        // After an SNS button is tapped, the login screen swaps to sign-up only after its sign-in
        // call returns, so the test polls for it.
        waitUntil("sign-up screen", () -> login.getBaseFragmentManager().getCurrentElement().getFragment() instanceof SignUpFragment);
        return (SignUpFragment) login.getBaseFragmentManager().getCurrentElement().getFragment();
    }

    /** Ticks both boxes and taps next: the nickname dialog. */
    private CommonDialog nicknameDialog(SignUpFragment signUp) {
        signUp.findViewById(R.id.textView43).performClick();
        // Tapping next with the boxes unticked must open nothing; the first tap above is there to
        // prove that.
        assertNull("no dialog before the boxes are ticked", dialog());
        signUp.findViewById(R.id.checkBox).performClick();
        signUp.findViewById(R.id.checkBox2).performClick();
        // Ticking the two separate boxes must also tick the all box.
        assertTrue(signUp.cbAll.isChecked());
        signUp.findViewById(R.id.textView43).performClick();
        return (CommonDialog) waitDialog(signUp.getActivity().getString(R.string.dialog_title_signup));
    }

    private static void type(EditText input, String text) {
        // Characters are appended one at a time so that each passes through the field's input
        // handling; in the guest test, "Ta@k#en" ends up as "Taken".
        for (char c : text.toCharArray()) input.append(String.valueOf(c));
    }

    /** Types a free nickname, confirms and hands the result back to MainActivity as Android would. */
    private void finishSignUp(MainActivity main, LoginActivity login, SignUpFragment signUp, CommonDialog d, String nick) {
        // The field is cleared first, so an earlier refused name does not prefix the new one.
        signUp.etInput.setText("");
        type(signUp.etInput, nick);
        // The confirm button is enabled only after the nickname check has accepted the typed name.
        waitUntil("nickname accepted", () -> d.getRightButton().isEnabled());
        clickRight(d);
        waitUntil("login finished", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not pass results between activities built separately, so the login
        // result is delivered by hand against loginIntent.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
    }

    private String serverNickname(String userKey) throws Exception {
        // The JSON is built by concatenation, so the user key must not contain quotes.
        return post("/user/getUserValue", "{\"userKey\":\"" + userKey + "\"}").get("nickname").getAsString();
    }

    @Test
    public void guestSignsUpFromPollTabWithCheckedNicknameAndLandsOnPollTab() throws Exception {
        signedInUser("taken");
        // The server keeps an account named "taken" while local sign-in is cleared, so the app
        // runs as a guest but that name is already in use.
        PreferenceExtend.getInstance().clearUserInfo();
        MainActivity main = launchToHome();
        LoginActivity login = openLogin(main, R.id.textViewPollTickets);
        login.findViewById(R.id.button_login_guest).performClick();
        SignUpFragment signUp = waitSignUp(login);
        assertTrue(shadowOf(signUp.webViewTerms).getLastLoadedUrl().contains("/terms_of_use"));
        assertTrue(shadowOf(signUp.webViewPrivacy).getLastLoadedUrl().contains("/privacy"));

        CommonDialog d = nicknameDialog(signUp);
        type(signUp.etInput, "Ta@k#en");
        assertEquals("Taken", signUp.etInput.getText().toString());
        // Html.fromHtml removes the string's markup, so the comparison is with the text the view
        // shows.
        String refused = Html.fromHtml(main.getString(R.string.txt_msg_signup_2)).toString();
        // The filtered name "Taken" differs from the existing "taken" only in case, and it is
        // still refused.
        waitUntil("taken name refused", () -> signUp.tvResult.getText().toString().equals(refused));
        assertFalse(d.getRightButton().isEnabled());

        finishSignUp(main, login, signUp, d, "Fresh");
        waitUntil("poll tab", () -> currentFragment(main) instanceof PollMainFragment);
        String userKey = PreferenceExtend.getInstance().getUserKey();
        assertEquals("Fresh", PreferenceExtend.getInstance().getNickname());
        assertEquals(SNSType.GUEST, PreferenceExtend.getInstance().getSignInSnsType());
        assertEquals("Fresh", serverNickname(userKey));
    }

    @Test
    public void facebookTwitterAndKakaoEachSignInOnServerThenChargeCentreOpens() throws Exception {
        MainActivity main = launchToHome();
        int[] buttons = {R.id.button_login_facebook, R.id.button_login_twitter, R.id.button_login_kakao};
        for (int i = 0; i < buttons.length; i++) {
            LoginActivity login = openLogin(main, R.id.textViewChargeCenter);
            login.findViewById(buttons[i]).performClick();
            SignUpFragment signUp = waitSignUp(login);
            // Index 0 is Facebook, 1 Twitter and 2 Kakao, and each pairs its backend code with the
            // user id of that SDK's current session.
            String[] sns = i == 0 ? new String[]{"FB", AccessToken.getCurrentAccessToken().getUserId()}
                    : i == 1 ? new String[]{"TW", "" + Twitter.getSessionManager().getActiveSession().getUserId()}
                    : new String[]{"KK", "" + Session.getCurrentSession().getUserId()};
            // Logging in again with the same SNS pair must return the same user key the app now
            // holds, which shows the app signed in on the server with that id.
            String userKey = post("/user/login", "{\"snsType\":\"" + sns[0] + "\",\"snsId\":\"" + sns[1] + "\"}").get("userKey").getAsString();
            assertEquals(userKey, AccountManager.getInstance().getSnsInfo().getUserKey());
            // Facebook and Twitter back out of sign-up, and their result code goes back with no
            // data, so the next pass reopens login from the charge-centre tab.
            if (i < 2) {
                login.onBackPressed();
                shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
                continue;
            }
            // Only the Kakao pass finishes sign-up, after which the charge centre is expected
            // because that was the tab that asked for login.
            finishSignUp(main, login, signUp, nicknameDialog(signUp), "Kakaofan");
            assertEquals(SNSType.KAKAO, PreferenceExtend.getInstance().getSignInSnsType());
            waitUntil("charge centre", () -> ChargeChineseActivity.class.getName().equals(shadowOf(main).getNextStartedActivity().getComponent().getClassName()));
        }
    }

    @Test
    public void autoSignInAtLaunchReachesServer() throws Exception {
        String userKey = signedInUser("Auto");
        launchToHome();
        waitUntil("auto sign-in", () -> userKey.equals(AccountManager.getInstance().getSnsInfo().getUserKey()));
        // A working auto sign-in must not queue a LoginActivity request.
        assertNull(loginStarted(controller.get()));
    }

    @Test
    public void launchSignInErrorShowsDialogAndMaintenanceClosesApp() throws Exception {
        signedInUser("Waiting");
        PreferenceExtend.getInstance().setFirstCheckPushEnabled();
        // Nothing listens on port 1, so the launch sign-in fails and shows the connection error
        // dialog, whose left button keeps the app open.
        NetworkController.getInstance().NEW_BASE_URL = "http://127.0.0.1:1";
        MainActivity first = launch();
        clickLeft(waitDialog("서버와 연결이 되지 않습니다."));
        assertFalse(first.isFinishing());

        // The real backend port is restored, and the maintenance text makes sign-in return a
        // refusal whose dialog closes the app.
        NetworkController.getInstance().NEW_BASE_URL = "http://127.0.0.1:" + backend.port();
        backend.settings().maintenance = "back at noon";
        MainActivity main = launch();
        clickLeft(waitDialog("maintenance:back at noon"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void nicknameStillUserKeyAsksRegistrationAtLaunch() throws Exception {
        String userKey = signedInUser("ignored");
        // Setting the nickname to the user key itself, both on the server and locally, makes
        // launch treat the account as still needing a nickname.
        post("/user/setNickname", "{\"userKey\":\"" + userKey + "\",\"nickname\":\"" + userKey + "\"}");
        PreferenceExtend.getInstance().addNickname(userKey);
        MainActivity main = launchToHome();
        loginIntent = loginStarted(main);
        assertTrue(loginIntent.getBooleanExtra("is_registration_nickname", false));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        SignUpFragment signUp = waitSignUp(login);
        finishSignUp(main, login, signUp, nicknameDialog(signUp), "Registered");
        assertEquals("Registered", serverNickname(userKey));
        // Registering a nickname must keep the existing user key instead of creating a new
        // account.
        assertEquals(userKey, PreferenceExtend.getInstance().getUserKey());
    }

    @Test
    public void logoutPopupAndTitleLongPressSignOut() throws Exception {
        signedInUser("Leaver");
        MainActivity main = launchToHome();
        main.findViewById(R.id.textViewMoreOptions).performClick();
        waitUntil("more tab", () -> currentFragment(main) instanceof OthersMainFragment);
        BaseFragment more = currentFragment(main);
        RecyclerView list = more.findViewById(R.id.recyclerView);
        // The first row of the More list is the account row, and it shows the nickname once user
        // info has loaded.
        waitUntil("account row", () -> texts(list.getChildAt(0)).contains("Leaver"));

        list.getChildAt(0).findViewById(R.id.imageView24).performClick();
        clickRight(waitDialog(main.getString(R.string.dialog_msg_logout)));
        // Confirming the logout dialog clears the stored user key at once.
        assertNull(PreferenceExtend.getInstance().getUserKey());
        waitUntil("row signed out", () -> texts(list.getChildAt(0)).contains(main.getString(R.string.txt_common_title_bar_login)));

        // Signing in again gives the title-bar long press a signed-in state to clear.
        signedInUser("Again");
        more.findViewById(R.id.title_bar).performLongClick();
        assertNull(PreferenceExtend.getInstance().getUserKey());
    }
}
