package org.renranex.dbeaver.ui.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the connection dialogs, from the bundle of the same name.
 */
public class UIConnectionMessages extends NLS {
	private static final String BUNDLE_NAME = "org.renranex.dbeaver.ui.internal.UIConnectionMessages";

	public static String dialog_connection_auth_label_verifycode;
	public static String dialog_connection_auth_label_enter_verifycode;
	public static String dialog_connection_auth_group_user_cridentials;

	static {
		NLS.initializeMessages(BUNDLE_NAME, UIConnectionMessages.class);
	}

	private UIConnectionMessages() {
	}

}
