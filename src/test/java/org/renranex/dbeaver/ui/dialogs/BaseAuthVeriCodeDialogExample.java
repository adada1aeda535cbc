package org.renranex.dbeaver.ui.dialogs;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the verification-code dialog in a window, as the program around it does, and prints its
 * return code and isOK().
 */
public class BaseAuthVeriCodeDialogExample {

	public static void main(final String[] args) {
		final Display display = new Display();
		final Shell shell = new Shell(display);
		final BaseAuthVeriCodeDialog dialog = new BaseAuthVeriCodeDialog(shell, "Verification");
		final int returnCode = dialog.open();
		System.out.println("return code " + returnCode + ", isOK " + dialog.isOK());
		display.dispose();
	}

}
