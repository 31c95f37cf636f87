/*
 * Holds the employee phone book from PhoneBookDao in a shared singleton and resolves IMIDs or
 * employee IDs to names, photo URLs and avatar views. Most lookups call agaimInit first, which
 * loads sorList from the DAO only while it is null or empty and sets up the image loader and the
 * base URL norUrl. Lookups by employee ID go through approveMap, built lazily from sorList. A
 * photo URL is always norUrl + "/" + photopath. The display methods show the photo when the entry
 * has one and otherwise show the name's abbreviation from TextAbbreviator.
 */
package com.tencent.chatuidemo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.image.CacheConfig;
import com.dorrafen.psa.image.CacheSource;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.tool.image.AvatarImageView;
import com.dorrafen.psa.tool.TextAbbreviator;
import com.dorrafen.psa.tool.UserManager;
import com.tencent.chatuidemo.adapters.ChatAdapter;
import com.tencent.qcloud.tim.uikit.modules.PsaEmployeeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reached through getIntance; the public lists and map are shared by every caller of that one
 * instance.
 */
public class TelePhoneUtils {

	/**
	 * Cached phone book. init replaces it with the DAO result, while undateData and clear change
	 * it in place. Empty means not loaded, and agaimInit then reloads it.
	 */
	public List<SortModel> sorList = new ArrayList<SortModel>();
	private ImageLoader imageLoader;
	/**
	 * Null until initImageLoader runs; it then holds the login URL from CookieTool.
	 */
	private String norUrl = null;
	/**
	 * Set back to null by clear, so the next getIntance builds a fresh instance with empty lists.
	 */
	public static TelePhoneUtils telePhoneUtils = null;
	/**
	 * Filled only by setRemoveList and emptied by clearRemoveList.
	 */
	public List<SortModel> removeList = new ArrayList<SortModel>();
	/**
	 * Employee ID to model index. It is refilled only when empty, so undateData does not refresh
	 * it; clearApproveMap must run first. With duplicate employee IDs the later entry wins.
	 */
	public Map<String, SortModel> approveMap = new HashMap<String, SortModel>();

	/**
	 * Created on first call; every later call returns the same object until clear drops it.
	 */
	public static TelePhoneUtils getIntance() {
		if (telePhoneUtils == null) {
			telePhoneUtils = new TelePhoneUtils();
		}
		return telePhoneUtils;
	}

	/**
	 * 根据IMID查找员工姓名，找不到时返回空串
	 */

	public static String setImidName(String imid){
		String name="";
		// Goes through the singleton, so the phone book is loaded if it is still empty.
		List<SortModel> list = TelePhoneUtils.getIntance().getAllPersons();
		for(SortModel sortModel:list){

			// The stored IMID is trimmed but the passed one is not, so a stored " a1 " matches
			// "a1" while a passed " a1 " matches nothing.
			String strImid = sortModel.getImid().trim();

			if(!TextUtils.isEmpty(strImid) && strImid.equals(imid)){
				name = sortModel.getEmpname();
				break;
			}
		}
		return name;
	}
	/**
	 * 根据IMID去通讯录中寻找头像和姓名
	 */
	public static void setUserInfos(TextView avatar, ImageView userIcon,
			TextView userNickname, List<SortModel> sorList,
			String imImidCurrentUserId, String norUrl, ImageLoader loader,
			String conversationName) {
		// Defaults are set before the lookup, so an empty list leaves the default icon and the
		// conversation name or raw IMID showing.
		userIcon.setImageResource(R.drawable.icon_contact1);
		if (!TextUtils.isEmpty(conversationName)) {
			userNickname.setText(conversationName);
		} else {
			userNickname.setText(imImidCurrentUserId);
		}

		// Returning here leaves the visibility of avatar and userIcon as it was.
		if (sorList == null || sorList.size() == 0)
			return;

		String photopath = "";
		String empName = "";

		for (SortModel m : sorList) {
			String imid = m.getImid().trim();
			if (!TextUtils.isEmpty(imid) && imid.equals(imImidCurrentUserId)) {
				photopath = m.getPhotopath();
				empName = m.getEmpname();
				break;
			}
		}

		// With no match, empName stays "" and the abbreviation of "" is shown.
		if (!TextUtils.isEmpty(photopath)) {
			avatar.setVisibility(View.GONE);
			userIcon.setVisibility(View.VISIBLE);
			loader.displayImage(userIcon, norUrl + "/" + photopath, true);
		} else {
			avatar.setVisibility(View.VISIBLE);
			userIcon.setVisibility(View.GONE);
			avatar.setText(TextAbbreviator.getInstance().getAbbreviation(
					empName));
		}
		// A name found in the phone book replaces the conversation name set above.
		if (!TextUtils.isEmpty(empName)) {
			userNickname.setText(empName);
		}
	}

	public PhoneBookDao dao;

	/**
	 * Builds a new map on each call, unlike approveMap; duplicate employee IDs keep the later
	 * entry.
	 */
	public Map<String, SortModel> TelePhoneListToMap() {
		Map<String, SortModel> teleList = new HashMap<String, SortModel>();
		List<SortModel> list = getAllPersons();
		if (list != null && list.size() > 0) {
			for (SortModel sortModel : list) {
				teleList.put(sortModel.getEmployee(), sortModel);
			}
		}
		return teleList;
	}

	/**
	 * If the DAO has no rows, sorList stays empty and every call queries the DAO again.
	 */
	public void agaimInit() {
		if (sorList != null && sorList.size() != 0) {
			// A list filled without init (through undateData) leaves the image loader unset, so it
			// is set up here.
			if (imageLoader == null) {
				initImageLoader();
			}
			return;
		}
		init();
	}

	/**
	 * The list is emptied before the instance is dropped, so any list obtained earlier from
	 * getAllPersons is emptied as well.
	 */
	public void clear() {
		if (telePhoneUtils != null) {
			if (sorList != null && sorList.size() > 0) {
				sorList.clear();
			}
			telePhoneUtils = null;
		}
	}

	public void clearApproveMap() {
		approveMap.clear();
	}

	public void clearRemoveList() {
		if (removeList != null)
			removeList.clear();
	}

	/**
	 * Returns phone book entries in the order of inCharge, skipping IDs not in the list. The
	 * returned objects are the cached ones, so their lurker and selected flags change in the
	 * shared phone book too. Example: inCharge [A, B] with lurkerNames [B] gives [A not lurker, B
	 * lurker].
	 */
	public List<SortModel> findPartPersonMessage(List<String> inCharge, List<SortModel> lurkerNames) {

		List<SortModel> list = new ArrayList<SortModel>();
		agaimInit();
		if (sorList != null && sorList.size() > 0 ) {
			for (int i = 0; i < inCharge.size(); i++) {
				String employee = inCharge.get(i);
				for (int j = 0; j < sorList.size(); j++) {
					if (employee.equals(sorList.get(j).getEmployee())) {
						sorList.get(j).setLurker(false);
						sorList.get(j).setSelected(false);
						list.add(sorList.get(j));
						break;
					}
				}
			}
		}
		// Only entries already picked above can be marked; a lurker not in inCharge is ignored.
		if(lurkerNames != null){
			for(int i = 0;i < lurkerNames.size();i++){
				SortModel modelLurker = lurkerNames.get(i);
				for(int j = 0;j < list.size();j++){
					SortModel model = list.get(j);
					if(modelLurker.getEmployee().equals(model.getEmployee())){
						model.setLurker(true);
						break;
					}
				}
			}
		}

		return list;
	}

	/**
	 * 获取通讯录中的所有人员
	 */
	public List<SortModel> getAllPersons() {
		// Returns sorList itself, so callers see later undateData or clear changes.
		agaimInit();
		return sorList;
	}

	/**
	 * 会话中显示的发送人名称，带冒号后缀
	 */
	public String getConverSationName(String userName, String empName) {
		agaimInit();
		String name = "";
		if (!TextUtils.isEmpty(empName)) {
			name = empName + ": ";
			return name;
		}
		if (!TextUtils.isEmpty(userName)) {

			if (sorList != null && sorList.size() > 0) {
				for (SortModel sortModel : sorList) {
					if (userName.equals(sortModel.getImid())) {
						name = sortModel.getEmpname();
						break;
					}
				}
			}
		}
		if (!TextUtils.isEmpty(name)) {
			name = name + ": ";
		} else {
			name = "";
		}
		return name;
	}

	public String getEmpname(String employee) {
		if (TextUtils.isEmpty(employee)) {
			return "";
		}
		// The lookup map is built lazily on first use. Building it goes through getAllPersons,
		// whose agaimInit sets up imageLoader and norUrl, so they are set by the time the display
		// methods below use them.
		if (approveMap.isEmpty()) {
			initApproveMap();
		}
		SortModel model = approveMap.get(employee);
		if (model != null) {
			return model.getEmpname();
		}
		return "";
	}

	/**
	 * 根据IMID获取头像地址
	 */
	public String getIMUserIconUrl(String imid) {
		String url = "";
		List<SortModel> list = TelePhoneUtils.getIntance().getAllPersons();
		for (SortModel m : list) {
			String strImid = m.getImid().trim();
			if (!TextUtils.isEmpty(strImid) && strImid.equals(imid)) {
				url = norUrl + "/" + m.getPhotopath();
				break;
			}

		}
		return url;
	}

	/**
	 * Builds one model per phone book entry, in list order, with an empty icon URL where there is
	 * no photo.
	 */
	public List<PsaEmployeeModel> getNameAndIconUrl() {
		List<SortModel> list = getIntance().getAllPersons();
		List<PsaEmployeeModel> stringList = new ArrayList<PsaEmployeeModel>();
		if (list != null && list.size() > 0) {
			for (SortModel m : list) {
				PsaEmployeeModel model = new PsaEmployeeModel();
				model.setImid(m.getImid());
				model.setName(m.getEmpname());
				if(TextUtils.isEmpty(m.getPhotopath())){
					model.setIconurl("");
				}else{
					model.setIconurl(norUrl + "/" + m.getPhotopath());
				}
				stringList.add(model);
			}

		}
		return stringList;
	}

	/**
	 * 根据IMID获取对应用户的真实姓名，找不到时返回传入的值
	 */
	public String getPersonName(String userName) {
		agaimInit();
		String name = "";
		if (!TextUtils.isEmpty(userName)) {

			if (sorList != null && sorList.size() > 0) {
				for (SortModel sortModel : sorList) {
					if (userName.equals(sortModel.getImid())) {
						name = sortModel.getEmpname();
						break;
					}
				}
			}
		}
		if (TextUtils.isEmpty(name))
			name = userName;
		return name;
	}

	public List<SortModel> getRemoveList() {
		return removeList;
	}

	/**
	 * 根据IMID获取单个对象
	 */
	public SortModel getSortModel(String imid) {
		agaimInit();
		if (!TextUtils.isEmpty(imid)) {

			if (sorList != null && sorList.size() > 0) {
				for (SortModel sortModel : sorList) {
					if (imid.equals(sortModel.getImid())) {
						return sortModel;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 通过员工ID获取信息
	 */
	public SortModel getSortModelEmp(String employee) {
		// Goes through approveMap, so it returns null for an unknown employee ID as well as for an
		// empty one.
		if (TextUtils.isEmpty(employee)) {
			return null;
		}
		if (approveMap.isEmpty()) {
			initApproveMap();
		}
		return approveMap.get(employee);
	}

	/**
	 * The list is replaced, not refilled, so references taken before still point to the old list.
	 */
	public void init() {
		dao = new PhoneBookDao(PSAApplication.getInstance());
		sorList = dao.queryAll();
		initImageLoader();

	}

	/**
	 * The getAllPersons call runs agaimInit, which also prepares imageLoader, norUrl and options
	 * for the display methods.
	 */
	public void initApproveMap() {
		if (approveMap.isEmpty()) {
			List<SortModel> list = getAllPersons();
			if (list != null && list.size() > 0) {
				for (SortModel sortModel : list) {
					approveMap.put(sortModel.getEmployee(), sortModel);
				}
			}

		}
	}

	/**
	 * ImageLoader takes its memory and disk cache settings from ImageCacheConfig for the
	 * application context.
	 */
	private void initImageLoader() {
		ImageCacheConfig cacheConfig = new ImageCacheConfig(
				PSAApplication.getInstance());
		CacheConfig mCacheConfig = cacheConfig.getMemoryCache();
		CacheSource cacheSource = cacheConfig.getDiskCache();
		imageLoader = new ImageLoader(PSAApplication.getInstance(),
				mCacheConfig, cacheSource);
		norUrl = CookieTool.getValue(
				PSAApplication.getInstance(),
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl,
				Context.MODE_MULTI_PROCESS);
		// Glide skips the disk cache and falls back to the default contact icon on failure. The
		// Context overload of showHeader relies on these options, so agaimInit (directly or through
		// getAllPersons or initApproveMap) must have run before it.
		options = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.error(R.drawable.icon_contact1);
	}

	/**
	 * Copies the elements, so later changes to the passed list do not reach removeList.
	 */
	public void setRemoveList(List<SortModel> list) {
		removeList.clear();
		for (int i = 0; i < list.size(); i++) {
			SortModel t = list.get(i);
			removeList.add(t);
		}
	}

	/**
	 * The placeholder colour stays unless the employee is found with a photo path.
	 */
	public void showApproveHeaderImg(final String employee, String empName,
									 ImageView header) {
		header.setImageResource(R.color.btn_blue_hover);
		if (!TextUtils.isEmpty(employee)) {
			if (approveMap.isEmpty()) {
				initApproveMap();
			}
			SortModel model = approveMap.get(employee);
			if (model != null && !TextUtils.isEmpty(model.getPhotopath())) {
				header.setVisibility(View.VISIBLE);
				imageLoader.displayImage(header,norUrl + "/" + model.getPhotopath(), true);

			}
		}

	}

	/**
	 * 审批流程标题头像
	 */
	public void showApproveHeaderTxt(final String employee, String empname,
									 TextView header) {
		if (TextUtils.isEmpty(employee)) {
			header.setVisibility(View.GONE);
		} else {
			if (approveMap.isEmpty()) {
				initApproveMap();
			}
			SortModel model = approveMap.get(employee);
			if (model != null) {
				if(!TextUtils.isEmpty(model.getPhotopath())){
					header.setVisibility(View.GONE);
				}else{
					header.setVisibility(View.VISIBLE);
					header.setText(TextAbbreviator.getInstance().getAbbreviation(
							model.getEmpname()));
				}

			} else {
				header.setText(TextAbbreviator.getInstance().getAbbreviation(
						empname));
			}

		}

	}

	/**
	 * Without a photo, the abbreviation comes from the passed empName, not from the phone book
	 * entry.
	 */
	public void showHeader(String employee, String empName,
						   final AvatarImageView avatar) {
		if (TextUtils.isEmpty(employee)) {
			avatar.setTextAndColor(
					TextAbbreviator.getInstance().getAbbreviation(empName),
					AvatarImageView.COLORS[1]);
		} else {
			if (approveMap.isEmpty()) {
				initApproveMap();
			}
			SortModel model = approveMap.get(employee);
			if (model != null && !TextUtils.isEmpty(model.getPhotopath())) {
				imageLoader.displayImage(avatar,
						norUrl + "/" + model.getPhotopath(), true);
			} else {
				avatar.setTextAndColor(TextAbbreviator.getInstance()
						.getAbbreviation(empName), AvatarImageView.COLORS[1]);
			}

		}

	}
	/**
	 * 根据IMID显示头像，没有头像时显示姓名缩写
	 */
	public void showIMUserIcon(String imid, ImageView avatar, TextView avatarText) {

		// The stored IMID is trimmed before comparing, as in setImidName.
		List<SortModel> list = TelePhoneUtils.getIntance().getAllPersons();
		String photopath = "";
		String empName = "";
		for (SortModel m : list) {
			String strImid = m.getImid().trim();
			if (!TextUtils.isEmpty(strImid) && strImid.equals(imid)) {
				photopath = m.getPhotopath();
				empName = m.getEmpname();
				break;
			}

		}

		// The photo is shown only when norUrl is also set; otherwise the abbreviation is shown.
		if (!TextUtils.isEmpty(photopath) && !TextUtils.isEmpty(norUrl)) {
			avatarText.setVisibility(View.GONE);
			avatar.setVisibility(View.VISIBLE);
			imageLoader.displayImage(avatar, norUrl + "/" + photopath, true);
		} else {
			avatarText.setVisibility(View.VISIBLE);
			avatar.setVisibility(View.GONE);
			avatarText.setText(TextAbbreviator.getInstance().getAbbreviation(
					empName));
		}

	}

	/**
	 * Null until initImageLoader runs.
	 */
	private RequestOptions options = null;

	/**
	 * When name is empty, isFirst is set and the phone book name is used. Example: name "" and the
	 * employee is found without a photo as "Wang Li": empName shows the abbreviation of "Wang Li"
	 * and empView shows "Wang Li". With an empty employee ID, only the placeholder and any passed
	 * name are set.
	 */
	public void showHeader(Context mContext, String employee, ImageView header,
			TextView empView, TextView empName, String name) {

		header.setImageResource(R.color.btn_blue_hover);

		// 传入姓名为空时，改用通讯录中的姓名
		boolean isFirst = false;
		if (!TextUtils.isEmpty(name)) {
			empView.setText(name);
			isFirst = false;
		} else {
			isFirst = true;
		}

		if (!TextUtils.isEmpty(employee)) {
			if (approveMap.isEmpty()) {
				initApproveMap();
			}
			SortModel model = approveMap.get(employee);
			if (model != null && !TextUtils.isEmpty(model.getPhotopath())) {

				empName.setVisibility(View.GONE);
				Glide.with(mContext).load(norUrl + "/" + model.getPhotopath())
						.apply(options).into(header);

			} else {
				empName.setVisibility(View.VISIBLE);
				if (isFirst) {
					if (model != null) {
						empName.setText(TextAbbreviator.getInstance()
								.getAbbreviation(model.getEmpname()));
					} else {
						empName.setText(TextAbbreviator.getInstance()
								.getAbbreviation(name));
					}
				} else {
					empName.setText(TextAbbreviator.getInstance()
							.getAbbreviation(name));
				}
			}

			if (model != null) {
				if (empView != null && isFirst) {
					empView.setText(model.getEmpname());
				}
			}
		}

	}

	/**
	 * displayImageWithText also gets the employee name. Without a photo and with an unknown
	 * employee, empView is shown with its old text.
	 */
	public void showHeader(String employee, ImageView header,
			TextView nameView, TextView empView) {
		header.setImageResource(R.color.btn_blue_hover);
		if (!TextUtils.isEmpty(employee)) {
			if (approveMap.isEmpty()) {
				initApproveMap();
			}
			SortModel model = approveMap.get(employee);
			if (model != null && !TextUtils.isEmpty(model.getPhotopath())) {
				empView.setVisibility(View.GONE);
				imageLoader.displayImageWithText(header, empView,
						model.getEmpname(), norUrl + "/" + model.getPhotopath());
			} else {
				empView.setVisibility(View.VISIBLE);

				if (model != null) {
					empView.setText(TextAbbreviator.getInstance()
							.getAbbreviation(model.getEmpname()));
				}
			}
			if (model != null) {
				if (nameView != null) {
					nameView.setText(model.getEmpname());
				}
			}

		}

	}

	/**
	 * 显示员工头像和姓名，没有头像时显示姓名缩写
	 */
	public void showTodolistEmp(String employee, ImageView header,
			TextView empView, TextView empName, String name) {
		header.setImageResource(R.color.btn_blue_hover);
		// 传入姓名为空时，改用通讯录中的姓名
		boolean isFirst = false;
		if (!TextUtils.isEmpty(name)) {
			empView.setText(name);
			isFirst = false;
		} else {
			isFirst = true;
		}

		if (!TextUtils.isEmpty(employee)) {
			if (approveMap.isEmpty()) {
				initApproveMap();
			}
			SortModel model = approveMap.get(employee);

			if (model != null && !TextUtils.isEmpty(model.getPhotopath())) {
				empName.setVisibility(View.GONE);

				imageLoader.displayImage(header,
						norUrl + "/" + model.getPhotopath(), true);
			} else {
				empName.setVisibility(View.VISIBLE);

				if (isFirst) {
					if (model != null) {
						empName.setText(TextAbbreviator.getInstance()
								.getAbbreviation(model.getEmpname()));
					} else {
						empName.setText(TextAbbreviator.getInstance()
								.getAbbreviation(name));
					}
				} else {
					empName.setText(TextAbbreviator.getInstance()
							.getAbbreviation(name));
				}
			}

			if (model != null) {
				if (empView != null && isFirst) {
					empView.setText(model.getEmpname());
				}
			}

		}

	}

	/**
	 * flag true fills the left-side views and the sender label; false fills the right side.
	 * Matching is by exact, untrimmed IMID. Without a photo, the right side shows the abbreviation
	 * of the current user's name from UserManager, not the found name.
	 */
	public void showUserAvatar(String userName, String imImidCurrentUserId,
			final ChatAdapter.ViewHolder holder, boolean flag) {

		agaimInit();
		if (flag) {
			if (!TextUtils.isEmpty(userName)) {
				holder.sender.setText(userName);
			} else {
				holder.sender.setText(imImidCurrentUserId);
			}
		}

		// Returning early leaves the avatar views as they were; only the sender label may have
		// been set.
		if (TextUtils.isEmpty(imImidCurrentUserId))
			return;
		if (sorList == null || sorList.size() == 0)
			return;

		String photopath = null;
		String empName = null;

		for (int i = 0; i < sorList.size(); i++) {
			if (imImidCurrentUserId.equals(sorList.get(i).getImid())) {
				photopath = sorList.get(i).getPhotopath();
				empName = sorList.get(i).getEmpname();
				break;
			}
		}

		if (!TextUtils.isEmpty(photopath) && !TextUtils.isEmpty(norUrl)) {
			if (flag) {
				holder.tvLeftName.setVisibility(View.GONE);
				holder.leftAvatar.setVisibility(View.VISIBLE);
				imageLoader.displayImage(holder.leftAvatar, norUrl + "/"
						+ photopath, true);
			} else {
				holder.tvRightName.setVisibility(View.GONE);
				holder.rightAvatar.setVisibility(View.VISIBLE);
				imageLoader.displayImage(holder.rightAvatar, norUrl + "/"
						+ photopath, true);
			}
		} else {
			if (flag) {
				holder.tvLeftName.setVisibility(View.VISIBLE);
				holder.leftAvatar.setVisibility(View.GONE);
				holder.tvLeftName.setText(TextAbbreviator.getInstance()
						.getAbbreviation(empName));
			} else {
				holder.tvRightName.setVisibility(View.VISIBLE);
				holder.rightAvatar.setVisibility(View.GONE);
				holder.tvRightName.setText(TextAbbreviator.getInstance()
						.getAbbreviation(UserManager.getInstance().getUserName()));
				
			}
		}

		if (!TextUtils.isEmpty(empName) && flag) {
			holder.sender.setText(empName);
		}

	}

	/**
	 * 用新数据替换人员列表
	 */
	public void undateData(List<SortModel> list) {
		sorList.clear();
		sorList.addAll(list);
	}

	/**
	 * 增量更新，更新单个
	 */
	public void updateOneTelephone(SortModel sortModel) {
		if (dao == null) {
			dao = new PhoneBookDao(PSAApplication.getInstance());
		}
		dao.update(sortModel);
	}

	/***************************
	 * 增量更新
	 */
	public void updateTelephone(List<SortModel> models) {
		if (dao == null) {
			dao = new PhoneBookDao(PSAApplication.getInstance());
		}
		dao.updateList(models);
	}

	/**
	 * A passed name takes priority over the phone book name, both for the abbreviation and for
	 * empName.
	 */
	public void showHeader(String employee, ImageView header, TextView empView,
			TextView empName, String name) {
		if (TextUtils.isEmpty(employee)) {
			header.setVisibility(View.GONE);
			empView.setVisibility(View.VISIBLE);
		} else {
			if (approveMap.isEmpty()) {
				initApproveMap();
			}
			SortModel model = approveMap.get(employee);
			if (model != null && !TextUtils.isEmpty(model.getPhotopath())) {
				header.setVisibility(View.VISIBLE);
				empView.setVisibility(View.GONE);
				imageLoader.displayImage(header,
						norUrl + "/" + model.getPhotopath(), true);
			} else {
				header.setVisibility(View.GONE);
				empView.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(name)) {
					empView.setText(TextAbbreviator.getInstance()
							.getAbbreviation(name));
				} else if (model != null) {
					empView.setText(TextAbbreviator.getInstance()
							.getAbbreviation(model.getEmpname()));
				}
			}

			if (!TextUtils.isEmpty(name)) {
				empName.setText(name);
			} else if (model != null) {
				empName.setText(model.getEmpname());
			}

		}

	}

	/**
	 * 对头像进行赋值
	 */
	public void showHeader(String employee,
			AvatarImageView avatarImageView, TextView employeeName) {
		if (TextUtils.isEmpty(employee)) {
			avatarImageView.setTextAndColor(
					TextAbbreviator.getInstance().getAbbreviation(""),
					AvatarImageView.COLORS[1]);
			employeeName.setText("");
		} else {
			if (approveMap.isEmpty()) {
				initApproveMap();
			}
			SortModel model = approveMap.get(employee);
			if (model != null) {
				employeeName.setText(model.getEmpname());

				if (!TextUtils.isEmpty(model.getPhotopath())) {// 有员工头像时加载头像

					imageLoader.displayImage(avatarImageView, norUrl + "/"
							+ model.getPhotopath(), true);
				} else {
					// 设置艺术头像
					avatarImageView.setTextAndColor(TextAbbreviator
							.getInstance().getAbbreviation(model.getEmpname()),
							AvatarImageView.COLORS[1]);
				}
			} else {
				// 找不到员工时清空姓名
				employeeName.setText("");
				avatarImageView.setTextAndColor(
						TextAbbreviator.getInstance().getAbbreviation(""),
						AvatarImageView.COLORS[1]);
			}

		}
	}

}
