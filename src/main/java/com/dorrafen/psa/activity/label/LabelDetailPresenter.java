/*
 * Drives a screen for creating or editing a contact label: it binds the name field and a
 * four-column member grid, and it keeps the chosen members in selectedModels followed by trailing
 * add and edit marker entries. Saving sends the trimmed name with JSON lists of added and removed
 * employee ids, and the server result is announced through an ApproveListEvent on EventBus.
 * buildRequestParams fills addedEmpids and removedEmpids, and saveLabel later reads them to store
 * the label locally and rewrite each affected employee's JSON label list in one batched
 * updateTelephone call. labelUuid, initialModels and employees must be set before the methods that
 * read them, and initView must run before initAdapter because both use binding.
 */
package com.dorrafen.psa.activity.label;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.activity.approve.event.ApproveListEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.binding.LabelDetailBinding;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.LabelDataManager;
import com.dorrafen.psa.tool.UrlBuilder;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseObservable so the data-binding layout can hold it as its presenter; all of its state
 * is kept in public fields.
 */
public class LabelDetailPresenter extends android.databinding.BaseObservable {
    public Activity activity;
    public LabelDetailAdapter adapter;
    public String tagTitle;
    public String saveText;
    public String memberText;
    public String tagNameHint;
    public String deleteTagText;

    public LabelDetailBinding binding;
    /**
     * Relative paths that buildUrlWithToken turns into the request URLs for uploadTag and
     * deleteTag.
     */
    public String updateTagUrl = "/app/comm/updatetag";
    public String deleteTagUrl = "/app/comm/deletetag";

    /**
     * Codes passed in ApproveListEvent: updateEventCode after a successful save and
     * deleteEventCode after a successful delete.
     */
    public String updateEventCode = "1002";
    public String deleteEventCode = "1003";
    public String addEventCode = "1004";

    /**
     * Empty or null means a new label is being created; otherwise it is matched against the uuid
     * field of each employee's stored label entries.
     */
    public String labelUuid;
    /**
     * Values of getTeleLabelSign that mark the trailing add and edit entries in selectedModels;
     * entries with an empty sign are treated as members.
     */
    public String addSign = "1";
    public String editSign = "2";
    public boolean deleteMode; // Flag indicating whether the delete icon is currently shown

    /**
     * Searched by employee id in saveLabel and its helpers; saveLabel does nothing while this is
     * null.
     */
    public List<SortModel> employees;  // All employees within the organization
    public List<SortModel> selectedModels = new ArrayList<>(); // Employees selected to be labeled (or already had a label)
    public List<SortModel> originalModels = new ArrayList<>(); // Employees that already had the label before selection
	public List<SortModel> initialModels = null; // Employees pre-selected before entering this activity
    /**
     * Both are rebuilt on each buildRequestParams call and stay null until then;
     * addLabelToEmployees, addLabelToNewEmployees and removeLabelFromRemoved read them.
     */
    public JSONArray addedEmpids = null; // Newly added employee IDs
    public JSONArray removedEmpids = null; // Removed employee IDs
    /**
     * Compared with the edit text in checkExit and saveTelephoneLabels to detect a rename.
     */
    public String originalName; // Original label name

    /**
     * Resolves the display strings once through ResourceCache so the layout can bind them as
     * fields.
     */
    public LabelDetailPresenter(Activity activity) {
        this.activity = activity;
        tagTitle = ResourceCache.getInstance(activity).getLocalizedString(R.string.Contacts_Tag);
        saveText = ResourceCache.getInstance(activity).getLocalizedString(R.string.save);
        memberText = ResourceCache.getInstance(activity).getLocalizedString(R.string.attendance_member);
        tagNameHint = ResourceCache.getInstance(activity).getLocalizedString(R.string.Contacts_AddTag);
        tagNameHint = ResourceCache.getInstance(activity).getLocalizedString(R.string.Contacts_TagName);
        deleteTagText = ResourceCache.getInstance(activity).getLocalizedString(R.string.Contacts_DeleteTag);
    }

    public void initView() {
        // Inflates the layout through data binding and hands it this presenter; everything else
        // that touches binding depends on this call.
        binding = (LabelDetailBinding) DataBindingUtil.setContentView(activity, R.layout.labeldetailactivity_layout);
        binding.setPresenter(this);
        // Four members per row; the vertical orientation is set on the same manager already
        // attached to the list.
        LinearLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        binding.recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());

        // labelUuid must already be set at this point, because bindNameInput uses it to decide
        // whether the delete button is shown.
        bindNameInput();
    }

    private void bindNameInput() {
        if (TextUtils.isEmpty(labelUuid)) { // Empty UUID means adding a new label
            binding.deleteView.setVisibility(View.GONE);
        }

        // A name that starts out blank or whitespace-only has no clear button.
        if (TextUtils.isEmpty(binding.nameEdit.getText().toString().trim())) {
            binding.clearNameView.setVisibility(View.GONE);
        }

        binding.nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limiter runs on every edit before the visibility check, so the clear button
                // follows the text as the limiter leaves it.
                new GbLengthLimiter().limitByteLength(s, binding.nameEdit, activity);

                if (TextUtils.isEmpty(binding.nameEdit.getText().toString().trim())) {
                    binding.clearNameView.setVisibility(View.GONE);
                } else {
                    binding.clearNameView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Clearing the Editable triggers afterTextChanged, which then hides the clear button.
     */
    public void clearName(View view) {
        binding.nameEdit.getText().clear();
    }

    public void confirmDelete(View view) {
        // Asks for confirmation first; only the confirm listener goes on to call deleteTag.
        DialogHelper.getInstance().showOkCancelDialog(
                activity,
                R.string.delete_sure,
                R.string.Message,
                0,
                0,
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteTag();
                    }
                },
                false
        );
    }

    public void onBackClick(View view) {
        // Back goes through checkExit, so a changed label prompts before the screen closes.
        checkExit();
    }

    public void onSaveClick(View view) {
        // Saving only starts the upload; the screen stays open.
        uploadTag();
    }

    public void removeLabelFromEmployees() {
        // Strips this label from every original member's stored label list and writes the changed
        // models back in one updateTelephone batch. Members with an empty label string are
        // skipped, and so is a member whose labels fail to parse. A member that has labels but not
        // this one is still rewritten, unchanged. Only the first matching entry per member is
        // removed.
        final List<SortModel> sortModelList = new ArrayList<>();
        for (int i = 0; i < originalModels.size(); i++) {
            try {
                SortModel model = originalModels.get(i);
                String labelStr = model.getLabel();
                if (!TextUtils.isEmpty(labelStr)) {
                    JSONArray labelArray = new JSONArray(labelStr);

                    for (int j = 0; j < labelArray.length(); j++) {
                        JSONObject object = labelArray.getJSONObject(j);
                        String uuid = object.optString("uuid");
                        // If the employee has the current label
                        if (labelUuid.equals(uuid)) {
                            // Breaking right after remove avoids carrying on with indices shifted
                            // by the removal.
                            labelArray.remove(j); // Remove the label
                            break;
                        }
                    }

                    model.setLabel(labelArray.toString());
                    sortModelList.add(model); // Add updated employee record
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // If there are employee records containing this label
        if (sortModelList.size() > 0) {
            TelePhoneUtils.getIntance().updateTelephone(sortModelList);
        }
    }

    public void checkExit() {
        // Finishes directly only when an existing label's name and members are both unchanged;
        // every other case, including any new label, goes through the unsaved-changes dialog.
        // Example: three original members give selectedModels [a, b, c, add, edit] of size 5, and
        // 5 - 2 == 3 passes the count test.
        boolean isExitWithoutSaving = true;

        if (!TextUtils.isEmpty(labelUuid)) {
            boolean isNameChanged = !originalName.equals(binding.nameEdit.getText().toString());
            // With only the add entry (size 1), the label must originally have had no members;
            // with more entries, the size minus the two markers must equal the original count.
            if ((selectedModels.size() != 1 || selectedModels.size() - 1 == originalModels.size())
                    && (selectedModels.size() <= 1 || selectedModels.size() - 2 == originalModels.size())) {
                // Member count is unchanged (ignoring the trailing add/edit entries);
                // check that the members themselves are the same
                List<SortModel> copyList = new ArrayList<>();
                // Collects only real members, meaning a non-empty employee id and no marker sign.
                if (selectedModels.size() > 1) {
                    for (SortModel model : selectedModels) {
                        if (!TextUtils.isEmpty(model.getEmployee()) && TextUtils.isEmpty(model.getTeleLabelSign()))
                            copyList.add(model);
                    }
                }
                // containsAll relies on SortModel equality; when it holds, the dialog is skipped
                // exactly when the name is unchanged.
                if (originalModels.containsAll(copyList))
                    isExitWithoutSaving = isNameChanged;
            }
        }

        if (isExitWithoutSaving) {
            showUnsavedDialog();
        } else {
            activity.finish();
        }
    }

    private void showUnsavedDialog() {
        // Only the confirm listener finishes the activity.
        DialogHelper.getInstance().showOkCancelDialog(
                activity,
                R.string.calendar_click_canle,
                R.string.Message,
                0,
                0,
                null,
                new View.OnClickListener() {     // Confirm click listener
                    @Override
                    public void onClick(View v) {
                        activity.finish();        // Exit when confirmed
                    }
                },
                false
        );
    }

    public void initAdapter() {
        // The adapter shares the selectedModels list itself, so later edits only need
        // notifyDataSetChanged. Taps are routed by marker: add opens the picker or leaves delete
        // mode, edit toggles delete mode, and a member is removed only while it is flagged for
        // deletion.
        adapter = new LabelDetailAdapter(activity, selectedModels, new OnItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                SortModel model = selectedModels.get(position);

                if (model != null) {
                    if (addSign.equals(model.getTeleLabelSign())) {
                        onAddMemberClick();
                    } else if (editSign.equals(model.getTeleLabelSign())) {
                        toggleDeleteMode();
                    } else { // Remove the selected member
                        removeModel(model);
                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {
                SortModel model = selectedModels.get(position);
                if (model != null) {
                    // Only a long press on a member, not on a marker, toggles delete mode.
                    if (TextUtils.isEmpty(model.getTeleLabelSign()))
                        toggleDeleteMode();
                }
            }
        });

        // setLabelData hands the adapter to the layout binding, which needs the binding created in
        // initView.
        binding.setLabelData(adapter);
    }

    public void onAddMemberClick() {
        // While delete mode is on and members exist, tapping add only leaves delete mode instead
        // of opening the picker.
        if (deleteMode && selectedModels.size() > 1) {
            // Disable delete mode if enabled; no action on add
            deleteMode = false;
            for (SortModel model : selectedModels) {
                model.setDeleteStatus(false);
            }

            adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(activity, InviteesAddContactActivity.class);
            intent.putExtra("beFrom", "findlabel");
            // The picker gets the current list, markers included, through the SelectionHolder
            // singleton rather than through the intent.
            SelectionHolder.getInstance().setSelectedList(selectedModels);
            activity.startActivity(intent);
        }
    }

    public void toggleDeleteMode() {
        // Sets the same deleteStatus on every entry, markers included, and then redraws the whole
        // list.
        if (deleteMode) {
            for (SortModel model : selectedModels) {
                model.setDeleteStatus(false);
            }

            deleteMode = false;
        } else {
            for (SortModel model : selectedModels) {
                model.setDeleteStatus(true);
            }

            deleteMode = true;
        }

        adapter.notifyDataSetChanged();
    }

    public void removeModel(SortModel model) {
        // Taps on members not flagged for deletion are ignored. When the last member goes, the
        // list becomes [add, edit] of size 2 and the edit entry is dropped. Example: [a, add,
        // edit] becomes [add, edit] and then [add], the same shape initSelectedModels builds for
        // an empty label.
        if (model.isDeleteStatus()) {
            selectedModels.remove(model);

            if (selectedModels.size() == 2) {
                selectedModels.remove(selectedModels.size() - 1);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void uploadTag() {
        // Does nothing while the name field is empty. A reply with code "2" posts the saved uuid
        // with updateEventCode; other codes post nothing. This method does not call saveLabel.
        if (TextUtils.isEmpty(binding.nameEdit.getText().toString()))
            return;

        // buildRequestParams also refreshes addedEmpids and removedEmpids, which saveLabel reads
        // afterwards.
        RequestParams params = buildRequestParams();
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, updateTagUrl, null);
        AsyncHttpController.getInstance(activity).post(activity, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    // Handle successful response
                    String code = ((JSONObject) data).getString("code");
                    if ("2".equals(code)) {
                        JSONArray datas = ((JSONObject) data).getJSONArray("datas");
                        String savedUUid = "";
                        // Each pass overwrites savedUUid, so with several entries only the last
                        // uuid is kept; with a missing-length or empty datas it stays "".
                        if (!(null == datas || datas.length() <= 0)) {
                            for (int i = 0; i < datas.length(); i++) {
                                savedUUid = datas.getJSONObject(i).optString("uuid");
                            }
                        }

                        EventBus.getDefault().post(new ApproveListEvent(savedUUid, updateEventCode, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {
            }
        });
    }

    public void deleteTag() {
        // Sends only the label uuid; a reply code of "0" posts deleteEventCode with a null uuid,
        // and no local employee record is changed here.
        RequestParams params = new RequestParams();
        params.add("uuid", labelUuid);

        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, deleteTagUrl, null);
        AsyncHttpController.getInstance(activity).post(activity, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    // Handle successful response
                    String code = ((JSONObject) data).getString("code");
                    if ("0".equals(code)) { // Successfully deleted from server
                        EventBus.getDefault().post(new ApproveListEvent(null, deleteEventCode, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {
            }
        });
    }

    public void initSelectedModels() {
		// Copies initialModels into the selection and, for an existing label, also into
		// originalModels as the baseline for checkExit and buildRequestParams. It then appends
		// [add, edit] when there are members and only [add] otherwise. Each call appends without
		// clearing.
		if (null != initialModels) {
            selectedModels.addAll(initialModels);
			if(!TextUtils.isEmpty(labelUuid))
				originalModels.addAll(initialModels);
        }

		if (selectedModels.size() > 0) {
            selectedModels.add(new SortModel(addSign, false));
            selectedModels.add(new SortModel(editSign, false));
        } else {
            selectedModels.add(new SortModel(addSign, false));
        }
    }

    public RequestParams buildRequestParams() {
        // For an existing label, removed ids are original members missing from the selection, and
        // added ids are selected non-empty ids not among the originals. For a new label, every
        // non-empty selected id counts as added. Example: originals [A, B] and selection [B, C,
        // add, edit] give remove ["A"] and add ["C"].
        addedEmpids = new JSONArray();
        removedEmpids = new JSONArray();

        if (!TextUtils.isEmpty(labelUuid)) {
            // Check which existing members were removed
            for (SortModel originalModel : originalModels) {
                boolean isStayed = false;
                for (SortModel selectedModel : selectedModels) {
                    if (originalModel.getEmployee().equals(selectedModel.getEmployee())) {
                        isStayed = true;
                        break;
                    }
                }

                if (!isStayed) {
                    removedEmpids.put(originalModel.getEmployee());
                }
            }

            // Check which members were added
            for (SortModel selectedModel : selectedModels) {
                boolean isExist = false;
                for (SortModel originModel : originalModels) {
                    if (originModel.getEmployee().equals(selectedModel.getEmployee())) {
                        isExist = true;
                        break;
                    }
                }

                // The empty check keeps entries without an employee id out of the added list.
                if (!isExist && !TextUtils.isEmpty(selectedModel.getEmployee())) {
                    addedEmpids.put(selectedModel.getEmployee());
                }
            }
        } else {
            for (SortModel selectedModel : selectedModels) {
                if (!TextUtils.isEmpty(selectedModel.getEmployee()))
                    addedEmpids.put(selectedModel.getEmployee());
            }
        }

        RequestParams params = new RequestParams();
        // Set UUID to empty string for add operation, existing UUID for update
        if (TextUtils.isEmpty(labelUuid))
            params.add("uuid", "");
        else
            params.add("uuid", labelUuid);
        // The name is sent trimmed, and both id lists are sent as JSON array strings such as
        // ["C"].
        params.add("name", binding.nameEdit.getText().toString().trim());
        params.add("add", addedEmpids.toString());
        params.add("remove", removedEmpids.toString());

        return params;
    }

    /**
     * When a new label is created, add it with its UUID to the label records of the added employees.
     */
    private void addLabelToEmployees(String uuid) {
        // For each added id, only the first employee with that id gets a new {uuid, empid, name}
        // entry, with the name read from the edit field at this moment.
        List<SortModel> updatedModels = new ArrayList<>();

        for (int i = 0; i < addedEmpids.length(); i++) {
            for (int j = 0; j < employees.size(); j++) {
                try {
                    String empid = addedEmpids.getString(i);
                    if (empid.equals(employees.get(j).getEmployee())) {
                        SortModel model = employees.get(j);
                        String labels = model.getLabel();
                        JSONArray array = parseLabelArray(labels);
                        JSONObject object = new JSONObject();
                        object.put("uuid", uuid);
                        object.put("empid", empid);
                        object.put("name", binding.nameEdit.getText().toString());

                        array.put(object);

                        model.setLabel(array.toString());
                        updatedModels.add(model);

                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // All changed employees are written in one batch, and nothing is written when no id
        // matched.
        if (updatedModels.size() > 0) {
            TelePhoneUtils.getIntance().updateTelephone(updatedModels);
        }
    }

    public void saveLabel(String uuid) {
        // Stores a LabelMdel with the current name, the given uuid and the members that have an
        // employee id, then syncs the employee label lists; nothing happens while employees is
        // null. The branch below tests labelUuid, not the uuid argument, so a new label is
        // recognised while labelUuid is still empty.
        if (employees != null) {
            List<SortModel> empids = new ArrayList<>();

            LabelMdel labelMdel = new LabelMdel();
            labelMdel.setName(binding.nameEdit.getText().toString());
            labelMdel.setUuid(uuid);
            if (selectedModels != null) {

                for (int i = 0; i < selectedModels.size(); i++) {
                    if (!TextUtils.isEmpty(selectedModels.get(i).getEmployee()))
                        empids.add(selectedModels.get(i));
                }
                // The count is stored as a string, for example "3" for three members with employee
                // ids.
                labelMdel.setCount(empids.size() + "");
                labelMdel.setEmpids(empids);
            } else {
                labelMdel.setCount("0");
                labelMdel.setEmpids(empids);
            }
            LabelDataManager.getInstance().save(labelMdel);

            /**
             * 1. When creating a new label, treat it as adding a new label.
             *    Whenever it's not a new label, label records exist, so it's just an update.
             * 2. When adding label members, treat it as adding to existing records;
             *    when deleting label members, treat it as updating records.
             * */
            // Synchronize label to employee model
            if (TextUtils.isEmpty(labelUuid)) {
                addLabelToEmployees(uuid);
            } else {
                saveTelephoneLabels();
            }
        }
    }

    /**
     * Bulk update or remove labels: Each employee corresponds to one list of labels,
     * with each label composed of uuid, empid and name. Update employee data.
     */
    private void saveTelephoneLabels() {
        // All helpers add to this one list, so removed, renamed and newly added members are
        // written in a single updateTelephone call.
        List<SortModel> sortModelList = new ArrayList<>();

        removeLabelFromRemoved(sortModelList);

        String editName = binding.nameEdit.getText().toString();
        if (!editName.equals(originalName)) { // If the label name changed, update label names for associated employees
            // A rename rewrites every selected member and appends the label where it is missing,
            // which also covers new members; addLabelToNewEmployees is only needed when the name
            // is unchanged.
            updateLabelForEmployees(sortModelList);
        } else {
            addLabelToNewEmployees(sortModelList);
        }

        if (sortModelList.size() > 0) {
            TelePhoneUtils.getIntance().updateTelephone(sortModelList);
        }
    }

    /**
     * When the label name is changed, update associated employee records with the new name.
     * */
    private void updateLabelForEmployees(List<SortModel> sortModelList ) {
        // Walks every selected member with an employee id, renames this label's entry in that
        // employee's list, or appends one when the label is absent.
        for (int i = 0; i < selectedModels.size(); i++) {
            for (int j = 0; j < employees.size(); j++) {
                try {
                    String empid = selectedModels.get(i).getEmployee();
                    if (!TextUtils.isEmpty(empid) && empid.equals(employees.get(j).getEmployee())) {
                        // Model of the current member
                        final SortModel model = employees.get(j);
                        JSONArray array = parseLabelArray(model.getLabel());
                        if (null != array && array.length() > 0) {
                            // When no entry matches, the last pass appends one; the loop then
                            // reaches the appended entry, whose uuid matches, rewrites it with the
                            // same values and stops. Example: [x] gets the new entry appended at
                            // k=0, which is matched at k=1.
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject object = array.getJSONObject(k);
                                String uuid = object.optString("uuid");
                                if (labelUuid.equals(uuid)) {
                                    object.put("uuid", labelUuid);
                                    object.put("empid", empid);
                                    object.put("name", binding.nameEdit.getText().toString());
                                    break;
                                } else if (k == array.length() - 1) { // Add label representation
                                    appendLabel(array, empid);
                                }
                            }
                        } else {
                            // An empty list has the label appended directly.
                            appendLabel(array, empid);
                        }

                        model.setLabel(array.toString());
                        sortModelList.add(model);

                        // The break stops at the first employee with this id.
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds the existing label to newly added members.
     * */
    private void addLabelToNewEmployees(List<SortModel> sortModelList) {
        // Appends this label to each added member's list without looking for an existing entry,
        // using only the first employee with each id.
        for (int i = 0; i < addedEmpids.length(); i++) {
            for (int j = 0; j < employees.size(); j++) {
                try {
                    String empid = addedEmpids.getString(i);
                    if (empid.equals(employees.get(j).getEmployee())) {
                        // Model of the current member
                        final SortModel model = employees.get(j);
                        JSONArray array = parseLabelArray(model.getLabel());
                        JSONObject object = new JSONObject();
                        object.put("uuid", labelUuid);
                        object.put("empid", empid);
                        object.put("name", binding.nameEdit.getText().toString());

                        array.put(object);

                        model.setLabel(array.toString());
                        sortModelList.add(model);

                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a new empty array for a null or empty string and the parsed array otherwise; it
     * returns null when the string is not valid JSON, and the exception is only printed.
     */
    private JSONArray parseLabelArray(String labels) {
        JSONArray array = null;

        // If the member has no label data, start with an empty array
        if (TextUtils.isEmpty(labels)) {
            array = new JSONArray();
        } else {
            try {
                array = new JSONArray(labels);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array;
    }

    /**
     * Removes the label from the local records of removed members.
     * */
    private void removeLabelFromRemoved(List<SortModel> sortModelList) {
        // Removes only the first entry with this label's uuid per removed member; members with no
        // stored labels are left out of the batch.
        for (int i = 0; i < removedEmpids.length(); i++) {
            for (int j = 0; j < employees.size(); j++) {
                try {
                    String empid = removedEmpids.getString(i);
                    if (empid.equals(employees.get(j).getEmployee())) {
                        // Model of the current member
                        final SortModel model = employees.get(j);
                        String labelStr = model.getLabel();
                        if (!TextUtils.isEmpty(labelStr)) {
                            JSONArray labelArray = new JSONArray(labelStr);

                            for (int k = 0; k < labelArray.length(); k++) {
                                JSONObject object = labelArray.getJSONObject(k);
                                String uuid = object.optString("uuid");
                                if (labelUuid.equals(uuid)) {
                                    labelArray.remove(k);
                                    break;
                                }
                            }

                            model.setLabel(labelArray.toString());
                            sortModelList.add(model);
                        }

                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Append label
     * */
    private void appendLabel(JSONArray array, String empid) {
        // Builds {uuid: labelUuid, empid, name from the edit field}; if a JSONException occurs,
        // the array is left unchanged.
        JSONObject object = new JSONObject();
        try {
            object.put("uuid", labelUuid);
            object.put("empid", empid);
            object.put("name", binding.nameEdit.getText().toString());

            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Return members after replacement (replace the original members)
     * */
    public void replaceSelected(List<SortModel> newModels) {
        // Drops the two trailing markers, or clears a list holding only [add], before adding
        // newModels, then re-appends the markers. The size check after adding the add entry always
        // passes, so edit is appended even when newModels is empty, giving [add, edit].
        if (selectedModels.size() > 1) {
            selectedModels.remove(selectedModels.size() - 1);
            selectedModels.remove(selectedModels.size() - 1);
        } else {
            selectedModels.clear();
        }

        selectedModels.addAll(newModels);
        selectedModels.add(new SortModel(addSign, false));
        if (selectedModels.size() > 0) {
            selectedModels.add(new SortModel(editSign, false));
        }

        adapter.notifyDataSetChanged();
    }
}
