/*
 * Drives a paged remote picker: page 0 lists categories, page 1 lists the remotes in the chosen
 * category under its title, and page 2 holds a preview. showRemotes drops hidden remotes and ids
 * from AppPrefs.getSelectedRemotes, stores the rest, and builds cards only for categories that
 * some remote falls under. A category tap sets selectedCategory and calls filterRemotes, which
 * fills the remote grid with unlocked remotes first. matchesCategory is the shared rule and uses
 * categoryNames to send unknown categories to "other". refreshSelection adds selectedBrand's
 * remote and closes the activity.
 */
package com.dorronex.v3.frontend.views.select;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.views.preferences.PreferenceDialogs;
import com.dorronex.v3.frontend.views.remotes.RemoteAdapter;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.util.CollectionUtils;
import com.dorronex.v3.util.RemoteIcons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewSelectFragment extends SelectFlipperFragment {

    /**
     * Null until a category card is tapped; its tag holds the category id string that
     * filterRemotes reads.
     */
    CardAdapter.CardItem selectedCategory;
    CardAdapter.CardItem selectedBrand;
    /**
     * Known category ids, filled by populateCategories before nonEmptyCategories runs;
     * matchesCategory reads it to decide which remotes fall under "other".
     */
    private Set<String> categoryNames;

    private CardAdapter categoryAdapter;
    private CardAdapter remoteAdapter;
    /**
     * Rendered once in onCreateView and reused for every locked remote's card.
     */
    private Bitmap lockIcon;
    private int columnCount;
    private int cardSize;
    /**
     * Remotes left after hidden filtering, shared by the category checks and filterRemotes.
     */
    private List<Remote> remotes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first because loadAnimations, icon rendering and the adapters below all use it.
        context = inflater.getContext();

        // Setup initial state
        View rootView = inflater.inflate(R.layout.select_fragment, container, false);
        loadAnimations(context);
        lockIcon = RemoteIcons.renderLabelIcon(context, R.string.fa_lock, R.color.grey_dark, true);

        // Setup on-screen views
        flipper = findViewByType(rootView, R.id.main_select_fragment_switcher, ViewFlipper.class);
        bindSelectButtons(rootView);
        bindButtons(rootView);

        // Setup grids
        columnCount = RemoteAdapter.getSpanCount(context);
        // Integer division of the screen width, for example 1080 px / 4 columns = 270 px, used as
        // the target size for decoded remote icons.
        cardSize = context.getResources().getDisplayMetrics().widthPixels / columnCount;
        // The grids are built after columnCount is set, since initGrid passes it to the
        // GridLayoutManager.
        initCategoryGrid(rootView);
        initRemoteGrid(rootView);

        return rootView;
    }

    /**
     * Creates an adapter with the given tap listener and attaches it to the RecyclerView with that
     * id, laid out as a grid of columnCount columns.
     */
    private CardAdapter initGrid(View rootView, int id, CardAdapter.ClickListener listener) {
        CardAdapter adapter = new CardAdapter(context);
        adapter.setClickListener(listener);

        RecyclerView grid = findViewByType(rootView, id, RecyclerView.class);
        grid.setAdapter(adapter);
        grid.setLayoutManager(new GridLayoutManager(context, columnCount));

        return adapter;
    }

    private void initCategoryGrid(View rootView) {
        categoryAdapter = initGrid(rootView, R.id.main_select_fragment_category, new CategorySelectListener(this));
    }

    private void initRemoteGrid(View rootView) {
        remoteAdapter = initGrid(rootView, R.id.main_select_fragment_remote, new SelectItemListener(this));
    }

    @Override
    protected void onPageChanged(int oldPage, int newPage) {
        // Only stepping back from page 2 to page 1 removes the preview; other page changes leave
        // fragments in place.
        boolean fromPreviewToBrand = oldPage == 2 && newPage == 1;

        if (fromPreviewToBrand) {
            // Remove the preview fragment
            FragmentManager fm = getFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.remove(fm.findFragmentByTag("preview"));
            trans.commit();

        }
    }

    @Override
    protected void onPageDisplayed(int index) {
        // Page 1 takes its title from selectedCategory, so that field must be set before the page
        // shows, as CategorySelectListener does before calling showNextPage.
        switch(index) {
            case 0:
                setTitleRes(R.string.title_remotes);
                break;
            case 1:
                setTitleText(selectedCategory.title);
                break;
            case 2:
                setTitleRes(R.string.title_ir_test_remote);
                break;
        }

    }

    /**
     * The card uses the remote's name as title and its description as subtitle. Its icon is the
     * remote's own icon, or the lock when unlicensed, if Icon is set; otherwise a question-circle
     * glyph. The tag keeps the Remote for later lookup.
     */
    CardAdapter.CardItem createRemoteItem(Remote remote) {
        String title = remote.Name;
        String description = remote.Description;
        Drawable icon = remote.Icon != null
                ? loadRemoteIcon(remote)
                : createIconDrawable(R.string.fa_question_circle);

        CardAdapter.CardItem brand = new CardAdapter.CardItem(title, description, icon);
        brand.setTag(remote);
        return brand;
    }

    /**
     * Does nothing while no category is chosen. Otherwise it keeps the remotes matching the
     * category id from the tag, sorts them with locked remotes last and by name ignoring case,
     * maps them to cards, and replaces the remote grid's items.
     */
    final void filterRemotes() {
        if (selectedCategory != null) {
            String category = selectedCategory.getTag(String.class);
            List<Remote> matches = CollectionUtils.filter(remotes, new CategoryNameFilter(this, category));
            Collections.sort(matches, new RemoteNameComparator(this));
            List<CardAdapter.CardItem> cards = CollectionUtils.mapToList(matches, new RemoteToItemMapper(this));
            remoteAdapter.setItems(cards);
        }
    }

    /**
     * Renders a font label from a string resource in dark grey, then wraps the bitmap with the
     * app's resources so display density applies.
     */
    private BitmapDrawable createIconDrawable(int labelId) {
        Bitmap bitmap = RemoteIcons.renderLabelIcon(context, labelId, R.color.grey_dark, true);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    @Override
    protected void showRemotes(List<Remote> remotes) {
        // The ids are copied into a HashSet so each contains check in the filter is a hash lookup.
        Set<String> hiddenIds = new HashSet<>(AppPrefs.getSelectedRemotes(hostActivity));

        // Filter by hidden
        remotes = CollectionUtils.filter(remotes, new HiddenFilter(this, hiddenIds));
        // The filtered list must be stored before populateCategories, which reads the field.
        this.remotes = remotes;

        populateCategories();
    }

    /**
     * Keeps the input order and keeps a card only when at least one remote matches its tag; for
     * example, if no remote is tagged "gaming", that card is dropped.
     */
    private Collection<CardAdapter.CardItem> nonEmptyCategories(CardAdapter.CardItem[] items) {
        List<CardAdapter.CardItem> results = new ArrayList<>();

        for (CardAdapter.CardItem item : items) {
            if (CollectionUtils.anyMatch(remotes, new ItemCategoryFilter(this, item))) {
                results.add(item);
            }
        }

        return results;
    }

    private void populateCategories() {
        // When nothing is left after filtering, a message shows and the category grid keeps its
        // previous items.
        if (remotes.isEmpty()) {
            // None were found
            showMessage(R.string.remotes_all_added);
            return;
        }
        hideMessage();
        // These ids must match the tags of the icon category cards below; any remote category not
        // listed here counts as "other".
        categoryNames = new HashSet<>(Arrays.asList("input", "media",
                "presentation", "utility",
                "browser", "gaming",
                "stream"));

        // Create the category items if applicable
        categoryAdapter.setItems(nonEmptyCategories(new CardAdapter.CardItem[]{
                createIconCategoryItem("input", R.string.category_input, R.drawable.category_input),
                createIconCategoryItem("media", R.string.category_media, R.drawable.category_media),
                createIconCategoryItem("presentation", R.string.category_presentation, R.drawable.category_presentation),
                createIconCategoryItem("utility", R.string.category_utility, R.drawable.category_utility),
                createIconCategoryItem("browser", R.string.category_browser, R.drawable.category_browser),
                createIconCategoryItem("gaming", R.string.category_gaming, R.drawable.category_game),
                createIconCategoryItem("stream", R.string.category_stream, R.drawable.category_stream),
                createCategoryItem("other", R.string.category_other, R.string.fa_question_circle)
        }));
    }

    /**
     * The icon is drawn from a font glyph string resource, whereas createIconCategoryItem loads a
     * drawable resource. The empty subtitle makes the card centre its title over two lines.
     */
    private CardAdapter.CardItem createCategoryItem(String categoryId, int titleId, int iconId) {
        Drawable icon = createIconDrawable(iconId);
        CardAdapter.CardItem category = new CardAdapter.CardItem(getString(titleId), "", icon);
        category.setTag(categoryId);
        return category;
    }

    private CardAdapter.CardItem createIconCategoryItem(String categoryId, int titleId, int drawableId) {
        Drawable icon = RemoteIcons.loadDrawable(context, drawableId);
        CardAdapter.CardItem category = new CardAdapter.CardItem(getString(titleId), "", icon);
        category.setTag(categoryId);
        return category;
    }

    /**
     * Remotes the license check rejects show the shared lock bitmap; others decode remote.Icon
     * scaled to cardSize.
     */
    public BitmapDrawable loadRemoteIcon(Remote remote) {
        if (!LicenseManager.isAllowed(context, remote.ID)) {
            return RemoteIcons.toDrawable(getActivity(), lockIcon);
        }

        return RemoteIcons.decodeScaledDrawable(context, remote.Icon, cardSize);
    }

    @Override
    protected void refreshSelection() {
        // selectedBrand's tag must hold a Remote, and the activity finishes right after that
        // remote is added to the defaults.
        Remote remote = selectedBrand.getTag(Remote.class);
        PreferenceDialogs.addRemoteToDefaults(context, remote);
        hostActivity.finish();
    }

    /**
     * The remote's category is Tags.Category, or "other" when Tags is null or the category is
     * empty. It matches when the target equals that category ignoring case, or when the target is
     * "other" and the category is not a known id. For example, "Media" matches "media", and
     * "Audio" is unknown so it matches "other".
     */
    boolean matchesCategory(Remote remote, String targetCategory) {
        String category = remote.Tags != null && !TextUtils.isEmpty(remote.Tags.Category)
                ? remote.Tags.Category
                : "other";

        // Lowercasing is needed because categoryNames holds lowercase ids and the HashSet lookup
        // is case sensitive.
        category = category.toLowerCase();
        boolean matches = (targetCategory.equalsIgnoreCase("other") && !categoryNames.contains(category))
                || targetCategory.equalsIgnoreCase(category)
                ;

        return matches;
    }
}
