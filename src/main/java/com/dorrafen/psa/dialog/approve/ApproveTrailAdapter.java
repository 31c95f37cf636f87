/*
 * Fills a list with one row per approval trail entry. Each row shows the person's name, the action
 * time, the memo and an icon picked from the entry's action code. Rows are recycled through a
 * ViewHolder, so every bind first resets the visibility and backgrounds that some action codes
 * change. An entry's attachments appear as nothing, as a single clickable icon, or as a nested
 * RecyclerView driven by InvoiceAdapter. Opening an attachment may first request storage
 * permission from the hosting activity, so the context must be an Activity.
 */
package com.dorrafen.psa.dialog.approve;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Approve_TrailBean;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.ImageActivity;

import java.util.ArrayList;
import java.util.List;

public class ApproveTrailAdapter extends BaseAdapter {
	
	/**
	 * May be null, in which case getCount reports 0 and no rows are built.
	 */
	private List<Approve_TrailBean> trails;
	private Context context;

	public ApproveTrailAdapter(List<Approve_TrailBean> trails,
			Context context) {
		super();
		this.trails = trails;
		this.context = context;
	}

	@Override
	public int getCount() {
		return trails != null ? trails.size() : 0;
	}

	@Override
	public Approve_TrailBean getItem(int position) {
		return trails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated only when convertView is null. A recycled row reuses the holder stored
	 * in its view tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
    	
        ViewHolder holder = null;
        
        if (convertView == null) {
        	holder = new ViewHolder();
            
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.approve_dialog_item, null);
            
            holder.approverNameView = (TextView) view.findViewById(R.id.tv_approverName);
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            holder.contentView = (TextView) view.findViewById(R.id.tv_content);
            holder.trailIcon = (ImageView) view.findViewById(R.id.ig_trail);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.linear_content);
            holder.arrowIcon = (ImageView) view.findViewById(R.id.ig_arrow);
            holder.approverNameAltView = (TextView) view.findViewById(R.id.tv_approverName111);
            holder.attachRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);
            holder.attachIcon = (ImageView) view.findViewById(R.id.iv_attach);
            holder.attachDivider = view.findViewById(R.id.view_attach);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        // Restores the default look, because a recycled row may still carry the hidden views,
        // cleared background or removed arrow left by an earlier bind for action "7", "20", "22"
        // or "23", or for the last row.
        holder.approverNameAltView.setVisibility(View.GONE);
        holder.approverNameView.setVisibility(View.VISIBLE);
        holder.dateView.setVisibility(View.VISIBLE);
        holder.arrowIcon.setBackgroundResource(R.drawable.arrow_one);
        holder.contentLayout.setBackgroundResource(R.drawable.shenpi9);
        holder.contentView.setText(getItem(position).getMemo());
		holder.dateView.setText(getItem(position).getActiontime());

        // With zero attachments both the icon and the list stay hidden. Exactly one attachment
        // shows a single icon. Two or more fill the nested list.
        holder.attachIcon.setVisibility(View.GONE);
        if (getItem(position).getAttach() == null || getItem(position).getAttach().size() == 0) {
            holder.attachRecycler.setVisibility(View.GONE);
        } else if (getItem(position).getAttach().size() == 1) {
            holder.attachRecycler.setVisibility(View.GONE);
            holder.attachIcon.setVisibility(View.VISIBLE);
            holder.attachIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a network link the click copies the path to the clipboard and shows a
                    // toast, and an empty path does nothing. Any other attachment goes through
                    // openAttachment.
                    if ("1".equals(getItem(position).getAttach().get(0).getIsnetworklink())) {
                        if (!TextUtils.isEmpty(getItem(position).getAttach().get(0).getAttachorgpath())) {
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText(null, getItem(position).getAttach().get(0).getAttachorgpath()));
                            Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.Public_CopySucceeded), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        openAttachment(getItem(position).getAttach().get(0));
                    }
                }
            });
        } else {
            holder.attachRecycler.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            holder.attachRecycler.setLayoutManager(mLayoutManager);
            // A new InvoiceAdapter is built on every bind, so the nested list shows only this
            // row's attachments.
            holder.attachAdapter = new InvoiceAdapter(context, getItem(position).getAttach());
            holder.attachRecycler.setAdapter(holder.attachAdapter);
        }

		// getAction must not be null, because the first comparisons call equals on it. Each code
		// picks the trail icon, and codes not listed leave the icon as it was. Codes "7" and "20"
		// also clear the content background. "7" blanks the memo and date, "20" shows the
		// alternate name view in place of the name and date, and "22" and "23" hide the date.
		if(getItem(position).getAction().equals("0")){
			holder.trailIcon.setImageResource(R.drawable.sumitapprover);

		}else if(getItem(position).getAction().equals("1")){
			holder.trailIcon.setImageResource(R.drawable.approve);

		}else if(getItem(position).getAction().equals("2")){
			holder.trailIcon.setImageResource(R.drawable.reject2);

		}else if(getItem(position).getAction().equals("5")){
			holder.trailIcon.setImageResource(R.drawable.cancel);

		}else if(getItem(position).getAction().equals("6")){
			holder.trailIcon.setImageResource(R.drawable.unsubmit);

		}else if(getItem(position).getAction().equals("7")){
            holder.contentLayout.setBackgroundResource(0);
			holder.trailIcon.setImageResource(R.drawable.approver);
			holder.contentView.setText("");
			holder.dateView.setText("");

		}else if(getItem(position).getAction().equals("8")){
			holder.trailIcon.setImageResource(R.drawable.approve);

		}else if("9".equals(getItem(position).getAction())) {
			holder.trailIcon.setImageResource(R.drawable.transferapprover);

		}else if("4".equals(getItem(position).getAction())){
			holder.trailIcon.setImageResource(R.drawable.trail_s4);

		}else if("14".equals(getItem(position).getAction())){
			holder.trailIcon.setImageResource(R.drawable.action_14);

		}else if("26".equals(getItem(position).getAction())){
			holder.trailIcon.setImageResource(R.drawable.trail_26);

		}else if("27".equals(getItem(position).getAction())){
			holder.trailIcon.setImageResource(R.drawable.trail_27);

		}else if("28".equals(getItem(position).getAction())){
			holder.trailIcon.setImageResource(R.drawable.trail_28);
		}else if("29".equals(getItem(position).getAction())){
			holder.trailIcon.setImageResource(R.drawable.trail_29);
		}else if("30".equals(getItem(position).getAction())){
			holder.trailIcon.setImageResource(R.drawable.trail_30);
		}else if(getItem(position).getAction().equals("20")){
            holder.contentLayout.setBackgroundResource(0);
            holder.approverNameAltView.setVisibility(View.VISIBLE);
			holder.trailIcon.setImageResource(R.drawable.approver);
			holder.approverNameView.setVisibility(View.GONE);
			holder.dateView.setVisibility(View.GONE);
		}else if(getItem(position).getAction().equals("21")){
			holder.trailIcon.setImageResource(R.drawable.approver);
		}else if(getItem(position).getAction().equals("22")){
			holder.trailIcon.setImageResource(R.drawable.approve);
			holder.dateView.setVisibility(View.GONE);
		}else if(getItem(position).getAction().equals("23")){
			holder.trailIcon.setImageResource(R.drawable.reject2);
			holder.dateView.setVisibility(View.GONE);
		}
		
		// Both name views get the name, because which one is visible depends on the action code
		// handled above.
		holder.approverNameView.setText(getItem(position).getEmpname());
        holder.approverNameAltView.setText(getItem(position).getEmpname());
		
		//最后一条数据没有箭头
		if(position == trails.size() -1){
			holder.arrowIcon.setBackgroundResource(0);
		}
		
		
		return view;
	}
	
	/**
	 * Caches one row's views so recycled rows skip findViewById. attachAdapter holds the nested
	 * list's current adapter.
	 */
	class ViewHolder{
		
		private TextView approverNameView;
		private TextView approverNameAltView;
		private TextView dateView;
		private TextView contentView;
		private ImageView trailIcon;
		private ImageView arrowIcon;
		private LinearLayout contentLayout;
        private RecyclerView attachRecycler;
        private ImageView attachIcon;
        private InvoiceAdapter attachAdapter;
        private View attachDivider;
	}
	
	/**
	 * A null attachment returns at once. An attachment without an id opens in ImageActivity from
	 * attachorgpath unless its type is "2". Type "2" needs a name and storage permission before
	 * BusDocumentHelper gets the path. An attachment with an id needs a non-empty attachorgpath.
	 */
	public void openAttachment(MoreAttachModel att) {

		if (att != null && TextUtils.isEmpty(att.getAttachid())) {
			if (!"2".equals(att.getAttachtype())) {
				Intent intent = new Intent(context, ImageActivity.class);
				intent.putExtra("filePath", att.getAttachorgpath());
				intent.putExtra("imageSign", "1");
				context.startActivity(intent);
			} else {
				if (TextUtils.isEmpty(att.getAttachname())) {
					return;
				}
				// 处理附件
				if (checkPermissions("android.permission.WRITE_EXTERNAL_STORAGE", (Activity) context)) {
					new BusDocumentHelper(context, att.getAttachorgpath(), att.getAttachorgpath());
				}
			}
		} else {
			if (att == null) {
				return;
			}
			if (TextUtils.isEmpty(att.getAttachorgpath())) {
				return;
			}
			// Everything after the first dot is taken as the extension: "scan.jpg" gives "jpg",
			// and "v1.2.pdf" gives "2.pdf". A path with no dot yields the whole path. Image
			// extensions go to BusDocumentHelper without a permission check, while other
			// extensions need storage permission first.
			String exit = att.getAttachorgpath().substring(att.getAttachorgpath().indexOf(".") + 1, att.getAttachorgpath().length());
			if (!TextUtils.isEmpty(exit)) {
				if (exit.contains("png") || exit.contains("jpg") || exit.contains("jpeg")) {
					new BusDocumentHelper(context, att.getAttachorgpath(), att.getAttachpath(), null);
				} else {
					if (checkPermissions("android.permission.WRITE_EXTERNAL_STORAGE", (Activity) context)) {
						// The id-based helper is used only when CommonUtils.isDefaultPackage holds.
						if (CommonUtils.isDefaultPackage(context)) {
							new BusDocumentHelper(context, att.getAttachorgpath(), att.getAttachpath(), att.getAttachid(), 0);
						} else {
							new BusDocumentHelper(context, att.getAttachorgpath(), att.getAttachpath(), null);
						}
					}
				}
			}
		}
	}
	/**
	 * Below Android 6.0 there are no runtime permissions, so it returns true. Otherwise a
	 * permission that is not granted is requested from the activity with request code 100 and
	 * false is returned, so the caller skips the action on this call.
	 */
	public boolean checkPermissions(String permission, Activity activity) {
		List<String> permissions = new ArrayList<String>();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		} else {

			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(permission);
			}
			if (permissions.size() == 0) {
				return true;
			} else {
				activity.requestPermissions(permissions.toArray(new String[permissions.size()]),
						100);
				return false;
			}
		}
	}
}
