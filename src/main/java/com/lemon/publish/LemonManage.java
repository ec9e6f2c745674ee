/*
 * Keeps the game's settings and first-launch dates in one SharedPreferences file named by
 * MainUI.StrPublishID, loads and plays sound effects, checks network state and drives the privacy
 * agreement dialog. Most methods reach the running activity through MainUI.uiinstance, so it must
 * be set before they are called. LoadVoice fills the public setting fields that SaveVoice writes
 * back, and Play needs InitSound to have created the SoundPool. alertYszc reads the first-launch
 * date that CheckFirstDay saves, starts the download in initAssets, and its buttons store
 * agreement under the key ysxy.
 */
package com.lemon.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lemon.play.supertractor.MainUI;
import com.lemon.play.supertractor.huawei.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LemonManage {

	final int iMobWinCount = 7;
	
	/**
	 * Stores the given string under softupdate; commit writes synchronously and blocks the caller
	 * until the file is saved.
	 */
	public void Savedate(String Actualtestdate){
		SharedPreferences sPreferences;

		// All settings share one preferences file named by MainUI.StrPublishID, opened with
		// MODE_PRIVATE.
		sPreferences = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sPreferences.edit();//获取编辑器
		editor.putString("softupdate", Actualtestdate);//存入String类型数据

		editor.commit();//提交修改
	}
	/**
	 * Returns the value stored by Savedate, or an empty string if none was stored.
	 */
	public String Getdate(){
		SharedPreferences sPreferences;

		sPreferences = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);

		String strTime = sPreferences.getString("softupdate", "");

		return strTime;
	}
	/**
	 * Persists the hand flag as read from MainUI.uiinstance.Lemon.
	 */
	public void SaveVoiceSate(){
		SharedPreferences sPreferences;

		sPreferences = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sPreferences.edit();//获取编辑器
		editor.putBoolean("hand", MainUI.uiinstance.Lemon.ishand);//存入布尔类型数据
		editor.commit();//提交修改
	}

	/**
	 * Writes the four display and sound fields back; call LoadVoice first, or the field defaults 0
	 * and false are saved.
	 */
	public void SaveVoice() {
		SharedPreferences sPreferences;

		sPreferences = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sPreferences.edit();//获取编辑器
		editor.putInt("SoundOpened", bSoundOpened);//存入int类型数据
		editor.putInt("iViewCardIndex", iViewCardIndex);//存入int类型数据
		editor.putInt("iBgIndex", iBgIndex);//存入int类型数据
		editor.putBoolean("chupaitishi", bChuPaiTiShi);//存入布尔类型数据
		editor.commit();//提交修改
	}

	final boolean bFirstDayNoGG = true;
	/**
	 * Since bFirstDayNoGG is fixed true, this returns the negation of CheckFirstDay: false on the
	 * first launch day, true later; the first call also records that day.
	 */
	public boolean IsViewGG(){
	if(bFirstDayNoGG){//首日推广去除广告
		if(CheckFirstDay()){//判断是否是首日
			return false;
		}
		else{
			return true;
		}
	}else{//首日继续显示广告
		return true;
	}
	}

///Small Game
public int bSoundOpened;
public int iViewCardIndex;
public int iBgIndex;
public boolean bChuPaiTiShi = false;
public boolean ishand = false;

/**
 * Fills the settings fields, with defaults sound on (1), no chosen card view (-1), background 0
 * and both flags false.
 */
public void LoadVoice() {
	SharedPreferences sPreferences;

	sPreferences = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);

	bSoundOpened = sPreferences.getInt("SoundOpened", 1);//读取int类型数据
	iViewCardIndex = sPreferences.getInt("iViewCardIndex", -1);
	iBgIndex = sPreferences.getInt("iBgIndex", 0);
	bChuPaiTiShi = sPreferences.getBoolean("chupaitishi", false);
	ishand = sPreferences.getBoolean("hand", false);
	// An index of -1 means first run: picks a random background 0 to 3 and a card view index from
	// screen height, e.g. m_H 600 is over 480 but under 720, giving 1, then saves so this runs
	// once.
	if (-1 == iViewCardIndex) {
		iBgIndex = (int) (Math.random() * 4);

		if (MainUI.uiinstance.m_H >= 720)
			iViewCardIndex = 2;
		else if (MainUI.uiinstance.m_H > 480)
			iViewCardIndex = 1;
		else
			iViewCardIndex = 0;

		SaveVoice();
	}
}

///Sound
public SoundPool soundPool;
private HashMap<Integer, Integer> soundPoolMap;

/**
 * Keys 1 to 6 map to the sample IDs that load returns at once while decoding goes on in the
 * background; at most 4 streams play together.
 */
public void InitSound() {
	soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	soundPoolMap = new HashMap<Integer, Integer>();
	soundPoolMap.put(1, soundPool.load(MainUI.uiinstance, R.raw.button, 1));
	soundPoolMap.put(2, soundPool.load(MainUI.uiinstance, R.raw.sel, 1));
	soundPoolMap.put(3, soundPool.load(MainUI.uiinstance, R.raw.push, 1));
	soundPoolMap.put(4, soundPool.load(MainUI.uiinstance, R.raw.wrong, 1));
	soundPoolMap.put(5, soundPool.load(MainUI.uiinstance, R.raw.gamewin, 1));
	soundPoolMap.put(6, soundPool.load(MainUI.uiinstance, R.raw.gameover, 1));
}

public TextView txtHide;
public Button tv_cancle;
public Button tv_tongyi;
public TextView tv_content;
public Button tv_queding;
public LinearLayout yszc_tongyi;
public CheckBox yszccheckBox;
public Dialog dialog;
public String ysxystr="";
public boolean ysxysate = false;

/**
 * Reads the app's first signing signature into MainUI.uiinstance.m_playid and builds, but does not
 * show, an alert in m_dialog whose button does nothing; a lookup error for the app's own package
 * is only printed.
 */
public void CheckAndChangeGG(int iType){
	 {
		{
			try {  
				MainUI.uiinstance.m_playid = MainUI.uiinstance.getPackageManager().getPackageInfo(MainUI.uiinstance.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];  
				MainUI.uiinstance.m_dialog = new AlertDialog.Builder(MainUI.uiinstance).setTitle("严重警告").setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).setMessage("Error！").create();
			} catch (PackageManager.NameNotFoundException e) {  
				e.printStackTrace();  
			}
		}
	}
}

// 播放音效，参数为SoundPool中的声音ID
public void Play(int i){
	// Plays at full volume on both channels, lowest priority, no loop and normal rate, only while
	// bSoundOpened is positive.
	if(bSoundOpened > 0)
	soundPool.play(i, 1, 1, 0, 0, 1);
}

///UISystemFram
public boolean isNetworkConnected(Context context) {
    if (context != null) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
    }
    return false;
}

/**
 * Returns true on the call that records the first launch and on any later call the same calendar
 * day.
 */
public boolean CheckFirstDay(){
	SharedPreferences sPreferences;

	sPreferences = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);
	
	// A stored year of 0 means nothing was saved yet, so today becomes the first day.
	if(sPreferences.getInt("FirstYear", 0) == 0)
	{
		SaveFirstDay();
		return true;
	}
	
	int iSaveYear = sPreferences.getInt("FirstYear", 0);
	int iSaveMonth = sPreferences.getInt("FirstMonth", 0);
	int iSaveDay = sPreferences.getInt("FirstDay", 0);

	int iYear = 0;
	int iMonth = 0;
	int iDay = 0;
	Calendar cal = Calendar.getInstance();//Calendar类是一个抽象类,不能直接new,可以用该方法获取日历对象（公历/格里高利历）
	iYear = cal.get(Calendar.YEAR);
	iMonth = cal.get(Calendar.MONTH) +1;//Calendar的月份从0开始，所以在此处加1
	iDay = cal.get(Calendar.DAY_OF_MONTH);
	
	Log.v("onCreate","datecompare:"+iSaveYear+","+iYear+","+iSaveMonth+","+iMonth+","+iSaveDay+","+iDay);
	// All three parts must match, so the same day and month of another year gives false.
	if(iSaveYear == iYear && iSaveMonth == iMonth && iSaveDay == iDay)
	{
		return true;	
	}
	
	return false;
}

/**
 * Overwrites the first-launch date with today, storing months as 1 to 12.
 */
public void SaveFirstDay(){
	Log.v("Main","SaveFirstDay");
	SharedPreferences sPreferences;

	sPreferences = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);

	SharedPreferences.Editor editor = sPreferences.edit();
	
	int iYear = 0;
	int iMonth = 0;
	int iDay = 0;
	Calendar cal = Calendar.getInstance();//Calendar类是一个抽象类,不能直接new,可以用该方法获取日历对象（公历/格里高利历）
	iYear = cal.get(Calendar.YEAR);
	iMonth = cal.get(Calendar.MONTH) + 1;//Calendar的月份从0开始，所以在此处加1
	iDay = cal.get(Calendar.DAY_OF_MONTH);
	
	editor.putInt("FirstYear", iYear);//存入int类型数据
	editor.putInt("FirstMonth", iMonth);
	editor.putInt("FirstDay", iDay);
	editor.commit();//提交修改
}

/**
 * Same check as CheckFirstDay under separate FirstGG keys, so the two dates are tracked
 * independently.
 */
public boolean CheckIsFirstGGDay(){
	SharedPreferences sPreferences;

	sPreferences = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);
	
	if(sPreferences.getInt("FirstGGYear", 0) == 0)
	{
		SaveFirstGGDay();
		return true;
	}
	
	int iSaveYear = sPreferences.getInt("FirstGGYear", 0);
	int iSaveMonth = sPreferences.getInt("FirstGGMonth", 0);
	int iSaveDay = sPreferences.getInt("FirstGGDay", 0);

	int iYear = 0;
	int iMonth = 0;
	int iDay = 0;
	Calendar cal = Calendar.getInstance();//Calendar类是一个抽象类,不能直接new,可以用该方法获取日历对象（公历/格里高利历）
	iYear = cal.get(Calendar.YEAR);
	iMonth = cal.get(Calendar.MONTH) +1;//Calendar的月份从0开始，所以在此处加1
	iDay = cal.get(Calendar.DAY_OF_MONTH);
	
	Log.v("onCreate","datecompare:"+iSaveYear+","+iYear+","+iSaveMonth+","+iMonth+","+iSaveDay+","+iDay);
	if(iSaveYear == iYear && iSaveMonth == iMonth && iSaveDay == iDay)
	{
		return true;	
	}
	
	return false;
}

/**
 * Stores today as the FirstGG date read by CheckIsFirstGGDay.
 */
public void SaveFirstGGDay(){
	Log.v("Main","SaveFirstGGDay");
	SharedPreferences sPreferences = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);//读取文件
	SharedPreferences.Editor editor = sPreferences.edit();
	
	int iYear = 0;
	int iMonth = 0;
	int iDay = 0;
	Calendar cal = Calendar.getInstance();//Calendar类是一个抽象类,不能直接new,可以用该方法获取日历对象（公历/格里高利历）
	iYear = cal.get(Calendar.YEAR);
	iMonth = cal.get(Calendar.MONTH) + 1;//Calendar的月份从0开始，所以在此处加1
	iDay = cal.get(Calendar.DAY_OF_MONTH);
	
	editor.putInt("FirstGGYear", iYear);//存入int类型数据
	editor.putInt("FirstGGMonth", iMonth);
	editor.putInt("FirstGGDay", iDay);
	editor.commit();//提交修改
}

/**
 * The request is asynchronous, so the returned ysxystr holds whatever an earlier response stored,
 * empty on the first call. Callbacks run on an OkHttp worker thread and report through
 * yszcHandler: arg1 2 on failure or an error code, 3 when text arrived without stored agreement,
 * 4 when agreement is stored.
 */
public String initAssets(String name) {
	// A new OkHttpClient is built on each call and the request is only queued, so the method
	// returns at once.
	OkHttpClient client = new OkHttpClient();
	Request request = new Request.Builder().url("http://www.publisher.example/update/UserProtocol.txt")
			.build();
	client.newCall(request).enqueue(new Callback() {
		@Override
		public void onFailure(Call call, IOException e) {
			Message msg = new Message();
			msg.arg1 = 2;
			MainUI.uiinstance.yszcHandler.sendMessage(msg);
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			if (response.isSuccessful()) {
				// string() reads the whole body and closes it; the text replaces ysxystr on the
				// worker thread.
				ysxystr = response.body().string();
				SharedPreferences sPreferences;

				sPreferences = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);
				// Agreement is read from the file at response time, so a tap on the agree button
				// before the reply counts.
				ysxysate = sPreferences.getBoolean("ysxy", false);
				if(ysxysate == true){
					Message msg1 = new Message();
					msg1.arg1 = 4;
					MainUI.uiinstance.yszcHandler.sendMessage(msg1);
				}
				else {
					Message msg = new Message();
					msg.arg1 = 3;
					MainUI.uiinstance.yszcHandler.sendMessage(msg);
				}
			}
			// Any other code closes the body and sends only the failure message.
			if (!response.isSuccessful()) {
				response.close();
				Message msg = new Message();
				msg.arg1 = 2;
				MainUI.uiinstance.yszcHandler.sendMessage(msg);
			}
		}
	});
	return ysxystr;
}

/**
 * Builds the privacy and user agreement dialog, keeps its view handles in the public fields,
 * decides from stored state whether to show it, sizes it and wires its buttons.
 */
public void alertYszc() {
	LayoutInflater inflater = LayoutInflater.from(MainUI.uiinstance);
	final View v = inflater.inflate(R.layout.dialog_xieyi_yinsi_style, null);
	final TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
	txtHide = (TextView) v.findViewById(R.id.txtHide);
	tv_cancle = (Button) v.findViewById(R.id.tv_cancle);
	tv_tongyi = (Button) v.findViewById(R.id.tv_tongyi);
	tv_content = (TextView) v.findViewById(R.id.tv_content);
	tv_queding = (Button) v.findViewById(R.id.tv_queding);
	yszc_tongyi = (LinearLayout) v.findViewById(R.id.yszc_tongyi);
	yszccheckBox = (CheckBox) v.findViewById(R.id.yszccheckBox);

	int iYear = 0;
	int iMonth = 0;
	int iDay = 0;
	final String PREFS_NAME = MainUI.StrPublishID;
	final SharedPreferences sPreferences = MainUI.uiinstance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	// This value, read before the date check below may store agreement, decides the second show
	// call.
	ysxysate = sPreferences.getBoolean("ysxy", false);

	iYear = sPreferences.getInt("FirstYear", 0);
	iMonth = sPreferences.getInt("FirstMonth", 0);
	iDay = sPreferences.getInt("FirstDay", 0);
	boolean bTime = false;
	String start = String.valueOf(iYear);
	String StartMonth = String.valueOf(iMonth);
	// Pads month and day to two digits, so month 3 becomes 03, to fit the yyyy-MM-dd pattern.
	if (StartMonth.length() == 1) {
		StartMonth = "0" + StartMonth;
	}
	String StartDay = String.valueOf(iDay);
	if (StartDay.length() == 1) {
		StartDay = "0" + StartDay;
	}
	String end = start + "-" + StartMonth + "-" + StartDay;// 首次启动日期
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	// Strict, so a date never saved (0-00-00) fails to parse and stores nothing.
	sdf.setLenient(false);
	try {
		Date st = sdf.parse(end);
		Date et = sdf.parse("2020-03-14");

		// A first launch on or after the fixed cutoff sets bTime; an earlier one stores ysxy as
		// true.
		if (st.getTime() >= et.getTime()) {// 判断是否大于等于
			bTime = true;
		} else if (st.getTime() < et.getTime()) {// 判断是否小于
			bTime = false;
			SharedPreferences.Editor editor = sPreferences.edit();//获取编辑器
			editor.putBoolean("ysxy", true);//存入布尔类型数据
			editor.commit();//提交修改
		}
	} catch (Exception e) {
		e.getMessage();
	}
	// Starts the agreement text download; its result reaches yszcHandler later, not through the
	// return value here.
	initAssets("yszc.txt");

	dialog = new Dialog(MainUI.uiinstance, R.style.custom_dialog);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
	dialog.setContentView(v);//加载布局
	WindowManager.LayoutParams mLayoutParams = dialog.getWindow().getAttributes();//获取对话框当前的参数值

	// Shown when a first-launch date exists and falls on or after the cutoff, or when the ysxysate
	// read above was true; both can hold, calling show twice.
	if (iYear != 0 && bTime != false) {
		dialog.show();
	}
	if (ysxysate == true) {
		dialog.show();
	}

	tv_title.setText("隐私政策和用户协议");

	dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 背景透明

	DisplayMetrics dm = MainUI.uiinstance.getResources().getDisplayMetrics();
	int screenWidth = dm.widthPixels;
	int screenHeight = dm.heightPixels;
	// Sizes the window to 55% of screen width and 70% of height, e.g. 1080 by 1920 pixels gives
	// 594 by 1344.
	mLayoutParams = dialog.getWindow().getAttributes();
	double d = 0.55;
	mLayoutParams.width = (int) ((screenWidth * d));
	d = 0.70;
	mLayoutParams.height = (int) ((screenHeight * d));
	dialog.getWindow().setAttributes(mLayoutParams);//通知wm修改view布局

	// The confirm button only closes the dialog and stores nothing.
	tv_queding.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			dialog.cancel();

		}

	});
	// Declining finishes the activity and then kills this process outright.
	tv_cancle.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MainUI.uiinstance.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	});
	// Agreeing stores ysxy true, which initAssets and the next alertYszc read, then closes the
	// dialog.
	tv_tongyi.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferences sPreferences = MainUI.uiinstance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sPreferences.edit();
			editor.putBoolean("ysxy", true);//存入布尔类型数据
			editor.commit();//提交修改
			dialog.cancel();

		}

	});

	// Either checked state closes the dialog; the checkbox value itself is never stored.
	yszccheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				dialog.cancel();
			} else {
				dialog.cancel();
			}
		}
	});

}	

}
