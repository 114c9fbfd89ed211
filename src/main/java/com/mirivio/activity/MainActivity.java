/*
 * Runs a full-screen WebView shell around a mobile site and bridges the page to native features.
 * At start it loads the index page with query parameters describing the network and the installed
 * social apps, unless a deep link or push extra names a URL. While pages load, certain request
 * URLs are caught to start native sharing or a QQ, WeChat or Weibo login. The login result returns
 * through ShareSDK callbacks, UIHandler and handleMessage to login(), which posts to the server
 * and loads the page it returns. File inputs on the page open a native sheet for camera, gallery
 * or recorded video, and the chosen Uri is sent back through the pending ValueCallback in
 * onActivityResult. It also reports the device location once, watches for network loss and exits
 * only after a second back press.
 */
package com.mirivio.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.mirivio.R;
import com.mirivio.constant.Constant;
import com.mirivio.model.LoginInfo;
import com.mirivio.model.QQLogin;
import com.mirivio.model.UnionInfo;
import com.mirivio.update.UpdateManager;
import com.mirivio.util.ExampleUtil;
import com.mirivio.util.HttpAsynUtils;
import com.mirivio.util.LogUtil;
import com.mirivio.util.MPermissionUtils;
import com.mirivio.util.NetWorkUtil;
import com.mirivio.util.PermissionUtils;
import com.mirivio.util.StatusBarUtil;
import com.mirivio.widget.ActionSheetDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Handler.Callback for messages posted through UIHandler and as the
 * PlatformActionListener for the ShareSDK user-info requests started by authorize().
 */
public class MainActivity extends InstrumentedActivity implements View.OnClickListener, Handler.Callback,
		PlatformActionListener {

	private ImageButton ibt_back;
	private WebView webview;
	private TextView tv_main;
	private String specUrl;

	/**
	 * Message codes that onComplete, onCancel, onError and authorize post through UIHandler;
	 * handleMessage below switches on them.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult and
	 * onActivityResultAboveL.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_CHOOSE = 2;
	private static final int REQUEST_CODE_TAKE_CUSTOM_VIDEO = 3;
	private final int REQUEST_CODE_TAKE_VIDEO = 4;
	/**
	 * Chooser kinds: showChooserDialog uses them to pick which sheet items to add, and
	 * chosePicture uses them to pick the MIME filter.
	 */
	private final static int DIALOG_IMAGE = 5;
	private final static int DIALOG_VIDEO = 6;
	private final static int DIALOG_ALL = 7;
	/**
	 * External-storage folder where shootVideo creates its timestamped .mp4 file; the path is
	 * built once, when the activity object is constructed.
	 */
	private final String videopath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TJX/video";

	private RelativeLayout rl_loading;
	private RelativeLayout rl_web_content;
	private LinearLayout ll_no_net;
	private ImageView iv_loading;
	private LinearLayout ll_top_bar;
	private TextView tv_title;
	private WebSettings webSettings;
	private SharedPreferences sp;
	/**
	 * Pending answer for a file input on older WebViews, set by openFileChooser; it is answered
	 * once in onActivityResult or cancelUpload and then set back to null.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending answer for a file input on Lollipop and later, set by onShowFileChooser; WebView
	 * waits until onReceiveValue is called, so every path must answer it, with null when nothing
	 * was chosen.
	 */
	private ValueCallback<Uri[]> mUploadMessagesAboveL;
	private NetConnectionReceiver mNetConnectionReceiver;
	private AnimationDrawable logoAD;
	private String videoNewPath = null;
	private LocationManager locationManager;
	/**
	 * Uri of the file that openCamera passed to the camera app; onActivityResult returns it as the
	 * upload result once the camera reports RESULT_OK.
	 */
	private Uri cameraUri;
	private File photoFile;
	private static final String indexUrl = "https://www.recommend.example/mpMobile.aspx";
	private static final String messageUrl = "https://www.recommend.example/PushMessage.html";
	public static final String MESSAGE_RECEIVED_ACTION = "com.mirivio.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	public static final String KEY_PUSH_URL = "url";
	/**
	 * Static so that other classes can tell whether this screen is showing; onResume sets it and
	 * onPause clears it.
	 */
	public static boolean isForeground = false;
	private String locationProvider;
	/**
	 * Static and shared, so loadWebContent clears it with setLength(0) before building the index
	 * URL again on each call.
	 */
	private static final StringBuilder sbIndexUrl = new StringBuilder();
	private UpdateManager mUpdateManager;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The preferences must be ready before anything else runs, because the login and share
		// callbacks read and write them.
		sp = getSharedPreferences(Constant.CONFIG, Activity.MODE_PRIVATE);
		StatusBarUtil statusBarUtil = new StatusBarUtil(this);
		statusBarUtil.setStatusBarColor(Color.BLACK);
		// Views are looked up first because loadContent, through loadWebContent or loadNoNetView,
		// changes their visibility right away.
		setupBasicViews();
		detectNetConnection();
		// The result of this request arrives in onRequestPermissionsResult, which hands it to
		// MPermissionUtils; location is read only after the grant.
		MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
				, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
			@Override
			public void onPermissionGranted() {
				initLocation();
			}

			@Override
			public void onPermissionDenied() {
				MPermissionUtils.showTipsDialog(MainActivity.this);
			}
		});
		loadContent();
	}

	/**
	 * Listens for connectivity changes for as long as the activity lives; onDestroy unregisters
	 * this receiver.
	 */
	private void detectNetConnection() {
		mNetConnectionReceiver = new NetConnectionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetConnectionReceiver, filter);
	}

	/**
	 * Each new fix is uploaded; uploadUserInfos removes this listener once the server reports
	 * success, so fixes stop after the first accepted upload.
	 */
	LocationListener locationListener = new LocationListener() {
		/**
		 * 位置信息变化时触发
		 */
		public void onLocationChanged(Location location) {
			LogUtil.d("mirivio", "location:" + location.getLatitude() + "," + location.getLongitude());
			uploadUserInfos(location);
		}

		/**
		 * provider的在可用、暂时不可用和无服务三个状态直接切换时触发此函数
		 */
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		/**
		 * provider被enable时触发此函数，比如GPS被打开
		 */
		public void onProviderEnabled(String provider) {

		}

		/**
		 * provider被disable时触发此函数，比如GPS被关闭
		 */
		public void onProviderDisabled(String provider) {

		}
	};

	/**
	 * Uses GPS when it is enabled and the network provider otherwise. A cached last fix is
	 * uploaded at once; without one, updates are requested every 2000 ms or 20 m of movement until
	 * an upload succeeds. SecurityException is caught because the provider calls throw it when the
	 * location permission is missing.
	 */
	private void initLocation() {
		// 获取位置管理服务
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		locationProvider = LocationManager.GPS_PROVIDER;
		if (!locationManager.isProviderEnabled(locationProvider)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
		}
		if (locationProvider == null) {
			LogUtil.d("mirivio", "请检查网络或GPS是否打开");
			return;
		}
		Location location = null;
		try {
			location = locationManager.getLastKnownLocation(locationProvider);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (location != null) {
			uploadUserInfos(location);
		} else {
			try {
				locationManager.requestLocationUpdates(locationProvider, 2000, 20, locationListener);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	private void setupBasicViews() {
		ll_no_net = findViewById(R.id.ll_no_net);
		ll_no_net.setOnClickListener(this);
		rl_web_content = findViewById(R.id.rl_web_content);
		ll_top_bar = findViewById(R.id.ll_top_bar);
		ibt_back = findViewById(R.id.ibt_back);
		ibt_back.setOnClickListener(this);
		tv_main = findViewById(R.id.tv_main);
		tv_main.setOnClickListener(this);
		tv_title = findViewById(R.id.tv_title);
	}

	/**
	 * Called from onCreate and again each time the no-network panel is tapped, so a retry repeats
	 * the page load, the push init and the update check.
	 */
	private void loadContent() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			loadWebContent();
			initJPush();
			mUpdateManager = new UpdateManager(this);
			mUpdateManager.checkUpdateInfo();
		} else {
			loadNoNetView();
		}
	}

	/**
	 * Posts the longitude, latitude, accuracy and device model, with an empty token. Only a JSON
	 * body whose "success" field is true, e.g. {"success":true}, stops the location updates. After
	 * that locationManager is set to null, so onDestroy skips the removal. A non-JSON body is
	 * logged as a JSONException, and a network error is ignored, so updates keep coming.
	 */
	private void uploadUserInfos(Location location) {
		HashMap<String, String> params = new HashMap<>();
		params.put("token", "");
		params.put("longitude", location.getLongitude() + "");
		params.put("latitude", location.getLatitude() + "");
		params.put("precision", location.getAccuracy() + "");
		params.put("phonemodel", Build.MODEL);
		HttpAsynUtils.doPostAsyn("https://www.recommend.example/api/mp/app.location.get.ashx", params, new HttpAsynUtils.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				LogUtil.d("mirivio", "location upload result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						LogUtil.d("mirivio", "location upload success!");
						if (locationManager != null) {
							try {
								locationManager.removeUpdates(locationListener);
								locationManager = null;
							} catch (SecurityException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String result) {
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// Forwarding to MPermissionUtils is what fires the granted or denied listener passed to
		// requestPermissionsResult.
		MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Swaps the web area for the no-network panel; loadWebContent does the reverse.
	 */
	private void loadNoNetView() {
		if (rl_web_content.getVisibility() == View.VISIBLE) {
			rl_web_content.setVisibility(View.GONE);
		}
		if (ll_no_net.getVisibility() == View.GONE) {
			ll_no_net.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks the views up again on every call, restarts the loading animation and sets up the
	 * WebView before choosing the first URL. iv_loading's background must be an AnimationDrawable,
	 * or the cast throws.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebContent() {
		if (ll_no_net.getVisibility() == View.VISIBLE) {
			ll_no_net.setVisibility(View.GONE);
		}
		if (rl_web_content.getVisibility() == View.GONE) {
			rl_web_content.setVisibility(View.VISIBLE);
		}
		rl_loading = findViewById(R.id.rl_loading);
		iv_loading = findViewById(R.id.iv_loading);
		webview = findViewById(R.id.webview);
		logoAD = (AnimationDrawable) iv_loading.getBackground();
		logoAD.start();
		webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		String ua = webview.getSettings().getUserAgentString();
		// Marks requests from this app in the user agent; for example "Linux; Android 9" becomes
		// "Linux; mirivioAndroid 9".
		webview.getSettings().setUserAgentString(ua.replace("Android", "mirivioAndroid"));
		// Downloads are not saved in place; the URL is handed to whichever external app handles
		// ACTION_VIEW.
		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
										long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		webview.setWebChromeClient(new TJXWebChromeClient());
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				try {
					if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("tel://")) {
						handled = true;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}
				} catch (Exception e) {

				}
				return handled;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.d("mirivio", "onPageFinished" + url);
				if (rl_loading.getVisibility() == View.VISIBLE) {
					rl_loading.setVisibility(View.GONE);
				}
				if (tv_title != null && ll_top_bar.getVisibility() == View.VISIBLE) {
					tv_title.setText(view.getTitle());
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtil.d("mirivio", "onPageStarted:" + url);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
				WebResourceResponse response = null;
				LogUtil.d("mirivio", "shouldInterceptRequest:" + url);
				if (url.contains("share=app")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webview.stopLoading();
							LogUtil.d("mirivio", "url.contains share_src" + url);
							String[] params = url.split("&");
							showShare(URLDecoder.decode(params[2].substring(params[2].indexOf("=") + 1))
									, URLDecoder.decode(params[4].substring(params[4].indexOf("=") + 1))
									, params[0]
									, URLDecoder.decode(params[3].substring(params[3].indexOf("=") + 1)));
						}
					});
				} else if (url.contains("login=weixin")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webview.stopLoading();
							LogUtil.d("mirivio", "url.contains login" + url);
							String[] params = url.split("&");
							// The second segment's value is stored without decoding as
							// CURRENT_URL; login() later sends it as redirect_uri.
							sp.edit().putString(Constant.CURRENT_URL, params[1].substring(params[1].indexOf("=") + 1)).commit();
							Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
							authorize(weChat);
						}
					});
				} else if (url.contains("login=qq")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webview.stopLoading();
							LogUtil.d("mirivio", "url.contains login" + url);
							String[] params = url.split("&");
							sp.edit().putString(Constant.CURRENT_URL, params[1].substring(params[1].indexOf("=") + 1)).commit();
							Platform qq = ShareSDK.getPlatform(QQ.NAME);
							authorize(qq);
						}
					});
				} else if (url.contains("login=sina")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webview.stopLoading();
							LogUtil.d("mirivio", "url.contains login" + url);
							String[] params = url.split("&");
							sp.edit().putString(Constant.CURRENT_URL, params[1].substring(params[1].indexOf("=") + 1)).commit();
							Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
							authorize(sina);
						}
					});
				} else {
					response = super.shouldInterceptRequest(view, url);
				}
				return response;
			}
		});
		// The index URL has the form indexUrl?net=<operator type><network
		// type>&app=<thirdAppInstalled digits>.
		sbIndexUrl.setLength(0);
		sbIndexUrl.append(indexUrl);
		sbIndexUrl.append("?net=" + NetWorkUtil.getOperatorType(MainActivity.this) + NetWorkUtil.getNetworkType(MainActivity.this));
		sbIndexUrl.append("&app=" + thirdAppInstalled());
		LogUtil.d("mirivio", "sbIndexUrl:" + sbIndexUrl.toString());
		/*获取推送的消息和URL*/
		/*刚刚开始加载页面的时候获取一次*/
		if (!displaySpecUrl(getIntent())) {
			webview.loadUrl(sbIndexUrl.toString());
		}

	}

	/**
	 * Appends 1 for QQ, 2 for WeChat and 3 for Weibo, in that order, for each client that is
	 * installed. For example, QQ plus Weibo gives "13", and no clients gives "0", so the app
	 * parameter is never empty.
	 */
	private String thirdAppInstalled() {
		StringBuilder appInstalled = new StringBuilder();
		Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		boolean qqInstalled = qq.isClientValid();
		boolean weChatInstalled = weChat.isClientValid();
		boolean weiboInstalled = weibo.isClientValid();
		if (qqInstalled) {
			appInstalled.append(1);
		}
		if (weChatInstalled) {
			appInstalled.append(2);
		}
		if (weiboInstalled) {
			appInstalled.append(3);
		}
		if (TextUtils.isEmpty(appInstalled)) {
			appInstalled.append(0);
		}
		return appInstalled.toString();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		/*处理再次通过点击通知栏通知打开APP的请求*/
		displaySpecUrl(intent);
	}

	@Override
	public void onClick(View v) {
		// The back button only steps back through WebView history. The main label reloads the bare
		// indexUrl, without the net and app parameters. The no-network panel retries the whole
		// loadContent.
		switch (v.getId()) {
			case R.id.ibt_back:
				if (webview != null && webview.canGoBack()) {
					webview.goBack();
					LogUtil.d("mirivio", "goback");
				}
				break;
			case R.id.tv_main:
				if (webview != null) {
					webview.loadUrl(indexUrl);
				}
				break;
			case R.id.ll_no_net:
				loadContent();
				break;
			default:
				break;
		}
	}

	/**
	 * Posts the change to the UI thread, so callers on any thread can use it; it only switches the
	 * visibility when the bar is in the opposite state.
	 */
	private void setTopbarViewHidden(final boolean isHidden) {
		LogUtil.d("mirivio", "setTopbarViewHidden:" + isHidden);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isHidden) {
					if (ll_top_bar.getVisibility() == View.VISIBLE) {
						ll_top_bar.setVisibility(View.GONE);
					}
				} else {
					if (ll_top_bar.getVisibility() == View.GONE) {
						ll_top_bar.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Created while the activity is constructed, so it runs on the main looper. It replays the
	 * push-alias request that mAliasCallback schedules after a timeout.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					LogUtil.d("mirivio", "Set alias in handler.");
					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					break;

				default:
					LogUtil.d("mirivio", "Unhandled msg - " + msg.what);
			}
		}
	};
	/**
	 * Code 0 means success and 6002 means timeout, as the log texts say. A timeout schedules one
	 * retry after 1000 * 60 = 60000 ms, but only while the device is connected. Every outcome is
	 * also shown as a toast.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					LogUtil.d("mirivio", logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					LogUtil.d("mirivio", logs);
					if (ExampleUtil.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					} else {
						LogUtil.d("mirivio", "No network");
					}
					break;

				default:
					logs = "Failed with errorCode = " + code;
					LogUtil.d("mirivio", logs);
			}

			ExampleUtil.showToast(logs, getApplicationContext());
		}

	};

	/**
	 * Sets the single push tag "test". Its callback treats codes like mAliasCallback does, but a
	 * timeout retry is queued through MSG_SET_ALIAS with the tag set as the message object.
	 */
	private void setJpushTag() {
		Set<String> tags = new LinkedHashSet<String>();
		tags.add("test");
		JPushInterface.setTags(this.getApplicationContext(), tags, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs;
				switch (code) {
					case 0:
						logs = "Set tag and alias success";
						LogUtil.d("mirivio", logs);
						break;

					case 6002:
						logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
						LogUtil.d("mirivio", logs);
						if (ExampleUtil.isConnected(getApplicationContext())) {
							mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, tags), 1000 * 60);
						} else {
							LogUtil.d("mirivio", "No network");
						}
						break;
					default:
						logs = "Failed with errorCode = " + code;
						LogUtil.d("mirivio", logs);
				}
				ExampleUtil.showToast(logs, getApplicationContext());
			}

		});
	}

	/**
	 * Reacts only when the active network is missing or unavailable. Reconnecting does not reload
	 * the page; the user has to tap the no-network panel.
	 */
	class NetConnectionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

			if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
				loadNoNetView();
			}
		}

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			if (platform.getName().equals(SinaWeibo.NAME)) {
				String description = (String) res.get("description");
				sp.edit().putString(Constant.WEIBO_DESCRIPTION, description).commit();
			} else if (platform.getName().equals(Wechat.NAME)) {
				String uid = (String) res.get("unionid");
				sp.edit().putString(Constant.WECHAT_UNIONID, uid).commit();
			} else if (platform.getName().equals(QQ.NAME)) {
				String headImgUrl = (String) res.get("figureurl_qq_2");
				if (headImgUrl == null || headImgUrl.equals("")) {
					headImgUrl = platform.getDb().getUserIcon();
				}
				sp.edit().putString(Constant.QQ_HEAD_URL, headImgUrl).commit();
			}
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = platform;
			UIHandler.sendMessage(msg, this);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	/**
	 * Builds the request from the platform's stored id, name and icon plus the saved redirect URL,
	 * then adds the type and unionid for each platform. Weibo uses its user id as the unionid.
	 * WeChat and QQ stop with a toast when their saved unionid is empty, and QQ also when its
	 * avatar is empty, in which case it replaces the stored icon. On success the WebView loads the
	 * URL returned by the server.
	 */
	private void login(Platform platform) {
		HashMap<String, String> params = new HashMap<>();
		params.put("openid", platform.getDb().getUserId());
		params.put("nickname", platform.getDb().getUserName());
		params.put("headimgurl", platform.getDb().getUserIcon());
		params.put("redirect_uri", sp.getString(Constant.CURRENT_URL, ""));
		if (platform.getName().equals(SinaWeibo.NAME)) {
			params.put("type", "sina");
			String description = sp.getString(Constant.WEIBO_DESCRIPTION, "");
			params.put("description", description);
			params.put("unionid", platform.getDb().getUserId());
		} else if (platform.getName().equals(Wechat.NAME)) {
			params.put("type", "weixin");
			String uid = sp.getString(Constant.WECHAT_UNIONID, "");
			if (uid.equals("")) {
				Toast.makeText(MainActivity.this, "登录异常，请重新登录", Toast.LENGTH_LONG).show();
				return;
			}
			params.put("unionid", uid);
		} else if (platform.getName().equals(QQ.NAME)) {
			params.put("type", "qq");
			String uid = sp.getString(Constant.QQ_UNIONID, "");
			if (uid.equals("")) {
				Toast.makeText(MainActivity.this, "登录异常，请重新登录", Toast.LENGTH_LONG).show();
				return;
			}
			params.put("unionid", uid);
			String headImgUrl = sp.getString(Constant.QQ_HEAD_URL, "");
			if (headImgUrl.equals("")) {
				Toast.makeText(MainActivity.this, "登录异常，请重新登录", Toast.LENGTH_LONG).show();
				return;
			}
			params.put("headimgurl", headImgUrl);
		}
		HttpAsynUtils.doPostAsyn("https://mp.recommend.example/api/oauth.login.ashx", params, new HttpAsynUtils.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				LogUtil.d("mirivio", "result:" + result);
				// Gson returns null for an empty body, which is handled here as a failed login.
				LoginInfo loginInfo = new Gson().fromJson(result, LoginInfo.class);
				if (loginInfo == null) {
					Toast.makeText(MainActivity.this, "登陆失败", Toast.LENGTH_LONG).show();
					return;
				}
				if (loginInfo.isSuccess()) {
					webview.loadUrl(loginInfo.getUrl());
					Toast.makeText(MainActivity.this, "登陆成功", Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(MainActivity.this, "登陆失败", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onError(String result) {
				LogUtil.d("mirivio", "result:" + result);
				Toast.makeText(MainActivity.this, "登陆失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		switch (msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_CANCEL: {
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_COMPLETE: {
				final Platform platform = (Platform) msg.obj;
				if (platform.getName().equals(QQ.NAME)) {
					String json = platform.getDb().exportData();
					if (json == null || json.equals("")) {
						Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
						return false;
					}
					QQLogin qqLogin = new Gson().fromJson(json, QQLogin.class);
					if (qqLogin == null) {
						Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
						return false;
					}
					String token = qqLogin.getToken();
					String unionidUrlPrefix = "https://graph.qq.com/oauth2.0/me?access_token=";
					String unionidUrl = unionidUrlPrefix + token + "&unionid=1";
					HttpAsynUtils.doGetAsyn(unionidUrl, new HttpAsynUtils.CallBack() {
						@Override
						public void onRequestComplete(String result) {
							// The answer is wrapped in a function call, so the JSON is cut from
							// between the first '(' and the first ')'. For example, callback(
							// {"openid":"a","unionid":"b"} ); yields the inner object. With no
							// brackets, or with ')' before '(', the text is empty and the login
							// fails.
							String startFlag = "(";
							String endFlag = ")";
							int startIndex = result.indexOf(startFlag);
							int endIndex = result.indexOf(endFlag);
							String otherStr = startIndex < 0 || endIndex <= startIndex ? "" : result.substring(startIndex + 1, endIndex);
							if (otherStr.contains("unionid")) {
								UnionInfo unionInfo = new Gson().fromJson(otherStr, UnionInfo.class);
								if (unionInfo != null) {
									sp.edit().putString(Constant.QQ_UNIONID, unionInfo.getUnionid()).commit();
									login(platform);
								} else {
									Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_LONG).show();
							}
						}
						@Override
						public void onError(String result) {
							Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_LONG).show();
						}
					});
				} else {
					login(platform);
				}
			}
			default:
				break;
		}
		return false;
	}

	/**
	 * With a valid earlier authorization and a known user id, it skips the platform UI and logs in
	 * straight from stored data; for QQ this needs a unionid saved by an earlier run. Otherwise
	 * showUser(null) requests the own profile, and onComplete continues the flow.
	 */
	private void authorize(Platform plat) {
		if (plat.isAuthValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@SuppressLint("NewApi")
	private void syncCookie(Context context, String url, LoginInfo loginInfo) {
		try {
			LogUtil.d("mirivio", "Nat: webView.syncCookie.url" + url);
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
			String oldCookie = cookieManager.getCookie("http://www.recommend.example");
			if (oldCookie != null) {
				LogUtil.d("mirivio", "Nat: webView.syncCookieOutter.oldCookie" + oldCookie);
			}
			String setDomain = "domain=.recommend.example";
			String url2 = "http://www.recommend.example";
			String setCookie = setDomain;
			cookieManager.setCookie(url2, setCookie);
			setCookie = "path=/";
			cookieManager.setCookie(url2, setCookie);
			setCookie = "mp_token=" + "loginInfo.getMp_token()";
			cookieManager.setCookie(url2, setCookie);
			setCookie = "mp_mod=" + "loginInfo.getMp_mod()";
			cookieManager.setCookie(url2, setCookie);
			// Before Lollipop cookies are written out through CookieSyncManager.sync; from
			// Lollipop on, CookieManager.flush does that.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.getInstance().sync();
			} else
				CookieManager.getInstance().flush();

			String newCookie = cookieManager.getCookie(indexUrl);
			if (newCookie != null)
				LogUtil.d("mirivio", "Nat: webView.syncCookieOutter.newCookie" + newCookie);
		} catch (Exception e) {
			LogUtil.e("mirivio", "Nat: webView.syncCookie failed" + e.toString());
		}
	}

	/**
	 * Opens the OnekeyShare sheet. Each platform's content is adjusted in the callback: Weibo
	 * receives the title and link as plain text, WeChat shares a web page, Moments and QZone use
	 * the title as text, and QZone gets a fixed title. Completion and errors are reported to the
	 * server; cancels are not.
	 */
	private void showShare(final String title, final String shareText, final String shareUrl, final String imageUrl) {
		LogUtil.d("mirivio", "shareText:" + shareText + ",shareUrl:" + shareUrl);
		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareUrl);
		// text是分享文本
		oks.setText(shareText);
		// 分享网络图片
		oks.setImageUrl(imageUrl);
		oks.setUrl(shareUrl);
		// site是分享此内容的网站名称
		oks.setSite("推荐信");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareUrl);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (SinaWeibo.NAME.equals(platform.getName())) {
					LogUtil.d("mirivio", "share:" + oks.getText());
					paramsToShare.setText(title + " " + shareUrl);
				} else if (Wechat.NAME.equals(platform.getName())) {
					// 以网页类型分享到微信
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				} else if (WechatFavorite.NAME.equals(platform.getName())) {

				} else if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setText(title);
				} else if (QZone.NAME.equals(platform.getName())) {
					paramsToShare.setTitle("推荐信");
					paramsToShare.setText(title);
				} else if (QQ.NAME.equals(platform.getName())) {

				}
			}
		});

		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				uploadShareInfo(0, title, shareText, shareUrl, imageUrl);
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				uploadShareInfo(-1, title, shareText, shareUrl, imageUrl);
			}

			@Override
			public void onCancel(Platform platform, int i) {

			}
		});
		// 启动分享GUI
		oks.show(MainActivity.this);
	}

	/**
	 * Sends the outcome, 0 after completion and -1 after an error, with the title, link and image.
	 * The shared text is not sent, desc is always empty, and the response is ignored.
	 */
	private void uploadShareInfo(int result, String title, String shareText, String shareUrl, String imageUrl) {
		HashMap<String, String> map = new HashMap<>();
		map.put("result", result + "");
		map.put("title", title);
		map.put("desc", "");
		map.put("link", shareUrl);
		map.put("imgUrl", imageUrl);
		HttpAsynUtils.doPostAsyn("https://www.recommend.example/api/mp/app.share.tongji.ashx", map, new HttpAsynUtils.CallBack() {
			@Override
			public void onRequestComplete(String result) {
			}
			@Override
			public void onError(String result) {
			}
		});
	}

	private boolean displaySpecUrl(Intent intent) {
		boolean handled = true;
		if (intent.getScheme() != null) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				Uri uri = intent.getData();
				if (uri != null) {
					String specUrl = uri.getQueryParameter("url");
					if (specUrl == null || TextUtils.isEmpty(specUrl) || !isWebUrl(specUrl)) {
						handled = false;
					} else {
						webview.loadUrl(specUrl);
					}
				} else {
					handled = false;
				}
			} else {
				handled = false;
			}
		} else {
			String message = intent.getStringExtra(MainActivity.KEY_MESSAGE);
			String url = intent.getStringExtra(MainActivity.KEY_PUSH_URL);
			LogUtil.d("mirivio", "-----------------pushMessage:" + message);
			LogUtil.d("mirivio", "-----------------pushUrl:" + url);
			if (url == null || url.isEmpty() || !isWebUrl(url)) {
				handled = false;
			} else {
				webview.loadUrl(url);
			}
		}
		return handled;
	}

	private boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private void initJPush() {
		JPushInterface.init(getApplicationContext());
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class TJXWebChromeClient extends WebChromeClient {
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			LogUtil.d("mirivio", "acceptType:" + acceptType);
			openFileChooser(uploadMsg, acceptType);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			if (mUploadMessage == null) {
				mUploadMessage = uploadMsg;
				if (acceptType.equalsIgnoreCase("image/*")) {
					showChooserDialog(DIALOG_IMAGE);
				} else if (acceptType.equalsIgnoreCase("video/*")) {
					showChooserDialog(DIALOG_VIDEO);
				} else {
					showChooserDialog(DIALOG_ALL);
				}
			}
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
			String[] acceptTypes = fileChooserParams.getAcceptTypes();
			String acceptType = acceptTypes[0];
			LogUtil.d("mirivio", "fileChooserParams:" + acceptTypes);
			mUploadMessagesAboveL = valueCallback;
			if (acceptType.equalsIgnoreCase("image/*")) {
				showChooserDialog(DIALOG_IMAGE);
			} else if (acceptType.equalsIgnoreCase("video/*")) {
				showChooserDialog(DIALOG_VIDEO);
			} else {
				showChooserDialog(DIALOG_ALL);
			}
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("mirivio", "requestCode:" + requestCode);
		if (mUploadMessagesAboveL != null) {
			onActivityResultAboveL(requestCode, resultCode, data);
		}
		if (null == mUploadMessage) {
			return;
		}
		Uri result = null;
		if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
			result = cameraUri;
		}
		if (requestCode == REQUEST_CHOOSE && resultCode == Activity.RESULT_OK) {
			result = afterChosePic(data);
		}
		if (requestCode == REQUEST_CODE_TAKE_CUSTOM_VIDEO && resultCode == Activity.RESULT_OK) {
			if (data == null || data.getData() == null) {
				videoNewPath = null;
				return;
			} else {
				result = data.getData();
			}
		}
		mUploadMessage.onReceiveValue(result);
		mUploadMessage = null;
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A recorded video is returned on its own. Otherwise, on Android N and later, a set photoFile
	 * is returned as a file Uri. Failing both, the camera Uri or the gallery data string is
	 * returned, and null when the result was not OK.
	 */
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_TAKE_CUSTOM_VIDEO && resultCode == Activity.RESULT_OK) {
			if (data == null || data.getData() == null) {
				videoNewPath = null;
				return;
			} else {
				Uri videoUri = data.getData();
				LogUtil.d("mirivio", "onActivityResultAboveL:" + videoUri);
				mUploadMessagesAboveL.onReceiveValue(new Uri[]{videoUri});
				mUploadMessagesAboveL = null;
				return;
			}
		} else if (photoFile != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri uri = Uri.fromFile(photoFile);
			mUploadMessagesAboveL.onReceiveValue(new Uri[]{uri});
			return;
		}
		Uri[] results = null;
		if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
			results = new Uri[]{cameraUri};
		}
		if (requestCode == REQUEST_CHOOSE && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String dataString = data.getDataString();
				if (dataString != null) {
					results = new Uri[]{Uri.parse(dataString)};
				}
			}
		}
		mUploadMessagesAboveL.onReceiveValue(results);
		mUploadMessagesAboveL = null;
	}

	/**
	 * The sheet cannot be dismissed by back or by an outside touch, so the cancel item is the only
	 * way to close it without choosing. That item answers the pending callback through
	 * cancelUpload.
	 */
	public void showChooserDialog(final int dialog) {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder()
				.setCancelable(false).setCanceledOnTouchOutside(false);
		if (dialog == DIALOG_IMAGE) {
			addDialogImageItems(actionSheetDialog);
			addDialogGalleryItem(actionSheetDialog, dialog);
		} else if (dialog == DIALOG_VIDEO) {
			addDialogGalleryItem(actionSheetDialog, dialog);
			addDialogVideoItems(actionSheetDialog);
		} else {
			addDialogImageItems(actionSheetDialog);
			addDialogGalleryItem(actionSheetDialog, dialog);
			addDialogVideoItems(actionSheetDialog);
		}
		actionSheetDialog.setOnCancelClickListener(new ActionSheetDialog.OnCancelClickListener() {

			@Override
			public void onCancelClick() {
				cancelUpload();
			}

		}).show();
	}

	/** 上传取消：页面收到空结果 */
	private void cancelUpload() {
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
		if (mUploadMessagesAboveL != null) {
			mUploadMessagesAboveL.onReceiveValue(null);
			mUploadMessagesAboveL = null;
		}
	}

	/**
	 * Portrait passes orientation 1 to shootCustomVideo and landscape passes 0. A denied
	 * permission also cancels the upload, so the page is not left waiting.
	 */
	private void addDialogVideoItems(ActionSheetDialog actionSheetDialog) {
		actionSheetDialog.addSheetItem(getString(R.string.vedios_portrait),
				ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(int which) {
						MPermissionUtils.requestPermissionsResult(MainActivity.this, 1, new String[]{
								Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.CAMERA}, new MPermissionUtils.OnPermissionListener() {
							@Override
							public void onPermissionGranted() {
								shootCustomVideo(1);
							}

							@Override
							public void onPermissionDenied() {
								MPermissionUtils.showTipsDialog(MainActivity.this);
								cancelUpload();
							}
						});
					}
				}).addSheetItem(getString(R.string.vedios_landscape),
				ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(int which) {
						MPermissionUtils.requestPermissionsResult(MainActivity.this, 1, new String[]{
								Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.CAMERA}, new MPermissionUtils.OnPermissionListener() {
							@Override
							public void onPermissionGranted() {
								shootCustomVideo(0);
							}

							@Override
							public void onPermissionDenied() {
								MPermissionUtils.showTipsDialog(MainActivity.this);
								cancelUpload();
							}
						});
					}
				});
	}

	/**
	 * Passes the dialog kind on so the gallery picker filters for images, videos or both.
	 */
	private void addDialogGalleryItem(ActionSheetDialog actionSheetDialog, final int dialog) {
		actionSheetDialog.addSheetItem(getString(R.string.images),
				ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(int which) {
						chosePicture(dialog);
					}
				});
	}

	/**
	 * Runtime permissions start at Android M, so older versions probe the camera directly through
	 * PermissionUtils.cameraIsCanUse. Newer versions request storage and camera access before
	 * openCamera runs.
	 */
	private void addDialogImageItems(ActionSheetDialog actionSheetDialog) {
		actionSheetDialog.addSheetItem(getString(R.string.takephoto),
				ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
							if (!PermissionUtils.cameraIsCanUse()) {
								showPermissionDialog("您已禁用摄像机权限，无法拍摄视频，请在系统设置中开启");
								cancelUpload();
							} else {
								openCamera();
							}
						} else {
							MPermissionUtils.requestPermissionsResult(MainActivity.this, 1, new String[]{
									Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.CAMERA}, new MPermissionUtils.OnPermissionListener() {
								@Override
								public void onPermissionGranted() {
									openCamera();
								}

								@Override
								public void onPermissionDenied() {
									MPermissionUtils.showTipsDialog(MainActivity.this);
									cancelUpload();
								}
							});
						}
					}
				});
	}

	/**
	 * A message dialog with a single acknowledge button that does nothing else.
	 */
	private void showPermissionDialog(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(msg);
		dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	/**
	 * The orientation goes to RecordActivity as "screen_orientation"; its Uri returns under
	 * REQUEST_CODE_TAKE_CUSTOM_VIDEO.
	 */
	private void shootCustomVideo(int which) {
		Intent intent = new Intent(this, RecordActivity.class);
		intent.putExtra("screen_orientation", which);
		startActivityForResult(intent, REQUEST_CODE_TAKE_CUSTOM_VIDEO);
	}

	private void shootVideo(int which) {
		final Intent intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
		Log.i("VideoCapture", videopath);
		// The pattern gives a 14-digit timestamp, so each recording gets a distinct name down to
		// the second.
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4";

		File videoDir = new File(videopath);

		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}

		File videoFile = new File(videopath, fileName);
		Uri uri = Uri.fromFile(videoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);
	}

	/**
	 * Names the photo after the current millisecond inside the image folder. It creates that
	 * folder when the file is new, or deletes an existing file of the same name.
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String fileName = Environment.getExternalStorageDirectory() + "/TJX/image/" + System.currentTimeMillis() + ".jpg";
		File photoFile = new File(fileName);

		if (!photoFile.exists()) {
			File vDirPath = photoFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (photoFile.exists()) {
				photoFile.delete();
			}
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			cameraUri = Uri.fromFile(photoFile);
		} else {
			cameraUri = FileProvider.getUriForFile(this, "com.mirivio" + ".fileprovider", photoFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void chosePicture(int dialog) {
		// The chooser wrapper lets the user pick among all apps that handle GET_CONTENT for the
		// chosen MIME type.
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (dialog == DIALOG_IMAGE) {
			innerIntent.setType("image/*");
		} else if (dialog == DIALOG_VIDEO) {
			innerIntent.setType("video/*");
		} else {
			innerIntent.setType("video/*;image/*");
		}
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQUEST_CHOOSE);
	}

	/**
	 * Accepts the Uri when its path ends in .png, .jpg or .mp4, all lowercase or all uppercase, or
	 * when the resolver reports image/png, image/jpeg or video/mp4. For example, a content Uri
	 * ending in a numeric id passes through its type. A .gif gets a toast and returns null.
	 */
	private Uri afterChosePic(Intent data) {
		if (null != data && data.getData() != null) {
			String path = data.getData().getPath();
			String type = getContentResolver().getType(data.getData());
			if ((path != null
					&& (path.endsWith(".png") || path.endsWith(".PNG")
					|| path.endsWith(".jpg") || path.endsWith(".JPG")
					|| path.endsWith(".mp4") || path.endsWith(".MP4")))
					|| "image/png".equals(type) || "image/jpeg".equals(type) || "video/mp4".equals(type)) {
				return data.getData();
			} else {
				Toast.makeText(this, "不支持的文件格式", Toast.LENGTH_SHORT).show();
			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
		unregisterReceiver(mNetConnectionReceiver);
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(locationListener);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (webview != null) {
			String url = webview.getUrl();
			if (messageUrl.equals(url)) {
				webview.loadUrl(indexUrl);
			} else if (webview.canGoBack() && !("https://www.recommend.example/mpIndustry.aspx?pa=69563".equals(url))) {
				webview.goBack();
			} else {
				exitBy2Click();
			}
		} else {
			exitBy2Click();
		}

	}

	/**
	 * Static flag that arms the exit; a Timer thread clears it again 2000 ms after the first
	 * press.
	 */
	private static Boolean isExit = false;

	/**
	 * The first press shows a hint and arms the exit for two seconds. A second press in that
	 * window resets the saved WebView scroll position to 0, finishes, tells the analytics SDK, and
	 * ends the process with System.exit(0).
	 */
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, getString(R.string.exit_by_2_click), Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后取消退出状态
		} else {
			// 退出程序
			sp.edit().putInt(Constant.WEBVIEW_Y_POSITION, 0).commit();
			this.finish();
			MobclickAgent.onKillProcess(this);
			System.exit(0);
		}
	}

}
