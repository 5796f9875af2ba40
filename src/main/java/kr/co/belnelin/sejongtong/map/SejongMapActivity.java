/*
 * Shows a tiled map of Sejong in a TileView and lets the user switch between the default map, a
 * 2030 plan map and external map web pages, toggle apartment, store and aerial-photo markers, and
 * jump to the current GPS fix. onCreate picks the starting centre from the intent extras or the
 * converted GPS fix, falling back to a fixed centre, then builds the default tile set and wires
 * the menu buttons. Marker lists are fetched once by background tasks and cached on the shared
 * WebServiceCall, so later presses only show or hide them. A login and paid-member check runs
 * after setup; the first view is logged to the server only once it passes.
 */
package kr.co.belnelin.sejongtong.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.qozix.tileview.TileView;
import com.qozix.tileview.widgets.ZoomPanLayout;

import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.MapCoordinateTransform;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.common.WebViewActivity;
import kr.co.belnelin.sejongtong.data.AccountData;
import kr.co.belnelin.sejongtong.data.CallOutListDataApart;
import kr.co.belnelin.sejongtong.data.CallOutListDataDrone;
import kr.co.belnelin.sejongtong.data.CallOutListDataStore;
import kr.co.belnelin.sejongtong.data.GPoint;
import kr.co.belnelin.sejongtong.data.GeometryPoint;

/**
 * Map screen on top of TileViewActivity, whose setPositionWithScale, frameTo, getCenterPosition
 * and marker show/hide methods this class drives.
 */
public class SejongMapActivity extends TileViewActivity {

	private static final String TAG = "SejongMapActivity";

	/**
	 * Set to this activity in onCreate and used for toasts and dialogs, including those raised
	 * from the background tasks.
	 */
	private Context context = null;

	/**
	 * Application object cast to WebServiceCall, which holds the GPS state, account, service flags
	 * and cached marker lists.
	 */
	private WebServiceCall wsCall = null;
	
	public final int APART_POSITION_DATA_LOADING_SUCCESS = 10;
	public final int APART_POSITION_DATA_LOADING_FAIL = 11;
	
	/**
	 * Current tile set: 1 is the default map and 2 is the 2030 plan map; only the menu handler
	 * changes it.
	 */
	private int _currentMode = 1;

	/**
	 * Fallback centre in map coordinates, used whenever no valid position comes from the extras or
	 * GPS.
	 */
	private final double _xPos = 223343;
	private final double _yPos = 333762;

	/**
	 * Centre used each time a tile set is built, so a position set by initGPSPos carries over to
	 * later mode switches.
	 */
	private double xPos = _xPos;
	private double yPos = _yPos;

	/**
	 * Divisor for the starting scale: 1 gives scale 1.0 and 2 gives 0.5.
	 */
	private int zoomLevel = 1;
	
	private String markerTitle = "";
	/**
	 * Together with a non-empty markerTitle, decides whether setMarkerTitle is called after the
	 * map is built.
	 */
	private boolean markerDisplay = false;
	
	/**
	 * These are the bounds passed to defineBounds for the default map; the GPS range checks
	 * use them to decide whether a fix can be shown.
	 */
	private final float mbrLeft = 219042.890625f;
	/**
	 * Here top is the larger y value, so a point is inside when mbrBottom <= y <= mbrTop; for
	 * example y = 330000 passes because 327902.84 <= 330000 <= 338830.28.
	 */
	private final float mbrTop = 338830.281250f;
	private final float mbrRight = 232406.453125f;
	private final float mbrBottom = 327902.843750f;
	private final int tileImageWidth = 16000;
	private final int tileImageHeight = 13004;
	
	// 로그 처리를 위해 사용
	private boolean initLog = false;

	/**
	 * Resolves the start position, builds the map and menu handling, then runs the access check;
	 * any early return skips the view log at the end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.context = this;
		this.wsCall = (WebServiceCall) this.getApplicationContext();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			try {
				// Bundle.getFloat returns 0 when the key is missing or holds another type, so a
				// double-valued extra reads as 0 here and is read again below.
				this.xPos = extras.getFloat("XPOS");
				this.yPos = extras.getFloat("YPOS");
				if( this.xPos == 0 && this.yPos ==0) {
					this.xPos = extras.getDouble("XPOS");
					this.yPos = extras.getDouble("YPOS");
				}
				// A missing ZOOMLEVEL reads as 0 and is turned into 2 below, giving a start scale
				// of 1 / 2 = 0.5.
				this.zoomLevel = extras.getInt("ZOOMLEVEL");
				
				this.markerTitle = extras.getString("TITLE");
				// Set before the checks; any exception below resets it to false along with the
				// title and position.
				this.markerDisplay = true;
					
				if( zoomLevel == 0 ) {
					zoomLevel = 2;
				}
				
				// A (0, 0) position means no usable coordinates were passed, so the GPS fix is
				// tried, then the fixed centre.
				if( this.xPos == 0 && this.yPos ==0) {
					if( wsCall.gpsOn ) {
						// GPS 좌표를 지도 좌표로 변환
						GPoint mapGPos = MapCoordinateTransform.convert(0, 2, new GPoint(wsCall.mGPSXPos, wsCall.mGPSYPos));
						
						// The fixed centre is set first so an out-of-range GPS fix leaves the map
						// on it instead of on (0, 0).
						this.xPos = this._xPos;
						this.yPos = this._yPos;
						// Accepts the converted fix only inside the default map bounds; for
						// example (225000, 330000) passes and becomes the centre.
						if( this.mbrLeft <= mapGPos.getX() && this.mbrRight >= mapGPos.getX() && this.mbrTop >= mapGPos.getY() && this.mbrBottom <= mapGPos.getY() ) {
							this.xPos = mapGPos.getX();
							this.yPos = mapGPos.getY();
						}
					}else {
						this.xPos = this._xPos;
						this.yPos = this._yPos;
					}
				}
			}catch( Exception e ) {
				this.xPos = this._xPos;
				this.yPos = this._yPos;
				
				this.zoomLevel = 1;
				this.markerTitle = "";
				this.markerDisplay = false;
			}
		}else {
			try {
				// Without extras the map opens at zoom level 1, centred on the GPS fix when it is
				// on and in range, else on the fixed centre.
				this.markerDisplay = true;
				this.zoomLevel = 1;

				this.xPos = this._xPos;
				this.yPos = this._yPos;
				
				if( this.wsCall.gpsOn ) {
					// GPS 좌표를 지도 좌표로 변환
					GPoint mapGPos = MapCoordinateTransform.convert(0, 2, new GPoint(wsCall.mGPSXPos, wsCall.mGPSYPos));
					if( this.mbrLeft <= mapGPos.getX() && this.mbrRight >= mapGPos.getX() && this.mbrTop >= mapGPos.getY() && this.mbrBottom <= mapGPos.getY() ) {
						this.xPos = mapGPos.getX();
						this.yPos = mapGPos.getY();
					}
				}
			}catch( Exception e ) {
				this.xPos = this._xPos;
				this.yPos = this._yPos;
				
				this.zoomLevel = 1;
				this.markerTitle = "";
				this.markerDisplay = false;
			}
		}

		// Tile settings are applied before initSejongDefaultMap adds detail levels, so they hold
		// for the first tile set.
		TileView tileView = getTileView();

		tileView.setBitmapProvider(new BitmapProviderGlide());

		//타일이미지 로딩시 모션처리(사용안하는것이 좋음)
		tileView.setTransitionsEnabled(false);

		//사용자의 패닝에 대한 렌더링(사용해야 부드러움), 렌더링 안되면 검은화면 나옴
		tileView.setShouldRenderWhilePanning(true);

		//recycled bitmap을 사용할수 있게 처리(속도개선)
		tileView.setShouldRecycleBitmaps(true);
		
		//resize시 rebounding 하지 않음
		tileView.setShouldLoopScale(false);
		
		this.initSejongDefaultMap();

		// The title marker is placed only after the default map has set its bounds and position.
		if( this.markerDisplay && this.markerTitle != null && this.markerTitle.length() > 0 ) {
			setMarkerTitle(this.markerTitle);
		}
		
		// 사용자 버튼명을 인자로 받음
		setMenuButtonClickEventListener( new MenuButtonEventListener() {
			@Override
			public void onMenuButtonClickEvent(String buttonName) {
				
				if (buttonName.equals("closeMap")) {
					finish();
				}else if(buttonName.equals("DRONEMARKER")) {
					// 마커 생성
					WebServiceCall wsCall = (WebServiceCall) getApplicationContext();
					// With no cached list, or an empty one, the list is fetched in the background
					// and the task shows the markers; otherwise the same press toggles them on or
					// off.
					if( (wsCall.getCallOutListDataDrone() == null) || (wsCall.getCallOutListDataDrone().getCount() == 0) ) {
						new AsyncGetDronePositionDataTask().execute();
						
						if(initLog) {
							SLog.toServer2(getApplicationContext(), "세종지도", "지도메뉴", "click", "항공사진조회", "","항공사진아이콘");
						}
					}else { 
						if( isDroneMarkerDisplayed() ) {
							HideMarkerDrone(wsCall.getCallOutListDataDrone());
						}else {
							ShowMarkerDrone(wsCall.getCallOutListDataDrone());
						}
					}
				}else if(buttonName.equals("APARTMARKER")) {
					// 마커 생성
					WebServiceCall wsCall = (WebServiceCall) getApplicationContext();
					if( (wsCall.getCallOutListDataApart() == null) || (wsCall.getCallOutListDataApart().getCount() == 0) ) {
						new AsyncGetApartPositionDataTask().execute();
						
						if(initLog) {
							SLog.toServer2(getApplicationContext(), "세종지도", "지도메뉴", "click", "아파트단지조회", "","아파트아이콘");
						}
					}else { 
						if( isApartMarkerDisplayed() ) {
							HideMarkerApart(wsCall.getCallOutListDataApart());
						}else {
							ShowMarkerApart(wsCall.getCallOutListDataApart());
						}
					}
				}else if(buttonName.equals("STOREMARKER")) {
					// 마커 생성
					WebServiceCall wsCall = (WebServiceCall) getApplicationContext();
					if( (wsCall.getCallOutListDataStore() == null) || (wsCall.getCallOutListDataStore().getCount() == 0) ) {
						new AsyncGetStorePositionDataTask().execute();
						
						if(initLog) {
							SLog.toServer2(getApplicationContext(), "세종지도", "지도메뉴", "click", "상가조회", "","상가아이콘");
						}
					}else { 
						if( isStoreMarkerDisplayed() ) {
							HideMarkerStore(wsCall.getCallOutListDataStore());
						}else {
							ShowMarkerStore(wsCall.getCallOutListDataStore());
						}
					}
				}else if (buttonName.equals("GPSPOS")) {
					// With GPS on the map jumps to the current fix; otherwise the user is offered
					// the location settings screen.
					if (wsCall.gpsOn) {
						initGPSPos();
					} else {
						showLocationDialog();
					}
				}else if(buttonName.equals("2030PlanMap")) {
					// The mode guard keeps a repeated press from rebuilding the same tile set.
					// Modes: 1 default map, 2 2030 plan map.
					if( _currentMode != 2 ) {
						_currentMode = 2;
						initSejong2030PlanMap();
						set2030PlanMarkerOnOff(true);
						setRoadPlanMarkerOnOff(false);
					}
				}else if(buttonName.equals("defaultMap")) {
					if( _currentMode != 1 ) {
						_currentMode = 1;
						initSejongDefaultMap();
						setRoadPlanMarkerOnOff(true);
						set2030PlanMarkerOnOff(false);
					}
				}else if(buttonName.equals("daumMap")) {
					// Opens the external map page centred on the current view; _currentMode is
					// left unchanged.
					if( _currentMode != 3 ) {
						openDaumMap();
					}
				}else if(buttonName.equals("daumRoadviewMap")) {
					if( _currentMode != 4 ) {
						openDaumRoadviewMap();
					}
				}
			}
		});
	
		// 권한 체크
		if (wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", "MapActivity")
				|| wsCall.getListBannerAndPopup().isFragmentMenuLoginService("1", "MapActivity")) {
			// A screen that needs login or payment sends a logged-out user to the login prompt
			// with request code 5001, which onActivityResult handles.
			if (!wsCall.getAccount().isLogin()) {
				TongUtilClass.needLoginAlert(context, 5001, null);
				
				return;
			} else if (wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", "MapActivity")) {
				AccountData account = wsCall.getAccount();
				if (account.getPayYN() == false) {
					// Unpaid accounts with these three role IDs pass without the dialog; every
					// other unpaid account sees a dialog whose only button closes the screen.
					if (account.getRoleID().equals("107") || account.getRoleID().equals("104")
							|| account.getRoleID().equals("106")) {

					} else {
						new AlertDialog.Builder(context).setTitle("확인")
								.setMessage("본 서비스는 유료 회원만 이용 가능합니다.").setCancelable(false)
								.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.cancel();

										finish();
									} // End of onClick
								}).show();
					}
					// Any unpaid account returns here, so the view log below is not sent for it.
					return;
				}
			}
		}
		
		// initLog also gates the click logs in the menu handler and in both map builders, so those
		// are sent only after this first view log.
		if(this.initLog == false) {
			SLog.toServer2(getApplicationContext(), "세종지도", "세종지도", "view", "세종지도오픈", "", "");
			this.initLog = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//로그인 된 후
		if( requestCode == 5001 ) {
			// Runs when the login prompt started with code 5001 returns; the paid check from
			// onCreate is repeated for the now logged-in account.
			AccountData account = wsCall.getAccount();
			if( account.isLogin() ) {
				// 권한 체크
				if (wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", "MapActivity")) {
					if (account.getPayYN() == false) {
						if (account.getRoleID().equals("107") || account.getRoleID().equals("104")
								|| account.getRoleID().equals("106")) {

						} else {
							new AlertDialog.Builder(context).setTitle("확인")
									.setMessage("본 서비스는 유료 회원만 이용 가능합니다.").setCancelable(false)
									.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.cancel();

											finish();
										} // End of onClick
									}).show();
						}
					}
				}
				
				// The view log is sent and initLog set even when the paid-member dialog above is
				// shown.
				SLog.toServer2(getApplicationContext(), "세종지도", "세종지도", "view", "세종지도오픈", "", "");
				this.initLog = true;
			}else {
				// Closing a login prompt without logging in closes the map as well.
				finish();
			}
		}
	}
	
	/**
	 * Builds the default tile set and restores the GPS, apartment and store buttons that the plan
	 * map hides.
	 */
	public void initSejongDefaultMap() {
		this.setGPSPosBtn(true);
		this.setApartBtn(true);
		this.setStoreBtn(true);
		
		TileView tileView = getTileView();
		tileView.setSize(48000, 39034);
		tileView.setBackgroundColor(0xFFFFFFFF);
        
        // 세종시 Default 용
        tileView.getDetailLevelManager().resetDetailLevels();
       
		// Seven levels, each doubling the scale of the one before, from about 1/64 up to 1.0; the
		// old levels are reset first so tiles of the plan map are not mixed in.
		tileView.addDetailLevel(0.0156255f, "http://tiles.example/dn/tong/map/sejong.202407/lv7/%d_%d.jpg");
		tileView.addDetailLevel(0.03125f, "http://tiles.example/dn/tong/map/sejong.202407/lv6/%d_%d.jpg");
		tileView.addDetailLevel(0.0625f, "http://tiles.example/dn/tong/map/sejong.202407/lv5/%d_%d.jpg");
		tileView.addDetailLevel(0.125f, "http://tiles.example/dn/tong/map/sejong.202407/lv4/%d_%d.jpg");
		tileView.addDetailLevel(0.25f, "http://tiles.example/dn/tong/map/sejong.202407/lv3/%d_%d.jpg");
		tileView.addDetailLevel(0.5f, "http://tiles.example/dn/tong/map/sejong.202407/lv2/%d_%d.jpg");
		tileView.addDetailLevel(1.0f, "http://tiles.example/dn/tong/map/sejong.202407/lv1/%d_%d.jpg");
		
		// Maps these projected coordinates onto the 48000 x 39034 pixel size, which is what lets
		// xPos and yPos be passed in map units.
		tileView.defineBounds(mbrLeft, mbrTop, mbrRight, mbrBottom);
		tileView.setScaleLimits(0, 6);
    
		// Starting scale is 1 / zoomLevel, so zoom level 2 starts at 0.5 around xPos and yPos.
		setPositionWithScale( (float)(1.0 / this.zoomLevel), this.xPos, this.yPos );
    
		// FIT keeps the user from zooming out further than the whole map fitting the view.
		tileView.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT);

		// 마커에 대한 위치를 지정
		tileView.setMarkerAnchorPoints(-0.5f, -1.0f);
		
		if(initLog) {
			SLog.toServer2(getApplicationContext(), "세종지도", "세종지도", "click", "세종지도", "", "기본지도");
		}
	}
	/**
	 * Builds the plan tile set with its own size, levels and bounds, and hides the buttons used
	 * only on the default map.
	 */
	public void initSejong2030PlanMap() {
		this.setGPSPosBtn(false);
		this.setApartBtn(false);
		this.setStoreBtn(false);
		
		TileView tileView = getTileView();
		tileView.setSize(4188, 6000);
		tileView.setBackgroundColor(0xFFFFFFFF); 

		// 세종시 2030 도시기본계획 타일용
		tileView.getDetailLevelManager().resetDetailLevels();

		tileView.addDetailLevel(0.0625f, "http://tiles.example/dn/tong/map/sejong.plan.20160816/p_lv5/%d_%d.jpg");
		tileView.addDetailLevel(0.125f, "http://tiles.example/dn/tong/map/sejong.plan.20160816/p_lv4/%d_%d.jpg");
		tileView.addDetailLevel(0.25f, "http://tiles.example/dn/tong/map/sejong.plan.20160816/p_lv3/%d_%d.jpg");
		tileView.addDetailLevel(0.5f, "http://tiles.example/dn/tong/map/sejong.plan.20160816/p_lv2/%d_%d.jpg");
		tileView.addDetailLevel(1.0f, "http://tiles.example/dn/tong/map/sejong.plan.20160816/p_lv1/%d_%d.jpg");
		
		// Wider bounds than the default map, so the same xPos and yPos fall on the matching place
		// in the plan image.
		tileView.defineBounds(206766.34f, 364209.62f, 240479.86f, 316371.12f);
		tileView.setScaleLimits(0, 6);

		setPositionWithScale( (float)(1.0/this.zoomLevel), this.xPos, this.yPos);
		
		if(initLog) {
			SLog.toServer2(getApplicationContext(), "세종지도", "세종지도", "click", "세종지도", "", "2030지도");
		}
	}
	public void openDaumMap() {
		GeometryPoint ptData = getCenterPosition();
		// Both centre coordinates are multiplied by 2.5 before being placed in the page URL.
		double cx = ptData.getXPos() * 2.5;
		double cy = ptData.getYPos() * 2.5;

		String map_url = String.format("http://map.daum.net/?cx=%f&cy=%f&level=2&map_type=TYPE_SKYVIEW&map_hybrid=true&screenMode=normal", cx, cy);
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("TITLE", "다음지도");
		intent.putExtra("URL", map_url);

		startActivity(intent);
	}
	
	/**
	 * Same as openDaumMap, but opens the road view page with fixed view parameters in the URL.
	 */
	public void openDaumRoadviewMap() {
		GeometryPoint ptData = getCenterPosition();
		double cx = ptData.getXPos() * 2.5;
		double cy = ptData.getYPos() * 2.5;

		String map_url = String.format("http://map.daum.net/?cx=%f&cy=%f&level=2&panoid=91873&pan=107.54957161844598&tilt=-2.506690353697351&map_type=TYPE_SKYVIEW&map_hybrid=true&map_attribute=ROADVIEW&screenMode=normal", cx, cy);
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("TITLE", "다음로드뷰지도");
		intent.putExtra("URL", map_url);

		startActivity(intent);
	}

	/**
	 * 현재 GPS 위치로 이동
	 */
	private void initGPSPos() {
		// GPS 좌표를 지도 좌표로 변환
		GPoint mapGPos = MapCoordinateTransform.convert(0, 2, new GPoint(wsCall.mGPSXPos, wsCall.mGPSYPos));
		// The stored centre is overwritten even when the fix is out of range, so a later map
		// rebuild is centred on it.
		this.xPos = mapGPos.getX();
		this.yPos = mapGPos.getY();
		
		// Same range check as in onCreate; an out-of-range fix only shows a toast and the view
		// does not move.
		if( this.mbrLeft <= this.xPos && this.mbrRight >= this.xPos && this.mbrTop >= this.yPos && this.mbrBottom <= this.yPos ) {		
			frameTo(xPos, yPos);
		}else {
			Toast.makeText(this, "현재 계신곳은 지도에서 서비스 되지 않는 지역입니다.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 위치 확인 기능 활성화 Dialog
	 */
	private void showLocationDialog() {
		// The dialog cannot be dismissed by back; "yes" opens the system location settings and
		// "no" just closes it.
		AlertDialog.Builder alert = new AlertDialog.Builder(SejongMapActivity.this);

		alert.setMessage("위치 확인 기능이 꺼져 있습니다. 지금 켜기 위해 설정화면으로 이동하시겠습니까?").setCancelable(false).setTitle("알림")
		.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		}).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		alert.show();
	}
	
	private void testMaker() {
	}
	
	
	/**
	 * 상가 마커 데이타를 서버에서 읽어옴
	 * 
	 */
	private class AsyncGetStorePositionDataTask extends AsyncTask<String, String, Boolean> {
		/**
		 * The list is fetched on a background thread, stored on the application object and shown
		 * from onPostExecute on the UI thread.
		 */
		private final String METHOD_NAME = "GetShopMapViewList";
		private WebServiceCall wsCall = null; // 서버 접속 서비스
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				// Reads the list back from WebServiceCall, the same cache a later STOREMARKER
				// press checks before fetching again.
				ShowMarkerStore(this.wsCall.getCallOutListDataStore());
			} else {
				Toast.makeText(context, "상가 단지목록을 가져오지 못했습니다.", Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;

			try {
				// Any exception in the call, parse or cast leaves isSuccess false, and the failure
				// toast is shown.
				this.wsCall = (WebServiceCall) getApplicationContext();
				
				String[] args = {"cClubCode=T1200001", "cShopType="};
				String resultXML = this.wsCall.callWebService(METHOD_NAME, args);
				
				XMLParserFactory parse = new XMLParserFactory(resultXML);
				// The parsed list is cached even when empty; an empty list makes the next press
				// fetch again.
				this.wsCall.setCallOutListDataStore((CallOutListDataStore) parse.parse("MAP", METHOD_NAME));

				isSuccess = true;
			} catch( Exception e ) {
			}
			return isSuccess;
		}
	}
	
	/**
	 * 항공사진 마커 데이타를 서버에서 읽어옴
	 * 
	 */
	private class AsyncGetDronePositionDataTask extends AsyncTask<String, String, Boolean> {
		/**
		 * Fetches the aerial-photo marker list the same way as the store task, parsed under the
		 * DRONE type.
		 */
		private final String METHOD_NAME = "GetAirphotoMapViewList";
		private WebServiceCall wsCall = null; // 서버 접속 서비스
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				ShowMarkerDrone(this.wsCall.getCallOutListDataDrone());
			} else {
				Toast.makeText(context, "아파트 단지목록을 가져오지 못했습니다.", Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;

			try {
				this.wsCall = (WebServiceCall) getApplicationContext();
				
				String[] args = {"cClubCode=T1200001", "cType=1"};
				String resultXML = this.wsCall.callWebService(METHOD_NAME, args);
				
				XMLParserFactory parse = new XMLParserFactory(resultXML);
				this.wsCall.setCallOutListDataDrone((CallOutListDataDrone) parse.parse("DRONE", METHOD_NAME));

				isSuccess = true;
			} catch( Exception e ) {
			}
			return isSuccess;
		}
	}
	
	/**
	 * 아파트 마커 데이타를 서버에서 읽어옴
	 * 
	 */
	private class AsyncGetApartPositionDataTask extends AsyncTask<String, String, Boolean> {
		/**
		 * Fetches the apartment marker list the same way, cached through setCallOutListDataApart
		 * for later toggling.
		 */
		private final String METHOD_NAME = "GetApartMapViewList";
		private WebServiceCall wsCall = null; // 서버 접속 서비스
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				ShowMarkerApart(this.wsCall.getCallOutListDataApart());
			} else {
				Toast.makeText(context, "아파트 단지목록을 가져오지 못했습니다.", Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;

			try {
				this.wsCall = (WebServiceCall) getApplicationContext();
				
				String[] args = {"cClubCode=T1200001", "cApartType="};
				String resultXML = this.wsCall.callWebService(METHOD_NAME, args);
				
				XMLParserFactory parse = new XMLParserFactory(resultXML);
				this.wsCall.setCallOutListDataApart((CallOutListDataApart) parse.parse("MAP", METHOD_NAME));

				isSuccess = true;
			} catch( Exception e ) {
			}
			return isSuccess;
		}
	}
	
}
