package com.example.kuaifuwang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.kuaifuwang.R;

/**
 * 两个按钮的提示框：确定按钮的点击事件由调用者设置，取消按钮关闭提示框
 */
public class TwoBtnDialog {
	private Dialog dialog;
	private Button btnOk;

	public void showdialog(Context context, String message, String okText, String cancelText) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_two_btn);
		TextView messageTv = (TextView) dialog.findViewById(R.id.dialog_two_btn_message);
		messageTv.setText(message);
		btnOk = (Button) dialog.findViewById(R.id.dialog_two_btn_ok);
		btnOk.setText(okText);
		Button btnCancel = (Button) dialog.findViewById(R.id.dialog_two_btn_cancel);
		btnCancel.setText(cancelText);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public Button getBtnOk() {
		return btnOk;
	}
}
