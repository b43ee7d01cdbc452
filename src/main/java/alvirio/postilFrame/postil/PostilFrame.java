/*
 * Builds the menu bar for an annotation ("postil") view around a PostilScrollPane that reads and
 * writes one postil file. The constructor opens the file, creates the pane and its pen-setting and
 * viewing helpers, builds the menus for the caller's access level, then hands the page combo box
 * and remove items back to the pane. Users with full access get pen style, thickness, colour and
 * remove menus, view-only users get only the view, print and page controls, and any other level
 * ends the process. The bar is handed out either directly or inside a toolbar, and whichever
 * getter is called first disables the other. Static fields and getters expose the helpers and
 * check-box arrays of the most recently constructed instance, since each constructor overwrites
 * them.
 */
package alvirio.postilFrame.postil;

import alvirio.ReadWriteFile;
import alvirio.methods.PensetMethods;
import alvirio.methods.PostilAction;
import alvirio.methods.SeePostilMethods;
import alvirio.postilMode.UserInfo;
import alvirio.postilView.PMenu;
import alvirio.postilView.PMenuItem;
import alvirio.postilView.PostilScrollPane;
import alvirio.resource.ActionFlag;
import alvirio.resource.MenuConstant;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Date;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * This class holds the PostilScrollPane and builds the postil menu bar for it.
 */
public class PostilFrame {

	/**
	 * Access level kept for systemSet, which refuses every change when it equals SEE_ROOT.
	 */
	private int root;//system access jurisdiction flag

	/**
	 * Filled in initMenuPanel with one entry per base page, then passed to the pane by the
	 * constructor.
	 */
	private JComboBox cbox;//pages pull-down menu
	/**
	 * Both remove items are built only for SEEANDPOSTIL_ROOT, so they stay null for view-only
	 * users yet are still passed to the pane.
	 */
	private JMenuItem removeone;//clear a step
	private JMenuItem removeall;//clear all steps

	private ReadWriteFile file;
	/**
	 * These four static fields are reassigned by every constructor call, so they always describe
	 * the newest instance.
	 */
	private static PensetMethods penSetMethods;
	private static SeePostilMethods seePostilMethods;
	/**
	 * Index 0 holds the "see all" item; indexes 1 to the postil count hold the per-postil items,
	 * indexed by postil number.
	 */
	private static JCheckBoxMenuItem[] seeAllAndTime;
	/**
	 * Indexed by position in the pane's UserInfo array; an empty array when the file has no
	 * postils or no user infos.
	 */
	private static JCheckBoxMenuItem[] seeUserID;
	private PMenu penStyle;
	private PMenu thickness;
	private PMenu penColor;
	private JMenu see;
	private JMenu remove;
	private JMenu print;
	private JToolBar toolBar;
	/**
	 * The two flags start true; getPostilMenuBar clears isToolBar and getToolBar clears isMenuBar,
	 * making the two ways of showing the bar exclusive.
	 */
	private boolean isToolBar = true;
	private boolean isMenuBar = true;
	private JMenuBar menuBar;
	private PostilScrollPane postilScrollPanel;

	/**
	 * Order matters: the pane must exist before initMenuPanel because the view menu reads its user
	 * infos, and the pane setters run afterwards because cbox and the remove items are created
	 * there.
	 */
	public PostilFrame(String title,int userID,String userName,int popedom,String fileName) {
		root = popedom;
		file = new ReadWriteFile(fileName,"rw");
		postilScrollPanel = new PostilScrollPane(file,userID,userName,popedom);
		penSetMethods = new PensetMethods(postilScrollPanel);
		seePostilMethods = new SeePostilMethods(postilScrollPanel);

		initMenuPanel(popedom);

		postilScrollPanel.setPageCombox(cbox);
		postilScrollPanel.setRemoveOneItem(removeone);
		postilScrollPanel.setRemoveAllItem(removeall);
	}

	public PostilFrame (int userID, String userName, int popedom, String fileName) {
		this(null, userID, userName, popedom, fileName);
	}

	/**
	 * The three systemSet calls apply the initial pen settings; out-of-range values and view-only
	 * users make them return false and change nothing.
	 */
	public PostilFrame (int userID, String userName, int popedom, String fileName,
	                    int penStyle,int penThickness,int penColor) {
		this(userID, userName, popedom, fileName);
		
		systemSet(ActionFlag.PEN_TYPE, penStyle);
		systemSet(ActionFlag.PEN_THICKNESS, penThickness);
		systemSet(ActionFlag.PEN_COLOR, penColor);
	}

	/* data initialisation / */
	private void initMenuPanel(int popedom) {
		// Any access level other than the two known ones closes the file and exits the process
		// instead of building a menu.
		if (popedom != ActionFlag.SEEANDPOSTIL_ROOT && popedom != ActionFlag.SEE_ROOT) {//unknown access level: close the file and quit
			if(file != null) {
				file.close();
			}
			System.exit(0);
			return ;
		}

		// Shared by the check-box items, the page combo box and the page-count label.
		Font font = new Font(MenuConstant.song, Font.PLAIN, 12);

		menuBar = new JMenuBar();

		//================================================================
		//the admin user have right to access various postil's attribute .
		//================================================================
		if(popedom == ActionFlag.SEEANDPOSTIL_ROOT) {
		  /*-------set the postil's pen type.-------------------------------*/
			penStyle = new PMenu(MenuConstant.penTypeMenuText, new ImageIcon(getClass().getResource("/alvirio/resource/image/001.gif")));
			penStyle.setAutoscrolls(true);
			menuBar.add(penStyle);
			// systemSet selects items by position, so flag value n must sit at position n-1: brush
			// pen is added first and pencil second.
			JMenuItem brushpen = new PMenuItem(new PostilAction(ActionFlag.PEN_TYPE,ActionFlag.BRUSH_PEN,MenuConstant.brushpenText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/002.gif")),penStyle));
			penStyle.add(brushpen);
			JMenuItem pencil = new PMenuItem(new PostilAction(ActionFlag.PEN_TYPE,ActionFlag.PENCIL,MenuConstant.pencilText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/003.gif")),penStyle));
			penStyle.add(pencil);

		  /*----------set the postil's pen thickness---------------------*/
			thickness = new PMenu(MenuConstant.thicknessMenuText, new ImageIcon(getClass().getResource("/alvirio/resource/image/004.gif")));
			menuBar.add(thickness);
			// The six thickness items are added in flag order, since systemSet maps thickness n to
			// getItem(n-1).
			JMenuItem onePound = new PMenuItem(new PostilAction(ActionFlag.PEN_THICKNESS,ActionFlag.ONE_POUND,MenuConstant.onePoundText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/004-1.gif")),thickness));
			thickness.add(onePound);
			JMenuItem towPound = new PMenuItem(new PostilAction(ActionFlag.PEN_THICKNESS,ActionFlag.TWO_POUND,MenuConstant.towPoundText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/004-2.gif")),thickness));
			thickness.add(towPound);
			JMenuItem threePound = new PMenuItem(new PostilAction(ActionFlag.PEN_THICKNESS,ActionFlag.THREE_POUND,MenuConstant.threePoundText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/004-3.gif")),thickness));
			thickness.add(threePound);
			JMenuItem fourPound = new PMenuItem(new PostilAction(ActionFlag.PEN_THICKNESS,ActionFlag.FOUR_POUND,MenuConstant.fourPoundText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/004-4.gif")),thickness));
			thickness.add(fourPound);
			JMenuItem fivePound = new PMenuItem(new PostilAction(ActionFlag.PEN_THICKNESS,ActionFlag.FIVE_POUND,MenuConstant.fivePoundText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/004-5.gif")),thickness));
			thickness.add(fivePound);
			JMenuItem sixPound = new PMenuItem(new PostilAction(ActionFlag.PEN_THICKNESS,ActionFlag.SIX_POUND,MenuConstant.sixPoundText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/004-6.gif")),thickness));
			thickness.add(sixPound);

		  /*---------set the postil's pen color--------------------------*/
			penColor = new PMenu(MenuConstant.penColorMenuText, new ImageIcon(getClass().getResource("/alvirio/resource/image/005.gif")));
			menuBar.add(penColor);
			// Colours are added in the order systemSet relies on: colour flag n is looked up as
			// the item at position n-1 of this menu.
			JMenuItem blue = new PMenuItem(new PostilAction(ActionFlag.PEN_COLOR,ActionFlag.BLUE,MenuConstant.blueText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/51.gif")),penColor));
			penColor.add(blue);
			JMenuItem green = new PMenuItem(new PostilAction(ActionFlag.PEN_COLOR,ActionFlag.GREEN,MenuConstant.greenText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/52.gif")),penColor));
			penColor.add(green);
			JMenuItem cyan = new PMenuItem(new PostilAction(ActionFlag.PEN_COLOR,ActionFlag.CYAN,MenuConstant.cyanText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/53.gif")),penColor));
			penColor.add(cyan);
			JMenuItem red = new PMenuItem(new PostilAction(ActionFlag.PEN_COLOR,ActionFlag.RED,MenuConstant.redText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/54.gif")),penColor));
			penColor.add(red);
			JMenuItem pink = new PMenuItem(new PostilAction(ActionFlag.PEN_COLOR,ActionFlag.PINK,MenuConstant.pinkText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/55.gif")),penColor));
			penColor.add(pink);
			JMenuItem yellow = new PMenuItem(new PostilAction(ActionFlag.PEN_COLOR,ActionFlag.YELLOW,MenuConstant.yellowText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/56.gif")),penColor));
			penColor.add(yellow);
			JMenuItem black = new PMenuItem(new PostilAction(ActionFlag.PEN_COLOR,ActionFlag.BLACK,MenuConstant.blackText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/57.gif")),penColor));
			penColor.add(black);
			JMenuItem navyblue = new PMenuItem(new PostilAction(ActionFlag.PEN_COLOR,ActionFlag.NAVY_BLUE,MenuConstant.navyBlueText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/58.gif")),penColor));
			penColor.add(navyblue);
			JMenuItem olive = new PMenuItem(new PostilAction(ActionFlag.PEN_COLOR,ActionFlag.OLIVE,MenuConstant.oliveText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/59.gif")),penColor));
			penColor.add(olive);
			JMenuItem camBridgeBlue = new PMenuItem(new PostilAction(ActionFlag.PEN_COLOR,ActionFlag.CAMBRIDGE_BLUE,MenuConstant.camBridgeBlueText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/510.gif")),penColor));
			penColor.add(camBridgeBlue);
			JMenuItem purple = new PMenuItem(new PostilAction(ActionFlag.PEN_COLOR,ActionFlag.PURPLE,MenuConstant.purpleText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/512.gif")),penColor));
			penColor.add(purple);
			JMenuItem maroon = new PMenuItem(new PostilAction(ActionFlag.PEN_COLOR,ActionFlag.MAROON,MenuConstant.maroonText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/511.gif")),penColor));
			penColor.add(maroon);
			JMenuItem darkYellow = new PMenuItem(new PostilAction(ActionFlag.PEN_COLOR,ActionFlag.DARK_YELLOW,MenuConstant.darkYellowText,
			    new ImageIcon(getClass().getResource("/alvirio/resource/image/513.gif")),penColor));
			penColor.add(darkYellow);
		}

		int num = file.getPostilNum();//批注的个数
		/* show all/time / */
		see = new PMenu(MenuConstant.seeMenuText, new ImageIcon(getClass().getResource("/alvirio/resource/image/006.gif")));
		// Sized num+1 so postil numbers 1..num index directly, with slot 0 for "see all"; for
		// example 3 postils give an array of 4.
		seeAllAndTime = new JCheckBoxMenuItem[num+1];//save the see menu item
		JCheckBoxMenuItem seeall = new JCheckBoxMenuItem();
		menuBar.add(see);
		seeall.setAction(new PostilAction(ActionFlag.POSTIL_SEE,ActionFlag.SEEALL,ActionFlag.SEE_ALL_FLAG,see));
		seeall.setText(MenuConstant.SEEALL);
		// "See all" starts selected, matching the initial state of showing every postil.
		seeall.setSelected(true);
		seeall.setFont(font);
		see.add(seeall);
		seeAllAndTime[0] = seeall;
		see.addSeparator();//add a separator
		// Without postils only "see all" is built, and seeUserID is left empty.
		seeUserID = new JCheckBoxMenuItem[0];
		// With no postils only "see all" exists and seeUserID keeps the empty array set just
		// above.
		if(num > 0 && postilScrollPanel != null) {//have postils
		  /* show as time /*/
			JMenu seeAsTime = new PMenu(MenuConstant.SEE_AS_TIME, null);
			see.add(seeAsTime);
			UserInfo[] userInfos = postilScrollPanel.getUserInfos();
			JCheckBoxMenuItem temp = null;
			// Counts down so the menu lists the highest postil number first while each array slot
			// still equals its postil number; with 3 postils the menu shows 3, 2, 1 and
			// seeAllAndTime[3] is the top item.
			for(int i = num;i>0;i--) {//add a item
				temp = new JCheckBoxMenuItem();
				temp.setAction(new PostilAction(ActionFlag.POSTIL_SEE,ActionFlag.SEE_AS_TIME,i,seeAsTime));
				// Label is the postil time, treated as milliseconds by java.sql.Date, in locale
				// format, followed by the postil's name in brackets.
				temp.setText(new Date(file.getPostilTime(i)).toLocaleString() + "[" + file.getPostilName(i) + "]");
				temp.setFont(font);
				seeAsTime.add(temp);
				seeAllAndTime[i] = temp;
			}
          /* show as userID /*/
			if(userInfos != null && userInfos.length > 0) {
				int length = userInfos.length;
				seeUserID = new JCheckBoxMenuItem[length];//save the postil's user id
				JMenu seeAsUserID = new PMenu(MenuConstant.SEE_AS_USERID,null);
				see.add(seeAsUserID);
				// Also descending, so the last UserInfo appears first; each action carries j, the
				// item's index in both userInfos and seeUserID.
				for(int j=length-1;j>=0;j--) {//add a item
					temp = new JCheckBoxMenuItem();
					temp.setAction(new PostilAction(ActionFlag.POSTIL_SEE,ActionFlag.SEE_AS_USERID,j,seeAsUserID));
					temp.setText(userInfos[j].getUserName() + "[ID=" + userInfos[j].getUserID() + "]");
					temp.setFont(font);
					seeAsUserID.add(temp);
					seeUserID[j] = temp;
				}
			}
		}

		/* remove step /*/
		if(popedom == ActionFlag.SEEANDPOSTIL_ROOT) {
			remove = new PMenu(MenuConstant.removeMenuText,new ImageIcon(getClass().getResource("/alvirio/resource/image/Undo.gif")));
			menuBar.add(remove);
			// Ctrl+Z triggers single-step removal; both remove items start disabled and are passed
			// to the pane by the constructor.
			removeone = new PMenuItem(MenuConstant.removeStrokeText,null,new PostilAction(ActionFlag.POSTIL_REMOVE,ActionFlag.REMOVE_BRUSHSTROKE));
			removeone.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,ActionEvent.CTRL_MASK));
			removeone.setEnabled(false);
			remove.add(removeone);
			removeall = new PMenuItem(MenuConstant.removeAllStrokesText,null,new PostilAction(ActionFlag.POSTIL_REMOVE,ActionFlag.REMOVE_ALL_BRUSHSTROKES));
			removeall.setEnabled(false);
			remove.add(removeall);
		}

		/* print /*/
		print = new PMenu(MenuConstant.printMenuText,new ImageIcon(getClass().getResource("/alvirio/resource/image/Print.gif")));
		menuBar.add(print);
		// The PRINT action receives 1 for the current page and 0 for all pages.
		JMenuItem printcurrent = new PMenuItem(MenuConstant.PRINTCURRENT,null,new PostilAction(ActionFlag.PRINT,1));
		print.add(printcurrent);
		JMenuItem printall = new PMenuItem(MenuConstant.PRINTALL,null,new PostilAction(ActionFlag.PRINT,0));
		print.add(printall);

	  /*-------waste the space----------------------------------*/
		menuBar.add(Box.createHorizontalStrut(40));

	  /*-------set the select pages disc---------------------------------*/
		int pagenum = file.getBasicImgNum();//基准文件的总页数
		cbox = new JComboBox();
		cbox.setFont(font);
		// Entries run from 1 to pagenum, so a file with zero base pages leaves the combo box
		// empty.
		for(int i=1;i<pagenum+1;i++) {
			cbox.addItem(MenuConstant.INDEX + i + MenuConstant.PAGE);
		}
		// Caps the combo box size so it does not stretch across the menu bar.
		cbox.setMaximumSize(new Dimension(50,20));
		menuBar.add(cbox);
		// Shows the total page count beside the selector.
		JLabel label = new JLabel(" [" + MenuConstant.ALL + pagenum + MenuConstant.PAGE + "]");
		label.setFont(font);
		menuBar.add(label);

	  /*-------waste the space---------------------------------------------*/
		menuBar.add(Box.createHorizontalGlue());
	}

	/* addationality / */
	public void savePostils() {
		// Delegates saving to the pane; the pane is created in every constructor path.
		if(postilScrollPanel != null) {
			postilScrollPanel.savePostils();
		}
	}

	public void closePostilFile() {
		if(file != null) {
			file.close();
		}
	}

	public PostilScrollPane getPostilPanel() {
		return postilScrollPanel;
	}

	/* get the various object / */
	private void setToolBar() {
		// The toolbar is created once; later calls add the same menu bar again, which Swing moves
		// rather than duplicates.
		if(toolBar == null) {
			toolBar = new JToolBar();
			toolBar.setFloatable(false);
		}
		toolBar.add(menuBar);
	}

	public void displayToolBar(boolean isShowing) {
		// Has no effect until getToolBar has been called, because only that clears isMenuBar.
		if(isMenuBar) return;
		setToolBar();
		toolBar.setVisible(isShowing);
	}

	public void displayMenuBar(boolean isShowing) {
		// Has no effect until getPostilMenuBar has been called, because only that clears
		// isToolBar.
		if(isToolBar) return;
		menuBar.setVisible(isShowing);
	}

	public JMenuBar getPostilMenuBar() {
		// Returns null once getToolBar has been called; otherwise it locks out the toolbar route.
		if(isMenuBar) {
			isToolBar = false;
			return menuBar;
		}
		return null;
	}

	public JToolBar getToolBar() {
		if(isToolBar) {
			setToolBar();
			isMenuBar = false;
			return toolBar;
		}
		return null;
	}

	/* system set / */
	public boolean systemSet(int menuFlag,int menuItemFlag) {
		// View-only users cannot change pen settings, and for them penStyle, thickness and
		// penColor are null anyway.
		if(root == ActionFlag.SEE_ROOT) {
			return false;
		}

		switch(menuFlag) {
			case ActionFlag.PEN_TYPE:
				// For example PEN_TYPE with 2 picks item index 1 (pencil), copies its name and
				// icon to the menu header and sets pen type 2; 0 or a value above the count falls
				// through to return false.
				if(menuItemFlag >=1 && menuItemFlag <=ActionFlag.PENSTYTLE_COUNT ) {
					setActionValue(penStyle,penStyle.getItem(menuItemFlag-1));
					penSetMethods.setPenType(menuItemFlag);
					return true;
				}
				break;
			case ActionFlag.PEN_THICKNESS:
				if(menuItemFlag >=1 && menuItemFlag <=ActionFlag.PENTHICKNESS_COUNT ) {
					setActionValue(thickness,thickness.getItem(menuItemFlag-1));
					penSetMethods.setPenThickness(menuItemFlag);
					return true;
				}
				break;
			case ActionFlag.PEN_COLOR:
				if(menuItemFlag >=1 && menuItemFlag <=ActionFlag.PENCOLOUR_COUNT ) {
					setActionValue(penColor,penColor.getItem(menuItemFlag-1));
					penSetMethods.setPenColor(menuItemFlag);
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Copies the chosen item's action name and icon onto the menu header, so the menu itself shows
	 * the current setting.
	 */
	private void setActionValue(JMenu menu,JMenuItem item) {
		Action action = item.getAction();
		menu.setText((String)action.getValue(Action.NAME));
		menu.setIcon((ImageIcon)action.getValue(Action.SMALL_ICON));
	}

	public static PensetMethods getPenSetMethods() {
		return penSetMethods;
	}

	public static JCheckBoxMenuItem[] getSeeAllAndTime() {
		return seeAllAndTime;
	}

	public static SeePostilMethods getSeePostilMethods() {
		return seePostilMethods;
	}

	public static JCheckBoxMenuItem[] getSeeUserID() {
		return seeUserID;
	}

	/**
	 * Reaches the pane through the static helper, so it depends on a frame having been constructed
	 * first, because seePostilMethods is only set in the constructor.
	 */
	public static PostilScrollPane getStaticPostilPanel() {
		return seePostilMethods.getPostilPane();
	}
}
