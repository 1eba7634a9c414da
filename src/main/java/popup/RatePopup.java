/*
 * Runs the in-app rating prompt. The static part counts app runs in Prefs, at most one per hour,
 * and decides when a prompt is due. It then asks RatePromptLauncher and stores the answer in a
 * flag that callers read through isShowRequested before calling showRatePrompt. The popup first
 * asks whether the user liked the app. Yes saves that answer and turns the dialog into a rating
 * request, and a second Yes opens the store listing. No saves a dislike and swaps the content for
 * a feedback form, whose Send button shows a thank-you message and closes the popup after 2.5
 * seconds.
 */
package popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;
import util.RatePromptLauncher;
import util.Strings;

import widget.SymbolTextButton;
import widget.Symbol;

public class RatePopup extends OverlayPopup {

	/**
	 * This flag is static, so it is shared across all instances: maybeShowRatePrompt sets it and
	 * showRatePrompt clears it.
	 */
	private static boolean shouldShow = false;

	/**
	 * The activity is kept for startActivity, the focused view and the package name, while the
	 * views are built with the application context.
	 */
	private final Activity activity;
	private final LinearLayout container;

	public RatePopup(Activity activity) {
		super(activity.getApplicationContext());

		this.activity = activity;

		Context context = activity.getApplicationContext();
		// The popup is still exclusive, so handleBackPress consumes back presses while it shows
		// but never closes it; only its buttons dismiss it.
		setDismissible(false);
		int gap = DensityUtils.dpToPx(activity.getApplicationContext(), 5);
		int backColor = Prefs.getThemeColor();
		int foreColor = ColorUtil.ACCENT;

		GradientDrawable backgroundDrawable = new GradientDrawable();
		backgroundDrawable.setColor(Prefs.getThemeColor());
		backgroundDrawable.setCornerRadius(gap);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		// With gap at 5dp this gives 15dp side margins and 10dp top and bottom margins.
		containerParams.setMargins(3 * gap, 2 * gap, 3 * gap, 2 * gap);
		containerParams.addRule(RelativeLayout.CENTER_VERTICAL);

		container = new LinearLayout(activity.getApplicationContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackground(backgroundDrawable);
		container.setLayoutParams(containerParams);
		container.setClipToPadding(false);
		container.setElevation(gap);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		titleParams.gravity = Gravity.CENTER_HORIZONTAL;
		titleParams.setMargins(2 * gap, 3 * gap, 2 * gap, 2 * gap);

		TextView titleView = new TextView(activity.getApplicationContext());
		titleView.setTextColor(foreColor);
		titleView.setTextSize(21);
		titleView.setLayoutParams(titleParams);
		titleView.setText(Strings.get(activity.getApplicationContext(), "didYouLike"));

		container.addView(titleView);


		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		btnParams.weight = 1;
		btnParams.setMargins(gap, 2 * gap, gap, 2 *gap);

		SymbolTextButton noButton = new SymbolTextButton(context);
		noButton.setFontColor(backColor);
		noButton.setBackColor(foreColor);
		noButton.setText(Strings.get(context, "no"));
		noButton.setSymbol(Symbol.Cancel);
		// Tag "0" marks the first question stage. onYesClicked sets both tags to "1", and both
		// click handlers read them to decide which stage they are in.
		noButton.setTag("0");
		noButton.setLayoutParams(btnParams);
		noButton.setOnClickListener(view -> onNoOrFeedbackClicked(noButton, gap, view));

		SymbolTextButton yesButton = new SymbolTextButton(context);
		yesButton.setBackColor(foreColor);
		yesButton.setFontColor(backColor);
		yesButton.setText(Strings.get(context, "yes"));
		yesButton.setSymbol(Symbol.Check);
		yesButton.setTag("0");
		yesButton.setLayoutParams(btnParams);
		// The listener keeps the references needed to update this first screen and routes each
		// click to onYesClicked through dispatchYesClick.
		YesClickListener yesListener = new YesClickListener(this, yesButton, noButton, titleView, context);
		yesButton.setOnClickListener(yesListener);

		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		btnLayoutParams.setMargins(gap, 2 * gap, gap, 2 * gap);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(btnLayoutParams);
		linearLayout.setWeightSum(2);
		// No is added before Yes, so No is on the left and Yes on the right.
		linearLayout.addView(noButton);
		linearLayout.addView(yesButton);

		container.addView(linearLayout);
		getRootLayout().addView(container);
	}

	/**
	 * Only decides and requests; it never shows the popup. For example, with like state 1 the
	 * interval is 15: 40 runs with the last ask at 24 gives 16, which is more than 15, so the
	 * request proceeds, while 39 runs gives 15 and returns. Once dontAskAgainKey is set, more than
	 * 100 runs must pass.
	 */
	public static void maybeShowRatePrompt(Context context) {
		// the number of runs between prompts depends on what the user answered before
		int interval;

		boolean dontAgain = Prefs.getBoolean("dontAskAgainKey", false);

		if (!dontAgain) {
			// Like state -1 (unknown) gives 5 runs, 1 (liked) gives 15, and any other value
			// (disliked) gives 25.
			int like = getLikeState();
			if (like == -1) {
				interval = 5;
			} else if (like == 1) {
				interval = 15;
			} else {
				interval = 25;
			}

			int relativeCount = getRunningCount() - getLastAskedCount();
			if (relativeCount <= interval) return;
		} else {
			int relativeCount = getRunningCount() - getLastAskedCount();
			if (relativeCount <= 100) return;
		}

		// The flag keeps RatePromptLauncher's answer, so a false result leaves no prompt pending.
		shouldShow = RatePromptLauncher.request(context);
	}

	/**
	 * Returns the stored like state, or -1 if none. When it is unknown and a nonzero star count is
	 * stored, 5 stars gives 1 and any other count gives 0; for example, 4 stars yields 0. The
	 * deduced value is saved, so later calls read it directly.
	 */
	private static int getLikeState() {
		int likeState = Prefs.getInt("didUserLikeAppKey", -1);
		if (likeState == -1) {
			int reviewStars = Prefs.getInt("lastRateStarsKey", 0);
			// try to deduce a likeState
			if (reviewStars != 0) {
				likeState = reviewStars == 5 ? 1 : 0;
				saveLikeState(likeState == 1);
			}
		}

		return likeState;
	}

	private static int getLastAskedCount() {
		return Prefs.getInt("lastAskedCountKey", 0);
	}

	/**
	 * Missing keys read as 0, so a fresh install starts with no runs counted.
	 */
	public static int getRunningCount() {
		return Prefs.getInt("runningCountKey", 0);
	}

	/**
	 * Hides the soft keyboard using the focused view's window token; with no focused view it does
	 * nothing.
	 */
	private void hideKeyboard() {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm =
					(InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The dislike was already saved when the feedback form appeared, so cancelling only closes the
	 * popup.
	 */
	private void onFeedbackCancelClicked(View view) {
		dismiss();
	}

	private void dismissAfterThanks() {
		dismiss();
	}

	/**
	 * Replaces the feedback form in the same container with a thank-you line, using the same 5dp
	 * gap in pixels.
	 */
	private void onFeedbackSent(int gap, View view) {
		container.removeAllViews();

		// show the thank-you message
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		titleParams.gravity = Gravity.CENTER_HORIZONTAL;
		titleParams.setMargins(2 * gap, 3 * gap, 2 * gap, 3 * gap);

		TextView titleView = new TextView(activity.getApplicationContext());
		titleView.setTextColor(ColorUtil.ACCENT);
		titleView.setTextSize(21);
		titleView.setLayoutParams(titleParams);
		titleView.setText(Strings.get(activity.getApplicationContext(), "thanxFeedback"));
		container.addView(titleView);

		// Posted on the main looper to run 2500 ms later. If the popup is already gone, dismiss
		// does nothing because it checks the shown flag.
		new Handler(Looper.getMainLooper())
				.postDelayed(this::dismissAfterThanks, 2500);
	}

	private void onNoOrFeedbackClicked(SymbolTextButton noButton, int gap, View view) {
		// Tag "1" means Yes was already pressed, so No now just closes the popup without recording
		// a dislike.
		boolean afterFeedback = "1".equals(noButton.getTag());

		if (afterFeedback) {
			dismiss();
		} else {
			// Saving 0 means maybeShowRatePrompt will wait 25 runs before the next prompt.
			saveLikeState(false);

			// Clearing the container swaps the question for the feedback form while the popup
			// stays shown on the same scrim.
			container.removeAllViews();

			// feedback field and buttons
			LinearLayout.LayoutParams editorParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			editorParams.setMargins(2 * gap, 2 * gap, 2 * gap, gap);
			EditText editText = new EditText(activity.getApplicationContext());
			editText.setBackgroundColor(ColorUtil.SURFACE);
			editText.setTextColor(ColorUtil.TEXT);
			editText.setHint(Strings.get(activity, "feedback"));
			editText.setHintTextColor(Color.argb(130, 10, 10, 10));
			editText.setLayoutParams(editorParams);
			editText.setGravity(Gravity.TOP);
			// setLines fixes the editor at three lines tall.
			editText.setLines(3);
			container.addView(editText);

			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT
			);
			btnParams.weight = 1;
			btnParams.setMargins(gap, 2 * gap, gap, 2 * gap);

			int foreColor = ColorUtil.ACCENT;

			SymbolTextButton backButton = new SymbolTextButton(activity.getApplicationContext());
			backButton.setBackColor(foreColor);
			backButton.setFontColor(Prefs.getThemeColor());
			backButton.setText(Strings.get(activity.getApplicationContext(), "cancel"));
			backButton.setSymbol(Symbol.Cancel);
			backButton.setTextSize(19);
			backButton.setLayoutParams(btnParams);
			backButton.setOnClickListener(this::onFeedbackCancelClicked);

			SymbolTextButton sendButton = new SymbolTextButton(activity.getApplicationContext());
			sendButton.setBackColor(foreColor);
			sendButton.setFontColor(Prefs.getThemeColor());
			sendButton.setText(Strings.get(activity.getApplicationContext(), "send"));
			sendButton.setSymbol(Symbol.Check);
			sendButton.setTextSize(19);
			sendButton.setLayoutParams(btnParams);
			sendButton.setOnClickListener(v -> onFeedbackSent(gap, v));

			LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			btnLayoutParams.setMargins(gap, 2 * gap, gap, 2 * gap);

			LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setWeightSum(2);
			linearLayout.setLayoutParams(btnLayoutParams);
			linearLayout.addView(backButton);
			linearLayout.addView(sendButton);
			container.addView(linearLayout);
		}
	}

	private void onYesClicked(SymbolTextButton yesButton, SymbolTextButton noButton, TextView titleView, Context context, View view) {
		// Run counts above 24 skip the rating-request step. For example, at 25 runs the first Yes
		// goes straight to the store.
		boolean afterFeedback = getRunningCount() > 24 || "1".equals(yesButton.getTag());

		if (afterFeedback) {
			// markRated sets dontAskAgainKey, so later prompts need more than 100 runs.
			markRated();
			// open Store
			try {
				activity.startActivity(
						new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())
						)
				);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(activity.getApplicationContext(), "No Play Store installed on device", Toast.LENGTH_SHORT).show();
			}

			dismiss();
		} else {
			// The first Yes reuses the same views. Tagging both buttons "1" makes the next Yes
			// open the store and the next No only dismiss.
			saveLikeState(true);
			yesButton.setTag("1");
			noButton.setTag("1");
			titleView.setText(Strings.get(activity.getApplicationContext(), "rateRequest"));
			yesButton.setSymbol(Symbol.Like);
			yesButton.setText(Strings.get(context, "rateIt"));
		}
	}

	/**
	 * Stores 1 for liked and 0 for not liked; getLikeState reads it back.
	 */
	private static void saveLikeState(Boolean liked) {
		Prefs.putInt("didUserLikeAppKey", liked ? 1 : 0);
	}

	private static void markRated() {
		Prefs.putInt("didUserRateAppKey", 1);
		Prefs.putBoolean("dontAskAgainKey", true);
	}

	/**
	 * A static bridge that lets the separate YesClickListener call the private onYesClicked.
	 */
	public static void dispatchYesClick(RatePopup owner, SymbolTextButton yesButton, SymbolTextButton noButton, TextView questionView, Context context, View view) {
		owner.onYesClicked(yesButton, noButton, questionView, context, view);
	}

	/**
	 * Counts a run only if at least 3,600,000 ms (one hour) have passed since the last counted
	 * run. For example, with the last tick at T, a call at T+30 min returns, while a call at T+61
	 * min stores a new tick and adds 1. The default tick of 0 lets the first call count.
	 */
	public static void recordRun() {
		long tick = Prefs.getLong("lastRunTimeKey", 0L);

		if (System.currentTimeMillis() - tick < 1000 * 60 * 60) {
			// no more than one per hour
			return;
		}

		tick = System.currentTimeMillis();
		Prefs.putLong("lastRunTimeKey", tick);
		int runCount = Prefs.getInt("runningCountKey", 0);
		Prefs.putInt("runningCountKey", runCount + 1);
	}

	public static boolean isShowRequested() { return shouldShow; }

	/**
	 * Clears the pending flag, then saves the current run count as the last-asked count, so the
	 * next interval is measured from this prompt.
	 */
	public void showRatePrompt(View reference) {
		shouldShow = false;
		showAt(reference);
		Prefs.putInt("lastAskedCountKey", getRunningCount());
		hideKeyboard();
	}



}
