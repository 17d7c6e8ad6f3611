/*
 * Drives the More tab of a launched MainActivity under Robolectric. Each test prepares the backend
 * or a signed-in user, then opens the tab and its ETC screen through openMoreThenEtc, taps rows
 * and waits until the expected fragment is on top. The helpers share the activity field a, so row
 * and open work only after openMoreThenEtc has set it. Checks read TextViews, view visibility,
 * PreferenceExtend flags and, for web screens, the URL last loaded into the shadowed WebView.
 */
package com.velsanex.sma2018androidthailand.view.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.AppTestBase;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.home.HomeMainFragment;
import com.velsanex.sma2018androidthailand.view.others.board.OtherBoardDetailFragment;
import com.velsanex.sma2018androidthailand.view.others.board.OtherBoardFragment;
import com.velsanex.sma2018androidthailand.view.others.main.OthersMainFragment;

import org.junit.Test;

/** J7: the More tab, its boards, ETC settings, withdraw and sponsor page. */
public class MoreTabTest extends AppTestBase {

    /**
     * Set by openMoreThenEtc and read by row and open, so it is null until a test has called that
     * method.
     */
    private MainActivity a;

    /**
     * Rows may not be bound yet when a screen appears, so this waits until the RecyclerView with
     * the given id holds a view holder at position and then returns its itemView; a position that
     * is never laid out keeps the wait from passing.
     */
    private View item(BaseFragment f, int id, int position) {
        RecyclerView list = (RecyclerView) f.findViewById(id);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A row of the More tab, going back to it first. */
    private View row(int position) {
        // Presses back only once, so at most one screen may sit above the More tab; the wait
        // confirms the tab is showing again.
        if (!(currentFragment(a) instanceof OthersMainFragment)) a.onBackPressed();
        waitUntil("more tab", () -> currentFragment(a) instanceof OthersMainFragment);
        return item(currentFragment(a), R.id.recyclerView, position);
    }

    /**
     * Taps the view, waits until the top fragment is an instance of screen and returns it cast; a
     * tap that opens any other screen keeps the wait from passing.
     */
    private <T extends BaseFragment> T open(View tap, Class<T> screen) {
        tap.performClick();
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(currentFragment(a)));
        return screen.cast(currentFragment(a));
    }

    /**
     * Robolectric's WebView shadow records loadUrl calls instead of fetching, so this gives the
     * address the screen asked for.
     */
    private static String url(BaseFragment f) {
        return shadowOf((WebView) f.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * Row 6 of the More tab is the ETC entry; the first test also uses row 0 as the account row, 4
     * and 5 as the two boards and 8 as the sponsor page.
     */
    private OtherETCFragment openMoreThenEtc() {
        a = launchToHome();
        open(a.findViewById(R.id.textViewMoreOptions), OthersMainFragment.class);
        return open(row(6), OtherETCFragment.class);
    }

    @Test
    public void moreTabRowsBoardsSettingsAndWithdraw() throws Exception {
        // The first login's key is kept so the end of the test can show that a fresh login with
        // the same guest id gets a different one.
        String key = signedInUser("gina");
        OtherETCFragment etc = openMoreThenEtc();
        // Saved to build the expected page URLs and to restore the controller after the withdraw
        // step points it at an unreachable host.
        String base = NetworkController.getInstance().NEW_BASE_URL;
        waitUntil("version", () -> ((TextView) etc.findViewById(R.id.textView27)).getText().toString().equals("1.0.0-1"));
        // With the backend's default version, the update marker stays hidden.
        assertEquals(View.GONE, etc.findViewById(R.id.imageView23).getVisibility());
        // view17 on the ETC screen toggles push; the stored push preference must become false.
        etc.findViewById(R.id.view17).performClick();
        waitUntil("push off", () -> !PreferenceExtend.getInstance().isPushReceive());
        OtherTermsFragment terms = open(etc.findViewById(R.id.relativeLayout6), OtherTermsFragment.class);
        assertEquals(base + "/rules/android/en/terms_of_use", url(terms));
        a.onBackPressed();

        // row backs out of the terms screen only after the back press above has already returned
        // to ETC, so this press lands on the More tab.
        String account = texts(row(0));
        assertTrue(account, account.contains("My account") && account.contains("gina"));
        // Waiting for the newest notice title on row 4 keeps the tap below from opening a list
        // that has not loaded yet.
        waitUntil("latest notice", () -> texts(row(4)).contains("Billboard guidelines"));
        BaseFragment notices = open(row(4), OtherBoardFragment.class);
        // The first notice row opens from its expand_title view; its detail screen must load the
        // board page for id 3 from the same host.
        OtherBoardDetailFragment detail = open(item(notices, R.id.view, 0).findViewById(R.id.expand_title), OtherBoardDetailFragment.class);
        assertTrue(texts(detail).contains("Billboard guidelines"));
        assertEquals(base + "/boards/3", url(detail));
        a.onBackPressed();
        BaseFragment usage = open(row(5), OtherBoardFragment.class);
        assertTrue(texts(item(usage, R.id.view, 0)).contains("Coins and vote tickets"));
        // row backs out of the usage board first; the sponsor screen must load
        // NetworkController.sponsorLink.
        assertEquals(NetworkController.sponsorLink, url(open(row(8), OtherSponsorFragment.class)));

        // row(6) first backs out of the sponsor screen; relativeLayout7 on the reopened ETC screen
        // leads to withdrawal.
        OtherWithdrawFragment withdraw = open(open(row(6), OtherETCFragment.class).findViewById(R.id.relativeLayout7), OtherWithdrawFragment.class);
        // With the checkbox ticked, the tap on textView43 is expected to raise the withdraw
        // confirmation dialog.
        withdraw.findViewById(R.id.checkBox).performClick();
        withdraw.findViewById(R.id.textView43).performClick();
        Dialog confirm = waitDialog(a.getString(R.string.dialog_msg_withdraw));
        NetworkController.getInstance().NEW_BASE_URL = "http://127.0.0.1:1"; // server unreachable: told, retried
        clickRight(confirm);
        // Restored right after the confirm tap, so the retry offered by the error dialog reaches
        // the backend again.
        NetworkController.getInstance().NEW_BASE_URL = base;
        // Confirming the common error dialog retries; the retry must end on home with the stored
        // user key cleared.
        clickRight(waitDialog(a.getString(R.string.txt_msg_common_error)));
        waitUntil("home", () -> currentFragment(a) instanceof HomeMainFragment);
        assertNull(PreferenceExtend.getInstance().getUserKey());
        // A different key for the same guest id shows the account was removed on the backend, not
        // only signed out locally.
        assertNotEquals(key, post("/user/login", "{\"osType\":\"AN\",\"snsType\":\"GU\",\"snsId\":\"guest-gina\"}").get("userKey").getAsString());
    }

    @Test
    public void billboardSwitchHidesCarouselAndNewerServerVersionShowsUpdate() throws Exception {
        // A server versionCode of 2 must make the ETC screen show the update marker and the
        // server's versionName in place of the app's.
        backend.settings().versionCode = 2;
        backend.settings().versionName = "1.1.0";
        OtherETCFragment etc = openMoreThenEtc();
        waitUntil("update", () -> etc.findViewById(R.id.imageView23).getVisibility() == View.VISIBLE);
        assertEquals("1.1.0", ((TextView) etc.findViewById(R.id.textView27)).getText().toString());

        // row backs out of the ETC screen; row 2 holds the billboard OnOffSwitch.
        OnOffSwitch board = row(2).findViewById(R.id.view17);
        board.performClick();
        waitUntil("board off", () -> !PreferenceExtend.getInstance().isBoardShowing());
        board.setOnOff(true); // a bind after the click moved the knob
        // When on, the on-knob rests at the right edge: x equals switch width minus knob width,
        // e.g. 120 - 40 = 80.
        waitUntil("knob right", () -> board.ivToggleOn.getX() == board.getWidth() - board.ivToggleOn.getWidth());
        board.setOnOff(false);
        // When off, both knob images rest at x 0.
        waitUntil("knob left", () -> board.ivToggleOn.getX() == 0 && board.ivToggleOff.getX() == 0);
        a.findViewById(R.id.textViewGoHome).performClick();
        waitUntil("home", () -> currentFragment(a) instanceof HomeMainFragment);
        // With the billboard preference turned off, the sign board view on home is expected to be
        // gone.
        assertEquals(View.GONE, a.findViewById(R.id.viewSignBoard).getVisibility());
    }
}
