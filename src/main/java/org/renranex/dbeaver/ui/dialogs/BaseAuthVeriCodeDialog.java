/*
 * Shows a modal dialog that asks the user to retype a four-character code drawn as a random image,
 * and enables OK only when the typed text matches. The image and its code are made together by
 * createImage, once when the field is initialised and again each time the image is clicked. Every
 * edit of the text field runs isEquals, which compares the input with the stored code and sets
 * both the OK button and the isOK flag. Callers read isOK() after the dialog closes. The current
 * image is disposed when it is replaced or when the dialog closes.
 */
package org.renranex.dbeaver.ui.dialogs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.imageio.ImageIO;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.renranex.dbeaver.model.DBIcon;
import org.renranex.dbeaver.runtime.DBWorkbench;
import org.renranex.dbeaver.ui.UIUtils;
import org.renranex.dbeaver.ui.internal.UIConnectionMessages;
import org.renranex.utils.CommonUtils;

public class BaseAuthVeriCodeDialog extends BaseDialog implements BlockingPopupDialog {
	private final static String DIALOG_ID = "DBeaver.BaseAuthDialog";
	
	/**
	 * The 36 symbols the code is drawn from: the 26 capital letters and the 10 digits.
	 */
	private static final char[] CONTENT = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
	private String verifyCodeLabel = UIConnectionMessages.dialog_connection_auth_label_verifycode;
	private String enterVerifyCodeLabel = UIConnectionMessages.dialog_connection_auth_label_enter_verifycode;
	/**
	 * This must be declared above verifyCodeImage. Field initialisers run in order, so createImage
	 * sets the real code after this empty value; the other order would reset it to "".
	 */
	private String verifyCode = "";
	private Text verifyCodeText;
	/**
	 * This runs when the dialog object is constructed, before any widget exists, so a code is set
	 * even before the dialog opens.
	 */
	private Image verifyCodeImage = createImage();
	/**
	 * Remains false until isEquals sees a matching input.
	 */
	private boolean isOK;
	
	public BaseAuthVeriCodeDialog(final Shell parentShell, final String title) {
		super(parentShell, title, DBIcon.TREE_USER);
	}

	@Override
	protected IDialogSettings getDialogBoundsSettings() {
		return UIUtils.getDialogSettings(DIALOG_ID);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Point getInitialSize() {
		// Height is 230 on Windows and 265 elsewhere. Width is 290, plus 50 when the platform
		// language code is "en", which gives 340 by 230 on an English Windows setup.
		int height = System.getProperty("os.name").toLowerCase().contains("windows")?230:265;
		int width = System.getProperty("os.name").toLowerCase().contains("windows") ? 290 : 290;
		if (DBWorkbench.getPlatform().getLanguage().getCode().equals("en")) {
			width += 50;
		}
		return new Point(width, height);
	}

	@Override
	protected Composite createDialogArea(final Composite parent) {
		final Composite composite = super.createDialogArea(parent);

		final Composite addrGroup = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		addrGroup.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		addrGroup.setLayoutData(data);

		final Group credGroup = new Group(addrGroup, SWT.NONE);
		credGroup.setText(UIConnectionMessages.dialog_connection_auth_group_user_cridentials);
		layout = new GridLayout(2, false);
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		credGroup.setLayout(layout);
		data = new GridData(GridData.FILL_BOTH);
		credGroup.setLayoutData(data);

		final Label codeLabel = new Label(credGroup, SWT.NONE);
		codeLabel.setText(verifyCodeLabel);
		codeLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		final Label imageLabel = new Label(credGroup, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		imageLabel.setLayoutData(data);
		imageLabel.setImage(verifyCodeImage);
		// Clicking the image generates a new code
		imageLabel.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
				// The new image is set on the label before the old one is disposed, so the label
				// never shows a disposed image.
				Image oldImage = verifyCodeImage;
				verifyCodeImage = createImage();
				imageLabel.setImage(verifyCodeImage);
				if (oldImage != null && !oldImage.isDisposed()) {
					oldImage.dispose();
				}
				// Clearing the field fires the modify listener, so isEquals runs on an empty text
				// and disables OK for the new code.
				verifyCodeText.setText("");
			}

			@Override
			public void mouseDown(MouseEvent e) {
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

		});

		final Label codeInputLabel = new Label(credGroup, SWT.NONE);
		codeInputLabel.setText(enterVerifyCodeLabel);
		codeInputLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		verifyCodeText = new Text(credGroup, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		verifyCodeText.setLayoutData(data);
		verifyCodeText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				isEquals();
			}

		});
		return addrGroup;
	}

	private Image createImage() {
		// The image is 150 by 20 pixels, which matches the size it is scaled to at the end.
		BufferedImage image = new BufferedImage(150, 20, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();

		graphics.fillRect(0, 0, 0, 0);
		int w = image.getWidth();
		int h = image.getHeight();
		// Replace near-black pixels with the background color
		for (int x = image.getMinTileX(); x < w; x++) {
			for (int y = image.getMinTileY(); y < h; y++) {
				int pixelRgb = image.getRGB(x, y);
				int backgroundRgb = Color.BLACK.getRGB();
				int pixelR = (pixelRgb & 0xff0000) >> 16;
				int pixelG = (pixelRgb & 0xff00) >> 8;
				int pixelB = pixelRgb & 0xff;
				int bgR = (backgroundRgb & 0xff0000) >> 16;
				int bgG = (backgroundRgb & 0xff00) >> 8;
				int bgB = backgroundRgb & 0xff;
				if ((Math.abs(bgR - pixelR) < 75) && (Math.abs(bgG - pixelG) < 75) && (Math.abs(bgB - pixelB) < 75)) {
					image.setRGB(x, y, 0x3299CC);
				}
			}
		}

		Random random = new Random();
		String randomValue = "";
		// Character i is drawn at x = 10 + 30*i, so at 10, 40, 70 and 100. Its baseline y is 10 +
		// 3*nextInt(4), so one of 10, 13, 16 or 19, which makes the characters sit at uneven
		// heights.
		for (int i = 0; i < 4; i++) {
			int index = random.nextInt(CONTENT.length);
			randomValue += String.valueOf(CONTENT[index]);
			graphics.setColor(Color.WHITE);
			graphics.drawString(String.valueOf(CONTENT[index]), 10 + 30 * i, 10 + 3 * random.nextInt(4));
		}
		// This replaces the code that isEquals compares against, so a new image always invalidates
		// earlier input.
		verifyCode = randomValue;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			// The AWT image is encoded as JPEG bytes and read back as SWT ImageData, because SWT
			// cannot use a BufferedImage directly.
			ImageIO.write(image, "jpg", stream);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		InputStream inputStream = new ByteArrayInputStream(stream.toByteArray());
		return new Image(null, new ImageData(inputStream).scaledTo(150, 20));

	}

	private void isEquals() {
		if (verifyCodeText == null) {
			return;
		}
		// The input is trimmed and compared without regard to case. For example, with code "A7KQ",
		// the input " a7kq " enables OK, while "A7K" does not.
		if (CommonUtils.isEmpty(verifyCodeText.getText()) || !verifyCodeText.getText().trim().equalsIgnoreCase(verifyCode)) {
			getOKButton().setEnabled(false);
			isOK = false;
			return;
		}
		getOKButton().setEnabled(true);
		// Only a matching input sets this to true. A mismatch, or a new code, sets it back to false.
		isOK = true;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// OK starts disabled, so the dialog cannot be confirmed until a matching code has been
		// typed.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true).setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	public boolean close() {
		// This frees the image that is on screen at close; images that were replaced earlier were
		// already freed in mouseUp.
		if (verifyCodeImage != null && !verifyCodeImage.isDisposed()) {
			verifyCodeImage.dispose();
		}

		return super.close();
	}

	@Override
	protected void okPressed() {
		super.okPressed();
	}

	public boolean isOK() {
		// The result is true only if the last input matched and the dialog ended with OK, so
		// cancelling after a correct entry still returns false.
		return isOK && getReturnCode() == OK;
	}

}
