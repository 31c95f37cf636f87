/*
 * Shows the attachments of one bid document in a list and lets the user add files when the
 * document's status permits editing. onCreateView binds the views, reads the "tbdocid" and
 * "status" arguments, connects the adapter to the attachments list and fetches that list from
 * /app/bid/tbattachlist. The floating menu opens the shared picker activity. onPickResult is
 * public and is not onActivityResult, so the picker's result reaches it only when something else
 * passes it in. handlePickedFiles fills selectedFiles, and after the user confirms a dialog,
 * uploadFiles posts them to /app/bid/tbupload with this fragment as the callback, whose onFailure2
 * reloads the list.
 */
package com.dorrafen.psa.activity.bidfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.donkingliang.imageselector.entry.Image;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.PublicTakePhotoActivity;
import com.dorrafen.psa.activity.bidmanage.adapter.AttachmentAdapter;
import com.dorrafen.psa.activity.crm.contract.ContractAttachDetailActivity;
import com.dorrafen.psa.activity.procurement.AppealAttachmentModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述:投标-附件页面
 */

public class BidAttachFragment extends Fragment implements ResponseCallback {
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private FloatingActionMenu menuButton;

    /**
     * Bid document id from the "tbdocid" argument, or "" when that argument is absent. It is sent
     * as tbdocid by both the list request and the upload, and is passed to the detail screen.
     */
    private String docId;
    private String status;
    /**
     * "1" when status is "0" or "3", otherwise "0". It is set in readArguments and only forwarded
     * to the attachment detail screen.
     */
    private String editable;
    /**
     * The list instance the adapter renders. showAttachments refills it in place, so the adapter
     * keeps pointing at the same object.
     */
    private List<AppealAttachmentModel> attachments = new ArrayList<>();
    private AttachmentAdapter adapter;
    /**
     * Files from the most recent pick result. It is cleared at the start of each handlePickedFiles
     * and copied into the upload by uploadFiles(false).
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();

    /**
     * Both pull gestures are disabled, so the list changes only through loadAttachments.
     */
    private void setupList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        adapter = new AttachmentAdapter(getContext(), attachments);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int position, String add) {
                AppealAttachmentModel item = (AppealAttachmentModel) object;
                // A tap opens the detail screen with this document's id, the tapped model and the
                // editable flag, tagged as the bid type.
                ContractAttachDetailActivity.open(getContext(), docId, item, editable, ContractAttachDetailActivity.typeBid);
            }

            @Override
            public void onItemLongClick(Object object, int position, String delete) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.materialuseactivity_layout, container, false);
        bindViews(fragView);
        // The order matters. readArguments shows or hides menuButton, so bindViews must run first.
        // loadAttachments needs docId, and its reply calls adapter, which setupList creates.
        readArguments();
        setupList();
        loadAttachments();
        return fragView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Expects arguments to be set. Example: status "3" gives editable "1" with the menu visible,
     * while a missing status becomes "" and gives "0" with the menu hidden.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        docId = bundle.getString("tbdocid") == null ? "" : bundle.getString("tbdocid");
        status = bundle.getString("status") == null ? "" : bundle.getString("status");
        if (TextUtils.equals("0", status) || TextUtils.equals("3", status)) {
            editable = "1";
            menuButton.setVisibility(View.VISIBLE);
        } else {
            editable = "0";
            menuButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(String tag, String result, Object object) {

    }

    /**
     * Only a result of "0" triggers a fresh fetch of the attachment list. Any other value is
     * ignored.
     */
    @Override
    public void onFailure2(String result, Object obj) {
        if (TextUtils.equals("0", result)) {
            loadAttachments();
        }
    }

    private void bindViews(View rootView) {
        recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshView);

        // The shared layout carries a search row that this screen does not use.
        rootView.findViewById(R.id.rll_search).setVisibility(View.GONE);
        menuButton = (FloatingActionMenu) rootView.findViewById(R.id.fam_menu);
        menuButton.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker and collapses the menu. The picked files come back through
                // onPickResult.
                PublicTakePhotoActivity.launchWithOptions(getActivity(), true, true);
                menuButton.close(true);
            }
        });
    }

    /**
     * With fromChat true, no local files are sent and wxfile carries
     * MoreAttachLayout.getDocempArray(). With false, the files in selectedFiles are sent under the
     * form field "file" and wxfile is "". The reply is parsed as DataModel<LoanDocListModel> using
     * the TypeToken, and the request is tagged "POST_SUCCESS".
     */
    public void uploadFiles(boolean fromChat) {
        ArrayList<File> upFile = new ArrayList<>();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("tbdocid", docId);
        params.put("notes", "");
        if (fromChat) {
            params.put("wxfile", MoreAttachLayout.getDocempArray());
        } else {
            upFile.addAll(selectedFiles);
            params.put("wxfile", "");
        }
        Type loanType = new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(params);
        requestBean.setTag("POST_SUCCESS");
        ApiRequestSender.getInstance().uploadFiles("/app/bid/tbupload", requestBean, this, loanType, "file", upFile);
    }

    /**
     * Only request code 160 is handled. resultCode is not checked, so a result with no data
     * reaches handlePickedFiles and returns there.
     */
    public void onPickResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 160) {
            handlePickedFiles(data);
        }
    }

    /**
     * The "sign" extra selects the source: "2" is the FileInfo under "file", "1" is the camera
     * File under "pcreturnbitfile", and "3" is the Image list under "images". For "2", the
     * FileInfo must be present, because its path is read without a check.
     */
    private void handlePickedFiles(Intent data) {
        if (data == null) {
            return;
        }

        selectedFiles.clear();

        Bundle bundle = data.getExtras();
        File cameraImage = (File) bundle.getSerializable("pcreturnbitfile");
        FileInfo sdcardFile = bundle.getParcelable("file");
        ArrayList<Image> photoFiles = bundle.getParcelableArrayList("images");
        String filePath = bundle.getString("sign", "");
        if ("2".equals(filePath)) {
            String pathD = sdcardFile.getPath();
            selectedFiles.add(new File(pathD));
        } else if ("1".equals(filePath)) {
            if (cameraImage != null && cameraImage.exists()) {
                String fileName = DialogHelper.getFileDisplayName(cameraImage);
                // Builds a sibling path from the camera file's folder and the name from
                // DialogHelper.getFileDisplayName, and uses it only if that file exists. Example:
                // parent /x with display name b.jpg gives /x/b.jpg, and if that file is missing
                // the camera file itself is added.
                String photoPath = cameraImage.getParent() + "/" + fileName;
                File photo = new File(photoPath);
                selectedFiles.add(photo.exists() ? photo : cameraImage);
            }
        } else if ("3".equals(filePath)) {
            if (photoFiles != null && photoFiles.size() > 0) {
                for (Image image : photoFiles) {
                    String path = image.getPath();
                    selectedFiles.add(new File(path));
                }
            }
        }

        // Nothing is sent until the user confirms the dialog, which then uploads the picked local
        // files.
        DialogHelper.showUploadTipDialog(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFiles(false);
            }
        });
    }

    /**
     * A null argument empties the list. A list argument replaces all current rows.
     */
    private void showAttachments(List<AppealAttachmentModel> datas) {
        attachments.clear();
        if (datas != null) {
            attachments.addAll(datas);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only a reply whose code is "2" changes the list. A non-empty datas array replaces the rows
     * and an empty one clears them. Other codes, and any parse exception, leave the current rows
     * unchanged.
     */
    public void loadAttachments() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(getContext(),
                "/app/bid/tbattachlist", "tbdocid", docId);

        AsyncHttpController.getInstance(getActivity()).get(getContext(), url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object resultMap) {
                try {
                    String code = ((JSONObject) resultMap).getString("code");
                    if ("2".equals(code)) {
                        JSONArray array = ((JSONObject) resultMap).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<AppealAttachmentModel> parseArray = JSON.parseArray(array.toString(), AppealAttachmentModel.class);
                            showAttachments(new ArrayList<>(parseArray));
                        } else {
                            showAttachments(null);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object resultMap) {

            }
        });
    }
}
