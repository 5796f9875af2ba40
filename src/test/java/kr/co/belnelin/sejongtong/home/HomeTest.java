/*
 * Robolectric tests that start the main screen against a fresh stub portal server and check the
 * HOME tab's six blocks: their titles, their post rows, and the screens that taps on posts, "more"
 * buttons, icons and title-bar menus start. Each test calls openHome first, which sets the main
 * and home fields that the assertions then read. setUp gives every test its own server copy, so a
 * test can edit the seed tables before the screen loads them.
 */
package kr.co.belnelin.sejongtong.home;

import static kr.co.belnelin.sejongtong.AppTestSupport.nextStartedActivity;
import static kr.co.belnelin.sejongtong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.belnelin.sejongtong.MainActivity;
import kr.co.belnelin.sejongtong.AppTestSupport;
import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.TestServer;
import kr.co.belnelin.sejongtong.community.CommunityBBSListQueryActivity;
import kr.co.belnelin.sejongtong.community.CommunityDetailViewActivity;
import kr.co.belnelin.sejongtong.community.CommunityMainActivity;
import stubserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void finishBackgroundWork() {
        // Drains background work after each test, the same call openHome makes mid-way to wait
        // until every answer is in.
        AppTestSupport.finishBackgroundWork();
    }
    /**
     * Only the random-category test edits its tables, and it does so before openHome so the screen
     * reads the edited rows.
     */
    private PortalServer server;
    private MainActivity main;
    /**
     * Assigned inside openHome's wait conditions, because the tab's layout can be rebuilt and an
     * earlier view may be detached, so tests read it only after openHome returns.
     */
    private LinearLayout home;

    @Before
    public void setUp() {
        // A fresh copy per test keeps HomeLayout and Contents edits from reaching other tests.
        server = TestServer.fresh();
    }

    /** Starts the main screen and waits for the HOME tab's blocks; block i's posts list must hold count rows. */
    private RecyclerView openHome(int block, int count) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition looks home up again on every poll; six children is the number of blocks
        // every test here expects.
        waitFor(() -> (home = main.findViewById(R.id.content_ll_home_tab)) != null && home.getChildCount() == 6);
        // the tab's layout may be fetched and built twice: take the blocks once every answer is in
        AppTestSupport.finishBackgroundWork();
        // Repeating the wait after draining leaves home pointing at the final layout rather than
        // one replaced by a second build.
        waitFor(() -> (home = main.findViewById(R.id.content_ll_home_tab)) != null && home.getChildCount() == 6);
        // block is a child index of home, e.g. 1 is the newest-posts block and 2 the discount
        // category block checked below.
        RecyclerView list = home.getChildAt(block).findViewById(R.id.bbsListView);
        // Waits for an adapter with exactly count items and at least one laid-out row, so callers
        // can read getChildAt(0) straight away.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabShowsBlocksWithTheBoardsPosts() {
        RecyclerView latest = openHome(1, 5);
        // K: newest five posts of board 3, all categories
        assertEquals("세종통 커뮤니티 | 모두보기", text(home.getChildAt(1), R.id.type_k_title));
        assertEquals("택배 분실 어디에 문의하나요", text(latest.getChildAt(0), R.id.tv_subject));
        // N: the category "할인정보": two cards, then the next three posts
        View sale = home.getChildAt(2);
        // The two top posts go into cards, so the list below them holds the next three rows.
        waitFor(() -> ((RecyclerView) sale.findViewById(R.id.bbsListView)).getChildCount() == 3);
        assertEquals("헬스장 3개월 등록 이벤트", text(sale, R.id.type_b_item_1_text_1));
        assertEquals("동네 할인 | 할인정보", text(sale, R.id.type_k_title));
        // M: board 7 with one promo card (no second photo: hidden)
        View talk = home.getChildAt(4);
        waitFor(() -> ((RecyclerView) talk.findViewById(R.id.bbsListView)).getChildCount() == 3);
        assertEquals("호수공원 봄꽃 축제", text(talk, R.id.type_b_item_1_text_1));
        // GONE rather than INVISIBLE: with no second photo the second card takes no space.
        assertEquals(View.GONE, talk.findViewById(R.id.type_b_item_2_ll).getVisibility());
    }

    @Test
    public void postTapOpensThePost() {
        // Taps the second row of the newest-posts block; the detail screen must then show that
        // post's subject, writer and body.
        openHome(1, 5).getChildAt(1).performClick();
        Intent open = nextStartedActivity();
        assertEquals(CommunityDetailViewActivity.class.getName(), open.getComponent().getClassName());
        CommunityDetailViewActivity detail = Robolectric.buildActivity(CommunityDetailViewActivity.class, open).setup().get();
        assertEquals("어린이집 대기 얼마나 걸리나요", text(detail.getWindow().getDecorView(), R.id.tv_subject));
        assertEquals("익명", text(detail.getWindow().getDecorView(), R.id.writerTv));
        // trim drops the whitespace around the body, so only the subject line and text are
        // compared.
        assertEquals("어린이집 대기 얼마나 걸리나요\n\n세종통 게시판 예시 글입니다.", text(detail.getWindow().getDecorView(), R.id.tvContent).trim());
    }

    @Test
    public void boardOpensFromMoreAndFromTheTitleBar() {
        // Waits on block 2, three rows, because the more button tapped next belongs to that block.
        openHome(2, 3);
        home.getChildAt(2).findViewById(R.id.type_more_btn).performClick();
        Intent board = nextStartedActivity();
        assertEquals(CommunityMainActivity.class.getName(), board.getComponent().getClassName());
        // With 0 as the default, a missing extra fails the assertion instead of throwing.
        assertEquals(3, board.getIntExtra("BOARD_NO", 0));
        assertEquals("할인정보", board.getStringExtra("CATEGORY"));
        // Only the started class is checked for the title-bar button, not its extras.
        main.getSupportActionBar().getCustomView().findViewById(R.id.right_option_menu_talk).performClick();
        assertEquals(CommunityMainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeIconSwitchesToItsTab() {
        openHome(1, 5);
        home.getChildAt(0).findViewById(R.id.category_menu_12).performClick();
        // The tab is identified by the pager adapter's title for its current item, not by
        // position.
        assertEquals("배달", ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()
                .getPageTitle(((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem()));
    }

    @Test
    public void businessMenuOpensTheBusinessTypesPosts() {
        openHome(1, 5);
        home.getChildAt(5).findViewById(R.id.category_menu_11).performClick();
        Intent open = nextStartedActivity();
        assertEquals("C101", open.getStringExtra("MENUSEQ"));
        CommunityBBSListQueryActivity list = Robolectric.buildActivity(CommunityBBSListQueryActivity.class, open).setup().get();
        RecyclerView posts = list.findViewById(R.id.bbsListView);
        waitFor(() -> posts.getAdapter().getItemCount() == 2);
        assertEquals("음식점 소식", text(list.getWindow().getDecorView(), R.id.titleTv));
    }

    @Test
    public void randomCategoryBlockOnABoardWithoutCategoriesShowsItsPosts() {
        // Points HomeLayout row 3, the block openHome(3, 1) reads, at board 9.
        server.db().rows("HomeLayout").get(3).put("BoardMstSeq", "9");
        // The copy of Contents row 5 leaves the seed row as it was; moved to board 9, it is the
        // single post that block must list.
        Map<String, String> post = new HashMap<>(server.db().rows("Contents").get(5));
        post.put("BoardMstSeq", "9");
        server.db().insert("Contents", post);
        RecyclerView random = openHome(3, 1);
        assertEquals(post.get("Subject"), ((TextView) random.getChildAt(0).findViewById(R.id.type_e_item_text_1)).getText().toString());
    }
}
