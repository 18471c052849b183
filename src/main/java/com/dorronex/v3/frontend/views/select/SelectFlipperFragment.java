/*
 * Base for multi-page selection screens built on a ViewFlipper. The flipper and context are not
 * set here, so a subclass must assign them and call loadAnimations and bindButtons before any
 * paging. Moving forward or back sets the slide animations, moves the flipper, then reports
 * through onPageChanged and onPageDisplayed. A second ViewFlipper swaps the button bar between its
 * first-page layout and its later-page layout. Select-all and deselect-all rewrite the saved list
 * of selected remote IDs from the session's remotes, then close the host activity.
 */
package com.dorronex.v3.frontend.views.select;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.views.BackendFragment;

import app.core.AppPrefs;

import java.util.List;

public abstract class SelectFlipperFragment extends BackendFragment {

    protected Animation slideRightOut;
    protected Animation slideRightIn;
    protected Animation slideLeftOut;
    protected Animation slideLeftIn;

    protected ViewFlipper flipper;
    protected Context context;

    private ViewFlipper buttonBar;
    private Button nextButton;
    private Button backButton;
    private TextView messageView;

    protected abstract void refreshSelection();

    protected abstract void onPageChanged(int oldIndex, int newIndex);

    protected abstract void onPageDisplayed(int pageShownIndex);

    /**
     * Reads the saved ID list, adds or removes the ID of each non-hidden remote, writes the list
     * back and finishes the activity. Hidden remotes keep their current state. With no remotes,
     * the list is written back unchanged and the activity still finishes.
     */
    void applySelection(boolean selectAll) {

        List<String> selected = AppPrefs.getSelectedRemotes(context);

        List<Remote> all = session.getRemotes();

        if (all != null) {
            for (Remote remote : all) {
                // Skip hidden remotes
                //noinspection SimplifiableIfStatement
                if (remote.Hidden != null && remote.Hidden) {
                    continue;
                }

                String ID = remote.ID;

                // The contains check keeps the IDs unique, so selecting all twice still leaves one
                // copy of each ID.
                if (selectAll && !selected.contains(ID)) {
                    selected.add(ID);
                }

                if (!selectAll && selected.contains(ID)) {
                    selected.remove(ID);
                }
            }
        }

        AppPrefs.setSelectedRemotes(context, selected);
        hostActivity.finish();
    }

    @Override
    public void onResume() {
        Analytics.track(hostActivity, AnalyticsEvent.SELECT);
        super.onResume();
    }

    protected void loadAnimations(Context context) {
        slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
        slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
    }

    /**
     * Must run before any paging or message call, because showNextPage, showPreviousPage,
     * showMessage and hideMessage all use these fields without a null check.
     */
    protected void bindButtons(View view) {
        buttonBar = findViewByType(view, R.id.buttonbar, ViewFlipper.class);
        backButton = findViewByType(view, R.id.menu_back, Button.class);
        backButton.setOnClickListener(new BackClickListener(this));

        nextButton = findViewByType(view, R.id.menu_next, Button.class);
        nextButton.setOnClickListener(new NextClickListener(this));

        messageView = findViewByType(view, R.id.message, TextView.class);
    }

    protected void bindSelectButtons(View view) {
        findViewByType(view, R.id.menu_select, Button.class).setOnClickListener(new SelectAllClickListener(this));
        findViewByType(view, R.id.menu_deselect, Button.class).setOnClickListener(new DeselectAllClickListener(this));
    }

    protected void setTitleRes(int resource) {
        if (hostActivity != null) {

            hostActivity.setTitle(resource);
        }

    }

    protected void showMessage(int resource) {
        messageView.setText(resource);
        messageView.setVisibility(View.VISIBLE);
    }

    protected void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    protected void showNextPage() {
        flipper.setInAnimation(slideRightIn);
        flipper.setOutAnimation(slideLeftOut);

        // The index is read before showNext so the hook gets both positions. ViewFlipper wraps
        // around, so showNext on the last page goes back to index 0.
        int oldIndex = flipper.getDisplayedChild();
        flipper.showNext();
        onPageChanged(oldIndex, flipper.getDisplayedChild());

        // Child 1 of the button bar is the layout used on every page after the first.
        buttonBar.setDisplayedChild(1);

        // Show the next button on the last page
        final int currentIndex = flipper.getDisplayedChild();

        // With three pages, reaching index 2 shows the next button. On earlier pages it keeps
        // whatever visibility it already had.
        if (currentIndex == flipper.getChildCount() - 1) {
            nextButton.setVisibility(View.VISIBLE);
        }

        onPageDisplayed(currentIndex);
    }

    /**
     * Returns false only on the first page, and then nothing moves, so the home handler can fall
     * back to the default action.
     */
    public boolean showPreviousPage() {
        flipper.setInAnimation(slideLeftIn);
        flipper.setOutAnimation(slideRightOut);

        if (flipper.getDisplayedChild() == 0) {
            // We are on the first page already. Assume we dont want to go backwards
            return false;
        }

        int oldIndex = flipper.getDisplayedChild();

        if (flipper.getDisplayedChild() > 0) {
            flipper.showPrevious();
            onPageChanged(oldIndex, flipper.getDisplayedChild());
        }

        // Restore the first button bar on the first page
        final int currentIndex = flipper.getDisplayedChild();

        if (currentIndex == 0) {
            buttonBar.setDisplayedChild(0);
        }

        // Hidden after any backward step, because the next button is shown only on the last page
        // and that page has just been left.
        nextButton.setVisibility(View.INVISIBLE);

        onPageDisplayed(currentIndex);

        return true;
    }

    /**
     * Class.cast throws ClassCastException when the view has a different type, and returns null
     * when no view has that id.
     */
    protected static <T> T findViewByType(View view, int id, @SuppressWarnings("SameParameterValue") Class<T> castClass) {
        return castClass.cast(view.findViewById(id));
    }

    protected void setTitleText(CharSequence titleText) {
        if (hostActivity != null) {

            hostActivity.setTitle(titleText);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation first steps back one page. Only on the first page does the
                // superclass handle it.
                return showPreviousPage() || super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
