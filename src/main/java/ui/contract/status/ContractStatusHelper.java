/*
 * Turns a numeric contract status string into a localised label, text colour and badge background
 * on the given TextView. Seven codes are known: 1, 2 and 6 show green, 4 and 7 orange, 3 and 8
 * red. Any other input leaves the view unchanged. Labels come from ResourceCache, and colours from
 * the context's resources.
 */
package ui.contract.status;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

/**
 * Shows a contract's status code ("stutas") as its label, text colour and badge, the same way
 * the contract list does.
 */
public class ContractStatusHelper {

    /**
     * Created lazily on the first getInstance call and kept for the process.
     */
    private static ContractStatusHelper instance;

    public static ContractStatusHelper getInstance() {
        if (instance == null) {
            instance = new ContractStatusHelper();
        }
        return instance;
    }

    /**
     * A code that is empty, not a number or not one of the known codes leaves the view unchanged.
     */
    public void setStatusText(String status, TextView view, Context context) {
        // "12a" and "" stop here, because only strings made of digits are parsed.
        if (TextUtils.isEmpty(status) || !TextUtils.isDigitsOnly(status)) {
            return;
        }
        // Labels are looked up per call, so a change of the localised strings shows on the next
        // call.
        ResourceCache strings = ResourceCache.getInstance(context);
        // The switch works on the parsed number, so "07" selects the same case as "7".
        switch (Integer.parseInt(status)) {
            case 7:
                // Code 7: pending label, orange text, orange badge.
                show(view, strings.getLocalizedString(R.string.pending), context.getResources().getColor(R.color.global_orange), R.drawable.orange_status);
                break;
            case 2:
                // Code 2: green text with green badge.
                show(view, strings.getLocalizedString(R.string.had_begin), context.getResources().getColor(R.color.sc_color_win), R.drawable.green_status);
                break;
            case 3:
                // Codes 3 and 8 share red text and the bkr badge and differ only in label.
                show(view, strings.getLocalizedString(R.string.proj_s_item3), context.getResources().getColor(R.color.red), R.drawable.bkr_status);
                break;
            case 8:
                show(view, strings.getLocalizedString(R.string.ts_reject), context.getResources().getColor(R.color.red), R.drawable.bkr_status);
                break;
            case 4:
                // Code 4 uses the same orange look as code 7, with the open label.
                show(view, strings.getLocalizedString(R.string.open), context.getResources().getColor(R.color.global_orange), R.drawable.orange_status);
                break;
            case 1:
                // Codes 1 and 6 share the green look of code 2.
                show(view, strings.getLocalizedString(R.string.approved), context.getResources().getColor(R.color.sc_color_win), R.drawable.green_status);
                break;
            case 6:
                show(view, strings.getLocalizedString(R.string.sc_won), context.getResources().getColor(R.color.sc_color_win), R.drawable.green_status);
                break;
            // Unknown codes such as 5 fall here and leave the view's earlier text, colour and
            // badge in place.
            default:
                break;
        }
    }

    /**
     * Sets text, colour and background together, so a known code always replaces all three.
     */
    private void show(TextView view, String text, int color, int background) {
        view.setText(text);
        view.setTextColor(color);
        view.setBackgroundResource(background);
    }
}
