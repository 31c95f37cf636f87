/*
 * Lists the phone numbers stored on the device, marks each one as already added or new by
 * comparing it with the numbers passed in through the "phone" extra, and filters the list as the
 * user types. Tapping a row, reported through the DataHelper callback, builds selectedContact. The
 * handler is passed to LeadingInAdapter. On a 1539 message it copies the returned contact id and
 * lstupdate into selectedContact, broadcasts "savecontact" through C_Activity_ContantMain and
 * closes. On a 1538 message it shows the server's message with a confirm button that calls
 * adapter.saveContact again with "0".
 */
package com.dorrafen.psa.activity.contant;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class C_Activity_ContantLeadin extends BaseActivity
		implements DataHelper {
	protected EditText searchEdit;
	protected ListView listView;
	protected LeadingInAdapter adapter;
	protected C_Model_ContantMain selectedContact;
	protected String logTag = C_Activity_ContantLeadin.class.getSimpleName();
	/** 传入的已添加联系人手机号 */
	protected ArrayList<String> phoneNumbers = new ArrayList<String>();
	private CharacterParser pinyinHelper;
	private PinyinComparator comparator;

	private Handler handler;
	/**
	 * contactNames and phones are parallel lists filled in cursor order, and contacts is built
	 * from them index by index.
	 */
	private ArrayList<String> contactNames = new ArrayList<String>();;
	private ArrayList<String> phones = new ArrayList<String>();;
	private List<QuoteModel> contacts=new ArrayList<QuoteModel>();;

	public C_Activity_ContantLeadin() {
		// Built in the constructor so the handler already exists when findViewById passes it to
		// LeadingInAdapter.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (C_Activity_ContantLeadin.this.isFinishing()) {
					return;
				}
				switch (msg.what) {
					case 1538: {
						dismissDialog();
						try {
							FailureMsgBean errorobj = (FailureMsgBean) msg.obj;
							String errormsg1 = errorobj.getDesc();
							DialogHelper.getInstance().showConfirmDialog(C_Activity_ContantLeadin.this,
									errormsg1, R.string.Message, 0, 0, null,
									new View.OnClickListener() {
										@Override public void onClick(View v) {
											QuoteModel model = new QuoteModel();
											model.setName(selectedContact.getContactname());
											model.setMobile(selectedContact.getMobilephone());
											adapter.saveContact(model,"0");
										}
									}, false);
						} catch (Exception e) {
							Logger.getLogger(logTag).log(e.getMessage());
						}

						break;
					}
					case 1539: {
						dismissDialog();
						List<C_Model_ContantMain> dataObj = (List<C_Model_ContantMain>) msg.obj;
						if (dataObj != null) {
							// An empty result returns without broadcasting, so the screen stays
							// open.
							if(dataObj == null || dataObj.size() == 0){
								return;
							}
							String contactid=dataObj.get(0).getContactid();
							String lastupdate=dataObj.get(0).getLstupdate();
							selectedContact.setContactid(contactid);
							selectedContact.setLstupdate(lastupdate);

							C_Activity_ContantMain.sendContactBroadcast(C_Activity_ContantLeadin.this,
									"savecontact", 0,
									selectedContact, null);
							C_Activity_ContantLeadin.this.finish();
						}
						break;
					}
					case 1430: {
						try {
							FailureMsgBean errorobj = (FailureMsgBean) msg.obj;
							String errormsg1 = errorobj.getDesc();
							DialogHelper.getInstance().showListDialog(C_Activity_ContantLeadin.this,
									R.string.error, errormsg1, R.string.ok, null, false);
						} catch (Exception e) {
						}
						break;
					}
					case 1285: {
						dismissDialog();
						try {
							int resId = msg.arg1;
							DialogHelper.getInstance().showLoadingDialog(C_Activity_ContantLeadin.this,
									R.string.error, resId, R.string.ok);
						} catch (Exception e) {
						}
						break;
					}
					case 905: {
						dismissDialog();
						try {
							ResourceCache cache = ResourceCache
									.getInstance(C_Activity_ContantLeadin.this);
							String errormsg = cache
									.getLocalizedString(R.string.systen_exception);
							DialogHelper.getInstance().showListDialog(C_Activity_ContantLeadin.this,
									R.string.error, errormsg, R.string.ok, null, false);
						} catch (Exception e) {
						}
					}
				}
			}
		};
	}

	@Override
	protected void onCreate(
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** 用户点击 */
	@Override public void onItemSelected(Object obj) {
		// Wraps the tapped row's name and mobile into a new C_Model_ContantMain; the id and
		// lstupdate are filled in later from the 1539 reply.
		QuoteModel temp = (QuoteModel) obj;
		C_Model_ContantMain ccc=new C_Model_ContantMain("",temp.getName(),temp.getMobile(),"","0");
		selectedContact=ccc;
	}

	public void setSearchHint() {
		searchEdit.setHint(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.contant_search));
	}
	public TextWatcher searchWatcher = new TextWatcher() {

		@Override public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			// Filters on every keystroke, using the raw text without trimming.
			filterData(s.toString());

		}
		@Override public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}
		@Override public void afterTextChanged(Editable s) {

		}

	};
	public void initListeners() {
		searchEdit.addTextChangedListener(searchWatcher);
		adapter.setActionListener(this);
		registerForContextMenu(listView);

		// filterData uses these two helpers, so this method must run before any text can be typed.
		pinyinHelper = CharacterParser.getInstance();
		comparator = new PinyinComparator();
	}
	@Override protected int getLayoutId() {
		return R.layout.contant_leadingin_layout;
	}

	@Override protected void findViewById() {
		searchEdit = (EditText) findViewById(R.id.et_search);
		listView = (ListView) findViewById(R.id.listView);

		adapter = new LeadingInAdapter(this, contacts, handler);
		listView.setAdapter(adapter);

		initListeners();
		setSearchHint();
	}

	@Override protected void initTitle(NavBarLayout baseTitleLayout) {
		navBarLayout = baseTitleLayout;
		navBarLayout.setTitle(R.string.contant_leadin);
		navBarLayout.setHomeAsUp(this);
	}

	@Override protected void initDate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// readPhonesFromIntent and loadContacts must run before setData, which needs both
		// phoneNumbers and the filled contacts list.
		readPhonesFromIntent();
		loadContacts(this);
		setData();
	}

	@Override protected void oonReceive(String action, int resultCode,
			Bundle bundleData) {
	}

	@Override protected void Destroy() {
	}

	@Override protected boolean registerReceiver() {
		return false;
	}

	@Override protected void setBroadcaseFilter(IntentFilter broadcastFilter) {
	}
	public void setData() {
		Logger.getLogger(logTag).log("setData==else=phone=phone!=null2");
		if (phoneNumbers != null) {
			Logger.getLogger(logTag).log("setData==else=phone=phone!=null");
			// Both branches give contact i the "added" status when its trimmed phone is in
			// phoneNumbers and the "new" status otherwise. For example, a stored " 123 " matches a
			// passed "123". Index i lines up because loadContacts built contacts in the same order
			// as phones.
			if (phoneNumbers.size() > contacts.size()) {
				for (int i = 0; i < phones.size(); i++) {
					QuoteModel temp = contacts.get(i);
					if (phoneNumbers.contains(phones.get(i).toString().trim())) {
						temp.setStatus(ResourceCache
								.getInstance(C_Activity_ContantLeadin.this)
								.getLocalizedString(R.string.contant_added));
					} else {
						temp.setStatus(ResourceCache
								.getInstance(C_Activity_ContantLeadin.this)
								.getLocalizedString(R.string.addNew));
					}
				}
			} else {
				for (int i = 0; i < phones.size(); i++) {
					QuoteModel temp = contacts.get(i);
					if (phoneNumbers.contains(phones.get(i).toString().trim())) {
						temp.setStatus(ResourceCache
								.getInstance(C_Activity_ContantLeadin.this)
								.getLocalizedString(R.string.contant_added));
					} else {
						temp.setStatus(ResourceCache
								.getInstance(C_Activity_ContantLeadin.this)
								.getLocalizedString(R.string.addNew));
					}
				}
			}
		}
		Logger.getLogger(logTag).log("leadin==" + contacts.size());
		Log.i("tag", "leadin==" + contacts.size());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the display name (column 1) and number (column 2) from every phone row of the contacts
	 * provider and rebuilds contacts from them. A query failure is only printed, and the cursor is
	 * always closed.
	 */
	public List<String> loadContacts(Context context) {
		ArrayList<String> contactList = new ArrayList<String>();
		Cursor phoneCursor = null;
		try {
			final String[] PHONES_PROJECTION = new String[] {

					Phone.RAW_CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };
			ContentResolver mResolver = context.getContentResolver();
			phoneCursor = mResolver.query(
					Uri.parse("content://com.android.contacts/data/phones"),
					PHONES_PROJECTION, null, null, null);
			while (phoneCursor.moveToNext()) {
				this.contactNames.add(phoneCursor.getString(1));
				this.phones.add(phoneCursor.getString(2));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (phoneCursor != null) {
				phoneCursor.close();
			}
		}
		contacts.clear();
		for(int i=0;i<phones.size();i++) {
			QuoteModel model = new QuoteModel();
			model.setName(contactNames.get(i));
			model.setMobile(phones.get(i));
			contacts.add(model);
		}
		return contactList;
	}
	/**
	 * Uppercase letters are lowercased first. Empty text shows every contact. Otherwise a name
	 * matches if it contains the text, if its pinyin from pinyinHelper starts with it, or if it
	 * contains it ignoring case. Example: "Zh" becomes "zh" and matches a name whose pinyin starts
	 * with "zh".
	 */
	private void filterData(String filterStr) {
		List<QuoteModel> filterDateList = new ArrayList<QuoteModel>();

		StringBuilder sb = new StringBuilder();

		if (filterStr != null) {
			for (int i = 0; i < filterStr.length(); i++) {
				char filterchar = filterStr.charAt(i);
				if (Character.isUpperCase(filterchar)) {

					sb.append(Character.toLowerCase(filterchar));
				} else {
					sb.append(filterchar);
				}
			}
			filterStr = sb.toString();
		}
		if (TextUtils.isEmpty(filterStr)) {
			// The empty-text branch makes filterDateList the contacts list itself, so the sort
			// below reorders contacts in place.
			filterDateList = contacts;
		} else {
			filterDateList.clear();

			for (QuoteModel s : contacts) {

				String name = s.getName();

				// 姓名匹配搜索
				if (name.indexOf(filterStr.toString()) != -1
						|| pinyinHelper.toPinyin(name).startsWith(
						filterStr.toString())
						|| name.toLowerCase(Locale.CHINESE).contains(
						filterStr.toLowerCase(Locale.CHINESE))) {
					filterDateList.add(s);
				}

			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, comparator);
		// With no contacts the adapter is not updated.
		if(contacts == null || contacts.size() == 0){
			return;
		}
		adapter.setItems(filterDateList, contacts);
	}
	public void readPhonesFromIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		// Reads the list stored by launch under the "phone" key.
		phoneNumbers = (ArrayList<String>) intent.getExtras()
				.get("phone");
		Logger.getLogger(logTag).log("phone==" + phoneNumbers);
	}

	/**
	 * Starts this screen with the phone numbers that are already added, stored under "phone" for
	 * readPhonesFromIntent.
	 */
	public static void launch(Context context, ArrayList<String> phones_array) {

		Intent intent = new Intent(context, C_Activity_ContantLeadin.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("phone", phones_array);
		intent.putExtras(bundle);

		context.startActivity(intent);
	}
}
