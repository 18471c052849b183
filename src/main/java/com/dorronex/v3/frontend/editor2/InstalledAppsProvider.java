/*
 * Supplies the openapp option page with one entry per installed application that lacks the system
 * flag, pairing the application's process name with its display label.
 */
package com.dorronex.v3.frontend.editor2;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dorronex.v3.frontend.editor2.items.pages.OptionPage;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.KeyEntry;

import java.util.ArrayList;
import java.util.List;

class InstalledAppsProvider implements OptionPage.ItemLoader {
    final EditorWizardItems wizardItems;

    InstalledAppsProvider(EditorWizardItems items)    {
        wizardItems = items;
    }

    @Override
    public ArrayList<KeyEntry> load() {
        List<ApplicationInfo> installed = wizardItems.context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        ArrayList<KeyEntry> entries = new ArrayList<KeyEntry>();

        // The loop tests the FLAG_SYSTEM bit with a mask, so an app with flags 0x81 is skipped
        // while one with 0x80 is kept. The label is loaded through the package manager for each
        // kept app.
        for (ApplicationInfo packageInfo : installed)
            // Only add non-system entries
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                entries.add(new KeyEntry(packageInfo.processName, packageInfo.loadLabel(wizardItems.context.getPackageManager()).toString()));

        return entries;
    }
}
