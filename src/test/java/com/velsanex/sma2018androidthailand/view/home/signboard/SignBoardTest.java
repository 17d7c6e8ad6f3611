/*
 * These tests cover the home billboard: the carousel turns and reloads on its own, boards open
 * their links, and a post goes through the register form with a picked and cropped picture and a
 * coin check. Device answers to gallery and crop requests are given with answer, which feeds each
 * pending for-result start in order. The register form needs its user info before it can post, so
 * openRegister waits for it. A draft saved on leaving the form comes back the next time the form
 * opens.
 */
package com.velsanex.sma2018androidthailand.view.home.signboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.velsanex.sma2018androidthailand.AppTestBase;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.view.charge.ChargeChineseActivity;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

/** J6: home billboard carousel and posting on it. */
public class SignBoardTest extends AppTestBase {

    private SignBoardView carousel(MainActivity a, int count) {
        SignBoardView v = (SignBoardView) a.findViewById(R.id.viewSignBoard);
        // The adapter count is the number of boards received from the backend.
        waitUntil(count + " boards", () -> v.adapter.getCount() == count);
        return v;
    }

    private SignBoardRegisterFragment openRegister(MainActivity a) {
        a.findViewById(R.id.textView13).performClick();
        // The form loads user info from the server after it opens, and registering depends on that
        // info.
        waitUntil("register", () -> ((SignBoardRegisterFragment) currentFragment(a)).userInfo != null);
        return (SignBoardRegisterFragment) currentFragment(a);
    }

    private static File image(File file) throws Exception {
        // A blank 640 x 181 JPEG, the same height that the crop request asks for in outputY.
        ImageIO.write(new BufferedImage(640, 181, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Answers the last started request as the device does. */
    private void answer(MainActivity a, Intent result) {
        // Each call consumes the oldest pending for-result request, so answers must come in the
        // order the requests were made.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    private String opened(int item, SignBoardView board) {
        board.itemList.get(item).getView().findViewById(R.id.imageViewBackground).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void carouselAdvancesReloadsAndPostAddsBoard() throws Exception {
        signedInUser("dave");
        MainActivity a = launchToHome();
        SignBoardView board = carousel(a, 2);
        SignBoardPagerItem first = board.itemList.get(0);
        // The carousel moves to the next board without any input.
        waitUntil("next board", () -> board.pager.getCurrentItem() == 1);
        // A further 4800 ms must not move it past the last board; instead, the list reloads and
        // the item objects are replaced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
        assertEquals(1, board.pager.getCurrentItem());
        waitUntil("reload after the last", () -> board.itemList.size() == 2 && board.itemList.get(0) != first);

        SignBoardRegisterFragment f = openRegister(a);
        f.editText.setText("Hello\nworld");
        f.findViewById(R.id.button9).performClick();
        // Registering text without a picture gets the empty-board dialog.
        clickRight(waitDialog(a.getString(R.string.dialog_msg_board_empty)));
        f.findViewById(R.id.button7).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        FileInputStream original = new FileInputStream(image(new File(a.getCacheDir(), "gallery.jpg")));
        // The picked content URI is backed by a real JPEG stream, so the app can read the gallery
        // picture.
        shadowOf(a.getContentResolver()).registerInputStream(picked, original);
        answer(a, new Intent().setData(picked));
        Intent crop = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(181, crop.getIntExtra("outputY", 0));
        // The test writes the cropped file itself to the output path that the crop request named,
        // then answers the crop.
        image(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        answer(a, new Intent());
        waitUntil("picture shown", () -> f.ivBackground.getDrawable() != null);
        f.findViewById(R.id.button9).performClick();
        clickRight(waitDialog(a.getString(R.string.dialog_msg_board_register)));
        clickRight(waitDialog(a.getString(R.string.dialog_msg_board_complete)));
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the nickname, the posted text and the share URL.
        assertEquals("dave posted on the billboard: Hello\nworld http://127.0.0.1:18080/share", share.getStringExtra(Intent.EXTRA_TEXT));
        carousel(a, 3);
        String texts = texts(board.itemList.get(1).getView());
        assertTrue(texts, texts.contains("Posted by dave") && texts.contains("Hello\nworld"));
        // After the post there are three boards; the new one is at index 1, between a market link
        // and a web link.
        assertEquals("market://details?id=com.example.partnergame", opened(0, board));
        assertEquals("https://example.com/award-event", opened(2, board));
    }

    @Test
    public void twentyCoinRuleLineLimitAndDraft() throws Exception {
        // Ten coins are not enough to post, which is why register later leads to the charge
        // dialog.
        backend.settings().startingCoins = 10;
        signedInUser("erin");
        MainActivity a = launchToHome();
        String base = NetworkController.getInstance().NEW_BASE_URL;
        // The unreachable URL makes the form's user-info call fail; the real URL is restored after
        // idling, so the retry can succeed.
        NetworkController.getInstance().NEW_BASE_URL = "http://127.0.0.1:1"; // server unreachable: user info fails
        a.findViewById(R.id.textView13).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NetworkController.getInstance().NEW_BASE_URL = base;
        SignBoardRegisterFragment f = (SignBoardRegisterFragment) currentFragment(a);
        // Registering while user info is null shows the common error dialog, and its right button
        // retries the load.
        f.findViewById(R.id.button9).performClick(); // register with no user info yet
        clickRight(waitDialog(a.getString(R.string.txt_msg_common_error)));
        waitUntil("user info on retry", () -> f.userInfo != null);
        f.editText.setText("a\nb");
        f.editText.setSelection(3);
        // The text already has two lines, so a new line break is refused, a toast is shown and the
        // text stays unchanged.
        f.editText.getText().insert(3, "\n");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a\nb", f.editText.getText().toString());
        assertEquals(a.getString(R.string.toast_msg_board_txt_full), ShadowToast.getTextOfLatestToast());
        // An insertion that contains a line break is dropped whole, and the cursor stays at 3.
        f.editText.getText().insert(3, "cd\n"); // a pasted line break at the end
        assertEquals("a\nb", f.editText.getText().toString());
        assertEquals(3, f.editText.getSelectionStart());

        f.findViewById(R.id.button9).performClick();
        clickRight(waitDialog(a.getString(R.string.dialog_msg_go_charge_1)));
        assertEquals(ChargeChineseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        f.findViewById(R.id.button8).performClick();
        // Confirming the save-draft dialog stores the text; opening the form again restores it and
        // clears the stored draft.
        clickRight(waitDialog(a.getString(R.string.dialog_msg_save_tmp_data)));
        SignBoardRegisterFragment again = openRegister(a);
        waitUntil("draft restored", () -> again.editText.getText().toString().equals("a\nb"));
        assertNull(PreferenceExtend.getInstance().getTmpSignBoardData());
    }
}
