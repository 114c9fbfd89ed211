package com.mirivio.apshare;

import cn.sharesdk.alipay.utils.AlipayHandlerActivity;

/**
 * <p/>
 * ClassName: ShareEntryActivity
 * Description: 支付宝分享
 */
public class ShareEntryActivity extends AlipayHandlerActivity {

}
