/*
 * Hosts a WebView shell around a remote site and bridges its pages to native features. onCreate
 * binds the views, asks for storage and location permissions, and picks the web view or a
 * no-network view; with a network it also starts push, an update check and a location upload. The
 * WebViewClient watches requested URLs for share and login markers. Share URLs open native
 * sharing; login URLs start third-party authorization, which runs onComplete, then UIHandler, then
 * handleMessage, then login, and ends by loading the server's returned URL. Page file inputs pass
 * through TJXWebChromeClient into a pending callback that onActivityResult answers. The steps hand
 * data to each other through the sp preferences.
 */
package com.mirivio.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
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
 * Handler.Callback receives the auth messages that UIHandler posts with this as target, and
 * PlatformActionListener receives the ShareSDK results that authorize registers for.
 */
public class MainActivity2 extends InstrumentedActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {

	/**
	 * Pending callback from the older openFileChooser path. While it is non-null, later file-input
	 * requests are ignored, so it must be answered once and then set to null.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending callback from onShowFileChooser. onActivityResultAboveL or cancelUpload answers it
	 * with a Uri array or with null.
	 */
	private ValueCallback<Uri[]> mUploadMessagesAboveL;
	/**
	 * Request codes that onActivityResult and onActivityResultAboveL use to decide which Uri to
	 * hand back to the page.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_CHOOSE = 2;
	private UpdateManager mUpdateManager;
	/**
	 * Directory under external storage where shootVideo writes its capture file. It is created on
	 * first use.
	 */
	private final String videopath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/TJXVideo";
	private final int REQUEST_CODE_TAKE_VIDEO = 3;
	private static final int REQUEST_CODE_TAKE_CUSTOM_VIDEO = 3;
	/**
	 * Output Uri given to the last camera or video capture intent. It is the fallback result when
	 * the returned intent carries no data.
	 */
	private Uri cameraUri;
	private String videoNewPath = null;
	private ProgressDialog dialog = null;
	private ImageButton ibt_back;
	private TextView tv_main;
	/**
	 * Home page, loaded by the tv_main button and compared against in onBackPressed.
	 */
	private final static String indexUrl = "https://www.app-portal.example/mpMobile.aspx";
	/**
	 * Pressing back on this page loads indexUrl instead of walking the history.
	 */
	private final static String messageUrl = "https://www.app-portal.example/PushMessage.html";
	private WebView webview;
	private WebSettings webSettings;
	/**
	 * The only message mHandler acts on; it retries the JPush alias call.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_LOGIN=2;
	/**
	 * Intent extra keys. displayMessage reads KEY_MESSAGE and KEY_PUSH_URL.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_PUSH_URL = "url";
	public static final String MESSAGE_RECEIVED_ACTION = "com.mirivio.MESSAGE_RECEIVED_ACTION";
	/**
	 * Holds indexUrl plus net= and app= query parameters; loadWebContent appends to it and then
	 * logs it.
	 */
	private static final StringBuilder	sbIndexUrl = new StringBuilder();
	private RelativeLayout rl_loading;
	private ImageView iv_loading;
	private RelativeLayout rl_web_content;
	private LinearLayout ll_no_net;
	/**
	 * Message codes for handleMessage, which receives them through UIHandler. They are separate
	 * from the MSG_SET_ALIAS code used by mHandler.
	 */
	private final static int MSG_USERID_FOUND = 1;
	private static final int MSG_AUTH_CANCEL =3;
	private static final int MSG_AUTH_ERROR =4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private LinearLayout ll_top_bar;
	private TextView tv_title;
	private AnimationDrawable logoAD;
	/**
	 * Config preferences that carry values between login steps: the page's redirect URL, union
	 * ids, the QQ head URL and the Weibo description.
	 */
	private SharedPreferences sp;
	private LocationManager locationManager;
	private String locationProvider;
	/**
	 * Set true in onResume and false in onPause, so other classes can check whether this screen is
	 * showing.
	 */
	public static boolean isForeground = false;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sp=getSharedPreferences(Constant.CONFIG,MODE_PRIVATE);
		setupBasicViews();

		// A granted request starts initLocation and a denied one shows the tips dialog. The
		// permission result reaches these listeners through onRequestPermissionsResult.
		MPermissionUtils.requestPermissionsResult(this, 1,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION },
				new MPermissionUtils.OnPermissionListener() {

					@Override
					public void onPermissionGranted() {
						initLocation();
					}

					@Override
					public void onPermissionDenied() {
						MPermissionUtils.showTipsDialog(MainActivity2.this);
					}
				});

		// Must come after setupBasicViews, because both of its branches toggle views that method
		// looks up.
		loadContent();

		// The update descriptor is fetched here, but the result is only logged.
		HttpAsynUtils.doGetAsyn("https://www.app-portal.example/update/androidxml.xml", new HttpAsynUtils.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				LogUtil.d("mirivio","onRequestComplete result:"+result);
			}

			@Override
			public void onError(String result) {
				LogUtil.d("mirivio","onError result:"+result);
			}
		});

	}

	/**
	 * Prefers GPS and falls back to the network provider when GPS is disabled. A cached last-known
	 * fix is uploaded at once. Without one, it registers locationListener for updates at most
	 * every 2000 ms or 20 m of movement.
	 */
	private void initLocation() {
		locationManager= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationProvider = LocationManager.GPS_PROVIDER;
		if (!locationManager.isProviderEnabled(locationProvider)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
		}
		if (locationProvider!=null) {
			Location location= locationManager.getLastKnownLocation(locationProvider);
			if (location!=null){
				uploadUserInfos(location);
			}
			else {
				locationManager.requestLocationUpdates(locationProvider,2000,20, locationListener);
			}
		}
		else {
			LogUtil.d("mirivio","请检查网络或GPS是否打开");
		}

	}

	/**
	 * Uploads every fix it receives. It is unregistered after a successful upload or in onDestroy.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onProviderDisabled(String provider) {}
		@Override
		public void onLocationChanged(Location location) {
			LogUtil.d("mirivio","location:"+location.getLatitude()+","+location.getLongitude());
			uploadUserInfos(location);
		}
	};

	/**
	 * Looks up the views and click targets that loadContent, loadNoNetView and onClick depend on.
	 */
	private void setupBasicViews() {
		ll_no_net = findViewById(R.id.ll_no_net);
		ll_no_net.setOnClickListener(this);
		rl_web_content = findViewById(R.id.rl_web_content);
		ll_top_bar = findViewById(R.id.ll_top_bar);
		ibt_back = findViewById(R.id.ibt_back);
		ibt_back.setOnClickListener(this);
		tv_main=findViewById(R.id.tv_main);
		tv_main.setOnClickListener(this);
		tv_title = findViewById(R.id.tv_title);
	}

	/**
	 * Also the retry path when the no-network view is tapped.
	 */
	private void loadContent() {
		// With a network it loads the page, initializes JPush, checks for an update and requests
		// location again; without one it shows the no-network view.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			loadWebContent();
			initJPush();
			mUpdateManager = new UpdateManager(this);
			mUpdateManager.checkUpdateInfo();

			MPermissionUtils.requestPermissionsResult(this, 1,
					new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION },
					new MPermissionUtils.OnPermissionListener() {

						@Override
						public void onPermissionGranted() {
							initLocation();
						}

						@Override
						public void onPermissionDenied() {
							MPermissionUtils.showTipsDialog(MainActivity2.this);
						}
					});
		} else {
			loadNoNetView();
		}
	}
	/**
	 * Posts longitude, latitude, accuracy in metres and device model as decimal strings with an
	 * empty token; a latitude of 31.5 is sent as "31.5".
	 */
	private void uploadUserInfos(Location location) {
		HashMap<String, String> params = new HashMap<>();
		params.put("token", "");
		params.put("longitude", location.getLongitude()+"");
		params.put("latitude", location.getLatitude()+"");
		params.put("precision", location.getAccuracy()+"");
		params.put("phonemodel", android.os.Build.MODEL);

		HttpAsynUtils.doPostAsyn("https://www.app-portal.example/api/mp/app.location.get.ashx",params, new HttpAsynUtils.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				LogUtil.d("mirivio","location upload result:"+result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					boolean success = jsonObject.getBoolean("success");
					// A reply whose success is true unregisters the listener and drops
					// locationManager, so no further uploads happen and onDestroy skips its
					// removeUpdates.
					if (success) {
						LogUtil.d("mirivio","location upload success!");
						if (locationManager!=null) {
							locationManager.removeUpdates(locationListener);
							locationManager=null;
						}
					}
				} catch (JSONException e) {
					// A non-JSON reply or one without "success" lands here and leaves the updates
					// running. Transport errors are ignored in onError below.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String result) {

			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// MPermissionUtils needs this result to call the listener registered in
		// requestPermissionsResult.
		MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Keeps the web area and the no-network area mutually exclusive: it hides the web content and
	 * shows the retry view.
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
	 * Shows the web area, starts the logo animation that onPageFinished hides, configures the
	 * WebView, then loads the first page.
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
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// LOAD_NO_CACHE fetches every page from the network rather than the HTTP cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		String ua = webview.getSettings().getUserAgentString();
		// Adds a marker to the user agent, for example "Linux; Android 8.0" becomes "Linux;
		// mirivioAndroid 8.0", so the served pages can recognise the app.
		webview.getSettings().setUserAgentString(ua.replace("Android", "mirivioAndroid"));
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				
				// Downloads are not handled in the WebView; the URL is passed to whatever app
				// handles ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		webview.setWebChromeClient(new TJXWebChromeClient());
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView itself open every link, so navigation stays
				// inside this screen.
				return false;
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				super.onPageFinished(view, url);
				LogUtil.d("mirivio", "onPageFinished" + url);
				// Hides the loading overlay once a page finishes. The title bar text follows the
				// page title only while the top bar is visible.
				if (rl_loading.getVisibility() == View.VISIBLE) {
					rl_loading.setVisibility(View.GONE);
				}

				if (tv_title!=null&&ll_top_bar.getVisibility()==View.VISIBLE){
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
				// This runs on a WebView worker thread, so each marker branch posts its work with
				// runOnUiThread. For marker URLs it returns null and halts the load with
				// stopLoading.
				WebResourceResponse response = null;
				LogUtil.d("mirivio", "shouldInterceptRequest:" + url);
				if (url.contains("share=app")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							webview.stopLoading();
							LogUtil.d("mirivio", "url.contains share_src" + url);
							// Parsing is by position after splitting on '&'. Part 0 is the share
							// URL, and parts 2, 3 and 4 give title, image and text, each taken
							// after its first '='. For example, "h?a=1&share=app&t=A%20B&i=x&s=y"
							// gives URL "h?a=1" and title "A B". Fewer than five parts throws
							// here.
							String[] params = url.split("&");
							String title = URLDecoder.decode(params[2].substring(params[2].indexOf("=") + 1));
							String shareText = URLDecoder.decode(params[4].substring(params[4].indexOf("=") + 1));
							String shareUrl = params[0];
							String imageUrl = URLDecoder.decode(params[3].substring(params[3].indexOf("=") + 1));
							showShare(title, shareText, shareUrl, imageUrl);
						}
					});
				} else if (url.contains("login=weixin")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							webview.stopLoading();
							LogUtil.d("mirivio", "url.contains login" + url);
							String[] params = url.split("&");
							// Part 1's value is saved as CURRENT_URL, which login later sends as
							// redirect_uri, so the server can return the user to the originating
							// page.
							sp.edit()
									.putString(Constant.CURRENT_URL, params[1].substring(params[1].indexOf("=") + 1))
									.commit();
							Platform wechat=ShareSDK.getPlatform(Wechat.NAME);
							// Authorization continues asynchronously through authorize and the
							// PlatformActionListener callbacks.
							authorize(wechat);
						}
					});
				}
				else if (url.contains("login=qq")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							webview.stopLoading();
							LogUtil.d("mirivio", "url.contains login" + url);
							String[] params = url.split("&");
							sp.edit()
									.putString(Constant.CURRENT_URL, params[1].substring(params[1].indexOf("=") + 1))
									.commit();
							Platform qq=ShareSDK.getPlatform(QQ.NAME);
							authorize(qq);
						}
					});
				}
				else if (url.contains("login=sina")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							webview.stopLoading();
							LogUtil.d("mirivio", "url.contains login"+url);
							String[] params = url.split("&");
							sp.edit().putString(Constant.CURRENT_URL, params[1].substring(params[1].indexOf("=")+1)).commit();
							Platform sina=ShareSDK.getPlatform(SinaWeibo.NAME);
							authorize(sina);
						}
					});
				}

				else {
					// Requests without a marker get the default handling.
					response = super.shouldInterceptRequest(view, url);
				}
				return response;
			}

		});
		sbIndexUrl.append(indexUrl);
		// net= joins the operator and network types, and app= carries thirdAppInstalled's digits.
		sbIndexUrl.append("?").append("net=").append(NetWorkUtil.getOperatorType(this)).append(NetWorkUtil.getNetworkType(this));
		sbIndexUrl.append("&").append("app=").append(thirdAppInstalled());
		LogUtil.d("mirivio", "sbIndexUrl:" + sbIndexUrl.toString());
		// A push URL in the launching intent takes priority; otherwise the bundled
		// upload_image.html asset is shown.
		if (!displayMessage(getIntent())) {
			String targetUrl = "file:///android_asset/upload_image.html";
			webview.loadUrl(targetUrl);
		}
	}

	/**
	 * Returns a digit for each platform whose client is present: 1 for QQ, 2 for Wechat, 3 for
	 * SinaWeibo, in that order, or "0" if none is. For example, QQ plus Weibo gives "13".
	 */
	private String thirdAppInstalled() {
		StringBuilder appInstalled=new StringBuilder();
		Platform wechat=ShareSDK.getPlatform(Wechat.NAME);
		Platform qq=ShareSDK.getPlatform(QQ.NAME);
		Platform weibo=ShareSDK.getPlatform(SinaWeibo.NAME);
		boolean qqClientValid = qq.isClientValid();
		boolean wechatClientValid = wechat.isClientValid();
		boolean weiboClientValid = weibo.isClientValid();
		if (qqClientValid)
			appInstalled.append(1);
		if (wechatClientValid)
			appInstalled.append(2);
		if (weiboClientValid)
			appInstalled.append(3);
		if (TextUtils.isEmpty(appInstalled))
			appInstalled.append(0);
		return appInstalled.toString();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		displayMessage(intent);
	}

	@Override
	public void onClick(View v) {
		// The top-bar back button only steps back in history, tv_main reloads the home page, and
		// the no-network view retries loadContent.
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
	 * Posts to the UI thread, so it can be called from any thread. It only changes visibility when
	 * the state actually differs.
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
				} else if (ll_top_bar.getVisibility() == View.GONE) {
					ll_top_bar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * The openFileChooser overloads are the callbacks older WebViews look up by name. All of them
	 * funnel into the two-argument form, while Lollipop and later call onShowFileChooser.
	 */
	private class TJXWebChromeClient extends WebChromeClient {
		/** "選択ファイル" を受け取るための Callback Method */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			/* 储存WebView呼叫 <input type="file"> 需要使用到的 callback Method */
			if (mUploadMessage == null) { 
				mUploadMessage = uploadMsg;
				showChooserDialog();
			}

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			/* 储存WebView呼叫 <input type="file" capture> 需要使用到的 callback Method */
			openFileChooser(uploadMsg, acceptType);
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {

			/* 储存WebView呼叫 <input type="file"> 需要使用到的 callback Method */
			mUploadMessagesAboveL = filePathCallback;
			// Returning true tells the WebView that filePathCallback will be answered later, in
			// onActivityResultAboveL or cancelUpload.
			showChooserDialog();

			return true;
		}

	}

	public void showChooserDialog() {
		// The sheet cannot be dismissed by tapping outside. Cancel and any permission denial call
		// cancelUpload, so the page's pending callback still gets an answer.
		new ActionSheetDialog(MainActivity2.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem(getString(R.string.takephoto), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						MPermissionUtils
						.requestPermissionsResult(
								MainActivity2.this,
								1,
								new String[] {
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.CAMERA },
								new MPermissionUtils.OnPermissionListener() {

									@Override
									public void onPermissionGranted() {
										openCamera();
									}

									@Override
									public void onPermissionDenied() {
										MPermissionUtils
												.showTipsDialog(MainActivity2.this);
										cancelUpload();
									}
								});
						
				
					}
				}).addSheetItem(getString(R.string.images), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(int which) {
						chosePicture();
					}
				}).addSheetItem(getString(R.string.vedios), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(int which) {
						MPermissionUtils
						.requestPermissionsResult(
								MainActivity2.this,
								1,
								new String[] {
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.CAMERA },
								new MPermissionUtils.OnPermissionListener() {

									@Override
									public void onPermissionGranted() {
										shootVideo(0.0);
									}

									@Override
									public void onPermissionDenied() {
										MPermissionUtils
												.showTipsDialog(MainActivity2.this);
										cancelUpload();
									}
								});
					}
				}).setOnCancelClickListener(new ActionSheetDialog.OnCancelClickListener() {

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

	private void shootCustomVideo() {

		// Starts RecordActivity for a recorded video whose result comes back under
		// REQUEST_CODE_TAKE_CUSTOM_VIDEO.
		Intent intent = new Intent(MainActivity2.this, RecordActivity.class);
		startActivityForResult(intent, REQUEST_CODE_TAKE_CUSTOM_VIDEO);
	}
	
	private void shootVideo(double duration) {

		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		Log.i("VideoShoot", videopath);
		// The file name is the capture time down to the second, in 14 digits, followed by ".mp4".
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4";
		File videoDir = new File(videopath);
		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}

		File videoFile = new File(videopath, fileName);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			cameraUri = Uri.fromFile(videoFile);
		} else {
			cameraUri = FileProvider.getUriForFile(this, "com.mirivio.fileprovider", videoFile);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);

	}

	private File photoFile;

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A timestamp-in-milliseconds name under a temp directory in external storage. The
		// directory is created if missing, and any same-named file is deleted first.
		String imagePath = Environment.getExternalStorageDirectory()
				+ "/temp/" + System.currentTimeMillis() + ".jpg";
		File photoFile = new File(imagePath);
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
			cameraUri = FileProvider.getUriForFile(this, "com.mirivio.fileprovider", photoFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

		startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void chosePicture() {
		// GET_CONTENT with the given type is wrapped in the system chooser, and the result returns
		// under REQUEST_CHOOSE.
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		innerIntent.setType("video/*;image/*");//限定打开视频或图片
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQUEST_CHOOSE);
	}

	/**
	 * Accepts a picked item if its path ends in .png, .PNG, .jpg or .JPG, or if its resolved MIME
	 * type is image/png or image/jpeg. For example, "pic.Jpg" passes only through a MIME type of
	 * image/jpeg. Anything else shows a toast and yields null.
	 */
	private Uri afterChosePic(Intent data) {
		if (data != null && data.getData() != null) {
			String path = data.getData().getPath();
			String type = getContentResolver().getType(data.getData());
			if ((path != null
					&& (path.endsWith(".png") || path.endsWith(".PNG")
							|| path.endsWith(".jpg") || path.endsWith(".JPG") ))
					|| "image/png".equals(type) || "image/jpeg".equals(type)) {
				return data.getData();
			} else {
				Toast.makeText(this, "上传的图片仅支持png或jpg格式",
						Toast.LENGTH_SHORT).show();
			}
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Either pending callback may be active. Each is answered here or in
		// onActivityResultAboveL.
		if (mUploadMessagesAboveL != null) {
			onActivityResultAboveL(requestCode, resultCode, intent);
		}

		if (mUploadMessage != null) {

			// A cancelled or unrecognised result leaves uri null, which the page receives as a
			// cancelled pick.
			Uri uri = null;
			if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
				uri = cameraUri;
			}
			if (requestCode == REQUEST_CHOOSE && resultCode == RESULT_OK) {
				/* 選擇圖庫圖片 */
				uri = afterChosePic(intent);
			}
			if (requestCode == REQUEST_CODE_TAKE_VIDEO
					&& resultCode == RESULT_OK) {
				// Some camera apps return no data for a video and only write to EXTRA_OUTPUT, so
				// cameraUri is used instead.
				if(intent == null || intent.getData() == null){
					videoNewPath = null;
					uri = cameraUri;
				} else {
					uri = intent.getData();
				}
				
				System.out.println(uri);
			}
			
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * A successful video capture returns the intent's Uri, or cameraUri if there is none. Other
	 * results produce a camera or chooser Uri, or null. For example, a cancelled video capture has
	 * a resultCode other than RESULT_OK, so it falls through to the else block and sends null.
	 */
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_TAKE_VIDEO
				&& resultCode == RESULT_OK) {
			if(data != null && data.getData() != null){
				Uri uri = data.getData();
				
				LogUtil.d("mirivio","onActivityResultAboveL:"+uri);
				mUploadMessagesAboveL.onReceiveValue(new Uri[]{uri});
				mUploadMessagesAboveL = null;
			}else{
				videoNewPath = null;
				mUploadMessagesAboveL.onReceiveValue(new Uri[]{cameraUri});
				mUploadMessagesAboveL = null;
			}
		}else{
		
		if (photoFile != null&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
			Uri uri = Uri.fromFile(photoFile);
			mUploadMessagesAboveL.onReceiveValue(new Uri[]{uri});
		} else {
			Uri[] results = null;
			if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
				results = new Uri[] { cameraUri };
			}
			if (requestCode == REQUEST_CHOOSE && resultCode == RESULT_OK) {
				if (data != null) {
					// The chooser's Uri is read from the data string and parsed back into a
					// single-element array.
					String dataString = data.getDataString();
					if (dataString != null) {
						results = new Uri[] { Uri.parse(dataString) };
					}
				}
			}
			mUploadMessagesAboveL.onReceiveValue(results);
			mUploadMessagesAboveL = null;

		}
		}
	}

	/**
	 * Shared by exitBy2Click and its timer; true means a first back press happened within the last
	 * two seconds.
	 */
	private static Boolean isExit = false;
	

	@Override
	protected void onDestroy() {
		// Releases ShareSDK, and stops location updates if the successful-upload path has not
		// already done so.
		ShareSDK.stopSDK(this);
		super.onDestroy();
		if (locationManager!=null) {
			locationManager.removeUpdates(locationListener);
		}
	}
	
	/* 監聽Android系統要返回前一頁 */
	@Override
	public void onBackPressed() {
		if (webview != null) {
			String url = webview.getUrl();
			LogUtil.d("mirivio","onkeydown url:"+url);
			if(messageUrl.equals(url))
			{
				webview.loadUrl(indexUrl);
			}
			else {
				if (webview.canGoBack()&&!indexUrl.equals(url)) {
					/* 若WebView還有上一頁，則返回至上一頁 */
					webview.goBack();
				}
				// 否則關閉App
				else { // 退出程序
					exitBy2Click();
				}
			}
		}
		else { // 退出程序
			exitBy2Click();
		}
	}

	/**
	 * The first press sets isExit and shows a toast, and a Timer thread clears it after 2000 ms. A
	 * second press inside that window resets the saved scroll position, finishes, notifies
	 * analytics and ends the process.
	 */
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this, getString(R.string.exit_by_2_click), Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			sp.edit().putInt(Constant.WEBVIEW_Y_POSITION, 0).commit();
			finish();
			MobclickAgent.onKillProcess(MainActivity2.this);
			System.exit(0);
		}
	}
	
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
	 * Code 0 is success. Code 6002 is handled as the timeout the log text describes: the call is
	 * retried after 60 s (1000 × 60 ms) through mHandler if connected, and only logged otherwise.
	 * Every outcome is shown as a toast.
	 */
	private final TagAliasCallback mAliasCallback=new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String log = "";
			switch (code) {
			case 0:
				log = "Set tag and alias success";
				LogUtil.d("mirivio", log);
				break;
			case 6002:
				log = "Failed to set alias and tags due to timeout. Try again after 60s.";
				LogUtil.d("mirivio", log);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					LogUtil.d("mirivio", "No network");
				}
				break;
			default:
				log = "Failed with errorCode = " + code;
				LogUtil.d("mirivio", log);
			}
			ExampleUtil.showToast(log, getApplicationContext());
		}
	};
	/**
	 * Registers a single "test" tag and handles the result codes the same way as mAliasCallback.
	 */
	private void setJpushTag() {
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add("test");
		JPushInterface.setTags(getApplicationContext(), tagSet, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String log;
				switch (code) {
				case 0:
					log = "Set tag and alias success";
					LogUtil.d("mirivio", log);
					break;
				case 6002:
					log = "Failed to set alias and tags due to timeout. Try again after 60s.";
					LogUtil.d("mirivio", log);
					if (ExampleUtil.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(MSG_SET_ALIAS, tags),
								1000 * 60);
					} else {
						LogUtil.d("mirivio", "No network");
					}
					break;
				default:
					log = "Failed with errorCode = " + code;
					LogUtil.d("mirivio", log);
				}
				ExampleUtil.showToast(log, getApplicationContext());
			}
			
		});
	}
	private void initJPush() {
		JPushInterface.init(getApplicationContext());
	}
	@Override
	protected void onResume() {
		// isForeground is updated before the lifecycle calls, and the MobclickAgent onResume and
		// onPause calls are paired so analytics can measure the session.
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

	/**
	 * Returns true only when the intent carries a non-empty url extra, which is then loaded. The
	 * message extra is only logged.
	 */
	private boolean displayMessage(Intent intent) {
		String message = intent.getStringExtra(KEY_MESSAGE);
		String url = intent.getStringExtra(KEY_PUSH_URL);
		boolean hasNewUrl=false;
		LogUtil.d("mirivio", "-----------------pushMessage:" + message);
		LogUtil.d("mirivio", "-----------------pushUrl:" + url);
		if (url != null && !url.isEmpty()) {
			webview.loadUrl(url);
			hasNewUrl=true;
		}
		return hasNewUrl;
	}

	@Override
	public boolean handleMessage(Message msg) {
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
				Platform plat = (Platform) msg.obj;
				if(plat.getName().equals(QQ.NAME))
				{
					// The exported platform data must parse into a QQLogin whose token is used for
					// the union-id request; empty data or a failed parse ends with a toast.
					String data = plat.getDb().exportData();
					if (data==null||data.equals(""))
					{
						Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
						break;
					}
					QQLogin qqLogin=new Gson().fromJson(data, QQLogin.class);
					if (qqLogin==null)
					{
						Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
						break;
					}
					final String token = qqLogin.getToken();
					String unionidUrl = "https://graph.qq.com/oauth2.0/me?access_token="+token+"&unionid=1";
					HttpAsynUtils.doGetAsyn(unionidUrl, new HttpAsynUtils.CallBack() {
						@Override
						public void onRequestComplete(String result) {
							// The reply is wrapped like callback({...}), so the text between the
							// first '(' and the first ')' is parsed as JSON. For example,
							// "callback( {\"unionid\":\"u\"} );" stores "u" as QQ_UNIONID and then
							// calls login. A reply without brackets or a unionid fails with a
							// toast.
							int startIndex = result.indexOf("("), endIndex = result.indexOf(")");
							String s = startIndex < 0 || endIndex <= startIndex ? "" : result.substring(startIndex + 1, endIndex);
							if (s.contains("unionid"))
							{
								UnionInfo unionInfo=new Gson().fromJson(s, UnionInfo.class);
								if (unionInfo==null){
									Toast.makeText(MainActivity2.this, "登录失败", Toast.LENGTH_LONG).show();
								}
								else {
									sp.edit().putString(Constant.QQ_UNIONID,unionInfo.getUnionid()).commit();
									login(plat);
								}
							}
							else {
								Toast.makeText(MainActivity2.this, "登录失败", Toast.LENGTH_LONG).show();
							}
						}
						@Override
						public void onError(String result) {
							Toast.makeText(MainActivity2.this, "登录失败", Toast.LENGTH_LONG).show();
						}
					});
				}
				else {
					login(plat);
				}
			}
		break;
		}
		return false;
	}
	/**
	 * A still-valid authorization with a known user id skips the flow and logs in directly.
	 * Otherwise it registers this listener, turns off SSO and calls showUser, which ends in
	 * onComplete, onError or onCancel.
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
	
	/**
	 * Sends openid, nickname, head image and redirect_uri from CURRENT_URL, plus a type and
	 * unionid per platform. Sina uses its user id as the unionid. Wechat and QQ abort with a toast
	 * when no stored unionid exists. QQ also needs QQ_HEAD_URL, which replaces the head image.
	 */
	private void login(Platform platform) {
		HashMap<String, String> params = new HashMap<>();
		params.put("openid", platform.getDb().getUserId());
		params.put("nickname", platform.getDb().getUserName());
		params.put("headimgurl", platform.getDb().getUserIcon());
		params.put("redirect_uri",sp.getString(Constant.CURRENT_URL, ""));
		if (platform.getName().equals(SinaWeibo.NAME)) {
			params.put("type", "sina");
			String description=sp.getString(Constant.WEIBO_DESCRIPTION, "");
			params.put("description",description );
			params.put("unionid", platform.getDb().getUserId());
		} else if (platform.getName().equals(Wechat.NAME)) {
			params.put("type", "weixin");
			String unionid = sp.getString(Constant.WECHAT_UNIONID, "");
			if (unionid.equals("")) {
				Toast.makeText(this, "登录异常，请重新登录", Toast.LENGTH_LONG).show();
				return;
			}
			params.put("unionid",unionid);
		}
		else if (platform.getName().equals(QQ.NAME)) {
			params.put("type", "qq");
			String unionid = sp.getString(Constant.QQ_UNIONID, "");
			if (unionid.equals("")) {
				Toast.makeText(this, "登录异常，请重新登录", Toast.LENGTH_LONG).show();
				return;
			}
			params.put("unionid",unionid);
			String headUrl = sp.getString(Constant.QQ_HEAD_URL, "");
			if (headUrl.equals("")) {
				Toast.makeText(this, "登录异常，请重新登录", Toast.LENGTH_LONG).show();
				return;
			}
			params.put("headimgurl", headUrl);
		}
		HttpAsynUtils.doPostAsyn("https://mp.app-portal.example/api/oauth.login.ashx", params, new HttpAsynUtils.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				LogUtil.d("mirivio", "result:"+result);
				// A successful LoginInfo has its URL loaded in the WebView; a null parse or
				// success false shows a failure toast.
				LoginInfo loginInfo=new Gson().fromJson(result, LoginInfo.class);
				if (loginInfo==null){
					Toast.makeText(MainActivity2.this, "登陆失败", Toast.LENGTH_LONG).show();
				}
				else {
					if(loginInfo.isSuccess())
					{
						webview.loadUrl(loginInfo.getUrl());
						Toast.makeText(MainActivity2.this, "登陆成功", Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(MainActivity2.this, "登陆失败", Toast.LENGTH_LONG).show();

					}
				}
			}

			@Override
			public void onError(String result) {
				LogUtil.d("mirivio", "result:"+result);
				Toast.makeText(MainActivity2.this, "登陆失败", Toast.LENGTH_LONG).show();
			}
		});
	}
	@SuppressLint("NewApi")
	private void syncCookie(Context context, String url,LoginInfo loginInfo) {
		try {

			String domain = ".app-portal.example";
			LogUtil.d("mirivio","Nat: " + "webView.syncCookie.url" + url);

			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();

			String oldCookie = cookieManager.getCookie("http://www.app-portal.example");
			if (oldCookie != null) {
				LogUtil.d("mirivio","Nat: " + "webView.syncCookieOutter.oldCookie" + oldCookie);
			}

			String iwtLogin = "http://www.app-portal.example";
			cookieManager.setCookie(iwtLogin,"domain=" + domain);
			cookieManager.setCookie(iwtLogin,"path=" + "/");
			cookieManager.setCookie(iwtLogin,"mp_token=" + "loginInfo.getMp_token()");
			cookieManager.setCookie(iwtLogin,"mp_mod=" + "loginInfo.getMp_mod()");

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.getInstance().sync();
			} else {
				CookieManager.getInstance().flush();
			}

			String newCookie = cookieManager.getCookie(indexUrl);
			if (newCookie != null) {
				LogUtil.d("mirivio","Nat: " + "webView.syncCookieOutter.newCookie" + newCookie);
			}
		} catch (Exception e) {
			LogUtil.e("mirivio", "Nat: " + "webView.syncCookie failed" + e.toString());
		}
	}

	private void showShare(String title, String shareText,String shareUrl, String shareImageUrl) {
		LogUtil.d("mirivio", "shareText:" + shareText + ",shareUrl:" + shareUrl);
		
		// The same share URL is used as title link, content URL and site URL. The callback below
		// then adjusts the content for each platform.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		oks.setTitle(title);
		oks.setTitleUrl(shareUrl);
		oks.setText(shareText);
		oks.setImageUrl(shareImageUrl);
		oks.setUrl(shareUrl);
		oks.setSite("推荐信");
		oks.setSiteUrl(shareUrl);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText(title+" "+shareUrl);
					LogUtil.d("mirivio","share:"+oks.getText());
				}
				else if(Wechat.NAME.equals(platform.getName()))
				{
					// Wechat sessions are shared as a webpage card using the URL set above.
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				}
				else if (WechatFavorite.NAME.equals(platform.getName())) {
				}
				else if(WechatMoments.NAME.equals(platform.getName()))
				{
					paramsToShare.setText(title);
				}
				else if(QZone.NAME.equals(platform.getName()))
				{
					// QZone replaces the title with a fixed site name and uses the page title as
					// the text.
					paramsToShare.setTitle("推荐信");
					paramsToShare.setText(title);
				}
				else if (QQ.NAME.equals(platform.getName()))
				{
				}
			}
		});
		
		oks.show(this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			if (platform.getName().equals(SinaWeibo.NAME)) {
				String description=(String)res.get("description");
				sp.edit().putString(Constant.WEIBO_DESCRIPTION, description).commit();
			}
			else if(platform.getName().equals(Wechat.NAME)){
				String unionid=(String) res.get("unionid");
				sp.edit().putString(Constant.WECHAT_UNIONID, unionid).commit();
			}
			else if (platform.getName().equals(QQ.NAME)){
				String headImageUrl=(String)res.get("figureurl_qq_2");
				if (headImageUrl==null||headImageUrl.equals(""))
				{
					headImageUrl=platform.getDb().getUserIcon();
				}
				sp.edit().putString(Constant.QQ_HEAD_URL, headImageUrl).commit();
			}
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = platform;
			UIHandler.sendMessage(msg, this);
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}

	}
}
