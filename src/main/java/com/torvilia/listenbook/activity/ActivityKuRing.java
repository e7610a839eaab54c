package com.torvilia.listenbook.activity;

import android.app.Activity;

public class ActivityKuRing extends Activity {
}
