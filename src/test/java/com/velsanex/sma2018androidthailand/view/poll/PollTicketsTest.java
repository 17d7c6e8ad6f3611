/*
 * Exercises the vote-ticket tab of MainActivity: exchanging coins for tickets, gifting tickets by
 * nickname and filtering the ticket history. Tests set balances and accounts through the backend
 * before launching, keep the opened PollMainFragment in f, and reach its three pages by tapping
 * the tab strip (0 exchange, 1 history, 2 gift). The tap helper confirms a dialog chosen by its
 * exact text, so any other message keeps a step from passing.
 */
package com.velsanex.sma2018androidthailand.view.poll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.AppTestBase;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.view.charge.ChargeChineseActivity;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** J5: vote tickets tab (exchange, history, gift). */
public class PollTicketsTest extends AppTestBase {

    /**
     * Set by openTab; page reads its strip and adapter, so openTab must run first.
     */
    private PollMainFragment f;

    /**
     * Taps tab number position inside the strip's first child, then waits until the adapter has
     * created that page's view and returns it.
     */
    private PollParentView page(int position) {
        ((ViewGroup) f.strip.getChildAt(0)).getChildAt(position).performClick();
        waitUntil("page " + position, () -> f.adapter.viewsArray.get(position) != null);
        return f.adapter.viewsArray.get(position);
    }

    private MainActivity openTab() {
        MainActivity a = launchToHome();
        a.findViewById(R.id.textViewPollTickets).performClick();
        waitUntil("poll tab", () -> currentFragment(a) instanceof PollMainFragment);
        f = (PollMainFragment) currentFragment(a);
        return a;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view, then waits for the dialog whose message is answer and confirms it with its
     * right button.
     */
    private void tap(View page, int id, String answer) {
        page.findViewById(id).performClick();
        clickRight(waitDialog(answer));
    }

    /**
     * Typing a nickname and pressing buttonGoCharge on the gift page runs the nickname check; the
     * dialog text carries its verdict.
     */
    private void checkNick(View gift, String nick, String answer) {
        ((EditText) gift.findViewById(R.id.editText)).setText(nick);
        tap(gift, R.id.buttonGoCharge, answer);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void exchangeGiftAndHistoryFilters() throws Exception {
        // bob and ivy exist before alice signs in last, so both can be found by nickname; ivy's
        // IOS account is the one the gift check refuses.
        backend.settings().startingCoins = 300;
        signedInUser("bob");
        account("ivy", "IOS");
        signedInUser("alice");
        MainActivity a = openTab();
        PollParentView exchange = page(0);
        waitUntil("balance", () -> text(exchange, R.id.textView16).equals("300c"));
        // one vote with the first count selected: the coins left follow the new balance
        tap(exchange, R.id.buttonExchange, "Exchange 100 coins for 1 vote tickets?");
        clickRight(waitDialog("1 vote tickets have been added."));
        // One ticket costs 100 coins, so 300 - 100 = 200 remain; textView20 shows what the
        // selected count would leave, 200 - 100 = 100.
        waitUntil("coins after one", () -> text(exchange, R.id.textView16).equals("200c") && text(exchange, R.id.textView20).equals("100C"));
        ((Spinner) exchange.findViewById(R.id.spinner)).setSelection(1);
        // Index 1 selects two tickets, so the projected remainder becomes 200 - 200 = 0.
        waitUntil("coins after", () -> text(exchange, R.id.textView20).equals("0C"));
        tap(exchange, R.id.buttonExchange, "Exchange 200 coins for 2 vote tickets?");
        clickRight(waitDialog("2 vote tickets have been added."));
        // The ticket count becomes 13, the starting 10 plus 1 + 2 exchanged.
        waitUntil("new balance", () -> text(exchange, R.id.textView16).equals("0c") && text(exchange, R.id.textView18).startsWith("13"));

        PollParentView gift = page(2);
        waitUntil("gift balance", () -> text(gift, R.id.textView23).startsWith("13"));
        String uncheck = a.getString(R.string.dialog_msg_present_nick_uncheck);
        // Pressing send before any nickname check shows the uncheck message.
        tap(gift, R.id.buttonExchange, uncheck);
        checkNick(gift, "nobody", "nobody is not a registered nickname.");
        checkNick(gift, "ivy", "ivy cannot receive vote tickets: gifts can only go to Android users.");
        // A refused check leaves the nickname unchecked, so send is refused again.
        tap(gift, R.id.buttonExchange, uncheck);
        checkNick(gift, "bob", "bob can receive vote tickets.");
        ((EditText) gift.findViewById(R.id.editText)).setText("bobby");
        tap(gift, R.id.buttonExchange, uncheck);
        checkNick(gift, "bob", "bob can receive vote tickets.");
        ((Spinner) gift.findViewById(R.id.spinner)).setSelection(2);
        tap(gift, R.id.buttonExchange, "Send 3 vote tickets to bob?");
        clickRight(waitDialog(a.getString(R.string.dialog_msg_present_complete)));
        // Both the gift page and the exchange page must show 13 - 3 = 10.
        waitUntil("both pages", () -> text(gift, R.id.textView23).startsWith("10") && text(exchange, R.id.textView18).startsWith("10"));

        PollRecordListView history = (PollRecordListView) page(1);
        // All history has four rows; the filters below split them into three acquisitions and one
        // use, the gift.
        waitUntil("all", () -> history.recyclerView.getChildCount() == 4 && texts(history).contains("(bob) Gift sent"));
        history.vFlagGet.performClick();
        waitUntil("acquired", () -> history.recyclerView.getChildCount() == 3 && !texts(history).contains("Gift sent"));
        history.vFlagUse.performClick();
        waitUntil("used", () -> history.recyclerView.getChildCount() == 1 && texts(history).contains("Gift sent"));
    }

    @Test
    public void emptyBalanceShowsChargeAndCelkiLinksAndEmptyHistory() throws Exception {
        // 50 coins is below the 100 one ticket costs and no votes leaves nothing to gift or list,
        // so each page must show its empty state.
        backend.settings().startingCoins = 50;
        backend.settings().startingVotes = 0;
        signedInUser("carol");
        MainActivity a = openTab();
        PollParentView exchange = page(0);
        waitUntil("empty exchange", () -> exchange.findViewById(R.id.textView10).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, exchange.findViewById(R.id.linearLayout8).getVisibility());
        exchange.findViewById(R.id.buttonGoCharge).performClick();
        // Robolectric records started activities instead of running them; getNextStartedActivity
        // reads the charge screen's intent back.
        assertEquals(ChargeChineseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        exchange.findViewById(R.id.layoutCelki).performClick();
        // The other link opens a store page by its data URI.
        assertEquals("market://details?id=com.celkii", shadowOf(a).getNextStartedActivity().getDataString());

        PollRecordListView history = (PollRecordListView) page(1);
        waitUntil("empty history", () -> history.vEmpty.getVisibility() == View.VISIBLE);
        PollParentView gift = page(2);
        waitUntil("empty gift", () -> gift.findViewById(R.id.textView63).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gift.findViewById(R.id.buttonExchange).getVisibility());
    }
}
