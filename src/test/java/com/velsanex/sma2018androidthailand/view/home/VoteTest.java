/*
 * These tests vote from the first ranking page of the home screen and check the vote dialog, the
 * /vote results, and the app's answers to refusals from the backend. open must run first, because
 * it sets the shared activity and page fields that every helper uses. tapVote taps a row's vote
 * button and waits for the vote dialog; choose picks a count and confirms; balances and limits are
 * then read back from the backend.
 */
package com.velsanex.sma2018androidthailand.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.AppTestBase;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.view.charge.ChargeChineseActivity;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.common.login.LoginActivity;
import com.velsanex.sma2018androidthailand.view.home.poll.PollStatusViewBase;

import org.junit.Test;

import java.time.LocalDate;

/** J3: the vote button of a ranking row, the vote dialog, /vote and its refusals. */
public class VoteTest extends AppTestBase {

    private MainActivity activity;
    private PollStatusViewBase page;

    @Test
    public void signedInUserVotesThenSeesRankingBalanceAndShareText() throws Exception {
        // With a balance of 12 the spinner offers 10 counts, and after spending 3 the balance of 9
        // offers 9, as the last assertion checks.
        backend.settings().startingVotes = 12;
        String key = signedInUser("fan");
        open();

        Dialog vote = tapVote("Blue Moon");
        assertEquals(10, ((Spinner) vote.findViewById(R.id.spinner)).getCount());
        choose(vote, 3);
        Dialog done = waitDialog(activity.getString(R.string.dialog_msg_vote_complete, "Main Award", "블루문", 3));
        // 12 starting votes minus the 3 just cast leaves 9.
        assertEquals(9, post("/user/getUserValue", "{\"userKey\":\"" + key + "\"}").get("voteValue").getAsInt());
        assertTrue(texts(page), texts(page).contains("Blue Moon\nMoonlight\n100.00%"));

        clickRight(done);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent is wrapped in a chooser, so the text sits inside the wrapped
        // EXTRA_INTENT.
        assertEquals("fan gave 3 votes to 블루문 in the Main Award category! 블루문 is now rank 1, 100.00 points from rank 2. Vote too: "
                + NetworkController.getInstance().urlShare, share.getStringExtra(Intent.EXTRA_TEXT));

        // the balance is fetched again before the next vote: 9 left, 9 choices
        assertEquals(9, ((Spinner) tapVote("Starline").findViewById(R.id.spinner)).getCount());
    }

    @Test
    public void dailyCapRefusesVotesOverItAndOffersAVoteWithinIt() throws Exception {
        // With a daily cap of 5 and 3 votes already cast today, a request for 3 is refused, with 2
        // left, and the dialog's right button reopens the vote dialog so 2 can be cast.
        backend.settings().dailyVoteCap.put("MainAward", 5);
        String key = signedInUser("fan");
        post("/vote", "{\"userKey\":\"" + key + "\",\"category\":\"MAN\",\"artistCode\":\"MAN03\",\"voteValue\":3}");
        open();

        choose(tapVote("Blue Moon"), 3);
        Dialog limit = waitDialog(activity.getString(R.string.dialog_msg_vote_fail_limit, "Main Award", 3, 2, 5));
        clickRight(limit);
        choose(waitDialog(activity.getString(R.string.dialog_msg_vote_0, "Main Award", "Blue Moon")), 2);
        clickLeft(waitDialog(activity.getString(R.string.dialog_title_vote_complete)));

        choose(tapVote("Red Wave"), 1);
        // After reaching 3 + 2 = 5, even one more vote hits the daily-limit-done message.
        waitDialog(activity.getString(R.string.dialog_msg_vote_fail_daily_limit_done, "Main Award", 5));
        assertEquals(5, post("/user/getUserValue", "{\"userKey\":\"" + key + "\"}").get("voteValue").getAsInt());
    }

    @Test
    public void voteButtonAsksLoginThenChargeAndClosesAfterTheEndDate() throws Exception {
        // With no votes, a guest's tap asks for login; once signed in, the same tap asks to
        // charge.
        backend.settings().startingVotes = 0;
        open();

        tapVoteButton("Blue Moon");
        clickRight(waitDialog(activity.getString(R.string.dialog_msg_login)));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        signedInUser("broke");
        tapVoteButton("Blue Moon");
        clickRight(waitDialog(activity.getString(R.string.dialog_msg_go_charge)));
        assertEquals(ChargeChineseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // D-day: the last day, then after it voting is closed
        backend.settings().voteEndDate = LocalDate.now().toString();
        // Toggling the tab reloads the ranking, so the newly set end date is read: today shows
        // D-day, and after it the header shows voting over.
        page.findViewById(R.id.textViewToday).performClick();
        waitUntil("D-Day", () -> texts(page).startsWith(activity.getString(R.string.txt_msg_d_day)));
        backend.settings().voteEndDate = LocalDate.now().minusDays(1).toString();
        page.findViewById(R.id.textView78).performClick();
        waitUntil("closed", () -> texts(page).startsWith(activity.getString(R.string.txt_msg_over)));
        tapVoteButton("Blue Moon");
        waitDialog(activity.getString(R.string.dialog_msg_vote_over));
    }

    private void open() {
        activity = launchToHome();
        final HomeMainFragment home = (HomeMainFragment) currentFragment(activity);
        // The wait is for more than one child row, so a page holding only a placeholder does not
        // count as loaded.
        waitUntil("ranking", () -> home.viewArray.get(0) != null && home.viewArray.get(0).getRecyclerView().getChildCount() > 1);
        page = home.viewArray.get(0);
    }

    private void tapVoteButton(final String name) {
        final RecyclerView list = page.getRecyclerView();
        // The row may not be laid out yet, so the search repeats, and performClick returns true
        // once a listener has handled the tap.
        waitUntil("row " + name, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // The name must equal the whole text of that view, for example "Blue Moon" without
                // its second line.
                if (name.equals(((TextView) row.findViewById(R.id.textView7)).getText().toString())) {
                    return row.findViewById(R.id.buttonVote).performClick();
                }
            }
            return false;
        });
    }

    private Dialog tapVote(String name) {
        tapVoteButton(name);
        return waitDialog(activity.getString(R.string.dialog_msg_vote_0, "Main Award", name));
    }

    /** Picks a count in the vote dialog's spinner and confirms. */
    private void choose(Dialog vote, int count) {
        ((Spinner) vote.findViewById(R.id.spinner)).setSelection(count - 1);
        // Spinner position count - 1 is used because the first item means one vote.
        clickRight(vote);
    }
}
