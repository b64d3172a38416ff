/*
 * Each constructor builds its views in code, wraps them in a new Dialog with no title bar and
 * shows it at once, so creating an instance is what opens it. After that, show, isShow and dismiss
 * act on that one dialog. The five public title constructors only fill in defaults ("确定", "取消", no
 * countdown, no message) and pass them to one private constructor, which lays out the title, the
 * content frame, a divider line and the button row. The content frame and the confirm button are
 * kept in fields so that setContent and the countdown can reach them after construction.
 */
package com.br.zallenia.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The app's dialogs, built in code and shown as soon as they are created.
 * <ul>
 * <li>DialogUtil(Context): a loading spinner; show(), isShow() and dismiss().</li>
 * <li>DialogUtil(Context, View): the given view as a modal dialog (upload progress).</li>
 * <li>The title forms: a title, a content area (setContent, or a message given to the
 * constructor) and buttons. flag 1 shows only the confirm button, flag 2 confirm and cancel.
 * Either button closes the dialog after telling the listener.</li>
 * </ul>
 */
public class DialogUtil {

	/**
	 * Callbacks for the title forms' buttons; each one runs after the dialog has already been
	 * dismissed.
	 */
	public interface OnCancleAndConfirmListener {
		void confirm();

		void cancle();
	}

	/**
	 * Used by dp and button to build views, so each constructor assigns it before it lays anything
	 * out.
	 */
	private Context context;
	private Dialog dialog;
	/**
	 * Set only by the private title constructor; both setContent methods replace whatever it
	 * holds.
	 */
	private FrameLayout contentLayout;
	/**
	 * Kept so the countdown timer can relabel and re-enable it after construction.
	 */
	private TextView confirmButton;

	/** A loading spinner. */
	public DialogUtil(Context context) {
		this.context = context;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = dp(20);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.DKGRAY);
		text.setPadding(0, dp(10), 0, 0);
		layout.addView(text);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Touches outside do not close the spinner, but the back key still can, because
		// setCancelable is left at its default.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** The given view as a modal dialog, closed by dismiss(). */
	public DialogUtil(Context context, View view) {
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Unlike the spinner, this dialog ignores the back key as well as outside touches, so only
		// dismiss() closes it.
		dialog.setCancelable(false);
		dialog.show();
	}

	public DialogUtil(Context context, String title, int flag, OnCancleAndConfirmListener listener) {
		// Uses the default button texts, no countdown and no message, so the content area stays
		// empty until setContent fills it.
		this(context, title, "确定", "取消", flag, 0, null, listener);
	}

	public DialogUtil(Context context, String title, String confirm, int flag,
			OnCancleAndConfirmListener listener) {
		this(context, title, confirm, "取消", flag, 0, null, listener);
	}

	public DialogUtil(Context context, String title, String confirm, String cancle, int flag,
			OnCancleAndConfirmListener listener) {
		this(context, title, confirm, cancle, flag, 0, null, listener);
	}

	/** With a message and the confirm button's text. */
	public DialogUtil(Context context, String title, int flag, String content, String confirm,
			OnCancleAndConfirmListener listener) {
		// In this form the flag comes before content and confirm, unlike the other forms; the
		// message fills the content slot, which becomes a TextView.
		this(context, title, confirm, "取消", flag, 0, content, listener);
	}

	/** The confirm button is enabled only after delay milliseconds, counting down on it. */
	public DialogUtil(Context context, String title, String confirm, int flag, int delay,
			OnCancleAndConfirmListener listener) {
		this(context, title, confirm, "取消", flag, delay, null, listener);
	}

	private DialogUtil(Context context, String title, final String confirm, String cancle, int flag,
			int delay, String content, final OnCancleAndConfirmListener listener) {
		this.context = context;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(dp(16), dp(14), dp(16), dp(8));
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The frame is added even without a message, so setContent has a place to put its view
		// later.
		contentLayout = new FrameLayout(context);
		contentLayout.setPadding(dp(20), dp(8), dp(20), dp(16));
		root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (content != null) {
			TextView message = new TextView(context);
			message.setText(content);
			message.setTextColor(Color.DKGRAY);
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			contentLayout.addView(message);
		}

		View line = new View(context);
		line.setBackgroundColor(Color.LTGRAY);
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46)));

		// Only flag 2 adds the cancel button and its divider to the left of confirm; any other
		// value, not just 1, gives the confirm-only row.
		if (flag == 2) {
			TextView cancleButton = button(cancle);
			cancleButton.setTextColor(Color.GRAY);
			cancleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.cancle();
					}
				}
			});
			// A zero width with weight 1, also used for confirm, splits the row evenly between the
			// two buttons.
			buttons.addView(cancleButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			View divider = new View(context);
			divider.setBackgroundColor(Color.LTGRAY);
			buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		confirmButton = button(confirm);
		confirmButton.setTextColor(Color.rgb(0x2d, 0x8c, 0xf0));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.confirm();
				}
			}
		});
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		// The dialog is created after the click handlers; they read the field only when clicked,
		// by which time it is set.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.setCancelable(false);
		// A transparent window background lets the white root show without the default dialog
		// frame around it.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// The width is applied after show(): 80% of the screen, for example 864 px on a
		// 1080-px-wide display, while the height follows the content.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The button stays disabled while the delay runs; the timer fires onTick about once a
		// second and onFinish at the end.
		if (delay > 0) {
			confirmButton.setEnabled(false);
			new CountDownTimer(delay, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Rounds the remaining time up to whole seconds: 4200 ms gives (4200+999)/1000
					// = 5, so the label reads "确定(5s)".
					confirmButton.setText(confirm + "(" + ((millisUntilFinished + 999) / 1000) + "s)");
				}

				@Override
				public void onFinish() {
					confirmButton.setText(confirm);
					confirmButton.setEnabled(true);
				}
			}.start();
		}
	}

	/** Puts the view in the content area. */
	public void setContent(View view) {
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}

	/** Puts the view, showing text when it is a TextView, in a scrolling content area. */
	public void setContent(Context context, View view, String text) {
		// The text is set only on a TextView and only when it is non-null; any other view is shown
		// as given.
		if (view instanceof TextView && text != null) {
			((TextView) view).setText(text);
		}
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(view);
		contentLayout.removeAllViews();
		// The scroll area is fixed at half the screen height, for example 960 px on a 1920-px-tall
		// display, so long content scrolls inside it.
		contentLayout.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (context.getResources().getDisplayMetrics().heightPixels * 0.5)));
	}

	/**
	 * Reopens the same dialog after dismiss, and does nothing while it is already visible.
	 */
	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public boolean isShow() {
		return dialog.isShowing();
	}

	/**
	 * Does nothing if the dialog is already closed.
	 */
	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Gives both buttons the same text, centring and size; the caller sets the colour and click
	 * handling.
	 */
	private TextView button(String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return button;
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel: 14 dp at density 2.75 gives 38.5 +
	 * 0.5, which truncates to 39 px.
	 */
	private int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
