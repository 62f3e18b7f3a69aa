/*
 * Photo record Gson fills from JSON keys matching its field names; getNameWithCat labels the name
 * with a category name looked up by categoryId.
 */
package com.qg.craft.maps.layouts.models;

import com.qg.craft.maps.layouts.utils.Keys;

import java.util.List;

public class Photo
{
	public int id;
	public int albumId;
	public int categoryId;
	public int parentId;
	public String picDes;
	public String name;
	public String picture;
	public String fileName;
	public String des;
	public String desLong;
	public int voteCount;
	public int viewCount;
	public int downCount;
	public int prevId;
	public int nextId;
	public List<Photo> PhotoList;
	
	public String getNameWithCat(){
		String catName=Keys.getCatNamebyId(this.categoryId);
		// Example: a lookup giving "A" and a name "B" yields "[A]: B".
		return "["+catName+"]: " + this.name;
	}

}
