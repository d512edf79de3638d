/*
 * Shows a two-button confirmation over other apps before the float window is switched off. OK
 * reports the close action to the host through FloatWindowPlugin.callHostMethod, hides the float
 * window through FloatWindowManager and then dismisses the dialog. Cancel only dismisses it.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.moboplay.plugin.floatwindow.data.UserAction;

/**
 * Asks before switching the float window off. It is opened from the service, so it is shown as
 * an overlay window like the other float windows.
 */
public class FloatWindowDialog extends Dialog implements View.OnClickListener {
	/**
	 * Held so the OK path can pass the same context to the host report and to
	 * FloatWindowManager.hideFloatWindow.
	 */
	private Context mContext;
	private TextView mTvTitle;
	private TextView mTvContent;
	private Button mBtnOk;
	private Button mBtnCancel;

	public FloatWindowDialog(Context context) {
		super(context, R.style.floatWindowdialog);
		mContext = context;
		init();
	}

	private void init() {
		// The window type is set before the content view and before show(), because a dialog built
		// on a service context has no activity window to attach to.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		setContentView(R.layout.view_float_window_dialog);
		mTvTitle = (TextView) findViewById(R.id.tv_dialog_tv);
		mTvTitle.setText(R.string.flow_window_dialog_title_close_float_window);
		mTvContent = (TextView) findViewById(R.id.tv_dialog_content);
		mTvContent.setText(R.string.flow_window_dialog_title_content_close_float_window);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(this);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// 上报统计, 关闭悬浮窗
			FloatWindowPlugin.callHostMethod(new Object[] { 10005, mContext,
					UserAction.FLOAT_WINDOW_PANEL_CLOSE_DIALOG_OK });
			FloatWindowManager.hideFloatWindow(mContext);
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
