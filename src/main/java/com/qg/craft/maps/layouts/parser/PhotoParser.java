/*
 * Calls the remote photo API for photo lists and single-photo actions. Each method packs its
 * arguments into name/value pairs for HttpHelper.makeServiceCall and decodes each JSON reply with
 * Gson into APIResponse. List methods begin with an empty list and keep it unless PhotoList is
 * present, so they never return null. Any exception, including the one a null reply causes at
 * rs.PhotoList, is logged and the empty list is returned. APIResponse methods return null on
 * failure. Several methods add a filter only when its id is above zero, so 0 or a negative id
 * leaves that filter out.
 */
package com.qg.craft.maps.layouts.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.gvdoor.lib.helper.HttpHelper;
import com.qg.craft.maps.layouts.models.APIResponse;
import com.qg.craft.maps.layouts.models.Photo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhotoParser {
	static final String tag="PhotoParser";
	/**
	 * All three ids are sent every time, even when 0, unlike getListPhotoAll, which drops
	 * non-positive ids.
	 */
	public static List<Photo> getListPhotosAuto(int catTypeId,int categoryId,int albumId){
		List<Photo> list=new ArrayList<Photo>();
		try
		{

			String url="http://api.example/PhotoApi/getListPhotosAutoComplete";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("catTypeId", ""+catTypeId));
			params.add(new BasicNameValuePair("categoryId", ""+categoryId));
			params.add(new BasicNameValuePair("albumId", ""+albumId));

			String json = HttpHelper.makeServiceCall(url, 1, params);
			Gson gson = new Gson();

			APIResponse rs = gson.fromJson(json, APIResponse.class);
			// A null reply makes rs null; this line then throws and the catch returns the empty
			// list.
			if(rs.PhotoList!=null) list = rs.PhotoList;
		}
		catch (Exception ex){
			Log.v(tag, "getListPhotosAuto: " + ex.toString());
		}
		return list;

	}
	
	/**
	 * text is sent unchanged. The paging values and catTypeId are concatenated into decimal
	 * strings, and catTypeId is sent even when 0.
	 */
	public static List<Photo> getListPhotosSearch(String text,int pageIndex,int pageSize,int catTypeId){

		List<Photo> list=new ArrayList<Photo>();
		try
		{
			String url="http://api.example/PhotoApi/getLisPhotosSearch";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("text", text));
			params.add(new BasicNameValuePair("pageIndex", ""+pageIndex));
			params.add(new BasicNameValuePair("pageSize", ""+pageSize));
			params.add(new BasicNameValuePair("catTypeId", ""+catTypeId));
			
			String json = HttpHelper.makeServiceCall(url,1, params);
			Gson gson = new Gson();

			APIResponse rs = gson.fromJson(json, APIResponse.class);
			if(rs.PhotoList!=null)
				list = rs.PhotoList;
		}
		catch (Exception ex){
			Log.v(tag, "AlbumParser.getListStarsSearch(): " + ex.toString());
		}
		return list;

	}
	
	// Ham getPhotoById
	public static APIResponse getPhotoById(int photoId,String deviseNumber)
	{
		// Returns the whole decoded reply so the caller reads Photo and any other fields it needs;
		// the result is null if the request or parsing threw.
		String url="http://api.example/PhotoApi/getPhotoById";

		APIResponse rs=null;
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("photoId", ""+photoId));
			// A null deviseNumber is concatenated into the text "null" rather than left out.
			params.add(new BasicNameValuePair("deviseNumber", ""+deviseNumber));

			String json = HttpHelper.makeServiceCall(url, 1, params);
			Gson gson = new Gson();	
			rs = gson.fromJson(json, APIResponse.class);
		}
		catch (Exception ex){
			Log.v(tag, "PhotoParser.getPhotoById(): " + ex.toString());
		}

		return rs;
	}
	
	/**
	 * Sends 2 as makeServiceCall's second argument, as the other vote, favorite and download calls
	 * do, while fetches send 1.
	 */
	public static APIResponse votePhoto(int photoId, String deviseNumber)
	{
		String url="http://api.example/PhotoApi/votePhoto";

		APIResponse rs=null;
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("photoId", ""+photoId));
			params.add(new BasicNameValuePair("deviseNumber", ""+deviseNumber));

			String json = HttpHelper.makeServiceCall(url, 2, params);
			Gson gson = new Gson();	
			// The caller can read Success or errors on the result; a null result means an
			// exception was caught.
			rs = gson.fromJson(json, APIResponse.class);
		}
		catch (Exception ex){
			Log.v(tag, "AlbumParser.voteAlbum(): " + ex.toString());
		}

		return rs;
	}
	
	// Update Download
	public static APIResponse updateDownload(int photoId)
	{
		// Only photoId is sent, with no device identifier, so the request is the same for every
		// caller.
		String url="http://api.example/PhotoApi/updateDownload";

		APIResponse rs=null;
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("photoId", ""+photoId));

			String json = HttpHelper.makeServiceCall(url, 2, params);
			Gson gson = new Gson();	
			rs = gson.fromJson(json, APIResponse.class);
		}
		catch (Exception ex){
			Log.v(tag, "AlbumParser.updateDownload(): " + ex.toString());
		}

		return rs;
	}
	
	// Favorites Photo
	public static APIResponse favoritePhoto(int photoId, String deviseNumber)
	{
		// Same request shape as votePhoto, sent to the favorite endpoint; the result is null on
		// failure.
		String url="http://api.example/PhotoApi/favoritePhoto";

		APIResponse rs=null;
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("photoId", ""+photoId));
			params.add(new BasicNameValuePair("deviseNumber", ""+deviseNumber));

			String json = HttpHelper.makeServiceCall(url, 2, params);
			Gson gson = new Gson();	
			rs = gson.fromJson(json, APIResponse.class);
		}
		catch (Exception ex){
			Log.v(tag, "PhotoParser.favoritePhoto(): " + ex.toString());
		}

		return rs;
	}
	
	//Ham getListPhotoByAlbumId
	public static List<Photo> getListPhotoByAlbum(int albumId)
	{
		// Unpaged: one call for all photos the server lists under albumId.
		List<Photo> list=new ArrayList<Photo>();
		try
		{
			String url="http://api.example/PhotoApi/getListPhotoByAlbumId";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("albumId", ""+albumId));

			String json = HttpHelper.makeServiceCall(url, 1, params);
			Gson gson = new Gson();

			APIResponse rs = gson.fromJson(json, APIResponse.class);
			if(rs.PhotoList!=null) list = rs.PhotoList;
		}
		catch (Exception ex){
			Log.v(tag, "PhotoParser.getListPhotoByAlbum: " + ex.toString());
		}
		return list;

	}
	
	//Ham getListPhotoAll
	public static List<Photo> getListPhotoAll(int sortType,int pageIndex,int pageSize,int albumId, int categoryId)
	{
		// sortType, pageIndex and pageSize are always sent; the two ids below are optional
		// filters.
		List<Photo> list=new ArrayList<Photo>();
		try{

			String url="http://api.example/PhotoApi/getListPhotoByAll";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("sortType", ""+sortType));
			params.add(new BasicNameValuePair("pageIndex", ""+pageIndex));
			params.add(new BasicNameValuePair("pageSize", ""+pageSize));
			// Ids at or below zero are left out. Example: albumId 0 and categoryId 5 send
			// sortType, pageIndex, pageSize and categoryId=5 only.
			if (albumId>0) params.add(new BasicNameValuePair("albumId", ""+albumId));
			if (categoryId>0) params.add(new BasicNameValuePair("categoryId", ""+categoryId));
			
			String json = HttpHelper.makeServiceCall(url, 1, params);
			Gson gson = new Gson();

			APIResponse rs = gson.fromJson(json, APIResponse.class);
			if(rs.PhotoList!=null) list = rs.PhotoList;
		}
		catch (Exception ex){
			Log.v(tag, "PhotoParser.getListPhotoAll(): " + ex.toString());
		}

		return list;
	}
	
	// Ham getListPhotoRandoms
	public static List<Photo> getListPhotoRandom(int photoId,int albumId,int catId,int top)
	{
		// All four values are always sent, zeros included, with no filter skipped.
		List<Photo> list=new ArrayList<Photo>();
		try
		{
			String url="http://api.example/PhotoApi/getListPhotoRandoms";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("photoId", ""+photoId));
			params.add(new BasicNameValuePair("albumId", ""+albumId));
			params.add(new BasicNameValuePair("catId", ""+catId));
			params.add(new BasicNameValuePair("top", ""+top));

			String json = HttpHelper.makeServiceCall(url, 1, params);
			Gson gson = new Gson();

			APIResponse rs = gson.fromJson(json, APIResponse.class);
			if(rs.PhotoList!=null) list = rs.PhotoList;
		}
		catch (Exception ex){
			Log.v(tag, "PhotoParser.getListPhotoAll(): " + ex.toString());
		}
		return list;

	}
	
	//Ham GetListPhotoFavorites
	public static List<Photo> getListPhotosFavorites(String deviseNumber, int pageIndex, int pageSize,int catTypeId)
	{
		// Paged favorites for one device; a null deviseNumber becomes the text "null".
		List<Photo> list=new ArrayList<Photo>();
		try{

			String url="http://api.example/PhotoApi/getListPhotosFavorites";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("deviseNumber", ""+deviseNumber));
			params.add(new BasicNameValuePair("pageIndex", "" + pageIndex));
			params.add(new BasicNameValuePair("pageSize", "" + pageSize));
			// catTypeId is added only when above zero, so 0 or less sends just deviseNumber and
			// the two paging values.
			if (catTypeId>0) params.add(new BasicNameValuePair("catTypeId", ""+catTypeId));
			
			String json = HttpHelper.makeServiceCall(url, 1, params);
			Gson gson = new Gson();

			APIResponse rs = gson.fromJson(json, APIResponse.class);
			if(rs.PhotoList!=null)
				list = rs.PhotoList;
		}
		catch (Exception ex){
			Log.v(tag, "PhotoParser.getListPhotosFavorites(): " + ex.toString());
		}
		return list;
	}
	/**
	 * Same as getListPhotosFavorites but filters by catId, which is again sent only when above
	 * zero; the same rules hold for a null deviseNumber and a null reply.
	 */
	public static List<Photo> getListPhotosFavoritesByCat(String deviseNumber, int pageIndex, int pageSize  ,int catId)
	{
		List<Photo> list=new ArrayList<Photo>();
		try{

			String url="http://api.example/PhotoApi/getListPhotosFavoritesByCat";

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("deviseNumber", ""+deviseNumber));
			params.add(new BasicNameValuePair("pageIndex", "" + pageIndex));
			params.add(new BasicNameValuePair("pageSize", "" + pageSize));
			if (catId>0) params.add(new BasicNameValuePair("catId", ""+catId));
			
			String json = HttpHelper.makeServiceCall(url, 1, params);
			Gson gson = new Gson();

			APIResponse rs = gson.fromJson(json, APIResponse.class);
			// As elsewhere, a missing PhotoList leaves the empty list.
			if(rs.PhotoList!=null)
				list = rs.PhotoList;
		}
		catch (Exception ex){
			Log.v(tag, "PhotoParser.getListPhotosFavorites(): " + ex.toString());
		}
		return list;
	}
}
