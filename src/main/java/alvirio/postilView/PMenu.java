package alvirio.postilView;

import alvirio.resource.MenuConstant;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;

/**
 *菜单扩展类
 */
public class PMenu extends JMenu{
	/**
	 * 创建一个带有名字，图标，动作的菜单
	 * @param text
	 * 		菜单显示的名字
	 * @param icon
	 * 		菜单显示的图标
	 * @param action
	 * 		菜单的动作
	 */
	public PMenu(String text,Icon icon,Action action){
		// The action is applied first because setAction replaces the text and icon with the
		// action's values; the given text and icon that follow win.
		super(text);
		setAction(action);
		setText(text);
		setIcon(icon);
		// Every menu is given the same 12-point plain font so that Chinese labels render
		// consistently.
		setFont(new Font(MenuConstant.song,Font.PLAIN,12));
	}
	
	/**
	 * 创建一个带有名字，图标的菜单
	 * @param text
	 * 		菜单显示的名字
	 * @param icon
	 * 		菜单显示的图标
	 */
	public PMenu(String text,Icon icon){
		super(text);
		setIcon(icon);
		setFont(new Font(MenuConstant.song,Font.PLAIN,12));
	}
	
	/**
	 * 创建一个带有名字的菜单
	 * @param text
	 * 		菜单显示的名字
	 */
	public PMenu(String text){
		super(text);
		setFont(new Font(MenuConstant.song,Font.PLAIN,12));
	}
	
	/**
	 * 设置菜单显示的显示内容
	 * @param text
	 * 		菜单显示的名字
	 * @param icon
	 * 		菜单显示的图标
	 */
	public void setView(String text,Icon icon){
		setText(text);
		setIcon(icon);
	}
}
