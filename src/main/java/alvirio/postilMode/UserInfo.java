package alvirio.postilMode;

import java.util.Vector;

/**
 * This Class manage one user's information.Its instance information had better copy from user.
 */

public class UserInfo {
	/** User's name */
	private String userName;

	/** User's ID */
	private int userID;

	/** The user's view key */
	private int userRoot;

	/** The users that the user can look for postils */
	private Vector userIndexs;

	public UserInfo(String name, int id, int selfRoot) {
		userName = name;
		userID = id;
		userRoot = selfRoot;
		userIndexs = new Vector();
	}

	/** Get the user's id */
	public int getUserID() {
		return userID;
	}

	/** Get the user's name */
	public String getUserName() {
		return userName;
	}

	/** Set the user's id */
	public void setUserID(int id) {
		userID = id;
	}

	/** Set the user's name */
	public void setUserName(String name) {
		userName = name;
	}

	/** Get the userIndexs */
	public int[] getUserIndexs() {
		// Returns a new array in insertion order, keeping duplicates. An empty list gives a
		// zero-length array. In seePostil, a leading 0 means own postil only and -1 means all
		// users.
		int leng = userIndexs.size();
		int[] tmpUserIndexs = new int[leng];

		for (int i = 0; i < leng; i++) {
			tmpUserIndexs[i] = ((Integer) userIndexs.get(i)).intValue();
		}

		return tmpUserIndexs;
	}

	/** add one user index to the <code>userIndexs</code> */
	public void addUserIndex(int index) {
		// No duplicate check is made, so the same index can appear more than once.
		userIndexs.add(new Integer(index));
	}
}
