// Stand-in for the JPush client SDK (push service), which no registry here serves: the activities' base.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
