/*
 * Shows the details of one listing whose integer key arrives as an intent extra. onCreate turns
 * the key into a string, sets the layout and starts a background task on the thread pool executor.
 * The task calls the web service through the application object, parses the XML reply into
 * detailData, and then posts a success or error message to the handler. On success the handler
 * runs fillItemData on the main thread. That method fills the text views and shows the map and
 * phone buttons only when coordinates or a phone number are present. detailData is written by the
 * background thread and read only from the success path.
 */
package kr.co.belnelin.sejongtong.apart;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.MapCoordinateTransform;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.common.WebViewActivity;
import kr.co.belnelin.sejongtong.data.GPoint;
import kr.co.belnelin.sejongtong.data.NaverRealEstateDealInfoData;

public class NaverRealEstateDetailActivity extends AppCompatActivity implements View.OnClickListener {

    // 서버에서 실제 데이터 수신 결과값
    private NaverRealEstateDealInfoData detailData;
    // 데이터 수신부 - 정상 수신 처리
    private static final int DETAIL_INFO_SUCCESS_MSG = 11;
    // 데이터 수신부 - 오류 또는 수신 실패 처리
    private static final int DETAIL_INFO_ERROR_MSG = 12;


    // 현재 화면에 상세 정보를 표현하고자 하는 핵심 항목
    // => 특정 매물 코드, 즉 PK 인 매물 코드를 String 으로 보관
    private String mMaemulSeq = "";

    /**
     * Holds the activity itself so the handler's toast and the phone click listener have a Context
     * without reaching through the outer class.
     */
    private Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing realtyIdx extra yields 0, so the request is then sent with iMeamulSeq=0. An
        // extra of 1234 becomes the string "1234".
        Intent intent = getIntent();
        context = this;

        // 전달 받은 매물 코드 정보를 String 으로 변환
        mMaemulSeq = String.valueOf(intent.getIntExtra("realtyIdx", 0));

        setContentView(R.layout.naver_realty_detail_info_activity);

        initLayout();

        // The task starts after setContentView because its success path calls findViewById.
        // THREAD_POOL_EXECUTOR runs it in parallel instead of queuing it behind other AsyncTasks
        // on the default serial executor.
        new AsyncGetNaverRealtyDetailInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }




    /**
     * Called only from the handler's success case, so detailData is already set. Each getter is
     * bound straight to a view by id. getPhone must return a non-null string because its length is
     * read.
     */
    private void fillItemData() {

        ((TextView)findViewById(R.id.desc_txt)).setText( detailData.getFeatureDesc());
        ((TextView)findViewById(R.id.info_txt2)).setText( detailData.getFloor());
        ((TextView)findViewById(R.id.info_txt1)).setText( detailData.getDongName());
        ((TextView)findViewById(R.id.maemul_tab_address)).setText( detailData.getLocation());

        //위치
        ImageButton button = (ImageButton) findViewById(R.id.meamul_tab_loc);
        ImageButton locButton = (ImageButton) findViewById(R.id.meamul_tab_loc);
        if ( locButton != null ) {

            // The map button appears only when both coordinates are positive. A zero or negative X
            // or Y hides it with INVISIBLE, which still keeps its space in the layout.
            if ( detailData.getX() > 0 && detailData.getY() > 0 ) {
                locButton.setVisibility( View.VISIBLE);
                locButton.setOnClickListener(new View.OnClickListener() {
                    // The conversion runs on each tap and reads detailData's coordinates at that
                    // moment, not when the listener is created.
                    @Override
                    public void onClick(View v) {
                        // 좌표계 변환 (0 -> 2)
                        GPoint wGeo = MapCoordinateTransform.convert(
                                0,
                                2,
                                new GPoint(detailData.getX(), detailData.getY()));

                        // Both converted components are scaled by 2.5. The X-derived value goes
                        // into cx and the Y-derived value into cy.
                        double cx = wGeo.getX() * 2.5;
                        double cy = wGeo.getY() * 2.5;
                        // %f writes each scaled value with six decimal places. The URL and a title
                        // are passed as extras to WebViewActivity, which opens the map page.
                        String url = String.format("http://map.daum.net/?cx=%f&cy=%f&level=2&map_type=TYPE_SKYVIEW&map_hybrid=true&screenMode=normal",cx ,cy);

                        Intent intent = new Intent(NaverRealEstateDetailActivity.this, WebViewActivity.class);
                        intent.putExtra("TITLE", "카카오지도");
                        intent.putExtra("URL", url);
                        startActivity(intent);
                    }
                });

            } else {
                locButton.setVisibility( View.INVISIBLE);
            }

        }

        ((TextView)findViewById(R.id.maemul_tab_area)).setText(detailData.getAreaSize());
        ((TextView)findViewById(R.id.realty_price)).setText(detailData.getPrice());
        ((TextView)findViewById(R.id.reg_date)).setText(detailData.getMeamulRegDate());
        ((TextView)findViewById(R.id.owner_desc)).setText(detailData.getAgent());
        //전화걸기 버튼
        ImageView realty_owner_tel_ico = (ImageView) findViewById(R.id.realty_owner_tel_ico);
        if ( realty_owner_tel_ico != null ) {
            // An empty phone string hides the icon. Otherwise a tap passes the feature description
            // and the number, prefixed with the 전화걸기@ marker, to TongUtilClass.linkURLParser.
            if ( detailData.getPhone().length() > 0 ) {
                realty_owner_tel_ico.setVisibility( View.VISIBLE);
                realty_owner_tel_ico.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TongUtilClass.linkURLParser(context,0, true, "네이버매물상세","전화걸기",
                                detailData.getFeatureDesc(), "전화걸기@" + detailData.getPhone(), "", null);
                    }
                });
            } else {
                realty_owner_tel_ico.setVisibility( View.INVISIBLE);
            }
        }

        ((TextView)findViewById(R.id.header_summary)).setText(String.format("%s %s ( 금액 - %s )", detailData.getMeamulGbn(), detailData.getTradeGbn(), detailData.getPrice() ));
        ((TextView)findViewById(R.id.realty_pub_basicinfo_tv)).setText(" ■ " + detailData.getMeamulTitle());


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key closes the activity and is consumed. Every other
        // key returns false without calling the superclass handler.
        if (event.getAction()==KeyEvent.ACTION_DOWN) {
            switch(keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // Only the backBtn id is handled. Clicks from any other view fall through and do nothing.
        switch(v.getId()) {
            case R.id.backBtn :
                finish();
                break;
        }
    }


    /**
     * Built in a field initializer with no explicit Looper, so it binds to the thread that
     * constructs the activity, which is the main thread where fillItemData must run.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {


            switch(msg.what) {
                // 정상 수신한 경우
                case DETAIL_INFO_SUCCESS_MSG :
                    fillItemData();
                    return true;

                // 에러 메시지 수신한 경우
                case DETAIL_INFO_ERROR_MSG :
                    Toast.makeText(context, "매물정보를 가져오는데 실패했습니다.",Toast.LENGTH_SHORT).show();
                    return true;


                default :
                    break;

            }

            // Returning false for unknown codes lets Handler fall back to its own handleMessage.
            return false;
        }
    });


    // ===============================================================================================
    private class AsyncGetNaverRealtyDetailInfoTask  extends AsyncTask<String, String, Boolean> {
        /**
         * Used both as the web service method name and as the key the XML parser uses to choose
         * the result type.
         */
        private final String METHOD_NAME = "GetExtPortalMeamulInfo";

        private WebServiceCall wsCall = null;
        String plainXml = null;

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if ( result) {   // 정상
                // onPostExecute already runs on the main thread. Routing through the handler
                // queues the UI update as a separate message instead of calling fillItemData
                // inline.
                handler.sendEmptyMessage(DETAIL_INFO_SUCCESS_MSG);
            } else {
                handler.sendEmptyMessage(DETAIL_INFO_ERROR_MSG);
            }
        }

        protected Boolean doInBackground(String... params) {
            try {

                // The Application object must implement WebServiceCall. If it does not, the
                // ClassCastException is caught below and the task reports failure.
                wsCall = (WebServiceCall)getApplicationContext();
                // Parameters are sent as name=value strings. The second carries the listing key
                // from onCreate, for example iMeamulSeq=1234.
                String [] inParam = new String[2];
                inParam[0] = "cClubCode=T1200001";
                inParam[1] = "iMeamulSeq=" + mMaemulSeq;

                plainXml = wsCall.callWebService(METHOD_NAME, inParam);
                XMLParserFactory parserFactory = new XMLParserFactory(plainXml);
                // Any exception from the call, the parsing or the cast to
                // NaverRealEstateDealInfoData is swallowed and turned into false, which leads to
                // the error toast.
                detailData = (NaverRealEstateDealInfoData)parserFactory.parse( "APART", METHOD_NAME);
                // 정상인 경우
                return true;
            }
            catch ( Exception ee) {}

            return false;
        }

    }


    //================================ 화면 인터페이스 관련 초기화

    private void initLayout() {

    }

}
