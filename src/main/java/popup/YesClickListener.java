/*
 * Click handler for the rating popup's Yes button: it holds the popup, both buttons, the question
 * text and a context, and forwards each click with them to RatePopup.dispatchYesClick, which runs
 * the popup's private Yes handling.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import widget.SymbolTextButton;

public final class YesClickListener implements View.OnClickListener {
    public final RatePopup owner;
    public final SymbolTextButton yesButton;
    public final SymbolTextButton noButton;
    public final TextView questionView;
    public final Context context;

    public YesClickListener(RatePopup owner, SymbolTextButton yesButton, SymbolTextButton noButton, TextView questionView, Context context) {
        this.owner = owner;
        this.yesButton = yesButton;
        this.noButton = noButton;
        this.questionView = questionView;
        this.context = context;
    }

    @Override
    public final void onClick(final View view) {
        RatePopup.dispatchYesClick(owner, yesButton, noButton, questionView, context, view);
    }
}
