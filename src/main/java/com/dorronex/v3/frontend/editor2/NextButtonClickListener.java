/*
 * Advances the wizard pager. In review mode it jumps to the last page. On the page after the final
 * step it gathers every page's entries and builds a UriBuilder from them. Each entry's tag decides
 * which builder setter gets its value, and entries with no matching tag are added as extras before
 * the activity finishes with the result.
 */
package com.dorronex.v3.frontend.editor2;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dorronex.v3.actions.IntentHandler.UriBuilder;
import com.dorronex.v3.frontend.editor2.items.ListEntry;
import com.dorronex.v3.frontend.editor2.items.pages.BasePage;
import com.dorronex.v3.frontend.ir.IrCode;
import com.dorronex.v3.license.LicenseManager;

import java.util.ArrayList;

class NextButtonClickListener implements View.OnClickListener {
    final Editor2URIWizardActivity activity;

    NextButtonClickListener(Editor2URIWizardActivity associatedActivity) {
        activity = associatedActivity;
    }

    @Override
    public void onClick(View v) {
        // The pager holds one page more than there are steps, so reaching index steps.size() means
        // the user is on that extra page and the URI is built now.
        if (activity.pager.getCurrentItem() == activity.steps.size()) {
            UriBuilder intentYouShouldTransmit = new UriBuilder();

            // Each page adds its own entries to a fresh list, and the entries are handled in the
            // order the presenter returns the pages.
            for (BasePage entryGroup : activity.presenter.collectItems()) {
                ArrayList<ListEntry> entries = new ArrayList<ListEntry>();
                entryGroup.collectEntries(entries);

                for (ListEntry entry : entries) {
                    Log.d("UR1", entry.getTag() + "  " + entry.getValue());
                    // Empty or unset (null) values add nothing to the URI.
                    if (TextUtils.isEmpty(entry.getValue()))
                        continue;

                    // The remote choice is only written when the licence check fails. For the
                    // action choice, a passing licence check sets the device to "irsend" instead
                    // of the chosen action.
                    if (entry.getTag().equals("remoteaction:remoteselect")) {
                        if (!LicenseManager.isEligible(activity.getApplication()))
                            intentYouShouldTransmit.setRemote(entry.getValue());
                        continue;
                    } else if (entry.getTag().equals("remoteselect:actionselect")) {
                        if (LicenseManager.isEligible(activity.getApplication()))
                            intentYouShouldTransmit.setDevice("irsend");
                        else
                            intentYouShouldTransmit.setAction(entry.getValue());
                        continue;
                    } else if (entry.getTag().equals("server")) {
                        // The value "Active Server" leaves the destination unset; any other server
                        // value becomes the destination.
                        if (!entry.getValue().equals("Active Server"))
                            intentYouShouldTransmit.setDestination(entry.getValue());
                        continue;
                    } else if (entry.getTag().equals("openremote:remote")) {
                        intentYouShouldTransmit.setRemote(entry.getValue());
                        continue;
                    } else if (entry.getTag().startsWith("deviceaction")) {
                        intentYouShouldTransmit.setDevice(entry.getValue());
                        continue;
                    } else if (entry.getTag().startsWith("changeserver")) {
                        intentYouShouldTransmit.setServer(entry.getValue());
                        continue;
                    } else if (entry.getTag().startsWith("openinapp")) {
                        intentYouShouldTransmit.setShow(entry.getValue());
                        continue;
                    } else if (entry.getTag().startsWith("quickactions")) {
                        intentYouShouldTransmit.setQuickAction(entry.getValue());
                        continue;
                    } else if (entry.getTag().startsWith("codesetir:buttonir")) {
                        try {
                            String x = IrCode.parse(entry.getValue(), null).convertTo("unified").toString();
                            intentYouShouldTransmit.addExtra(x);
                        } catch (Exception exc) {
                            Log.e(Editor2URIWizardActivity.TAG, "Unable to parse code: " + entry.getValue(), exc);
                        }
                        continue;
                    } else if (entry.getTag().equals("actiontype") || entry.getTag().startsWith("irsend:irlearnpath") ||
                               entry.getTag().startsWith("lookupir:manufir") || entry.getTag().startsWith("manufir:deviceir") ||
                               entry.getTag().startsWith("deviceir:codesetir")
                            )
                        continue;

                    // For a value spanning several lines, only the second line is used. For
                    // example, "Label\nvalue" adds "value", while a single-line value is added
                    // whole.
                    String[] ca = entry.getValue().split("\n");
                    if (ca.length > 1)
                        intentYouShouldTransmit.addExtra(ca[1]);
                    else
                        intentYouShouldTransmit.addExtra(entry.getValue());
                }
            }
            activity.finishWithUri(intentYouShouldTransmit);
        } else if (activity.reviewMode)
            activity.pager.setCurrentItem(activity.adapter.getCount() - 1);
        else
            activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
    }
}
