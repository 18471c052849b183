/*
 * Drives a four-page flipper for adding an IR remote: categories, brands in the chosen category,
 * models of that brand, then an IR test page. showRemotes filters the remote list through
 * IrHiddenFilter against the selected remotes in AppPrefs. It then fills the category grid with
 * only those categories that still have matches. The selectedCategory and selectedBrand fields
 * feed refreshBrands and refreshModels, which rebuild the next grid. refreshSelection adds the
 * chosen model's Remote to the defaults and finishes the host activity.
 */
package com.dorronex.v3.frontend.views.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.backend.data.RemoteTags;
import com.dorronex.v3.frontend.views.preferences.PreferenceDialogs;
import com.dorronex.v3.frontend.views.remotes.RemoteAdapter;
import com.dorronex.v3.util.CollectionUtils;
import com.dorronex.v3.util.RemoteIcons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IRSelectFragment extends SelectFlipperFragment {
    /**
     * Null until showRemotes runs; loadCategories, availableItems and both refresh methods read
     * it.
     */
    private List<Remote> remotes;

    /**
     * Brand icons keyed by "category=>brand", or "Other" when a remote has no tags, so each
     * brand's icon is decoded once and reused for every remote of that brand.
     */
    private Map<String, BitmapDrawable> iconCache = new ArrayMap<>();

    // Cached selections
    CardAdapter.CardItem selectedCategory;
    CardAdapter.CardItem selectedBrand;
    CardAdapter.CardItem selectedModel;

    /**
     * Lower-case tags of the six built-in categories, rebuilt in loadCategories; matchesCategory
     * uses them to decide what falls under Other.
     */
    private HashSet<String> knownCategories;
    private int spanCount;
    /**
     * Pixel width of one grid cell, the screen width divided by spanCount; for example, 1080 / 3 =
     * 360. Icons are decoded at this size.
     */
    private int itemWidth;

    private CardAdapter categoryAdapter;
    private CardAdapter brandAdapter;
    private CardAdapter modelAdapter;

    public BitmapDrawable loadIcon(Remote remote) {
        return RemoteIcons.decodeScaledDrawable(context, remote.Icon, itemWidth);
    }

    @Override
    protected void onPageDisplayed(int page) {
        // Pages 1 and 2 read selectedCategory and selectedBrand, so each must be set before its
        // page is shown; any other page number leaves the title unchanged.
        switch (page) {
            // Remotes
            case 0:
                setTitleRes(R.string.title_remotes);
                break;
            // Category
            case 1:
                setTitleText(selectedCategory.title);
                break;
            // Brand
            case 2:
                setTitleText(selectedBrand.title);
                break;
            // IR Test
            case 3:
                setTitleRes(R.string.title_ir_test_remote);
                break;
        }
    }

    @Override
    protected void refreshSelection() {
        // The model card's tag is the Remote stored by modelItem; the host activity closes once
        // that Remote has been added.
        Remote selection = selectedModel.getTag(Remote.class);
        PreferenceDialogs.addRemoteToDefaults(context, selection);
        hostActivity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The context is stored first, because loadAnimations, createList and the item creators
        // all read it.
        context = inflater.getContext();

        View view = inflater.inflate(R.layout.ir_select_fragment, container, false);
        loadAnimations(context);

        flipper = findViewByType(view, R.id.main_ir_select_fragment_switcher, ViewFlipper.class);
        findViewByType(view, R.id.menu_select, View.class).setVisibility(View.GONE);
        findViewByType(view, R.id.menu_deselect, View.class).setVisibility(View.GONE);

        bindButtons(view);

        // spanCount must be set before the bind calls, because createList builds each
        // GridLayoutManager with it; itemWidth splits the screen evenly, so 1080 px over 4 columns
        // gives 270.
        spanCount = RemoteAdapter.getSpanCount(context);
        itemWidth = context.getResources().getDisplayMetrics().widthPixels / spanCount;

        bindCategories(view);
        bindBrands(view);
        bindModels(view);

        return view;
    }

    private void loadCategories() {
        // With no remotes left after filtering, a message is shown and the category adapter keeps
        // its previous items.
        if (remotes.isEmpty()) {
            showMessage(R.string.remotes_all_added);
            return;
        }

        hideMessage();

        // These strings must match the createIconItem tags below and be lower case, because
        // matchesCategory compares them with a lower-cased remote category.
        knownCategories = new HashSet<>(Arrays.asList(
                "tv", "set-top box", "game console", "media player", "projector", "receiver"));

        // availableItems keeps only cards that match at least one remote, so an empty category
        // never appears; cards keep the order given here, with Other last.
        categoryAdapter.setItems(
                availableItems(
                        createIconItem("tv", R.string.category_ir_tv, R.drawable.category_tv),
                        createIconItem("set-top box", R.string.category_ir_stb, R.drawable.category_stb),
                        createIconItem("game console", R.string.category_ir_game, R.drawable.category_game),
                        createIconItem("media player", R.string.category_ir_player, R.drawable.category_player),
                        createIconItem("projector", R.string.category_ir_projector, R.drawable.category_projector),
                        createIconItem("receiver", R.string.category_ir_receiver, R.drawable.category_receiver),
                        createLabelItem("Other", R.string.category_other, R.string.fa_question_circle)));
    }

    private Collection<CardAdapter.CardItem> availableItems(CardAdapter.CardItem... items) {
        List<CardAdapter.CardItem> available = new ArrayList<>();
        for (CardAdapter.CardItem item : items) {
            // Only show the category if there exists at least 1 matching remote
            if (CollectionUtils.anyMatch(remotes, new NameMatchFilter(this, item))) {
                available.add(item);
            }
        }

        return available;
    }

    final void refreshBrands() {
        // There is nothing to build until a category card has been chosen.
        if (selectedCategory == null) return;
        // The category card's tag is the category string, such as "tv" or "Other", set in
        // createIconItem or createLabelItem.
        String category = selectedCategory.getTag(String.class);

        // Remotes in the category are mapped to brand cards and collected into a set, which drops
        // cards that CardItem counts as equal. The set is then sorted by name.
        Set<CardAdapter.CardItem> brands = CollectionUtils.mapToSet(
                CollectionUtils.filter(remotes, new CategoryFilter(this, category)),
                new IrRemoteToItemMapper(this));
        brandAdapter.setItems(CollectionUtils.sortedBy(brands, new IrItemNameGetter(this)));
    }

    final void refreshModels() {
        // selectedCategory is dereferenced as well, so a brand must never be set without a
        // category.
        if (selectedBrand == null) return;
        String category = selectedCategory.getTag(String.class);
        // The brand is matched by the card's title, which brandItem sets to "Other" for remotes
        // with no tags or an empty brand.
        String brand = selectedBrand.title;

        List<CardAdapter.CardItem> models = CollectionUtils.mapToList(
                CollectionUtils.filter(remotes, new BrandFilter(this, brand, category)),
                new IrRemoteToModelMapper(this));
        // Models stay a list, so two remotes with the same model tag keep separate cards.
        modelAdapter.setItems(CollectionUtils.sortedBy(models, new ItemNameGetter(this)));
    }

    boolean matchesCategory(Remote x, String category) {
        // Unknown categories are treated as other
        String remoteCategory = ((x.Tags != null && !TextUtils.isEmpty(x.Tags.Category)) ?
                x.Tags.Category : "Other").toLowerCase();

        // Example: a remote tagged "Soundbar" lower-cases to "soundbar", which is not a known
        // category, so it matches Other. A remote with no tags becomes "other" and also matches
        // Other. A remote tagged "TV" matches "tv" through equalsIgnoreCase.
        return (category.equalsIgnoreCase("Other") && !knownCategories.contains(remoteCategory))
                || (x.Tags != null && category.equalsIgnoreCase(x.Tags.Category));
    }

    @Override
    protected void onPageChanged(int oldPage, int newPage) {
        // Only a move from the test page (3) back to the models page (2) removes the "preview"
        // fragment; other page changes leave it in place.
        boolean fullEscape = oldPage == 3 && newPage == 2;
        if (fullEscape) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragmentManager.findFragmentByTag("preview"));
            transaction.commit();
        }
    }

    @Override
    protected void showRemotes(List<Remote> remotes) {
        // The selected remotes from AppPrefs are copied into a HashSet and handed to
        // IrHiddenFilter along with the full list.
        HashSet<String> hiddenRemotes = new HashSet<>(AppPrefs.getSelectedRemotes(hostActivity));

        this.remotes = CollectionUtils.filter(remotes, new IrHiddenFilter(this, hiddenRemotes));

        loadCategories();
    }

    private void bindCategories(View view) {
        categoryAdapter = createList(view, R.id.main_ir_select_fragment_device, new IrCategorySelectListener(this));
    }

    private void bindBrands(View view) {
        brandAdapter = createList(view, R.id.main_ir_select_fragment_brand, new IrBrandSelectListener(this));
    }

    private void bindModels(View view) {
        modelAdapter = createList(view, R.id.main_ir_select_fragment_model, new IrModelSelectListener(this));
    }

    /**
     * Each list gets its own adapter and a grid with spanCount columns; the returned adapter is
     * the one the load and refresh methods fill.
     */
    private CardAdapter createList(View view, int id, CardAdapter.ClickListener clickListener) {
        CardAdapter adapter = new CardAdapter(context);

        adapter.setClickListener(clickListener);

        RecyclerView list = findViewByType(view, id, RecyclerView.class);
        list.setAdapter(adapter);
        list.setLayoutManager(new GridLayoutManager(context, spanCount));

        return adapter;
    }

    // Item Creators
    private CardAdapter.CardItem createIconItem(String tag, int title, int icon) {
        // Cards built here have an empty subtitle and carry the category string as their tag,
        // which refreshBrands reads back.
        CardAdapter.CardItem item = new CardAdapter.CardItem(getString(title), "",
                RemoteIcons.loadDrawable(context, icon));
        item.setTag(tag);
        return item;
    }

    private CardAdapter.CardItem createLabelItem(String tag, int title, int label) {
        // The Other card has no drawable, so its icon is rendered from the label string resource
        // in dark grey.
        Bitmap labelIcon = RemoteIcons.renderLabelIcon(context, label, R.color.grey_dark, true);

        BitmapDrawable icon = new BitmapDrawable(context.getResources(), labelIcon);
        CardAdapter.CardItem item = new CardAdapter.CardItem(getString(title), "", icon);
        item.setTag(tag);
        return item;
    }

    CardAdapter.CardItem brandItem(Remote remote) {
        // Icons are cached per category and brand, so the same brand name in two categories gets
        // separate icons; every remote with null Tags shares the "Other" key.
        String key = remote.Tags != null ? remote.Tags.Category + "=>" + remote.Tags.Brand : "Other";
        if (!iconCache.containsKey(key)) iconCache.put(key, loadIcon(remote));
        String brand = remote.Tags != null &&
                !String.valueOf(remote.Tags.Brand).isEmpty() ? remote.Tags.Brand : "Other";

        return new CardAdapter.CardItem(brand, "", iconCache.get(key));
    }

    /**
     * Tags must be non-null here. The card shows the Model tag, or the remote's Name when Model is
     * empty, with the Version tag as its subtitle.
     */
    CardAdapter.CardItem modelItem(Remote remote) {
        BitmapDrawable icon = loadIcon(remote);

        RemoteTags tags = remote.Tags;

        String title = tags.Model.isEmpty() ? remote.Name : tags.Model;
        CardAdapter.CardItem item = new CardAdapter.CardItem(title, tags.Version, icon);
        // The Remote itself is the tag, which refreshSelection reads back with
        // getTag(Remote.class).
        item.setTag(remote);
        return item;
    }
}
