// Stand-in for the exit dialog of the maker's wap module, which is not part of this project: it
// asks whether to leave, and the app exits on confirmation.
package com.wyfc.wap;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.util.MethodsUtil;

public class JSDialog {

	public static void showExitDialog(Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.dialog_1);
		View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_exit_app, null);
		view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MethodsUtil.exitApp();
			}
		});
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
}
