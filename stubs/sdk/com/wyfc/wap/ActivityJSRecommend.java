package com.wyfc.wap;

import android.app.Activity;

public class ActivityJSRecommend extends Activity {
}
