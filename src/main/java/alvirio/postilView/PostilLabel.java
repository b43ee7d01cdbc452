/*
 * Shows one page as an off-screen ARGB image and lets the user draw freehand strokes on it with
 * the mouse. mousePressed starts a Brushstroke with the page's pen colour and thickness, and each
 * drag adds a point. The stroke reports each point back through propertyChange, which draws the
 * segment straight onto currentBuffImage. mouseReleased hands a copy of the finished stroke to the
 * page's current Postil. The shown image is rebuilt by the page object's seePostil for a chosen
 * set of user indexes, and print sends the page, with every user's annotations, to a printer as
 * one sheet.
 */
package alvirio.postilView;

import alvirio.postilMode.Brushstroke;
import alvirio.postilMode.IconAndPostil;
import alvirio.resource.ActionFlag;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * 批注Label类，处理批注画笔绘图，响应鼠标动作以及绘制批注
 *
 */
public class PostilLabel extends JLabel  implements MouseListener, MouseMotionListener, PropertyChangeListener,Printable {

	/**
	 * Page model shared with PostilScrollPane; it supplies the icon size, the pen colour and
	 * thickness, and the current Postil that finished strokes are added to.
	 */
	private IconAndPostil iconAndPostil; //管理某一页的批注和显示的图标
	
	/**
	 * Image that paint draws; live strokes are drawn into it directly, and it stays null while the
	 * page has no icon, so nothing is painted.
	 */
	private BufferedImage currentBuffImage;	//当前的观看到的Image

	/**
	 * Blank buffer of the same size, used as the render target when the page is printed or redrawn
	 * after a stroke is removed.
	 */
	private BufferedImage originalityBuffImage;//原始的观看到的Image
	
	/**
	 * Graphics that propertyChange draws through; mousePressed takes it again on each press so
	 * that it follows whichever buffer is current.
	 */
	private Graphics2D g2d; //用于配置BufferedImgae的Grphics2D
	
	private Cursor drawCursor; //批注画笔的笔头

	/**
	 * Stay -1 until a page icon is known, then take the icon's size.
	 */
	private int labelWidth = -1,labelHeight = -1; //label的宽，高
	
	/**
	 * Non-null only between mousePressed and mouseReleased.
	 */
	private Brushstroke currentBrushstroke; //当前笔迹
	
	private int root;//当前PostilBook的权限

	/**
	 * 构造方法
	 * @param iconAndPostil
	 * 		批注
	 * @param seeID
	 * 		批注用户ID
	 */
	public PostilLabel(IconAndPostil iconAndPostil,int seeID) {
		this.iconAndPostil = iconAndPostil;

		// Without an icon no buffers are made, so the label paints nothing and ignores presses
		// until setIconAndPostil is called with a loaded page.
		if(iconAndPostil.getPageIcon() != null){
			labelHeight = iconAndPostil.getIconHeight();
			labelWidth = iconAndPostil.getIconWidth();
			this.setPreferredSize(new Dimension(labelWidth,labelHeight));
			originalityBuffImage = new BufferedImage(labelWidth,labelHeight,BufferedImage.TYPE_INT_ARGB);			
			currentBuffImage = new BufferedImage(labelWidth,labelHeight,BufferedImage.TYPE_INT_ARGB);

			// seePostil takes an array of user indexes, so the single id is wrapped in a
			// one-element array.
			int[] seeIDArray = {seeID} ;
			this.iconAndPostil.seePostil(currentBuffImage,seeIDArray);
			g2d = (Graphics2D)currentBuffImage.getGraphics();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		}
		

		this.addMouseListener(this);
		this.addMouseMotionListener(this);
	}
	
	public IconAndPostil getIconAndPostil(){
		return iconAndPostil;
	}
	
	/**
	 * 设置Label的IconAndPostil和显示的批注
	 * @param iconAndPostil
	 * 		批注
	 * @param seeID
	 * 		批注用户ID
	 */
	public void setIconAndPostil(IconAndPostil iconAndPostil,int seeID){
		this.iconAndPostil = iconAndPostil;
		
		// Both buffers are replaced with new ones sized from the icon, so earlier live drawing and
		// any image set from outside are dropped.
		if(iconAndPostil.getPageIcon() != null){
			labelHeight = iconAndPostil.getIconHeight();
			labelWidth = iconAndPostil.getIconWidth();		
			this.setPreferredSize(new Dimension(labelWidth,labelHeight));
			originalityBuffImage = new BufferedImage(labelWidth,labelHeight,BufferedImage.TYPE_INT_ARGB);
			currentBuffImage = new BufferedImage(labelWidth,labelHeight,BufferedImage.TYPE_INT_ARGB);
			int[] seeIDArray = {seeID} ;
			this.iconAndPostil.seePostil(currentBuffImage,seeIDArray);
		}
		this.repaint();
	}
	
	/**
	 * 设置Label的IconAndPostil和显示的批注
	 * @param iconAndPostil
	 * 		批注
	 * @param userIndexs
	 * 		用户索引数组
	 */
	public void setIconAndPostil(IconAndPostil iconAndPostil,int[] userIndexs){
		this.iconAndPostil = iconAndPostil;
		
		if(iconAndPostil.getPageIcon() != null){
			labelHeight = iconAndPostil.getIconHeight();
			labelWidth = iconAndPostil.getIconWidth();		
			this.setPreferredSize(new Dimension(labelWidth,labelHeight));
			originalityBuffImage = new BufferedImage(labelWidth,labelHeight,BufferedImage.TYPE_INT_ARGB);
			currentBuffImage = new BufferedImage(labelWidth,labelHeight,BufferedImage.TYPE_INT_ARGB);
			this.iconAndPostil.seePostil(currentBuffImage,userIndexs);
		}
		this.repaint();
	}
	
	/**
	 * 观看用户批注
	 * 
	 * @param userIndex 用户索引
	 */
	public void seePostil(int userIndex){
		// Re-renders the chosen users into the buffer already in place, without resizing it.
		if(iconAndPostil != null){
			int[] userIndexArray = {userIndex};
			iconAndPostil.seePostil(currentBuffImage, userIndexArray);
			this.repaint();
		}
		
	}
	
	/**
	 * 观看用户批注
	 * 
	 * @param userIndexs 用户索引数组
	 */
	public void seePostil(int[] userIndexs){
		if(iconAndPostil != null){
			iconAndPostil.seePostil(currentBuffImage, userIndexs);
			this.repaint();
		}
		
	}
	
	/**
	 * 设置Label的权限
	 * @param root
	 * 		权限等级
	 */
	public void setRoot(int root){
		this.root = root;
	}
	
	/**
	 * 设置批注画笔笔头
	 * @param drawCursor
	 */
	public void setPenCursor(Cursor drawCursor){
		this.drawCursor = drawCursor;
	}
	
	/**
	 * 获得当前显示的Image
	 * @return
	 * 		返回当期显示的画面
	 */
	public BufferedImage getCurrentBuffImage(){
		return currentBuffImage;
	}
		
	/**
	 * 设置当前显示的Image
	 * @param currentBuffImage
	 * 		当前的图片
	 */
	public void setCurrentBuffImage(BufferedImage currentBuffImage ){
		this.currentBuffImage = currentBuffImage;
		this.repaint();
	}
	
	/**
	 * 获得原始显示的Image
	 * @return
	 * 		返回原始显示的画面
	 */
	public BufferedImage getOriginalityBuffImage(){
		return originalityBuffImage;
	}
	
	/**
	 * 设置原始显示的Image
	 * @param originalityBuffImage
	 * 		原始显示的图片
	 */
	public void setOriginalityBuffImage(BufferedImage originalityBuffImage){
		this.originalityBuffImage = originalityBuffImage;
	}

	
	/**
	 * 绘画
	 */
	public void paint(Graphics g) {
		
		// paint is overridden rather than paintComponent, so only the buffer is drawn; the label's
		// own text, icon and border are not.
		if (currentBuffImage != null){
			g.drawImage(currentBuffImage,0,0,this);
		}
		
	}
	
	/**
	 * 更新
	 * 
	 * @param g
	 * 		图像画板
	 */
	public void update(Graphics g){
		// Goes straight to paint, without clearing the background first.
		paint(g);
	}
	

	
	/**
	 * 响应鼠标单击事件
	 * 
	 */
	public void mouseClicked(MouseEvent e) {
		
		
	}

	/**
	 * 响应鼠标拖动事件
	 */
	public void mouseDragged(MouseEvent e) {
		// Root 1 is view-only: no strokes can be drawn or recorded. Without a stroke from
		// mousePressed, as on a page whose image is not loaded, the drag draws nothing.
		if(root == ActionFlag.SEE_ROOT || currentBrushstroke == null){
			return;
		}
		
		currentBrushstroke.addPropertyChangeListener(this);
		currentBrushstroke.addEndPoint(new Point(e.getX(),e.getY()));
	}

	/**
	 * 响应鼠标进入事件
	 * @param e
	 * 		MouseEvent事件
	 */
	public void mouseEntered(MouseEvent e) {
		// drawCursor is null until setPenCursor runs, and a null cursor makes the component show
		// its parent's cursor.
		super.setCursor(drawCursor);
	}
	
	/**
	 * 响应鼠标离开事件
	 * @param e
	 * 		MouseEvent事件
	 */
	public void mouseExited(MouseEvent e) {
		super.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * 响应鼠标移动事件
	 * @param e
	 * 		MouseEvent事件
	 */
	public void mouseMoved (MouseEvent e) {
		super.setCursor(drawCursor);
	}
	
	/**
	 * 响应鼠标按下事件
	 * @param e
	 * 		MouseEvent事件
	 */
	public void mousePressed(MouseEvent e) {
		// A page whose image is not loaded has no buffer to draw on.
		if(root == ActionFlag.SEE_ROOT || currentBuffImage == null){
			return;
		}

		// The Graphics is taken again because currentBuffImage may have been replaced since the
		// last stroke; drawing through the old one would land in an image that is no longer shown.
		g2d = (Graphics2D)currentBuffImage.getGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		// Thickness is fixed when the stroke starts, but propertyChange reads the pen colour
		// afresh for every segment.
		currentBrushstroke = new Brushstroke(iconAndPostil.getPenColor(),iconAndPostil.getPenThickness());
		// Registering before the first point lets that point reach propertyChange with no previous
		// point, where it is drawn as a dot.
		currentBrushstroke.addPropertyChangeListener(this);
		currentBrushstroke.addEndPoint(new Point(e.getX(),e.getY()));
	}

	/**
	 * 响应鼠标释放事件
	 * @param e
	 * 		MouseEvent事件
	 */
	public void mouseReleased(MouseEvent e) {
		if(currentBrushstroke != null){
			// The stored stroke is a clone; the live one is then disposed and cleared, so later
			// drags draw nothing until the next press.
			iconAndPostil.getCurrentPostil().addEndBrushstroke((Brushstroke)currentBrushstroke.clone());
			currentBrushstroke.dispose();
			currentBrushstroke = null;
		}
	}

	/**
	 * 响应事件传播机制
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Events come from the stroke being drawn: the old value is the previous point, or null
		// for the first one, and the new value is the point just added.
		Point lastPoint = (Point)evt.getOldValue(),currentPoint = (Point)evt.getNewValue();
		
		if(g2d != null && currentBrushstroke != null){
			g2d.setColor(iconAndPostil.getPenColor());
			g2d.setStroke(currentBrushstroke.getCurrentStroke());
			
			// First point of a stroke: a zero-length line marks a dot at the press position.
			if(lastPoint == null){
				g2d.drawLine(currentPoint.x, currentPoint.y, currentPoint.x, currentPoint.y);
				this.repaint();
				return;
			}

			g2d.drawLine(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y);

		}
		
		this.repaint();
		
	}
	
	/**
	 * 打印
	 * @param g
	 * 		图像
	 * @param pf 
	 * 		打印页面格式
	 * @param pageIndex
	 * 		页码
	 * @return 
	 *		返回0,1
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		// Only page 0 exists, so a job printing this label produces one sheet.
		if (pageIndex == 0) {
			Graphics2D g2d = (Graphics2D) g;
			// Moves the origin to the corner of the printable area so the image and the frame
			// start inside the margins.
			g2d.translate(pf.getImageableX(), pf.getImageableY());
			
			if(iconAndPostil.getPageIcon() != null){
				int seeAll[] = {ActionFlag.SEE_ALL_FLAG};
				// Renders every user's annotations onto the blank buffer rather than the on-screen
				// one, so the print does not depend on which users are shown.
				BufferedImage buffImage = iconAndPostil.seePostil(originalityBuffImage,seeAll);
				// drawImage returns false while the image is not yet fully drawn, so this spins
				// until it is; the image is stretched to the whole printable area whatever its
				// aspect ratio.
				while (!g2d.drawImage(buffImage, 0, 0, (int)pf.getImageableWidth(), (int)pf.getImageableHeight(),this)) {
				}			 
			}
			// The frame is drawn even when the page has no icon, giving an empty bordered sheet.
			g2d.drawRect(0, 0, (int)pf.getImageableWidth(),(int)pf.getImageableHeight());
			return PAGE_EXISTS;
		}
		return NO_SUCH_PAGE;
	}


	
}
