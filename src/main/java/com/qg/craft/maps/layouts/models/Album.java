/*
 * Album record Gson fills from JSON whose keys match these field names exactly.
 */
package com.qg.craft.maps.layouts.models;

public class Album
{
	public int id;
	public int categoryId;
	public int starId;
	public String name;
	public String picture;
	public String thumb;
	public String des;
	public int voteCount;
	public int viewCount;
	public int photoCount;
}
