package com.belradex.joke;

import android.app.Activity;

public class ActivityWord extends Activity {
}
