package org.renranex.dbeaver.ui;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * UI helpers.
 */
public final class UIUtils {
	/** Dialog settings of this run, held in memory. */
	private static final IDialogSettings DIALOG_SETTINGS = new DialogSettings("Workbench");

	private UIUtils() {
	}

	/**
	 * The settings section of a dialog, created on first use.
	 */
	public static IDialogSettings getDialogSettings(final String id) {
		return DialogSettings.getOrCreateSection(DIALOG_SETTINGS, id);
	}

}
