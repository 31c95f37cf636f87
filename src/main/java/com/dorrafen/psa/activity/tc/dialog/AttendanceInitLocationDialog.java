/*
 * A modal dialog for setting up an attendance rule: it shows a location field plus eight HH:mm
 * time fields (work hours, noon break, clock-in window and clock-out window) and lets the user
 * change each time through a TimePickerDialog. Taps go through onClick, which stores the tapped
 * field's key in selectedKey before opening a picker. The shared timeSetListener later uses that
 * key to decide which view gets the chosen time. setRules and setLocation fill the views from
 * outside, and the done button runs save, which turns the views back into strings and hands them
 * in a fixed order to the SaveCallback. The views exist only after onCreate has run, so setRules
 * and setLocation must be called after the dialog has been created.
 */
package com.dorrafen.psa.activity.tc.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.tc.activity.TcAttendancePoiCityActvity;
import com.dorrafen.psa.activity.tc.model.AttendanceRulesModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class AttendanceInitLocationDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives both the "save" list and the "lnglat" request; it is dereferenced without a null
     * check, so it must be set before the user taps the done button or the location icon.
     */
    private SaveCallback saveCallback;

    private TextView nameView;
    private TextView cancelView;
    private TextView locationResView;
    private TextView longLatView;
    private TextView tipView;
    private TextView tipsView;
    private ImageView tipIcon;
    private TextView workTimeResView;
    private TextView beginWorkTimeView;
    private TextView endWorkTimeView;
    private TextView noonBreakResView;
    private TextView beginNoonBreakView;
    private TextView endNoonBreakView;
    private TextView effectResView;
    private ImageView effectSwitch;
    private LinearLayout effectLayout;
    private TextView clockInResView;
    private TextView beginClockInView;
    private TextView endClockInView;
    private TextView clockInTipView;
    private TextView clockOutResView;
    private TextView beginClockOutView;
    private TextView endClockOutView;
    private TextView clockOutTipView;
    private TextView overnightView;

    /**
     * Keys naming which of the eight time views a picker is editing; onClick passes one to
     * showTimePicker, and timeSetListener compares selectedKey against each of them with
     * TextUtils.equals.
     */
    private String workBeginKey = "TIMESIGN_BWORKTIME";
    private String workEndKey = "TIMESIGN_EWORKTIME";
    private String noonBeginKey = "TIMESIGN_BNOONBREAK";
    private String noonEndKey = "TIMESIGN_ENOONBREAK";
    private String clockInBeginKey = "TIMESIGN_BCLOCKINTIME";
    private String clockInEndKey = "TIMESIGN_ECLOCKINTIME";
    private String clockOutBeginKey = "TIMESIGN_BCLOCKOUTTIME";
    private String clockOutEndKey = "TIMESIGN_ECLOCKOUTTIME";
    /**
     * Holds only the key of the most recently opened picker, so a chosen time goes to the view
     * that was tapped last.
     */
    private String selectedKey;

    /**
     * "1" when the clocking-range section is shown and "0" otherwise; setRules resets it to "0"
     * and the iv_effect tap toggles it.
     */
    private String effectFlag;
    /**
     * "1" means the shift ends the next day. It is read only by bindListeners during onCreate, so
     * the value setRules writes later does not change the clock-out views.
     */
    private String overnightFlag;
    /**
     * Coordinates as decimal strings rounded to seven places by setLocation; save passes them on
     * exactly as setLocation last stored them.
     */
    private String longitude;
    private String latitude;

    /**
     * Shared by every picker this dialog opens; the hour and minute are joined into a
     * four-character string, which is then split at index 2 into HH:mm. For example, "0805" is
     * shown as "08:05".
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            String time = new StringBuilder().append(CommonUtils.formatTwoDigits(hourOfDay))
                .append(CommonUtils.formatTwoDigits(minute)).toString();
            // A selectedKey that matches none of the eight keys leaves every view unchanged.
            if (TextUtils.equals(selectedKey, workBeginKey)) {
                beginWorkTimeView.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            } else if (TextUtils.equals(selectedKey, workEndKey)) {
                endWorkTimeView.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            } else if (TextUtils.equals(selectedKey, noonBeginKey)) {
                beginNoonBreakView.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            } else if (TextUtils.equals(selectedKey, noonEndKey)) {
                endNoonBreakView.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            } else if (TextUtils.equals(selectedKey, clockInBeginKey)) {
                beginClockInView.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            } else if (TextUtils.equals(selectedKey, clockInEndKey)) {
                endClockInView.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            } else if (TextUtils.equals(selectedKey, clockOutBeginKey)) {
                beginClockOutView.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            } else if (TextUtils.equals(selectedKey, clockOutEndKey)) {
                endClockOutView.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            }

        }

    };


    /**
     * overnightFlag is applied only when onCreate runs, because the views do not exist before
     * then.
     */
    public AttendanceInitLocationDialog(Context context, int themeResId, String overnightFlag) {
        super(context, themeResId);
        new ArrayList<>();
        this.overnightFlag = overnightFlag;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Single handler for every view registered in bindListeners; each time view opens a picker
     * seeded with that view's current text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The flag, the switch image and the section's visibility change together, so the
            // stored flag matches what is on screen.
            case R.id.iv_effect:
                if (TextUtils.equals("1", effectFlag)) {
                    effectFlag = "0";
                    effectSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                    effectLayout.setVisibility(View.GONE);
                } else {
                    effectFlag = "1";
                    effectSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                    effectLayout.setVisibility(View.VISIBLE);
                }
                break;
            // The location icon does not pick a place itself; it asks the owner through the
            // callback with action "lnglat" and a null list.
            case R.id.iv_tip:
                saveCallback.onSave("lnglat", null);
                break;
            case R.id.tv_bclockintime:
                showTimePicker(beginClockInView.getText().toString(), clockInBeginKey);
                break;
            case R.id.tv_bclockouttime:
                showTimePicker(beginClockOutView.getText().toString(), clockOutBeginKey);
                break;
            case R.id.tv_bnoonbreak:
                showTimePicker(beginNoonBreakView.getText().toString(), noonBeginKey);
                break;
            case R.id.tv_bworktime:
                showTimePicker(beginWorkTimeView.getText().toString(), workBeginKey);
                break;
            // The done button: while the address text is empty, both location views get the
            // read_stroke background as a marker and nothing is saved. Once setLocation has filled
            // the address, save runs.
            case R.id.tv_cancel:
                if (TextUtils.isEmpty(longLatView.getText().toString())) {
                    longLatView.setBackgroundResource(R.drawable.read_stroke);
                    locationResView.setBackgroundResource(R.drawable.read_stroke);
                } else {
                    save();
                }
                break;
            case R.id.tv_eclockintime:
                showTimePicker(endClockInView.getText().toString(), clockInEndKey);
                break;
            case R.id.tv_eclockouttime:
                showTimePicker(endClockOutView.getText().toString(), clockOutEndKey);
                break;
            case R.id.tv_enoonbreak:
                showTimePicker(endNoonBreakView.getText().toString(), noonEndKey);
                break;
            case R.id.tv_eworktime:
                showTimePicker(endWorkTimeView.getText().toString(), workEndKey);
                break;
            default:
                break;
        }
    }

    /**
     * The views must be bound before bindStrings and bindListeners, because both of them
     * dereference the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_attendance_init_location);
        cancelView = (TextView)findViewById(R.id.tv_cancel);
        nameView = (TextView)findViewById(R.id.tv_name);
        locationResView = (TextView)findViewById(R.id.tv_longlatres);
        longLatView = (TextView)findViewById(R.id.tv_longlat);
        tipView = (TextView)findViewById(R.id.tv_tip);
        tipsView = (TextView)findViewById(R.id.tv_tips);
        tipIcon = (ImageView)findViewById(R.id.iv_tip);
        workTimeResView = (TextView)findViewById(R.id.tv_worktimeres);
        beginWorkTimeView = (TextView)findViewById(R.id.tv_bworktime);
        endWorkTimeView = (TextView)findViewById(R.id.tv_eworktime);
        noonBreakResView = (TextView)findViewById(R.id.tv_noonbreakres);
        beginNoonBreakView = (TextView)findViewById(R.id.tv_bnoonbreak);
        endNoonBreakView = (TextView)findViewById(R.id.tv_enoonbreak);
        effectResView = (TextView)findViewById(R.id.tv_effectres);
        effectSwitch = (ImageView)findViewById(R.id.iv_effect);
        effectLayout = (LinearLayout)findViewById(R.id.ll_effect);
        clockInResView = (TextView)findViewById(R.id.tv_clockintimeres);
        beginClockInView = (TextView)findViewById(R.id.tv_bclockintime);
        endClockInView = (TextView)findViewById(R.id.tv_eclockintime);
        endClockInView = (TextView)findViewById(R.id.tv_eclockintime);
        clockInTipView = (TextView)findViewById(R.id.tv_clockintimetip);
        clockOutResView = (TextView)findViewById(R.id.tv_clockouttimeres);
        beginClockOutView = (TextView)findViewById(R.id.tv_bclockouttime);
        endClockOutView = (TextView)findViewById(R.id.tv_eclockouttime);
        overnightView = (TextView)findViewById(R.id.tv_isovernightwork);
        clockOutTipView = (TextView)findViewById(R.id.tv_clockouttimetip);

        bindStrings();
        bindListeners();
    }

    /**
     * Every label's text comes from ResourceCache's localized strings, not from the layout.
     */
    private void bindStrings() {
        ResourceCache resourceCache = ResourceCache.getInstance(getContext());
        nameView.setText(resourceCache.getLocalizedString(R.string.TC_InitializationSet));
        locationResView.setText(resourceCache.getLocalizedString(R.string.Tc_GPSTip));
        tipView.setText(resourceCache.getLocalizedString(R.string.TC_AutomaticAcquisition));
        workTimeResView.setText(resourceCache.getLocalizedString(R.string.TC_WorkTime));
        noonBreakResView.setText(resourceCache.getLocalizedString(R.string.TC_LunchTime));
        effectResView.setText(resourceCache.getLocalizedString(R.string.TC_ClockingRange));
        clockInResView.setText(resourceCache.getLocalizedString(R.string.TC_ClockinRange));
        clockInTipView.setText(resourceCache.getLocalizedString(R.string.TC_ClockinRangeMsg));
        clockOutResView.setText(resourceCache.getLocalizedString(R.string.TC_ClockoutRange));
        clockOutTipView.setText(resourceCache.getLocalizedString(R.string.TC_ClockoutRangeMsg));
        cancelView.setText(resourceCache.getLocalizedString(R.string.done));
        overnightView.setText(resourceCache.getLocalizedString(R.string.TC_NextDay));
    }

    /**
     * Routes all taps to onClick and applies overnightFlag once.
     */
    private void bindListeners() {
        beginWorkTimeView.setOnClickListener(this);
        endWorkTimeView.setOnClickListener(this);
        beginNoonBreakView.setOnClickListener(this);
        endNoonBreakView.setOnClickListener(this);
        beginClockInView.setOnClickListener(this);
        endClockInView.setOnClickListener(this);
        beginClockOutView.setOnClickListener(this);
        endClockOutView.setOnClickListener(this);
        effectSwitch.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        tipIcon.setOnClickListener(this);

        // Overnight shift: the clock-out end view stops taking taps, the next-day label appears
        // and the clock-out hint switches to the next-day message. Otherwise the normal hint is
        // applied again and the end view stays enabled.
        if (TextUtils.equals("1", overnightFlag)) {
            endClockOutView.setEnabled(false);
            overnightView.setVisibility(View.VISIBLE);
            clockOutTipView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.TC_NextClockRangeMsg));
        } else {
            endClockOutView.setEnabled(true);
            overnightView.setVisibility(View.GONE);
            clockOutTipView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.TC_ClockoutRangeMsg));
        }

    }

    /**
     * The receiver reads the list by position, so the eleven entries must stay in this order: work
     * begin, work end, noon begin, noon end, clock-in begin, clock-in end, clock-out begin,
     * clock-out end, longitude, latitude, address.
     */
    private void save() {
        List<String> dataList = new ArrayList<>();
        // Times are sent as HHmm0000; "00000000" when the view holds no HH:mm value
        String wbt = "00000000";
        String ewt = "00000000";
        String bnb = "00000000";
        String enb = "00000000";
        String bcit = "00000000";
        String ecit = "00000000";
        String bcot = "00000000";
        String ecot = "00000000";
        // The length check of 5 keeps both substrings in range; the character at index 2 (the
        // colon) is dropped, so "09:30" becomes "09300000".
        if (!TextUtils.isEmpty(beginWorkTimeView.getText().toString())
            && beginWorkTimeView.getText().toString().length() == 5) {
            wbt = beginWorkTimeView.getText().toString().substring(0, 2) + beginWorkTimeView.getText().toString().substring(3, 5) + "0000";
        }
        if (!TextUtils.isEmpty(endWorkTimeView.getText().toString())
            && endWorkTimeView.getText().toString().length() == 5) {
            ewt = endWorkTimeView.getText().toString().substring(0, 2) + endWorkTimeView.getText().toString().substring(3, 5) + "0000";
        }
        if (!TextUtils.isEmpty(beginNoonBreakView.getText().toString())
            && beginNoonBreakView.getText().toString().length() == 5) {
            bnb = beginNoonBreakView.getText().toString().substring(0, 2) + beginNoonBreakView.getText().toString().substring(3, 5) + "0000";
        }
        if (!TextUtils.isEmpty(endNoonBreakView.getText().toString())
            && endNoonBreakView.getText().toString().length() == 5) {
            enb = endNoonBreakView.getText().toString().substring(0, 2) + endNoonBreakView.getText().toString().substring(3, 5) + "0000";
        }
        if (!TextUtils.isEmpty(beginClockInView.getText().toString())
            && beginClockInView.getText().toString().length() == 5) {
            bcit = beginClockInView.getText().toString().substring(0, 2) + beginClockInView.getText().toString().substring(3, 5) + "0000";
        }
        if (!TextUtils.isEmpty(endClockInView.getText().toString())
            && endClockInView.getText().toString().length() == 5) {
            ecit = endClockInView.getText().toString().substring(0, 2) + endClockInView.getText().toString().substring(3, 5) + "0000";
        }
        if (!TextUtils.isEmpty(beginClockOutView.getText().toString())
            && beginClockOutView.getText().toString().length() == 5) {
            bcot = beginClockOutView.getText().toString().substring(0, 2) + beginClockOutView.getText().toString().substring(3, 5) + "0000";
        }
        if (!TextUtils.isEmpty(endClockOutView.getText().toString())
            && endClockOutView.getText().toString().length() == 5) {
            ecot = endClockOutView.getText().toString().substring(0, 2) + endClockOutView.getText().toString().substring(3, 5) + "0000";
        }
        dataList.add(wbt);
        dataList.add(ewt);
        dataList.add(bnb);
        dataList.add(enb);
        dataList.add(bcit);
        dataList.add(ecit);
        dataList.add(bcot);
        dataList.add(ecot);
        // These are whatever setLocation last stored, and they are not checked here.
        dataList.add(longitude);
        dataList.add(latitude);
        dataList.add(longLatView.getText().toString());

        saveCallback.onSave("save", dataList);
    }

    public void setSaveCallback(SaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    /**
     * Fills the eight time views from HHmm-prefixed model strings and uses defaults for blanks:
     * work 09:00-18:00, noon 12:00-13:00, clock-in window 09:00-09:00, clock-out window
     * 18:00-18:00. A null model gets all the defaults. Only the first four characters are read, so
     * "08300000" shows as "08:30". A non-empty value shorter than four characters makes substring
     * throw.
     */
    public void setRules(AttendanceRulesModel model) {
        if (model == null) {
            model = new AttendanceRulesModel();
        }
        String wbt = TextUtils.isEmpty(model.getStandardworkingtime()) ? "09000000" : model.getStandardworkingtime();
        String ewt = TextUtils.isEmpty(model.getStandardclosingtime()) ? "18000000" : model.getStandardclosingtime();
        String bnb = TextUtils.isEmpty(model.getNoonbreakbtime()) ? "12000000" : model.getNoonbreakbtime();
        String enb = TextUtils.isEmpty(model.getNoonbreaketime()) ? "13000000" : model.getNoonbreaketime();

        String fwt = TextUtils.isEmpty(model.getFirstworkingtime()) ? "09000000" : model.getFirstworkingtime();
        String lwt = TextUtils.isEmpty(model.getLastworkingtime()) ? "09000000" : model.getLastworkingtime();
        String fct = TextUtils.isEmpty(model.getFirstclosingtime()) ? "18000000" : model.getFirstclosingtime();
        String lct = TextUtils.isEmpty(model.getLastclosingtime()) ? "18000000" : model.getLastclosingtime();

        overnightFlag = TextUtils.isEmpty(model.getIsovernightwork()) ? "0" : model.getIsovernightwork();

        beginWorkTimeView.setText(wbt.substring(0, 2) + ":" + wbt.substring(2, 4));
        endWorkTimeView.setText(ewt.substring(0, 2) + ":" + ewt.substring(2, 4));
        beginNoonBreakView.setText(bnb.substring(0, 2) + ":" + bnb.substring(2, 4));
        endNoonBreakView.setText(enb.substring(0, 2) + ":" + enb.substring(2, 4));

        beginClockInView.setText(fwt.substring(0, 2) + ":" + fwt.substring(2, 4));
        endClockInView.setText(lwt.substring(0, 2) + ":" + lwt.substring(2, 4));
        beginClockOutView.setText(fct.substring(0, 2) + ":" + fct.substring(2, 4));
        endClockOutView.setText(lct.substring(0, 2) + ":" + lct.substring(2, 4));
        // Each call hides the clocking-range section, whatever its earlier toggle state was.
        effectFlag = "0";
        effectSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        effectLayout.setVisibility(View.GONE);
    }

    /**
     * The hour comes from characters 0-1 and the minute from 3-4 of the view text, so the text
     * must be in HH:mm form; otherwise substring or parseInt throws. The last argument opens the
     * picker in 24-hour mode, and the result comes back through the shared timeSetListener.
     */
    private void showTimePicker(String time, String selectKey) {
        selectedKey = selectKey;
        int initHour = Integer.parseInt(time.substring(0, 2));
        int initMinute = Integer.parseInt(time.substring(3, 5));
        TimePickerDialog mTimePickerDialog = new TimePickerDialog(getContext(),TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener , initHour, initMinute, true);
        mTimePickerDialog.show();

    }

    /**
     * Starts the place-selection activity with "tc". Nothing in this dialog reads that activity's
     * result; the address arrives only through setLocation.
     */
    public void openPoiCity() {
        TcAttendancePoiCityActvity.launch(getContext(), "tc");
    }

    /**
     * Rounds both coordinates to seven decimal places with HALF_UP, then shows the address and
     * hides the tip and prompt views. The address is shown even if rounding threw. Resetting the
     * background clears any read_stroke marker set by the done button.
     */
    public void setLocation(PoiInfo location) {
        if (location == null)
            return;

        try {
            // Building the BigDecimal from the double's string form rounds its shortest decimal
            // text rather than its exact binary value; for example, 116.40387397 becomes
            // "116.4038740".
            BigDecimal bd = new BigDecimal("" + location.getLocation().longitude).setScale(7, RoundingMode.HALF_UP);
            longitude = "" + bd;
            bd = new BigDecimal("" + location.getLocation().latitude).setScale(7, RoundingMode.HALF_UP);
            latitude = "" + bd;
        } catch (Exception e) {

        }
        longLatView.setText(location.getAddress());
        longLatView.setBackgroundResource(R.drawable.attendanceshapes);
        tipsView.setVisibility(View.GONE);
        locationResView.setVisibility(View.GONE);
        longLatView.setVisibility(View.VISIBLE);
    }


    /**
     * For "save", the list holds the eleven entries in the order that save adds them.
     */
    public interface SaveCallback {
        /**
         * action="save"时，dataList 是所有要上传的项。
         * action="lnglat"时，dataList 为 null。
         * @param action
         * @param dataList
         */
        void onSave(String action, List<String> dataList);
    }

}
