/*
 * Turns menu flags into pen settings on one PostilScrollPane. The constructor builds custom
 * cursors from GIF resources, and the three setters then map type, color and thickness flags to
 * cursor, color and width changes on the pane. In each switch an unmatched flag falls to a default
 * that changes nothing.
 */
package alvirio.methods;

import alvirio.postilView.PostilScrollPane;
import alvirio.resource.ActionFlag;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;

public class PensetMethods {
	
	public PensetMethods(PostilScrollPane postilScrollPane)
	{
		this.postilScrollPane = postilScrollPane;
		// One tracker with ID 0 is reused for every image. Each waitForAll blocks until all images
		// added so far have loaded, so each cursor is made from a fully loaded image.
		MediaTracker tracker = new MediaTracker(postilScrollPane);
		try {
			// The resource URL's content is cast to ImageProducer so the pane can build an Image
			// from it.
			Image image = postilScrollPane.createImage((ImageProducer)getClass().getResource("/alvirio/resource/image/002.gif").getContent());
			tracker.addImage(image, 0);
			tracker.waitForAll();
			//from point p to the cursor active point
			brushCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(3,30), "Brush");
			
			image = postilScrollPane.createImage((ImageProducer)getClass().getResource("/alvirio/resource/image/003.gif").getContent());
			tracker.addImage(image, 0);
			tracker.waitForAll();
			//from point p to the cursor active point
			pencilCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(3,30), "Pencil");
			
			// This image path is outside the alvirio tree. If it or any earlier step throws, the
			// exception is swallowed and the remaining cursors stay null.
			image = postilScrollPane.createImage((ImageProducer)getClass().getResource("/postil/resource/image/Blank.gif").getContent());
			tracker.addImage(image, 0);
			tracker.waitForAll();
			//from point p to the cursor active point
			nullCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(-1,-1), "Blank");
		} catch (Exception e) {
		}

	}
	
	public void setPenType(int penFlag)
	{
		switch(penFlag)
		{
		// The save command shares the pen-type flag values, so this switch can save postils
		// instead of changing the cursor.
		case ActionFlag.POSTILSAVE:
			postilScrollPane.savePostils();
			break;
		case ActionFlag.BRUSH_PEN:
			// These cursors are null when resource loading failed in the constructor, and that
			// null is passed to the pane as is.
			postilScrollPane.setPenCursor(brushCursor);
			break;
		case ActionFlag.PENCIL:
			postilScrollPane.setPenCursor(pencilCursor);
			break;
		default:break;
		}
	}
	public void setPenColor(int colorFlag)
	{
		switch(colorFlag)
		{
		// Basic hues use named Color constants and the rest use explicit RGB triples, for example
		// PINK is (255,51,204).
		case ActionFlag.BLUE:
			postilScrollPane.setPenColor(Color.blue);
			break;
		case ActionFlag.GREEN:
			postilScrollPane.setPenColor(Color.green);
			break;
		case ActionFlag.CYAN:
			postilScrollPane.setPenColor(Color.cyan);
			break;
		case ActionFlag.RED:
			postilScrollPane.setPenColor(Color.red);
			break;
		case ActionFlag.PINK:
			postilScrollPane.setPenColor(new Color(255,51,204));
			break;
		case ActionFlag.YELLOW:
			postilScrollPane.setPenColor(Color.yellow);
			break;
		case ActionFlag.BLACK:
			postilScrollPane.setPenColor(Color.black);
			break;
		case ActionFlag.NAVY_BLUE:
			postilScrollPane.setPenColor(new Color(0,0,155));
			break;
		case ActionFlag.OLIVE:
			postilScrollPane.setPenColor(new Color(0,128,0));
			break;
		case ActionFlag.CAMBRIDGE_BLUE:
			postilScrollPane.setPenColor(new Color(0,160,155));
			break;
		case ActionFlag.PURPLE:
			postilScrollPane.setPenColor(new Color(128,0,128));
			break;
		case ActionFlag.MAROON:
			postilScrollPane.setPenColor(new Color(150,50,0));
			break;
		case ActionFlag.DARK_YELLOW:
			postilScrollPane.setPenColor(new Color(128,128,0));
			break;
		default:break;
		}
	}
	
	public void setPenThickness(int penThickness)
	{
		switch(penThickness)
		{
		// Weight flags map to stroke widths rising unevenly from 1.5 to 8.5.
		case ActionFlag.ONE_POUND:
			postilScrollPane.setPenThickness(1.5f);
			break;
		case ActionFlag.TWO_POUND:
			postilScrollPane.setPenThickness(2.5f);
			break;
		case ActionFlag.THREE_POUND:
			postilScrollPane.setPenThickness(4.0f);
			break;
		case ActionFlag.FOUR_POUND:
			postilScrollPane.setPenThickness(5.0f);
			break;
		case ActionFlag.FIVE_POUND:
			postilScrollPane.setPenThickness(7.0f);
			break;
		case ActionFlag.SIX_POUND:
			postilScrollPane.setPenThickness(8.5f);
			break;
		default:break;
		}
		
	}
	
	/**
	 * Built once in the constructor; setPenType hands the pencil and brush cursors to the pane.
	 */
	private Cursor pencilCursor;
	private Cursor brushCursor;
	private Cursor nullCursor;
	private PostilScrollPane postilScrollPane;
}
