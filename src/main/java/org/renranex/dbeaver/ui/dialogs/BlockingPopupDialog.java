package org.renranex.dbeaver.ui.dialogs;

/**
 * Marks a dialog that blocks its caller while it is open.
 */
public interface BlockingPopupDialog {
}
