/*
 * Runs at launch: it either shows a Huawei splash ad or, until the user has agreed, first shows a
 * privacy and user-agreement dialog, and then opens MainUI. onCreate checks the boolean "ysxy" in
 * the preferences named Protocol.StrPublishID. When it is true, ad user info and logging are
 * enabled and loadAd runs. Otherwise the first-launch date is saved and alertYszc shows the
 * dialog, whose text OkHttp downloads and hands back through yszcHandler on the main thread.
 * Agreeing stores the flag and loads the ad. The ad failing or being dismissed, a five-second
 * timeout, or onRestart all call jump, and the hasPaused flag lets only the first of these open
 * MainUI.
 */
package com.lemon.play.supertractor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.huawei.openalliance.ad.inter.HiAd;
import com.lemon.play.supertractor.huawei.R;
import com.lemon.publish.Protocol;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends Activity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * 开屏广告加载超时时间（毫秒）
     */
    private static final int AD_TIMEOUT = 5000;
    /**
     * 开屏广告加载超时标志
     */
    private static final int MSG_AD_TIMEOUT = 1001;
    /**
     * 是否暂停跳转到APP页面标志
     */
    private boolean hasPaused = false;
    /**
     * 开屏广告加载超时Handler，避免开屏广告超时无法进入APP的主界面
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // 判断是否已经暂停了开屏页面，避免弹出提示框弹出到APP主界面上
            if (hasWindowFocus()) {
                jump();
            }
            return false;
        }
    });
    /**
     * 华为开屏广告视图
     */
    private SplashView splashView;
    /**
     * 华为开屏广告加载监听器
     */
    private SplashView.SplashAdLoadListener splashAdLoadListener = new SplashView.SplashAdLoadListener() {
        // Loading does not cancel the pending timeout, so a loaded ad is cut off after AD_TIMEOUT
        // unless it is dismissed first.
        @Override
        public void onAdLoaded() {
            Log.i(TAG, "开屏广告载入 onAdLoaded.");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.i(TAG, "开屏广告载入 失败, errorCode: " + errorCode);
            // A failed load goes straight to MainUI, and the timeout that fires later finds
            // hasPaused already set and does nothing.
            jump();
        }

        @Override
        public void onAdDismissed() {
            Log.i(TAG, "开屏广告 onAdDismissed.");
            jump();
        }
    };
    /**
     * 华为开屏广告展示监听器
     */
    private SplashAdDisplayListener adDisplayListener = new SplashAdDisplayListener() {
        @Override
        public void onAdShowed() {

        }

        @Override
        public void onAdClick() {

        }
    };

    /**
     * The request is queued and the method returns at once with the current ysxystr; the
     * downloaded text and its status arrive later through yszcHandler.
     */
    public String initAssets(String fname) {
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url("http://www.game-host.example/update/UserProtocol.txt");
        Request req = builder.build();
        // Callbacks run off the main thread, so they only post codes to yszcHandler. Code 2 means
        // a failure or an error code, 3 means text loaded and not yet agreed, and 4 means text
        // loaded and already agreed.
        client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.arg1 = 2;
                yszcHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it. The text is kept in a field
                    // because the handler, running on the main thread, reads it from there.
                    ysxystr = response.body().string();
                    // The flag is read again on the network thread, so the message sent reflects
                    // whatever is stored once the text has arrived.
                    SharedPreferences sPreferences = SplashActivity.instanceSplash.getSharedPreferences(Protocol.StrPublishID, MODE_PRIVATE);
                    ysxysate = sPreferences.getBoolean("ysxy", false);
                    if (ysxysate) {
                        Message message = new Message();
                        message.arg1 = 4;
                        yszcHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.arg1 = 3;
                        yszcHandler.sendMessage(message);
                    }

                }
                // Any other code closes the body and reports a failure.
                if (!response.isSuccessful()) {
                    response.close();
                    Message message = new Message();
                    message.arg1 = 2;
                    yszcHandler.sendMessage(message);
                }
            }
        });
        return ysxystr;
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so these cases
     * may touch views safely. Case 2 leaves only the confirm button; case 3 makes the dialog
     * non-cancelable and shows cancel and agree; case 4 shows only the yszc_tongyi layout.
     */
    public Handler yszcHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    System.out.println("读取协议文件异常");
                    Toast.makeText(instanceSplash, "读取协议文件异常", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    System.out.println("网络连接异常");
                    tv_content.setText("网络连接异常，无法正常读取隐私政策和用户协议");
                    tv_queding.setVisibility(View.VISIBLE);
                    tv_cancle.setVisibility(View.GONE);
                    tv_tongyi.setVisibility(View.GONE);
                    yszc_tongyi.setVisibility(View.GONE);
                    break;
                case 3:
                    // With cancelable off, the back key and touches outside the dialog do nothing,
                    // so the user must choose cancel or agree.
                    dialog.setCancelable(false); // false启用点button关闭
                    tv_content.setText(ysxystr);
                    yszc_tongyi.setVisibility(View.GONE);
                    tv_queding.setVisibility(View.GONE);
                    tv_cancle.setVisibility(View.VISIBLE);
                    tv_tongyi.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    tv_content.setText(ysxystr);
                    yszc_tongyi.setVisibility(View.VISIBLE);
                    tv_queding.setVisibility(View.GONE);
                    tv_cancle.setVisibility(View.GONE);
                    tv_tongyi.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    });
    /**
     * Written on the OkHttp thread and read on the main thread through yszcHandler.
     */
    public String ysxystr = "";
    public boolean ysxysate = false;
    public Dialog dialog;
    public CheckBox yszccheckBox;
    public TextView tv_content, txtHide;
    public Button tv_cancle, tv_tongyi, tv_queding;
    public LinearLayout yszc_tongyi;

    public void alertYszc() {
        LayoutInflater inflater = LayoutInflater.from(instanceSplash);
        View v = inflater.inflate(R.layout.dialog_xieyi_yinsi_style, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        txtHide = (TextView) v.findViewById(R.id.txtHide);

        tv_cancle = (Button) v.findViewById(R.id.tv_cancle);
        tv_tongyi = (Button) v.findViewById(R.id.tv_tongyi);
        tv_content = (TextView) v.findViewById(R.id.tv_content);
        tv_queding = (Button) v.findViewById(R.id.tv_queding);
        yszc_tongyi = (LinearLayout) v.findViewById(R.id.yszc_tongyi);
        yszccheckBox = (CheckBox) v.findViewById(R.id.yszccheckBox);

        SharedPreferences sPreferences = instanceSplash.getSharedPreferences(Protocol.StrPublishID, MODE_PRIVATE);
        ysxysate = sPreferences.getBoolean("ysxy", false);

        // The views are looked up before the download starts and the dialog is created after it.
        // This works because yszcHandler cannot run until this method returns on the main thread,
        // so the dialog exists by then.
        initAssets("yszc.txt");

        dialog = new Dialog(instanceSplash, R.style.custom_dialog);  // 深色不透明
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.show();

        tv_title.setText("隐私政策和用户协议");
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//设置dialog的背景为透明
        DisplayMetrics dm = instanceSplash.getResources().getDisplayMetrics();
        int width = dm.widthPixels; // 宽度(像素值)
        int height = dm.heightPixels; // 高度(像素值)
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // For example, a 1920 by 1080 screen gives a dialog of 1056 by 756 pixels (55 percent of
        // the width, 70 percent of the height).
        attributes.width = (int) (width * 0.55); // 设置宽度
        attributes.height = (int) (height * 0.7); // 设置高度
        dialog.getWindow().setAttributes(attributes);
        tv_queding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No consent is stored; the ad load goes on to the main screen, and the dialog
                // comes back on the next launch.
                dialog.cancel();
                instanceSplash.loadAd();
            }
        });

        // 返回按钮
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the process at once; the flag stays false, so the dialog appears again on
                // the next launch.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        tv_tongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the flag synchronously, so it is stored before the dialog closes.
                instanceSplash.loadAd();
                SharedPreferences sPreferences = instanceSplash.getSharedPreferences(Protocol.StrPublishID, MODE_PRIVATE);
                SharedPreferences.Editor editor = sPreferences.edit();
                editor.putBoolean("ysxy", true);
                editor.commit();
                dialog.cancel();

            }
        });
        yszccheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dialog.cancel();// 关闭当前对话框
                } else {
                    dialog.cancel();// 关闭当前对话框
                }
            }
        });
    }


    /**
     * Set in onCreate before alertYszc runs. The dialog listeners and the OkHttp callback use it
     * to reach this activity's preferences and methods.
     */
    public static SplashActivity instanceSplash;
    /**
     * Only arg1 equal to 1 starts the ad load; other values are ignored.
     */
    public Handler showAd = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                loadAd();
            }
            return false;
        }
    });

    /**
     * Needs setContentView to have run, since the SplashView is looked up in activity_splash.
     * Clearing the old timeout before posting a new one keeps one timer at a time; for example,
     * calls at 0 s and 2 s leave a single timeout at 7 s.
     */
    public void loadAd() {
        // 接收广告参数
        AdParam adParam = new AdParam.Builder().build();
        // 获取开屏广告展示View
        splashView = (SplashView) findViewById(R.id.splash_ad_view);
        // 设置开屏广告展示监听器
        splashView.setAdDisplayListener(adDisplayListener);
        // 设置开屏广告标识
        splashView.setLogoResId(R.mipmap.icon);
        splashView.setMediaNameResId(com.huawei.hms.pay.R.string.app_name);
        splashView.setAudioFocusType(1);
        // 拉取广告（竖屏）
        splashView.load("YOUR_SPLASH_AD_ID", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, adParam, splashAdLoadListener);
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        // 开屏广告加载超时，直接显示应用主页面
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Assigned before alertYszc, which inflates and reads preferences through this reference.
        instanceSplash = this;
        SharedPreferences s = getSharedPreferences(Protocol.StrPublishID, MODE_PRIVATE);
        Boolean ysxysue = s.getBoolean("ysxy", false);
        System.out.println("是否同意:" + ysxysue);
        if (ysxysue == true) {
            HiAd.getInstance(this).enableUserInfo(true);
            HiAd.getInstance(this).initLog(true, Log.INFO);
            loadAd();
        } else {
            // Runs on every launch until the user agrees, so the stored first date is overwritten
            // each time the dialog is shown.
            SaveFirstDay();
            alertYszc();
        }
    }

    /**
     * The first caller sets hasPaused, and any later ad callback or timeout is ignored until
     * onRestart clears it. finish is delayed by 1000 ms after MainUI is started.
     */
    private void jump() {
        Log.i(TAG, "jump hasPaused: " + hasPaused);
        if (!hasPaused) {
            hasPaused = true;
            Log.i(TAG, "jump into application");
            Intent intent = new Intent(this, MainUI.class);
            startActivity(intent);
            // 结束应用启动页面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "SplashActivity onStop.");
        // 移除开屏广告超时消息
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        // Stops the timeout and any ad callback from opening MainUI while in the background.
        // onRestart clears the flag and jumps, so returning proceeds to MainUI unless the
        // agreement dialog is still open.
        hasPaused = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "SplashActivity onRestart.");
        super.onRestart();
        hasPaused = false;
        // A null dialog means the ad path was taken. A showing dialog keeps the user on the
        // agreement until they choose.
        if (dialog == null || !dialog.isShowing())
            jump();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "SplashActivity onDestroy.");
        super.onDestroy();
        if (splashView != null) {
            splashView.destroyView();
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "SplashActivity onPause.");
        super.onPause();
        if (splashView != null) {
            splashView.pauseView();
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "SplashActivity onResume.");
        super.onResume();
        if (splashView != null) {
            splashView.resumeView();
        }
    }

    /**
     * Calendar.MONTH counts from zero, so March gives 2 and is stored as 3. The three fields are
     * written together with commit.
     */
    public void SaveFirstDay() {
        Log.v("Main", "SaveFirstDay");
        SharedPreferences sPreferences = getSharedPreferences(Protocol.StrPublishID, MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        Calendar c = Calendar.getInstance();
        int nYear = c.get(Calendar.YEAR);
        int nMonth = c.get(Calendar.MONTH) + 1;
        int nDate = c.get(Calendar.DAY_OF_MONTH);

        editor.putInt("FirstYear", nYear);
        editor.putInt("FirstMonth", nMonth);
        editor.putInt("FirstDay", nDate);
        editor.commit();
    }

}
