/*
 * Robolectric tests of the player's comment page. Each test starts playback through
 * MediaPlayerRadio1Test.play and waits for the comment menu item to show a count. It then opens
 * the page from that item and drives it through the child views of the dialog's layout. After a
 * post, the test invalidates the menu and waits for the count to rise.
 */
package com.cylanor.android.myradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends RadioTestCase {

	private static void waitForTitle(final MediaPlayerRadio1 activity, final String title) throws Exception {
		// Polls because the count arrives asynchronously. A menu that has not been created yet is
		// null, which counts as not yet.
		waitFor(() -> {
			Menu menu = shadowOf(activity).getOptionsMenu();
			return menu != null && title.equals(menu.findItem(R.id.tv_comment).getTitle().toString());
		});
	}

	/** Opens the comment page from the player's menu; its views are the list, the field and the button. */
	private static LinearLayout openCommentPage(MediaPlayerRadio1 activity) {
		// Calls onOptionsItemSelected directly. The newest AlertDialog is taken to be the one this
		// call opened.
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.tv_comment));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return (LinearLayout) shadowOf(dialog).getView();
	}

	/**
	 * Relies on the page's child order: 0 is the list text, 1 the input and 2 the post button. An
	 * accepted comment changes child 0, and a refused one leaves it unchanged.
	 */
	private static String post(LinearLayout page, String comment) {
		((EditText) page.getChildAt(1)).setText(comment);
		((Button) page.getChildAt(2)).performClick();
		return ((TextView) page.getChildAt(0)).getText().toString();
	}

	@Test
	public void aPostedCommentIsListedAndCounted() throws Exception {
		MediaPlayerRadio1 activity = MediaPlayerRadio1Test.play("3011", "中国之声");
		waitForTitle(activity, "评论(0)");

		LinearLayout page = openCommentPage(activity);
		assertEquals("", ((TextView) page.getChildAt(0)).getText().toString());
		assertEquals("好节目", post(page, "好节目"));

		// The title is read from the menu, so the menu must be rebuilt before the new count can
		// appear. Idling the looper runs that rebuild.
		activity.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		waitForTitle(activity, "评论(1)");
	}

	@Test
	public void thePlayersFilterRefusesBlankNullAndOverlongComments() throws Exception {
		MediaPlayerRadio1 activity = MediaPlayerRadio1Test.play("1021", "上海新闻广播");
		waitForTitle(activity, "评论(0)");
		LinearLayout page = openCommentPage(activity);
		// 141 characters is refused for length, and the last post shows that 140 is accepted.
		char[] words = new char[141];
		Arrays.fill(words, '好');
		String overlong = new String(words);
		// Each refused text, including "NuLL" in mixed case and a string of spaces, must show
		// exactly one toast and leave the list empty. The toast count is reset first so that it
		// counts only this post.
		for (String refused : new String[] { "", "   ", "NuLL", overlong }) {
			ShadowToast.reset();
			assertEquals("", post(page, refused));
			assertEquals(1, ShadowToast.shownToastCount());
		}
		assertEquals(overlong.substring(1), post(page, overlong.substring(1)));
	}
}
