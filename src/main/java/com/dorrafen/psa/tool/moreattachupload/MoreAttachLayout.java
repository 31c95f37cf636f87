/*
 * Hosts an editable attachment list in a RecyclerView whose rows are MoreAttachModel items told
 * apart by their isViewSign value, with "2" marking the trailing add row. The constructor inflates
 * the view and wires row child clicks: the add row launches PublicTakePhotoActivity, a name or
 * link either copies a network link or opens the file through openAttach, and delete asks for
 * confirmation before removing the row. Static helpers work on whichever registered layout
 * ModuleConfig.isOfflineMode selects, wxLayout or defaultLayout. They merge
 * ModuleConfig.attachments into that layout's list and export docemp entries as JSON.
 */
package com.dorrafen.psa.tool.moreattachupload;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.PublicTakePhotoActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.ImageActivity;
import com.dorrafen.psa.tool.filelist.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class MoreAttachLayout extends RelativeLayout {

    public PullableRecycleView recyclerView;

    public View attachView;

    public MoreAttachAdapter adapter;
    /**
     * Passed to the adapter in the constructor; field initializers run before the constructor
     * body, so the adapter always starts with "0" and later modes come from subclass setters.
     */
    public String sourceType = "0";

    public PullToRefreshLayout refreshLayout;

    /**
     * Backing list given to the adapter at construction; it is refilled in place rather than
     * reassigned so that instance stays in use.
     */
    public List<MoreAttachModel> attachModels;
    /**
     * Rows the user deleted that carried an attachid; the subclass turns these back into an id
     * list.
     */
    public List<MoreAttachModel> deletedModels;

    /**
     * Row last chosen for opening; openAttach reads it instead of taking the row as a parameter.
     */
    public MoreAttachModel currentModel;
    /**
     * Targets of the static helpers: MoreAttachLayoutUtils constructors point defaultLayout at the
     * newest instance, and wxLayout is chosen when ModuleConfig.isOfflineMode is true.
     */
    public static MoreAttachLayoutUtils defaultLayout;
    public static MoreAttachLayoutUtils wxLayout;


    public MoreAttachLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Whenever both flags are true at construction, isLoggedIn is cleared and
        // DialogHelper.deleteVxFile runs; because isFirstLaunch is then set true, any later layout
        // built after isLoggedIn is set again takes this branch too.
        if (ModuleConfig.isLoggedIn && ModuleConfig.isFirstLaunch) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        ModuleConfig.isFirstLaunch = true;

        // Any nonzero id enables this setup, but the inflated layout is always more_attach_layout;
        // with 0 the views and lists stay null and only the init hooks run.
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(R.layout.more_attach_layout, this);
            recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
            //下拉刷新
            refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
            attachView = findViewById(R.id.public_attach_view);
            // Pulling in both directions is turned off, so the refresh container only hosts the
            // list.
            refreshLayout.setIscanPullDown(false);
            refreshLayout.setIscanPullUp(false);

            attachModels = new ArrayList<>();
            deletedModels = new ArrayList<>();

            adapter = new MoreAttachAdapter(attachModels, context, sourceType);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(mLayoutManager);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseAdapter, View v, final int position) {
                    // The row model is resolved at click time and captured by the delete dialog's
                    // listener below.
                    final MoreAttachModel model = (MoreAttachModel) baseAdapter.getItem(position);
                    switch (v.getId()) {
                        case R.id.ll_add:
                            // The layout's context is cast to Activity here, so it must be hosted
                            // by an Activity.
                            PublicTakePhotoActivity.launchWithOptions((Activity) getContext(), true, false);
                            break;
                        case R.id.ll_name:
                        case R.id.ll_link:
                            // Rows flagged "1" as network links are not opened: their
                            // attachorgpath is copied as plain text and a localized toast confirms
                            // it, while an empty path does nothing.
                            if ("1".equals(model.getIsnetworklink())) {
                                String org = model.getAttachorgpath();
                                if (!TextUtils.isEmpty(org)) {
                                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(null, org);
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.Public_CopySucceeded), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // All other rows go through openAttach, which reads currentModel.
                                currentModel = (MoreAttachModel) baseAdapter.getItem(position);
                                openAttach(context);
                            }
                            break;
                        case R.id.ll_delete:
                            // The confirmation text is the localized template with the attachment
                            // name filled in.
                            String message = DialogHelper.formatPlaceholders(ResourceCache.getInstance(context).getLocalizedString(R.string.Public_AttachDeleteMsg),
                                    new String[]{model.getAttachname()});
                            DialogHelper.getInstance().showMessageDialog(context, message, R.string.Message, 0, 0, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Runs only on confirm and indexes attachModels with the
                                    // position captured when the dialog opened. Only rows carrying
                                    // an attachid are kept in deletedModels; rows without one are
                                    // just dropped.
                                    if (!TextUtils.isEmpty(attachModels.get(position).getAttachid())) {
                                        deletedModels.add(attachModels.get(position));
                                    }
                                    attachModels.remove(position);
                                    // When logged in, the removed id is also recorded in the
                                    // shared ModuleConfig.attachmentNames list, which is created
                                    // on first use.
                                    if (!TextUtils.isEmpty(model.getAttachid()) && ModuleConfig.isLoggedIn) {
                                        if (ModuleConfig.attachmentNames == null) {
                                            ModuleConfig.attachmentNames = new ArrayList<>();
                                        }
                                        ModuleConfig.attachmentNames.add(model.getAttachid());
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                }
                            }, false);
                            break;
                    }
                }
            });
        }
        // Called from the base constructor, so a subclass's own field initializers have not run
        // yet when these hooks execute.
        initViews();
        initListeners();
    }

    public MoreAttachLayout(Context context) {
        this(context, null);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    /**
     * Collects {docemp, fileid} pairs from ModuleConfig.attachments and skips entries without a
     * docemp. For example, entries (docemp "a", id "7") and (empty docemp, id "8") give
     * [{"docemp":"a","fileid":"7"}]. Any exception, including one from a null list, is swallowed,
     * and whatever was built so far is returned, "[]" when nothing was.
     */
    public static String getDocempArray() {
        JSONArray array = new JSONArray();
        try {
            for (MoreAttachModel attachModel : ModuleConfig.attachments) {
                if (!TextUtils.isEmpty(attachModel.getDocemp())) {
                    JSONObject object = new JSONObject();
                    object.put("docemp", attachModel.getDocemp());
                    object.put("fileid", attachModel.getAttachid());
                    array.put(object);
                }
            }
        } catch (Exception e) {
        }

        return array.toString();
    }

    /**
     * Same export as getDocempArray, but built from the rows of the layout selected by
     * ModuleConfig.isOfflineMode instead of the shared attachment list.
     */
    public static String getWXFile() {
        JSONArray array = new JSONArray();
        try {
            List<MoreAttachModel> attachModels = new ArrayList<>();
            if (ModuleConfig.isOfflineMode) {
                attachModels.addAll(wxLayout.attachModels);
            } else {
                attachModels.addAll(defaultLayout.attachModels);
            }
            for (MoreAttachModel attachModel : attachModels) {
                if (!TextUtils.isEmpty(attachModel.getDocemp())) {
                    JSONObject object = new JSONObject();
                    object.put("docemp", attachModel.getDocemp());
                    object.put("fileid", attachModel.getAttachid());
                    array.put(object);
                }
            }
        } catch (Exception e) {
        }

        return array.toString();
    }

    /**
     * Merges ModuleConfig.attachments into the selected layout's list and keeps the add row last;
     * it does nothing when that list is null or empty. Example: rows [header, A(id 5), add] with
     * attachments [A(5), B(6)] append only B, then the add row is removed and re-added, giving
     * [header, A, B, add].
     */
    public static void setVXFile() {
        if (ModuleConfig.attachments == null || ModuleConfig.attachments.size() == 0) {
            return;
        }
        List<MoreAttachModel> attachModels = new ArrayList<>();
        if (ModuleConfig.isOfflineMode) {
            attachModels.addAll(wxLayout.attachModels);
        } else {
            attachModels.addAll(defaultLayout.attachModels);
        }

        // Only non-empty ids are collected, so a shared attachment whose id is empty or null is
        // always appended.
        List<String> ids = new ArrayList<>();

        for (MoreAttachModel attachment : attachModels) {
            if (!TextUtils.isEmpty(attachment.getAttachid())) {
                ids.add(attachment.getAttachid());
            }
        }

        for (MoreAttachModel attachModel : ModuleConfig.attachments) {
            if (!ids.contains(attachModel.getAttachid())) {
                // Entries taken from ModuleConfig are relabelled as attachment rows ("1") and
                // typed "1" or "2" by their format, the same way replaceAttachments types them.
                attachModel.setIsViewSign("1");
                if (FileUtils.endsWithAny(attachModel.getAttachformat(), new String[]{})) {
                    attachModel.setAttachtype("1");
                } else {
                    attachModel.setAttachtype("2");
                }
                attachModels.add(attachModel);
            }
        }

        // Removes only the first add row; the loop stops right after the removal.
        for (int i = 0; i < attachModels.size(); i++) {
            MoreAttachModel att = attachModels.get(i);
            if ("2".equals(att.getIsViewSign())) {
                attachModels.remove(att);
                break;
            }
        }

        // Unlike the subclass's setMode, this appends the add row whatever sourceType is.
        MoreAttachModel add = new MoreAttachModel();
        add.setIsViewSign("2");
        attachModels.add(add);

        // The layout's list is refilled in place rather than reassigned, since it is the list the
        // adapter was constructed with.
        if (ModuleConfig.isOfflineMode) {
            wxLayout.attachModels.clear();
            wxLayout.attachModels.addAll(attachModels);
            wxLayout.adapter.notifyDataSetChanged();
        } else {
            defaultLayout.attachModels.clear();
            defaultLayout.attachModels.addAll(attachModels);
            defaultLayout.adapter.notifyDataSetChanged();
        }
    }

    /**
     * On API 23 and later, returns true only if the permission is already granted. Otherwise it
     * requests it with request code 100 and returns false, so callers skip the action and the
     * answer arrives through the activity's permission callback. Below API 23 it always returns
     * true.
     */
    public boolean checkStoragePermission(String storagePermission, Activity activity) {
        List<String> mPermissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(storagePermission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(storagePermission);
            }
            if (mPermissionList.size() == 0) {
                return true;
            } else {
                activity.requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 100);
                return false;
            }
        }
        return true;
    }


    /**
     * A row without an attachid holds a local file and is opened from attachorgpath. A row with an
     * attachid goes to BusDocumentHelper with both its original and stored paths.
     */
    public void openAttach(Context context){
        if (currentModel != null && TextUtils.isEmpty(currentModel.getAttachid())) {
            // Local rows not typed "2" are shown as images in ImageActivity; type "2" also needs a
            // name and storage permission.
            if (!"2".equals(currentModel.getAttachtype())) {
                Intent intent = new Intent(getContext(), ImageActivity.class);
                intent.putExtra("filePath", currentModel.getAttachorgpath());
                intent.putExtra("imageSign", "1");
                getContext().startActivity(intent);
            } else {
                if (TextUtils.isEmpty(currentModel.getAttachname())) {
                    return;
                }

                if (checkStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, (Activity) context)) {
                    new BusDocumentHelper(getContext(), currentModel.getAttachorgpath(), currentModel.getAttachorgpath());
                }
            }
        } else {
            if (currentModel == null) {
                return;
            }
            if (TextUtils.isEmpty(currentModel.getAttachorgpath())) {
                return;
            }

            // Takes everything after the first dot, so "doc.pdf" gives "pdf" while "a.v2/p.jpg"
            // gives "v2/p.jpg"; the contains checks below still match jpg, jpeg or png anywhere in
            // it.
            String filename = currentModel.getAttachorgpath().substring(currentModel.getAttachorgpath().indexOf(".") + 1, currentModel.getAttachorgpath().length());
            if (TextUtils.isEmpty(filename))
                return;

            // Images open without the storage permission check; every other type needs it.
            if (filename.contains("png") || filename.contains("jpg") || filename.contains("jpeg")) {
                new BusDocumentHelper(getContext(), currentModel.getAttachorgpath(), currentModel.getAttachpath(), null);
            } else {
                if (checkStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, (Activity) context)) {
                    // When CommonUtils.isDefaultPackage holds, the attachid and 0 are passed as
                    // well; otherwise the same call as for images is made.
                    if (CommonUtils.isDefaultPackage(context))
                        new BusDocumentHelper(getContext(), currentModel.getAttachorgpath(), currentModel.getAttachpath(), currentModel.getAttachid(), 0);
                    else
                        new BusDocumentHelper(getContext(), currentModel.getAttachorgpath(), currentModel.getAttachpath(), null);
                }
            }
        }
    }

}
