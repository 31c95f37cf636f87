/*
 * Holds a menu entry's id, label and type. The resource-id constructor sets type 0 and looks up
 * the localized label; the String constructor sets type 1 and keeps the title as given.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;

import com.dorrafen.psa.app.ResourceCache;

public class PopupMenuItem {

	public int id, type;
	public String label;
	
	public PopupMenuItem(Context context, int id,int resId) {
		
		this.id = id;
		
		this.type = 0;
		this.label = ResourceCache.getInstance(context).getLocalizedString(resId);
	}
	
	public int getId() {
		return id;
	}
	
	public int getType() {
		return type;
	}
	
	public String getLabel() {
		return label;
	}

    public PopupMenuItem(Context context, int id,String title) {

        this.id = id;

        this.type = 1;
        this.label = title;
    }

}
