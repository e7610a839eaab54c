// Stand-in for the jokes screen of the maker's jokes module, which is not part of this project:
// it opens with its title and says that there are no jokes here.
package com.belradex.joke;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvilia.listenbook.R;

public class ActivityWord extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joke_activity_word);
		((TextView) findViewById(R.id.tvTitle)).setText("内涵段子");
		((TextView) findViewById(R.id.tvPrompt)).setText("暂无段子");
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
