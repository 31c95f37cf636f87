package com.dorrafen.psa.activity;

import com.hyphenate.easemodel.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the employees picked on one screen to the next one. The list is shared by every screen,
 * so a screen that starts a new selection clears it first.
 */
public class SelectionHolder {
	private static SelectionHolder instance = null;
	/** 选中的人员 */
	private List<SortModel> selectedList = new ArrayList<SortModel>();

	private SelectionHolder() {
	}

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized SelectionHolder getInstance() {
		if (instance == null) {
			instance = new SelectionHolder();
		}
		return instance;
	}

	public List<SortModel> getSelectedList() {
		return selectedList;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so the caller's later changes show here.
	 */
	public void setSelectedList(List<SortModel> list) {
		this.selectedList = list;
	}

	public void clear() {
		selectedList = new ArrayList<SortModel>();
	}
}
