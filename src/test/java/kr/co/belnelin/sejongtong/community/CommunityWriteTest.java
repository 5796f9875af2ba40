/*
 * Drives the community board's writing flow under Robolectric against a stub portal server that
 * each test starts fresh. A member is signed in on the application object, board 3 is opened and
 * its first page awaited, and the board's write-button intent is rebuilt into the editor screen.
 * Taps on the editor's confirm area are then checked against the rows the server stored in its
 * "Contents" and "UploadFile" tables. The helpers share only the server field, the application's
 * login data and Robolectric's shadows, so signIn must run before board() and write() for the
 * editor to have a writer.
 */
package kr.co.belnelin.sejongtong.community;

import static kr.co.belnelin.sejongtong.AppTestSupport.nextStartedActivity;
import static kr.co.belnelin.sejongtong.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.irshulx.Editor;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import kr.co.belnelin.sejongtong.AppTestSupport;
import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.TestServer;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.data.AccountData;
import stubserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityWriteTest {

    /**
     * Runs after every test so that fetches the screens started in the background finish instead
     * of spilling into the next test.
     */
    @After
    public void finishBackgroundWork() {
        AppTestSupport.finishBackgroundWork();
    }
    private PortalServer server;

    @Before
    public void setUp() {
        // A fresh server per test means lastPost() and rows("UploadFile").get(0) see only rows
        // written by the current test.
        server = TestServer.fresh();
    }

    private static WebServiceCall app() {
        // The screens read the login result from this application object, so the cast lets tests
        // set it directly.
        return (WebServiceCall) RuntimeEnvironment.getApplication();
    }

    /** A member signed in, as the login screen leaves the account. */
    private static AccountData signIn(int memberSeq, String nickName) {
        // The same AccountData instance is handed to the app and returned, so a test can change
        // its role later and the open editor sees the change.
        AccountData account = new AccountData();
        account.setMemberSeq(memberSeq);
        account.setNickName(nickName);
        account.setRoleID("100");
        app().setLoginResultData(account);
        return account;
    }

    /** Board 3 as its links open it, with its first page listed. */
    private static CommunityMainActivity board() {
        Intent intent = new Intent(app(), CommunityMainActivity.class).putExtra("BOARD_NO", 3);
        CommunityMainActivity board = Robolectric.buildActivity(CommunityMainActivity.class, intent).setup().get();
        // Waits until at least two rows show a subject, so the first page is on screen before
        // tests tap the write button or compare subjects.
        waitFor(() -> subjects(board).size() > 1);
        return board;
    }

    private static List<String> subjects(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.bbsListView);
        List<String> out = new ArrayList<>();
        // Only rows currently attached to the RecyclerView are read, so rows scrolled off screen
        // are not returned; children without tv_subject are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView subject = list.getChildAt(i).findViewById(R.id.tv_subject);
            if (subject != null) out.add(subject.getText().toString());
        }
        return out;
    }

    /** The board's write button; the editor it opens. */
    private static CommunityAddNewActivity write(CommunityMainActivity board) {
        board.findViewById(R.id.fab).performClick();
        // Peeking leaves the started-for-result intent queued on the board, so a test can later
        // take it with getNextStartedActivityForResult and return the editor's result to the
        // board.
        Intent intent = shadowOf(board).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CommunityAddNewActivity.class, intent).setup().get();
    }

    private static Editor editor(Activity screen) {
        return screen.findViewById(R.id.editor);
    }

    /** Types into the editor's first text block. */
    private static void type(Activity screen, String text) {
        // The cast assumes the editor's first child is an EditText and fails otherwise; focusing
        // it first makes the text land in the block the editor treats as active.
        EditText field = (EditText) editor(screen).getChildAt(0);
        field.requestFocus();
        field.setText(text);
    }

    private static File picture() throws Exception {
        // Every call rewrites the same cache file with a blank 64×48 PNG, which can be handed back
        // as a picked image through a file Uri.
        File file = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the screen's picker request with the file. */
    private static void pick(Activity screen, File file) {
        // Taking the next started-for-result intent consumes the picker the screen opened; the
        // result is RESULT_OK with the file's Uri as data, as a document picker returns it.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private Map<String, String> lastPost() {
        List<Map<String, String>> rows = server.db().rows("Contents");
        // The last row is taken as the newest post; this throws if no post has been stored.
        return rows.get(rows.size() - 1);
    }

    @Test
    public void postWithTextAndPictureIsSavedAndListed() throws Exception {
        signIn(1, "세종사람");
        CommunityMainActivity board = board();
        CommunityAddNewActivity editor = write(board);
        type(editor, "호수공원 튤립 개화\n사진 한 장 올려요");
        editor.findViewById(com.github.irshulx.R.id.action_insert_image).performClick();
        pick(editor, picture());
        // Waiting for both one image and all image paths being valid uploads keeps the save from
        // running before the upload has finished and its path exists.
        waitFor(() -> editor(editor).getImageCount() == 1 && editor(editor).isValidPathAllUploadedImages());

        editor.findViewById(R.id.confirmLL).performClick();
        waitFor(editor::isFinishing);
        Map<String, String> post = lastPost();
        // The first line of the typed text becomes the subject; the "\n" splits it from the body.
        assertEquals("호수공원 튤립 개화", post.get("Subject"));
        assertEquals("1", post.get("WriterSeq"));
        // The only uploaded file's path, prefixed with the server host, appears both as the post's
        // Photo and as an img src in its HTML.
        String path = server.db().rows("UploadFile").get(0).get("Path");
        assertEquals("http://tong.example" + path, post.get("Photo"));
        assertTrue(post.get("ContentHtml").contains("<img src=\"http://tong.example" + path + "\""));

        // Handing the editor's result code back to the board is what makes it reload, so the new
        // subject appears in the list.
        ShadowActivity.IntentForResult opened = shadowOf(board).getNextStartedActivityForResult();
        shadowOf(board).receiveResult(opened.intent, shadowOf(editor).getResultCode(), null);
        waitFor(() -> subjects(board).contains("호수공원 튤립 개화"));
    }

    @Test
    public void emptyPostIsRefused() {
        signIn(1, "세종사람");
        CommunityAddNewActivity editor = write(board());
        // The count is taken before the tap, so the final assert proves no row was added.
        int posts = server.db().rows("Contents").size();

        editor.findViewById(R.id.confirmLL).performClick();
        // The refusal toast is read without waiting, so the empty check runs on the tap itself and
        // the editor stays open.
        assertEquals("내용을 먼저 작성하세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(posts, server.db().rows("Contents").size());
    }

    @Test
    public void failedSaveCanBeRetried() {
        signIn(1, "세종사람");
        CommunityAddNewActivity editor = write(board());
        type(editor, "다시 저장되는 글");
        System.setProperty("http.proxyPort", "1");     // the server cannot be reached

        editor.findViewById(R.id.confirmLL).performClick();
        // The toast text carries the activity name as a prefix, so the whole string must match.
        waitFor(() -> "CommunityAddNewActivity- 글 저장 실패".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.get();
        // The same editor is tapped again after the failure, proving a failed save leaves the
        // typed text and the screen ready to retry.
        editor.findViewById(R.id.confirmLL).performClick();
        waitFor(editor::isFinishing);
        assertEquals("다시 저장되는 글", lastPost().get("Subject"));
    }

    /** The category button of that name among a screen's category_btn_1..11. */
    private static Button categoryButton(View root, String name) {
        // Ids category_btn_1 to 11 are resolved by name at run time; ids a layout lacks give no
        // button and are skipped by the null check.
        for (int i = 1; i <= 11; i++) {
            Button button = root.findViewById(root.getResources().getIdentifier("category_btn_" + i, "id", root.getContext().getPackageName()));
            if (button != null && button.getText().toString().equals(name)) return button;
        }
        throw new AssertionError("no category " + name);
    }

    /** Picks a category in the editor's category popup. */
    private static void category(Activity screen, String name) {
        screen.findViewById(R.id.getCategory).performClick();
        // The popup is taken as the application's latest PopupWindow, so it must be read straight
        // after tapping getCategory.
        categoryButton(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), name).performClick();
    }

    private static String refusal(Activity screen) {
        screen.findViewById(R.id.confirmLL).performClick();
        // Assumes the confirm tap shows an AlertDialog; dismissing it leaves the editor ready for
        // the next category choice.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    @Test
    public void paidAndStaffCategoriesRefuseOtherMembers() {
        // Adds a category row for board 3 so that the popup offers it and the paid-user refusal
        // can be checked.
        server.db().insert("Foreword", Map.of("cClubCode", "T1200001", "BoardMstSeq", "3", "ForewordCode", "005",
                "ForewordDesc", "회원장터", "BoardType", "3", "CommentYN", "1"));
        AccountData account = signIn(1, "세종사람");
        CommunityAddNewActivity editor = write(board());
        type(editor, "운영진 공지 초안");

        category(editor, "회원장터");
        assertEquals("선택한 카테고리는 유료사용자로 글쓰기가 제한되어 있습니다.", refusal(editor));
        category(editor, "공지사항");
        assertEquals("선택한 카테고리는 글쓰기가 제한되어 있습니다.", refusal(editor));

        // Changing the role on the instance the app already holds lets the next confirm save
        // without a dialog.
        account.setRoleID("101");
        editor.findViewById(R.id.confirmLL).performClick();
        waitFor(editor::isFinishing);
        assertEquals("009", lastPost().get("ForewordCode"));
    }

    @Test
    public void editedPostShowsItsNewText() {
        signIn(1001, "세종맘");
        CommunityMainActivity board = board();
        // On the board, the category buttons sit inside content_ll; choosing one refilters the
        // list until the expected subject is first.
        categoryButton(board.findViewById(R.id.content_ll), "할인정보").performClick();
        waitFor(() -> subjects(board).indexOf("헬스장 3개월 등록 이벤트") == 0);
        ((RecyclerView) board.findViewById(R.id.bbsListView)).getChildAt(0).performClick();
        CommunityDetailViewActivity post = Robolectric.buildActivity(CommunityDetailViewActivity.class, nextStartedActivity()).setup().get();
        View modify = post.findViewById(R.id.btn_content_modify);
        // The modify button is only shown once the detail has loaded, so the test waits for it
        // before tapping.
        waitFor(() -> modify.getVisibility() == View.VISIBLE);

        modify.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(post).getNextStartedActivityForResult();
        CommunityAddNewActivity editor = Robolectric.buildActivity(CommunityAddNewActivity.class, opened.intent).setup().get();
        type(editor, "헬스장 등록 이벤트 연장");
        editor.findViewById(R.id.confirmLL).performClick();
        waitFor(editor::isFinishing);

        // Returning the editor's result code to the detail screen makes it reload; the new subject
        // shows while the body is checked to still hold its existing sentence.
        shadowOf(post).receiveResult(opened.intent, shadowOf(editor).getResultCode(), null);
        TextView subject = post.findViewById(R.id.tv_subject);
        waitFor(() -> subject.getText().toString().equals("헬스장 등록 이벤트 연장"));
        assertTrue(((TextView) post.findViewById(R.id.tvContent)).getText().toString().contains("세종통 게시판 예시 글입니다."));
    }

    @Test
    public void uploadScreenSendsThePickedFile() throws Exception {
        // The upload screen opens an ACTION_OPEN_DOCUMENT picker as soon as it is set up, with no
        // sign-in needed.
        CommunityWriteActivity upload = Robolectric.buildActivity(CommunityWriteActivity.class).setup().get();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(upload).peekNextStartedActivityForResult().intent.getAction());
        File file = picture();

        pick(upload, file);
        List<Map<String, String>> files = server.db().rows("UploadFile");
        waitFor(() -> !files.isEmpty());
        // The stored FileBinary must Base64-decode to exactly the picked file's bytes, and
        // ThumbPath must equal the fixed path the stub server records.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Base64.getDecoder().decode(files.get(0).get("FileBinary")));
        assertEquals("/upload/bbs/1/1_sample_540.jpg", files.get(0).get("ThumbPath"));
    }
}
