/*
 * Screen for writing a message to a radio host. The program entry arrives as a serializable intent
 * extra under PLAYBILL, and raw bytes arrive under BITMAP. The text box is prefilled with the
 * entry's getVname() value. The send button rejects empty text with a toast and otherwise shows a
 * progress dialog.
 */
package com.torvilia.listenbook.activity;

import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.model.ModelRadiolPlayBill;
import com.torvilia.listenbook.util.MethodsUtil;

public class ActivityAtZhuBo extends ActivityFrame {

	public static final String PLAYBILL = "playBill";
	public static final String BITMAP = "bitmap";

	private ModelRadiolPlayBill playBill;

	private EditText etText;
	private Button btnSend;

	private byte[] mBitmap;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_at_zhubo);
	}

	@Override
	protected void initValues() {
		// Both extras are read once here, and setValuesForViews dereferences playBill, so the
		// starting intent must carry it.
		playBill = (ModelRadiolPlayBill) getIntent().getSerializableExtra(PLAYBILL);
		mBitmap = getIntent().getByteArrayExtra(BITMAP);
	}

	@Override
	protected void initViews() {
		etText = (EditText) findViewById(R.id.etText);
		btnSend = (Button) findViewById(R.id.btnSend);
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("@主播");
		btnBack.setVisibility(View.VISIBLE);

		// The trailing space separates the prefilled name from whatever the user types next.
		etText.setText(playBill.getVname() + " ");

		// Puts the cursor after the prefilled name so typing continues there; the instanceof check
		// guards the cast to Spannable.
		CharSequence text = etText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	@Override
	protected void setListeners() {
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the raw length is checked, so text made only of spaces still passes.
				if (etText.getText().length() == 0) {
					MethodsUtil.showToast("内容不能为空");
					return;
				}

				showProgressDialog("正在发送数据", null);
			}
		});
	}

	@Override
	protected void initOver() {
	}

}
