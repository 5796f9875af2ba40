/*
 * Lets a user write a new community board post or edit an existing one in a rich-text editor, then
 * sends it to a web service. onCreate reads the launch extras and picks the mode. initLayout and
 * setUpEditor wire the category picker, the writer display, the toolbar and the editor listener,
 * and onClick checks the post and derives its title and plain text before starting an add or
 * update task. Picked images wait in the mPicturesUris queue: doProcessImageUploading rotates,
 * scales and saves one image, the onUpload callback encodes and uploads it, and the handler's
 * result starts the next one. Every task result comes back as a handler message, which either
 * finishes the activity or clears the nowSaving guard.
 */
package kr.co.belnelin.sejongtong.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.irshulx.Editor;
import com.github.irshulx.EditorListener;
import com.github.irshulx.models.EditorControl;
import com.github.irshulx.models.EditorTextStyle;
import com.github.irshulx.models.EditorType;
import com.github.irshulx.models.OGMeta;
import com.zhihu.matisse.Matisse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.CommunityCategoryData;
import kr.co.belnelin.sejongtong.data.KeyValueData;
import kr.co.belnelin.sejongtong.data.TemporaryMemberListData;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;

/**
 * Every view wired with setOnClickListener(this) is dispatched by its id in onClick. The activity
 * also receives the results of the image picker and of the login screen in onActivityResult.
 */
public class CommunityAddNewActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "CommunityAddNewActivity";

    /**
     * Message codes for the handler. The tens digit groups them: 1x for adding a post, 2x for
     * updating one, 3x for image files.
     */
    public final int COMMUNITY_BOARD_CONTENT_ADD_SUCCESS	    = 10;
    public final int COMMUNITY_BOARD_CONTENT_ADD_FAIL		    = 11;
    public final int COMMUNITY_BOARD_CONTENT_MOD_SUCCESS		= 20;
    public final int COMMUNITY_BOARD_CONTENT_MOD_FAIL			= 21;
    public final int COMMUNITY_BOARD_FILE_UPLOAD_SUCCESS		= 30;
    public final int COMMUNITY_BOARD_FILE_UPLOAD_FAIL		    = 31;
    public final int COMMUNITY_BOARD_FILE_UPLOAD_SIZE_OVER	    = 32;
    public final int COMMUNITY_BOARD_FILE_RESIZING_FAIL		    = 33;

    private ProgressBar mProgressBar= null;
    private Context context			= null;
    private TextView categoryTv		= null;
    private InputMethodManager imm  = null;

    /**
     * Tallest root-view height seen so far. The global layout listener compares each new height
     * against it to guess whether the soft keypad is up.
     */
    private int 		maximumHeight   = 0;
    private Boolean 	isKeyboardShown = false;	// 키패드가 올라와 있는지 내려가 있는지....

    private EditText 		etSubject, etTelephone, etNickname;
    private Editor	 		editor;

    private String	selCategoryCode, popupSelCategoryCode;

    private int 	boardSeq;
    private int 	contentSeq;
    private int 	writer;
    private String 	contentBodyHtml;
    private String 	contentBodyText;
    private String	title;
    private String	phone;
    private String  writerName;
    private String	writerProfileImg;

    /**
     * Besides choosing the add or update task, mode 1 prefills the form from the extras, hides the
     * temporary-member controls and lets onUpload take the existing-image branch.
     */
    private int				  callMode						= 0;		// 최초 생성으로 들어오면 "0", 수정하기로 들어오면 "1"
    private ArrayList<CommunityCategoryData>		bbsCategoryList				= null;
    private String 			  contentDefaultImage;
    /**
     * Only update mode starts with this false. doProcessImageUploading sets it true, so once the
     * user adds a new image, every later onUpload call uploads a file instead of looking up an old
     * URL.
     */
    private boolean			  initMode					= true;	// html Text를 거슬러 올라가면서 이미지를 참조해야 할 때, 사전에 Editor가 Rendering 중인지 여부를 알아야 한다.
    /**
     * Counts onUpload calls in the existing-image branch, so the n-th such call is paired with the
     * n-th image tag in contentBodyHtml.
     */
    private int				  imageIndex				= 0;

    /**
     * Set true in onClick just before a save task can start. It is reset by the empty-content,
     * pending-upload and exception paths and by the handler's failure messages.
     */
    private boolean		nowSaving					= false;
    private String 		standAloneUserList;

    private PopupWindow categorySelectPopupWindow	= null;
    /**
     * Single slot for the image in flight. The value holds the local scaled file path written by
     * doProcessImageUploading, and the key holds the editor uuid set in onUpload and handed back
     * to the editor when the upload ends. Only one image is worked on at a time, because the next
     * queue entry starts from the handler after a result.
     */
    private KeyValueData uploadingFileInfo			= new KeyValueData();
    private Boolean		bFileUploadCompleteFlag		= false;

    /**
     * Queue of picked image URIs. doProcessImageUploading works on index 0 and removes it after
     * inserting it or rejecting it for size.
     */
    private List<Uri> mPicturesUris					= null;
    private Boolean				bNotice				= false;
    private CheckBox			chkboxNotice 		= null;
    /**
     * When true, a new post is saved under tempMemberData's nickname and member number instead of
     * the account's. The random-member checkbox toggles it.
     */
    private Boolean 			bTemporaryMember 	= false;
    private TemporaryMemberListData.TemporaryMemberListItem tempMemberData = null;

    /**
     * Application object cast to WebServiceCall. It supplies the account, the category rules, the
     * temporary-member list and the web service calls used below.
     */
    WebServiceCall wsCall = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        wsCall = ((WebServiceCall)getApplicationContext());

        // The extras drive everything that follows. CALLMODE chooses add (0) or update (1), BCODE
        // and BOARD_TYPE pick the board, and CATEGORY holds the preselected category key.
        Intent intent = getIntent();
        if( intent != null ){
            callMode 		= intent.getExtras().getInt("CALLMODE");
            boardSeq		= intent.getExtras().getInt("BCODE");
            boardType		= intent.getExtras().getString("BOARD_TYPE");
            // A missing type extra is treated as type "A". Only "B" gets the separate privilege
            // rules in setUpEditor.
            if( boardType == null ) boardType="A";
            standAloneUserList = intent.getExtras().getString("ALONE_USER_LIST");
            writer			= intent.getExtras().getInt("WRITER");
            writerName		= intent.getExtras().getString("WRITERNAME");
            writerProfileImg= intent.getExtras().getString("WRITERPROFILEIMG");
            selCategoryCode = intent.getExtras().getString("CATEGORY");
            // A missing or empty category falls back to "000", which initLayout then replaces with
            // the first list entry.
            if( selCategoryCode == null || selCategoryCode.length() == 0 )
                selCategoryCode = "000";
            // Fetched before the layout exists, because initLayout reads it at once to set the
            // category label.
            bbsCategoryList = (((WebServiceCall)getApplicationContext()).getCommunityCategoryList(boardType, boardSeq, selCategoryCode));

            // Update mode carries the stored post, so the editor can render its HTML and the form
            // can be prefilled. initMode goes false so rendered images keep their existing URLs.
            if( callMode == 1 ){
                contentSeq  	 = intent.getExtras().getInt("CCODE");
                contentBodyHtml  = intent.getExtras().getString("CONTENTBODY");
                contentDefaultImage = intent.getExtras().getString("DEFAULTIMAGE");
                title			 = intent.getExtras().getString("TITLE");
                phone		 	 = intent.getExtras().getString("PHONE");
                bNotice	  		 = intent.getExtras().getBoolean("NOTICE");
                initMode		 = false;
            }
            else {
                // A new post starts with the account's mobile number as the phone value.
                phone		= wsCall.getAccount().getMobileNo();
            }
        }

        // setContentView must run before initLayout, which looks up every view by id.
        setContentView(R.layout.activity_community_add_new_view);
        initLayout();
    }

    private void initLayout() {

        // Kept in a field for hiding the keypad from the back key, the back button and the
        // save-success handler paths.
        imm = (InputMethodManager)getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        final View activityRootView = findViewById(R.id.community_writing_root_view);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Example: the first layout at 1800 px sets maximumHeight to 1800. When the keypad
                // shrinks the root to 1000 px, the height is below the maximum, so the keypad
                // counts as shown. A return to 1800 clears the flag.
                int heightDiff = activityRootView.getHeight();
                if (maximumHeight > heightDiff) { // 키패드가 올라갔을 확률이 크다.
                    isKeyboardShown = true;
                }
                else{
                    isKeyboardShown = false;
                    maximumHeight = heightDiff;
                }
            }
        });

        categoryTv = (TextView)findViewById(R.id.tv_category);
        Button getCategory = (Button)findViewById(R.id.getCategory);
        getCategory.setOnClickListener(this);

        List<String> categoryNames = new ArrayList<String>();
        if( bbsCategoryList != null ){
            for( int categoryIndex = 0; categoryIndex < bbsCategoryList.size(); categoryIndex++ ){
                categoryNames.add(bbsCategoryList.get(categoryIndex).getValueData());
            }
        }

        // The same local is reused to wire the nickname fill button after the phone fill button.
        Button myPhoneNo = (Button)this.findViewById(R.id.getMyPhoneNo);
        myPhoneNo.setOnClickListener(this);
        myPhoneNo = (Button)this.findViewById(R.id.getMyNickName);
        myPhoneNo.setOnClickListener(this);

        // A preselected key found in the list shows its label. A key not in the list leaves the
        // label as it was.
        if( !selCategoryCode.equals("000")){
            for( int i = 0; i < bbsCategoryList.size(); i++ ){
                if( bbsCategoryList.get(i).getKeyData().equals(selCategoryCode)){
                    categoryTv.setText(bbsCategoryList.get(i).getValueData());
                    break;
                }
            }
        }
        else{
            // This branch expects bbsCategoryList to hold at least one entry.
            selCategoryCode = bbsCategoryList.get(0).getKeyData(); // 전체는 선택되지 않도록 한다.
            categoryTv.setText(bbsCategoryList.get(0).getValueData());
        }

        etSubject	 = (EditText)findViewById(R.id.subject);
        etTelephone	 = (EditText)findViewById(R.id.telePhone);
        etNickname	 = (EditText)findViewById(R.id.nickName);

        // Only update mode prefills the subject, phone and nickname fields. A new post leaves them
        // for the user.
        if( callMode == 1 ){
            etSubject.setText(title);
            etTelephone.setText(phone);
            etNickname.setText(writerName);
        }
        ImageButton btnBack = (ImageButton)findViewById(R.id.backBtn);
        btnBack.setOnClickListener(this);

        Button btnConfirm = (Button)findViewById(R.id.confirmBtn);
        btnConfirm.setOnClickListener(this);
        LinearLayout llBtnConfirm = (LinearLayout)findViewById(R.id.confirmLL);
        llBtnConfirm.setOnClickListener(this);

        // Runs before the writer info, so the right block (logged-in or anonymous) is visible
        // before its contents are filled.
        setLoginAnonymousUserInfo();

        // Anonymous categories show a fixed notice in place of the writer. Other categories show
        // the writer's name and profile image.
        if( wsCall.checkAnonymousCommunityCategory(this.boardSeq, this.selCategoryCode) ){
            setAnonymousWriterInfo();
        }
        else {
            setWriterInfo();
        }

        // Set up last, because setUpEditor reads boardType, callMode and the account, and ends by
        // rendering the editor content.
        editor = (Editor)findViewById(R.id.editor);
        setUpEditor();
    }

    /**
     * Switches between the logged-in writer block and the anonymous block, depending on whether
     * the current board and category allow anonymous posts.
     */
    private void setLoginAnonymousUserInfo() {
        LinearLayout userLayout = (LinearLayout)this.findViewById(R.id.loginUserLL);
        LinearLayout anonymousUserLayout = (LinearLayout)this.findViewById(R.id.anonymousUserLL);

        if( wsCall.checkAnonymousCommunityCategory(this.boardSeq, this.selCategoryCode) ){
            userLayout.setVisibility(View.GONE);
            Button buttonAddCall			= (Button)this.findViewById(R.id.getMyNickName);

            anonymousUserLayout.setVisibility(View.VISIBLE);

            // The nickname fill button copies the account nickname, so it is shown only to
            // logged-in users. INVISIBLE keeps its space in the row.
            if( wsCall.getAccount().isLogin() ){
                buttonAddCall.setVisibility(View.VISIBLE);
            }
            else {
                buttonAddCall.setVisibility(View.INVISIBLE);
            }
        }
        else {
            anonymousUserLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the writer's profile image and name. A new post uses the chosen temporary member when
     * that mode is on, and otherwise the account. An update uses the writer extras from the
     * launching intent. Example: a temporary member with nickname "abc" and a used count of 3
     * shows as "abc(3)".
     */
    private void setWriterInfo() {
        String writerProfileImgUrl = null;
        String writerNickName = null;

        if( callMode == 0 ){
            if( bTemporaryMember ){
                writerProfileImgUrl = tempMemberData.getSnsProfileUrl();
                writerNickName = String.format("%s(%d)", tempMemberData.getMemberNick(), tempMemberData.getUsedCount());
            }
            else {
                writerProfileImgUrl = wsCall.getAccount().getProfileImage();
                writerNickName = wsCall.getAccount().getNickName();
            }
        }
        else {
            writerProfileImgUrl = writerProfileImg;
            writerNickName = writerName;
        }

        ImageView ivProfileImage = (ImageView)findViewById(R.id.iv_pf_image);
        if( writerProfileImgUrl != null && writerProfileImgUrl.length() > 0 ){
            // Both listener methods return false, so Glide still applies its own result handling
            // to the ImageView.
            Glide.with(context).load(writerProfileImgUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into( ivProfileImage );
        }
        else {
            // A null or empty URL falls back to the bundled default profile drawable.
            ivProfileImage.setImageResource(R.drawable.naver_default_profile);
        }

        TextView tvWriterName = (TextView)findViewById(R.id.writerTv);
        tvWriterName.setText(writerNickName);
    }

    /**
     * Used for anonymous categories. It resets the profile image to the default and puts a fixed
     * notice in the name view instead of any writer name.
     */
    private void setAnonymousWriterInfo() {
        ImageView ivProfileImage = (ImageView)findViewById(R.id.iv_pf_image);
        ivProfileImage.setImageResource(R.drawable.naver_default_profile);
        TextView tvWriterName = (TextView)findViewById(R.id.writerTv);
        tvWriterName.setText("글 수정을 위해서 자동으로 전화번호가 저장됩니다.");
    }

    /**
     * Handles only the back key and returns false for every other key. Back either lowers the
     * keypad or leads toward closing the screen, never both at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // 키패드가 올라가 있을 때, 그런 조건을 걸지 않으면 키패드를 내리려고 하다가 게시글 작성창 자체가 사라지게 된다.
                    if( isKeyboardShown ){
                        imm.hideSoftInputFromWindow(etSubject.getWindowToken(),0);
                    }
                    else {
                        // With the keypad down, a non-empty editor asks for confirmation before
                        // finishing, and an empty one finishes at once.
                        if( editor.isEmpty() == false ){
                            new AlertDialog.Builder(context)
                                    .setTitle("확인")
                                    .setMessage("저장하지 않고 글쓰기를 마치겠습니까?")
                                    .setCancelable(false)
                                    .setPositiveButton("예", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    })
                                    .setNegativeButton("아니오",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();
                        }
                        else finish();
                    }
                    // Returning true marks the back key as handled in both the keypad branch and
                    // the closing branch.
                    return true;
            }

        }
        return false;
    }

    /**
     * Configures the editor toolbar, the notice and temporary-member controls, the fonts and the
     * layouts, registers the editor listener, and then renders. Most toolbar buttons are hidden;
     * image insertion, link insertion and the notice checkbox are left visible here.
     */
    private void setUpEditor() {

        Button btnH1 = (Button)findViewById(com.github.irshulx.R.id.action_h1);
        btnH1.setVisibility(View.GONE);
        btnH1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.updateTextStyle(EditorTextStyle.H1);
            }
        });
        Button btnH2 = (Button)findViewById(com.github.irshulx.R.id.action_h2);
        btnH2.setVisibility(View.GONE);
        btnH2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.updateTextStyle(EditorTextStyle.H2);
            }
        });
        Button btnH3 = (Button)findViewById(com.github.irshulx.R.id.action_h3);
        btnH3.setVisibility(View.GONE);
        btnH3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.updateTextStyle(EditorTextStyle.H3);
            }
        });
        ImageButton btnBold = (ImageButton)findViewById(com.github.irshulx.R.id.action_bold);
        btnBold.setVisibility(View.GONE);
        btnBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This bold button is hidden, and its handler inserts a text block right after the
                // selected image instead of styling text.
                editor.getInputExtensions().insertEditText( editor.selectedImageIndex + 1, "여기에 추가한다...", null );
            }
        });
        ImageButton btnItalic = (ImageButton)findViewById(com.github.irshulx.R.id.action_Italic);
        btnItalic.setVisibility(View.GONE);
        btnItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.updateTextStyle(EditorTextStyle.ITALIC);
            }
        });
        ImageButton btnIndent = (ImageButton)findViewById(com.github.irshulx.R.id.action_indent);
        btnIndent.setVisibility(View.GONE);
        btnIndent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.updateTextStyle(EditorTextStyle.INDENT);
            }
        });
        ImageButton btnOutdent = (ImageButton)findViewById(com.github.irshulx.R.id.action_outdent);
        btnOutdent.setVisibility(View.GONE);
        btnOutdent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.updateTextStyle(EditorTextStyle.OUTDENT);
            }
        });
        ImageButton btnBulleted = (ImageButton)findViewById(com.github.irshulx.R.id.action_bulleted);
        btnBulleted.setVisibility(View.GONE);
        btnBulleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.insertList(false);
            }
        });
        ImageButton btnList = (ImageButton)findViewById(com.github.irshulx.R.id.action_unordered_numbered);
        btnList.setVisibility(View.GONE);
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.insertList(true);
            }
        });
        ImageButton btnHRule = (ImageButton)findViewById(com.github.irshulx.R.id.action_hr);
        btnHRule.setVisibility(View.GONE);
        btnHRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.insertDivider();
            }
        });
        ImageButton btnImage = (ImageButton) findViewById(com.github.irshulx.R.id.action_insert_image);
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.openImagePicker();
            }
        });
        ImageButton btnLink = (ImageButton)findViewById(com.github.irshulx.R.id.action_insert_link);
        btnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.insertLink();
            }
        });
        ImageButton btnLocation = (ImageButton) findViewById(com.github.irshulx.R.id.action_map);
        btnLocation.setVisibility(View.GONE);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.insertMap();
            }
        });
        ImageButton btnClear = (ImageButton) findViewById(com.github.irshulx.R.id.action_erase);
        btnClear.setVisibility(View.GONE);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.clearAllContents();
            }
        });
        // The notice checkbox only copies its state into bNotice, which the save tasks send as "1"
        // or "0".
        chkboxNotice = ((CheckBox)findViewById(com.github.irshulx.R.id.action_notice));
        chkboxNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bNotice = ((CheckBox)v).isChecked();
            }
        });

        // On type "B" boards, notice rights come from the stand-alone privilege check for this
        // board, category and member. Other boards grant them only to role ID "101". In both cases
        // the same result sets the editor's admin role.
        if( boardType.equals("B")){

            if( wsCall != null && wsCall.getAccount() != null && wsCall.checkStandAloneBoardPrivilege(boardSeq, selCategoryCode, boardType, wsCall.getAccount().getMemberSeq())){
                chkboxNotice.setVisibility(View.VISIBLE);
                chkboxNotice.setChecked(bNotice);
                editor.setAdminRole(true);
            }
            else {
                chkboxNotice.setVisibility(View.GONE);
                editor.setAdminRole(false);
            }
        }
        else {
            if( wsCall != null && wsCall.getAccount() != null && wsCall.getAccount().getRoleID().equals("101")){
                chkboxNotice.setVisibility(View.VISIBLE);
                chkboxNotice.setChecked(bNotice);
                editor.setAdminRole(true);
            }
            else {
                chkboxNotice.setVisibility(View.GONE);
                editor.setAdminRole(false);
            }
        }

        final CheckBox chRadomMember = (CheckBox)findViewById(R.id.action_random_member);
        final Spinner spRandom = (Spinner)findViewById(R.id.action_random_memberSp);
        if( callMode == 1 ){    // 수정하기의 경우는 임의 계정을 생성하지 않는다.
            chRadomMember.setVisibility(View.GONE);
        }
        else {
            // Checking the box picks a member at once. The "랜덤계정" spinner entry draws a random
            // member, and any other entry looks one up by its label. Unchecking keeps
            // tempMemberData, but setWriterInfo then falls back to the account.
            chRadomMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bTemporaryMember = ((CheckBox)v).isChecked();
                    if( bTemporaryMember ){
                        if( spRandom.getSelectedItem().toString().equals("랜덤계정")){
                            tempMemberData = wsCall.getManagerOnlyTemporaryMemberList().getRandromMember();
                        }
                        else {
                            tempMemberData = wsCall.getManagerOnlyTemporaryMemberList().getMember(spRandom.getSelectedItem().toString());
                        }
                    }
                    setWriterInfo();
                }
            });
            // The checkbox is offered only on boards other than "B", and only to role ID "101".
            // Otherwise it stays hidden and bTemporaryMember stays false.
            if( boardType.equals("B")){
                chRadomMember.setVisibility(View.GONE);
            }
            else {
                if( wsCall != null && wsCall.getAccount() != null && wsCall.getAccount().getRoleID().equals("101")){
                    chRadomMember.setVisibility(View.VISIBLE);
                    chRadomMember.setChecked(bTemporaryMember);
                }
                else {
                    chRadomMember.setVisibility(View.GONE);
                }
            }
        }

        if( callMode == 1 ){
            spRandom.setVisibility(View.GONE);
        }
        else {
            // The spinner lists the temporary member names. When there is no list, the spinner
            // gets no adapter.
            if( wsCall.getManagerOnlyTemporaryMemberList() != null ){
                ArrayAdapter<String> randomNameAdapter;
                randomNameAdapter = new ArrayAdapter<String>(context, R.layout.spinner_random_id_item, wsCall.getManagerOnlyTemporaryMemberList().getArrayList());
                randomNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                randomNameAdapter.notifyDataSetChanged();
                spRandom.setAdapter(randomNameAdapter);
            }
            else {
                spRandom.setAdapter(null);
            }

            if( boardType.equals("B")){
                spRandom.setVisibility(View.GONE);
            }
            else {
                if( wsCall != null && wsCall.getAccount() != null && wsCall.getAccount().getRoleID().equals("101")){

                    spRandom.setVisibility(View.VISIBLE);
                    // A new spinner selection re-picks a member only while the checkbox is on, so
                    // changing the spinner with the box off does nothing.
                    spRandom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if( bTemporaryMember ){
                                if( spRandom.getSelectedItem().toString().equals("랜덤계정")){
                                    tempMemberData = wsCall.getManagerOnlyTemporaryMemberList().getRandromMember();
                                }
                                else {
                                    tempMemberData = wsCall.getManagerOnlyTemporaryMemberList().getMember(spRandom.getSelectedItem().toString());
                                }
                                setWriterInfo();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // Do nothing.
                        }
                    });
                }
                else {
                    spRandom.setVisibility(View.GONE);
                }
            }
        }

        // The font maps and the divider, image and list item layouts are set before render, so the
        // first rendered content uses them.
        Map<Integer, String> headingTypefaceMap = getHeadingTypeface();
        Map<Integer, String> contentTypefaceMap = getContentface();
        editor.setHeadingTypeface(headingTypefaceMap);
        editor.setContentTypeface(contentTypefaceMap);
        editor.setDividerLayout(com.github.irshulx.R.layout.tmpl_divider_layout);
        editor.setEditorImageLayout(R.layout.community_tmpl_image_view);
        editor.setListItemLayout(com.github.irshulx.R.layout.tmpl_list_item);

        editor.setEditorListener(new EditorListener() {

            // Stores any new default image URL, including an empty one that clears it. Only a
            // non-empty URL shows the confirmation toast.
            @Override
            public void onSetDefaultImageChanged(String defaultImageUrl) {
                if( defaultImageUrl.length() > 0 )
                    Toast.makeText(CommunityAddNewActivity.this, "대표 이미지로 설정되었습니다....", Toast.LENGTH_LONG).show();
                contentDefaultImage = defaultImageUrl;
            }

            @Override
            public void onImageClicked(String url) {

            }

            // Receives the uuid of an image block. New posts, and update mode after a fresh pick
            // (initMode true), read the scaled file saved by doProcessImageUploading, send it
            // Base64-encoded through AsyncUploadImageFileTask, and delete the local copy.
            // Otherwise the image belongs to the post being edited, and it is matched to a URL
            // without any upload.
            @Override
            public void onUpload(android.graphics.Bitmap image, String uuid, String imageUrl) {
                uploadingFileInfo.setKeyData(uuid);

                if( callMode == 0 || initMode ){
                    // 이경우는 기존 방식대로 진행한다.
                    try {
                        File targetFile = new File(uploadingFileInfo.getValueData());
                        FileInputStream fis = new FileInputStream(targetFile);
                        BufferedInputStream bis = new BufferedInputStream(fis);
                        try
                        {
                            // The whole file is read in one call, into a buffer sized by
                            // available(), which for a local file stream reports the bytes left in
                            // the file.
                            byte[] mybytearray = new byte[bis.available()];
                            bis.read(mybytearray,0,bis.available());
                            String fileBase64Binary = Base64.encodeToString(mybytearray, Base64.DEFAULT);

                            bis.close();
                            fis.close();
                            // The local file is deleted before the upload starts, since the Base64
                            // string already holds its bytes.
                            targetFile.delete();

                            new AsyncUploadImageFileTask(fileBase64Binary).execute();
                        }
                        catch(IOException ex){
                            // Any read or encode failure shows the resizing-failure dialog, whose
                            // OK button moves on to the next queued image.
                            handler.sendEmptyMessage(COMMUNITY_BOARD_FILE_RESIZING_FAIL);
                        }
                        catch (Exception e) {
                            handler.sendEmptyMessage(COMMUNITY_BOARD_FILE_RESIZING_FAIL);
                        }
                    } catch (FileNotFoundException e) {
                        handler.sendEmptyMessage(COMMUNITY_BOARD_FILE_RESIZING_FAIL);
                    } catch( Exception exc ){
                        handler.sendEmptyMessage(COMMUNITY_BOARD_FILE_RESIZING_FAIL);
                    }
                }
                else {
                    // 이경우는 이미지를 위로 밀어 참조해야 한다.
                    imageIndex++;

                    if (imageUrl.toLowerCase().indexOf("http://") >= 0) {
                        editor.onImageUploadComplete(imageUrl, uploadingFileInfo.getKeyData());
                    }
                    else {
                        String imageUrlByHtml = getImageURLFromHtml(imageIndex);
                        editor.onImageUploadComplete(imageUrlByHtml, uploadingFileInfo.getKeyData());
                    }
                }
            }

            @Override
            public void onTextChanged(EditText editText, Editable text) {
            }

            @Override
            public void onUrlLinkClicked(String url) {
            }

            // A link preview with an image path goes through the same queue as picked images, so
            // the image is rotated, scaled, saved and uploaded with the preview data attached. A
            // preview without an image is inserted with no bitmap.
            @Override
            public void onOGPFetchResult(OGMeta ogMeta) {
                if( ogMeta.getImage() != null && ogMeta.getImage().length() != 0 ){
                    File imgFile = new File(ogMeta.getImage());
                    mPicturesUris = new ArrayList<Uri> ();
                    mPicturesUris.add(Uri.fromFile(imgFile));
                    doProcessImageUploading(ogMeta);
                }
                else {
                    editor.insertImage(null, ogMeta);
                }
            }

            @Override
            public void onContentImagesDownloadComplete() {
            }
        });

        // A new post renders an empty editor, and update mode renders the stored HTML.
        if( callMode == 0 )
            editor.render();
        else
            editor.render(contentBodyHtml);
    }

    /**
     * Returns the src of the n-th image block (counting from 1) in contentBodyHtml. It returns an
     * empty string when the HTML is null or has fewer blocks. The loop steps past the first n-1
     * markers; then the text up to the next "/>" is stripped of the marker prefix, the quotes and
     * all spaces. Example: for <div data-tag="img"><img src="a/b.jpg" /> with n = 1, the result is
     * a/b.jpg.
     */
    private String	getImageURLFromHtml(int imageContentsIndex) {
        String url = "";

        if( contentBodyHtml == null )
            return url;

        int	headIndex = 0;
        for( int i = 0; i < imageContentsIndex - 1; i++ ){
            int foundIndex = contentBodyHtml.indexOf("<div data-tag=\"img\">", headIndex);
            // A missing marker leaves headIndex where it was, so a short document makes the final
            // search return -1 and the result stays empty, rather than reusing an earlier image.
            if( foundIndex >= 0 )
                headIndex = foundIndex + 1;
        }

        headIndex = contentBodyHtml.indexOf("<div data-tag=\"img\">", headIndex);
        if( headIndex >= 0 ){
            int tailIndex = contentBodyHtml.indexOf("/>", headIndex);
            if( tailIndex >= 0 ){
                String foundString = contentBodyHtml.substring(headIndex, tailIndex);
                url = foundString.replace("<div data-tag=\"img\"><img src=", "" ).replace("\"", "").replace(" ", "");
            }
        }
        return url;
    }

    /**
     * Gives a button an outline background: a rectangle with a 4-pixel white stroke and a 4-pixel
     * corner radius, with no fill set.
     */
    public static void setGhost(Button view) {
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        border.setStroke(4, Color.WHITE); //white border with full opacity
        border.setCornerRadius(4);
        view.setBackgroundDrawable(border);
    }

    /**
     * Takes the head of mPicturesUris and applies its EXIF rotation. It scales the image down to
     * 1080 px wide when wider, rejects it when a side reaches 4096 px, saves it to a .jpg path in
     * the app files directory, and inserts it into the editor. The handler calls it again after
     * each upload result or dialog, which walks the queue until it is empty. A non-null meta
     * attaches link-preview data to the inserted image.
     */
    private void doProcessImageUploading(OGMeta meta) {
        try {
            // Set true so that the onUpload call that follows takes the upload branch, even in
            // update mode.
            initMode = true;
            if( mPicturesUris.size() <= 0 )
                return;
            Uri uri = mPicturesUris.get(0);
            Bitmap bitmap = TongUtilClass.getBitmapFromUri((Activity) context, uri);

            // EXIF 방향 값에 따라 비트맵을 회전시킨다.
            InputStream in = null;
            // EXIF data is read from a second stream on the same URI. If it cannot be read, the
            // orientation stays 0 and no rotation happens.
            int orientation = 0;
            try {
                in = getContentResolver().openInputStream(uri);
                ExifInterface exifReader = new ExifInterface(in);
                orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                orientation = TongUtilClass.exifOrientationToDegree(orientation);
                if (orientation > 0) {
                    bitmap = TongUtilClass.rotate(bitmap, orientation);
                }
            } catch (IOException e) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            boolean bImageResizing = false;

            // Both branches apply the same rule to the bitmap's current width, taken after
            // rotation. Example: 4000 x 3000 gives a ratio of 0.27, so 1080 x 810. Orientation
            // values other than 0, 90, 180 and 270 skip scaling.
            if( orientation == 0 || orientation == 180 ){
                if( bitmap.getWidth() > 1080 ){
                    double varRatio = 1080.0 / bitmap.getWidth();
                    width = 1080;
                    height= (int)(varRatio * bitmap.getHeight());
                    bImageResizing = true;
                }
            }
            else if( orientation == 90 || orientation == 270 ){
                if( bitmap.getWidth() > 1080 ){
                    double varRatio = 1080.0 / bitmap.getWidth();
                    width = 1080;
                    height= (int)(varRatio * bitmap.getHeight());
                    bImageResizing = true;
                }
            }

            // The limit applies to the target size after scaling, so once the width is capped only
            // the height can trip it. For example, 1000 x 5000 is rejected, while 8000 x 1000
            // becomes 1080 x 135 and passes. A rejected image is dropped from the queue, and its
            // path travels in the message.
            if( width >= 4096 || height >= 4096 ){
                mPicturesUris.remove(0);

                Message	msg = new Message();
                msg.obj = uri.getPath();
                msg.what = COMMUNITY_BOARD_FILE_UPLOAD_SIZE_OVER;
                handler.sendMessage(msg);

                return;
            }

            // A millisecond timestamp keeps each saved image file name separate within the app
            // files directory.
            String filePath = getFilesDir() + File.separator + System.currentTimeMillis() + ".jpg";

            try {
                if( bImageResizing == true ){
                    // If scaling throws, the error is ignored and the unscaled bitmap is saved
                    // instead.
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
            }
            catch( Exception exc ){
            }

            TongUtilClass.SaveBitmapToFileCache(bitmap, filePath);

            // onUpload reads this path back to build the upload body.
            uploadingFileInfo.setValueData(filePath);

            if (meta == null) editor.insertImage(bitmap);
            else editor.insertImage(bitmap, meta);

            // Removed only after insertion, so the next call sees the following image.
            mPicturesUris.remove(0);
        }
        catch (IOException e) {
            // An IOException leaves the current URI at the head of the queue and shows the
            // exception message in a toast.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Request 1 with RESULT_OK delivers the Matisse picks and starts the image queue. Request 5001
     * is the login screen started from the category popup. Request 2000 with RESULT_OK is accepted
     * but its data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK ) {
            mPicturesUris = Matisse.obtainResult(data);
            doProcessImageUploading(null);
        }
        else if (requestCode == 2000 && resultCode == RESULT_OK ) {

        }
        else if( requestCode == 5001 ){
            if( resultCode == RESULT_OK ) {
                // The category chosen before login was parked in wsCall.mSavedObject. It is
                // applied only now that login returned RESULT_OK, followed by the same refresh as
                // a direct category change.
                this.selCategoryCode = (String) wsCall.mSavedObject;
                setLoginAnonymousUserInfo();
                if( wsCall.checkAnonymousCommunityCategory(this.boardSeq, this.selCategoryCode) ){
                    setAnonymousWriterInfo();
                }
                else {
                    setWriterInfo();
                }

                // The label lookup also matches the board number, so an entry with the same key on
                // another board is not used.
                for( int i = 0; i < bbsCategoryList.size(); i++ ){
                    if( bbsCategoryList.get(i).getBoardNo() == boardSeq && bbsCategoryList.get(i).getKeyData().equals(this.selCategoryCode) ){
                        categoryTv.setText(bbsCategoryList.get(i).getValueData());
                        break;
                    }
                }
            }
            else {
                Toast.makeText(getApplicationContext(), "취소되었습니다.", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // Any other cancelled request, including a cancelled image pick, shows the cancelled
            // toast.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "취소되었습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * While a category popup object exists, back only dismisses it if it is showing. Otherwise the
     * user is asked before leaving the editor.
     */
    @Override
    public void onBackPressed() {
        if( categorySelectPopupWindow != null ){
            if( categorySelectPopupWindow.isShowing() ){
                categorySelectPopupWindow.dismiss();
            }
        }
        else {
            new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("Exit Editor?").setMessage("Are you sure you want to exit the editor?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            CommunityAddNewActivity.this.finish();
                        }
                    }).setNegativeButton("No", null).show();
        }
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Maps each Typeface style constant to a font file path used for the editor's headings. Normal
     * and bold-italic share one file, and bold and italic share another.
     */
    public Map<Integer, String> getHeadingTypeface() {
        Map<Integer, String> typefaceMap = new HashMap<>();
        typefaceMap.put(Typeface.NORMAL, "fonts/GreycliffCF-Bold.ttf");
        typefaceMap.put(Typeface.BOLD, "fonts/GreycliffCF-Heavy.ttf");
        typefaceMap.put(Typeface.ITALIC, "fonts/GreycliffCF-Heavy.ttf");
        typefaceMap.put(Typeface.BOLD_ITALIC, "fonts/GreycliffCF-Bold.ttf");
        return typefaceMap;
    }

    /**
     * Body-text counterpart of getHeadingTypeface, with a separate file for each of the four
     * styles.
     */
    public Map<Integer, String> getContentface() {
        Map<Integer, String> typefaceMap = new HashMap<>();
        typefaceMap.put(Typeface.NORMAL, "fonts/Lato-Medium.ttf");
        typefaceMap.put(Typeface.BOLD, "fonts/Lato-Bold.ttf");
        typefaceMap.put(Typeface.ITALIC, "fonts/Lato-MediumItalic.ttf");
        typefaceMap.put(Typeface.BOLD_ITALIC, "fonts/Lato-BoldItalic.ttf");
        return typefaceMap;
    }

    /**
     * Board type from the launch extras, "A" when absent. A value of "B" switches the notice and
     * temporary-member rules in setUpEditor.
     */
    private String			boardType;

    /**
     * Dispatches every click registered with this listener by view id. Any exception thrown in a
     * branch is shown as a toast and clears nowSaving.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        try{
            if( viewId == R.id.backBtn ){
                // The header back button hides the keypad and leaves without the unsaved-content
                // prompt that the back key shows.
                imm.hideSoftInputFromWindow(etSubject.getWindowToken(),0);
                finish();
            }
            else if( viewId == R.id.getCategory){

                LayoutInflater inflater; //  LayoutInflater 객체 생성 장치
                inflater = getLayoutInflater();
                final View popupView = inflater.inflate(R.layout.community_category_select_popup_view, null);
                categorySelectPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The popup edits a pending code, popupSelCategoryCode. selCategoryCode changes
                // only when OK accepts the choice.
                popupSelCategoryCode = selCategoryCode;
                Button okBtn = (Button)popupView.findViewById(R.id.confirmBtn);
                // The OK button is passed in so that a category tap can confirm right away by
                // clicking it.
                initBBSCategoryListMenuView(popupView, okBtn);
                // Focusable, so the popup window takes input focus while it is shown below the
                // category button.
                categorySelectPopupWindow.setFocusable(true);
                categorySelectPopupWindow.showAsDropDown(view);
                Button	cancelBtn = (Button)popupView.findViewById(R.id.cancelBtn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        categorySelectPopupWindow.dismiss();
                    }
                });
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        categorySelectPopupWindow.dismiss();

                        // Choosing the category that is already selected changes nothing.
                        if( selCategoryCode.equals(popupSelCategoryCode) ){

                        }
                        else {
                            // A logged-out user who picks a non-anonymous category is not switched
                            // yet. The code waits in wsCall.mSavedObject, and onActivityResult
                            // applies it once the login screen returns RESULT_OK under request
                            // 5001.
                            if( wsCall.getAccount().isLogin() == false &&
                                    wsCall.checkAnonymousCommunityCategory(boardSeq, popupSelCategoryCode) == false ){

                                wsCall.mSavedObject = popupSelCategoryCode;

                                new AlertDialog.Builder(context)
                                        .setTitle("확인")
                                        .setMessage("선택한 카테고리는 로그인 사용자만 글을 쓸 수 있습니다.")
                                        .setCancelable(false)
                                        .setNegativeButton("로그인", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                Intent intent = new Intent(context, AccountLoginActivity.class);
                                                intent.putExtra("MODE", "login");
                                                ((Activity)context).startActivityForResult(intent, 5001);
                                            }
                                        })
                                        .setPositiveButton("닫기",new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                            }
                            else {
                                // Otherwise the pending code is applied, and the label, the writer
                                // block and the writer info are refreshed, just as after a login.
                                selCategoryCode = popupSelCategoryCode;
                                for( int i = 0; i < bbsCategoryList.size(); i++ ){
                                    if( bbsCategoryList.get(i).getBoardNo() == boardSeq && bbsCategoryList.get(i).getKeyData().equals(selCategoryCode) ){
                                        categoryTv.setText(bbsCategoryList.get(i).getValueData());
                                        break;
                                    }
                                }

                                setLoginAnonymousUserInfo();
                                if( wsCall.checkAnonymousCommunityCategory(boardSeq, selCategoryCode) ){
                                    setAnonymousWriterInfo();
                                }
                                else {
                                    setWriterInfo();
                                }
                            }
                        }
                    }
                });
            }
            else if( viewId == R.id.getMyPhoneNo ){
                if( wsCall != null
                        && wsCall.getAccount() != null
                        && wsCall.getAccount().getPrivateTelNo() != null ){

                    // A stored number that contains "WIFI" is not copied into the phone field; a
                    // toast is shown instead.
                    if( wsCall.getAccount().getPrivateTelNo().indexOf("WIFI") >= 0 ){
                        Toast.makeText(this, "전화번호 확인이 되지 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        etTelephone.setText(wsCall.getAccount().getPrivateTelNo());
                    }
                }
            }
            else if( viewId == R.id.getMyNickName ){
                if( wsCall != null
                        && wsCall.getAccount() != null
                        && wsCall.getAccount().getNickName() != null ){
                    etNickname.setText(wsCall.getAccount().getNickName());
                }
            }
            else if( viewId == R.id.confirmBtn || viewId == R.id.confirmLL ){

                // Ignores taps while a save is running. Next, admin-only categories block everyone
                // except role ID "101", and both permission checks return before nowSaving is set.
                if( nowSaving ) return;
                // 권한을 체크하자
                if( wsCall.checkAdminOnlyCommunityCategory(boardSeq, selCategoryCode) && !wsCall.getAccount().getRoleID().equals("101") ){
                    new AlertDialog.Builder(context)
                            .setTitle("카테고리변경")
                            .setMessage("선택한 카테고리는 글쓰기가 제한되어 있습니다.")
                            .setCancelable(false)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .show();

                    return;
                }

                // Charge-only categories block accounts whose pay flag is false, with a dialog and
                // no save.
                if( wsCall.checkChargeOnlyCommunityCategory(boardSeq, selCategoryCode)  ){
                    if( !wsCall.getAccount().getPayYN() ){
                        new AlertDialog.Builder(context)
                                .setTitle("카테고리변경")
                                .setMessage("선택한 카테고리는 유료사용자로 글쓰기가 제한되어 있습니다.")
                                .setCancelable(false)
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                })
                                .show();
                        return;
                    }
                }

                nowSaving = true;	// 연타로 인해서 버그가 발생하는 요인을 제거하기 위해서 사용된다. 항상 false가 되도록 유의해야 한다.

                // Saving waits until the editor reports every image uploaded. The HTML is then
                // sent unchanged as txtContentHtml, while a stripped copy builds the plain text
                // and the title.
                if( editor.isValidPathAllUploadedImages() == true ) {
                    contentBodyHtml = editor.getContentAsHTML();

                    // Image Tag를 삭제해야 한다.
                    int imageCount = editor.getImageCount();
                    String htmlString = contentBodyHtml;

                    // Each pass removes the first image block, from <div data-tag="img"> through
                    // its closing </div> (6 characters). replace also drops every identical copy,
                    // and there is one pass per image the editor counts.
                    for( int i = 0; i < imageCount; i++ ){
                        int headerIndex = htmlString.indexOf("<div data-tag=\"img\">");
                        if( headerIndex >= 0 ){
                            int tailerIndex = htmlString.indexOf("</div>", headerIndex);
                            if( tailerIndex >= 0 ){
                                String subString = htmlString.substring(headerIndex, tailerIndex + 6);
                                htmlString = htmlString.replace(subString, "");
                            }
                        }
                    }

                    // Link paragraphs that start with an anchor or with bare http text are removed
                    // one at a time, searching again from the start after each removal. This keeps
                    // URLs and previews out of the plain text and the title.
                    int indexInMetaImage = htmlString.indexOf("<p data-tag=\"input\"><a href");
                    if( indexInMetaImage == -1 ){
                        indexInMetaImage = htmlString.indexOf( "<p data-tag=\"input\">http");
                    }
                    while( indexInMetaImage >= 0 ){
                        int tailerIndex = htmlString.indexOf("</p>", indexInMetaImage);
                        if( tailerIndex >= 0 ){
                            String subString = htmlString.substring(indexInMetaImage, tailerIndex + 4);
                            htmlString = htmlString.replace(subString, "");
                            indexInMetaImage = htmlString.indexOf("<p data-tag=\"input\"><a href");
                            if( indexInMetaImage == -1 ){
                                indexInMetaImage = htmlString.indexOf( "<p data-tag=\"input\">http");
                            }
                        }
                    }

                    // 개체 대체 문자(U+FFFC)를 제거한다.
                    Pattern p = Pattern.compile("[\\uFFFC]");
                    // striphtml turns the remaining markup into text, and the pattern above then
                    // deletes the object replacement characters.
                    contentBodyText = TongUtilClass.striphtml(htmlString);
                    Matcher m = p.matcher(contentBodyText);
                    contentBodyText = m.replaceAll("");

                    // 처리 후 마무리 존재하는 엔터들을 날리도록 한다.
                    int totalTextLength = contentBodyText.length();
                    // Only one exact trailing pair of newlines is cut. "abc\n\n" becomes "abc", a
                    // text of just "\n\n" becomes empty, and "abc\n\n\n\n" loses one pair to
                    // become "abc\n\n".
                    int lastEnterIndex = contentBodyText.lastIndexOf("\n\n");
                    if( lastEnterIndex >= 0 && lastEnterIndex == totalTextLength - 2 ){
                        if( lastEnterIndex > 0 )
                            contentBodyText = contentBodyText.substring(0, lastEnterIndex);
                        else
                            contentBodyText = "";
                    }

                    // 게시글 제목을 얻어낸다. 만일 처음이 엔터로 시작된다면 인덱스를 이동하면서 스킵한다.
                    int startIndex = 0;
                    // The title is the first non-blank line of the body, not the subject field.
                    // Example: "\n\nHello\nWorld" skips two empty lines, sets the title to "Hello"
                    // and keeps "Hello\nWorld" as the body. A text with no newline becomes both
                    // the title and the body, and a blank text leaves both empty.
                    title = "";
                    int enterIndex = 0;
                    while( title.length() == 0 ){
                        if( enterIndex == -1 )
                            break;
                        enterIndex = contentBodyText.indexOf("\n", startIndex);
                        // An empty line right at startIndex is skipped by moving one character
                        // ahead.
                        if( startIndex == enterIndex ){
                            startIndex++;
                            continue;
                        }
                        else if( enterIndex >= 0 ){
                            String subStr = contentBodyText.substring(startIndex, enterIndex).trim();
                            if( subStr.length() > 0 ){
                                title = subStr;
                                contentBodyText = contentBodyText.substring(startIndex);
                                break;
                            }
                            else {
                                // A line holding only spaces is skipped by moving past its
                                // newline.
                                startIndex = enterIndex + 1;
                            }
                        }
                        else {
                            String subStr = contentBodyText.substring(startIndex).trim();
                            if( subStr.length() > 0 ){
                                title = contentBodyText = subStr;
                                break;
                            }
                            else {
                                title = contentBodyText = "";
                                break;
                            }
                        }
                    }

                    // One pass of replace turns each pair into one newline. For example,
                    // "a\n\n\nb" becomes "a\n\nb", so longer runs are only shortened.
                    contentBodyText = contentBodyText.replace("\n\n","\n");

                    // 이미지 리스트 중 defaultImage가 설정되어 있지 않다면 첫번째 이미지를 설정해 두는 것으로 한다.
                    if( contentDefaultImage == null || contentDefaultImage.length() <= 0 ){
                        contentDefaultImage = "";
                        // Scans the editor children in order and takes the first image control
                        // whose path contains a dot. If none is found, the default image stays
                        // empty.
                        for( int i = 0; i < editor.getChildCount(); i++ ){
                            EditorControl editorControl = (EditorControl)editor.getChildAt(i).getTag();
                            if( editorControl.Type == EditorType.img ){
                                int ext = editorControl.path.indexOf(".");
                                if( ext >= 0 ){
                                    contentDefaultImage = editorControl.path;
                                    break;
                                }
                            }
                        }
                    }

                    // Hyphens are removed from the phone, so "12-34" is sent as "1234".
                    phone = etTelephone.getText().toString().replace("-", "");

                    // A post needs either some text or an image. Otherwise nowSaving is cleared
                    // and nothing is sent.
                    if( contentBodyText.length() == 0 && contentDefaultImage.length() == 0 ){
                        Toast.makeText(this,"내용을 먼저 작성하세요.",Toast.LENGTH_LONG).show();
                        nowSaving = false;
                        return;
                    }
                    // The tasks run on the thread pool executor, and each reports back through the
                    // handler.
                    if( callMode == 0 )
                        new AsyncAddContentBodyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else if( callMode == 1 )
                        new AsyncModContentBodyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else {
                    // Uploads still in progress block the save and clear nowSaving, so the user
                    // can try again later.
                    Toast.makeText(this, "서버에 업로드가 완료되지 않은 사진이 존재합니다. 업로드가 완료될때까지 기다리시거나 해당 사진을 삭제하고 저장하십시오.", Toast.LENGTH_LONG).show();
                    nowSaving = false;
                }
            }
            else if( viewId == R.id.btn_remove ){
                // This id only shows a toast.
                Toast.makeText(this, "삭제되었습니다....", Toast.LENGTH_LONG).show();
            }
        }catch( Exception ex ){
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            nowSaving = false;
        }
    }

    /**
     * Fills the popup's twelve fixed buttons. Button 0 is the hidden "000" entry and button i
     * shows category i-1, so only the first 11 categories get a button. Unused buttons are
     * INVISIBLE up to the end of the last partly filled row of four, and GONE after that. Example:
     * with 5 categories, (5/4+1)*4 = 8, so buttons 6 and 7 are INVISIBLE and buttons 8 to 11 are
     * GONE.
     */
    private void initBBSCategoryListMenuView(View view, Button	okBtn) {
        int categoryCount = bbsCategoryList.size();
        final int[] categoryIds = new int[] {
                R.id.category_btn_0, R.id.category_btn_1, R.id.category_btn_2, R.id.category_btn_3,
                R.id.category_btn_4, R.id.category_btn_5, R.id.category_btn_6, R.id.category_btn_7,
                R.id.category_btn_8, R.id.category_btn_9, R.id.category_btn_10, R.id.category_btn_11
        };

        for( int idx = 0; idx <= 11; idx++ ){
            final Button categoryButton = (Button) view.findViewById(categoryIds[idx]);
            if( categoryButton == null )
                continue;
            if( idx <= categoryCount ){
                if( idx == 0 ){
                    categoryButton.setTag("000");
                    categoryButton.setVisibility(View.GONE);
                }
                else {
                    categoryButton.setText(bbsCategoryList.get(idx - 1).getValueData());
                    categoryButton.setTag(bbsCategoryList.get(idx - 1).getKeyData());
                    categoryButton.setVisibility(View.VISIBLE);
                }

                // The button of the current category starts highlighted.
                if( categoryButton.getTag().toString().equals(selCategoryCode) ){
                    categoryButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_community_rounded_style_2));
                    categoryButton.setTextColor(Color.WHITE);
                }

                // A tap moves the highlight, stores the pending code and clicks OK, so choosing a
                // category applies it at once.
                categoryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetBBSCategoryListMenuView(view, categoryButton);
                        popupSelCategoryCode = categoryButton.getTag().toString();
                        okBtn.performClick();
                    }
                });

            }
            else {
                if( idx < ((categoryCount/4)+1) * 4 )
                    categoryButton.setVisibility(View.INVISIBLE);
                else
                    categoryButton.setVisibility(View.GONE);

                // When button 1, 5 or 9 is unused, its layout (ll_1, ll_2 or ll_3) is hidden. With
                // 5 categories, only ll_3 is hidden.
                switch( idx ){
                    case 1:
                        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_1);	layout.setVisibility(View.GONE);
                        break;
                    case 5:
                        layout = (LinearLayout) view.findViewById(R.id.ll_2); layout.setVisibility(View.GONE);
                        break;
                    case 9:
                        layout = (LinearLayout) view.findViewById(R.id.ll_3); layout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Clears the highlight from buttons 1 to categoryCount, then highlights the pressed one.
     * Button 0 is skipped because it is never shown.
     */
    private void resetBBSCategoryListMenuView(View view, Button	pressedBtn) {
        int categoryCount = bbsCategoryList.size();
        final int[] categoryIds = new int[] {
                R.id.category_btn_0, R.id.category_btn_1, R.id.category_btn_2, R.id.category_btn_3,
                R.id.category_btn_4, R.id.category_btn_5, R.id.category_btn_6, R.id.category_btn_7,
                R.id.category_btn_8, R.id.category_btn_9, R.id .category_btn_10, R.id.category_btn_11
        };

        for( int idx = 1; idx <= 11; idx++ ){
            Button categoryButton = (Button) view.findViewById(categoryIds[idx]);
            if( categoryButton == null )
                continue;

            if( idx <= categoryCount ){
                // 기존 색상을 모두 회색... 으로 변경한다.
                categoryButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_community_rounded_style_1));
                categoryButton.setTextColor(Color.BLACK);
            }
        }
        pressedBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_community_rounded_style_2));
        pressedBtn.setTextColor(Color.WHITE);
    }

    /**
     * Sends a new post through the InsertBoardContents service call and turns the result into an
     * add success or failure message for the handler.
     */
    private class AsyncAddContentBodyTask extends AsyncTask<String, String, Boolean> {
        private final String	METHOD_NAME				= "InsertBoardContents";
        private	int				_writerSeq;
        private	String			_writerName;
        private	String			_mobileNo;

        public AsyncAddContentBodyTask() {
            // Writer values are captured in the constructor, which runs on the UI thread in
            // onClick. Anonymous categories use the typed nickname, writer number 0 and the
            // account mobile number, falling back to the IMEI when that number is empty. Other
            // categories use the temporary member or the launch writer, together with the phone
            // field.
            if( wsCall.checkAnonymousCommunityCategory(boardSeq, selCategoryCode) ){
                writerName = etNickname.getText().toString().trim();
                _writerName = writerName;
                _writerSeq = 0;
                _mobileNo = wsCall.getAccount().getMobileNo();
                if( _mobileNo.length() == 0 ){
                    _mobileNo = wsCall.getAccount().getMobileIMEI();
                }
            }
            else {
                // 임시 회원으로 작성하는 경우 해당 회원의 명의로 저장한다.
                _writerName = bTemporaryMember?tempMemberData.getMemberNick():writerName;
                _writerSeq = bTemporaryMember?tempMemberData.getMemberSeq():writer;
                _mobileNo = phone;
            }

        }

        protected void onPreExecute() {

            super.onPreExecute();
        }
        /**
         * On failure the handler clears nowSaving and a toast is shown. On success the handler
         * finishes the activity with RESULT_OK.
         */
        protected void onPostExecute(Boolean bSuccess) { // 결과가 나오면
            super.onPostExecute(bSuccess);

            if( bSuccess ){
                handler.sendEmptyMessage(COMMUNITY_BOARD_CONTENT_ADD_SUCCESS);
            }
            else {
                handler.sendEmptyMessage(COMMUNITY_BOARD_CONTENT_ADD_FAIL);
                Toast.makeText(context, TAG + "- 글 저장 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {	// 계속 받으면서 처리한다.
            boolean bReval = false;

            try {
                int idx = 0;		// 이 인덱스는 서버에 전달하는 인덱스이다.

                // Fourteen key=value strings, filled in order through idx. Several keys are sent
                // with empty values.
                String[] paramString = new String[14];

                paramString[idx++] = "iBoardMstSeq=" 		+ boardSeq;
                paramString[idx++] = "cBoardType=102";
                paramString[idx++] = "cForewordCode=" 		+ selCategoryCode;
                paramString[idx++] = "vcWriterName=" 		+ _writerName;
                paramString[idx++] = "iWriterSeq=" 			+ _writerSeq;
                paramString[idx++] = "vcWriterMail=";
                paramString[idx++] = "vcPassword=";
                paramString[idx++] = "vcSubject=" 			+ title;
                paramString[idx++] = "txtContentHtml="		+ contentBodyHtml;
                paramString[idx++] = "txtContentText="		+ contentBodyText;
                paramString[idx++] = "bNotice="				+ (bNotice==true?"1":"0");
                paramString[idx++] = "vcWriterIPAddr=";
                paramString[idx++] = "vcThumbFile="			+ contentDefaultImage;
                paramString[idx++] = "vcMoblieNo=" 			+ _mobileNo;

                String strNode = wsCall.callWebService(METHOD_NAME, paramString);
                XMLParserFactory parser = new XMLParserFactory(strNode);
                // A positive number from the parser counts as success. Zero or less, or any
                // exception, counts as failure.
                int retIndex	 = (int)parser.parse("COMMUNITY", METHOD_NAME);

                if( retIndex > 0 ) bReval = true;
            }
            catch(Exception e){	runOnUiThread(() -> Toast.makeText(context, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show()); }

            return bReval;
        }
    }

    /**
     * Sends the edited post, with contentSeq, through UpdateBoardContents. Unlike the add task, it
     * has no anonymous or temporary-member handling and sends writerName, writer and phone
     * straight from the fields.
     */
    private class AsyncModContentBodyTask extends AsyncTask<String, String, Boolean> {
        private final String	METHOD_NAME			= "UpdateBoardContents";

        public AsyncModContentBodyTask() {

        }

        protected void onPreExecute() {

            super.onPreExecute();
        }

        protected void onPostExecute(Boolean bSuccess) { // 결과가 나오면

            super.onPostExecute(bSuccess);

            if( bSuccess ){
                handler.sendEmptyMessage(COMMUNITY_BOARD_CONTENT_MOD_SUCCESS);
            }
            else {
                handler.sendEmptyMessage(COMMUNITY_BOARD_CONTENT_MOD_FAIL);
                Toast.makeText(context, TAG + "- 글 수정 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {	// 계속 받으면서 처리한다.
            boolean bReval = false;

            try {

                int idx = 0;		// 이 인덱스는 서버에 전달하는 인덱스이다.

                // Thirteen parameters: the add task's list minus the board type and the password,
                // plus the content number.
                String[] paramString = new String[13];

                paramString[idx++] = "iBoardMstSeq=" 		+ boardSeq;
                paramString[idx++] = "iContentsSeq=" 		+ contentSeq;
                paramString[idx++] = "cForewordCode=" 		+ selCategoryCode;
                paramString[idx++] = "vcWriterName=" 		+ writerName;
                paramString[idx++] = "iWriterSeq=" 			+ writer;
                paramString[idx++] = "vcWriterMail=";
                paramString[idx++] = "vcSubject=" 			+ title;
                paramString[idx++] = "txtContentHtml="		+ contentBodyHtml;
                paramString[idx++] = "txtContentText="		+ contentBodyText;
                paramString[idx++] = "bNotice="				+ (bNotice==true?"1":"0");
                paramString[idx++] = "vcWriterIPAddr=";
                paramString[idx++] = "vcThumbFile="			+ contentDefaultImage;
                paramString[idx++] = "vcMoblieNo=" 			+ phone;

                String strNode = wsCall.callWebService(METHOD_NAME, paramString);

                XMLParserFactory parser = new XMLParserFactory(strNode);

                // Here the parser result is read as a boolean success flag.
                bReval = (boolean)parser.parse("COMMUNITY", METHOD_NAME);
            }catch(Exception e){	runOnUiThread(() -> Toast.makeText(context, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show()); }

            return bReval;
        }
    }

    /**
     * Uploads one Base64-encoded image through UploadFile and turns the returned server file name
     * into a full URL.
     */
    private class AsyncUploadImageFileTask extends AsyncTask<String, String, Boolean> {
        private final String	METHOD_NAME			= "UploadFile";
        private String				binary;
        private String				serverFileName	= null;

        public AsyncUploadImageFileTask(String fileBase64Binary) {
            binary = fileBase64Binary;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Success hands the URL to the handler, which completes the editor image and starts the
         * next queued image. Failure marks the image as failed and also moves on.
         */
        protected void onPostExecute(Boolean bSuccess) { // 결과가 나오면
            super.onPostExecute(bSuccess);

            if( bSuccess ){
                Message	msg = new Message();
                msg.obj = serverFileName;
                msg.what = COMMUNITY_BOARD_FILE_UPLOAD_SUCCESS;
                handler.sendMessage(msg);
            }
            else {
                handler.sendEmptyMessage(COMMUNITY_BOARD_FILE_UPLOAD_FAIL);
                Toast.makeText(CommunityAddNewActivity.this, TAG + "- 이미지 업로드 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {	// 계속 받으면서 처리한다.
            boolean bReval = true;

            try {
                String[] paramString = new String[5];

                // The file name sent is always "sample.jpg", and every upload asks for a thumbnail
                // of size 540.
                paramString[0] = "BoardNo=" 				+ boardSeq;
                paramString[1] = "FileName=" 				+ "sample.jpg";
                paramString[2] = "FileBinary=" 				+ binary;
                paramString[3] = "AllowThumnailImage=" 		+ "true";
                paramString[4] = "ThumnailImageSize=" 		+ "540";

                String strNode = wsCall.callWebService(METHOD_NAME, "fileToAdd", paramString);
                XMLParserFactory parser = new XMLParserFactory(strNode);

                serverFileName = (String)parser.parse("COMMUNITY", METHOD_NAME);
                if( serverFileName != null && serverFileName.length() > 0 )
                    serverFileName = "http://tong.example" + serverFileName;
                else
                    bReval = false;
            }catch(Exception e){	runOnUiThread(() -> Toast.makeText(CommunityAddNewActivity.this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show());
                bReval = false; }

            return bReval;
        }
    }

    /**
     * Built with the current looper while the activity is constructed, so every task and image
     * result is handled on the main thread. Messages that finish the activity return true; all
     * others return false.
     */
    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // 이곳에서 데이터를 받아와 UI작업을 한다. FINISH 메세지를 받았을 경우에는
            // 종료한다
            boolean bReval = false;
            if( msg.what == COMMUNITY_BOARD_CONTENT_ADD_SUCCESS ){

                // Add and update success both hide the keypad, return RESULT_OK to the caller and
                // close. nowSaving is left set because the screen is going away.
                imm.hideSoftInputFromWindow(etSubject.getWindowToken(),0);
                setResult(RESULT_OK);
                finish();

                return true;
            }
            else if( msg.what == COMMUNITY_BOARD_CONTENT_ADD_FAIL ){
                // A failure only reopens saving, since the task has already shown its failure
                // toast.
                nowSaving = false;
            }
            else if( msg.what == COMMUNITY_BOARD_CONTENT_MOD_SUCCESS ){

                imm.hideSoftInputFromWindow(etSubject.getWindowToken(),0);
                setResult(RESULT_OK);
                finish();

                return true;
            }
            else if( msg.what == COMMUNITY_BOARD_CONTENT_MOD_FAIL ){
                nowSaving = false;
            }
            else if( msg.what == COMMUNITY_BOARD_FILE_UPLOAD_SUCCESS ){

                // The uuid kept from onUpload tells the editor which image block the URL belongs
                // to.
                editor.onImageUploadComplete((String)msg.obj, uploadingFileInfo.getKeyData());

                doProcessImageUploading(null);
            }
            else if( msg.what == COMMUNITY_BOARD_FILE_UPLOAD_FAIL ){
                editor.onImageUploadFailed(uploadingFileInfo.getKeyData());

                doProcessImageUploading(null);
            }
            else if( msg.what == COMMUNITY_BOARD_FILE_UPLOAD_SIZE_OVER ){

                // Size failures and resize failures wait for the dialog's OK before taking the
                // next image from the queue.
                new AlertDialog.Builder(context)
                        .setTitle("이미지 첨부 실패")
                        .setMessage("첨부하는 이미지는 가로 또는 세로의 최대 크기가 4096픽셀을 초과할 수 없습니다.")
                        .setCancelable(false)
                        .setPositiveButton("확인",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                doProcessImageUploading(null);
                            }
                        })
                        .show();
            }
            else if( msg.what == COMMUNITY_BOARD_FILE_RESIZING_FAIL ){

                new AlertDialog.Builder(context)
                        .setTitle("이미지 첨부 실패")
                        .setMessage("이미지 리사이징 과정오류로 이미지를 첨부할 수 없습니다.")
                        .setCancelable(false)
                        .setPositiveButton("확인",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                doProcessImageUploading(null);
                            }
                        })
                        .show();
            }
            return bReval;
        }

    });
}
