/*
 * Sets a dialog's shell title and icon from its constructor arguments. The icon image is loaded
 * relative to the DBIcon class, and it lives exactly as long as the shell it decorates.
 */
package org.renranex.dbeaver.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.renranex.dbeaver.model.DBIcon;

/**
 * Dialog whose shell shows a title and an icon.
 */
public class BaseDialog extends Dialog {
	private final String title;
	private final DBIcon icon;

	public BaseDialog(final Shell parentShell, final String title, final DBIcon icon) {
		super(parentShell);
		this.title = title;
		this.icon = icon;
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
		final Image image = ImageDescriptor.createFromFile(DBIcon.class, icon.getLocation()).createImage();
		newShell.setImage(image);
		// createImage allocates an operating-system resource. Disposing it together with the shell
		// frees it every time the dialog closes, so each open loads its own image.
		newShell.addDisposeListener(e -> image.dispose());
	}

	@Override
	protected Composite createDialogArea(final Composite parent) {
		// Narrows the result to Composite so subclasses can add controls to it directly. This
		// holds because JFace's Dialog builds this area as a Composite.
		return (Composite) super.createDialogArea(parent);
	}

}
