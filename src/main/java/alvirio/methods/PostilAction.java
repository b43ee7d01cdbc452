/*
 * Serves as one Swing action type for the postil menus. flag picks the method group (pen type,
 * thickness, color, viewing, removal or printing), and index picks the item within it. On each
 * event it first refreshes the owning PMenu for pen settings, then dispatches to the PensetMethods
 * or SeePostilMethods that PostilFrame exposes statically. The viewing branch also keeps the "all
 * postils" checkbox exclusive with the time and user checkbox lists by changing their selection
 * state directly.
 */
package alvirio.methods;

import alvirio.postilFrame.postil.PostilFrame;
import alvirio.postilMode.UserInfo;
import alvirio.postilView.PMenu;
import alvirio.resource.ActionFlag;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

public class PostilAction extends AbstractAction{

	//flag:action的方法列表标志   index:该方法列表下的主菜单项的索引
	//subindex:该方法列表下子菜单项的索引
	int flag;
	int index;
	int subindex;
	JMenu menu;	//调用该action的主菜单
	
	
	/**
	 * subindex -1 marks an action with no sub-item, and menu stays null.
	 */
	public PostilAction(int flag,int index) {
		super();
		this.flag = flag;
		this.index = index;
		subindex = -1;
	}

	
	public PostilAction(int flag,int index,int subindex,JMenu submenu) {
		super();
		this.flag = flag;
		this.index = index;
		this.subindex = subindex;
		this.menu = submenu;
	}
	  
	/**
	 * The NAME and SMALL_ICON stored here are what setMenuView copies onto the menu; subindex
	 * keeps its default of 0.
	 */
	public PostilAction(int flag,int index,String name,ImageIcon icon,PMenu menu) {
		super();
		this.flag = flag;
		this.index = index;
		this.menu = menu;
		putValue(NAME,name);
		putValue(SMALL_ICON, icon);
		
	}

	/**
	 * The menu view is updated before dispatch, so the menu reflects the chosen pen setting
	 * whatever the switch does next.
	 */
	public void actionPerformed(ActionEvent e) {
		//如果当前主菜单不是处于被选的状态，就将该主菜单设为为被选状态
		setMenuView(flag);
		
		switch (flag) {
			case ActionFlag.PEN_TYPE:
				//笔型执行语句
				PostilFrame.getPenSetMethods().setPenType(index);
				break;
			case ActionFlag.PEN_THICKNESS:
				//笔的粗细执行语句
				PostilFrame.getPenSetMethods().setPenThickness(index);
				break;
			case ActionFlag.PEN_COLOR:
				//笔的颜色执行语句
				PostilFrame.getPenSetMethods().setPenColor(index);
				break;
			// Every branch of the inner switch returns, so control never falls through to
			// POSTIL_REMOVE.
			case ActionFlag.POSTIL_SEE:
				//看笔迹的方式执行语句
				boolean selectedFlag = false;
				int length = 0;
				switch (index) {
					case ActionFlag.SEEALL:
						//用户时间的选择:index为0，该项不可被选中
						JCheckBoxMenuItem temp = null;
						// Checkbox 0 is "all postils". When it is on, all postils are shown and
						// the user boxes are cleared, and the time boxes are cleared only if no
						// user box was on. When it is off, only the current postils are shown.
						if(PostilFrame.getSeeAllAndTime()[0].isSelected()) {
							PostilFrame.getSeePostilMethods().seePostil(ActionFlag.SEE_ALL_FLAG);//查看所有笔迹
							//将用户列表中被选的项置为未选
							length = PostilFrame.getSeeUserID().length;
							for(int i=0;i<length;i++) {
								temp = PostilFrame.getSeeUserID()[i];
								if(temp.isSelected()) {
									temp.setSelected(false);
									if(!selectedFlag)
										selectedFlag = true;
								}
							}
							if(selectedFlag)
								return;
							//将时间序列中被选中的置为未选
							length = PostilFrame.getSeeAllAndTime().length;
							for(int i=1;i<length;i++) {
								temp = PostilFrame.getSeeAllAndTime()[i];
								if(temp.isSelected())
									temp.setSelected(false);
							}
							return;
						} else {
							PostilFrame.getSeePostilMethods().seePostil(ActionFlag.SEE_CURRENT_FLAG);
							return;
						}
					case ActionFlag.SEE_AS_TIME:
						//时间序列列表的选择，查找出被选中的时间序列，然后去打开这些笔迹
						length = PostilFrame.getSeeAllAndTime().length;
						int indexcount = 0;
						// Collects selected time boxes from the highest index down, skipping box
						// 0. For example, with boxes 0..3 and boxes 1 and 3 selected, timeIndexs
						// becomes {3,1,0} and selectedIndexs becomes {3,1}.
						int[] timeIndexs = new int[length-1];
						for(int i=length-1;i>0;i--) {
							if(PostilFrame.getSeeAllAndTime()[i].isSelected()) {
								timeIndexs[indexcount++] = i;
							}
						}
						int[] selectedIndexs = new int[indexcount];
						for(int i=0;i<indexcount;i++) {//去掉数组里为0的元素
							if(timeIndexs[i] != 0) {
								selectedIndexs[i] = timeIndexs[i];
							}
						}
						PostilFrame.getSeePostilMethods().seePostil(selectedIndexs);
						//如果所有的笔迹被选，将其置为未选
						if(PostilFrame.getSeeAllAndTime()[0].isSelected()) {
							PostilFrame.getSeeAllAndTime()[0].setSelected(false);
							if(!selectedFlag) selectedFlag = true;
						}
						//"所有笔迹"和"时间序列"是"二选一"，选了任何一项，另外一项就必须被置为未选
						if(!selectedFlag) {
							length = PostilFrame.getSeeUserID().length;
							for(int i=0;i<length;i++) {
								temp = PostilFrame.getSeeUserID()[i];
								if(temp.isSelected())
									temp.setSelected(false);
							}
							return;
						}
						return;
					case ActionFlag.SEE_AS_USERID:
						length = PostilFrame.getSeeUserID().length;
						UserInfo[] userInfos = PostilFrame.getStaticPostilPanel().getUserInfos();
						Vector usersIndexs = new Vector();
						//得到被选中的用户的索引
						for(int i=0;i<length;i++) {
							if(PostilFrame.getSeeUserID()[i].isSelected()) {
								int inlen = userInfos[i].getUserIndexs().length;
								for(int j=0;j<inlen;j++) {
									usersIndexs.add(new Integer(userInfos[i].getUserIndexs()[j]));
								}
							}
						}
						length = usersIndexs.size();
						int[] selectedUserIndexs = new int[length];
						for(int i=0;i<length;i++) {
							selectedUserIndexs[i] = ((Integer)usersIndexs.get(i)).intValue();
						}
						PostilFrame.getSeePostilMethods().seePostil(selectedUserIndexs);
						//如果所有的笔迹被选，将其置为未选
						if(PostilFrame.getSeeAllAndTime()[0].isSelected()) {
							PostilFrame.getSeeAllAndTime()[0].setSelected(false);
							selectedFlag = true;
						}
						//"所有笔迹"和"用户列表"是"二选一"，选了任何一项，另外一项就必须被置为未选
						if(!selectedFlag) {
							length = PostilFrame.getSeeAllAndTime().length;
							for(int i=0;i<length;i++) {
								temp = PostilFrame.getSeeAllAndTime()[i];
								if(temp.isSelected())
									temp.setSelected(false);
							}
							return;
						}
						return;
					default:
						return;
				}
			case ActionFlag.POSTIL_REMOVE:
				//清除笔迹
				PostilFrame.getSeePostilMethods().removePostil(index);
				break;
			case ActionFlag.PRINT:
				//打印
				PostilFrame.getSeePostilMethods().print(index);
				break;
			default:
				break;
		}
	}


	public void setMenuView(int flag)
	{
		// Copies this action's NAME and SMALL_ICON onto the owning menu for the three pen-setting
		// flags; any other flag leaves the menu unchanged.
		PMenu menu = (PMenu)this.menu;
		switch (flag){
			case ActionFlag.PEN_TYPE:
				menu.setView((String)this.getValue(NAME),(ImageIcon)this.getValue(SMALL_ICON));
				break;

			case ActionFlag.PEN_THICKNESS:
				menu.setView((String)this.getValue(NAME),(ImageIcon)this.getValue(SMALL_ICON));
				break;

			case ActionFlag.PEN_COLOR:
				menu.setView((String)this.getValue(NAME),(ImageIcon)this.getValue(SMALL_ICON));
				break;
		}
	}
}
