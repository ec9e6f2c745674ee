/*
 * Runs the main screen of a card game whose rules and state live in a native library; the Java
 * side relays taps, menu choices and settings to those native methods and to PanelView for
 * drawing. onCreate sets up the window and layout, starts account sign-in unless it was refused
 * before, requests missing permissions, restores the saved score, and triggers an update check
 * through a handler. A successful sign-in (request 1002) stores the login flags and calls
 * begingameAtime, which starts the game once after 5 seconds and may add a banner. The static
 * uiinstance and isbeginclick, plus the instance flag isBegingGame, are shared by callbacks,
 * dialogs and delayed runnables to decide whether the game has started.
 */
package com.lemon.play.supertractor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.dao.DownloadDao;
import com.example.multi.UpdateAPK;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.lemon.play.supertractor.huawei.R;
import com.lemon.publish.LemonManage;
import com.lemon.publish.Protocol;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainUI extends Activity {

	/**
	 * Tag used by every log call in the sign-in and ad code.
	 */
	public static final String TAG = "MangjiangIdActivity";

	//储存到sharedpreferences的ID(用于分数统计和一些数据保存)
	public static String StrPublishID = "com.lemon.play.supertractor.huawei";

	static {
		// Runs when the class is first loaded, before any native method of this class can be
		// called; if loading fails, class initialization fails.
		System.loadLibrary("dongyanmengsuper");
	}
	
	/**
	 * Static, so it survives a new activity instance. It is set true only when the game is started
	 * (begingameAtime or the menu start). While it is false, onCreate and the settings result
	 * force Lemon.iBgIndex to -1.
	 */
	public static boolean isbeginclick = false;
	
	//用户当前积分
	public native int GetUpNum0();
	public native int GetUpNum1();
	
	public int m_H;
	/**
	 * Passed to Lemon.CheckAndChangeGG in onCreate and on each tap of the new-game button.
	 */
	final int GXDAY = 7;
    int m_W;
    /**
     * Running score total, saved under "SelfScore0" and changed only by AddScore and LoadScore.
     */
    int m_Score = 0;
    
	public native boolean PutFirstOneCard();
	public native void Clear();
	public native int GetZhuangIndex();	
	public native int GetFirstChuPockerSize();
	public native int GetBakFirstChuPockerSize();

    private void addLogFragment() {
    }
	public LemonManage Lemon;	
	PanelView m_panelView;
	Button m_btnNew;
	public AlertDialog m_dialog;
	float density;

 	/**
 	 * Guards initJosAppsClient so the client is initialized, and the update check run, only the
 	 * first time the float window is shown.
 	 */
 	private boolean hasInit = false;
 	
 	/**
 	 * Set true only when the interactive sign-in result succeeds; the menu start path signs in
 	 * again while it is false.
 	 */
 	public boolean IsLogin = false;

 	/**
 	 * Assigned in onCreate and read by handlers, runnables and dialog callbacks that run later.
 	 */
 	public static MainUI uiinstance;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The request code selects which screen returned: 0 is the settings screen, 1002 is
		// signIn, 1003 is signInCode.
		switch (requestCode) {
		case REQ_OPTIONS_SETTINGS:
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean isMusic = sharedPreferences.getBoolean("key_options_voice", true);
            String strDepth = sharedPreferences.getString("key_options_depth_frequency", "0");
            // The setting is stored as a string, with "0" as the default; a non-numeric value
            // would make parseInt throw NumberFormatException.
            int levelDepth = Integer.parseInt(strDepth);
            
            if(isMusic) {
            	Lemon.bSoundOpened = 1;
            }
            else {
            	Lemon.bSoundOpened = 0;
            }
            // Card images are reloaded only when the chosen index differs from the current one,
            // for example 0 to 1; choosing the same index again skips the reload.
            if(levelDepth != Lemon.iViewCardIndex) {
            	Lemon.iViewCardIndex = levelDepth;
            	m_panelView.m_Paint.InitCardsImages();
            }
            Lemon.bChuPaiTiShi = sharedPreferences.getBoolean("chupaitishi",false);
            //皮肤刷新
            int bgIndex = Integer.parseInt(sharedPreferences.getString("iBgIndex", "0"));
			if(bgIndex != Lemon.iBgIndex && isbeginclick) {
				Lemon.iBgIndex = bgIndex;
				m_panelView.m_Paint.InitCardsImageChu();
			}
			if(bgIndex != Lemon.iBgIndex) {
				Lemon.iBgIndex = bgIndex;
				m_panelView.m_Paint.InitCardsImageChu();
			}
            // Saves the sound flag just taken from the settings screen.
            Lemon.SaveVoice();
            
            // Before the game has started, the background index is forced to -1 and the images are
            // rebuilt, whatever the user picked.
            if(isbeginclick) {
            }
    		else
    		{
				Lemon.iBgIndex = -1;
				m_panelView.m_Paint.InitCardsImageChu();
    		}
            // Forces a redraw so the new settings show at once.
            m_panelView.invalidate();
			break;
		case 1002:
			// 登录操作
			Task<AuthHuaweiId> authHuaweiIdTasks = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
			if(authHuaweiIdTasks.isSuccessful()){
				// 若登录成功，表示当前有华为账号已登录
				// 获取华为账号信息
				AuthHuaweiId huaweiAccount = authHuaweiIdTasks.getResult();
				Log.i(TAG, huaweiAccount.getDisplayName() + " signIn success ");
				Log.i(TAG, "AccessToken obtained");
				IsLogin = true;
				// commit writes the flags synchronously. onCreate reads "Refused" to decide
				// whether to start sign-in automatically on the next launch.
				SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(uiinstance);
				SharedPreferences.Editor edit = sPrefs.edit();
				edit.putBoolean("IsLogin",true);
				edit.putBoolean("Refused", false);
				edit.commit();
				// Starts the game after its fixed delay; see begingameAtime.
				begingameAtime();
			}
			else{
				//登录失败
				//如果拒绝登录则打开免登录模式
				SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(uiinstance);
				SharedPreferences.Editor edit = sPrefs.edit();
				edit.putBoolean("Refused", true);
				edit.putBoolean("IsLogin",false);
				edit.commit();
				Toast.makeText(this, "请登录华为账号",Toast.LENGTH_LONG).show();
				Log.i(TAG, "signIn failed: " + ((ApiException)authHuaweiIdTasks.getException()).getStatusCode());
			}
			break;
		case 1003:
			// 申请auth code 操作。
			Task<AuthHuaweiId> task = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
			if(task.isSuccessful()){
				Log.i(TAG, "signIn get code success.");
				Log.i(TAG, "ServerAuthCode obtained");
			}else {
				Toast.makeText(this, "请登录华为账号",Toast.LENGTH_LONG);
				android.os.Process.killProcess(android.os.Process.myPid());
				Log.i(TAG, "signIn get code failed: " + ((ApiException)task.getException()).getStatusCode());
			}
			break;
		default:
			break;
		}
	}	

    /**
     * finish closes the activity, and System.exit(0) then ends the whole process, including the
     * native game state.
     */
    public void DoSayYou()
    {
    	finish();
    	desAd();
		System.exit(0); 
    }
	/**
	 * Asks for confirmation; "Exit" ends the process through DoSayYou and "Cancel" only plays the
	 * click sound.
	 */
	public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("退出")
                .setMessage("您确定要退出吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	DoSayYou();
						
                    }

                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Lemon.Play(1);
                    }
                })
                .show();
    }	
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		desAd();
	}

	/**
	 * Collects only the listed permissions that are not yet granted and asks for all of them in
	 * one request with code 1024; nothing is requested when all are granted. onCreate calls it
	 * only on API 23 and above, where checkSelfPermission exists.
	 */
	public void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();
		if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}
		if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
			lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
			lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (lackedPermission.size() == 0) {
		} else {
			// 请求所缺少的权限
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			requestPermissions(requestPermissions, 1024);
		}
	}

private HuaweiIdAuthParams mAuthParam;
private HuaweiIdAuthService mAuthManager;
	/**
	 * Initializes the client on first use, then shows the float window.
	 */
	private void showFloatWindowNewWay(){
		if (!hasInit) {
			initJosAppsClient();
		}
		//显示浮标
		Games.getBuoyClient(MainUI.this).showFloatWindow();
	}

	private void hideFloatWindowNewWay(){
		//隐藏浮标
		Games.getBuoyClient(MainUI.this).hideFloatWindow();
	}

	/**
	 * The float window is hidden on pause and shown again on resume, so it appears only while the
	 * activity is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		hideFloatWindowNewWay();
	}

	@Override
	protected void onResume() {
	super.onResume();
		showFloatWindowNewWay();
		Log.e(TAG,"onResume");
	}
	// 登录并获取IdToken和AccessToken。
	public void signIn(){
		mAuthParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
				.setIdToken()
				.setAccessToken()
				.createParams();
		mAuthManager = HuaweiIdAuthManager.getService(this, mAuthParam);

		startActivityForResult(mAuthManager.getSignInIntent(), 1002);
	}

	// 仅获取AuthorizationCode。
	private void signInCode(){
		mAuthParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
				.setProfile()
				.setAuthorizationCode()
				.createParams();
		mAuthManager = HuaweiIdAuthManager.getService(this, mAuthParam);
		startActivityForResult(mAuthManager.getSignInIntent(), 1003);
	}

	/**
	 * Uses mAuthManager, so signIn or signInCode must have run first to create it.
	 */
	private void signOut(){

		Task<Void> signOutTask = mAuthManager.signOut();
		signOutTask.addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void v) {
				Log.i(TAG, "signOut Success");
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.i(TAG, "signOut fail");
			}
		});
	}

	// 静默登录
	private void silentSignIn(){
		// If the user has authorized your app, obtain the authorization code or access token via silent sign-in. Once successful, the authentication result will be returned.
		Task<AuthHuaweiId> authHuaweiIdTask = mAuthManager.silentSignIn();
		authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
			@Override
			public void onSuccess(AuthHuaweiId authHuaweiId) {
				Log.i(TAG, "silentSignIn success");

			}
		});authHuaweiIdTask.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				//静默登录失败或无登录账户则调用登录
				if (e instanceof ApiException) {
					signIn();
				}
			}
		});
	}

	/**
	 * Request code for the settings screen, matched in onActivityResult.
	 */
	private static final int REQ_OPTIONS_SETTINGS = 0;

	public void OpenOptions()
    {
        Intent i =new Intent(this,Settings.class);
        startActivityForResult(i,REQ_OPTIONS_SETTINGS);
    }
	
	public native void InitData();
	/**
	 * Same steps as showFloatWindowNewWay, but public so other classes can call it.
	 */
	public void BuoyShow()
	{
		if (!hasInit) {
			initJosAppsClient();
		}
		//显示浮标
		Games.getBuoyClient(this).showFloatWindow();
	}
    
	/**
	 * isshowAd makes this run once, so later calls add no second banner. The banner sits in a
	 * software-layer RelativeLayout laid over the content, with its width set to m_H as read in
	 * onCreate; it is set to refresh every 60 seconds, and its listener only logs.
	 */
	public void huaweiAd() {
		if(!isshowAd) {
			//华为广告
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = 0;
			params.width = m_H;
			params.leftMargin = 0;
		    ad = new RelativeLayout(MainUI.this);
		    ad.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			addContentView(ad, params);
		    BannerView bannerView = new BannerView(MainUI.this);
		    //华为广告详细配置
		    bannerView.setAdId("YOUR_AD_ID");
		    bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);    // 定义BannerSize枚举类
		    ad.addView(bannerView);
		    AdParam adParam = new AdParam.Builder().build();
		    //开始加载广告
		    bannerView.loadAd(adParam);
		    bannerView.setBannerRefresh(60);
			bannerView.setAdListener(adListener);
			isshowAd = true;
		}
	}
	/**
	 * Initializes the client, marks hasInit, and then starts the update check, so the check
	 * happens once per activity instance.
	 */
	public void initJosAppsClient() {
		//初始化
		JosApps.getJosAppsClient(this).init();
		hasInit = true;
		System.out.println("init success");
		checkUpdate();
	}
	public void checkUpdate(){
		//查询新版本
		JosApps.getAppUpdateClient(this).checkAppUpdate(this, new UpdateCallBack(this));
	}
	/**
	 * Static nested callback holding the activity passed in. It shows the update dialog only when
	 * the intent carries an ApkUpgradeInfo under "updatesdk_update_info"; a null intent or another
	 * type is ignored.
	 */
	private static class UpdateCallBack implements CheckUpdateCallBack {
		private MainUI apiActivity;
		
		private UpdateCallBack(MainUI apiActivity) {
			this.apiActivity = apiActivity;
		}
		@Override
		public void onUpdateInfo(Intent intent) {
			
			if (intent != null) {
				Serializable info = intent.getSerializableExtra("updatesdk_update_info");
				if (info instanceof ApkUpgradeInfo) {
					JosApps.getAppUpdateClient(apiActivity).showUpdateDialog(apiActivity, (ApkUpgradeInfo) info, false);
				}
			}
		}
		
		@Override
		public void onMarketInstallInfo(Intent intent) {
			Log.w("AppUpdateManager", "info not instanceof ApkUpgradeInfo");
		}
		
		@Override
		public void onUpdateStoreError(int i) {
		}
		
		@Override
		public void onMarketStoreError(int i) {
		}
		
		
	}
	/**
	 * Posts to the main-thread handler with a 5000 ms delay. The isBegingGame check means that
	 * only the first run starts the game, even if this is called several times or the menu has
	 * already started the game. The banner depends on "ysxy" in the Protocol.StrPublishID
	 * preferences, a different file from the default preferences used for login.
	 */
	public void begingameAtime() {
		mUIHandler.postDelayed(new Runnable() {
			public void run() {
				if(!isBegingGame) {
					isbeginclick = true;
					uiinstance.Lemon.LoadVoice();
					uiinstance.m_panelView.m_Paint.InitCardsImages();
					
			    	uiinstance.m_btnNew.setVisibility(View.GONE);
			    	uiinstance.m_panelView.Goon();//开始运行
			    	//提示音
			    	uiinstance.Lemon.Play(1);
					uiinstance.isBegingGame = true;
					//如果同意用户协议和隐私政策，则展示华为广告位
					 SharedPreferences sPrefs = uiinstance.getSharedPreferences(Protocol.StrPublishID, Activity.MODE_PRIVATE);
					 if(sPrefs.getBoolean("ysxy", false)){
						 huaweiAd();
					 }
				}
			}
		}, 5000);
	}
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		uiinstance = this;
		Lemon = new LemonManage();
		// Both branches of the network check load the same layout; only the log text differs.
		if(Lemon.IsViewGG()) {
			if(Lemon.isNetworkConnected(this)) {
				Log.v("onCreate", "Mobwin");
				setContentView(R.layout.maingg);
			}
			else {
				Log.v("onCreate", "KG");
				setContentView(R.layout.maingg);
			}
		}
		else {
			setContentView(R.layout.main);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		  // Screen width and height in pixels, used as the drawing bounds for both the native side
		  // and PanelView, and m_H also as the banner width.
		  m_W = getWindow().getWindowManager().getDefaultDisplay().getWidth();
          m_H = getWindow().getWindowManager().getDefaultDisplay().getHeight();
          // Read from the application's default preferences, where the 1002 result handler writes
          // it.
          boolean Refused = PreferenceManager.getDefaultSharedPreferences(MMUApplication.getInstance()).getBoolean("Refused",false);
		  if(!Refused) {
			  signIn();
		  }
		  if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		   checkAndRequestPermission();
		  }
		  m_btnNew = (Button)findViewById(R.id.btnNew);
		  // The button starts hidden; IsBegined hides it again, so in the shown code it stays
		  // hidden until something else shows it.
		  m_btnNew.setVisibility(View.GONE);
		  if(IsBegined()) {
		  	m_btnNew.setVisibility(View.GONE);
		  }
		  m_btnNew.setOnClickListener(new View.OnClickListener(){
		  				@Override
		  				public void onClick(View view) {
		  			    	// Tapping it resumes the game through PanelView.Goon and plays the
		  			    	// click sound.
		  			    	Lemon.CheckAndChangeGG(GXDAY);
		  			    	
		  					m_btnNew.setVisibility(View.GONE);
		  			    	m_panelView.Goon();					
		  					Lemon.Play(1);
		  				}});
		  
		  findViewById(R.id.MenuButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Lemon.Play(1);
				// The on-screen menu button opens the same options menu as the hardware menu key.
				openOptionsMenu();
			}
		});

		Lemon.LoadVoice();
		Lemon.InitSound();

		// On a fresh start the background index is -1 until the game begins, the same rule as in
		// the settings result.
		if(isbeginclick) {
		}
		else
		{
			uiinstance.Lemon.iBgIndex = -1;
		}
        // The native side gets its drawing bounds before the panel builds its card images.
        SetCanPaint(0,0,m_W, m_H);
        m_panelView = (PanelView)findViewById(R.id.panelview);
        m_panelView.m_Paint.SetCanPaint(0,0,m_W, m_H);
        m_panelView.m_Paint.InitCardsImages();
        // Restores the saved score and the native values before InitData runs.
        LoadScore();
		Lemon.CheckAndChangeGG(GXDAY);
		InitData();

		//获取最新
		new Thread() {

			public void run() {
				handler.sendEmptyMessage(0);
			}

		}.start();
	}
    /**
     * Adds the native current score whether it is positive or not; sound 5 plays for a positive
     * value and sound 6 otherwise. Example: m_Score 10 and a current score of -3 give 7 with sound
     * 6. The result is then saved at once.
     */
    public void AddScore()
    {
    	int i = GetCurScore();
    	if(i > 0) {
    		m_Score += i;
    		Lemon.Play(5);
    	}
    	else {
    		m_Score += i;
    		Lemon.Play(6);
    	}
    	SaveScore();
    }
    public void desAd()
    {
    }
    
	/**
	 * Called by LoadScore with the saved values and on restart with 2, 2, -1, the same defaults
	 * LoadScore uses on a first run.
	 */
	public native void SetUpNum(int n1, int n2, int n3);
	public native int GetCurBitPeopleIndex();//当前玩家叫牌状态true=不叫
	public native boolean	IsLightDouble();//有人亮牌

	public native byte GetCurLightZhuCard();
	public native int GetLightPeopleIndex();
	public native int GetLightHuaIndex();
	public native boolean IsPeople0CanLight(int nHua);//是否可以亮牌,当亮别人时返回true,否则false
	public native boolean UserLight(int nHua);		
	public native boolean HasLighted();//人家是否已经叫过牌
	public native int GetScore();//最大得分
	public native int GetCurScore();//当前得分
	public native void GetCards(byte[] pCards,int[] pLens);//获取所有牌,提供给特效
	
    public native void SetIsWaiting(boolean b);
    public native boolean IsWaiting();
    public native void RandCard();
    public native int GetCardCount(int nPeopleIndex);
    public native void SetCanPaint(int x1,int y1,int x2,int y2);

	public native boolean IsBegined();
	public native int GetState();
	public native void SetState(int s);
	public native boolean PutOneCard();
	public native boolean GetTiShi(int pTiShi);
	public native int GetTiShiIndex(int[] pTiShiIndex);
	public native int GetChuCards(int pos, byte[] nChuCards);
	public native int PeopleCanChu(int i);
	public native boolean ChuPai();
	public native boolean ChuPai2(int ChuCardIndex);
	public native int GetChuPaiIndex();
	public native int GetBakChuCards(int pos, byte[] nBakChuCards);
	public native void PeopleKou();
	public native void GetPaiBytes(byte[] PaiBytes,int Len);
	public native void DaDi();
	public native void Kou();
	public native void GetScoreCards(byte[] pScoreCards);
	public native int PutDown(int i,int s);
	public native void GetDiCards(byte[] pDiCards);
	public native void SetSelPokers(byte[] pSels,int bDouble);
	public native int GetImgIndex(byte num);

	/**
	 * Created on the main thread, so begingameAtime's runnable touches views on that thread.
	 */
	public Handler mUIHandler = new Handler();
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);//此处打开menu xml文件配置菜单
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// menu_settings returns true; the other items break out and return false.
		switch(item.getItemId()) {
		case R.id.menu_settings:
			// During a running game, confirming resets the native state (ES_WAITING, Clear,
			// SetUpNum 2, 2, -1) and resumes the panel. Before a game, an account that is not
			// logged in is sent to sign-in, and a logged-in one starts at once with the same steps
			// as begingameAtime but without the delay or the banner.
			if(IsBegined()) {
				new AlertDialog.Builder(this)
		        .setTitle("开始")
		        .setMessage("您确定要重新开始吗？")
		        .setPositiveButton("开始", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	Lemon.Play(1);
		            	SetState(ES_WAITING);
		    	    	m_btnNew.setVisibility(View.GONE);
		    	    	uiinstance.Clear();
		    	    	uiinstance.SetUpNum(2, 2, -1);
		    	    	m_panelView.Goon();

		            }
		        })
		        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                Lemon.Play(1);
		            }
		        })
		        .show();
			}
			else {
				if(!uiinstance.IsLogin){
					uiinstance.signIn();
				}
				else {
					isbeginclick = true;
					uiinstance.isBegingGame = true;
					uiinstance.Lemon.LoadVoice();
					uiinstance.m_panelView.m_Paint.InitCardsImages();
					
			    	uiinstance.m_btnNew.setVisibility(View.GONE);
			    	uiinstance.m_panelView.Goon();//开始运行
			    	//提示音
			    	uiinstance.Lemon.Play(1);
				}
			}
			return true;
		case R.id.menu_options:
			OpenOptions();
			break;
		case R.id.menu_exit:
			new AlertDialog.Builder(this)
	        .setTitle("退出")
	        .setMessage("您确定要退出吗？")
	        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	// Same exit steps as DoSayYou.
	            	finish();
	            	desAd();
	    			System.exit(0); 

	            }
	        })
	        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                Lemon.Play(1);
	            }
	        })
	        .show();
			break;
		case R.id.yszc:
			Lemon.alertYszc();
			break;
		}
		return false;
	}
	
    /**
     * The back key is consumed (returns true) and shows the exit dialog; every other key gets the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	new AlertDialog.Builder(this)
		        .setTitle("退出")
		        .setMessage("您确定要退出吗？")
		        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	finish();
		            	desAd();
		    			System.exit(0); 	


		            }
		        })
		        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                Lemon.Play(1);
		            }
		        })
		        .show();
		    	return true;
		   }
		    else {
		    	return super.onKeyDown(keyCode, event);
		    }
    }
    
    /**
     * Saves the total score and the native UpNum0, UpNum1 and ZhuangIndex values together, so
     * LoadScore can restore them as one set.
     */
    public void SaveScore()
    {
    	SharedPreferences sPrefs = getSharedPreferences(StrPublishID,Activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sPrefs.edit();
    	editor.putInt("SelfScore0", m_Score);
    	editor.putInt("UpNum0", GetUpNum0());
    	editor.putInt("UpNum1", GetUpNum1());
    	editor.putInt("ZhuangIndex", GetZhuangIndex());
    	editor.commit();
    }
    /**
     * On a first run the defaults 2, 2, -1 are passed to the native side; otherwise the saved
     * values are.
     */
    private void LoadScore()
    {
    	SharedPreferences sPrefs = getSharedPreferences(StrPublishID,Activity.MODE_PRIVATE);
    	m_Score = sPrefs.getInt("SelfScore0", 0);
    	int n0 = sPrefs.getInt("UpNum0", 2);
    	int n1 = sPrefs.getInt("UpNum1", 2);
    	int n2 = sPrefs.getInt("ZhuangIndex", -1);
    	SetUpNum(n0, n1, n2);
    }
    
	/**
	 * State codes 10 to 20 exchanged with the native SetState and GetState; only ES_WAITING is
	 * used in this class.
	 */
	static final int ES_WAITING = 10;
	static final int ES_PutPoker = 11;	
	static final int ES_CheckLight = 12;

	static final int ES_ViewDi8 = 13;
	static final int ES_DaDi = 14;
	static final int ES_KouPoker = 15;
	static final int ES_WaitingKou = 16;//等待收分
	static final int ES_PKing = 17;	
	static final int ES_ViewKou8 = 18;//看底牌刀刀牌
	static final int ES_ViewScore = 19;//看分牌页面
	static final int ES_ViewLast = 20;
	
	/**
	 * Container for the banner; it stays null until huaweiAd runs.
	 */
	RelativeLayout ad = null;
	public boolean registerAD = false;
	public boolean closed = false;
	public boolean isshowAd = false;

	//隐私政策对话框的显示控制
	public Handler yszcHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				System.out.println("读取协议文件异常");
				Toast.makeText(uiinstance, "读取协议文件异常", Toast.LENGTH_LONG).show();
				break;
			case 2:
				System.out.println("网络连接异常");
				Lemon.tv_content.setText("网络连接异常，无法正常读取隐私政策和用户协议");
				Lemon.tv_queding.setVisibility(View.VISIBLE);
				Lemon.tv_cancle.setVisibility(View.GONE);
				Lemon.tv_tongyi.setVisibility(View.GONE);
				Lemon.yszc_tongyi.setVisibility(View.GONE);
				break;
			case 3:
				Lemon.dialog.setCancelable(false);
				Lemon.tv_content.setText(Lemon.ysxystr);
				Lemon.yszc_tongyi.setVisibility(View.GONE);
				Lemon.tv_queding.setVisibility(View.GONE);
				Lemon.tv_cancle.setVisibility(View.VISIBLE);
				Lemon.tv_tongyi.setVisibility(View.VISIBLE);
				break;
			case 4:
				Lemon.tv_content.setText(Lemon.ysxystr);
				Lemon.yszc_tongyi.setVisibility(View.VISIBLE);
				Lemon.tv_queding.setVisibility(View.GONE);
				Lemon.tv_cancle.setVisibility(View.GONE);
				Lemon.tv_tongyi.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	
    /**
     * Only load success and failure are logged; the other events do nothing.
     */
    private AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			Log.i(TAG, "横幅广告加载 onAdShowed.");
		}

		@Override
		public void onAdFailed(int errorCode) {
			Log.i(TAG, "横幅广告加载 失败errorCode:" + errorCode);
		}

		@Override
		public void onAdClicked() {
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLeave() {
		}

		@Override
		public void onAdOpened() {
		}
	};
    private boolean bReceived = false;
    private boolean bClicked = false;
    public boolean isBegingGame = false;
    public Signature m_playid;
    private int iReceiveCount = 0;
	/**
	 * Sets up UpdateAPK and DownloadDao before contacting the server. Any exception is caught and
	 * ignored, so a failed update does not stop the app.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// 获取版本号，判断是否为新版本并利用UpdateAPK 类去完成升级
				UpdateAPK update = new UpdateAPK(MainUI.this);//
				update.apkname = "SuperTractor.apk";// 自己程序的apk名称
				update.urlfilename = "tuolajishengji.xml";// 服务器versionname的xml文件
				update.strPublishID = StrPublishID;// 作为sharedpreferences一个id
		        update.updataurlapk = "https://apps.example/update/";
				//运用downloadDao下载并获取最新的url
				DownloadDao.daourl = "supertractor";
				
				if(update.isNetworkAvailable()){
					//每当更新日期不为当前日期才去网络更新。
					DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
					String d = formatter.format(new Date());
					String da = Lemon.Getdate();
					if((da != d && !d.equals(da)) || !update.Getfinishstate() ){
						update.getServerVer();
						Lemon.Savedate(d);
					}
				}
				else{
					// Without a network connection, it passes the installed version code to
					// getInstall instead of asking the server.
					int verCodenow = update.getVerCode();
					update.getInstall(verCodenow, false);
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

}
