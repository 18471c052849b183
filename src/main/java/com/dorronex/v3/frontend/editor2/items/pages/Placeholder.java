/*
 * Empty package-private class with no members or behavior.
 */
package com.dorronex.v3.frontend.editor2.items.pages;

class Placeholder {
}
