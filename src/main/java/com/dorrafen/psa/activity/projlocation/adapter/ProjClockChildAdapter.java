/*
 * Draws one project location's list of clock-in/clock-out pairs inside a parent row and turns taps
 * on them into TcAttendanceSignActivity.startSign calls. Each call carries the project and
 * location context given to the constructor. For each slot, bindClockTime chooses between an
 * underlined placeholder when no time exists and the HH:MM time styled by its sign flags. Unless
 * showAll is true, rows after the third hide their description area, which gives the parent its
 * collapsed view. Taps on the last row pass isEnd as "1".
 */
package com.dorrafen.psa.activity.projlocation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projlocation.activity.ProjLocationMainActivity;
import com.dorrafen.psa.activity.projlocation.model.ProjMainItemModel;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceSignActivity;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

public class ProjClockChildAdapter extends RecyclerView.Adapter<ProjClockChildAdapter.ClockChildHolder> {
    /**
     * When false, only the first three rows keep their description area visible.
     */
    private boolean showAll;
    private List<ProjMainItemModel> items;
    private Context context;
    private LayoutInflater inflater;
    private int colorBlack;
    private int colorRed;
    private int colorGrey;
    private String projId;
    private String projDesc;
    private String officePlaceId;
    private String locationDesc;

    private String noClockInText;
    private String noClockOutText;

    /**
     * The project id, project description, office place id and location description are passed
     * unchanged to every startSign call.
     */
    public ProjClockChildAdapter(List<ProjMainItemModel> items, Context context, boolean showAll, String projId, String projDesc, String officePlaceId, String locationDesc) {
        this.context = context;
        this.items = items;
        this.showAll = showAll;
        this.inflater = LayoutInflater.from(context);
        this.projId = projId;
        this.projDesc = projDesc;
        this.officePlaceId = officePlaceId;
        this.locationDesc = locationDesc;
        // Colours are resolved once; bindClockTime picks among black, grey and red.
        colorBlack = context.getResources().getColor(R.color.Black);
        colorGrey = context.getResources().getColor(R.color.greay);
        context.getResources().getColor(R.color.global_orange);
        colorRed = context.getResources().getColor(R.color.red);

        ResourceCache cache = ResourceCache.getInstance(context);
        noClockInText = cache.getLocalizedString(R.string.ProjClock_NoIn);
        noClockOutText = cache.getLocalizedString(R.string.ProjClock_NoOut);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public ClockChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.projlocation_clock_child, parent, false);
        return new ClockChildHolder(view);
    }

    @Override
    public void onBindViewHolder(ClockChildHolder holder, final int position) {
        final ProjMainItemModel item = items.get(position);
        // Reset to visible first because a recycled holder may have been hidden by an earlier
        // bind.
        holder.descLayout.setVisibility(View.VISIBLE);
        bindClockTime(holder.clockInTime, holder.clockInLabel, item.getClockin(), item.getInsign(), item.getInsignstatus(), noClockInText);
        bindClockTime(holder.clockOutTime, holder.clockOutLabel, item.getClockout(), item.getOutsign(), item.getOutsignstatus(), noClockOutText);
        // Indexes 0, 1 and 2 stay visible, and with showAll false index 3 and later are hidden. A
        // five-row list, for example, shows rows 0 to 2 in full.
        if (position > 2  && !showAll) {
            holder.descLayout.setVisibility(View.GONE);
        }

        // clockInTime is visible only when there is no clock-in time, so this tap starts a new
        // sign with an empty uuid and request id.
        holder.clockInTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String isEnd = "0" ;
                // isEnd becomes "1" only for the last row, for example position 4 of a five-item
                // list.
                if ((position + 1) == items.size()) {
                    isEnd = "1";
                }
                TcAttendanceSignActivity.startSign(context, "", "", "0", "0", isEnd, projId, projDesc,
                        officePlaceId, locationDesc, ProjLocationMainActivity.PROJ_TYPE_TAG, null, 0, 0);
            }
        });
        holder.clockInLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a clock-in whose insign flag is "1" reacts; the row's uuid and clock-in
                // request id are sent along.
                if (TextUtils.equals("1", item.getInsign())) {
                    String isEnd = "0";
                    // Unlike the other slots, a clock-in on the last row counts as the end only
                    // while that row has no clock-out time.
                    if ((position + 1) == items.size() && TextUtils.isEmpty(item.getClockout())) {
                        isEnd = "1";
                    }
                    TcAttendanceSignActivity.startSign(context, item.getUuid(), item.getReqidin(), "0", "0", isEnd, projId, projDesc,
                            officePlaceId, locationDesc, ProjLocationMainActivity.PROJ_TYPE_TAG, null, 0, 0);
                }
            }
        });
        holder.clockOutLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("1", item.getOutsign())) {
                    String isEnd = "0";
                    if ((position + 1) == items.size()) {
                        isEnd = "1";
                    }
                    // "1" in this argument marks the clock-out side; the clock-in listeners pass
                    // "0".
                    TcAttendanceSignActivity.startSign(context, item.getUuid(), item.getReqidout(), "1", "0", isEnd, projId, projDesc,
                            officePlaceId, locationDesc, ProjLocationMainActivity.PROJ_TYPE_TAG, null, 0, 0);
                }
            }
        });
        holder.clockOutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String isEnd = "0";
                if ((position + 1) == items.size()) {
                    isEnd = "1";
                }
                // Placeholder tap for a missing clock-out: sends the row's uuid but no request id.
                TcAttendanceSignActivity.startSign(context, item.getUuid(), "", "1", "0", isEnd, projId, projDesc,
                        officePlaceId, locationDesc, ProjLocationMainActivity.PROJ_TYPE_TAG, null, 0, 0);
            }
        });
    }

    class ClockChildHolder extends RecyclerView.ViewHolder {
        private TextView clockInLabel;
        private TextView clockInTime;
        private TextView clockOutLabel;
        private TextView clockOutTime;
        private LinearLayout descLayout;
        public ClockChildHolder(View view) {
            super(view);
            clockInLabel = view.findViewById(R.id.tv_clockin);
            clockInTime = view.findViewById(R.id.tv_clockinres);
            clockOutLabel = view.findViewById(R.id.tv_clockout);
            clockOutTime = view.findViewById(R.id.tv_clockoutres);
            descLayout = view.findViewById(R.id.ll_desc);
        }
    }

    /**
     * With an empty time, shows noText underlined in textView and hides label. Otherwise it hides
     * textView and shows the time in label as HH:MM; time needs at least four characters, so
     * "1745" becomes "17:45". When onOff is "1", the time is underlined and coloured by
     * signStatus: "0" or "1" grey, "2" black, "3" red, and any other status keeps black. Black is
     * set before these checks so a recycled label never keeps an earlier colour.
     */
    private void bindClockTime(TextView textView, TextView label, String time, String onOff, String signStatus, String noText) {
        if (TextUtils.isEmpty(time)) {
            SpannableString content = new SpannableString(noText);
            content.setSpan(new UnderlineSpan(), 0, noText.length(), 8);
            textView.setText(content);
            label.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            label.setTextColor(colorBlack);
            String str = time.substring(0, 2) + ":" + time.substring(2, 4);
            if (TextUtils.equals("1", onOff)) {
                SpannableString content = new SpannableString(str);
                content.setSpan(new UnderlineSpan(), 0, str.length(), 8);
                label.setText(content);
                if(TextUtils.equals("0", signStatus) || TextUtils.equals("1", signStatus)) {
                    label.setTextColor(colorGrey);
                } else if (TextUtils.equals("2", signStatus)) {
                    label.setTextColor(colorBlack);
                } else if (TextUtils.equals("3", signStatus)) {
                    label.setTextColor(colorRed);
                }
            } else {
                label.setText(str);
            }
        }
    }
}
