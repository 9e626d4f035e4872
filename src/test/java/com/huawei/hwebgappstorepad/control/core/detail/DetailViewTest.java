/*
 * Exercises the news detail view after sign-in. openSignedIn opens home-menu module 8, taps a row
 * and finishes the page load by hand, leaving main and detail set for the tests and for likesOf.
 * The tests cover the share panel, praising twice, collecting, refusing an empty comment, and the
 * 300-character cap on comment and reply input. They also cover emoji rendering, liking a comment,
 * opening its replies, and a download link that opens ECatalogDownloadFragment. latestToast turns
 * a missing toast into an empty string, so waits can call startsWith and equals before any toast
 * appears.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.CatalogueListFragment;
import com.huawei.hwebgappstorepad.control.core.download.collect.ECatalogDownloadFragment;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DetailViewTest {

    private final StartDriver driver = new StartDriver();

    private MainActivity main;

    private View detail;

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    /** Signs in, opens the news and the item, and lets its page finish as the platform would. */
    private void openSignedIn(String title) {
        main = driver.launchToMain();
        HomeMenu.signIn(main);
        HomeMenu.open(main, 8);
        // The top fragment is cast with no wait, so module 8's list must already be on top when
        // open returns.
        final CatalogueListFragment news = (CatalogueListFragment) main.getTaskStack().getTopFragment();
        HomeMenu.tapRow(news.getListView(), title);
        detail = news.getContentView().findViewById(R.id.commond_detail);
        WebView page = (WebView) detail.findViewById(R.id.common_detail_basewbv);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    }

    private String latestToast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anItemShowsItsCommentsIsCollectedTakesOnePraiseAndACommentButNoEmptyOne() {
        openSignedIn("Campus switches launched");
        // Existing comments load asynchronously; both known comment texts must appear.
        StartDriver.idleUntil(() -> HomeMenu.text(detail, "Useful overview") != null);
        assertNotNull(HomeMenu.text(detail, "When is it available in Europe?"));
        // Share in the menu under the praise icon opens the share panel.
        HomeMenu.touchShown(main, R.id.common_detail_zan_layout);
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.dialog_catalogue_list) != null);
        HomeMenu.fingerTap(HomeMenu.text(HomeMenu.shown(main, R.id.dialog_catalogue_list), main.getString(R.string.info_share)));
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.share_popupwindow_cancel) != null);

        // The first praise must give a toast starting with praise_success and the second exactly
        // praise_already, so an item takes only one praise.
        detail.findViewById(R.id.common_detail_view_bottom_praise_layout).performClick();
        StartDriver.idleUntil(() -> latestToast().startsWith(main.getString(R.string.praise_success)));
        detail.findViewById(R.id.common_detail_view_bottom_praise_layout).performClick();
        StartDriver.idleUntil(() -> latestToast().equals(main.getString(R.string.praise_already)));

        detail.findViewById(R.id.common_detail_view_bottom_collect_layout).performClick();
        final TextView collectLabel = (TextView) detail.findViewById(R.id.common_detail_view_bottom_collect_layout_tv);
        // Collecting shows through the label switching to product_info_detail_8.
        StartDriver.idleUntil(() -> main.getString(R.string.product_info_detail_8).equals(collectLabel.getText().toString()));

        detail.findViewById(R.id.comment_write_ll).performClick();
        // Sending with empty input must raise the is_empty_content toast.
        detail.findViewById(R.id.common_comment_send_btn).performClick();
        StartDriver.idleUntil(() -> latestToast().equals(main.getString(R.string.is_empty_content)));
        EditText input = (EditText) detail.findViewById(R.id.common_comment_edittext);
        // A "]" typed past the 300-character limit is taken back alone, however far back a "[" lies.
        input.setText("[Campus] " + "x".repeat(291));
        input.setSelection(300);
        // commitText goes through the input connection, the path a keyboard uses, so any input
        // filter on the field applies to the typed "]".
        input.onCreateInputConnection(new EditorInfo()).commitText("]", 1);
        assertEquals("[Campus] " + "x".repeat(291), input.getText().toString());
        input.setText("Ordered two for our campus");
        // A normal comment is sent, and the wait ends when its text shows in the view.
        detail.findViewById(R.id.common_comment_send_btn).performClick();
        StartDriver.idleUntil(() -> HomeMenu.text(detail, "Ordered two for our campus") != null);
        // A bracketed word that is no emoji stays text; the emoji after it still shows as one.
        ((EditText) detail.findViewById(R.id.common_comment_edittext)).setText("[Update] in stock [haha]");
        detail.findViewById(R.id.common_comment_send_btn).performClick();
        final View comments = detail.findViewById(R.id.detailcomment_recyclerview);
        StartDriver.idleUntil(() -> HomeMenu.text(comments, "[Update] in stock [haha]") != null);
        Spanned shown = (Spanned) HomeMenu.text(comments, "[Update] in stock [haha]").getText();
        // Exactly one ImageSpan must cover the text: "[Update]" stays plain, while "[haha]"
        // becomes the image.
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void aCommentOpensItsRepliesAndTakesALike() {
        openSignedIn("Campus switches launched");
        StartDriver.idleUntil(() -> HomeMenu.text(detail, "Useful overview") != null);
        // The like count starts at 1, and clicking the count's parent view must raise it to 2.
        assertEquals("1", likesOf("Useful overview").getText().toString());
        ((View) likesOf("Useful overview").getParent()).performClick();
        StartDriver.idleUntil(() -> "2".equals(likesOf("Useful overview").getText().toString()));

        // comment_reply_only formatted with 1 is the reply-count label that must be on screen.
        assertNotNull(HomeMenu.text(detail, main.getString(R.string.comment_reply_only, 1)));
        View body = HomeMenu.text(detail, "Useful overview");
        // Climbs from the comment's text view up to comment_body_linear, the view clicked to open
        // the replies.
        while (body.getId() != R.id.comment_body_linear) {
            body = (View) body.getParent();
        }
        body.performClick();
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CommentReplyFragment);
        final View replies = main.getTaskStack().getTopFragment().getContentView();
        StartDriver.idleUntil(() -> HomeMenu.text(replies, "Agreed, thanks.") != null);
        // A "]" typed past the reply's 300-character limit is taken back alone.
        EditText reply = (EditText) replies.findViewById(R.id.comments_content_et);
        // Same numbers as the comment field: 9 + 291 = 300 characters, so the "]" committed at
        // position 300 is dropped.
        reply.setText("[Campus] " + "x".repeat(291));
        reply.setSelection(300);
        reply.onCreateInputConnection(new EditorInfo()).commitText("]", 1);
        assertEquals("[Campus] " + "x".repeat(291), reply.getText().toString());
    }

    /** A download link on the page, whose query names a folder, opens the downloads for its file. */
    @Test
    public void aDownloadLinkOpensTheDownloadsForItsFile() {
        openSignedIn("Campus switches launched");
        WebView page = (WebView) detail.findViewById(R.id.common_detail_basewbv);
        // The query holds filesize=1 and an encoded from value; only the last path segment,
        // price-list.pdf, must become the file name.
        String link = System.getProperty(AppConstants.SERVER_BASE_PROPERTY) + "/files/price-list.pdf?filesize=1&from=news%2Fcampus";
        // shouldOverrideUrlLoading is called directly, as the WebView would call it when the link
        // is followed.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ECatalogDownloadFragment);
        assertEquals("price-list.pdf", ((ECatalogDownloadFragment) main.getTaskStack().getTopFragment()).getFileName());
    }

    /** The like count shown on the comment with that text. */
    private TextView likesOf(String comment) {
        View row = HomeMenu.text(detail, comment);
        // Climbs the ancestors of the comment's text until one contains parise_count, so the count
        // found belongs to that comment's row.
        while (row.findViewById(R.id.parise_count) == null) {
            row = (View) row.getParent();
        }
        return (TextView) row.findViewById(R.id.parise_count);
    }
}
