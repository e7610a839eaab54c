// Stand-in for the promotion page of the maker's wap module, which is not part of this project:
// it opens with its title and a back button.
package com.wyfc.wap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;

public class ActivityJSWrap extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_wrap);
		((TextView) findViewById(R.id.tvTitle)).setText(getTitleText());
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected String getTitleText() {
		return "精彩推荐";
	}
}
