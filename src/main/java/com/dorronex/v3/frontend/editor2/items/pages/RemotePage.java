/*
 * Option page whose choices come from a JSON array fetched over HTTP. The URL is built by walking
 * up the chain of parent RemotePages, adding each one's folder and selected value. Child pages
 * added with addChild form a cascade, and submitting clears and reloads them. Loading runs on an
 * AsyncTask: the fragment's selection is reset before the fetch, and the result replaces the
 * choice list on the main thread and refreshes the fragment.
 */
package com.dorronex.v3.frontend.editor2.items.pages;

import androidx.fragment.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorronex.v3.frontend.editor2.items.ItemList;
import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.Refreshable;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.KeyEntry;
import com.dorronex.v3.frontend.editor2.wizard.ui.page.ChoicePageFragment;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemotePage extends OptionPage {
    private static final String TAG = "d";
    /**
     * One HTTP client is shared by every RemotePage instance.
     */
    private static final OkHttpClient client = new OkHttpClient();

    protected String baseUrl;
    protected String labelField;
    protected String valueField;
    /**
     * Set from getParent in loadChoices; when set, its URL replaces baseUrl as the start of this
     * page's URL.
     */
    protected RemotePage parentPage;

    protected String folder;
    /**
     * Dependent pages added through addChild.
     */
    protected ItemList items = new ItemList();
    protected ArrayList<KeyEntry> choices = new ArrayList<>();
    protected ChoicePageFragment pageFragment;

    protected boolean loaded = false;

    public RemotePage(Bundle args, Refreshable navigator, String fullKey, String title,
                      String baseUrl, String valueField, String labelField, String folder, boolean showTitle) {
        super(args, navigator, fullKey, title, showTitle);
        this.baseUrl = baseUrl;
        this.folder = folder;
        this.valueField = valueField;
        this.labelField = labelField;
    }

    @Override
    public BasePage findPage(String key) {
        Log.v(TAG, key + "   " + getFullKey() + "   " + getFullKey().equals(key));
        if (getFullKey().equals(key)) {
            return this;
        }
        return items.findItem(key);
    }

    @Override
    public Fragment createPage() {
        Log.d(TAG, getFullKey());

        // onPostExecute only refreshes pageFragment when it exists, so the fragment is created
        // before loading starts.
        pageFragment = ChoicePageFragment.newInstance(getFullKey(), -1, multi);

        loadChoices();

        return pageFragment;
    }

    @Override
    public boolean isValid() {

        String current = getValue();
        // A choice equal to the value, or any non-empty value, passes; an empty value fails even
        // with no choices.
        for (int i = 0; i < choices.size(); i++) {
            if (choices.get(i).equals(current)) {
                return true;
            }
        }

        return getValue() != null && !TextUtils.isEmpty(getValue());

    }

    @Override
    public void submit() {
        // Child values are cleared before the parent submit and the children reloaded after it, so
        // their lists are fetched again under the new selection.
        for (BasePage page : items) {
            page.putValue("");
        }

        super.submit();

        for (BasePage page : items) {
            page.onShown();
        }
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    public void loadChoices() {
        // Choices stay empty until the background load finishes, so getCount reports 0 in between.
        choices.clear();

        BasePage currentParent = this.getParent();
        // If the parent is not a RemotePage, parentPage keeps whatever was set before.
        if (currentParent != null && currentParent instanceof RemotePage) {
            parentPage = (RemotePage) currentParent;
        }
        // Field names are passed as value then label, and read back as strings[0] and strings[1].
        new ServerLoader().execute(valueField, labelField);
    }

    @Override
    public void collectPages(ArrayList<BasePage> pages) {
        super.collectPages(pages);
        if (items.size() == 0) {
            return;
        }

        items.collectItems(pages);
    }

    @Override
    public KeyEntry getOption(int index) {
        return choices.get(index);
    }

    @Override
    public void collectEntries(ArrayList<ListEntry> entries) {
        entries.add(new ListEntry(getTitle(), getValue(), getFullKey()));
    }

    /**
     * Sets the child's group and parent before adding it, and returns this page rather than the
     * child.
     */
    public RemotePage addChild(RemotePage child, String group) {
        child.setGroup(group);
        child.setParent(this);
        items.add(child);

        return this;
    }

    // Builds the path from the parent chain and folder; the selected value is appended unless the flag is set
    public String buildUrl(Boolean includeItem) {
        // Example: a parent with baseUrl "base", folder "brands" and value "Big Co", and this page
        // with folder "models": the parent gives "base/brands/big%20co", and this page, called
        // with true, gives "base/brands/big%20co/models". Only spaces are escaped, and the whole
        // result is lower-cased.
        String endpoint = baseUrl != null ? baseUrl : "";

        if (parentPage != null) {
            endpoint = parentPage.buildUrl(false);
        }

        if (folder != null) {
            endpoint += "/" + folder;
        }

        if (getValue() != null && !includeItem) {
            try {
                endpoint += "/" + getValue().replace(" ", "%20");
            }
            catch (Exception ex) {

            }
        }

        return endpoint.toLowerCase();
    }

    @Override
    public void onShown() {
        loadChoices();
    }

    protected class ServerLoader extends AsyncTask<String, Void, ArrayList<KeyEntry>> {
        private final String tag = ServerLoader.class.getSimpleName();

        @Override
        protected ArrayList<KeyEntry> doInBackground(String... strings) {
            String data = null;
            ArrayList<KeyEntry> entries = new ArrayList<>();

            try {
                // A failed fetch returns null, which makes the JSONArray constructor throw; the
                // catch then returns the entries read so far, possibly none.
                data = fetchUrl(buildUrl(true));

                JSONArray root = new JSONArray(data);
                for (int i = 0; i < root.length(); i++) {
                    JSONObject child = root.getJSONObject(i);

                    String value = child.getString(strings[0]);
                    // Rows whose value contains "&" are left out.
                    if (!value.contains("&")) {
                        entries.add(new KeyEntry(child.getString(strings[0]), child.getString(strings[1])));
                    }
                }
            } catch (Exception ex) {
                Log.e(tag, "Error when trying to parse JSON response: " + data, ex);
            }

            return entries;
        }

        @Override
        protected void onPreExecute() {
            // Selection is reset on the main thread before the fetch starts.
            if (RemotePage.this.pageFragment != null) {
                RemotePage.this.pageFragment.resetSelection();
            }
        }

        private String fetchUrl(String url) {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();

            try {
                String content = client.newCall(request).execute().body().string();

                return content;
            } catch (IOException ex) {
                Log.e(tag, "Failed to get URL contents, " + url, ex);
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<KeyEntry> result) {
            // The list is swapped for the new result rather than filled, then the fragment reloads
            // and redraws.
            RemotePage.this.choices = result;
            if (RemotePage.this.pageFragment != null) {
                RemotePage.this.pageFragment.reloadChoices();
                RemotePage.this.pageFragment.refreshChoices();
            }
        }
    }
}
