package alvirio.postilMode;

import alvirio.resource.PostilConstant;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/** 
 * One user's postils model instance.A user can have one postil for every page of a meetingPlace. 
 */

public class Postil {
	/** Page index of User's Postils */
	private int pageID;

	/** UserIndex of Postils */
	private int userIndex;

	/** Brushstroke container */
	private Vector brushstrokes;

	/** Current Brushstroke */
	private Brushstroke currentBrushstroke;

	/** First Brushstroke */
	private Brushstroke firstBrushstroke;

	/** End Brushstroke */
	private Brushstroke endBrushstroke;

	/** A change support for propries change */
	private PropertyChangeSupport propertyChangeSupport;

	public Postil(int pageID, int userIndex) {
		this.pageID = pageID;
		this.userIndex = userIndex;
		brushstrokes = new Vector();
		propertyChangeSupport = new PropertyChangeSupport(this);
	}

	/**
	 * Constructor
	 * Create a Postil instance composed by Brushstroke array give.
	 */
	public Postil(int pageID, int userIndex, Brushstroke[] brushstrokes) {
		propertyChangeSupport = new PropertyChangeSupport(this);
		this.pageID = pageID;
		this.userIndex = userIndex;
		this.brushstrokes = new Vector();
		// A null or empty array leaves the brushstrokes list empty.
		if (brushstrokes == null || brushstrokes.length <= 0) {
			return;
		}

		int leng = brushstrokes.length;
		for (int k = 0; k < leng; k++)
			this.brushstrokes.add(brushstrokes[k]);

		firstBrushstroke = brushstrokes[0];
		currentBrushstroke = brushstrokes[leng - 1];
		endBrushstroke = brushstrokes[leng - 1];
	}

	/** Get the pageID which postil belong to. */
	public int getPageID() {
		return pageID;
	}

	/** Set the pageID which postil belong to. */
	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	/** Get the user's index(stand an user) */
	public int getUserIndex() {
		return userIndex;
	}

	/** Set the user's index(stand an user) */
	public void setUserIndex(int index) {
		this.userIndex = index;
	}

	/** Get the first brushstroke */
	public Brushstroke getFirstBrushstrock() {
		return firstBrushstroke;
	}

	/** Get the current brushstroke */
	public Brushstroke getCurrentBrushstrock() {
		return currentBrushstroke;
	}

	/** Get the end brushstroke */
	public Brushstroke getEndBrushstrock() {
		return endBrushstroke;
	}

	/** Get the BrushStroke array of postil */
	public Brushstroke[] getBrushstrocks() {
		int leng = brushstrokes.size();
		// size() runs before this null check, so a null list throws here first.
		if (brushstrokes == null || leng < 1) {
			return null;
		}

		Brushstroke[] strocks = new Brushstroke[leng];
		Brushstroke ts = null;

		for (int i = 0; i < leng; i++) {
			ts = (Brushstroke) brushstrokes.get(i);
			// brushstrokes without points leave a null entry
			if (ts.toPointArray() == null || ts.toPointArray().length < 1)
				continue;
			// Each entry is a new Brushstroke with copied points, and its stroke is built from the
			// thickness. The array keeps the list's length so indices line up, with null entries
			// for strokes without points.
			strocks[i] = new Brushstroke(ts.getPenColor(), ts.getPenThickness(), ts.toPointArray());
		}
		ts = null;
		return strocks;
	}

	/** Add end brushstroke and return the sum */
	public int addEndBrushstroke(Brushstroke brushstroke) {
		if (brushstroke == null)
			return brushstrokes.size();

		if (firstBrushstroke == null)
			firstBrushstroke = brushstroke;
		brushstrokes.add(brushstroke);
		currentBrushstroke = brushstroke;
		// The old and new values are pageID-1 and pageID, not stroke counts. They never compare
		// equal, so PropertyChangeSupport always delivers the event.
		firePropertyChange(PostilConstant.POSTILLAYER_END_BRUSHSTROKE, new Integer(pageID - 1), new Integer(pageID));
		endBrushstroke = brushstroke;

		return brushstrokes.size();
	}

	/** remove end brushstroke and return removed object */
	public Brushstroke removeEndBrushstroke() {
		int brushLength = brushstrokes.size();
		if (brushLength < 1) {
			return null;
		}

		// The returned stroke is the cached endBrushstroke, and the remaining end and current move
		// to the new last element.
		Brushstroke bss = endBrushstroke;
		brushstrokes.remove(--brushLength);

		if (brushLength >= 1) {
			endBrushstroke = (Brushstroke) brushstrokes.get(--brushLength);
			currentBrushstroke = endBrushstroke;
			return bss;
		} else {
			currentBrushstroke = firstBrushstroke = endBrushstroke = null;
			return bss;
		}
	}

	/** Remove all brushstroke in postil */
	public void removeAllBrushstrokes() {
		if (brushstrokes == null)
			return;

		brushstrokes.removeAllElements();
		currentBrushstroke = firstBrushstroke = endBrushstroke = null;
	}

	/** Paint the postil */
	public void paintPostil(BufferedImage buffImage) {
		if (buffImage == null) {
			return;
		}

		Brushstroke bss[] = getBrushstrocks();
		if (bss == null || bss.length < 1) {
			return;
		}

		for (int i = 0; i < bss.length; i++) {
			if (bss[i] != null)
				bss[i].paintBrushstroke(buffImage);
		}
	}

	/** Dispose the postil */
	public void dispos() {
		// Keeps the list instance, pageID, userIndex and the registered listeners.
		brushstrokes.removeAllElements();
		brushstrokes.clear();
		firstBrushstroke = null;
		endBrushstroke = null;
		currentBrushstroke = null;
	}

	/**
	 * 增加属性改变监听器
	 * Add an PropertyChangeListener to the listener list.
	 * The listener is registered for all properties.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * 删除属性改变监听器
	 * Remove an PropertyChangeListener from the listener list.
	 * This removes an PropertyChangeListener that was registered
	 * for all properties.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Method firePropertyChange.
	 * @param propertyName The changed property name.
	 * @param oldValue The old value of changed property.
	 * @param newValue The new value of changed property.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Method firePropertyChange.
	 * @param evtObj The target event.
	 */
	public void firePropertyChange(PropertyChangeEvent evtObj) {
		propertyChangeSupport.firePropertyChange(evtObj);
	}

	/**
	 * Method firePropertyChange.
	 * @param propertyName The changed property name.
	 * @param oldValue The old value of changed property.
	 * @param newValue The new value of changed property.
	 */
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Method firePropertyChange.
	 * @param propertyName The changed property name.
	 * @param oldValue The old value of changed property.
	 * @param newValue The new value of changed property.
	 */
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

}
