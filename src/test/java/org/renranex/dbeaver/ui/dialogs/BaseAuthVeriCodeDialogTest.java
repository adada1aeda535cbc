/*
 * Tests the verification-code dialog by opening it without blocking, then driving its widgets on
 * the test thread. Controls are found by walking the shell's widget tree in order, and tests pick
 * them by index. Input is simulated with setText and synthetic events. The expected code is read
 * from the dialog's private verifyCode field, so each test can type the right answer.
 */
package org.renranex.dbeaver.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class BaseAuthVeriCodeDialogTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh parent. Disposing the
	 * parent also disposes the dialog's shell, which is its child.
	 */
	private final Shell parent = new Shell(Display.getDefault());
	private BaseAuthVeriCodeDialog dialog;

	@After
	public void tearDown() {
		parent.dispose();
	}

	@Test
	public void opensWithTitleImageTextsAndSizeByLanguage() {
		// The dialog's size depends on the default locale's language. Restoring the locale in
		// finally keeps other tests unaffected.
		final Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.ENGLISH);
			open();
			assertEquals("Verification", dialog.getShell().getText());
			assertFalse(button(IDialogConstants.OK_ID).isEnabled());
			assertEquals(150, image().getBounds().width);
			assertEquals(20, image().getBounds().height);
			assertEquals("User credentials", find(Group.class).get(0).getText());
			assertEquals("Verification code:", find(Label.class).get(0).getText());
			// Index 2 is used because the label at index 1 holds the code image.
			assertEquals("Enter the code:", find(Label.class).get(2).getText());
			// English gives a width of 340 and Chinese gives 290. The height stays 265 for both.
			assertEquals(new Point(340, 265), dialog.getShell().getSize());
			dialog.close();
			Locale.setDefault(Locale.CHINESE);
			open();
			assertEquals(new Point(290, 265), dialog.getShell().getSize());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void verifiesCodeAndAccepts() throws Exception {
		open();
		type("");
		assertFalse(button(IDialogConstants.OK_ID).isEnabled());
		// A trailing extra character is rejected, while surrounding spaces and lower case are
		// accepted. The match therefore trims input and ignores case.
		type(code() + "X");
		assertFalse(button(IDialogConstants.OK_ID).isEnabled());
		type(" " + code().toLowerCase() + " ");
		assertTrue(button(IDialogConstants.OK_ID).isEnabled());
		dialog.getShell().setSize(401, 301);
		press(IDialogConstants.OK_ID);
		assertEquals(Window.OK, dialog.getReturnCode());
		assertTrue(dialog.isOK());
		// After OK, the width set just before is kept under the JFace bounds key DIALOG_WIDTH.
		assertEquals(401, dialog.getDialogBoundsSettings().getInt("DIALOG_WIDTH"));
	}

	@Test
	public void clickOnImageDrawsNewCode() throws Exception {
		open();
		type(code());
		final Image old = image();
		// A mouse-up on the image label draws a new code, disposes the old image and clears the
		// input.
		find(Label.class).get(1).notifyListeners(SWT.MouseUp, new Event());
		assertNotSame(old, image());
		assertTrue(old.isDisposed());
		assertEquals("", find(Text.class).get(0).getText());
		assertFalse(button(IDialogConstants.OK_ID).isEnabled());
		assertFalse(dialog.isOK());
		type(code());
		assertTrue(button(IDialogConstants.OK_ID).isEnabled());
	}

	@Test
	public void cancelClosesWithoutOK() throws Exception {
		open();
		type(code());
		final Image shown = image();
		press(IDialogConstants.CANCEL_ID);
		assertEquals(Window.CANCEL, dialog.getReturnCode());
		assertFalse(dialog.isOK());
		assertTrue(shown.isDisposed());
	}

	private void open() {
		dialog = new BaseAuthVeriCodeDialog(parent, "Verification");
		// With blocking off, open returns at once, so the test can act on the widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
	}

	/**
	 * This depends on the field keeping the name verifyCode.
	 */
	private String code() throws Exception {
		final Field field = BaseAuthVeriCodeDialog.class.getDeclaredField("verifyCode");
		field.setAccessible(true);
		return (String) field.get(dialog);
	}

	private void type(final String text) {
		find(Text.class).get(0).setText(text);
	}

	private Image image() {
		return find(Label.class).get(1).getImage();
	}

	private Button button(final int id) {
		for (final Button button : find(Button.class)) {
			// JFace stores each button's id as its Integer data, which is how a button is matched
			// here.
			if (Integer.valueOf(id).equals(button.getData())) {
				return button;
			}
		}
		throw new AssertionError("no button " + id);
	}

	private void press(final int id) {
		button(id).notifyListeners(SWT.Selection, new Event());
	}

	private <T extends Control> List<T> find(final Class<T> type) {
		final List<T> found = new ArrayList<>();
		collect(dialog.getShell(), type, found);
		return found;
	}

	/**
	 * Depth-first, parent before children. The indices used in the tests follow this order.
	 */
	private static <T extends Control> void collect(final Composite composite, final Class<T> type, final List<T> found) {
		for (final Control child : composite.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				collect((Composite) child, type, found);
			}
		}
	}

}
