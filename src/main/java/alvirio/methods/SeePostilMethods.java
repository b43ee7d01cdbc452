/*
 * Forwards viewing, removal, page-jump and print requests to the PostilScrollPane given at
 * construction, only adapting arguments.
 */
package alvirio.methods;

import alvirio.postilView.PostilScrollPane;

public class SeePostilMethods {
	
	public SeePostilMethods(PostilScrollPane postilScrollPane)
	{
		this.postilScrollPane = postilScrollPane;
	}
	
	public PostilScrollPane getPostilPane(){
		return postilScrollPane;
	}
	
	/**
	 * Wraps a single index in a one-element array so both overloads reach the same pane method.
	 */
	public void seePostil(int userIndex){
		int[] specPstID = {userIndex};
		postilScrollPane.seePostil(specPstID);
	}
	
	public void seePostil(int[] userIndexs){
		//看用户自定义的所有笔迹
		postilScrollPane.seePostil(userIndexs);
	}
	
	public void removePostil(int index){
		postilScrollPane.removePostil(index);
	}
	
	public void jumpPage(int pageID){
		postilScrollPane.jumpPage(pageID);
	}
	
	public void print(int flag){
		postilScrollPane.print(flag);
	}
	
	private PostilScrollPane postilScrollPane;
	
}
