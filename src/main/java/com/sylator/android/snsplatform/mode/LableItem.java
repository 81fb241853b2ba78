/*
 * Sortable, serializable label entry holding a type, id, name, a reverse flag and a timestamp.
 * Equality and ordering both use the id when it is set and fall back to the name when the id is 0,
 * so labels known only by name are matched and sorted by their text.
 */
package com.sylator.android.snsplatform.mode;

import java.io.Serializable;

public class LableItem implements Serializable,Comparable<LableItem>{
	
	private static final long serialVersionUID = 1L;

	/**
	 * 专题类型
	 */
	private int lableType;
	
	private int lableId;
	
	private String lableName;
	private int timestamp;
	private boolean isReverse;
	public LableItem(){
		super();
	}
	
	public LableItem(int lableType, int lableId, String lableName,
			boolean isReverse, int timestamp) {
		super();
		this.lableType = lableType;
		this.lableId = lableId;
		this.lableName = lableName;
		this.isReverse = isReverse;
		this.timestamp = timestamp;
	}

	public int getLableType() {
		return lableType;
	}
	
	public void setLableType(int lableCtype) {
		this.lableType = lableCtype;
	}

	public int getLableId() {
		return lableId;
	}

	public void setLableId(int lableId) {
		this.lableId = lableId;
	}

	public String getLableName() {
		return lableName;
	}

	public void setLableName(String lableName) {
		this.lableName = lableName;
	}


	public boolean isReverse() {
		return isReverse;
	}

	public void setReverse(boolean isReverse) {
		this.isReverse = isReverse;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	@Override
	public String toString() {
		return "LableItem [lableType=" + lableType + ", lableId="
				+ lableId + ", lableName="
				+ lableName + ", isReverse=" + isReverse + ", timestamp="
				+ timestamp + "]";
	}

	/**
	 * 有id时按id比较, 无id时按lableName比较
	 */
	@Override
	public boolean equals(Object o) {
		// Names are compared when either lableId is 0. A null name is then never equal.
		// Otherwise names are ignored.
		boolean isEquals = false;
		if(o!=null&&o instanceof LableItem){
			LableItem lt = (LableItem)o;
			if(lableId==0||lt.lableId==0){
				isEquals = lableName!=null&&lableName.equals(lt.lableName);
			}else{
				isEquals = lableId==lt.lableId;
			}
		}
		return isEquals;
	}
	
	/**
	 * 有id按id升序, 无id按lableName升序排
	 */
	@Override
	public int compareTo(LableItem another) {
		// Starts at 1, which stays the result for a null argument and when this id is larger.
		int compareRst = 1;
		if(another!=null){
			// Only this item's id is tested for 0, so an item without id is compared by name even
			// against an item that has one.
			if(lableId == 0){//按lableName排序
				if(lableName!=null){
					compareRst = lableName.compareTo(another.lableName);
				}else{
					// A null name sorts before anything.
					compareRst = -1;
				}
			}else{//按id升序排
				if(lableId==another.lableId){
					compareRst = 0;
				}else if(lableId<=another.lableId){
					compareRst = -1;
				}
			}
		}
		
		return compareRst;
	}
}
