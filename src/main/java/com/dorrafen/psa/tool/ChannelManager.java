/*
 * Keeps a fixed list of four channels plus a shared list of the user's chosen channels, and saves
 * both the chosen channels and the remaining ones to two SharedPreferences files through BiCache,
 * each as a list of maps holding an "ItemId". getSavedUserChannels rebuilds userChannels by
 * matching stored ids against allChannels, then calls refreshChannels. refreshChannels clears both
 * files, derives the remaining channels as allChannels minus userChannels, and writes both lists
 * back. All list state is static, so every caller sees the same lists.
 */
package com.dorrafen.psa.tool;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.chance.ChannelItem;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.BiCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelManager {
	/**
	 * Built once in the static block below with ids 0 to 3. Stored ids are matched against these
	 * items, so a stored id with no match here is dropped on load.
	 */
	public static List<ChannelItem> allChannels;
	/**
	 * Static and shared by every caller. getSavedUserChannels clears and refills it in place and
	 * returns this same list object.
	 */
	public static List<ChannelItem> userChannels = new ArrayList<ChannelItem>();
	/*
	 * Channel tools class. When you add a channel, please add the channel in
	 * allChannels array
	 */
	public static ChannelManager  instance;
	/**
	 * Created lazily on the first call. The channel lists are static, so every instance works on
	 * the same data.
	 */
	public static ChannelManager getInstance() {
		if(instance == null) {
			instance = new ChannelManager();
		}
		return instance;
	}

	/*
	 * allChannels is all channelList
	 */
	static {
		// Runs when the class loads, so PSAApplication and ResourceCache must already be usable
		// when ChannelManager is first touched. The labels are resolved only this once.
		allChannels = new ArrayList<ChannelItem>();
		allChannels.add(new ChannelItem(0, ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.journal_all), 1, 0));
		allChannels.add(new ChannelItem(1, ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.sc_going), 2, 0));
		allChannels.add(new ChannelItem(2, ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.OppTrackStatus_Win), 3, 0));
		allChannels.add(new ChannelItem(3, ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.OppTrackStatus_Lose), 4, 0));
	};

	/*
	 * Sharedpreference
	 */
	private String channelPrefsName = "ChannelManage";
	/**
	 * These two strings are SharedPreferences file names: one file for the chosen channels and one
	 * for the rest. channelListKey is the entry inside each file that holds the list.
	 */
	private String userChannelPrefsKey = "hai_UserChannel_change";
	private String otherChannelPrefsKey = "hai_OtherChannel_change";
	private String channelListKey = "channel";

	/*
	 * Recomputes the other channels from the user channels and writes both
	 * to disk cache
	 */
	private void refreshChannels() {
		// Clearing comes first because both save methods write nothing for an empty list. Without
		// it, an emptied selection would leave the old ids on disk.
		clearSavedChannels();
		List<ChannelItem> otherChannel = new ArrayList<ChannelItem>();
		for (int i = 0; i < allChannels.size(); i++) {
			// The remaining channels keep allChannels order. For example, if userChannels holds
			// ids [2, 0], the other list becomes ids [1, 3].
			if (!userChannels.contains(allChannels.get(i)))
				otherChannel.add(allChannels.get(i));
		}
		saveUserChannels(userChannels);
		saveOtherChannels(otherChannel);
	}

	public void clearSavedChannels() {
		clearPrefs(userChannelPrefsKey);
		clearPrefs(otherChannelPrefsKey);
		
	}

	public List<ChannelItem> getSavedOtherChannels() {
		List<ChannelItem> otherChannels = new ArrayList<ChannelItem>();
		SharedPreferences sp = PSAApplication.getInstance().getSharedPreferences(otherChannelPrefsKey, Activity.MODE_PRIVATE);
		ArrayList<HashMap<String, Object>> list = BiCache.loadHashMapList(sp, channelListKey);
		if (list != null && list.size() > 0) {
			for (HashMap<String, Object> map : list) {
				for (int i = 0; i < allChannels.size(); i++) {
					ChannelItem allItem = allChannels.get(i);
					// There is no break after a match, so a stored id that appears twice adds its
					// channel twice. The result follows the stored order.
					int id = Integer.valueOf((String) map.get("ItemId")).intValue();
					if (id == allItem.getId()) {
						otherChannels.add(allItem);
					}
				}
			}
		}
		return otherChannels;
	}
	
	public List<ChannelItem> getSavedUserChannels() {
		userChannels.clear();
		
		SharedPreferences sp = PSAApplication.getInstance().getSharedPreferences(userChannelPrefsKey, Activity.MODE_PRIVATE);
		ArrayList<HashMap<String, Object>> list = BiCache.loadHashMapList(sp, channelListKey);
		if (list != null && list.size() > 0) {
			for (HashMap<String,Object> map : list) {
				int id = Integer.valueOf((String) map.get("ItemId")).intValue();
				for (int i = 0; i < allChannels.size(); i++) {
					ChannelItem allItem = allChannels.get(i);
					if (id == allItem.getId()) {
						userChannels.add(allItem);
						break;
					}
				}
				Logger.getLogger(channelPrefsName).debug("getUserChannel------id=" + id);
			}
			Logger.getLogger(channelPrefsName).debug("getUserChannel------");
		} 

		// Rewriting right after the load removes stored ids that matched no channel and recomputes
		// the other-channel file from the loaded set.
		refreshChannels();
		return userChannels;
	}

	public void saveOtherChannels(List<ChannelItem> otherChannels) {
		ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object> map = null;
		for (int i=0;i< otherChannels.size();i++) {
			map = new HashMap<String,Object>();
				map.put("ItemId", otherChannels.get(i).getId());
				list.add(map);
		}
		// An empty list writes nothing and leaves the file as it was; refreshChannels clears the
		// file beforehand.
		if (otherChannels.size() != 0) {
			savePrefsList(otherChannelPrefsKey, list);
		}
	}

	private void savePrefsList(String prefsName,ArrayList<HashMap<String,Object>> list) {
		SharedPreferences sp = PSAApplication.getInstance().getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
		BiCache.saveHashMapList(sp, list, channelListKey);
	}

	public void saveUserChannels(List<ChannelItem> userList) {
		ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>() ;
		HashMap<String,Object> map ;
		
		for (int i=0;i< userList.size();i++) {
			map = new HashMap<String,Object>();
			ChannelItem channelItem = userList.get(i);
			map.put("ItemId",channelItem.getId());
			Logger.getLogger(channelPrefsName).debug("channelItem.getId()------=" + channelItem.getId());
			list.add(map);
		}
		if (list.size() > 0) {
			savePrefsList(userChannelPrefsKey, list);
		}else{
			Logger.getLogger(channelPrefsName).debug("userList.size()------=" + userList.size());
		}
	}
	

	private void clearPrefs(String prefs_name) {
		SharedPreferences sp = PSAApplication.getInstance().getSharedPreferences(prefs_name, Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear();
		// commit writes synchronously, so the file is already empty when this returns.
		editor.commit();
	}
}
