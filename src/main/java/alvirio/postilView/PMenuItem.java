package alvirio.postilView;

import alvirio.methods.PostilAction;
import alvirio.resource.MenuConstant;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * 菜单项扩展类
 *
 */
public class PMenuItem extends JMenuItem{
	/**
	 * 创建一个带有名字，图标，动作的菜单项
	 * @param text
	 * 		菜单项显示的名字
	 * @param icon
	 * 		菜单项显示的图标
	 * @param action
	 * 		菜单项的动作
	 */
	public PMenuItem(String text,Icon icon,Action action){
		// The action is applied first because setAction replaces the text and icon with the
		// action's values; the explicit text and icon that follow win.
		setAction(action);
		setText(text);
		setIcon(icon);
		setFont(new Font(MenuConstant.song,Font.PLAIN,12));
	}
	
	/**
	 * 创建一个带有动作的菜单项
	 * @param action
	 * 		菜单项的动作
	 */
	public PMenuItem(PostilAction action){
		// The text and icon come only from the action here.
		setAction(action);
		setFont(new Font(MenuConstant.song,Font.PLAIN,12));
	}
}
