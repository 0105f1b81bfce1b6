/*
 * Holds one group of emotion items, stored untyped as Objects, with a GroupType tag of System,
 * Animation or Official. Both fields are mutable references with getters and setters.
 */
package im.huoban.widget.chat.emotion;

import java.util.ArrayList;

public class EmotionGroup {
	
	private ArrayList<Object> mItems;
	private GroupType mGroupType;
	
	public EmotionGroup(ArrayList<Object> items, GroupType groupType) {
		mItems = items;
		mGroupType = groupType;
	}
	
	public ArrayList<Object> getItems() {
		return mItems;
	}

	public void setItems(ArrayList<Object> items) {
		this.mItems = items;
	}

	public GroupType getGroupType() {
		return mGroupType;
	}

	public void setGroupType(GroupType groupType) {
		this.mGroupType = groupType;
	}

    public enum GroupType {
		System,
		Animation,
		Official
	}
	
}
