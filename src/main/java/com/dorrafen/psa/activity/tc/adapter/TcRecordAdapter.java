/*
 * Shows a day's clock-in and clock-out records as a timeline, picking each row's status text and
 * colours from its place in the list and from the record's clockinouttype, type and status codes.
 * The localized strings and colours are read once in the constructor and reused on every bind. The
 * first and last rows choose their text by clock direction, while rows in between choose only by
 * type. Rows whose isouttype is "1" also show the outside-work label. Taps and long presses go to
 * the OnItemClickListener2, but only for rows bound after that listener was set.
 */
package com.dorrafen.psa.activity.tc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.tc.model.AttendanceNewtcrecordsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class TcRecordAdapter extends RecyclerView.Adapter<TcRecordAdapter.RecordViewHolder> {

	private List<AttendanceNewtcrecordsModel> records;
	private LayoutInflater inflater;

	private OnItemClickListener2 itemClickListener;

	/**
	 * These texts are resolved once here, so binding a row never goes back to ResourceCache.
	 */
	private String punchedOutClockinText;
	private String noClockingClockoutText;
	private String clockedText;
	private String clockinSigningText;
	private String clockoutSigningText;
	private String retroactiveText;
	private String signedText;
	private String clockinSignatureText;
	private String clockoutSignatureText;
	private String workOutsideTravelText;
	private String nextDaySuffix;
	private String clockinRejectedText;
	private String clockoutRejectedText;
	private String signRejectedText;

	/**
	 * Colours are resolved at construction. The bind code only swaps between these three values.
	 */
	private int blackColor;
	private int greyColor;
	private int redColor;

	public void setItemClickListener(OnItemClickListener2 itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public TcRecordAdapter(Context context, List<AttendanceNewtcrecordsModel> list) {
		this.records = list;
		inflater = LayoutInflater.from(context);

		punchedOutClockinText = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_PunchedOutClockin);
		noClockingClockoutText = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_NoClockingClockout);
		clockedText = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_Clocked);
		clockinSigningText = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_ClcokinSigning);
		clockoutSigningText = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_ClcokoutSigning);
		retroactiveText = ResourceCache.getInstance(context).getLocalizedString(R.string.the_retroactive);
		signedText = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_Signed);
		clockinSignatureText = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_ClcokinSignature);
		clockoutSignatureText = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_ClcokoutSignature);
		workOutsideTravelText = ResourceCache.getInstance(context).getLocalizedString(R.string.workOutsideTravel);
		// The leading space lets the suffix be appended directly after the HH:mm time.
		nextDaySuffix = " " + ResourceCache.getInstance(context).getLocalizedString(R.string.TC_NextDay);
		clockinRejectedText = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_ClcokinRejected);
		clockoutRejectedText = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_ClcokoutRejected);
		signRejectedText = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_SignRej);

		blackColor = context.getResources().getColor(R.color.black);
		greyColor = context.getResources().getColor(R.color.greay);
		redColor = context.getResources().getColor(R.color.red);
	}

	@Override
	public int getItemCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View adapterRecord = inflater.inflate(R.layout.tc_ot_item, parent, false);
		return new RecordViewHolder(adapterRecord);
	}

	@Override
	public void onBindViewHolder(final RecordViewHolder holder, final int position) {

		final AttendanceNewtcrecordsModel record = records.get(position);
		// 只有一条数据的情况 first last 都不显示
		if (position == 0) {
			// INVISIBLE keeps the first marker's space in the layout, while the last marker below
			// uses GONE and gives its space up.
			holder.firstText.setVisibility(View.INVISIBLE);
		} else {
			holder.firstText.setVisibility(View.VISIBLE);
		}
		
		if (position + 1 == records.size()) {
			holder.lastText.setVisibility(View.GONE);
		} else {
			holder.lastText.setVisibility(View.VISIBLE);
		}
		
		// Recycled holders may still carry red or grey from an earlier record, so both texts are
		// reset to black here. Only the retroactive branches below change the colour again.
		holder.statusText.setTextColor(blackColor);
		holder.timeText.setTextColor(blackColor);

		// This test comes before the last-row test. In a one-record list, that record goes through
		// this first-row branch even though it is also the last row.
		if (position == 0) { // 第一条

			if ("0".equals(record.getClockinouttype())) { // 上班

				if ("1".equals(record.getType())) { // 补签

					// A status of "3" turns both the status and the time red with the rejected
					// text. Any other status shows the pending-retroactive text in grey.
					if ("3".equals(record.getStatus())) { // 驳回
						// 上班补签驳回
						holder.statusText.setText(clockinRejectedText);
						holder.statusText.setTextColor(redColor);
						holder.timeText.setTextColor(redColor);
					} else {
						// 上班补签中
						holder.statusText.setText(clockinSigningText);
						holder.statusText.setTextColor(greyColor);
						holder.timeText.setTextColor(greyColor);
					}

				} else if ("2".equals(record.getType())) {
					// 上班打卡签名
					holder.statusText.setText(clockinSignatureText);
				} else if ("3".equals(record.getType())) {
					holder.statusText.setText(punchedOutClockinText);
				}

			} else if ("1".equals(record.getClockinouttype())) { // 下班

				if ("1".equals(record.getType())) { // 补签

					if ("3".equals(record.getStatus())) { // 驳回
						// 下班补签驳回
						holder.statusText.setText(clockoutRejectedText);
						holder.statusText.setTextColor(redColor);
						holder.timeText.setTextColor(redColor);
					} else {
						// 下班补签中
						holder.statusText.setText(clockoutSigningText);
						holder.statusText.setTextColor(greyColor);
						holder.timeText.setTextColor(greyColor);
					}

				} else if ("2".equals(record.getType())) {
					// 下班打卡签名
					holder.statusText.setText(clockoutSignatureText);
				} else if ("3".equals(record.getType())) {
					holder.statusText.setText(noClockingClockoutText);
				}

			}

		} else if (position + 1 == records.size()) { // 最后一条

			if ("0".equals(record.getClockinouttype())) { // 上班

				if ("1".equals(record.getType())) { // 补签

					if ("3".equals(record.getStatus())) { // 驳回
						// 上班补签驳回
						holder.statusText.setText(signRejectedText);
						holder.statusText.setTextColor(redColor);
						holder.timeText.setTextColor(redColor);
					} else {
						// 上班补签
						holder.statusText.setText(retroactiveText);
						holder.statusText.setTextColor(greyColor);
						holder.timeText.setTextColor(greyColor);
					}

				} else if ("2".equals(record.getType())) {
					// 上班签名
					holder.statusText.setText(signedText);
				} else if ("3".equals(record.getType())) {
					// 上班打卡
					holder.statusText.setText(clockedText);
				}

			} else if ("1".equals(record.getClockinouttype())) { // 下班

				if ("1".equals(record.getType())) { // 补签

					if ("3".equals(record.getStatus())) { // 驳回
						// 下班补签驳回
						holder.statusText.setText(clockoutRejectedText);
						holder.statusText.setTextColor(redColor);
						holder.timeText.setTextColor(redColor);
					} else {
						// 下班补签中
						holder.statusText.setText(clockoutSigningText);
						holder.statusText.setTextColor(greyColor);
						holder.timeText.setTextColor(greyColor);
					}

				} else if ("2".equals(record.getType())) {
					// 下班打卡签名
					holder.statusText.setText(clockoutSignatureText);
				} else if ("3".equals(record.getType())) {
					holder.statusText.setText(noClockingClockoutText);
				}
			}

		} else { // 中间范围内的

			if ("1".equals(record.getType())) { // 补签

				if ("3".equals(record.getStatus())) { // 驳回
					// 补签驳回
					holder.statusText.setText(signRejectedText);
					holder.statusText.setTextColor(redColor);
					holder.timeText.setTextColor(redColor);
				} else {
					// 补签
					holder.statusText.setText(retroactiveText);
					holder.statusText.setTextColor(greyColor);
					holder.timeText.setTextColor(greyColor);
				}

			} else if ("2".equals(record.getType())) {
				// 签名
				holder.statusText.setText(signedText);
			} else if ("3".equals(record.getType())) {
				// 打卡
				holder.statusText.setText(clockedText);
			}
		}

		// isouttype "1" shows the outside-work label. Any other value, including null, hides it.
		if ("1".equals(record.getIsouttype())) {
			holder.outTypeText.setVisibility(View.VISIBLE);
		} else {
			holder.outTypeText.setVisibility(View.GONE);
		}

		try {
			// The time is expected as four digits, HHmm. For example, "0830" becomes "08:30", and
			// with isnextday "1" it becomes "08:30" followed by the next-day suffix. A null or
			// shorter value throws, and the catch leaves the time blank.
			String ttt = record.getTime().substring(0, 2) + ":" + record.getTime().substring(2, 4);
			if ("1".equals(record.getIsnextday())) {
				// 跨天
				ttt += nextDaySuffix;
			}
			holder.timeText.setText(ttt);
		} catch (Exception e) {
			holder.timeText.setText("");
		}

		holder.addressText.setText(record.getLocation());

		// The listener is checked at bind time. Rows bound before setItemClickListener was called
		// keep no click handlers until they are bound again.
		if (this.itemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item comes from the position captured when the row was bound, while the
					// index argument is the holder's current adapter position at click time.
					itemClickListener.onItemClick(records.get(position), holder.getAdapterPosition(), "");
				}
			});

			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					itemClickListener.onItemLongClick(records.get(position), holder.getAdapterPosition(), "");
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
	}

	class RecordViewHolder extends RecyclerView.ViewHolder {
		private TextView statusText;
		private TextView timeText;
		private TextView outTypeText;
		private TextView addressText;
		private TextView firstText;
		private TextView lastText;

		public RecordViewHolder(View itemView) {
			super(itemView);
			statusText = (TextView) itemView.findViewById(R.id.tv_res);
			timeText = (TextView) itemView.findViewById(R.id.tv_time);
			outTypeText = (TextView) itemView.findViewById(R.id.tv_outtype);
			addressText = (TextView) itemView.findViewById(R.id.tv_address);
			firstText = (TextView) itemView.findViewById(R.id.tv_first);
			lastText = (TextView) itemView.findViewById(R.id.tv_last);
			// The outside-work text never changes, so it is set once per holder here. The holder
			// is an inner class, so it can read the adapter's field, which the adapter constructor
			// has already filled in.
			outTypeText.setText(workOutsideTravelText);
		}
	}

}
