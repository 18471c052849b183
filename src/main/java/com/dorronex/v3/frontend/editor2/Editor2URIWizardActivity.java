/*
 * Runs a step-by-step wizard that builds a URI action. Once the backend attaches, an
 * EditorWizardItems presenter supplies the BasePage steps, and WizardPagerAdapter shows them plus
 * one final ChoiceOwner page. The adapter exposes pages only up to the first enabled step that is
 * not yet valid. The pager, the step strip and the next/previous buttons all end in
 * updateNavButtons, while reviewMode and pendingSelect track jumps made through selectStep. The
 * model bundle survives recreation, and finishWithUri returns the built URI and any action
 * description as the result.
 */
package com.dorronex.v3.frontend.editor2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.actions.IntentHandler;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.frontend.editor2.actions.ActionRow;
import com.dorronex.v3.frontend.editor2.items.EditorNode;
import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.items.pages.BasePage;
import com.dorronex.v3.frontend.editor2.wizard.ui.PageFactory;
import com.dorronex.v3.frontend.editor2.wizard.ui.StepPagerStrip;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.ChoiceOwner;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.license.LicenseManager;

import java.util.List;

public class Editor2URIWizardActivity extends androidx.appcompat.app.AppCompatActivity implements PageFactory, ChoiceOwner.Listener, Refreshable, BackendObserver {
	/**
	 * Bound in onResume and unbound in onPause; each attach builds a fresh presenter in
	 * onBackendAttached.
	 */
	private final BackendConnector backendConnection = new BackendConnector(this);
	static final String TAG = "Editor2URIWizardActivity";

	WizardPagerAdapter adapter;
	/**
	 * Stays null until refresh runs with a presenter, so getCount reports zero pages before that.
	 */
	List<BasePage> steps;
	/**
	 * Set by selectStep so Next reads as review; cleared by PageChangeListener when the user
	 * changes page.
	 */
	boolean reviewMode;
	/**
	 * Marks the one page change that selectStep itself causes, so PageChangeListener keeps
	 * reviewMode for it.
	 */
	boolean pendingSelect;
	ViewPager pager;
	StepPagerStrip pagerStrip;
	EditorNode presenter;
	/**
	 * Model bundle restored in onCreate and handed to the presenter; saved in its place while no
	 * presenter exists.
	 */
	private Bundle state = new Bundle();
	private BackendConnection backend;

	private Button nextButton;
	private Button prevButton;

	protected ActionRow actionDesc;


	public class WizardPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Index of the furthest page the user may reach, as set by moveToFirstIncomplete.
		 */
		private int position;
		private Fragment primaryItem;

		public WizardPagerAdapter(androidx.fragment.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Index steps.size() is the extra final page after all steps.
			if (i >= steps.size()) {
				return new ChoiceOwner();
			}
			return steps.get(i).createPage();
		}

		/**
		 * A negative position is stored as Integer.MAX_VALUE, so getCount() then exposes every page.
		 */
		public void setPosition(int position) {
			this.position = position < 0 ? Integer.MAX_VALUE : position;
		}

		@Override
		public int getCount() {
			if (steps == null) {
				return 0;
			}
			// Example with 3 steps: position 1 gives 2 pages; with every step valid the position
			// is 4, giving min(5, 4) = 4 pages, the three steps plus the final page.
			return Math.min(position + 1, steps.size() + 1);
		}

		public int getPosition() {
			return position;
		}

		@Override
		public int getItemPosition(Object object) {
			// -1 keeps the primary item in place, -2 lets the pager recreate any other
			if (object == primaryItem) {
				return -1;
			} else {
				return -2;
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Remembered so that getItemPosition(Object) keeps this page while the others are recreated.
			primaryItem = (Fragment) object;
		}
	}

	/**
	 * Finds the first enabled step that is not valid; with none, steps.size() + 1 lets getCount
	 * include the final page. Returns true only when the reachable position changed, which tells
	 * callers to notify the adapter.
	 */
	private boolean moveToFirstIncomplete() {
		if (steps != null) {
			int newStep = steps.size() + 1;
			for (int i = 0; i < steps.size(); ++i) {
				BasePage current = steps.get(i);
				if (current.isEnabled() && !current.isValid()) {
					newStep = i;
					break;
				}
			}
			if (adapter.getPosition() != newStep) {
				adapter.setPosition(newStep);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	final void updateNavButtons() {
		int position = pager.getCurrentItem();
		if (steps != null && position == steps.size()) {
			nextButton.setText(R.string.editor2_wizard_finish);
		} else {
			nextButton.setText(reviewMode
					? R.string.editor2_wizard_review
					: R.string.editor2_wizard_next);
			// Next is enabled only before the furthest reachable page, e.g. disabled on page 2
			// when step 2 is the first incomplete one.
			nextButton.setEnabled(position != adapter.getPosition());
		}
		// INVISIBLE rather than GONE keeps the button's layout space on the first page.
		prevButton.setVisibility(position <= 0 ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public EditorNode getPresenter() {
		return presenter;
	}

	@Override
	public void onBackPressed() {
		// On the first page the default back handling runs; otherwise back moves the pager one
		// page earlier instead of leaving.
		if (pager.getCurrentItem() == 0) {
			super.onBackPressed();
		}
		pager.setCurrentItem(pager.getCurrentItem() - 1);
	}

	@Override
	public void onBackendAttached(BackendConnection connection) {
		this.backend = connection;
		// The activity registers itself as a child so that presenter changes reach refresh and
		// applyItem.
		presenter = new EditorWizardItems(state, this, backend);
		presenter.addChild(this);

		refresh();
		updateNavButtons();
	}

	@Override
	public void onBackendDetached(BackendConnection connection) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHelper.setupActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_activity_main);
		ActivityHelper.setupToolbar(this);

		if (savedInstanceState != null) {
			state = savedInstanceState.getBundle("model");
		}

		Intent intent = getIntent();
		// The description is rebuilt into an ActionRow here and sent back through toDescription in
		// finishWithUri.
		if (intent.getIntArrayExtra("actiondesc") != null) {
			actionDesc = new ActionRow(intent.getIntArrayExtra("actiondesc"), null);
		}

		// The adapter is set before any steps exist; refresh fills them once the backend attaches.
		adapter = new WizardPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		pagerStrip = (StepPagerStrip) findViewById(R.id.strip);
		pagerStrip.setOnPageSelectedListener(new StepPagerListener(this));
		nextButton = (Button) findViewById(R.id.next_button);
		prevButton = (Button) findViewById(R.id.prev_button);

		pager.addOnPageChangeListener(new PageChangeListener(this));
		nextButton.setOnClickListener(new NextButtonClickListener(this));
		prevButton.setOnClickListener(new PreviousButtonClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.removeChild(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		backendConnection.unbind();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binding starts the attach callback; the position and buttons are recomputed here for
		// steps already loaded.
		backendConnection.bind(this);
		moveToFirstIncomplete();
		updateNavButtons();
		// Without an unlocked license the upgrade dialog opens and the wizard closes.
		if (!LicenseManager.isUnlocked(this)) {
			Dialogs.openUpgrade(this);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the presenter's live bundle when there is one, otherwise the bundle restored
		// earlier, so state survives even if the backend never attached.
		outState.putBundle("model", presenter != null ? presenter.getBundle() : state);
	}


	@Override
	public void selectStep(String key) {
		// Only the part before the first '&' is compared with getFullKey, e.g. "a/b&x=1" becomes
		// "a/b".
		if (key.contains("&")) {
			key = key.substring(0, key.indexOf("&"));
		}
		// The search runs from the last step backwards, so the last step with a matching key wins.
		for (int i = steps.size() - 1; i >= 0; --i) {
			if (steps.get(i).getFullKey().equals(key)) {
				// Both flags are set before setCurrentItem so the resulting onPageSelected keeps
				// review mode on.
				pendingSelect = true;
				reviewMode = true;
				pager.setCurrentItem(i);
				updateNavButtons();
				break;
			}
		}
	}

	@Override
	public BasePage createPage(String key) {
		return presenter.findItem(key);
	}

	protected void finishWithUri(IntentHandler.UriBuilder builder) {
		final Intent intent = new Intent();
		// The built URI goes back under the "uri" extra.
		intent.putExtra("uri", builder.toString());
		Log.d("UR1", builder.toString());

		if (actionDesc != null) {
			intent.putExtra("actiondesc", actionDesc.toDescription());
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void refresh() {
		if (presenter != null) {
			// Recollects the steps, recomputes the reachable page and sizes the strip for every
			// step plus the final page.
			steps = presenter.collectItems();
			moveToFirstIncomplete();
			pagerStrip.setPageCount(steps.size() + 1);
			adapter.notifyDataSetChanged();
			updateNavButtons();
		}
	}

	@Override
	public void applyItem(BasePage changedItem) {
		// Changes to disabled steps are ignored, and the pager reloads only when the reachable
		// position moved.
		if (changedItem.isEnabled() && moveToFirstIncomplete()) {
			adapter.notifyDataSetChanged();
			updateNavButtons();
		}
	}

}
