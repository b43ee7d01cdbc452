package alvirio.postilMode;

import alvirio.resource.PostilConstant;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * A Brushstroke is a path,like a free path,drawed by mouse draging.
 * Registered PropertyChangeListeners are notified when an end point is added.
 */

public class Brushstroke implements Cloneable {
	/** The points composition the Brushstroke */
	private Vector brushstrokePoints;

	/** Pen's color */
	private Color penColor;

	/** Pen's thickness */
	private float penThickness;

	/** Current point of Current Brushstroke */
	private Point currentPoint;

	/** First point in Current Brushstroke */
	private Point firstPoint;

	/** End point in Current Brushstroke */
	private Point endPoint;

	/** the basic brushstroke */
	private BasicStroke currentStroke;

	/** A change support for propries change */
	private PropertyChangeSupport propertyChangeSupport;

	public Brushstroke() {
		this(Color.red, 1.5f);
	}

	/**
	 * Constructor.
	 * Create a Brushstroke instance composed by point array give.
	 * The pen's thickness is equals <code>penThickness</code> points
	 */
	public Brushstroke(Color penColor, float penThickness, Point[] points) {
		this(penColor, penThickness);

		// A null or empty array leaves the point list empty and the first, current and end points
		// null.
		if (points == null || points.length <= 0) {
			return;
		}

		int leng = points.length;
		for (int k = 0; k < leng; k++)
			brushstrokePoints.add(points[k]);

		// The first point is the array's first element. The current and end points both take the
		// last element.
		firstPoint = points[0];
		currentPoint = points[leng - 1];
		endPoint = points[leng - 1];
	}

	/**
	 * Constructor.
	 * Create a Brushstroke instance, and the point set is empty.
	 * The pen's thickness is equals <code>penThickness</code> points
	 */
	public Brushstroke(Color penColor, float penThickness) {
		this.penColor = penColor;
		this.penThickness = penThickness;
		// The stroke is built once from the thickness given here. setPenThickness does not rebuild
		// it, so painting keeps this width until setCurrentStroke is called.
		currentStroke = new BasicStroke(getPenThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		brushstrokePoints = new Vector();
		propertyChangeSupport = new PropertyChangeSupport(this);
	}

	public BasicStroke getCurrentStroke() {
		return currentStroke;
	}

	public void setCurrentStroke(BasicStroke currentStroke) {
		this.currentStroke = currentStroke;
	}

	/** Get the pen's color */
	public Color getPenColor() {
		return penColor;
	}

	/** Set the pen's color */
	public void setPenColor(Color color) {
		penColor = color;
	}

	/** Get the pen's thickness(points) */
	public float getPenThickness() {
		return penThickness;
	}

	/**
	 * Set the pen's thickness
	 * Tip:the pen's thickness must >0.0
	 */
	public void setPenThickness(float penthickness) {
		this.penThickness = penthickness;
	}

	/** Get the current point */
	public Point getCurrentPoint() {
		return currentPoint;
	}

	/** Get the end point */
	public Point getEndPoint() {
		return endPoint;
	}

	/** Get the fisrt point */
	public Point getFirstPoint() {
		return firstPoint;
	}

	/** Add end point in brushstroke */
	public int addEndPoint(Point tempPoint) {
		// A null point is ignored and the returned count is unchanged.
		if (tempPoint == null)
			return brushstrokePoints.size();

		if (firstPoint == null)
			firstPoint = tempPoint;
		brushstrokePoints.add(tempPoint);
		currentPoint = tempPoint;

		// The event fires before endPoint is updated, so listeners get the previous end point as
		// the old value. For the first point that old value is null.
		firePropertyChange(PostilConstant.BRUSHSTROKE_END_POINT, endPoint, tempPoint);
		endPoint = tempPoint;

		return brushstrokePoints.size();
	}

	/** Add point in brushstroke */
	public int addPoint(int index, Point tempPoint) {
		if (tempPoint == null)
			return brushstrokePoints.size();

		if (firstPoint == null)
			firstPoint = tempPoint;
		// This inserts at the index without touching endPoint, so endPoint stays the last point
		// added by addEndPoint. An index outside 0..size throws from Vector.
		brushstrokePoints.add(index, tempPoint);
		currentPoint = tempPoint;

		return brushstrokePoints.size();
	}

	/** remove end point in brushstroke */
	public Point removeEndPoint() {
		int brushLength = brushstrokePoints.size();
		if (brushLength < 1) {
			return null;
		}

		// The returned point is the cached endPoint. It equals the removed element only when the
		// last element was set through addEndPoint, the constructor or an earlier removal.
		Point p = endPoint;
		brushstrokePoints.remove(--brushLength);

		// End and current move to the new last element. When the list becomes empty, all three
		// cached points are cleared.
		if (brushLength >= 1) {
			endPoint = (Point) brushstrokePoints.get(--brushLength);
			currentPoint = endPoint;
			return p;
		} else {
			currentPoint = firstPoint = endPoint = null;
			return p;
		}
	}

	/** remove point in brushstroke */
	public Point removePoint(int index) {
		int brushLength = brushstrokePoints.size();
		if (brushLength < 1) {
			return null;
		}

		// An index out of range throws from Vector. After removal, end and current become the last
		// remaining element whatever index was removed. firstPoint is cleared only when the list
		// empties.
		Point p = (Point) brushstrokePoints.get(index);
		brushstrokePoints.remove(index);
		--brushLength;

		if (brushLength >= 1) {
			endPoint = (Point) brushstrokePoints.get(--brushLength);
			currentPoint = endPoint;
			return p;
		} else {
			currentPoint = firstPoint = endPoint = null;
			return p;
		}
	}

	/** Remove all brushstroke point */
	public void removeAllPoint() {
		if (brushstrokePoints == null)
			return;

		brushstrokePoints.removeAllElements();
		// The list itself becomes null, so later calls that read brushstrokePoints throw
		// NullPointerException. A second call stops at the guard above. penColor is cleared too.
		brushstrokePoints = null;
		currentPoint = firstPoint = null;
		endPoint = null;
		penColor = null;
	}

	/** Judge if the point is part of brushstroke */
	public boolean isCotain(Point tempPoint) {
		int brushLength = brushstrokePoints.size();
		Point p = null;

		for (int i = 0; i < brushLength; i++) {
			p = (Point) brushstrokePoints.get(i);
			// Point.equals compares coordinates, so a different instance with the same x and y
			// counts as contained.
			if (p.equals(tempPoint)) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Change the brushstroke to Point[] Array
	 * If the brushstroke is null,then the method will return a null
	 */
	public Point[] toPointArray() {
		int brushLength = brushstrokePoints.size();
		// An empty stroke returns null rather than a zero-length array.
		if (brushLength < 1) {
			return null;
		}

		Point[] p = new Point[brushLength];
		Point tp = null;

		for (int i = 0; i < brushLength; i++) {
			tp = (Point) brushstrokePoints.get(i);
			// Each point is copied, so callers can change the array without changing the stroke.
			p[i] = new Point(tp.x, tp.y);
		}
		tp = null;
		return p;
	}

	/**
	 * Paint the brushstroke onto the image
	 * with the pen's color and the current stroke.
	 */
	public void paintBrushstroke(BufferedImage buffImage) {
		if (buffImage == null) {
			return;
		}
		Point p[] = toPointArray();
		if (p == null || p.length < 1) {
			return;
		}
		Graphics2D g2d = (Graphics2D) buffImage.getGraphics();
		GeneralPath path = new GeneralPath();

		path.moveTo(p[0].x, p[0].y);
		for (int i = 1; i < p.length; i++) {
			path.lineTo(p[i].x, p[i].y);
		}
		g2d.setStroke(currentStroke);
		// turn on antialiasing
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
		RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

		g2d.setColor(getPenColor());
		g2d.draw(path);
		g2d.dispose();
	}

	/** Dispose the current points list */
	public void dispose() {
		// Unlike removeAllPoint, this keeps the list instance. currentStroke becomes null, though.
		brushstrokePoints.removeAllElements();
		brushstrokePoints.clear();
		penColor = null;
		currentPoint = null;
		endPoint = null;
		firstPoint = null;
		currentStroke = null;
	}

	/** Clone an brushstroke */
	public Object clone() {
		try {
			Brushstroke myclone = (Brushstroke) super.clone();
			myclone.penThickness = penThickness;
			// The stroke is rebuilt from penThickness, so a stroke set through setCurrentStroke is
			// not carried over. The color is rebuilt from RGB only, which drops alpha.
			myclone.currentStroke = new BasicStroke(getPenThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
			myclone.penColor = new Color(penColor.getRed(), penColor.getGreen(), penColor.getBlue());
			// Vector.clone is shallow, so the clone shares the same Point objects.
			myclone.brushstrokePoints = (Vector) brushstrokePoints.clone();
			if (myclone.brushstrokePoints.size() > 0) {
				myclone.currentPoint = (Point) myclone.brushstrokePoints.get(myclone.brushstrokePoints.size() - 1);
				myclone.endPoint = myclone.currentPoint;
				myclone.firstPoint = (Point) myclone.brushstrokePoints.get(0);
			}
			// A fresh support object means listeners of the original are not registered on the
			// clone.
			myclone.propertyChangeSupport = new PropertyChangeSupport(myclone);
			return myclone;
		} catch (CloneNotSupportedException e) {
			// assert cloneable called
			return null;
		}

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
	 * @param propertyName
	 * @param oldValue
	 * @param newValue
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Method firePropertyChange.
	 * @param evt
	 */
	public void firePropertyChange(PropertyChangeEvent evt) {
		propertyChangeSupport.firePropertyChange(evt);
	}

	/**
	 * Method firePropertyChange.
	 * @param propertyName
	 * @param oldValue
	 * @param newValue
	 */
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Method firePropertyChange.
	 * @param propertyName
	 * @param oldValue
	 * @param newValue
	 */
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

}
