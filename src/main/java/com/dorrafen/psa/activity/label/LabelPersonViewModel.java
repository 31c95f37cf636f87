/*
 * Backs the screen for editing one contact's tags: a flow of the employee's selected tags, a flow
 * of all known tags and an input for creating a tag. A click in either flow updates selectedTags
 * and the checked flags in allTags, then rebuilds both flows. originalTags keeps the state at
 * load, and buildUpdateParams diffs selectedTags against it into add and remove uuid arrays that
 * postTagUpdate sends, while createTag posts a typed name instead. Server results go out as
 * EventBus events, and onTagCreated and saveChanges write changes into the employee's stored label
 * JSON. employee must be set before loadLabels, and saveChanges reads arrays that only
 * buildUpdateParams fills.
 */
package com.dorrafen.psa.activity.label;

import android.app.Activity;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.hyphenate.easemodel.TelephoneLabelModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.IntCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.databinding.LabelPersonDetailBinding;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.activity.approve.event.ApproveListEvent;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.LabelDataManager;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人标签
 */
public class LabelPersonViewModel extends BaseObservable implements IntCallback {
    /**
     * Shows selectedTags. It is assigned in bindView, and its line count drives the container
     * height.
     */
    public FlowLayout projectView;
    /**
     * Shows allTags, whose checked flags mark which ones are selected.
     */
    public FlowLayout clockResView;
    public Activity activity;
    public LabelPersonDetailBinding binding;
    public String allTagsText;
    public String saveText;
    public String allTagsHint;
    /**
     * Replaced by the LabelDataManager list in loadLabels, so checked flags set here land on that
     * list's objects.
     */
    public List<TelephoneLabelModel> allTags = new ArrayList<>();
    public List<TelephoneLabelModel> selectedTags = new ArrayList<>();
    /**
     * The baseline from load. confirmExit and buildUpdateParams compare selectedTags against it.
     */
    public List<TelephoneLabelModel> originalTags = new ArrayList<>();
    /**
     * Must be non-null before loadLabels, either build method, or the save methods run.
     */
    public SortModel employee = null;
    public String addTagText;
    /**
     * 标签更新
     */
    public String updateTagUrl = "/app/comm/updatetag";
    /**
     * Endpoint that postTagUpdate sends the add/remove diff to.
     */
    public String clearTagUrl = "/app/comm/setemptag";
    public String addTagEventId = "1008";
    public String removeTagEventId = "1009";
    /**
     * Filled by buildUpdateParams and read by saveChanges. Both stay null until buildUpdateParams
     * has run.
     */
    private JSONArray addJson;
    private JSONArray removeJson;
    /**
     * Set to modeEnter when the keyboard Done action starts createTag, and to modeButton when the
     * confirm button does.
     */
    public int mode = 0;
    public int modeEnter = 1;
    public int modeButton = 2;

    public LabelPersonViewModel(Activity activity) {
        this.activity = activity;
        allTagsText = ResourceCache.getInstance(this.activity).getLocalizedString(R.string.Contacts_AllTags);
        saveText = ResourceCache.getInstance(this.activity).getLocalizedString(R.string.save);
        allTagsHint = ResourceCache.getInstance(this.activity).getLocalizedString(R.string.Contacts_AllTags);
        addTagText = ResourceCache.getInstance(this.activity).getLocalizedString(R.string.Contacts_AddTag);
    }

    /**
     * Asks the server to create the typed tag and link it to this employee in one call: empty
     * uuid, trimmed name, add = [employee id], remove = []. The local arrays shadow the fields, so
     * saveChanges' data is left untouched.
     */
    private RequestParams buildAddTagParams() {
        JSONArray addJson = new JSONArray();
        JSONArray removeJson = new JSONArray();
        addJson.put(employee.getEmployee());

        RequestParams params = new RequestParams();
        params.add("uuid", "");
        params.add("name", binding.tagInput.getText().toString().trim());
        params.add("add", addJson.toString());
        params.add("remove", removeJson.toString());
        return params;
    }

    public void onBackClick(View v) {
        confirmExit();
    }

    /**
     * Only the OK listener finishes the activity. The cancel listener is null, so cancelling keeps
     * the user on the screen with their edits.
     */
    private void showExitDialog() {
        DialogHelper.getInstance().showOkCancelDialog(activity,
                R.string.calendar_click_canle,
                R.string.Message,
                0,
                0,
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                }
                , false
        );
    }

    /**
     * Diffs selectedTags against originalTags by uuid. Example: original {A,B} and selected {B,C}
     * give add [C] and remove [A]. Original {A} and selected {} give remove [A]. With both empty,
     * both arrays are sent as "[]".
     */
    private RequestParams buildUpdateParams() {
        addJson = new JSONArray();
        removeJson = new JSONArray();
        if (originalTags != null && originalTags.size() > 0) {
            // The collect helpers loop over the other list inside, so an empty selection would
            // remove nothing there. That case is handled directly.
            if (selectedTags.size() == 0) {
                for (int n = 0; n < originalTags.size(); n++) {
                    removeJson.put(originalTags.get(n).getUuid());
                }
            } else {
                collectAddedTags(addJson);
                collectRemovedTags(removeJson);
            }
        } else if (selectedTags.size() > 0) {
            for (int n = 0; n < selectedTags.size(); n++) {
                addJson.put(selectedTags.get(n).getUuid());
            }
        }

        RequestParams params = new RequestParams();
        params.add("employee", employee.getEmployee());
        params.add("add", addJson.toString());
        params.add("remove", removeJson.toString());
        return params;
    }

    /**
     * A uuid is emitted only when the inner loop reaches the last selected tag without a match. It
     * therefore needs a non-empty selectedTags, which the caller guarantees.
     */
    public void collectRemovedTags(JSONArray removeJson) {
        for (int flag = 0; flag < originalTags.size(); flag++) {
            TelephoneLabelModel model = originalTags.get(flag);
            for (int i = 0; i < selectedTags.size(); i++) {
                TelephoneLabelModel selectedModel = selectedTags.get(i);
                if (model.getUuid().equals(selectedModel.getUuid())) {
                    break;
                }
                if (i == selectedTags.size() - 1) {
                    removeJson.put(model.getUuid());
                }
            }
        }
    }

    /**
     * Mirror of collectRemovedTags: emits a selected uuid once the last original tag has been
     * passed with no match. It needs a non-empty originalTags.
     */
    public void collectAddedTags(JSONArray addJson) {
        for (int flag = 0; flag < selectedTags.size(); flag++) {
            TelephoneLabelModel model = selectedTags.get(flag);
            for (int i = 0; i < originalTags.size(); i++) {
                TelephoneLabelModel originalModel = originalTags.get(i);
                if (model.getUuid().equals(originalModel.getUuid())) {
                    break;
                }
                if (i == originalTags.size() - 1) {
                    addJson.put(model.getUuid());
                }
            }
        }
    }

    /**
     * containsAll uses TelephoneLabelModel.equals, not uuid comparison. The size check catches
     * removals: original {A,B} with selected {A} passes containsAll but differs in size, so the
     * dialog shows.
     */
    public void confirmExit() {
        boolean containsAll = originalTags.containsAll(selectedTags);
        boolean sameLength = originalTags.size() == selectedTags.size();
        if (containsAll && sameLength) {
            activity.finish();
        } else {
            showExitDialog();
        }
    }

    /**
     * Both lists receive the same model objects, so later checks that compare objects and not
     * uuids treat them as equal.
     */
    public void loadLabels() {
        if (employee.getListLabel() != null) {
            List<TelephoneLabelModel> labelModels = employee.getListLabel();
            selectedTags.addAll(labelModels);
            originalTags.addAll(labelModels);
        }

        allTags = LabelDataManager.getInstance().getAllLabels();
        // Marks each already-selected tag as checked in allTags by uuid, because the two lists
        // hold different objects.
        for (TelephoneLabelModel selected : selectedTags) {
            for (TelephoneLabelModel all : allTags) {
                if (selected.getUuid().equals(all.getUuid())) {
                    all.setChecked(true);
                    break;
                }
            }
        }
    }

    public void setupListeners() {
        binding.tagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        mode = modeEnter;
                        createTag();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the default Done handling to the input method.
                return false;
            }
        });

        binding.tagInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // A fresh limiter keeps the default 36-byte limit. It may rewrite the text before
                // the clear button state is read below.
                GbLengthLimiter limiter = new GbLengthLimiter();
                limiter.limitByteLength(s, binding.tagInput, activity);
                String team = binding.tagInput.getText().toString().trim();
                if (TextUtils.isEmpty(team)) {
                    binding.clearButton.setVisibility(View.GONE);
                } else {
                    binding.clearButton.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    public void setupSelectedFlow() {
        projectView.setTextSize(12);
        projectView.setTextColor(Color.BLACK);
        projectView.setHorizontalSpacing(15);
        projectView.setVerticalSpacing(15);
        projectView.setTextPaddingH(15);
        projectView.setTextPaddingH(8);
        // Registers this object for onResult, which receives the line count once the flow has laid
        // out.
        projectView.setFlowLayoutInterface(this);
        refreshSelectedTags();
    }

    public void submitUpdate() {
        postTagUpdate(buildUpdateParams());
    }

    /**
     * The label string is a JSON array of {uuid, empid, name} objects. It depends on addJson and
     * removeJson from an earlier buildUpdateParams call.
     */
    public void saveChanges() {
        String label = employee.getLabel();
        JSONArray labellist = parseLabelArray(label);

        /**
         * 需要删除的数据，
         */
        if (removeJson.length() > 0) {
            removeRemovedFromArray(labellist);
        }
        /**
         * 有新添加数据就加入到标签
         */
        if (addJson.length() > 0) {
            appendMissingTags(labellist);
        }
        /**
         * 本地更新标签数据
         */
        employee.setLabel(labellist.toString());
        // Persists the rewritten employee first, then mirrors the same add/remove uuids into
        // LabelDataManager for this employee.
        TelePhoneUtils.getIntance().updateOneTelephone(employee);
        LabelDataManager.getInstance().updateLabels(addJson, removeJson, employee.getEmployee());
    }

    public void createTag() {
        // Tests the untrimmed text, while buildAddTagParams sends the trimmed name.
        if (TextUtils.isEmpty(binding.tagInput.getText().toString()))
            return;

        RequestParams params = buildAddTagParams();
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, updateTagUrl, null);
        AsyncHttpController.getInstance(activity).post(activity, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    JSONObject object = (JSONObject) obj;
                    String code = object.getString("code");
                    // Code "2" means the tag was created. If datas holds several items, the last
                    // uuid wins: [{uuid:x},{uuid:y}] gives y. An empty datas sends an empty uuid.
                    if ("2".equals(code)) {
                        JSONArray jsonarray = object.getJSONArray("datas");
                        String uuid = "";
                        if (jsonarray != null && jsonarray.length() > 0) {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject dataObject = jsonarray.getJSONObject(i);
                                uuid = dataObject.optString("uuid");
                            }
                        }
                        EventBus.getDefault().post(new ApproveListEvent(uuid, addTagEventId, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {

            }
        });
    }

    /**
     * Rebuilds the all-tags flow. A click toggles the model's checked flag and keeps selectedTags
     * in step.
     */
    public void refreshAllTags() {
        clockResView.setFlowLayout(allTags, new FlowLayout.ItemClickListener() {
            @Override
            public void onItemClick(int index, TelephoneLabelModel model) {
                if (model.isChecked()) {
                    model.setChecked(false);
                    // Removal goes by uuid, because the selected entry may be the employee's own
                    // object and not this allTags instance.
                    for (int i = 0; i < selectedTags.size(); i++) {
                        if (model.getUuid().equals(selectedTags.get(i).getUuid())) {
                            selectedTags.remove(i);
                            break;
                        }
                    }
                } else {
                    model.setChecked(true);
                    // Adds the allTags instance itself, so its checked flag and the selection stay
                    // linked.
                    selectedTags.add(model);
                }

                // Both flows are cleared before rebuilding, because setFlowLayout is given the
                // whole list each time.
                clockResView.removeAllViews();
                projectView.removeAllViews();
                refreshAllTags();
                refreshSelectedTags();
            }
        }, 1);
    }

    /**
     * Rebuilds the selected flow and then refits the container to its new line count.
     */
    public void refreshSelectedTags() {
        projectView.setFlowLayout(selectedTags, new FlowLayout.ItemClickListener() {
            @Override
            public void onItemClick(int index, TelephoneLabelModel model) {
                String id = model.getUuid();
                boolean changed = false;
                // Unchecks the matching all-tags entry by uuid. changed records whether one was
                // found.
                for (TelephoneLabelModel m : allTags) {
                    if (id.equals(m.getUuid())) {
                        changed = true;
                        m.setChecked(false);
                        break;
                    }

                }
                // model comes from selectedTags itself, so removing by object finds it.
                selectedTags.remove(model);

                projectView.removeAllViews();
                clockResView.removeAllViews();
                refreshSelectedTags();
                if (changed) {
                    refreshAllTags();
                }
                int lineSize = projectView.getLineSize();
                resizeFlowContainer(lineSize, false);

            }
        }, 0);
        resizeFlowContainer(projectView.getLineSize(), false);
    }

    /**
     * Clearing fires the TextWatcher, which hides the clear button.
     */
    public void onClearClick(View v) {
        binding.tagInput.getText().clear();
    }

    /**
     * The binding must exist before the listeners and flows are wired. The flows show whatever
     * loadLabels already put in the lists.
     */
    public void bindView() {
        binding = DataBindingUtil.setContentView(activity, R.layout.labelpersondetailactivity_layout);
        binding.setViewModel(this);
        setupListeners();
        projectView = binding.projectFlow;
        clockResView = binding.clockResFlow;
        setupSelectedFlow();
        setupAllFlow();
    }

    /**
     * For each uuid in removeJson, deletes the first label object carrying that uuid. The break
     * after removing stops the scan at the now-shifted index. Example: labels [A,B,C] with remove
     * [B] leave [A,C].
     */
    private void removeRemovedFromArray(JSONArray removeFrom) {
        if (removeFrom.length() > 0) {
            for (int i = 0; i < removeJson.length(); i++) {
                for (int j = 0; j < removeFrom.length(); j++) {
                    try {
                        JSONObject object = removeFrom.getJSONObject(j);
                        String uuid = object.optString("uuid");
                        if (removeJson.getString(i).equals(uuid)) {
                            removeFrom.remove(j);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Unlike the selected flow, this registers no layout callback, so onResult only hears from
     * projectView.
     */
    public void setupAllFlow() {
        clockResView.setTextSize(12);
        clockResView.setTextColor(Color.BLACK);
        clockResView.setHorizontalSpacing(15);
        clockResView.setVerticalSpacing(15);
        clockResView.setTextPaddingH(15);
        clockResView.setTextPaddingH(8);
        refreshAllTags();
    }

    /**
     * The button does double duty: with text typed it creates a tag, and with the input empty it
     * submits the selection diff.
     */
    public void onConfirmClick(View v) {
        if (!TextUtils.isEmpty(binding.tagInput.getText().toString())) {
            mode = modeButton;
            createTag();
        } else {
            submitUpdate();
        }
    }

    /**
     * Records the new tag in LabelDataManager with count "1" and this employee as its only member.
     * The name is read from the input, so this must run before the input is cleared.
     */
    private void saveLabelLocally(String uuid) {
        LabelMdel labelMdel = new LabelMdel();
        labelMdel.setName(binding.tagInput.getText().toString());
        labelMdel.setUuid(uuid);
        labelMdel.setCount("1");
        List<SortModel> sortModels = new ArrayList<>();
        sortModels.add(employee);
        labelMdel.setEmpids(sortModels);
        LabelDataManager.getInstance().save(labelMdel);
    }

    /**
     * Appends {uuid, empid, name} for the new tag to the employee's label JSON and persists the
     * employee.
     */
    private void appendLabelToTelephone(String uuid) {

        String label = employee.getLabel();
        JSONArray labellist = parseLabelArray(label);
        JSONObject object = new JSONObject();
        try {

            object.put("uuid", uuid);
            object.put("empid", employee.getEmployee());
            object.put("name", binding.tagInput.getText().toString());
            labellist.put(object);
            employee.setLabel(labellist.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TelePhoneUtils.getIntance().updateOneTelephone(employee);
    }

    /**
     * Empty or null text gives a new array. Malformed JSON is only logged and returns null.
     */
    private JSONArray parseLabelArray(String label) {
        JSONArray labellist = null;
        if (TextUtils.isEmpty(label)) {
            labellist = new JSONArray();
        } else {
            try {
                labellist = new JSONArray(label);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return labellist;
    }

    /**
     * Writes one {uuid, empid, name} entry per selected tag, with no duplicate check.
     */
    private void appendSelectedTags(JSONArray array) {
        for (int k = 0; k < selectedTags.size(); k++) {
            JSONObject object = new JSONObject();
            try {
                object.put("uuid", selectedTags.get(k).getUuid());
                object.put("empid", employee.getEmployee());
                object.put("name", selectedTags.get(k).getName());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The server already linked this tag to the employee, so it also goes into originalTags. It
     * then counts as saved in confirmExit and the next diff.
     */
    public void onTagCreated(String uuid) {
        TelephoneLabelModel model = new TelephoneLabelModel();
        model.setUuid(uuid);
        model.setName(binding.tagInput.getText().toString());
        model.setChecked(true);
        selectedTags.add(model);
        allTags.add(model);
        originalTags.add(model);
        appendLabelToTelephone(uuid);
        saveLabelLocally(uuid);
        // Cleared only after the two calls above have read the tag name from the input.
        binding.tagInput.getText().clear();
        binding.clearButton.setVisibility(View.GONE);
        projectView.removeAllViews();
        clockResView.removeAllViews();
        refreshSelectedTags();
        refreshAllTags();
    }

    /**
     * Appends each selected tag whose uuid is not yet in the array. An empty array takes the else
     * branch, because the inner loop would never run.
     */
    private void appendMissingTags(JSONArray array) {
        if (array.length() > 0) {
            for (int i = 0; i < selectedTags.size(); i++) {
                for (int j = 0; j < array.length(); j++) {
                    try {
                        JSONObject object = array.getJSONObject(j);
                        String uuid = object.optString("uuid");
                        if (selectedTags.get(i).getUuid().equals(uuid)) {
                            break;
                        }
                        // The appended entry lengthens the array, so the next j reaches it,
                        // matches the uuid and breaks.
                        if (j == array.length() - 1) {
                            object = new JSONObject();
                            object.put("uuid", selectedTags.get(i).getUuid());
                            object.put("empid", employee.getEmployee());
                            object.put("name", selectedTags.get(i).getName());
                            array.put(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            appendSelectedTags(array);
        }
    }

    public void postTagUpdate(RequestParams params) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, clearTagUrl, null);
        AsyncHttpController.getInstance(activity).post(activity, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    JSONObject object = (JSONObject) obj;
                    String code = object.getString("code");
                    // Here success is code "0", unlike createTag's "2". The event carries no uuid.
                    if ("0".equals(code)) {
                        EventBus.getDefault().post(new ApproveListEvent(null, removeTagEventId, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {

            }
        });
    }

    /**
     * Unregisters first, so only the first layout measurement sizes the container as an initial
     * fit.
     */
    @Override
    public void onResult(int lineSize) {
        projectView.setFlowLayoutInterface(null);
        resizeFlowContainer(lineSize, true);
    }

    /**
     * 选中标签超过5行时限制容器高度，否则自适应
     */
    private void resizeFlowContainer(int lineSize, boolean isInit) {
        // Above five lines the container is fixed in height. With isInit it is cut to five lines'
        // worth: measured 420 px over 7 lines gives 420 / 7 * 5 = 300 (integer division).
        // Otherwise the current measured height is kept.
        if (lineSize > 5) {
            final ViewGroup.LayoutParams layoutParams = binding.flowContainer.getLayoutParams();
            if (isInit) {
                layoutParams.height = binding.flowContainer.getMeasuredHeight() / lineSize * 5;
            } else {
                layoutParams.height = binding.flowContainer.getMeasuredHeight();
            }
            // The new params are applied in a later main-thread message, not inside the current
            // layout or click callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    binding.flowContainer.setLayoutParams(layoutParams);
                }
            });
        } else {
            final ViewGroup.LayoutParams layoutParams = binding.flowContainer.getLayoutParams();
            // Five lines or fewer: the container wraps its content again.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    binding.flowContainer.setLayoutParams(layoutParams);
                }
            });
        }
    }
}
