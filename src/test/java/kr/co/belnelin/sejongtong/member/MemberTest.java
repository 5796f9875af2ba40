/*
 * Robolectric tests of Naver sign-in, logout and the broker membership screens, each run against a
 * fresh stub server whose tables the tests edit before a screen opens and read afterwards to check
 * what the app sent. setUp resets the NaverIdLoginSDK singleton, so the profile id a test sets
 * decides which seed member the login screen signs in. signIn drives the login screen the way its
 * opener starts it and waits until it finishes; drawer taps a navigation item and returns the
 * intent it started; mainSignedIn joins the two, leaving the account in the WebServiceCall
 * application object. waitTimed advances the main looper's clock on every poll so the screens'
 * delayed steps run.
 */
package kr.co.belnelin.sejongtong.member;

import static kr.co.belnelin.sejongtong.AppTestSupport.grantIntroPermissions;
import static kr.co.belnelin.sejongtong.AppTestSupport.nextStartedActivity;
import static kr.co.belnelin.sejongtong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.profile.data.NidProfileResponse;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.co.belnelin.sejongtong.IntroActivity;
import kr.co.belnelin.sejongtong.MainActivity;
import kr.co.belnelin.sejongtong.AppTestSupport;
import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.TestServer;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import stubserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    @After
    public void finishBackgroundWork() {
        // Drains background work after each test so a late answer cannot reach the next test's
        // server or screens.
        AppTestSupport.finishBackgroundWork();
    }
    private PortalServer server;

    @Before
    public void setUp() {
        // A fresh copy per test, because several tests change rows such as RoleID, PayYN or
        // LoginYN.
        server = TestServer.fresh();
        grantIntroPermissions();
        // Clears any token left by an earlier test; a new empty profile and no failure make the
        // Naver login succeed unless a test changes them.
        NaverIdLoginSDK.INSTANCE.logout();
        NaverIdLoginSDK.INSTANCE.profile = new NidProfileResponse();
        NaverIdLoginSDK.INSTANCE.failure = null;
    }

    /** Like waitFor, letting the main looper's clock run on (for the screens' postDelayed steps). */
    private static void waitTimed(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the looper clock 100 ms before testing the condition.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /**
     * Returns the first row whose field equals value, or null if none does; tests put() into the
     * returned row to change what the server answers.
     */
    private Map<String, String> row(String table, String field, String value) {
        for (Map<String, String> r : server.db().rows(table)) {
            if (value.equals(r.get(field))) return r;
        }
        return null;
    }

    private static WebServiceCall app() {
        return (WebServiceCall) RuntimeEnvironment.getApplication();
    }

    /** The sign-in screen as its opener starts it: tap the Naver button and wait until it closes. */
    private static AccountLoginActivity signIn(Intent intent) {
        // A caller that opened the screen in logout mode fails here instead of signing in.
        assertEquals("login", intent.getStringExtra("MODE"));
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
        login.findViewById(R.id.buttonOAuthLoginImg).performClick();
        // The login screen closes itself once sign-in completes; waiting for that means the
        // account is set.
        waitTimed(login::isFinishing);
        return login;
    }

    /** Taps a (visible) drawer item of the main screen; returns the screen it starts. */
    private static Intent drawer(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // A hidden item fails the test before it is triggered, since a user could not tap it.
        assertTrue(nav.getMenu().findItem(itemId).isVisible());
        nav.getMenu().performIdentifierAction(itemId, 0);
        return nextStartedActivity();
    }

    private static String drawerTitle(MainActivity main, int itemId) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(itemId).getTitle().toString();
    }

    /** The main screen with the seed member of this SNS id signed in through the drawer. */
    private static MainActivity mainSignedIn(String snsId) {
        // The id is set before the main screen is built, so the drawer's login signs in the seed
        // member with this SnsID.
        NaverIdLoginSDK.INSTANCE.profile.id = snsId;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn(drawer(main, R.id.account_login_state));
        return main;
    }

    private static Intent loginIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class).putExtra("MODE", "login");
    }

    /** The splash with login required at start (switched on in this server copy); returns the sign-in it opens. */
    private Intent splashLoginGate(IntroActivity[] intro) {
        // Turning LoginYN on for the intro screen's Service row makes the splash require sign-in.
        row("Service", "ScreenKey", "IntroActivity").put("LoginYN", "1");
        // The array slot hands the intro activity back to the caller alongside the returned
        // intent.
        intro[0] = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Polls the application's queue of started activities until the splash opens its next
        // screen.
        waitTimed(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AccountLoginActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void splashLoginGateRegistersNewAccountAndOpensMainScreen() {
        int users = server.db().rows("User").size();
        IntroActivity[] intro = new IntroActivity[1];
        Intent gate = splashLoginGate(intro);
        AccountLoginActivity login = signIn(gate);
        assertEquals("네이버 계정으로 로그인 되었습니다.", ShadowToast.getTextOfLatestToast());
        // An unknown SnsID adds exactly one User row.
        assertEquals(users + 1, server.db().rows("User").size());
        Map<String, String> added = row("User", "SnsID", "12345678");
        assertEquals("홍길동", added.get("Name"));
        assertEquals("sample@mail.example", added.get("Email"));
        // The account's member sequence is the one the server assigned to the new row.
        assertEquals(Integer.parseInt(added.get("MemberSeq")), app().getAccount().getMemberSeq());
        // A new account starts unpaid.
        assertFalse(app().getAccount().getPayYN());

        // The login screen's own result code and intent are fed back to the splash, which then
        // starts the main screen and finishes.
        shadowOf(intro[0]).receiveResult(gate, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(intro[0].isFinishing());
    }

    @Test
    public void cancellingTheSplashLoginClosesTheApp() {
        IntroActivity[] intro = new IntroActivity[1];
        Intent gate = splashLoginGate(intro);
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, gate).setup().get();
        login.findViewById(R.id.buttonClose).performClick();
        // The close button answers with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());

        shadowOf(intro[0]).receiveResult(gate, Activity.RESULT_CANCELED, null);
        // A cancelled gate toasts and closes the splash without starting anything.
        assertEquals("로그인이 되지 않아 앱을 종료합니다.", ShadowToast.getTextOfLatestToast());
        waitTimed(intro[0]::isFinishing);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void profileWithoutEmailIsRefusedAndTheTokenDeleted() {
        // With no email in the profile the login must be refused.
        NaverIdLoginSDK.INSTANCE.profile.email = null;
        int users = server.db().rows("User").size();
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, loginIntent()).setup().get();
        login.findViewById(R.id.buttonOAuthLoginImg).performClick();

        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("필수정보 부족", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitTimed(login::isFinishing);
        // The refusal deletes the Naver token, signs nobody in and adds no User row.
        assertNull(NaverIdLoginSDK.INSTANCE.getAccessToken());
        assertFalse(app().getAccount().isLogin());
        assertEquals(users, server.db().rows("User").size());
    }

    @Test
    public void drawerSignsInExistingBrokerAndLogsOut() {
        // Marks this seed member as paid before signing in.
        row("User", "SnsID", "20000001").put("PayYN", "1");
        int users = server.db().rows("User").size();
        MainActivity main = mainSignedIn("20000001");
        // An existing SnsID signs in without adding a row.
        assertEquals(users, server.db().rows("User").size());
        assertEquals("로그아웃 하기 (세종이)", drawerTitle(main, R.id.account_login_state));
        assertEquals(3, app().getAccount().getMemberSeq());
        assertTrue(app().getAccount().getPayYN());
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.account_realty_member_list).isVisible());
        // This member sees the broker list but not the assistant manager; the assistant test below
        // sets RoleID 104 to reach it.
        assertFalse(nav.getMenu().findItem(R.id.account_realty_member_manager).isVisible());

        Intent logout = drawer(main, R.id.account_login_state);
        // With someone signed in, the same drawer item opens the login screen in logout mode.
        assertEquals("logout", logout.getStringExtra("MODE"));
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class, logout).setup().get();
        // The logout screen asks for confirmation as soon as it opens.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitTimed(screen::isFinishing);
        assertEquals("로그아웃 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("로그인 하기", drawerTitle(main, R.id.account_login_state));
        assertFalse(app().getAccount().isLogin());
        assertFalse(app().getAccount().getPayYN());
        // Logging out clears the paid flag and hides the broker list again.
        assertFalse(nav.getMenu().findItem(R.id.account_realty_member_list).isVisible());
    }

    @Test
    public void managerLoginLoadsTheTemporaryMembers() {
        // Role 101 makes sign-in also load the temporary member list, which holds three entries
        // for this seed data.
        row("User", "SnsID", "10000002").put("RoleID", "101");
        NaverIdLoginSDK.INSTANCE.profile.id = "10000002";
        signIn(loginIntent());
        assertEquals("101", app().getAccount().getRoleID());
        assertEquals(3, app().getManagerOnlyTemporaryMemberList().arrayList.size());
    }

    /**
     * Scrolls, then measures and lays out the list at 480 x 800 by hand so a view holder is bound
     * for position; reading a position with no bound holder throws.
     */
    private static String rowText(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    @Test
    public void brokerListPagesOnScrollAndSearchesByKeyword() {
        MainActivity main = mainSignedIn("20000001");
        Intent intent = drawer(main, R.id.account_realty_member_list);
        AccountRealtyMemberListViewActivity screen =
                Robolectric.buildActivity(AccountRealtyMemberListViewActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The first page holds 15 brokers.
        waitTimed(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("가온공인중개사사무소", rowText(list, 0, R.id.tv_Title));

        // Scrolling to the last row asks for the next page, which adds 5 for 20 in all.
        list.scrollToPosition(14);
        waitTimed(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("행복공인중개사사무소", rowText(list, 19, R.id.tv_Title));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the end of the list asks for page 3 (empty)
        // The empty third page leaves the count at 20.
        waitTimed(() -> list.getAdapter().getItemCount() == 20);

        ((EditText) screen.findViewById(R.id.tvSearch)).setText("도담");
        screen.findViewById(R.id.btnSearch).performClick();
        waitTimed(() -> list.getAdapter().getItemCount() == 4);
        // A keyword search replaces the list with the four brokers whose address contains it.
        for (int i = 0; i < 4; i++) assertTrue(rowText(list, i, R.id.tv_Address).contains("도담동"));

        ((EditText) screen.findViewById(R.id.tvSearch)).setText("없는동네");
        screen.findViewById(R.id.btnSearch).performClick();
        waitTimed(() -> screen.findViewById(R.id.msg_LinearLayout).getVisibility() == View.VISIBLE);
        // With no match the message is shown and the list removed from the layout.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void brokerDeletesCheckedAssistantAndRegistersAnother() {
        // Role 104 shows the assistant manager item in the drawer.
        row("User", "SnsID", "20000001").put("RoleID", "104");
        MainActivity main = mainSignedIn("20000001");
        AccountRealtyMemberManager manager = Robolectric.buildActivity(AccountRealtyMemberManager.class,
                drawer(main, R.id.account_realty_member_manager)).setup().get();
        TextView count = manager.findViewById(R.id.member_count_tv);
        waitTimed(() -> count.getText().length() > 0);
        // Two assistants: the count label reads "(2명)".
        assertEquals("(2명)", count.getText().toString());
        RecyclerView list = manager.findViewById(R.id.recycler_view);
        assertEquals("박보조(assist1@mail.example)", rowText(list, 0, R.id.tv_Title));

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        first.itemView.findViewById(R.id.chk_Item).performClick();
        list.getAdapter().bindViewHolder(first, 1);                 // the row reused for the other assistant, as on scrolling
        // The checkbox follows the data, not the recycled view, so the second assistant's row is
        // unchecked.
        assertFalse(((CheckBox) first.itemView.findViewById(R.id.chk_Item)).isChecked());
        manager.findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the checked assistant is deleted, so the count drops to one.
        waitTimed(() -> "(1명)".equals(count.getText().toString()));
        assertEquals("선택한 중개 보조원이 삭제 되었습니다.", ShadowToast.getTextOfLatestToast());
        // The deleted assistant's row gets State 2 while the other keeps State 1.
        assertEquals("2", row("BrokerSupportApp", "MemberSeq", "23").get("State"));
        assertEquals("1", row("BrokerSupportApp", "MemberSeq", "24").get("State"));

        manager.findViewById(R.id.btnConfirm).performClick();
        ShadowActivity.IntentForResult add = shadowOf(manager).getNextStartedActivityForResult();
        // The add form is started for result with request code 10001.
        assertEquals(10001, add.requestCode);
        assertEquals(AccountRealtyMemberAgreeActivity.class.getName(), add.intent.getComponent().getClassName());
        AccountRealtyMemberAgreeActivity form = Robolectric.buildActivity(AccountRealtyMemberAgreeActivity.class, add.intent).setup().get();
        // The form arrives with the broker's office name already filled in.
        assertEquals("가온공인중개사사무소", ((EditText) form.findViewById(R.id.companyName)).getText().toString());
        fill(form, "이한솔", "010-0000-0002", "nobody@mail.example");
        form.findViewById(R.id.confirm_btn).performClick();
        // An email with no member behind it is refused with a toast.
        waitTimed(() -> "입력한 이메일로 가입한 회원이 없습니다.".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) form.findViewById(R.id.memberMail)).setText("member2@mail.example");
        form.findViewById(R.id.confirm_btn).performClick();
        waitTimed(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // A member added by the broker is stored as member 2 under share 3 with State 1, unlike
        // the State 0 of an application.
        Map<String, String> stored = row("BrokerSupportApp", "MemberSeq", "2");
        assertEquals("3", stored.get("ShareMstSeq"));
        assertEquals("1", stored.get("State"));
    }

    private static void fill(Activity form, String name, String phone, String mail) {
        ((EditText) form.findViewById(R.id.memberName)).setText(name);
        ((EditText) form.findViewById(R.id.HPhoneNumber)).setText(phone);
        ((EditText) form.findViewById(R.id.memberMail)).setText(mail);
        // Tapping the agreement toggles it, so fill is called once per form.
        form.findViewById(R.id.memberAgree).performClick();
    }

    /** The membership application of signed-in seed member 2, filled in but for the company name. */
    private static AccountRealtyMemberAgreeActivity applicationForm() {
        // Signs in seed member 2, then opens the form without extras so the company name starts
        // empty.
        NaverIdLoginSDK.INSTANCE.profile.id = "10000002";
        signIn(loginIntent());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountRealtyMemberAgreeActivity.class);
        AccountRealtyMemberAgreeActivity form = Robolectric.buildActivity(AccountRealtyMemberAgreeActivity.class, intent).setup().get();
        fill(form, "이한솔", "010-0000-0002", "member2@mail.example");
        return form;
    }

    @Test
    public void membershipApplicationIsSentAndAnsweredToTheCaller() {
        AccountRealtyMemberAgreeActivity form = applicationForm();
        form.findViewById(R.id.confirm_btn).performClick();
        // An empty company name is caught on the form with a toast before anything is sent.
        assertEquals("상호(중개사무소명)를 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.companyName)).setText("한솔부동산");
        form.findViewById(R.id.confirm_btn).performClick();
        waitTimed(() -> ShadowAlertDialog.getLatestDialog() != null);
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(android.R.id.message)).getText().toString().startsWith("신청이 완료되었습니다."));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The caller gets RESULT_OK with a true "result" extra.
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("result", false));
        List<Map<String, String>> apps = server.db().rows("BrokerSupportApp");
        // The application just sent is the last BrokerSupportApp row: member 2, the company typed
        // in, State 0.
        Map<String, String> stored = apps.get(apps.size() - 1);
        assertEquals("2", stored.get("MemberSeq"));
        assertEquals("한솔부동산", stored.get("CompanyNm"));
        assertEquals("0", stored.get("State"));
    }

    @Test
    public void applicationAnsweredAfterTheFormWasClosedOpensNoDialog() {
        AccountRealtyMemberAgreeActivity form = applicationForm();
        ((EditText) form.findViewById(R.id.companyName)).setText("한솔부동산");
        form.findViewById(R.id.confirm_btn).performClick();
        form.findViewById(R.id.cancel_btn).performClick();        // before the answer reaches the main looper
        // Lets the answer arrive after the form has closed.
        AppTestSupport.finishBackgroundWork();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        // A closed form shows no dialog and keeps its cancelled result.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
