/*
 * Signs a user in through the Naver login SDK and the app's member web service, or logs them out
 * when started with the extra MODE set to "logout". The login button callback shows the SDK
 * tokens, then GetNaverUserProfileInfo parses the profile into the shared AccountData held by the
 * WebServiceCall application object and posts NAVER_LOGIN_SUCCESS. From there the Handler chains
 * AsyncTasks: an existence check by SNS id leads either straight to the login call or to
 * registration first and then login, and each task's onPostExecute posts the next message code. A
 * successful login refreshes the drawer and menus, and for role "101" also loads the temporary
 * member list before finishing with RESULT_OK. snsNaverIDNum and apiResultText are written by the
 * profile step and must be set before the handler's first message reads them.
 */
package kr.co.belnelin.sejongtong.member;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.navercorp.nid.oauth.view.NidOAuthLoginButton;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfileResponse;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.AccountData;
import kr.co.belnelin.sejongtong.data.TemporaryMemberListData;

/**
 * The async steps never call one another directly; each reports a message code to the handler
 * below, which starts the next step.
 */
public class AccountLoginActivity extends AppCompatActivity {

    private static final String TAG = "AccountLoginActivity";

    /**
     * These client values are passed to NaverIdLoginSDK.initialize in initData on every onCreate,
     * before any other SDK call.
     */
    private static String OAUTH_CLIENT_ID = "YOUR_NAVER_CLIENT_ID";
    private static String OAUTH_CLIENT_SECRET = "YOUR_NAVER_CLIENT_SECRET";
    private static String OAUTH_CLIENT_NAME = "세종통";

    /**
     * Recreated in each initData and used for both the profile call and the delete-token call.
     */
    private static NidOAuthLogin mOAuthLoginInstance;
    private Context mContext;

    private TextView mOauthAT;
    private TextView mOauthRT;
    private TextView mOauthExpires;
    private TextView mOauthTokenType;
    private TextView mOAuthState;

    private TextView mApiResultText;

    // 네이버 로그인
    private NidOAuthLoginButton mOAuthLoginButton;
    /**
     * Static, so it is shared by all instances; onCreate overwrites it each time, and
     * DeleteTokenTask and the delete-token failure path read it to decide between finishing and
     * redrawing.
     */
    private static String callMode = ("");

    /**
     * Written only by the profile parsing steps, then read by the handler on NAVER_LOGIN_SUCCESS
     * to start the existence check.
     */
    private String snsNaverIDNum = "";

    /**
     * Attached to the login button in initView; on success it mirrors the tokens into the views
     * and then starts the profile fetch that drives the rest of the login chain.
     */
    private OAuthLoginCallback mOAuthLoginCallback = new OAuthLoginCallback() {
        @Override
        public void onSuccess() {
            String accessToken = NaverIdLoginSDK.INSTANCE.getAccessToken();
            String refreshToken = NaverIdLoginSDK.INSTANCE.getRefreshToken();
            long expiresAt = NaverIdLoginSDK.INSTANCE.getExpiresAt();
            String tokenType = NaverIdLoginSDK.INSTANCE.getTokenType();

            mOauthAT.setText(accessToken);
            mOauthRT.setText(refreshToken);
            mOauthExpires.setText(String.valueOf(expiresAt));
            mOauthTokenType.setText(tokenType);
            mOAuthState.setText(NaverIdLoginSDK.INSTANCE.getState().toString());

            GetNaverUserProfileInfo();
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            // The toast uses the SDK's recorded last error instead of the callback arguments, so
            // onError shows the same text through the delegation below.
            String errorCodeString = NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode();
            String errorDescription = NaverIdLoginSDK.INSTANCE.getLastErrorDescription();
            Toast.makeText(mContext, "errorCode:" + errorCodeString + ", errorDesc:" + errorDescription, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            onFailure(errorCode, errorMessage);
        }
    };

    /**
     * Holds the toString() of the profile response; getNaverProfileValue scans this string, so it
     * must be assigned before any field is parsed.
     */
    private String apiResultText;

    // 비동기 처리 이벤트를 위한 메시지 코드 정의
    public final int NAVER_LOGIN_SUCCESS = 10;
    /**
     * Codes are grouped by step in tens (10 Naver login, 20 existence check, 30 registration, 40
     * login, 50 token delete, 60 member list); the handler switches on them to choose the next
     * step.
     */
    public final int NAVER_LOGIN_FAIL = 11;
    public final int ACCOUNT_EXIST_CHECK_EXIST = 20;
    public final int ACCOUNT_EXIST_CHECK_NOTEXIST = 21;
    public final int ACCOUNT_EXIST_CHECK_FAIL = 22;
    public final int NAVER_ID_ADD_SUCCESS = 30;
    public final int NAVER_ID_ADD_FAIL = 31;
    public final int LOGIN_SUCCESS = 40;
    public final int LOGIN_FAIL = 41;
    public final int NAVER_ID_DELETE_TOKEN_SUCCESS = 50;
    public final int NAVER_ID_DELETE_TOKEN_FAIL = 51;
    public final int TEMPORARY_MEMBER_LIST_GET_SUCCESS = 60;
    public final int TEMPORARY_MEMBER_LIST_GET_FAIL = 61;

    /**
     * The Handler is created without a Looper during activity construction, so it runs on the main
     * thread and can show toasts and call finish. The chain is: 10 starts the check, 20 starts
     * login, 21 starts registration, 30 starts login, and 40 updates the UI and then finishes or
     * fetches the list.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == NAVER_LOGIN_SUCCESS) {
                // 네이버 로그인 성공 처리

                // LTS에 네이버 ID 존재 유무파악을 위한 비동기 호출
                new AsyncCheckNaverAccountExistTask(snsNaverIDNum).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if (msg.what == ACCOUNT_EXIST_CHECK_EXIST) {
                // Naver ID가 LTS에 이미 등록되어 있음
                new AsyncGetUserLogInTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if (msg.what == ACCOUNT_EXIST_CHECK_NOTEXIST) {
                // Naver ID가 LTS에 등록되어 있지 않음
                new AsyncAddUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if (msg.what == ACCOUNT_EXIST_CHECK_FAIL) {
                // The chain stops here, so the user stays on the login screen with no further task
                // running.
                Toast.makeText(AccountLoginActivity.this, "계정 확인 과정에서 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();

            } else if (msg.what == NAVER_ID_ADD_SUCCESS) {
                // 신규 Naver Account 등록 성공 -> 로그인 수행
                new AsyncGetUserLogInTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if (msg.what == NAVER_ID_ADD_FAIL) {
                SLog.i("login...f");
                Toast.makeText(AccountLoginActivity.this, "사용자 정보 보관에 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
            } else if (msg.what == LOGIN_SUCCESS) {

                Toast.makeText(AccountLoginActivity.this, "네이버 계정으로 로그인 되었습니다.", Toast.LENGTH_LONG).show();

                // WebServiceCall 클래스 객체 참조
                WebServiceCall wsc = (WebServiceCall) getApplicationContext();

                // 좌측 Drawer 메뉴 접속 정보 표시
                wsc.setLeftLoginOptionMenuStateChange();

                // 메인 화면 메뉴 표시 대상 업데이트
                wsc.setFragmentMenuUpate(false);

                // 역할 ID가 101인 경우 임시 회원 리스트 가져오기 수행 - Remote Call
                if (wsc.getAccount().getRoleID().equals("101")) {

                    // The role id was copied into the shared account by AsyncGetUserLogInTask.
                    // Both outcomes of this fetch finish with RESULT_OK, so a failed list never
                    // blocks a completed login.
                    new AsyncGetTemporaryMemberListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    // 로그인 성공시 전 화면으로 이동
                    setResult(RESULT_OK);
                    finish();
                }

            } else if (msg.what == LOGIN_FAIL) {
                // Only the drawer is refreshed; the activity stays open so the user can try again.
                Toast.makeText(AccountLoginActivity.this, "로그인 과정에서 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();

                // WebServiceCall 클래스 객체 참조
                WebServiceCall wsc = (WebServiceCall) getApplicationContext();

                // 좌측 Drawer 메뉴 접속 정보 표시
                wsc.setLeftLoginOptionMenuStateChange();

            } else if (msg.what == NAVER_ID_DELETE_TOKEN_SUCCESS) {
                // 네이버 토큰 삭제 성공
                WebServiceCall wsc = (WebServiceCall) getApplicationContext();
                // The shared account is set to logged off before the drawer and menus are
                // refreshed, so both show the logged-out state.
                wsc.getAccount().setLogOffState();

                // 좌측 Drawer 메뉴 접속 정보 표시
                wsc.setLeftLoginOptionMenuStateChange();

                // 메인 화면 메뉴 표시 대상 업데이트
                wsc.setFragmentMenuUpate(false);

                Toast.makeText(AccountLoginActivity.this, "로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();

                setResult(RESULT_OK);
                finish();

            } else if (msg.what == TEMPORARY_MEMBER_LIST_GET_SUCCESS) {
                // 로그인 성공시 전 화면으로 이동
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == TEMPORARY_MEMBER_LIST_GET_FAIL) {
                // 로그인 성공시 전 화면으로 이동
                setResult(RESULT_OK);
                finish();
            } else {
                // 처리하지 않는 메시지
                return true;
            }

            // Handled codes return false, which lets Handler.handleMessage run afterwards. For
            // this plain Handler that method is empty, so the return value has no visible effect.
            return false;
        }
    });

    // LTS와 연결하기 위해 비동기 방식으로 호출이 필요한 함수
    private class AsyncGetUserLogInTask extends AsyncTask<String, String, Boolean> {
        // 메소드 설정
        private final String METHOD_NAME = "GetUserLogIn2";

        // WebServiceCall의 인스턴스
        private WebServiceCall wsCall = null;

        // 현재 로그인 시도한 사용자 정보
        private AccountData userData = null;

        /**
         * Runs on the main thread and turns the background result into LOGIN_SUCCESS or LOGIN_FAIL
         * for the handler.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result == true) {     // 로그인 성공
                handler.sendEmptyMessage(LOGIN_SUCCESS);
            } else { // 로그인 실패
                handler.sendEmptyMessage(LOGIN_FAIL);
            }
        }

        /**
         * Sends the profile held in the shared account, the FCM token and the GPS position to
         * GetUserLogIn2. It then merges the parsed MEMBER record back into that same shared
         * account object.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            AccountData tempUserDataResult = null;

            try {
                // WebServiceCall 클래스 객체 참조
                wsCall = (WebServiceCall) getApplicationContext();

                // 사용자 정보 리스트 가져오기
                userData = wsCall.getAccount();

                // 메소드 파라미터 설정
                // cClubCode : 소모임 식별코드 (고정값)
                // iSystemType: 스마트폰 타입
                // vcSnsID : SNS 서비스 식별 아이디

                String[] methodParam = {"cClubCode=T1200001",
                        "iSystemType=0",                                        // 안드로이드 표시는 0
                        "cSnsType=N",
                        "vcSnsID=" + userData.getId(),
                        "vcSnsName=" + userData.getName(),                      // 이름
                        "vcSnsNicName=" + userData.getNickName(),               // 별명
                        "vcSnsProfileUrl=" + userData.getProfileImage(),        // 프로필 이미지 URL
                        "vcSnsEmail=" + userData.getEMail(),                    // 이메일
                        "vcSnsBirthday=" + userData.getBirthday(),              // 생일
                        "vcSnsAge=" + userData.getAge(),                        // 연령대
                        "vcSnsGender=" + userData.getGender(),                  // 성별
                        "vcMobileNo=" + userData.getMobileNo(),                 // 모바일기기 전화번호
                        "vcTerminalcode=" + userData.getMobileIP(),           // 모바일기기 아이피
                        "vcMobileGCMID=" + ((WebServiceCall) getApplicationContext()).getGoogleFCMToken(),  // 모바일기기 Google FCM ID
                        "fX=" + wsCall.mGPSXPos,
                        "fY=" + wsCall.mGPSYPos
                };

                // 웹서비스 호출하여 결과값 얻음
                String resultXML = wsCall.callWebService(METHOD_NAME, methodParam);
                // In this file the same parse call yields a different type for each method name
                // (AccountData here, then a list, an int and a Boolean), so each cast must match
                // its METHOD_NAME.
                tempUserDataResult = (AccountData) new XMLParserFactory(resultXML).parse("MEMBER", METHOD_NAME);

                if (tempUserDataResult != null) {

                    // 결과값 넣기
                    userData.setMemberSeq(tempUserDataResult.getMemberSeq());
                    // The role id written here is what the LOGIN_SUCCESS branch compares with
                    // "101".
                    userData.setRoleID(tempUserDataResult.getRoleID());
                    userData.setBrokerYN(tempUserDataResult.getBrokerYN());
                    userData.setCompanyName(tempUserDataResult.getCompanyName());
                    userData.setPrivateTelNo(tempUserDataResult.getPrivateTelNo());
                    userData.setMemberSeq(tempUserDataResult.getMemberSeq());
                    userData.setRoleID(tempUserDataResult.getRoleID());
                    userData.setPayYN(tempUserDataResult.getPayYN());
                    userData.setShareMstSeq(tempUserDataResult.getShareMstSeq());

                    // SNS 서버를 통해 받아온 사용자 이름이 없으면 서버 정보로 교체
                    if ((userData.getName() == null) || (userData.getName().length() == 0)) {
                        // The server's name is used only when the SNS name is null or empty; for
                        // example, an empty profile name is replaced by the stored member name.
                        userData.setName(tempUserDataResult.getName());
                    }

                    // SNS 서버를 통해 받아온 별명이 없으면 서버 정보로 교체
                    if ((userData.getNickName() == null) || (userData.getNickName().length() == 0)) {
                        userData.setNickName(tempUserDataResult.getNickName());
                    }
                } else {
                    tempUserDataResult.setResult(1);
                }

                // Only a result code of 0 counts as a successful login; any other value leads to
                // LOGIN_FAIL.
                return tempUserDataResult.getResult() == 0;

            } catch (Exception e) {
                // Network, parse and cast errors all become false, so the user sees only the
                // generic login failure toast.
                return false;
            }
        }
    }

    // LTS와 연결하기 위해 비동기 방식으로 호출이 필요한 함수
    private class AsyncGetTemporaryMemberListTask extends AsyncTask<String, String, Boolean> {
        // 메소드 설정
        private final String METHOD_NAME = "GetImsiMemberList";

        // WebServiceCall의 인스턴스
        private WebServiceCall wsCall = null;

        // 임시 회원 리스트
        private TemporaryMemberListData userList = null;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result == true) {     // 리스트 가져오기 성공
                handler.sendEmptyMessage(TEMPORARY_MEMBER_LIST_GET_SUCCESS);
            } else { // 리스트 가져오기 실패
                handler.sendEmptyMessage(TEMPORARY_MEMBER_LIST_GET_FAIL);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // This task sends only the club code. It returns true whenever no exception is thrown,
            // whatever the parsed list contains.
            try {
                // WebServiceCall 클래스 객체 참조
                wsCall = (WebServiceCall) getApplicationContext();

                // 메소드 파라미터 설정
                // cClubCode : 소모임 식별코드 (T1200001 고정값)
                String[] methodParam = {"cClubCode=T1200001"};

                // 웹서비스 호출하여 결과값 얻음
                String resultXML = wsCall.callWebService(METHOD_NAME, methodParam);
                userList = (TemporaryMemberListData) new XMLParserFactory(resultXML).parse("MEMBER", METHOD_NAME);
                // The list is stored on the application object, so it outlives this activity after
                // finish().
                wsCall.setManagerOnlyTemporaryMemberList(userList);
                return true;

            } catch (Exception e) {
                return false;
            }
        }
    }

    // Naver 계정이 LTS에 등록되었는지 여부를 확인하기 위한 비동기 Task
    private class AsyncCheckNaverAccountExistTask extends AsyncTask<String, String, Boolean> {
        // 메소드 설정
        private final String METHOD_NAME = "GetUserExistSNSID";

        // WebServiceCall의 인스턴스
        private WebServiceCall wsCall = null;

        // 값을 확인하기 위한 ID 값
        private String snsID = "";

        // 계정 존재 여부 코드 (1이면 존재)
        private int existCode;

        // 생성자
        public AsyncCheckNaverAccountExistTask(String checkNaverIdNum) {
            // The id is copied when the task is created, so a later change to snsNaverIDNum does
            // not affect a check already running.
            snsID = checkNaverIdNum;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result == true) {     // 조회 성공
                // Only a code of exactly 1 means the account exists; every other value, 0
                // included, sends the flow to registration.
                if (existCode == 1) {
                    handler.sendEmptyMessage(ACCOUNT_EXIST_CHECK_EXIST);
                } else {
                    handler.sendEmptyMessage(ACCOUNT_EXIST_CHECK_NOTEXIST);
                }
            } else { // 조회 실패
                handler.sendEmptyMessage(ACCOUNT_EXIST_CHECK_FAIL);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // WebServiceCall 클래스 객체 참조
                wsCall = (WebServiceCall) getApplicationContext();

                // 메소드 파라미터 설정
                // cClubCode : 소모임 식별코드 (고정값)
                String[] methodParam = {"cClubCode=T1200001",
                        "cSnsType=N", "vcSnsID=" + snsID};

                // 웹서비스 호출하여 결과값 얻음
                String resultXML = wsCall.callWebService(METHOD_NAME, methodParam);

                // The parsed Object is cast to Integer and unboxed. A null or non-Integer result
                // throws, is caught, and becomes ACCOUNT_EXIST_CHECK_FAIL.
                existCode = (int) new XMLParserFactory(resultXML).parse("MEMBER", METHOD_NAME);

                return true;

            } catch (Exception e) {
                return false;
            }
        }
    }

    // 사용자 정보를 Remote Call 하여 LTS에 등록하기 위한 비동기 Task
    private class AsyncAddUserInfoTask extends AsyncTask<String, String, Boolean> {
        // 메소드 설정
        private final String METHOD_NAME = "AddUserInfo";

        // WebServiceCall의 인스턴스
        private WebServiceCall wsCall = null;

        // 현재 로그인 시도한 사용자 정보
        private AccountData userData = null;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result == true) {     // 등록 성공
                handler.sendEmptyMessage(NAVER_ID_ADD_SUCCESS);
            } else { // 등록 실패
                handler.sendEmptyMessage(NAVER_ID_ADD_FAIL);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // WebServiceCall 클래스 객체 참조
                wsCall = (WebServiceCall) getApplicationContext();

                // 사용자 정보 리스트 가져오기
                userData = wsCall.getAccount();

                // 메소드 파라미터 설정
                // cClubCode : 소모임 식별코드 (T1200001 고정값)
                // vcSnsID : SNS 서비스 식별 아이디
                String[] methodParam = {"cClubCode=T1200001",
                        "cSnsType=N",
                        "vcSnsID=" + userData.getId(),
                        "vcSnsName=" + userData.getName(),                          // 이름
                        "vcSnsNicName=" + userData.getNickName(),                   // 별명
                        "vcSnsProfileUrl=" + userData.getProfileImage(),            // 프로필 이미지 URL
                        "vcSnsEmail=" + userData.getEMail(),                        // 이메일
                        "vcSnsBirthday=" + userData.getBirthday(),                  // 생일
                        "vcSnsAge=" + userData.getAge(),                            // 연령대
                        "vcSnsGender=" + userData.getGender(),                      // 성별
                        "vcMobileNo=" + userData.getMobileNo(),                     // 모바일기기 전화번호
                        "vcMobileIMEI=" + userData.getMobileIMEI(),                 // 모바일기기 국제단말기식별번호
                        "vcMobileGCMID=" + userData.getMobileGCMID()                // 모바일기기 Google GCM ID
                };

                // 웹서비스 호출하여 결과값 얻음
                String resultXML = wsCall.callWebService(METHOD_NAME, methodParam);
                // The parser's Boolean for AddUserInfo is passed back as the task result, so the
                // server's answer decides between NAVER_ID_ADD_SUCCESS and NAVER_ID_ADD_FAIL.
                // Unlike the login call, this one sends the IMEI and GCM id stored on the account,
                // with no FCM token or GPS position.
                return (Boolean) new XMLParserFactory(resultXML).parse("MEMBER", METHOD_NAME);

            } catch (Exception e) {
                return false;
            }
        }
    }

    // 네이버 사용자의 프로필 상태 정보를 담고 있는 결과값에서
    // 사용자 정보를 획득하는 함수
    private String getNaverProfileValue(String dataID) {

        // Finds the key in apiResultText and returns the text after it, up to the next comma or,
        // if there is none, the next ')'. For "(id=7, nickname=kim)", the key "nickname=" yields
        // "kim". A missing key yields "", and a value that itself contains a comma is cut at that
        // comma.
        int startIdx = 0;
        int endIdx = 0;

        String ret = "";

        // 시작 인덱스 찾기
        startIdx = this.apiResultText.indexOf(dataID);

        if (startIdx >= 0) {

            // 시작 인덱스가 찾아졌음
            // , 나 ) 를 찾아야 하지!!
            endIdx = this.apiResultText.indexOf(",", startIdx);

            if (endIdx >= 0) {

                ret = this.apiResultText.substring(startIdx + dataID.length(), endIdx);

            } else {
                // "," 가 찾아지지 않았음! 다른 부호를 찾자
                endIdx = this.apiResultText.indexOf(")", startIdx);

                if (endIdx >= 0) {

                    ret = this.apiResultText.substring(startIdx + dataID.length(), endIdx);

                }
            }
        }

        // Every occurrence of "null" is removed, so a field printed as "null" becomes "".
        return ret.replace("null", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // The SDK has to be initialized before the logout dialog or the login button can call it.
        initData();

        // 인텐트 호출 표시 모드를 확인
        Bundle extras = getIntent().getExtras();
        // Any MODE other than "logout", including a missing one, shows the login layout.
        callMode = extras.getString("MODE");

        if ((callMode != null) && (callMode.equals("logout"))) {
            // In logout mode no layout is set and initView never runs, so the token TextViews stay
            // null; DeleteNaverTokenApi checks for this before redrawing.
            new AlertDialog.Builder(this)
                    .setTitle("확인")
                    .setMessage("로그아웃 하시겠습니다?")
                    .setPositiveButton("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // SNS 토큰, 계정 삭제 요청
                            DeleteNaverTokenApi();
                        }
                    })
                    .setNegativeButton("아니요", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AccountLoginActivity.this.finish();
                        }
                    })
                    .create()
                    .show();
        } else {
            setContentView(R.layout.activity_account_login);
            initView();
        }

        // Sets the window title to a fixed prefix followed by the SDK's version string.
        setTitle("OAuthLoginSample Ver." + NaverIdLoginSDK.INSTANCE.getVersion());
    }

    /**
     * client 정보를 넣어준다.
     */
    private void initData() {
        // Called from onCreate before any other SDK call, because every later token and profile
        // call depends on this initialization.
        NaverIdLoginSDK.INSTANCE.initialize(this, OAUTH_CLIENT_ID, OAUTH_CLIENT_SECRET, OAUTH_CLIENT_NAME);
        mOAuthLoginInstance = new NidOAuthLogin();
    }

    private void initView() {

        mApiResultText = (TextView) findViewById(R.id.api_result_text);

        mOauthAT = (TextView) findViewById(R.id.oauth_access_token);
        mOauthRT = (TextView) findViewById(R.id.oauth_refresh_token);
        mOauthExpires = (TextView) findViewById(R.id.oauth_expires);
        mOauthTokenType = (TextView) findViewById(R.id.oauth_type);
        mOAuthState = (TextView) findViewById(R.id.oauth_state);

        mOAuthLoginButton = (NidOAuthLoginButton) findViewById(R.id.buttonOAuthLoginImg);
        // Binding the callback here is what starts the whole login chain when the button is
        // pressed.
        mOAuthLoginButton.setOAuthLogin(mOAuthLoginCallback);

        TextView privacyURL = (TextView) findViewById(R.id.privacy_url);
        privacyURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongUtilClass.linkURLParser(mContext, 0, false, "로그인", "세종통 개인정보보호정책", "세종통 개인정보보호정책", "http://portal.example/web/chProvision/privacy.html", "", null);
            }
        });

        // Shows whatever tokens the SDK already holds from an earlier session, before any new
        // login.
        updateView();
    }

    /**
     * Reads the current token state from the SDK; it needs initView to have bound the views first,
     * or the setText calls reach null fields.
     */
    private void updateView() {

        mOauthAT.setText(NaverIdLoginSDK.INSTANCE.getAccessToken());
        mOauthRT.setText(NaverIdLoginSDK.INSTANCE.getRefreshToken());
        mOauthExpires.setText(String.valueOf(NaverIdLoginSDK.INSTANCE.getExpiresAt()));
        mOauthTokenType.setText(NaverIdLoginSDK.INSTANCE.getTokenType());
        mOAuthState.setText(NaverIdLoginSDK.INSTANCE.getState().toString());
    }

    @Override
    protected void onResume() {
        // 소프트 키보드를 항상 숨김
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onResume();
    }

    /**
     * Dispatches on the clicked view id. Logout clears the SDK session locally and redraws, Close
     * returns RESULT_CANCELED, and the other buttons start tasks whose effects happen only in
     * onPostExecute.
     */
    public void onButtonClick(View v) throws Throwable {
        switch (v.getId()) {
            case R.id.buttonOAuthLogout:
                NaverIdLoginSDK.INSTANCE.logout();
                updateView();
                break;
            case R.id.buttonOAuthDeleteToken:
                new DeleteTokenTask().execute((Void) null);
                break;
            case R.id.buttonRefresh:
                new RefreshTokenTask().execute((Void) null);
                break;
            case R.id.buttonVerifier:
                new RequestApiTask().execute((Void) null);
                break;
            case R.id.buttonClose:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * doInBackground does no work, so the task's effect is onPostExecute on the UI thread: in
     * logout mode it posts NAVER_ID_DELETE_TOKEN_SUCCESS, which logs off and finishes; otherwise
     * it only redraws the token views.
     */
    private class DeleteTokenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if ((callMode != null) && (callMode.equals("logout"))) {
                handler.sendEmptyMessage(NAVER_ID_DELETE_TOKEN_SUCCESS);
            } else {
                updateView();
            }
        }
    }

    /**
     * Only redraws the token views from the SDK state once the empty background step returns.
     */
    public class RefreshTokenTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            updateView();
        }
    }

    private class RequestApiTask extends AsyncTask<Void, Void, String> {
        /**
         * This field shadows the activity's apiResultText, so getValue here reads the task's own
         * copy and not the profile string.
         */
        private String apiResultText = ("");

        @Override
        protected void onPreExecute() {
            mApiResultText.setText((""));
        }

        @Override
        protected String doInBackground(Void... params) {
            return null;
        }

        /**
         * Returns the text between <tag> and </tag> with the CDATA markers removed; for example,
         * "<name><![CDATA[Lee]]></name>" gives "Lee". A missing opening or closing tag gives "".
         */
        private String getValue(String tagName) {
            String openTag = "<" + tagName + ">";
            String closeTag = "</" + tagName + ">";

            int startIdx = 0;
            int endIdx = 0;

            String ret = "";

            startIdx = this.apiResultText.indexOf(openTag);

            if (startIdx >= 0) {
                endIdx = this.apiResultText.indexOf(closeTag, startIdx);

                if (endIdx >= 0) {
                    ret = this.apiResultText.substring(startIdx + openTag.length(), endIdx);

                    ret = ret.replace("<![CDATA[", "");
                    ret = ret.replace("]]>", "");
                }
            }

            return ret;
        }

        /**
         * Same field mapping and required-field check as the profile callback. Here, though, the
         * token delete starts before the dialog, while the profile path deletes only after OK is
         * pressed.
         */
        @Override
        protected void onPostExecute(String content) {

            AccountData ad = ((WebServiceCall) getApplicationContext()).getAccount();

            // 로그오프 상태로 세팅
            ad.setLogOffState();

            // API 결과에서 사용자 정보 가져오기
            ad.setEncId(getValue("enc_id"));
            ad.setNickName(getValue("nickname"));
            snsNaverIDNum = getValue("id");
            ad.setId(snsNaverIDNum);
            ad.setName(getValue("name"));
            ad.setEMail(getValue("email"));
            ad.setAge(getValue("age"));
            ad.setGender(getValue("gender"));
            ad.setBirthday(getValue("birthday"));
            ad.setProfileImage(getValue("profile_image"));

            // 필수 정보 유무 파악
            if ((ad.getName().length() == 0) ||
                    (ad.getEMail().length() == 0) ||
                    ad.getNickName().equals("-")) {

                // 사용자 네이버 토큰 삭제
                (new DeleteTokenTask()).execute((Void) null);

                // The dialog cannot be cancelled, and OK only dismisses it; no login message is
                // sent, so the chain stops.
                new android.app.AlertDialog.Builder(mContext)
                        .setTitle("필수정보 부족")
                        .setMessage("로그인시 [이름, 별명, 이메일] 항목은 필수로 체크해 주셔야 합니다. 다시 로그인 해주세요.")
                        .setCancelable(false)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();

            } else {
                // 로그인 성공 메시지 전송
                handler.sendEmptyMessage(NAVER_LOGIN_SUCCESS);
                mApiResultText.setText((content));
            }
        }
    }

    /**
     * Fetches the profile with the instance created in initData and, if the required fields are
     * present, starts the handler chain through NAVER_LOGIN_SUCCESS.
     */
    private void GetNaverUserProfileInfo() {
        mOAuthLoginInstance.callProfileApi(new NidProfileCallback<NidProfileResponse>() {
            @Override
            public void onSuccess(NidProfileResponse result) {

                // Must be assigned before the getNaverProfileValue calls below, because they scan
                // this field.
                apiResultText = result.toString();

                AccountData ad = ((WebServiceCall) getApplicationContext()).getAccount();

                // 로그오프 상태로 세팅
                ad.setLogOffState();

                // 네이버 API 호출을 통해 사용자 정보 가져오기
                ad.setEncId(getNaverProfileValue("encId="));
                // "nickname=" is searched without a leading space, so the name and other keys use
                // " name=", " age=" and so on. Otherwise "name=" would match inside "nickname="
                // and "age=" inside "profileImage=".
                ad.setNickName(getNaverProfileValue("nickname="));
                snsNaverIDNum = getNaverProfileValue("id=");
                ad.setId(snsNaverIDNum);
                ad.setName(getNaverProfileValue(" name="));
                ad.setEMail(getNaverProfileValue(" email="));
                ad.setAge(getNaverProfileValue(" age="));
                ad.setGender(getNaverProfileValue(" gender="));
                ad.setBirthday(getNaverProfileValue(" birthday="));
                ad.setProfileImage(getNaverProfileValue(" profileImage="));

                // 필수 정보 유무 파악
                if ((ad.getName().length() == 0) ||
                        (ad.getEMail().length() == 0) ||
                        ad.getNickName().equals("-")) {

                    // Name and email must be non-empty, and the nickname must not be "-". On
                    // failure the only button, OK, revokes the token, and that success path then
                    // logs off and finishes.
                    new android.app.AlertDialog.Builder(mContext)
                            .setTitle("필수정보 부족")
                            .setMessage("로그인시 [이름, 별명, 이메일] 항목은 필수로 체크해 주셔야 합니다. 다시 로그인 해주세요.")
                            .setCancelable(false)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();

                                    // 사용자 네이버 토큰 삭제
                                    DeleteNaverTokenApi();
                                }
                            }).show();

                } else {
                    // 로그인 성공 메시지 전송
                    handler.sendEmptyMessage(NAVER_LOGIN_SUCCESS);
                    // Shows the raw profile string that the fields above were parsed from.
                    mApiResultText.setText((apiResultText));
                }
            }

            @Override
            public void onFailure(int httpStatus, String errorMessage) {
                // Same last-error reporting as the login callback; the flow stops with no handler
                // message.
                String errorcode = NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode();
                String errorDesc = NaverIdLoginSDK.INSTANCE.getLastErrorDescription();
                Toast.makeText(AccountLoginActivity.this, "errorCode:" + errorcode + ", errorDesc:" + errorDesc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                onFailure(errorCode, errorDesc);
            }
        });
    }

    /**
     * Revokes the token on the Naver side. On success it also clears the local SDK session and
     * posts NAVER_ID_DELETE_TOKEN_SUCCESS, which finishes the activity in either mode.
     */
    private void DeleteNaverTokenApi() {
        mOAuthLoginInstance.callDeleteTokenApi(new OAuthLoginCallback() {

            @Override
            public void onSuccess() {
                // In logout mode initView never ran, so the views are null and the redraw is
                // skipped.
                if (mOauthAT != null) {
                    updateView();
                }
                NaverIdLoginSDK.INSTANCE.logout();
                handler.sendEmptyMessage(NAVER_ID_DELETE_TOKEN_SUCCESS);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                String errorcode = NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode();
                String errorDesc = NaverIdLoginSDK.INSTANCE.getLastErrorDescription();
                Toast.makeText(AccountLoginActivity.this, "errorCode:" + errorcode + ", errorDesc:" + errorDesc, Toast.LENGTH_SHORT).show();
                // A failed revoke closes the screen only in logout mode; in login mode the user
                // stays to try again.
                if ((callMode != null) && (callMode.equals("logout"))) {
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                onFailure(errorCode, errorMessage);

            }

        });
    }
}
