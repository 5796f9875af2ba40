/*
 * Shows one community board as a paged post list, headed either by a row of category buttons or,
 * for board type "B", by an info panel for the current category, with keyword search and a write
 * button. onCreate reads the board settings from the launching intent, builds the views and starts
 * a background category load. Its result reaches the main-thread handler, which draws the menu or
 * panel and starts the first post request unless a preselected category already started one. Post
 * requests read the shared page, category and search fields when they run, so each reload path
 * first clears the list, sets iCurrentPage back to 1 and appends a null loading placeholder. Each
 * post task carries a sequence number, and only the newest task's result is applied; write and
 * login screens report back through the request codes handled in onActivityResult.
 */
package kr.co.belnelin.sejongtong.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.OnLoadMoreListener;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.BBSListData;
import kr.co.belnelin.sejongtong.data.CommunityCategoryData;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;

/**
 * The activity is also the click listener for the back, search and write (FAB) buttons, and
 * onClick tells them apart by view id.
 */
public class CommunityMainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG        = CommunityMainActivity.class.getSimpleName();

    /**
     * Message codes for the main-thread handler; each background task posts one of them from
     * onPostExecute, and the values only need to differ from each other.
     */
    public final int COMMUNITY_BBS_CATEGORY_LIST_SUCCESS  = 20;
    public final int COMMUNITY_BBS_CATEGORY_LIST_FAIL     = 21;
    public final int COMMUNITY_BBS_CATEGORY_SEL_CHANGED   = 22;
    public final int COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS  = 40;
    public final int COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL     = 41;
    public final int COMMUNITY_BBS_CONTENT_LIST_SUCCESS   = 30;
    public final int COMMUNITY_BBS_CONTENT_LIST_FAIL      = 31;


    /**
     * Holds the activity itself; it is used for dialogs, drawables and intents inside the
     * anonymous listeners.
     */
    private Context context                               = null;
    /**
     * Container that the category menu or the standalone info layout is inflated into; later
     * category button lookups search inside it.
     */
    private LinearLayout contentLL                        = null;

    private RecyclerView bbsListView                      = null;
    /**
     * The adapter shares bbsListData with the activity, so every add or remove here must be
     * followed by the matching notify call.
     */
    private CommunityMainListAdapter bbsListAdpater       = null;
    private LinearLayoutManager layoutManager             = null;
    /**
     * Page size, sent to the server as iItemsPerPage and also given to the adapter.
     */
    private final int iItemsPerPage                       = 15; //한페이지에 뿌려줄 아이템 숫자
    /**
     * 1-based number of the next page to request; it advances only when a non-empty page arrives
     * and goes back to 1 on every reload.
     */
    private int iCurrentPage                              = 1;
    /**
     * List behind the adapter; null entries are loading placeholders, and its count holds the
     * server total used by load-more to decide whether another page exists.
     */
    private BBSListData bbsListData                       = new BBSListData();

    /**
     * Only read for type "B" boards, and that type can only come from the extras, which also fill
     * this title or fall back to the default string.
     */
    private String initCaptionTitle;

    private ViewPager viewPager                           = null;
    /**
     * The drawer is locked closed in initLayout, so it cannot be swiped open.
     */
    private DrawerLayout mDrawerLayout                    = null;
    private LinearLayout emptyListLayout                  = null;

    /**
     * Filled by the background category task; its size decides how many category buttons are
     * shown, and it is passed to the write screen.
     */
    private ArrayList<CommunityCategoryData> bbsCategoryList     = null;

    /**
     * Tag of the selected category button; "000" marks the all-posts button and is sent as an
     * empty code, and a search sets it to "".
     */
    private String lastSelectedCaetegory                  = "000";
    /**
     * Display name of the category to preselect, compared with each category's value text when the
     * menu is built.
     */
    private String initSelectCategoryName                 = "";
    /**
     * Set when the preselected category was found; the selection then starts its own load, so the
     * handler skips its first load and only one request runs.
     */
    private boolean bInitCategorySelected                 = false;
    /**
     * Board number sent as iBoardMstSeq; board 7 also gets a different title in initLayout.
     */
    private int initBoardNo                               = 3;
    /**
     * Type "B" switches to the info panel, an HTML title, two hidden search buttons and a member
     * list passed to the write screen.
     */
    private String initBoardType                          = "A";


    private InputMethodManager imm                        = null;
    private PopupWindow searchPopupWindow;
    /**
     * Tag of the chosen search button; "004" searches by the logged-in member's sequence instead
     * of typed text.
     */
    private String searchMethod                           = "003";
    private String searchKeyword                          = "";
    /**
     * When true, post requests send the search type and value with an empty category code; picking
     * a category, or adding a post on a non-"B" board, clears it.
     */
    private Boolean flagSearchOptionQuired                = false;
    /**
     * Raised by each new post task; a finishing task whose number no longer matches this value
     * drops its result.
     */
    private int iContentRequestSeq                        = 0;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_main);

        context = this;

        //data 값에서 게시판Type , Caption 타이틀 받기
        Intent intent = getIntent();
        // Without extras, every init field keeps its default ("000", board 3, type "A").
        if(intent != null && intent.getExtras() != null) {
            // May be null when absent; the menu builder checks for null before comparing.
            initSelectCategoryName = intent.getExtras().getString("CATEGORY");

            lastSelectedCaetegory = intent.getExtras().getString("CATEGORY_CODE");
            if(lastSelectedCaetegory == null) {
                lastSelectedCaetegory = "000";
            }

            // getInt returns 0 for a missing key, so 0 is treated as absent and replaced by board
            // 3.
            initBoardNo = intent.getExtras().getInt("BOARD_NO");
            if(initBoardNo == 0)
                initBoardNo = 3;

            initBoardType = intent.getExtras().getString("BOARD_TYPE");
            if(initBoardType == null) {
                initBoardType = "A";
            }

            initCaptionTitle = intent.getExtras().getString("CAPTION_TITLE");
            // An empty caption counts as missing and falls back to the default community title.
            if(initCaptionTitle == null || initCaptionTitle.length() == 0) {
                initCaptionTitle = getResources().getString(R.string.s_community_title);
            }
        }

        // Must run after the extras are read, because the title and the adapter depend on
        // initBoardType and initBoardNo.
        initLayout();

        //게시판말머리(카테고리) 리스트 조회
        AsyncGetBBSCategoryListTask getBBSCategoryInfoTask = new AsyncGetBBSCategoryListTask();
        // Runs on the thread pool; everything that needs bbsCategoryList waits until the handler
        // receives this task's message.
        getBBSCategoryInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        final String START_VISIT = "게시판메인";
        // Sends the same fixed label three times, plus that label with "OPEN" appended, to
        // SLog.toServer2.
        SLog.toServer2(context, START_VISIT,START_VISIT,"view",START_VISIT+"OPEN", "", "");
    }

    private void initLayout() {
        // Used to hide the keyboard when the search popup closes and to force it open when the
        // popup appears.
        imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);

		TextView titleTv = (TextView) findViewById(R.id.titleTv);

        // Type "B" shows the caption as HTML; other types pick the title by board number, with
        // board 7 getting the second title string.
        if(initBoardType.equals("B")) {
            titleTv.setText(Html.fromHtml(initCaptionTitle));
        }else {
            if (initBoardNo == 7) {
                titleTv.setText(getString(R.string.s_community_title_2));
            } else {
                titleTv.setText(getString(R.string.s_community_title));
            }
        }

        contentLL = (LinearLayout) findViewById(R.id.content_ll);
        bbsListView = (RecyclerView) findViewById(R.id.bbsListView);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        emptyListLayout = (LinearLayout) findViewById(R.id.emptyListView);

        bbsListView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        bbsListView.setLayoutManager(layoutManager);

        // The application object is cast to WebServiceCall here and in every task, so the app's
        // Application class must be WebServiceCall or this throws ClassCastException.
        bbsListAdpater = new CommunityMainListAdapter(context, (WebServiceCall)getApplicationContext(), bbsListData, bbsListView, initBoardType);
        bbsListAdpater.setPageItemCount(iItemsPerPage);
        bbsListView.setAdapter(bbsListAdpater);

        // The adapter calls this when more rows are wanted; a placeholder is appended first so a
        // loading row shows while the decision is made.
        bbsListAdpater.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add loading progress view
                bbsListData.arrayList.add(null);
                bbsListAdpater.notifyItemInserted(bbsListData.arrayList.size() - 1);

                // Compares the server total with the posts held, leaving out the placeholder. With
                // a total of 40 and 30 posts plus the placeholder, 40 > 30 fetches the next page;
                // with a total of 30, it ends the list.
                if(bbsListData.getCount() > bbsListData.arrayList.size() - 1) {
                    // The request starts 10 ms later through the main-thread handler, after this
                    // callback has returned.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AsyncGetBBSContentListTask getDataTask = new AsyncGetBBSContentListTask();
                            getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }, 10);
                } else {
                    //remove loading item
                    bbsListData.arrayList.remove(bbsListData.arrayList.size() - 1);
                    bbsListAdpater.notifyItemRemoved(bbsListData.arrayList.size());
                    Toast.makeText(CommunityMainActivity.this, "목록 마지막 입니다.", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // The write button shares the activity's click handling.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes at once; for any other key the method returns false without
        // calling super.onKeyDown.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // Any exception thrown while handling a click is caught and shown as a long toast with its
        // message.
        try {
            if (id == R.id.backBtn) {
                finish();
            } else if (id == R.id.btnSearch) {
                LayoutInflater inflater = getLayoutInflater();
                // The popup is built again on each tap, and initContentSearchPopupView restores
                // the highlight from the remembered searchMethod.
                final View popupView = inflater.inflate(R.layout.community_search_popup_view, null);

                searchPopupWindow = new PopupWindow(popupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                initContentSearchPopupView(popupView);

                // Focusable so the keyword field inside the popup can take keyboard input.
                searchPopupWindow.setFocusable(true);
                searchPopupWindow.showAsDropDown(v);

                Button cancelBtn = (Button) popupView.findViewById(R.id.cancelBtn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText keyWord = (EditText) popupView.findViewById(R.id.searchKeywordET);
                        // The keyboard is hidden before the popup is dismissed, using the field's
                        // window token.
                        imm.hideSoftInputFromWindow(keyWord.getWindowToken(), 0);

                        searchPopupWindow.dismiss();
                    }
                });

                Button confirmBtn = (Button) popupView.findViewById(R.id.confirmBtn);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText keyWord = (EditText) popupView.findViewById(R.id.searchKeywordET);
                        imm.hideSoftInputFromWindow(keyWord.getWindowToken(), 0);

                        searchPopupWindow.dismiss();

                        searchKeyword = "";
                        // In "004" mode the keyword is the member sequence and typed text is
                        // ignored; the field is disabled in that mode anyway.
                        if(searchMethod.equals("004")) {
                            WebServiceCall wsCall = (WebServiceCall) getApplicationContext();
                            searchKeyword = String.valueOf(wsCall.getAccount().getMemberSeq());
                        } else {
                            if (keyWord != null) {
                                // Trimmed, so a keyword of only spaces counts as empty.
                                searchKeyword = keyWord.getText().toString().trim();
                            }
                        }

                        // An empty keyword stops here: the popup is already closed, but search and
                        // category state stay as they were.
                        if (searchKeyword.length() == 0) {
                            Toast.makeText(CommunityMainActivity.this, "검색할 키워드가 입력되지 않았습니다.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Clearing the category and setting the search flag makes the next request
                        // send the search type and value with an empty category code.
                        lastSelectedCaetegory = "";
                        flagSearchOptionQuired = true;

                        // A null button only removes the highlight from the category buttons and
                        // loads nothing.
                        resetBBSCategoryListMenuView(null);

                        // The usual reload sequence: clear the list, go back to page 1, reset the
                        // adapter and add a placeholder for the loading row, then start the task.
                        bbsListData.arrayList.clear();
                        iCurrentPage = 1;

                        bbsListAdpater.setLoaded();
                        bbsListAdpater.notifyDataSetChanged();

                        bbsListData.arrayList.add(null);
                        bbsListAdpater.notifyItemInserted(bbsListData.arrayList.size() - 1);

                        AsyncGetBBSContentListTask getBBSContentListTask = new AsyncGetBBSContentListTask();
                        getBBSContentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });

                EditText searchKeywordET = (EditText) popupView.findViewById(R.id.searchKeywordET);
                searchKeywordET.requestFocus();
                // Forces the soft keyboard open for the freshly focused keyword field.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else if (id == R.id.fab) {
                WebServiceCall wsCall = (WebServiceCall) this.getApplicationContext();
                // Writing needs a login plus either the standalone-board privilege or an
                // anonymous-category match for this board and category.
                if (wsCall.getAccount().isLogin() && (wsCall.checkStandAloneBoardPrivilege(initBoardNo, lastSelectedCaetegory, initBoardType, wsCall.getAccount().getMemberSeq()) || wsCall.checkAnonymousCommunityCategory(initBoardNo, lastSelectedCaetegory))) {
                    Intent addIntent = new Intent(v.getContext(), CommunityAddNewActivity.class);
                    addIntent.putParcelableArrayListExtra("BBSCATEGORYLIST", bbsCategoryList);
                    addIntent.putExtra("CALLMODE", 0); //신규글 등록
                    addIntent.putExtra("BCODE", initBoardNo); //신규글 등록
                    addIntent.putExtra("BOARD_TYPE", initBoardType); //신규글 등록
                    String addedUserList = "";
                    // For "B" boards the member list of the current category item goes to the
                    // write screen; other board types send "".
                    if(initBoardType.equals("B")) {
                        addedUserList = wsCall.getCommunityCategoryItem(Integer.valueOf(initBoardNo), lastSelectedCaetegory).getMemberSeq();
                    }
                    addIntent.putExtra("ALONE_USER_LIST", addedUserList); //신규글 등록
                    addIntent.putExtra("WRITER", wsCall.getAccount().getMemberSeq()); //글작성자 일련번호
                    addIntent.putExtra("WRITERNAME", wsCall.getAccount().getNickName()); //글작성자 닉네임
                    addIntent.putExtra("WRITERPROFILEIMG", wsCall.getAccount().getProfileImage()); //글작성자 프로필 이미지 경로
                    addIntent.putExtra("CATEGORY", lastSelectedCaetegory); //class 코드값

                    // Request 1003; onActivityResult reloads the posts when the write screen
                    // returns RESULT_OK.
                    startActivityForResult(addIntent, 1003);

                } else if(!wsCall.getAccount().isLogin()) {
                    new AlertDialog.Builder(context)
                            .setTitle("로그인 확인")
                            .setMessage("글 작성을 위해서는 로그인이 필요합니다. 로그인 하시겠습니까?")
                            .setCancelable(false)
                            .setPositiveButton("예",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent loginIntent = new Intent(context, AccountLoginActivity.class);
                                            loginIntent.putExtra("MODE", "login");
                                            // Request 1004; after a successful login,
                                            // onActivityResult runs the same check and may open
                                            // the write screen directly.
                                            startActivityForResult(loginIntent, 1004);
                                        }
                                    }).setNegativeButton("아니오",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).show();
                } else {
                    Toast.makeText(context, "글쓰기 권한이 없습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch(Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void initContentSearchPopupView(View popupView) {
        // The four search buttons; each one's layout tag is a search method code and is compared
        // with searchMethod, so every tag must be set.
        final int[] btn_id        = {R.id.category_btn_1, R.id.category_btn_2, R.id.category_btn_3, R.id.category_btn_4};

        final EditText searchKeywordET = (EditText) popupView.findViewById(R.id.searchKeywordET);
        for(int i=0;i<btn_id.length;i++) {
            final Button btn = (Button) popupView.findViewById(btn_id[i]);
            if(btn != null) {
                // On "B" boards the third and fourth buttons are hidden with INVISIBLE, which
                // keeps their space in the row.
                if(initBoardType.equals("B") && i >= 2) {
                    btn.setVisibility(View.INVISIBLE);
                } else {
                    btn.setVisibility(View.VISIBLE);
                }
                // Only the button matching the remembered method is highlighted; the others keep
                // their layout style.
                if(btn.getTag().toString().equals(searchMethod)) {
                    btn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_community_rounded_style_2));
                    btn.setTextColor(Color.WHITE);
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button selectedBtn = (Button)v;
                        // The "004" mode needs a login; choosing it clears and disables the
                        // keyword field and shows a hint in its place.
                        if (selectedBtn.getTag().toString().equals("004")) {
                            WebServiceCall wsCall = (WebServiceCall) getApplicationContext();
                            if (wsCall.getAccount().isLogin()) {
                                //버튼 선택 상태 초기화
                                resetContentSearchPopupView(popupView, selectedBtn);

                                searchMethod = selectedBtn.getTag().toString();
                                searchKeywordET.setText("");
                                searchKeywordET.setHint("내가 작성한 글 전체를 조회합니다.");
                                searchKeywordET.setEnabled(false);
                            } else {
                                new AlertDialog.Builder(context)
                                        .setTitle("로그인 확인")
                                        .setMessage("내가 작성한 글 확인을 위해서는 로그인이 필요합니다. 로그인 하시겠습니까?")
                                        .setCancelable(false)
                                        .setPositiveButton("예",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        Intent loginIntent = new Intent(context, AccountLoginActivity.class);
                                                        loginIntent.putExtra("MODE", "login");
                                                        // Request 1005; onActivityResult only warns when the
                                                        // login failed, so the user still has to tap the
                                                        // button again to select this mode.
                                                        startActivityForResult(loginIntent, 1005);
                                                    }
                                                }).setNegativeButton("아니오",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        }).show();
                            }
                        } else {
                            //버튼 선택 상태 초기화
                            resetContentSearchPopupView(popupView, selectedBtn);

                            // Any other method re-enables the field and keeps the text already
                            // typed.
                            searchMethod = selectedBtn.getTag().toString();
                            searchKeywordET.setHint("검색할 키워드를 입력하세요");
                            searchKeywordET.setEnabled(true);
                        }

                    }
                });
            }
        }
    }

    /**
     * Gives all four search buttons the plain style, then highlights only the tapped one.
     */
    private void resetContentSearchPopupView(View popupView, Button selectedBtn) {
        final int[] btn_id = {R.id.category_btn_1, R.id.category_btn_2, R.id.category_btn_3, R.id.category_btn_4};
        for (int i = 0; i < btn_id.length; i++) {
            final Button btn = (Button) popupView.findViewById(btn_id[i]);
            if (btn != null) {
                btn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_community_rounded_style_1));
                btn.setTextColor(Color.BLACK);
            }
        }

        selectedBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_community_rounded_style_2));
        selectedBtn.setTextColor(Color.WHITE);
    }

    public void onButtonClick(final View v) throws Throwable {
        v.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a new post, "B" boards reload the list in place; other boards leave search mode
        // and reload through the all-posts button.
        if(requestCode == 1003 && resultCode == Activity.RESULT_OK) { //글등록 성공
            if(initBoardType.equals("B")) {
                bbsListData.arrayList.clear();
                iCurrentPage = 1;

                bbsListAdpater.setLoaded();
                bbsListAdpater.notifyDataSetChanged();

                bbsListData.arrayList.add(null);
                bbsListAdpater.notifyItemInserted(bbsListData.arrayList.size() - 1);

                AsyncGetBBSContentListTask getBBSContentListTask = new AsyncGetBBSContentListTask();
                getBBSContentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                flagSearchOptionQuired = false;
                // Button 0 is tagged "000"; resetBBSCategoryListMenuView reloads even if it is
                // already selected, because the same-category check lives only in the click
                // listener.
                resetBBSCategoryListMenuView((Button)contentLL.findViewById(R.id.category_btn_0));
            }
        } else if(requestCode == 1004 && resultCode == Activity.RESULT_OK) { //로그인 성공
            WebServiceCall wsCall = (WebServiceCall) this.getApplicationContext();

            // After login the same standalone privilege and anonymous-category checks as the FAB
            // are applied.
            if(wsCall.getAccount().isLogin() && (wsCall.checkStandAloneBoardPrivilege(initBoardNo, lastSelectedCaetegory, initBoardType, wsCall.getAccount().getMemberSeq()) || wsCall.checkAnonymousCommunityCategory(initBoardNo, lastSelectedCaetegory))) {
                Intent addIntent = new Intent(context, CommunityAddNewActivity.class);
                addIntent.putParcelableArrayListExtra("BBSCATEGORYLIST", bbsCategoryList);
                addIntent.putExtra("CALLMODE", 0); //신규글 등록
                addIntent.putExtra("BCODE", initBoardNo); //게시판 메인카테고리
                addIntent.putExtra("BOARD_TYPE", initBoardType); //신규글 등록
                String addedUserList = "";
                if(initBoardType.equals("B")) {
                    addedUserList = wsCall.getCommunityCategoryItem(Integer.valueOf(initBoardNo), lastSelectedCaetegory).getMemberSeq();
                }
                addIntent.putExtra("ALONE_USER_LIST", addedUserList); //신규글 등록

                addIntent.putExtra("WRITER", wsCall.getAccount().getMemberSeq()); //글작성자 일련번호
                addIntent.putExtra("WRITERNAME", wsCall.getAccount().getNickName()); //글작성자 닉네임
                addIntent.putExtra("WRITERPROFILEIMG", wsCall.getAccount().getProfileImage()); //글작성자 프로필 이미지 경로
                addIntent.putExtra("CATEGORY", lastSelectedCaetegory); //class 코드값
                startActivityForResult(addIntent, 1003);
            } else {
                Toast.makeText(context, "로그인이 되지 않았거나 글쓰기 권한이 없습니다.", Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode == 1005 && resultCode == Activity.RESULT_OK) { //내가 작성한 글 조회시 로그인
            // A failed login only produces a toast; the search method is not changed.
            WebServiceCall wsCall = (WebServiceCall) this.getApplicationContext();
            if(wsCall.getAccount().isLogin() == false) {
                Toast.makeText(context, "로그인이 되지 않았습니다", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /* 카테고리 메뉴 버튼들 중 선택값에 해당하는 버튼 Reset 하는 함수
    *   @param selectedBtn 선택된 버튼
    *   @return void
    */
    private void resetBBSCategoryListMenuView(Button selectedBtn) {
        // Twelve category buttons: button 0 for all posts and up to eleven for categories, the
        // same ids as in initBBSCategoryListMenuView.
        final int[] btn_id        = {R.id.category_btn_0, R.id.category_btn_1, R.id.category_btn_2, R.id.category_btn_3, R.id.category_btn_4, R.id.category_btn_5, R.id.category_btn_6, R.id.category_btn_7, R.id.category_btn_8, R.id.category_btn_9, R.id.category_btn_10, R.id.category_btn_11};

        for (int i = 0 ; i <= btn_id.length-1; i++) {
            final Button btn = (Button) contentLL.findViewById(btn_id[i]);
            if (btn != null) {
                // Only buttons in use are restyled: index 0 plus one per category. With 3
                // categories, indices 0 to 3 are reset.
                if(i <= bbsCategoryList.size()) {
                    btn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_community_rounded_style_1));
                    btn.setTextColor(Color.BLACK);
                }
            }
        }
        // With a null selectedBtn only the styling is reset and nothing is loaded. The search confirm uses
        // this to clear the category highlight before starting its own load.
        if(selectedBtn != null) {
            selectedBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_community_rounded_style_2));
            selectedBtn.setTextColor(Color.WHITE);

            // The button's tag becomes the category sent with requests, and its label goes to the
            // adapter.
            lastSelectedCaetegory = selectedBtn.getTag().toString();
            bbsListAdpater.setCategoryName(selectedBtn.getText().toString());

            // Same reload sequence as the search confirm: empty list, page 1, placeholder, new
            // task.
            bbsListData.arrayList.clear();
            iCurrentPage = 1;

            bbsListAdpater.setLoaded();
            bbsListAdpater.notifyDataSetChanged();

            bbsListData.arrayList.add(null);
            bbsListAdpater.notifyItemInserted(bbsListData.arrayList.size() - 1);

            AsyncGetBBSContentListTask getBBSContentListTask = new AsyncGetBBSContentListTask();
            getBBSContentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /* 단독말머리 등록일 경우 해당 말머리 정보 화면에 그려주는 함수
     *
     *   @return void
     */
    private void initStandAloneCategoryInfoView() {
        final WebServiceCall wsCall = (WebServiceCall) this.getApplicationContext();
        if(bbsCategoryList != null) {
            // The item comes from WebServiceCall by board and current category; bbsCategoryList is
            // only checked for null.
            final CommunityCategoryData item = wsCall.getCommunityCategoryItem(initBoardNo, lastSelectedCaetegory);
            if(item != null) {
                // When company, phone, address, address detail and description are all empty, no
                // panel is inflated; each getter must return non-null for this check.
                if (item.getCompanyNm().length() == 0 && item.getGPhone().length() == 0 && item.getAddr().length() == 0 && item.getAddrDesc().length() == 0 && item.getDesc().length() == 0) {
                    return;
                }
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The panel is appended to contentLL, and the lookups below find its views by id
                // inside that container.
                contentLL.addView(inflater.inflate(R.layout.community_board_standalone_category_info, null));
                // Set when company, phone or address is shown, and used to decide whether the
                // divider appears.
                boolean bFlagHasInfo = false;

                final TextView companyTV = (TextView) contentLL.findViewById(R.id.companyName);
                companyTV.setText(item.getCompanyNm());
                if(item.getCompanyNm() != null && item.getCompanyNm().length() > 0) {
                    companyTV.setVisibility(View.VISIBLE);
                    bFlagHasInfo = true;
                } else {
                    LinearLayout areaLL = (LinearLayout) contentLL.findViewById(R.id.area_company);
                    areaLL.setVisibility(View.GONE);
                }
                final TextView telNoTV = (TextView) contentLL.findViewById(R.id.telNo);
                telNoTV.setText(item.getGPhone());

                final ImageButton telBtn = (ImageButton) contentLL.findViewById(R.id.tel_btn);

                if(item.getGPhone() != null && item.getGPhone().length() > 0) {
                    bFlagHasInfo = true;
                    telNoTV.setVisibility(View.VISIBLE);
                    telBtn.setVisibility(View.VISIBLE);
                    telBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the phone number with a call prefix, along with screen and
                            // action labels, to TongUtilClass.linkURLParser.
                            TongUtilClass.linkURLParser(v.getContext(), 0, true, "게시판메인", "전화걸기", item.getValueData(), "전화걸기@" + item.getGPhone(), "", null);
                        }
                    });
                } else {
                    LinearLayout areaLL = (LinearLayout) contentLL.findViewById(R.id.area_tel);
                    areaLL.setVisibility(View.GONE);
                }

                TextView addrTv = (TextView) contentLL.findViewById(R.id.address);
                // The address text joins the address and its detail with a space, but the row's
                // visibility depends on the address alone.
                addrTv.setText(item.getAddr() + " " + item.getAddrDesc());
                if(item.getAddr() != null && item.getAddr().length() > 0) {
                    addrTv.setVisibility(View.VISIBLE);
                    bFlagHasInfo = true;
                } else {
                    LinearLayout areaLL = (LinearLayout) contentLL.findViewById(R.id.area_addr);
                    areaLL.setVisibility(View.GONE);
                }

                //line 그려주기
                View divView = contentLL.findViewById(R.id.area_div);
                // The divider shows only when at least one of company, phone or address is shown;
                // the description does not count.
                if(bFlagHasInfo) {
                    divView.setVisibility(View.VISIBLE);
                } else {
                    divView.setVisibility(View.GONE);
                }

                TextView desctv = (TextView) contentLL.findViewById(R.id.desc);
                desctv.setText(item.getDesc());
                // An empty description hides its whole area, not just the text view.
                if(item.getDesc() != null && item.getDesc().length() > 0) {
                    desctv.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout areaLL = (LinearLayout) contentLL.findViewById(R.id.area_desc);
                    areaLL.setVisibility(View.GONE);
                }
            }
        }
    }

    /* 말머리 카테고리 메뉴 그려주는 함수
     *   @return void
     */
    private void initBBSCategoryListMenuView() {
        // Button 0 shows all posts; button i shows category i-1, so at most eleven categories get
        // a button.
        final int[] btn_id        = {R.id.category_btn_0, R.id.category_btn_1, R.id.category_btn_2, R.id.category_btn_3, R.id.category_btn_4, R.id.category_btn_5, R.id.category_btn_6, R.id.category_btn_7, R.id.category_btn_8, R.id.category_btn_9, R.id.category_btn_10, R.id.category_btn_11};
        Button initSelectCategoryBtn = null;

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The menu layout is added to contentLL before its buttons are looked up there.
        contentLL.addView(inflater.inflate(R.layout.community_board_category_list, null));

        for (int i = 0 ; i <= btn_id.length-1; i++) {
            final Button btn = (Button) contentLL.findViewById(btn_id[i]);
            if (btn != null) {
                // Buttons 0 to size are used; with 5 categories, buttons 0 to 5 get a label and
                // tag.
                if(i <= bbsCategoryList.size()) { //리스트가 없는 버튼은 안보이도록
                    if(i == 0) {
                        // The all-posts button keeps its layout text and gets tag "000", which
                        // requests send as an empty category.
                        btn.setTag("000");
                    } else {
                        btn.setText(bbsCategoryList.get(i - 1).getValueData());
                        btn.setTag(bbsCategoryList.get(i - 1).getKeyData());

                        // The preselected category is matched by its display value, not by its
                        // key.
                        if(initSelectCategoryName != null && initSelectCategoryName.equals(bbsCategoryList.get(i - 1).getValueData())) {
                            initSelectCategoryBtn = btn;
                        }
                    }
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the category that is already selected does nothing, so the
                            // list is not reloaded.
                            if(v.getTag().equals(lastSelectedCaetegory)) {
                                return;
                            }
                            // The selection goes through the handler, which calls
                            // resetBBSCategoryListMenuView on the main thread.
                            Message msg = new Message();
                            msg.obj = v;
                            msg.what = COMMUNITY_BBS_CATEGORY_SEL_CHANGED;

                            handler.sendMessage(msg);
                        }
                    });
                } else {
                    // Unused buttons in the last row of four stay INVISIBLE to keep the grid;
                    // later ones are GONE. With 5 categories, (5/4+1)*4 = 8, so buttons 6 and 7
                    // are invisible and 8 to 11 are gone.
                    if(i < (bbsCategoryList.size() / 4 + 1) * 4) {
                        btn.setVisibility(View.INVISIBLE);
                    } else {
                        btn.setVisibility(View.GONE);
                    }

                }

            }
        }

        // The flag is set so the handler skips its own first load; resetBBSCategoryListMenuView
        // below starts the load instead.
        if(initSelectCategoryBtn != null) {
            bInitCategorySelected = true;
            resetBBSCategoryListMenuView(initSelectCategoryBtn);
        }

    }

    /* 게시글 리스트 갱신 함수
     *   @param bbsListItems 조회된 게시글 리스트
     *   @return void
     */
    private void updateBBSContentList(BBSListData bbsListItems) {
        // Expects the loading placeholder to be the last item and removes it before appending the
        // new page.
        bbsListData.arrayList.remove(bbsListData.arrayList.size() - 1);
        bbsListAdpater.notifyItemRemoved(bbsListData.arrayList.size());

        for(int i=0; i < bbsListItems.arrayList.size(); i++) {
            bbsListData.arrayList.add(bbsListItems.arrayList.get(i));
        }

        // The total and the page number change only for a non-empty page; an empty page leaves
        // both as they were.
        if(bbsListItems != null && bbsListItems.arrayList != null && bbsListItems.arrayList.size() > 0) {
            bbsListData.setCount(bbsListItems.getCount());
            iCurrentPage++;
        }
        bbsListAdpater.setLoaded();
        bbsListAdpater.notifyDataSetChanged();

        // The empty-list view replaces the RecyclerView when no posts are held.
        if(bbsListData != null && bbsListData.arrayList.size() >= 1) {
            bbsListView.setVisibility(View.VISIBLE);
            emptyListLayout.setVisibility(View.GONE);
        } else {
            bbsListView.setVisibility(View.GONE);
            emptyListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created during field initialization on the main thread, so it uses the main looper; every
     * message below updates views there.
     */
    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                if(msg.what == COMMUNITY_BBS_CATEGORY_LIST_SUCCESS) {
                    // After the category menu is drawn, the first page is loaded unless the
                    // preselected category already started a load.
                    initBBSCategoryListMenuView();

                    //초기 선택 카테고리가 없는 경우
                    if(bInitCategorySelected == false) {
                        //게시판 리스트 가져와서 뿌려주기
                        bbsListData.arrayList.add(null);
                        bbsListAdpater.notifyItemInserted(bbsListData.arrayList.size() - 1);

                        AsyncGetBBSContentListTask getBBSContentListTask = new AsyncGetBBSContentListTask();
                        getBBSContentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    return false;
                } else if(msg.what == COMMUNITY_BBS_CATEGORY_LIST_FAIL) {
                    // On failure the task has already shown a toast; no menu is drawn and no posts
                    // are loaded.
                    return false;
                } else if(msg.what == COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS){
                    // "B" boards get the info panel instead of the menu; bInitCategorySelected is
                    // only set by the menu builder, so on this path the first load always starts
                    // here.
                    initStandAloneCategoryInfoView();

                    //초기 선택 카테고리가 없는 경우
                    if(bInitCategorySelected == false) {
                        //게시판 리스트 가져와서 뿌려주기
                        bbsListData.arrayList.add(null);
                        bbsListAdpater.notifyItemInserted(bbsListData.arrayList.size() - 1);

                        AsyncGetBBSContentListTask getBBSContentListTask = new AsyncGetBBSContentListTask();
                        getBBSContentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    return false;
                } else if(msg.what == COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL) {
                    return false;
                } else if(msg.what == COMMUNITY_BBS_CATEGORY_SEL_CHANGED) {
                    // Choosing a category leaves search mode before the reload.
                    flagSearchOptionQuired = false;
                    resetBBSCategoryListMenuView((Button) msg.obj);
                    return false;
                } else if(msg.what == COMMUNITY_BBS_CONTENT_LIST_SUCCESS) {
                    updateBBSContentList((BBSListData) msg.obj);
                    return false;
                } else if(msg.what == COMMUNITY_BBS_CONTENT_LIST_FAIL) {
                    // Removes a trailing placeholder so the loading row does not stay after a
                    // failed request.
                    if(bbsListData.arrayList.size() > 0 && bbsListData.arrayList.get(bbsListData.arrayList.size() - 1) == null) {
                        bbsListData.arrayList.remove(bbsListData.arrayList.size() - 1);
                        bbsListAdpater.notifyItemRemoved(bbsListData.arrayList.size());
                    }
                    bbsListAdpater.setLoaded();
                    return false;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }
        }
    });



    /*
      게시판 말머리 조회 (GetBoardForeword)
      <param name="iBoardMstSeq">게시판 번호</param>
	 */
    private class AsyncGetBBSCategoryListTask extends AsyncTask<String, String, Boolean> {
        /**
         * Web method that returns the board's category list.
         */
        private final String METHOD_NAME = "GetBoardForeword";
        private WebServiceCall wsCall = null;

        public AsyncGetBBSCategoryListTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The handler message depends on board type: "B" gets the info-panel codes, other
            // types the menu codes.
            if (result) {
                if(initBoardType.equals("B")) {
                    handler.sendEmptyMessage(COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS);
                } else {
                    handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_SUCCESS);
                }
            } else {
                if(initBoardType.equals("B")) {
                    handler.sendEmptyMessage(COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL);
                } else {
                    handler.sendEmptyMessage(COMMUNITY_BBS_CATEGORY_LIST_FAIL);
                }
                Toast.makeText(CommunityMainActivity.this, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                // bbsCategoryList is written on the background thread and read in the handler only
                // after onPostExecute, which AsyncTask runs on the main thread.
                wsCall = (WebServiceCall) CommunityMainActivity.this.getApplicationContext();
                // Starts from the list already stored in WebServiceCall.
                bbsCategoryList = wsCall.getBBSCategoryList();
                // When a stored list exists, it is replaced by getCommunityCategoryList for this
                // board type, board number and category.
                if(bbsCategoryList != null) bbsCategoryList = wsCall.getCommunityCategoryList(initBoardType, initBoardNo, lastSelectedCaetegory);
                //목록이 없을 경우 서버에서 조회
                if(bbsCategoryList == null) {
                    String[] args = new String[1];
                    args[0] = "iBoardMstSeq=" + initBoardNo;

                    String response = wsCall.callWebService(METHOD_NAME, args);
                    XMLParserFactory factory = new XMLParserFactory(response);
                    // The parser result is cast to a list of CommunityCategoryData; any exception
                    // in this block makes the task report failure.
                    bbsCategoryList = (ArrayList<CommunityCategoryData>) factory.parse("COMMUNITY", METHOD_NAME);

                    wsCall.setBBSCategoryList(bbsCategoryList);

                    bbsCategoryList = wsCall.getCommunityCategoryList(initBoardType, initBoardNo, lastSelectedCaetegory);
                }

                result = true;
            } catch (Exception e) {
                return false;
            }
            return result;

        }
    }




    /*
        말머리 게시판 정보 조회 (GetBoardForewordInfo)
        <param name="cClubCode" value="T1200001"/>
        <param name="iBoardMstSeq" value="0"/>
        <param name="cForewordCode" value="">게시판 CODE</param>
     */
    private class AsyncGetCategoryInfoTask extends AsyncTask<String, String, Boolean> {
        private final String METHOD_NAME = "GetBoardForewordInfo";
        private WebServiceCall wsCall = null;
        public AsyncGetCategoryInfoTask() {
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                handler.sendEmptyMessage(COMMUNITY_STANDALONE_CATEGORY_INFO_SUCCESS);
            } else {
                handler.sendEmptyMessage(COMMUNITY_STANDALONE_CATEGORY_INFO_FAIL);
                Toast.makeText(CommunityMainActivity.this, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                String[] args = new String[3];
                wsCall = (WebServiceCall) CommunityMainActivity.this.getApplicationContext();
                args[0] = "cClubCode=T1200001";
                args[1] = "iBoardMstSeq=" + "0";
                args[2] = "cForewordCode=" ;

                String response = wsCall.callWebService(METHOD_NAME, args);
                XMLParserFactory factory = new XMLParserFactory(response);
                bbsCategoryList = (ArrayList<CommunityCategoryData>) factory.parse("COMMUNITY", METHOD_NAME);

                result = true;

            } catch (Exception e) {
                return false;
            }
            return result;
        }
    }


    private class AsyncGetBBSContentListTask extends AsyncTask<String, String, Boolean> {
        /**
         * Web method for one page of posts, with optional category and search filters.
         */
        private final String METHOD_NAME = "GetBoardContentsList";
        private WebServiceCall wsCall = null;
        private BBSListData bbsListItems = null;
        /**
         * Number given to this task when it was created, compared with iContentRequestSeq when the
         * task finishes.
         */
        private final int requestSeq;

        public AsyncGetBBSContentListTask() {
            // Tasks are constructed only on the main thread (listeners, handler and posted
            // runnables), so this increment is not raced.
            requestSeq = ++iContentRequestSeq;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // A newer content request has started since this one, so its result is dropped.
            if (requestSeq != iContentRequestSeq) {
                return;
            }

            // The parsed page travels in the message object to updateBBSContentList.
            if (result) {
                Message msg = new Message();
                msg.obj = bbsListItems;
                msg.what = COMMUNITY_BBS_CONTENT_LIST_SUCCESS;

                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(COMMUNITY_BBS_CONTENT_LIST_FAIL);
                Toast.makeText(CommunityMainActivity.this, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                wsCall = (WebServiceCall) CommunityMainActivity.this.getApplicationContext();

                String[] args = new String[6];

                // The page, category and search fields are read when the background work runs, not
                // when the task is created.
                args[0] = "iCurrentPage=" + iCurrentPage;
                args[1] = "iItemsPerPage=" + iItemsPerPage;
                args[2] = "iBoardMstSeq=" + initBoardNo;
                // In search mode the category is sent empty; otherwise "000" is removed, so the
                // all-posts tag goes out as an empty code.
                args[3] = "cForewordCode=" + (flagSearchOptionQuired ? "" : lastSelectedCaetegory.replace("000", ""));
                // Search type and value are sent only in search mode, and empty otherwise.
                args[4] = "vcSearchType=" + (flagSearchOptionQuired ? searchMethod : "");
                args[5] = "vcSearchValue=" + (flagSearchOptionQuired ? searchKeyword : "");

                String response = wsCall.callWebService(METHOD_NAME, args);
                XMLParserFactory factory = new XMLParserFactory(response);
                // The response is parsed into a BBSListData page; a failed cast or call ends in
                // the catch below.
                bbsListItems = (BBSListData) factory.parse("COMMUNITY", METHOD_NAME);

                result = true;

            } catch (Exception e) {
                // Any failure returns false, which sends the FAIL message and a toast, unless a
                // newer task has started since.
                return false;
            }
            return result;
        }
    }
}
