/*
 * Builds the option tree for the URI wizard: createRoot reads the remotes from the backend, the
 * saved servers from ServerManager and whether IR hardware is present, then nests group, option,
 * value and lookup pages into one ItemList. Every page gets the same saved-state bundle and this
 * node as owner. Each branch is keyed by a string such as "remoteaction" or "remoteselect", and
 * these keys appear combined, as in "remoteaction:remoteselect", in the tags
 * NextButtonClickListener matches when it turns the chosen entries into a URI. The openapp list is
 * filled later through InstalledAppsProvider rather than while the tree is built.
 */
package com.dorronex.v3.frontend.editor2;

import android.content.Context;
import android.os.Bundle;

import app.sensors.ServerManager;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.editor2.items.EditorNode;
import com.dorronex.v3.frontend.editor2.items.ItemList;
import com.dorronex.v3.frontend.editor2.items.pages.ActionPage;
import com.dorronex.v3.frontend.editor2.items.pages.GroupPage;
import com.dorronex.v3.frontend.editor2.items.pages.OptionPage;
import com.dorronex.v3.frontend.editor2.items.pages.RemoteListPage;
import com.dorronex.v3.frontend.editor2.items.pages.RemotePage;
import com.dorronex.v3.frontend.editor2.items.pages.SimplePage;
import com.dorronex.v3.frontend.editor2.items.pages.SpinnerPage;
import com.dorronex.v3.frontend.editor2.items.pages.TextPage;
import com.dorronex.v3.frontend.editor2.items.pages.ValuePage;
import com.dorronex.v3.frontend.editor2.wizard.ui.model.KeyEntry;
import com.dorronex.v3.frontend.ir.IrControllerHolder;

import java.util.ArrayList;

public class EditorWizardItems extends EditorNode {
    /**
     * Source of the remote list and of the action choices. createRoot only guards the first of its
     * uses against null.
     */
    BackendConnection backend;

    /**
     * The backend and the bundle are assigned before reload() runs, because the tree that
     * createRoot builds reads both fields.
     */
    public EditorWizardItems(Bundle savedInstance, Context context, BackendConnection backendConnection) {
        super(context);
        backend = backendConnection;
        bundle = savedInstance;
        reload();
    }

    /**
     * The root asks for the action type. Its branches are remote action, open remote, device
     * action, change server, open in app and quick actions. Device action nests its own groups for
     * wake-on-LAN, keyboard, mouse, vibrate, listen, toast, IR, Tasker, activity, broadcast, URI
     * and opening an app.
     */
    @Override
    protected ItemList createRoot() {
        // There is one entry per remote name. If the backend is present but returns null remotes,
        // a single "sync required" entry stands in for the list. If there is no backend, the list
        // stays empty.
        ArrayList<KeyEntry> remoteEntries = new ArrayList<KeyEntry>();
        if (backend != null) {
            ArrayList<Remote> remotes = backend.getRemotes();
            if (remotes != null) {
                for (Remote remote : remotes)
                    remoteEntries.add(new KeyEntry(remote.Name));
            } else
                remoteEntries.add(new KeyEntry(getString2(R.string.sync_required)));
        }
        remoteEntries.toArray(new KeyEntry[remoteEntries.size()]);

        // Both lists are filled in one pass over the saved servers. serverEntries feeds the
        // remote-action page and the change-server page, while wolEntries feeds only the
        // wake-on-LAN option page.
        ArrayList<KeyEntry> serverEntries = new ArrayList<KeyEntry>();
        ArrayList<KeyEntry> wolEntries = new ArrayList<KeyEntry>();
        for (RemoteEntry server : ServerManager.getServers(context)) {
            // Only servers with a non-empty token can be woken, so only those get a wake-on-LAN
            // entry keyed by the token. Every server, with or without a token, gets a server entry
            // keyed by its host and carrying its path.
            if (server.token != null && !server.token.equals(""))
                wolEntries.add(new KeyEntry(server.token, server.host, getIconResource(server), server.token));
            serverEntries.add(new KeyEntry(server.host, server.host, getIconResource(server), server.path));
        }
        // When no IR device is reported, addGroupIf leaves out the whole irsend branch. Inside
        // that branch, lookup is a chain of manufacturer, then device type, then codeset, then
        // button, with each page attached under its parent's key. Only the manufacturer page gets
        // a service URL, taken from the "remoteir.irdb.url" system property or its default, and
        // the pages below it pass null. The learn and manual-input IR pages are added but
        // disabled.
        boolean supportsIR = IrControllerHolder.getInstance(this.context).hasDevices();

        //<editor-fold desc="Tree">
        return new ItemList(
                new GroupPage(this.bundle, this, getString2(R.string.editor2_wizard_typeofaction), "actiontype", false)
                        .addGroup(
                                getString2(R.string.editor2_wizard_remoteaction),
                                "remoteaction",
                                new RemoteListPage(this.bundle, this, getString2(R.string.editor2_wizard_remote), "remoteselect", this.backend, this.context, true)
                                        .addChild(new ActionPage(this.bundle, this, getString2(R.string.editor2_wizard_action), "actionselect", this.backend, this.context, serverEntries, true), "remoteselect")
                        ).addGroup(
                                getString2(R.string.editor2_wizard_openremote),
                                "openremote",
                                new OptionPage(this.bundle, this, getString2(R.string.editor2_wizard_remote), "remote", true).addRemotes(this.backend.getRemotes(), false)
                        ).addGroup(
                                getString2(R.string.editor2_wizard_deviceaction),
                                "deviceaction",
                                new GroupPage(this.bundle, this, getString2(R.string.editor2_wizard_deviceaction), "device", false)
                                        .addGroup(
                                                getString2(R.string.editor2_wizard_wol),
                                                "wol",
                                                "wol",
                                                new OptionPage(this.bundle, this, getString2(R.string.editor2_wizard_server), "server", true)
                                                        .addItems(wolEntries)
                                        ).addEmptyGroup(
                                                getString2(R.string.editor2_wizard_keyboard),
                                                "keyboard"
                                        ).addEmptyGroup(
                                                getString2(R.string.editor2_wizard_mouse),
                                                "mouse"
                                        ).addEmptyGroup(
                                                getString2(R.string.editor2_wizard_vibrate),
                                                "vibrate"
                                        ).addEmptyGroup(
                                                getString2(R.string.editor2_wizard_listen),
                                                "listen"
                                        ).addGroup(
                                                getString2(R.string.editor2_wizard_toast),
                                                "toast",
                                                "toast",
                                                new ValuePage(this.bundle, this, getString2(R.string.editor2_wizard_toast), "-1", getString2(R.string.editor2_wizard_toast))
                                        ).addGroupIf(
                                                supportsIR,
                                                getString2(R.string.editor2_wizard_ir),
                                                "irsend",
                                                "irsend",
                                                new GroupPage(this.bundle, this, getString2(R.string.editor2_wizard_howtolearn), "irlearnpath", false)
                                                        .addGroup(
                                                                getString2(R.string.editor2_wizard_lookup),
                                                                "lookupir",
                                                                new RemotePage(this.bundle, this, getString2(R.string.editor2_wizard_lookup_manufacturer), "manufir", System.getProperty("remoteir.irdb.url", "http://irdatabase.globalcache.com/api/v1/YOUR_API_KEY"), "Key", "Manufacturer", "manufacturers", true)
                                                                        .addChild(
                                                                                new RemotePage(this.bundle, this, getString2(R.string.editor2_wizard_lookup_device), "deviceir", null, "Key", "DeviceType", "devicetypes", true)
                                                                                        .addChild(
                                                                                                new RemotePage(this.bundle, this, getString2(R.string.editor2_wizard_lookup_codeset), "codesetir", null, "Key", "Codeset", "codesets", true)
                                                                                                        .addChild(
                                                                                                                new SpinnerPage(this.bundle, this, getString2(R.string.editor2_wizard_lookup_Button), "buttonir", null, "IRCode", "KeyName", "", true)
                                                                                                                , "codesetir"
                                                                                                        )
                                                                                        , "deviceir"
                                                                                )
                                                                        , "manufir"
                                                                )
                                                        ).addGroup(
                                                                getString2(R.string.editor2_wizard_Learn),
                                                                "learnir",
                                                                new TextPage(this.bundle, this, getString2(R.string.editor2_wizard_learn_ir), "-1", "learnir")
                                                                        .setEnabled(false)
                                                        ).addGroup(
                                                                getString2(R.string.editor2_wizard_input),
                                                                "inputir",
                                                                new SimplePage(this.bundle, this, getString2(R.string.editor2_wizard_input_ir), "-1", "inputir")
                                                                        .setEnabled(false)
                                                        )
                                        ).addGroup(
                                                getString2(R.string.editor2_wizard_tasker),
                                                "tasker",
                                                new ValuePage(this.bundle, this, getString2(R.string.editor2_wizard_tasker), "-1", "")
                                        ).addGroup(
                                                getString2(R.string.editor2_wizard_openactivity),
                                                "activity",
                                                "activity",
                                                new ValuePage(this.bundle, this, getString2(R.string.editor2_wizard_openactivity), "-1", "")
                                        ).addGroup(
                                                getString2(R.string.editor2_wizard_broadcast),
                                                "broadcast",
                                                "broadcast",
                                                new ValuePage(this.bundle, this, getString2(R.string.editor2_wizard_broadcast), "-1", "")
                                        ).addGroup(
                                                getString2(R.string.editor2_wizard_uriorurl),
                                                "uri",
                                                "uri",
                                                new ValuePage(this.bundle, this, getString2(R.string.editor2_wizard_uriorurl), "-1", "")
                                        ).addGroup(
                                                getString2(R.string.editor2_wizard_openapp),
                                                "openapp",
                                                "openapp",
                                                new OptionPage(this.bundle, this, getString2(R.string.editor2_wizard_openapp), "-1", true)
                                                        .loadAsync(new InstalledAppsProvider(this))
                                        )
                        ).addGroup(
                                getString2(R.string.editor2_wizard_changeserver),
                                "changeserver",
                                new OptionPage(this.bundle, this, getString2(R.string.editor2_wizard_server), "server", false).addItems(serverEntries)
                        ).addGroup(
                                getString2(R.string.editor2_wizard_openinapp),
                                "openinapp",
                                new OptionPage(this.bundle, this, getString2(R.string.editor2_wizard_show), "show", false).addEntries(
                                        new KeyEntry("Home", getString2(R.string.editor2_wizard_home)),
                                        new KeyEntry("Status", getString2(R.string.home_status)),
                                        new KeyEntry("Preferences", getString2(R.string.home_preferences)),
                                        new KeyEntry("Servers", getString2(R.string.home_servers)),
                                        new KeyEntry("Remotes", getString2(R.string.home_remotes))
                                )
                        ).addGroup(
                                getString2(R.string.editor2_wizard_qa),
                                "quickactions",
                                new OptionPage(this.bundle, this, getString2(R.string.editor2_wizard_qa), "qa", false).addEntries(
                                        new KeyEntry("start", getString2(R.string.editor2_wizard_qa_start)),
                                        new KeyEntry("stop", getString2(R.string.editor2_wizard_qa_stop))
                                )
                        )
        );
        //</editor-fold>
    }

    /**
     * Resolves a string resource through the context's resources. All the labels in the tree come
     * through here.
     */
    private String getString2(int id) {
        return context.getResources().getString(id);
    }

    /**
     * The label is compared to "bt" ignoring case, so "BT" or "bt" gives the Bluetooth icon and
     * any other label gives the Wi-Fi icon. The label must not be null, since equalsIgnoreCase is
     * called on it.
     */
    private int getIconResource(RemoteEntry entry) {
        return entry.label.equalsIgnoreCase("bt") ? R.drawable.ic_bluetooth_grey600_24dp : R.drawable.ic_signal_wifi_4_bar_grey600_24dp;
    }
}
