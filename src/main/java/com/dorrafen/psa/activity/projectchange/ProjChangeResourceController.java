/*
 * Loads paged resource lists and per-resource detail over HTTP, and drives the row expand,
 * collapse and arrow animations for the resource adapter. init must run first: it reads the
 * session token and stores the request, parent and category ids, the requester and the list view
 * used by every request and visibility check. Paged results are parsed into models and posted on
 * the default EventBus as a DataSyncEvent with the server total. Detail results are stored on the
 * tapped model and written straight into the row's holder.
 */
package com.dorrafen.psa.activity.projectchange;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;

import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjChangeResourceController {
    private String logTag = "ProjChangeResourceController";
    protected String token = "";
    protected String parentId = "";
    protected String reqId = "";
    protected String categoryId = "";
    protected Context context;
    protected AsyncHttpController requester;
    protected PullableListView listView;
    /**
     * Carried by each posted DataSyncEvent so subscribers can tell these pages apart from other
     * events of that type, such as the WBS list's code 123.
     */
    protected int requestCode= 1002;

    public ProjChangeResourceController(Context context) {
        this.context = context;
    }

    /**
     * The token is read once here, so a later login change is not seen until init runs again. The
     * load methods and isHolderShowing use the requester and list view stored here without null
     * checks.
     */
    public void init(String categoryid, String parentId, String reqId, AsyncHttpController requester, PullableListView listView) {
        token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        this.categoryId = categoryid;
        this.parentId = parentId;
        this.reqId = reqId;
        this.requester = requester;
        this.listView = listView;
    }

    /**
     * Measures the panel's natural height, collapses it to zero, makes it visible, then animates
     * the layout height back up.
     */
    public void expandDetails(final ProjChangeResourceAdapter.ResourceViewHolder holder){
        holder.detailLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int value = 50;
        final int height = holder.detailLayout.getMeasuredHeight();
        holder.detailLayout.getLayoutParams().height = 0;
        holder.detailLayout.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the height goes back to WRAP_CONTENT so later content can
                // resize the panel. Before that it is the measured height scaled by progress plus
                // 50; for example, a 200-pixel panel at half progress gets 150.
                holder.detailLayout.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (height*interpolatedTime)+value;
                holder.detailLayout.requestLayout();
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // With zero duration the change takes effect on the next frame, with no visible
        // transition.
        animation.setDuration(0);
        holder.detailLayout.startAnimation(animation);
    }

    protected void loadResources(int start, int limit) {

        // The base host comes from the stored login URL. Only the token is URL-encoded; the ids
        // and paging values are appended as given.
        String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + ProjChangeUrls.PAGED_RESOURCES;

        try {
            url = url + "?token=" + URLEncoder.encode(token, "utf-8") +
                    "&reqid=" + reqId +"&parentid="+parentId+
                    "&categoryid=" + categoryId+"&start="+start+"&limit="+limit;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.getLogger(logTag).debug("我得到的submit_url=" + url);

        requester.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                // A missing or non-numeric total leaves 0 and does not fail the whole response.
                int total = 0;
                try {

                    total = Integer.parseInt(((JSONObject) obj).getString("total"));
                } catch (Exception e) {
                }
                try {
                    // Only code "2" counts as success; any other code posts nothing. An empty
                    // datas array still posts an empty list. A missing datas key throws and is
                    // caught below, so no event is sent.
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
                        List<ProjChangeResourceModel> projChangeResourceModels = new ArrayList<>();
                        ProjChangeResourceModel projChangeResourceModel = null;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj1 = jsonArray.getJSONObject(i);
                                String resid = obj1.optString("resid");
                                String resdesc = obj1.optString("resdesc");
                                String costchange = obj1.optString("costchange");
                                projChangeResourceModel = new ProjChangeResourceModel(resid, resdesc, costchange);
                                projChangeResourceModels.add(projChangeResourceModel);
                            }
                        }
                        EventBus.getDefault().post(new DataSyncEvent(projChangeResourceModels,requestCode,total));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    /**
     * Fetches one resource's counts and unit costs. On success it marks the resource selected and
     * expands its row. A null resid is sent as an empty value.
     */
    protected void loadResourceDetail(final ProjChangeResourceAdapter.ResourceViewHolder holder,final ProjChangeResourceModel resource) {
        String resid = resource.getResid()==null?"":resource.getResid();
        String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + ProjChangeUrls.RESOURCE_DETAIL;
        try {
            url = url + "?token=" + URLEncoder.encode(token, "utf-8") +
                    "&reqid=" + reqId +"&parentid="+parentId+
                    "&categoryid=" + categoryId+"&resid="+resid;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.getLogger(logTag).debug("我得到的submit_url=" + url);

        requester.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
                        ProjChangeResourceModel projChangeResourceModel = null;

                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Each entry replaces the model set on the resource, so with several
                            // entries the last one is kept and shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj1 = jsonArray.getJSONObject(i);
                                String orgcount = obj1.optString("orgcount");
                                String curcount = obj1.optString("curcount");
                                String orgcost = obj1.optString("orgcost");
                                String curcost = obj1.optString("curcost");
                                projChangeResourceModel = new ProjChangeResourceModel(orgcount,curcount,orgcost,curcost);
                                resource.setModel(projChangeResourceModel);
                            }
                        }
                        if (projChangeResourceModel!=null){

                            // The flag is set before the visibility check, so if the row has
                            // scrolled away or been reused, getView shows the expanded detail once
                            // the item is bound again.
                            resource.setSelect(true);
                            if (!isHolderShowing(holder, resource)) {
                                return;
                            }
                            holder.originalCountText.setText(projChangeResourceModel.getOrgcount());
                            holder.currentCountText.setText(projChangeResourceModel.getCurcount());
                            holder.originalPriceText.setText(projChangeResourceModel.getOrgunit());
                            holder.currentPriceText.setText(projChangeResourceModel.getCurunit());

                            expandDetails(holder);

                            if (holder.changeIcon!=null){
                                rotateArrow(holder.changeIcon,true);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    /**
     * Turns the arrow half a turn around its centre: 0 to -180 when expanding and back when
     * collapsing. Fill-after keeps the end angle until clearAnimation is called, as getView does
     * for unselected rows.
     */
    protected void rotateArrow(View v,boolean up) {
        float from = 0;
        float to = 0;
        if (up){
            from = 0;
            to = -180;
        }else{
            from = -180;
            to = 0;
        }
        RotateAnimation animation = new RotateAnimation(from,to, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(0);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * The holder may have been reused for another item while the request was in flight. This
     * checks that the list still maps the holder's panel to the same model object, compared by
     * reference.
     */
    private boolean isHolderShowing(ProjChangeResourceAdapter.ResourceViewHolder holder, ProjChangeResourceModel resource) {
        int position = listView.getPositionForView(holder.detailLayout);
        return position != AdapterView.INVALID_POSITION && listView.getItemAtPosition(position) == resource;
    }

    public void collapseDetails(final ProjChangeResourceAdapter.ResourceViewHolder holder){
        // Uses the height from the last measure. The final frame hides the panel and leaves the
        // layout height untouched; expandDetails resets it to zero before the next expansion.
        final int height = holder.detailLayout.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    holder.detailLayout.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams lp = holder.detailLayout.getLayoutParams();
                    // For a 200-pixel panel, progress 0.25 gives a height of 200 - 50 = 150.
                    lp.height = height - (int) (height * interpolatedTime);
                    holder.detailLayout.requestLayout();
                }
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(0);
        holder.detailLayout.startAnimation(animation);
    }

}
