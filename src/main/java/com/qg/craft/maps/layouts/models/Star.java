/*
 * Star record Gson fills from JSON keys matching these field names.
 */
package com.qg.craft.maps.layouts.models;

public class Star
{
	public int id;
	public String name;
	public String picture;
	public String thumb;
	public String des;
	public int voteCount;
	public int viewCount;
	public int albumCount;
}
