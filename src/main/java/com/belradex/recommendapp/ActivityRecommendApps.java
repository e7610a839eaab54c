package com.belradex.recommendapp;

import android.app.Activity;

public class ActivityRecommendApps extends Activity {
}
