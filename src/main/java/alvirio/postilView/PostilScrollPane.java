/*
 * Stacks every page of an annotated book in one column of PostilLabels and loads page images
 * lazily as the vertical bar moves, so that mainly the pages in view hold images. Construction
 * reads all stored annotations from ReadWriteFile, groups their indexes by user id and builds one
 * IconAndPostil per page, with 1-based arrays. Strokes drawn on any page come back through
 * propertyChange into an undo list of page ids, which removeCurrentStroks and removeAllPostils
 * consume while toggling the two undo menu items. savePostils writes pages with strokes back, and
 * print prints the current page or all pages.
 */
package alvirio.postilView;

import alvirio.ReadWriteFile;
import alvirio.postilMode.IconAndPostil;
import alvirio.postilMode.Postil;
import alvirio.postilMode.UserInfo;
import alvirio.resource.ActionFlag;
import alvirio.resource.MenuConstant;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * 批注显示的Panel板，处理页面装载和转换以及管理页面IconAndPostil对象
 *
 */

public class PostilScrollPane extends JScrollPane implements AdjustmentListener,PropertyChangeListener,ActionListener{
	
	/**
	 * Source of page images and stored annotations; when it is null the pane stays empty and its
	 * page arrays are never made.
	 */
	private ReadWriteFile readWriteFile; //读写文件接口类

	private int userID;	//用户ID
	
	/**
	 * User indexes whose annotations are shown; passed to each page as it loads, and set to null
	 * by seePostil(int).
	 */
	private int[] userIndexs = {ActionFlag.SEE_ALL_FLAG};//用户索引数组
	
	/**
	 * 1-based pages at the top and bottom edges of the view, recomputed from the bar value.
	 */
	private int currentPageID = 1,nextPageID = 1;	//当前和下一页

	private String userName; //用户名
	
	private int root; //用户权限
	
	/**
	 * Undo history holding one page id per finished stroke, in drawing order.
	 */
	private Vector pageList = new Vector(); //页链表

	private JPanel postilPanel = new JPanel();//	PostilPanel

	private JScrollBar postilBar;//滚轮

	private int barValue;//滚轮值

	private static final int LABELSGAP = 20;//页面间距

	/**
	 * Static, so shared by every instance. ICONHEIGHT is page 1's height plus the gap, and it is
	 * the step used to turn bar positions into page numbers.
	 */
	private static int ICONHEIGHT,PAGENUM,POSTILSNUM;//页面高，页面数，批注数

	private PostilLabel[] postilLabels;//批注板显示Label

	private IconAndPostil[] postilIcons;//批注板显示图片IconAndPostil

	/**
	 * Stored annotations indexed by page id, then by annotation index; each page's row is handed
	 * to its IconAndPostil.
	 */
	private Postil[][] oriPostils; //批注
	
	/**
	 * One UserInfo per distinct user id, each holding every annotation index saved under that id.
	 */
	private Vector userInfos;//用户信息
	
	private JComboBox pageComBox ;//页索引下拉框
	
	private JMenuItem removeOneItem;//撤销单步菜单项
	
	private JMenuItem removeAllItem;//撤销全部菜单项
	
	/**
	 * 构造方法
	 * @param readWriteFile
	 * 		读写文件接口类
	 * @param userID 
	 * 		用户ID
	 * @param userName
	 * 		用户名
	 * @param root
	 * 		权限等级
	 */
	public PostilScrollPane(ReadWriteFile readWriteFile, int userID ,String userName, int root) {
		// The panel becomes the view first, so the labels added to it during initialisation appear
		// in the pane.
		super.setViewportView(postilPanel);
		postilBar = this.getVerticalScrollBar();
		postilBar.setUnitIncrement(20);
		
		this.readWriteFile = readWriteFile;
		this.userID = userID;
		this.userName = userName;
		this.root = root;
		initialScroolPanel();//初始化该Panel
		// Added after the pages exist, since adjustmentValueChanged indexes the page arrays.
		postilBar.addAdjustmentListener(this);
	}
	
	/**
	 * 读取该PostilBook的所有Postil
	 */
	private void readPostils(){
		int pageID = 0,userCount = 0,j = 1;
		String userName;
		int userID,userRoot;
		UserInfo tempUser ;
		UserInfo vectorUser;
		userInfos = new Vector();
		Postil[] userIndexPostils;
		// Annotation indexes run from 1 to POSTILSNUM.
		for(;j <= POSTILSNUM ; j++){
			userName = readWriteFile.getPostilName(j);
			userID = readWriteFile.getPostilID(j);
			userRoot = readWriteFile.getPostilPopedom(j);
			tempUser = new UserInfo(userName,userID,userRoot); 
			tempUser.addUserIndex(j);
			// Looks for an entry with the same user id; on a match index j joins it and the break
			// leaves userCount below the size.
			for(userCount = 0 ; userCount < userInfos.size() ; userCount++){
				vectorUser = (UserInfo)userInfos.get(userCount);
				if(tempUser.getUserID() == vectorUser.getUserID()){
					vectorUser.addUserIndex(j);
					break;
				}
					
			}
			// Reaching the end means the id is new, so the temporary entry, already holding j, is
			// kept. For ids 7, 3, 7 at indexes 1, 2, 3 this gives two entries: 7 with indexes 1
			// and 3, and 3 with index 2.
			if(userCount == userInfos.size()){
				userInfos.add(tempUser);
			}
			
			userIndexPostils = readWriteFile.getPostilData(j);
			int userInPostilsLength = userIndexPostils.length;
			for(int k = 0; k < userInPostilsLength; k++){
				pageID = userIndexPostils[k].getPageID();
				int userIndex = userIndexPostils[k].getUserIndex();
				// Each stored Postil is filed under the page and user index it carries, so those
				// values must lie within PAGENUM and POSTILSNUM.
				oriPostils[pageID][userIndex] = userIndexPostils[k];
			}
			
		}
		
	}
	
	/**
	 * 初始化Panel批注板
	 *
	 */
	private void initialScroolPanel() {
		if (readWriteFile == null)
			return;
		
		PAGENUM = readWriteFile.getBasicImgNum();
		POSTILSNUM = readWriteFile.getPostilNum();

		
		// One column with one row per page and LABELSGAP pixels between rows, the same gap that is
		// added into ICONHEIGHT.
		postilPanel.setLayout(new GridLayout(PAGENUM, 1, 0, LABELSGAP));
		postilPanel.setBackground(Color.gray);
																	
		if (PAGENUM > 0){																//待显示的IconAndPostil对象
			// Sized one larger than the count so ids index directly; slot 0 stays unused.
			oriPostils = new Postil[PAGENUM+1][POSTILSNUM+1];
			postilLabels = new PostilLabel[PAGENUM + 1];								//显示的PostilLable数组
			postilIcons = new IconAndPostil[PAGENUM + 1];

			readPostils();
			// Only page 1 gets its image now; its height fixes ICONHEIGHT, which jumpPage and
			// adjustmentValueChanged divide by.
			postilIcons[1] = new IconAndPostil(new ImageIcon(readWriteFile.getBasicImgData(1)),1,POSTILSNUM+1,oriPostils[1]);
			ICONHEIGHT = postilIcons[1].getIconHeight() + LABELSGAP;
			postilLabels[1] = new PostilLabel(postilIcons[1],ActionFlag.SEE_ALL_FLAG);
			// The pane listens to each page's current Postil so that every finished stroke is
			// recorded in pageList.
			postilLabels[1].getIconAndPostil().getCurrentPostil().addPropertyChangeListener(this);
			postilLabels[1].setHorizontalAlignment(SwingConstants.CENTER);
			postilLabels[1].setRoot(root);
			postilPanel.add(postilLabels[1]);
			
			for (int i = 2; i <= PAGENUM; i++){
				// Later pages start with no image and null buffers and are filled in as they
				// scroll into view.
				postilIcons[i] = new IconAndPostil(null,i,POSTILSNUM+1,oriPostils[i]);
				postilLabels[i] = new PostilLabel(postilIcons[i],ActionFlag.SEE_ALL_FLAG);
				postilLabels[i].getIconAndPostil().getCurrentPostil().addPropertyChangeListener(this);
				postilLabels[i].setHorizontalAlignment(SwingConstants.CENTER);
				postilLabels[i].setRoot(root);
				postilPanel.add(postilLabels[i]);
			}
		}

		else
			return;

	}
	/**
	 * 返回批注书的用户信息
	 * @return UserInfo[]
	 * 		用户信息
	 */
	public UserInfo[] getUserInfos(){
		// Returns null, not an empty array, when no annotations were read.
		if(userInfos == null || userInfos.size()==0)
			return null;
		int size = userInfos.size();
		UserInfo[] tempUserInfos = new UserInfo[size];
		for(int i = 0 ; i < size ; i++){
			tempUserInfos[i] = (UserInfo)userInfos.get(i);
		}
		return tempUserInfos;
	}
	
	/**
	 * 设置页码下拉列表框
	 * @param pageCombox
	 * 		下拉列表框组件
	 */
	public void setPageCombox(JComboBox pageCombox){
		this.pageComBox = pageCombox;
		// The combo box drives jumpPage through actionPerformed, while adjustmentValueChanged
		// moves its selection to follow the bar.
		if(pageComBox != null)
			pageComBox.addActionListener(this);
		else
			return;
	}
	/**
	 * 设置撤销单步菜单项
	 * @param removeOneItem
	 * 		撤销单步菜单项
	 */
	public void setRemoveOneItem(JMenuItem removeOneItem ){
		this.removeOneItem = removeOneItem;
	}
	/**
	 * 设置撤销全部菜单项
	 * @param removeAllItem
	 * 		撤销全部菜单项
	 */
	public void setRemoveAllItem(JMenuItem removeAllItem ){
		this.removeAllItem = removeAllItem;
	}
	/**
	 * 跳到指定页
	 * @param pageID
	 * 		页号
	 */
	public void jumpPage(int pageID){
		// This returns early if the target page is the current page, as when the chooser follows
		// the bar. Otherwise scrolling triggers adjustmentValueChanged, which loads it.
		if(pageID < 1 || pageID > PAGENUM || pageID == currentPageID)
			return;
		
		// Pages sit ICONHEIGHT apart: with a step of 1020, page 3 starts at 2 × 1020 = 2040.
		// setValues moves the bar there and sets the range to cover all pages.
		int value = (pageID - 1)*ICONHEIGHT;
		postilBar.setValues(value, postilBar.getHeight(), 0, PAGENUM*ICONHEIGHT);
		seePostil(userIndexs);
		// Every other page then drops its icon, and the next bar movement reloads the neighbours
		// it needs.
		for(int i = 1 ; i < postilIcons.length ; i++){
			if(pageID != i)
				postilIcons[i].setPageIcon( null);
		}
	}
	/**
	 * 观看某用户的批注
	 * @param userIndex
	 * 		用户索引
	 */
	public void seePostil(int userIndex){
		// The single-user choice is not kept: userIndexs is cleared, so pages loaded afterwards
		// receive null as their user list.
		userIndexs = null;
		for(int i = 1 ; i <= PAGENUM ; i++){
			if(postilIcons[i].getPageIcon() != null)
				postilLabels[i].seePostil(userIndex);
		}
		
	}
	/**
	 * 观看多个用户的批注
	 * @param userIndexs
	 * 		用户索引数组
	 */
	public void seePostil(int[] userIndexs ){
		this.userIndexs = userIndexs;
		for(int i = 1 ; i <= PAGENUM ; i++){
			// Only pages whose image is loaded are re-rendered; the others take userIndexs when
			// they load.
			if(postilIcons[i].getPageIcon() != null)
				postilLabels[i].seePostil(this.userIndexs);
		}
	}
	/**
	 * 删除该批注书的所有批注
	 */
	public void removeAllPostils(){
		for(int i = 1 ; i <= PAGENUM ; i++){
			// Only pages holding at least one stroke are cleared.
			if(postilIcons[i].getCurrentPostil().getFirstBrushstrock() != null)
				postilIcons[i].getCurrentPostil().removeAllBrushstrokes();
			
		}
		// The undo history is emptied along with the strokes, and the check below disables both
		// undo items once it is empty.
		pageList.removeAllElements();
		seePostil(userIndexs);
		if(pageList.size() < 1){
			removeAllItem.setEnabled(false);
			removeOneItem.setEnabled(false);
		}
	}
	/**
	 * 删除上一步批注到达的当前页的批注
	 *
	 */
	public void removeCurrentStroks(){
		int size = pageList.size();
		if(size < 1)
			return;
		
		// The last entry names the page of the newest stroke; jumping there loads that page if it
		// had been scrolled away.
		int pageid = (Integer)pageList.get(size - 1);
		jumpPage(pageid );

		BufferedImage orBuffImage = postilLabels[pageid].getOriginalityBuffImage();
		// After the stroke is removed, the page is rendered afresh onto the blank buffer and that
		// result becomes the shown image, because the old buffer still holds the removed line.
		postilIcons[pageid].getCurrentPostil().removeEndBrushstroke();
		BufferedImage currentBuff = postilIcons[pageid].seePostil(orBuffImage,userIndexs);
		postilLabels[pageid].setCurrentBuffImage(currentBuff);
		
		pageList.remove(size - 1);
		pageList.capacity();
		orBuffImage = null;
		currentBuff = null;
		if(pageList.size() < 1){
			removeAllItem.setEnabled(false);
			removeOneItem.setEnabled(false);
		}

	}
	
	/**
	 * 滚轮变化事件
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// With ICONHEIGHT 1020 and a 700-pixel bar, value 1500 gives top page 1500/1020+1 = 2 and
		// bottom page (1500+700)/1020+1 = 3.
		barValue = e.getValue();
		currentPageID = (barValue / ICONHEIGHT) + 1;
		if(pageComBox != null)
			pageComBox.setSelectedIndex(currentPageID - 1);
		nextPageID = ((barValue + postilBar.getHeight()) / ICONHEIGHT) + 1;
		// When two pages share the view the top one is loaded here; when one page fills it, the
		// else branch loads it.
		if(currentPageID != nextPageID && postilIcons[currentPageID].getPageIcon() == null){
			postilIcons[currentPageID].setPageIcon(new ImageIcon(readWriteFile.getBasicImgData(currentPageID)));
			postilLabels[currentPageID].setIconAndPostil(postilIcons[currentPageID],userIndexs);
		}
		// The page directly above the view gives up its icon and both buffers; pages further away
		// are left as they are.
		if(currentPageID - 1 > 0 && postilIcons[currentPageID - 1].getPageIcon() != null){
			postilIcons[currentPageID - 1].setPageIcon(null);
			postilLabels[currentPageID - 1].setOriginalityBuffImage(null);
			postilLabels[currentPageID - 1].setCurrentBuffImage(null);
		}

		// nextPageID exceeds PAGENUM when the bottom of the view lies past the last page's slot.
		if(nextPageID <= PAGENUM){
			if(postilIcons[nextPageID].getPageIcon() == null){
				postilIcons[nextPageID].setPageIcon(new ImageIcon(readWriteFile.getBasicImgData(nextPageID)));
				postilLabels[nextPageID].setIconAndPostil(postilIcons[nextPageID],userIndexs);
			}
			// The page directly below the next page is released the same way.
			if(nextPageID + 1 <= PAGENUM && postilIcons[nextPageID+1].getPageIcon() != null){
				postilIcons[nextPageID+1].setPageIcon(null);
				postilLabels[nextPageID+1].setOriginalityBuffImage(null);
				postilLabels[nextPageID+1].setCurrentBuffImage(null);
			}
		}
		else{
			// Only the current page is in range here: it is loaded if needed and both neighbours
			// are released.
			if(postilIcons[currentPageID].getPageIcon() == null){
				postilIcons[currentPageID].setPageIcon(new ImageIcon(readWriteFile.getBasicImgData(currentPageID)));
				postilLabels[currentPageID].setIconAndPostil(postilIcons[currentPageID],userIndexs);
			}
			if(currentPageID - 1 > 0 && postilIcons[currentPageID - 1].getPageIcon() != null){
				postilIcons[currentPageID - 1].setPageIcon(null);
				postilLabels[currentPageID - 1].setCurrentBuffImage(null);
				postilLabels[currentPageID - 1].setOriginalityBuffImage(null);
			}
			if(currentPageID + 1 <= PAGENUM && postilIcons[currentPageID + 1].getPageIcon() != null){
				postilIcons[currentPageID + 1].setPageIcon(null);
				postilLabels[currentPageID + 1].setCurrentBuffImage(null);
				postilLabels[currentPageID + 1].setOriginalityBuffImage(null);
			}

		}

	}
	/**
	 * 响应事件传播事件
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Each event from a page's Postil adds its new value, which removeCurrentStroks later
		// reads as an Integer page id.
		pageList.add(evt.getNewValue());
		// Both undo items are enabled together on the first stroke after the history was empty.
		if(!removeOneItem.isEnabled()){
			removeOneItem.setEnabled(true);
			removeAllItem.setEnabled(true);
		}
	}
	
	/**
	 * 响应页码下拉表框动作事件
	 */
	public void actionPerformed(ActionEvent e) {
		if(pageComBox != null ){
			jumpPage(pageComBox.getSelectedIndex()+1);
		}
	}
	/**
	 * 设置画笔颜色
	 * @param penColor
	 * 		画笔颜色
	 */
	public void setPenColor(Color penColor){
		// Set on every page so a stroke started anywhere uses the same pen; PostilLabel reads
		// these values from its page.
		for(int i = 1 ; i < postilIcons.length ; i++){
			postilIcons[i].setPenColor(penColor);
		}
	}
	/**
	 * 设置画笔画笔粗细
	 * @param penThickness
	 * 		画笔粗细
	 */
	public void setPenThickness(float penThickness){
		for(int i = 1 ; i < postilIcons.length ; i++){
			postilIcons[i].setPenThickness(penThickness);
		}
	}
	/**
	 * 设置画笔的笔头
	 * @param penCursor
	 * 		批注画笔的笔头
	 */
	public void setPenCursor(Cursor penCursor){
		for(int i = 1 ; i < postilLabels.length ; i++){
			postilLabels[i].setPenCursor(penCursor);
		}
	}
	/**
	 * 删除批注
	 * @param index
	 * 		删除批注选项
	 */
	public void removePostil(int index){
		if(index == ActionFlag.REMOVE_BRUSHSTROKE)
			removeCurrentStroks();
		else if(index == ActionFlag.REMOVE_ALL_BRUSHSTROKES)
			removeAllPostils();
	}
	/**
	 * 保存批注
	 *
	 */
	public void savePostils(){
		// Pages that have strokes are packed from index 0, so postilCount counts them.
		Postil[] pagePostils = new Postil[PAGENUM + 1];
		int postilCount = 0;
		for(int i = 1 ; i < pagePostils.length ; i++){
			if(postilIcons[i].getCurrentPostil().getFirstBrushstrock() != null)
				pagePostils[postilCount++] = postilIcons[i].getCurrentPostil();
		}
		// Nothing is written when no page has a stroke.
		if(postilCount < 1 )
			return;
		
		Postil[] savedPostils = new Postil[postilCount];
		for(int j = 0 ; j < savedPostils.length ; j++){
			savedPostils[j] = pagePostils[j];
		}
		// All pages with strokes are written in one call under this user's id, name and root,
		// stamped with the current time in milliseconds.
		readWriteFile.addPostilToFile(userID,userName,root,System.currentTimeMillis(),savedPostils);
		pagePostils = null;
		savedPostils = null;

	}

	/**
	 * 打印
	 * @param flag
	 * 		选择打印批注状态（1：当前页；0：全部）
	 */
	public void print(int flag) {
		// With no print service found the user is told, and nothing is printed.
		if(PrintServiceLookup.lookupPrintServices(null,null).length==0){
            JOptionPane.showMessageDialog(this,MenuConstant.NOPRINTER);
            return;
        }
        PrinterJob pj = PrinterJob.getPrinterJob();
        PrintRequestAttributeSet aset=new HashPrintRequestAttributeSet();
        // Default margins of 10 mm and a 190 × 277 mm printable area, offered in the page dialog.
        aset.add(new MediaPrintableArea(10, 10, 190, 277, MediaPrintableArea.MM));
        PageFormat pageFormat = pj.pageDialog(aset);
		// A null format means the dialog was cancelled.
		if (pageFormat == null) {
			return;
		}
		if(flag == 1){
			// A current page whose image was released is loaded first, with all users shown,
			// because the label prints from its page icon.
			if(postilIcons[currentPageID].getPageIcon() == null){
				postilIcons[currentPageID].setPageIcon(new ImageIcon(readWriteFile.getBasicImgData(currentPageID)));
				postilLabels[currentPageID].setIconAndPostil(postilIcons[currentPageID],ActionFlag.SEE_ALL_FLAG);
			}
	        pj.setPrintable(postilLabels[currentPageID],pageFormat);
	        try{
	        	pj.print();
	        }catch(Exception ee){
	        	ee.printStackTrace();
	        }
		}
		if(flag == 0){
			for(int i = 1 ; i < PAGENUM+1 ; i++){
				if(postilIcons[i].getPageIcon() == null){
					postilIcons[i].setPageIcon(new ImageIcon(readWriteFile.getBasicImgData(i)));
					postilLabels[i].setIconAndPostil(postilIcons[i],ActionFlag.SEE_ALL_FLAG);
				}		
				 // Each page goes out as its own job, since each label prints as a one-page
				 // Printable.
				 pj.setPrintable(postilLabels[i],pageFormat);
		         try{
		        	 pj.print();
		         }catch(Exception ee){
		        	 ee.printStackTrace();
		         }
		         // After printing, a page is released unless it is the top page or a distinct
		         // bottom page still in view, so the visible pages keep their images.
		         if(i != currentPageID && (i !=nextPageID || currentPageID == nextPageID)){
		        	 postilIcons[i].setPageIcon(null);
		        	 postilLabels[i].setCurrentBuffImage(null);
					 postilLabels[i].setOriginalityBuffImage(null);
		         }
			}
		        
		}
	
	}

}
