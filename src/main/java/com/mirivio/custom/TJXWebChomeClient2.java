/*
 * Routes a WebView's file-chooser requests to the one OpenFileChooserCallBack given at
 * construction. onShowFileChooser and the multi-URI overload reach the first callback method. The
 * single-URI overloads all narrow to the (callback, acceptType) form, with an empty type when none
 * is given, which reaches the second method.
 */
package com.mirivio.custom;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mirivio.activity.MainActivity;

/**
 *         <p/>
 *         ClassName: TJXWebChomeClient2
 *         Description: 文件上传
 */
public class TJXWebChomeClient2 extends WebChromeClient {

    /**
     * The activity argument is not kept. The callback must be non-null, since every chooser
     * request dereferences it.
     */
    public TJXWebChomeClient2(MainActivity myActivity, OpenFileChooserCallBack cb) {
        mOpenFileChooserCallBack = cb;
    }


    public void openFileChooser(ValueCallback<Uri[]> uploadMsgs, WebChromeClient.FileChooserParams fileChooserParams) {
        mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsgs, fileChooserParams);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        mOpenFileChooserCallBack.openFileChooserCallBack(valueCallback, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, "");
    }

    /**
     * The capture argument is dropped, so only the accept type is passed on.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        openFileChooser(valueCallback, acceptType);
    }

    @SuppressLint("NewApi")
	@Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        openFileChooser(filePathCallback, fileChooserParams);
        // Returning true tells WebView the request is handled, so the callback owner must later
        // invoke filePathCallback.
        return true;
    }

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri[]> uploadMsgs, WebChromeClient.FileChooserParams fileChooserParams);

        void openFileChooserCallBack(ValueCallback<Uri> uploadMsgs, String acceptType);
    }

    private OpenFileChooserCallBack mOpenFileChooserCallBack;
}
