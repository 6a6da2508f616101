/*
 * Supplies an ItemView to serve as the hybrid title bar.
 */
package app.webview3;

import view.ItemView;

public interface HybridTitleBarProvider {
    ItemView getHybridTitleBar();
}
