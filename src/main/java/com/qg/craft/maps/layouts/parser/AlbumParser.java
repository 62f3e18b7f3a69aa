/*
 * Calls the remote photo API for album data. Each method packs its arguments into name/value
 * pairs, sends them with HttpHelper.makeServiceCall, and decodes the JSON reply with Gson into
 * APIResponse. List methods start from an empty list and replace it only when AlbumList is
 * present, so they never return null. Any exception, including one from a null reply, is logged
 * and yields that empty list. Single-result methods return the whole APIResponse, or null on
 * failure. The methods keep no state between calls.
 */
package com.qg.craft.maps.layouts.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.gvdoor.lib.helper.HttpHelper;
import com.qg.craft.maps.layouts.models.APIResponse;
import com.qg.craft.maps.layouts.models.Album;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AlbumParser {
	/**
	 * Log tag used for the verbose messages written when a call fails.
	 */
	static final String tag="AlbumParser";
	/**
	 * Unpaged: one call returns every album the server lists for catId.
	 */
	public static List<Album> getListAlbumByCatId(int catId){

		String url="http://api.example/PhotoApi/getListAlbumsByCatId";
		List<Album> list=new ArrayList<Album>();
		try
		{

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("catId", ""+catId));

			Gson gson = new Gson();
			String json = HttpHelper.makeServiceCall(url, 1, params);
			APIResponse rs = gson.fromJson(json, APIResponse.class);
			// Gson returns null for a null reply, so rs.AlbumList throws and the catch leaves the
			// empty list in place.
			if(rs.AlbumList!=null) list = rs.AlbumList;
		}

		catch (Exception ex){
			Log.v(tag, "AlbumParser.getListAlbumByCatId(): " + ex.toString());
		}
		return list;

	}
	/**
	 * The three ints are sent as decimal strings, and the server interprets them; for example
	 * sortType 2, pageIndex 1 and pageSize 20 become "2", "1" and "20".
	 */
	public static List<Album> getListAlbumAll(int sortType,int pageIndex,int pageSize){
		List<Album> list=new ArrayList<Album>();
		try{

			String url="http://api.example/PhotoApi/getListAlbumByAll";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("sortType", ""+sortType));
			params.add(new BasicNameValuePair("pageIndex", "" + pageIndex));
			params.add(new BasicNameValuePair("pageSize", "" + pageSize));
			
			String json = HttpHelper.makeServiceCall(url, 1, params);
			Gson gson = new Gson();

			APIResponse rs = gson.fromJson(json, APIResponse.class);
			if(rs.AlbumList!=null)
				list = rs.AlbumList;
		}
		catch (Exception ex){
			Log.v(tag, "AlbumParser.getListAlbumAll(): " + ex.toString());
		}
		return list;
	}
	/**
	 * deviseNumber goes through string concatenation, so a null value is sent as the text "null"
	 * rather than omitted.
	 */
	public static List<Album> getListAlbumFavorites(String deviseNumber, int pageIndex, int pageSize)
	{
		List<Album> list=new ArrayList<Album>();
		try{

			String url="http://api.example/PhotoApi/getListAlbumFavorites";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("deviseNumber", ""+deviseNumber));
			params.add(new BasicNameValuePair("pageIndex", "" + pageIndex));
			params.add(new BasicNameValuePair("pageSize", "" + pageSize));
			
			String json = HttpHelper.makeServiceCall(url, 1, params);
			Gson gson = new Gson();

			APIResponse rs = gson.fromJson(json, APIResponse.class);
			if(rs.AlbumList!=null)
				list = rs.AlbumList;
		}
		catch (Exception ex){
			Log.v(tag, "AlbumParser.getListAlbumFavorites(): " + ex.toString());
		}
		return list;
	}
	/**
	 * Like getListAlbumByCatId, but it also sends pageIndex and pageSize for the server to page
	 * by.
	 */
	public static List<Album> getListAlbumByCatIdPaging(int catId,int pageIndex,int pageSize){
		List<Album> list=new ArrayList<Album>();
		try
		{
			String url="http://api.example/PhotoApi/getListAlbumsByCatIdPaging";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("catId", ""+catId));
			params.add(new BasicNameValuePair("pageIndex", ""+pageIndex));
			params.add(new BasicNameValuePair("pageSize", ""+pageSize));
			String json = HttpHelper.makeServiceCall(url, 1, params);
			Gson gson = new Gson();

			APIResponse rs = gson.fromJson(json, APIResponse.class);
			if(rs.AlbumList!=null)
				list = rs.AlbumList;
		}
		catch (Exception ex){
			Log.v(tag, "AlbumParser.getListAlbumByCatIdPaging(): " + ex.toString());
		}
		return list;

	}
	public static List<Album> getListAlbumSearch(String text,int pageIndex,int pageSize){
		List<Album> list=new ArrayList<Album>();
		try
		{
			String url="http://api.example/PhotoApi/getListsAlbumSearch";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// text is passed unchanged, unlike the numeric arguments, which are concatenated into
			// strings.
			params.add(new BasicNameValuePair("text", text));
			params.add(new BasicNameValuePair("pageIndex", ""+pageIndex));
			params.add(new BasicNameValuePair("pageSize", ""+pageSize));
			String json = HttpHelper.makeServiceCall(url, 1, params);
			Gson gson = new Gson();

			APIResponse rs = gson.fromJson(json, APIResponse.class);
			if(rs.AlbumList!=null)
				list = rs.AlbumList;
		}
		catch (Exception ex){
			Log.v(tag, "AlbumParser.getListAlbumSearch(): " + ex.toString());
		}
		return list;

	}
	/**
	 * Returns the whole decoded reply so the caller picks fields such as Album; null means the
	 * call or parsing threw, so callers must check it.
	 */
	public static APIResponse getAlbumDetailsById(int albumId, String deviseNumber)
	{
		String url="http://api.example/PhotoApi/getAlbumById";

		APIResponse rs=null;
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("albumId", ""+albumId));
			params.add(new BasicNameValuePair("deviseNumber", ""+deviseNumber));

			String json = HttpHelper.makeServiceCall(url, 1, params);
			Gson gson = new Gson();	
			rs = gson.fromJson(json, APIResponse.class);
		}
		catch (Exception ex){
			Log.v(tag, "AlbumParser.getAlbumDetailsById(): " + ex.toString());
		}

		return rs;
	}
	/**
	 * Sends 2 as makeServiceCall's second argument where the fetch methods send 1; favoriteAlbum
	 * does the same.
	 */
	public static APIResponse voteAlbum(int albumId, String deviseNumber)
	{
		String url="http://api.example/PhotoApi/voteAlbum";

		APIResponse rs=null;
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("albumId", ""+albumId));
			params.add(new BasicNameValuePair("deviseNumber", ""+deviseNumber));

			String json = HttpHelper.makeServiceCall(url, 2, params);
			Gson gson = new Gson();	
			// The caller reads Success or errors from rs; rs stays null if anything above threw.
			rs = gson.fromJson(json, APIResponse.class);
		}
		catch (Exception ex){
			Log.v(tag, "AlbumParser.voteAlbum(): " + ex.toString());
		}

		return rs;
	}
	/**
	 * Same request shape as voteAlbum, sent to the favorite endpoint; returns null on failure.
	 */
	public static APIResponse favoriteAlbum(int albumId, String deviseNumber)
	{
		String url="http://api.example/PhotoApi/favoriteAlbum";

		APIResponse rs=null;
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("albumId", ""+albumId));
			params.add(new BasicNameValuePair("deviseNumber", ""+deviseNumber));

			String json = HttpHelper.makeServiceCall(url, 2, params);
			Gson gson = new Gson();	
			rs = gson.fromJson(json, APIResponse.class);
		}
		catch (Exception ex){
			Log.v(tag, "AlbumParser.favoriteAlbum(): " + ex.toString());
		}

		return rs;
	}
}
