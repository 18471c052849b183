/*
 * Contract for producing a wizard page from a string key.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui;

import com.dorronex.v3.frontend.editor2.items.pages.BasePage;

public interface PageFactory {
	BasePage createPage(String key);
}
