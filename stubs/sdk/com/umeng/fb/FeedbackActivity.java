// Part of the Umeng feedback stand-in: the feedback screen, a text box and a send button. The text
// is posted to the server replacement (feedback.umeng.example, which stubs/hosts points at it),
// which records it; the screen says whether it was sent and closes once it was.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvilia.listenbook.R;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FeedbackActivity extends Activity {
	private static final String URL = "http://feedback.umeng.example/feedback";

	private EditText etFeedback;
	private View btnSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.umeng_fb_activity);
		((TextView) findViewById(R.id.tvTitle)).setText("意见反馈");
		etFeedback = (EditText) findViewById(R.id.etFeedback);
		btnSend = findViewById(R.id.btnSend);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(etFeedback.getText().toString().trim());
			}
		});
	}

	private void send(final String text) {
		if (text.length() == 0) {
			Toast.makeText(this, "请写下您的意见", Toast.LENGTH_SHORT).show();
			return;
		}
		btnSend.setEnabled(false);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final boolean sent = post(text);
				main.post(new Runnable() {
					@Override
					public void run() {
						btnSend.setEnabled(true);
						Toast.makeText(FeedbackActivity.this, sent ? "反馈已发送，谢谢" : "发送失败，请检查网络",
								Toast.LENGTH_SHORT).show();
						if (sent) {
							finish();
						}
					}
				});
			}
		}.start();
	}

	/** Posts the text as {"content": …}; sent when the service answers SUCCEED. */
	private static boolean post(String text) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(URL).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			JsonObject body = new JsonObject();
			body.addProperty("content", text);
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			JsonObject answer = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(),
					StandardCharsets.UTF_8)).getAsJsonObject();
			connection.disconnect();
			return "SUCCEED".equals(answer.get("result").getAsString());
		} catch (Exception e) {
			return false;
		}
	}
}
