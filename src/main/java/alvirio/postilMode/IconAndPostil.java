package alvirio.postilMode;

import alvirio.resource.ActionFlag;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * This class integrate the image and the postils.
 * Now there are some applying scene.
 * 1.The Integral Class of Page. It seems as a receptacle of a page.
 * 2.A data model of meetingPlace.
 */

public class IconAndPostil {
	/** page index */
	private int pageID;

	/** The page icon */
	private ImageIcon pageIcon;

	/** The postil which being painting now. */
	private Postil currentPostil;

	/** Postils of page */
	private Postil[] postils;

	/** width */
	private int pageIconWidth;

	/** height */
	private int pageIconHeight;

	/** Pen's color */
	private Color penColor;
	/** Pen's thickness */
	private float penThickness;

	public IconAndPostil(ImageIcon pageIcon, int pageID, int userIndex, Postil[] postils) {
		// Width and height stay -1 while no icon is set.
		this.pageIconWidth = -1;
		this.pageIconHeight = -1;
		this.penColor = Color.red;
		this.penThickness = 1.5f;
		this.pageID = pageID;
		this.pageIcon = pageIcon;
		if (pageIcon != null) {
			pageIconHeight = pageIcon.getIconHeight();
			pageIconWidth = pageIcon.getIconWidth();
		}
		this.postils = postils;
		currentPostil = new Postil(pageID, userIndex);
	}

	public int getIconWidth() {
		return pageIconWidth;
	}

	public int getIconHeight() {
		return pageIconHeight;
	}

	/** Set the pen's color */
	public void setPenColor(Color color) {
		this.penColor = color;
	}

	/** Get the pen's color */
	public Color getPenColor() {
		return penColor;
	}

	/**
	 * Set the pen's thickness
	 * Tip:the pen's thickness must >0.0
	 */
	public void setPenThickness(float thickness) {
		this.penThickness = thickness;
	}

	/** Get the pen's thickness(points?) */
	public float getPenThickness() {
		return penThickness;
	}

	/** Set the page icon */
	public void setPageIcon(ImageIcon pageIcon) {
		// A null icon keeps the previous dimensions.
		if (pageIcon != null) {
			pageIconHeight = pageIcon.getIconHeight();
			pageIconWidth = pageIcon.getIconWidth();
		}

		this.pageIcon = pageIcon;
	}

	/** Get the page icon */
	public ImageIcon getPageIcon() {
		return pageIcon;
	}

	/** Set the current postil */
	public void setCurrentPostil(Postil currentPostil) {
		this.currentPostil = currentPostil;
	}

	/** Get the current  postil */
	public Postil getCurrentPostil() {
		return currentPostil;
	}

	/** Save current postil */
	public void saveCurrenPostil() {
		if (currentPostil == null || currentPostil.getBrushstrocks() == null || currentPostil.getBrushstrocks().length < 1)
			return;
		// On the first save the current postil is put at index 0. Execution then continues and
		// appends it again, so index 0 and index 1 hold the same object.
		if (postils == null && currentPostil != null) {
			postils = new Postil[1];
			postils[0] = currentPostil;
			postils[0].setPageID(pageID);
		}
		int leng = postils.length;
		if (postils == null || leng <= 0 || currentPostil == null)
			return;

		// The array grows by one on each save. A copy of the postil is stored, so later strokes or
		// clearing the current postil leave the saved one as it was.
		Postil[] tempPostils = new Postil[leng + 1];
		for (int i = 0; i < leng; i++)
			tempPostils[i] = postils[i];
		tempPostils[leng] = new Postil(pageID, currentPostil.getUserIndex(), currentPostil.getBrushstrocks());
		postils = tempPostils;
	}

	/** See the other user's postils */
	private BufferedImage seePostil(BufferedImage buffImage, int userIndex) {
		if (buffImage == null) {
			return null;
		}

		// Index 0 and out-of-range indices return early without painting the current postil.
		if (postils == null || userIndex < 1 || userIndex >= postils.length)
			return buffImage;

		if (postils[userIndex] != null)
			postils[userIndex].paintPostil(buffImage);

		if (currentPostil != null)
			currentPostil.paintPostil(buffImage);
		return buffImage;
	}

	/** See the Postils list by the users give. */
	public BufferedImage seePostil(BufferedImage buffImage, int[] userIndexs) {
		BufferedImage tempBuffImage = getOriginalityImage(buffImage);

		// A null or empty list, or a leading 0, paints only the icon and the current postil. With
		// no icon the image is null, and paintPostil ignores null.
		if (userIndexs == null || userIndexs.length == 0 || userIndexs[0] == ActionFlag.SEE_CURRENT_FLAG) {
			if (currentPostil != null) {
				currentPostil.paintPostil(tempBuffImage);
			}
			return tempBuffImage;
		}
		// -1 selects the postils of all users
		if (userIndexs[0] == ActionFlag.SEE_ALL_FLAG) {
			return seeAllPostils(tempBuffImage);
		}
		for (int i = 0; i < userIndexs.length; i++) {
			tempBuffImage = seePostil(tempBuffImage, userIndexs[i]);
		}
		return tempBuffImage;
	}

	/**
	 * See all users' postils
	 * Tip:The origin icon must be putted;
	 * the postil at index 0 is skipped.
	 */
	private BufferedImage seeAllPostils(BufferedImage buffImage) {
		if (postils == null || postils.length < 2 || buffImage == null) {
			if (currentPostil != null)
				currentPostil.paintPostil(buffImage);
			return buffImage;
		}

		for (int index = 1; index < postils.length; index++) {
			if (postils[index] != null)
				postils[index].paintPostil(buffImage);
		}

		if (currentPostil != null)
			currentPostil.paintPostil(buffImage);

		return buffImage;
	}

	/** Clear the current postil and paint the postils of the given user. */
	public BufferedImage removeCurrentPostil(BufferedImage buffImage, int readerIndex) {
		// Empties the current postil in place. The icon is painted first, so the erased strokes
		// leave the image.
		currentPostil.dispos();
		return seePostil(getOriginalityImage(buffImage), readerIndex);
	}

	/** Paint the page icon onto the image and return it */
	public BufferedImage getOriginalityImage(BufferedImage tempBuffImage) {
		if (this.pageIcon == null || tempBuffImage == null) {
			return null;
		}

		Graphics g = tempBuffImage.getGraphics();
		// The icon is drawn at the origin with no component observer.
		pageIcon.paintIcon(null, g, 0, 0);
		g.dispose();
		return tempBuffImage;
	}
}
