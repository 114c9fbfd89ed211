// Stand-in for ShareSDK's Alipay platform, which no registry here serves: the screen that Alipay
// calls back into after a share. No Alipay client answers here, so it logs the call and closes.
package cn.sharesdk.alipay.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class AlipayHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ShareSDK", "Alipay " + getIntent());
        finish();
    }
}
