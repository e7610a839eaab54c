package com.wyfc.wap;

import android.app.Activity;

public class ActivityJSWrap extends Activity {
}
