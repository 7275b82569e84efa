/*
 * Builds and shows an untitled two-button dialog, and Cancel dismisses it. The OK button is an
 * OkButton from the layout; its performClick dismisses the dialog and then runs whatever listener
 * the caller attached through getBtnOk after showdialog.
 */
package com.example.kuaifuwang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.kuaifuwang.R;

/**
 * 两个按钮的提示框：点任一按钮先关闭提示框；确定按钮的点击事件由调用者设置
 */
public class TwoBtnDialog {
	private Dialog dialog;
	private OkButton btnOk;

	public void showdialog(Context context, String message, String okText, String cancelText) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_two_btn);
		TextView messageTv = (TextView) dialog.findViewById(R.id.dialog_two_btn_message);
		messageTv.setText(message);
		btnOk = (OkButton) dialog.findViewById(R.id.dialog_two_btn_ok);
		// OkButton needs this reference before any click, since performClick dismisses it first.
		btnOk.dialog = dialog;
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

	/**
	 * Null until showdialog has run; each call builds a new dialog and button.
	 */
	public Button getBtnOk() {
		return btnOk;
	}

	/** 确定按钮：先关闭所在的提示框，再执行调用者设置的点击事件 */
	public static class OkButton extends Button {
		private Dialog dialog;

		public OkButton(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public boolean performClick() {
			dialog.dismiss();
			return super.performClick();
		}
	}
}
