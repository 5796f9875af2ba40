/*
 * Robolectric tests for the community board against a fresh copy of the stub server's seed: paging
 * to the last post, category filtering, a picture inside a post body, keyword and "my posts"
 * searches, the writer's edit link, and the result of the category picker. setUp restarts the
 * server for every test so that no test sees another's writes. openBoard opens board 3 and stores
 * its list in a field, which scrollToEnd and subject then read, so openBoard must run before them.
 * login stands in for a logged-in user with an AccountData that carries only a member number.
 */
package kr.co.belnelin.sejongtong.community;

import static kr.co.belnelin.sejongtong.AppTestSupport.nextStartedActivity;
import static kr.co.belnelin.sejongtong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kr.co.belnelin.sejongtong.AppTestSupport;
import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.TestServer;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.data.AccountData;
import kr.co.belnelin.sejongtong.data.CommunityCategoryData;
import stubserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @After
    public void finishBackgroundWork() {
        AppTestSupport.finishBackgroundWork();
    }
    /**
     * Per-test state: the restarted server, the application as WebServiceCall, and the board list
     * once openBoard has set it.
     */
    private PortalServer server;
    private WebServiceCall ws;
    private RecyclerView list;

    @Before
    public void setUp() {
        // fresh stops any running server and starts one from a new copy of the seed, then calls
        // useAsProxy through get.
        server = TestServer.fresh();
        ws = (WebServiceCall) RuntimeEnvironment.getApplication();
    }

    private void login(int memberSeq) {
        // Only memberSeq is set; the board reads it to match the writer of posts.
        AccountData account = new AccountData();
        account.setMemberSeq(memberSeq);
        ws.setLoginResultData(account);
    }

    /** Opens board 3 as the home block's "more" link does and waits for its first page. */
    private CommunityMainActivity openBoard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class).putExtra("BOARD_NO", 3);
        CommunityMainActivity board = Robolectric.buildActivity(CommunityMainActivity.class, intent).setup().get();
        list = board.findViewById(R.id.bbsListView);
        // The first page holds 15 posts; the wait also covers the adapter being filled
        // asynchronously.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        return board;
    }

    private void scrollToEnd() {
        waitFor(() -> list.getChildCount() > 0);
        list.scrollBy(0, -300);     // a little back first: at the very end nothing scrolls
        list.scrollBy(0, 100000);
        // The scroll listener's load is posted to the main looper; 50 ms of simulated time lets it
        // start.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private String subject(int row) {
        // Rows are laid out after the data arrive, so the test waits until the requested row index
        // exists before reading its subject.
        waitFor(() -> list.getChildCount() > row);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_subject)).getText().toString();
    }

    private View searchPopup(CommunityMainActivity board) {
        board.findViewById(R.id.btnSearch).performClick();
        // The search button opens a popup window, not a dialog, so its content view is taken from
        // the application's shadow.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void boardListsPostsPageByPageToTheLastOne() {
        openBoard();
        assertEquals("세종통 커뮤니티 이용 안내", subject(0));   // the notice comes first
        scrollToEnd();
        // The second page adds 15 more posts, 30 in total.
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        scrollToEnd();
        // 31 rows and no loading row at the end
        waitFor(() -> list.getAdapter().getItemCount() == 31 && list.getAdapter().getItemViewType(30) != 0);
        scrollToEnd();
        // A scroll once the last post is loaded only shows the end-of-list toast and leaves the
        // count at 31.
        assertEquals("목록 마지막 입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(31, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryButtonFiltersThePosts() {
        ArrayList<View> found = new ArrayList<>();
        // The category button is found by its label inside the content area, and the first match
        // is clicked.
        openBoard().findViewById(R.id.content_ll).findViewsWithText(found, "할인정보", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The filter reloads the list with only that category's 6 posts.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("헬스장 3개월 등록 이벤트", subject(0));
        // the chosen chip shows the code's own background, untinted
        assertEquals(R.drawable.btn_community_rounded_style_2, Shadows.shadowOf(found.get(0).getBackground()).getCreatedFromResId());
        assertNull(found.get(0).getBackgroundTintList());
    }

    @Test
    public void postShowsThePictureInItsBody() {
        Intent open = new Intent(ws, CommunityDetailViewActivity.class).putExtra("BCODE", 3).putExtra("CCODE", 2);
        TextView body = Robolectric.buildActivity(CommunityDetailViewActivity.class, open).setup().get().findViewById(R.id.tvContent);
        waitFor(() -> {
            if (!(body.getText() instanceof Spanned)) return false;   // the post has not arrived yet
            ImageSpan[] pictures = ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class);
            // Exactly one ImageSpan with a nonzero width means the picture was downloaded and
            // sized inside the text.
            return pictures.length == 1 && pictures[0].getDrawable().getBounds().width() > 0;
        });
    }

    @Test
    public void keywordSearchListsMatchingPosts() {
        View popup = searchPopup(openBoard());
        ((EditText) popup.findViewById(R.id.searchKeywordET)).setText("할인");
        popup.findViewById(R.id.confirmBtn).performClick();
        // The keyword search keeps the 5 posts that match "할인".
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("세탁소 이불 세탁 할인", subject(0));
    }

    @Test
    public void myPostsAskForLoginWhenLoggedOut() {
        searchPopup(openBoard()).findViewById(R.id.category_btn_4).performClick();
        // The "my posts" choice needs a login, so with no account it shows an alert that asks the
        // user to log in.
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("내가 작성한 글 확인"));
    }

    @Test
    public void myPostsListTheLoggedInWritersPosts() {
        login(1002);
        View popup = searchPopup(openBoard());
        popup.findViewById(R.id.category_btn_4).performClick();
        popup.findViewById(R.id.confirmBtn).performClick();
        // The expected count comes from the server's own rows, posts on board 3 with WriterSeq
        // 1002, so it follows the seed.
        long mine = server.db().rows("Contents").stream()
                .filter(r -> "3".equals(r.get("BoardMstSeq")) && "1002".equals(r.get("WriterSeq"))).count();
        waitFor(() -> list.getAdapter().getItemCount() == mine);
        list.getChildAt(0).performClick();
        Intent open = nextStartedActivity();
        CommunityDetailViewActivity detail = Robolectric.buildActivity(CommunityDetailViewActivity.class, open).setup().get();
        View modify = detail.findViewById(R.id.btn_content_modify);
        waitFor(() -> modify.getVisibility() == View.VISIBLE);   // the writer may edit the post
        modify.performClick();
        Intent edit = nextStartedActivity();
        // The edit screen gets CALLMODE 1, the same post code and the writer's number 1002.
        assertEquals(1, edit.getIntExtra("CALLMODE", 0));
        assertEquals(open.getIntExtra("CCODE", 0), edit.getIntExtra("CCODE", -1));
        assertEquals(1002, edit.getIntExtra("WRITER", 0));
    }

    @Test
    public void categoryPickerReturnsTheChosenCategory() throws Exception {
        // The categories are fetched and parsed the way the app does it, and stored on the
        // application, where the picker reads them.
        String res = ws.callWebService("GetBoardForewordInfo", new String[]{"cClubCode=T1200001", "iBoardMstSeq=3", "cForewordCode="});
        ws.setBBSCategoryList((ArrayList<CommunityCategoryData>) new XMLParserFactory(res).parse("COMMUNITY", "GetBoardForewordInfo"));
        Intent intent = new Intent(ws, CommunityCategorySelectorActivity.class).putExtra("CATEGORY", "001");
        CommunityCategorySelectorActivity picker = Robolectric.buildActivity(CommunityCategorySelectorActivity.class, intent).setup().get();
        // Gives the picker a caller, as when it is started for a result.
        Shadows.shadowOf(picker).setCallingActivity(new ComponentName(ws, CommunityMainActivity.class));
        picker.findViewById(R.id.category_btn_2).performClick();
        picker.findViewById(R.id.confirmBtn).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        // Starting from "001", picking the second button returns "002" under the extra "category"
        // with RESULT_OK.
        assertEquals("002", Shadows.shadowOf(picker).getResultIntent().getStringExtra("category"));
    }
}
