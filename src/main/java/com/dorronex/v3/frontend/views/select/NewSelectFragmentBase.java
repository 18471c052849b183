/*
 * Shared base for the remote-select fragments: it drives a page ViewFlipper and a button-bar
 * ViewFlipper, and handles the select-all and deselect-all buttons. Subclasses must set flipper
 * and context and call loadAnimations and bindViews before any navigation or message call. goBack
 * and goForward move the page flipper, call onPageChanged with the old and new index, update the
 * bar and the Next button, then call onPageShown. Select-all and deselect-all change the remote
 * ids stored in AppSettings for every remote that is not hidden, then finish the host activity.
 */
package com.dorronex.v3.frontend.views.select;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Calsanex.Remote2.AppSettings;
import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.AnalyticsTracker;
import com.dorronex.v3.analytics.PreferenceScreen;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.views.BasicBackendAwareFragment;

import java.util.List;

/**
 * Encapsulates some shared code for fragments in remote select.
 */
public abstract class NewSelectFragmentBase extends BasicBackendAwareFragment
{
    /**
     * Next passes this to setResult. RESULT_CANCEL_CODE is 1, which differs from both
     * Activity.RESULT_OK (-1) and Activity.RESULT_CANCELED (0).
     */
    public static final int RESULT_OK_CODE = Activity.RESULT_OK;
    public static final int RESULT_CANCEL_CODE = 1;

    /**
     * The {@code ViewFlipper} switching between back-next and save-cancel bars
     */
    private ViewFlipper buttonBarFlipper;
    /**
     * The Backward navigation button
     */
    private Button backButton;
    /**
     * The next button, shown on the last page
     */
    private Button nextButton;

    /**
     * The {@code ViewFlipper} animating between individual pages
     */
    protected ViewFlipper flipper;
    /**
     * The Context used to read and write the settings
     */
    protected Context context;

    /**
     * These stay null until loadAnimations runs, and goBack and goForward hand them to the flipper
     * as they are.
     */
    protected Animation slideRightOut;
    protected Animation slideLeftIn;
    protected Animation slideRightIn;
    protected Animation slideLeftOut;

    /**
     * Set only by bindViews, so showMessage and hideMessage depend on bindViews having run.
     */
    private TextView messageView;

    /**
     * Returns null when the id is not in the container, because Class.cast(null) is null. It
     * throws ClassCastException when the view has another type, e.g. asking for Button.class on a
     * TextView id.
     */
    protected static <T> T findTypedView(View container, int id, Class<T> cls)
    {
        Object view = container.findViewById(id);
        return cls.cast(view);
    }

    /**
     * Binds this fragments layout views to class variables
     */
    protected void bindViews(View view)
    {
        // Each listener keeps a reference to this fragment and calls back into it, so navigation
        // works only after this binding.
        buttonBarFlipper = findTypedView(view, R.id.buttonbar, ViewFlipper.class);

        backButton = findTypedView(view, R.id.menu_back, Button.class);
        backButton.setOnClickListener(new BackClickListener(this));
        nextButton = findTypedView(view, R.id.menu_next, Button.class);
        nextButton.setOnClickListener(new NextClickListener(this));

        messageView = findTypedView(view, R.id.message, TextView.class);
    }


    /**
     * Called right after the flipper has moved and before the button bar changes, e.g. (2, 1) on a
     * back step; onPageShown follows once the bars are updated.
     */
    protected abstract void onPageChanged(int oldPage, int newPage);

    protected abstract void onPageShown(int page);

    protected abstract void onContentReset();

    /**
     * Go to the previous page in the select flow
     */
    public boolean goBack()
    {
        // Set animations for back navigation
        flipper.setInAnimation(slideLeftIn);
        // The animations are set even when the early return follows, so they stay in place on the
        // first page.
        flipper.setOutAnimation(slideRightOut);

        // Nothing to do on the first page
        if (flipper.getDisplayedChild() == 0)
        {
            // Returning false lets onOptionsItemSelected pass the up button on to the superclass.
            return false;
        }
        else
        {
            // Go to previous step
            int oldChild = flipper.getDisplayedChild();

            if (flipper.getDisplayedChild() > 0)
            {
                flipper.showPrevious();

                // Receives the index read before showPrevious and the index after it.
                onPageChanged(oldChild, flipper.getDisplayedChild());
            }

            // After a back step from index k > 0 the new page is k - 1, which is never the last
            // page, so Next is hidden on every back step.
            int newChild = flipper.getDisplayedChild();

            // Show back-next
            if (newChild == 0)
            {
                // Only the first page restores the back-next bar; deeper pages keep the
                // save-cancel bar that goForward selected.
                buttonBarFlipper.setDisplayedChild(0);
            }

            // Hide next button
            nextButton.setVisibility(View.INVISIBLE);

            // Fire new page event
            onPageShown(newChild);
        }

        // True tells the up-button handler that the event was consumed.
        return true;
    }

    /**
     * Go to the next page in the select flow
     */
    protected void goForward()
    {
        // Set animations for forward navigation
        flipper.setInAnimation(slideRightIn);
        // These are the mirror of goBack's pair, so a forward step slides the opposite way.
        flipper.setOutAnimation(slideLeftOut);

        // Go to next step
        int old = flipper.getDisplayedChild();
        flipper.showNext();
        // The hook runs before the bar and Next button change, as it does in goBack.
        onPageChanged(old, flipper.getDisplayedChild());

        // Show save-cancel
        buttonBarFlipper.setDisplayedChild(1);

        // Show next button
        int newChild = flipper.getDisplayedChild();

        // Next shows only on the last page; with 3 pages it becomes visible when newChild is 2.
        if (newChild == flipper.getChildCount() - 1)
        {
            nextButton.setVisibility(View.VISIBLE);
        }

        // Fire new page event
        onPageShown(newChild);
    }

    @Override
    public void onResume()
    {
        // The activity field comes from the superclass, and the view is tracked before
        // super.onResume runs.
        AnalyticsTracker.trackView(activity, PreferenceScreen.SELECT);

        super.onResume();
    }

    /**
     * Each call creates new Animation instances and replaces all four fields.
     */
    protected void loadAnimations(Context context)
    {
        slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
        slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
    }

    /**
     * Kept apart from bindViews so that only layouts holding menu_select and menu_deselect need to
     * call it.
     */
    protected void bindSelectButtons(View view)
    {
        findTypedView(view, R.id.menu_select, Button.class).setOnClickListener(new SelectAllClickListener(this));
        findTypedView(view, R.id.menu_deselect, Button.class).setOnClickListener(new DeselectAllClickListener(this));
    }

    /**
     * state true adds each remote id that is not hidden, and false removes it. Stored [a], with
     * remotes a, b (hidden) and c, gives [a, c] on select and [] on deselect.
     */
    private void applySelectAll(boolean state)
    {
        // Pref strings
        List<String> remotes = AppSettings.getSelectedRemoteIds(context);

        // Add all remotes to list
        List<Remote> apiRemotes = backend.getRemotes();

        // When the backend has no remote list, the stored ids are saved unchanged and the activity
        // still finishes.
        if (apiRemotes != null)
        {
            for (Remote remote : apiRemotes)
            {
                // Skip hidden remotes on server
                if (remote.Hidden != null && remote.Hidden)
                {
                    // Hidden is a nullable Boolean, so the null check avoids unboxing null; hidden
                    // remotes keep whatever selection state they had.
                    continue;
                }

                String id = remote.ID;

                // The contains check keeps the list free of duplicate ids.
                if (state && !remotes.contains(id))
                {
                    remotes.add(id);
                }

                if (!state && remotes.contains(id))
                {
                    remotes.remove(id);
                }
            }
        }

        // Save changes
        AppSettings.saveSelectedRemoteIds(context, remotes);

        // Close activity
        activity.finish();
    }

    /**
     * Redeclared abstract so that every select fragment must supply its own handling.
     */
    @Override
    protected abstract void onRemotesLoaded(List<Remote> remotes);

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // For the up button goBack runs first, and the superclass only gets the event on the first
        // page, where goBack returns false.
        switch (item.getItemId())
        {
            // The up button
            case android.R.id.home:
                // Pass the event on if
                // 1. there is no component handling it
                // 2. the components handling returned false
                return goBack() || super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Skipped while the activity field is null, so a detached fragment sets no title.
     */
    protected void setActionBarTitle(int title)
    {
        if (activity != null)
        {
            activity.setTitle(title);
        }
    }
    protected void setActionBarTitle(CharSequence title)
    {
        if (activity != null)
        {
            activity.setTitle(title);
        }
    }

    /**
     * Takes a string resource id and makes the message view visible.
     */
    protected void showMessage(int message)
    {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    protected void hideMessage()
    {
        messageView.setVisibility(View.GONE);
    }

    /**
     * The nested listeners are static and hold the fragment in a field instead of capturing it
     * implicitly.
     */
    private static class BackClickListener implements View.OnClickListener
    {
        private final NewSelectFragmentBase o;

        public BackClickListener(NewSelectFragmentBase o)
        {
            this.o = o;
        }

        @Override
        public void onClick(View v)
        {
            // Go back
            o.goBack();
        }
    }

    private static class NextClickListener implements View.OnClickListener
    {
        private final NewSelectFragmentBase o;

        public NextClickListener(NewSelectFragmentBase o)
        {
            this.o = o;
        }

        @Override
        public void onClick(View v)
        {
            // Go back to the normal view
            o.getActivity().setResult(RESULT_OK_CODE);
            // Next does not advance a page: it ends the whole activity with RESULT_OK_CODE.
            o.getActivity().finish();
        }
    }

    private static class SelectAllClickListener implements View.OnClickListener
    {
        private final NewSelectFragmentBase o;

        public SelectAllClickListener(NewSelectFragmentBase o)
        {
            this.o = o;
        }

        @Override
        public void onClick(View v)
        {
            // Saves and finishes the activity in one step; see applySelectAll.
            o.applySelectAll(true);
        }
    }

    private static class DeselectAllClickListener implements View.OnClickListener
    {
        private final NewSelectFragmentBase o;

        public DeselectAllClickListener(NewSelectFragmentBase o)
        {
            this.o = o;
        }

        @Override
        public void onClick(View v)
        {
            // The same path as select-all with state false, so ids are removed instead of added.
            o.applySelectAll(false);
        }
    }
}
