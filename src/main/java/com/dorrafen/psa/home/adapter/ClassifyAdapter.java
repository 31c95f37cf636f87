/*
 * Lays out the home grid's category rows in code, like the tile editor: a title, then lines of
 * four equally weighted tiles. Each tile stacks an icon above its text, and the icon may carry a
 * small red square at its top right. Whether it does depends on the tile's drawableId and the
 * first RejectModel in rejects; setRejects swaps that list and redraws every row. A tap hands the
 * tile's own item map to the HomeItemClickListener, when one is set.
 */
package com.dorrafen.psa.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrafen.psa.R;
import com.dorrafen.psa.home.home_recycle_tool.ClasslyHomeListener;
import com.dorrafen.psa.home.home_recycle_tool.HomeItemClickListener;
import com.dorrafen.psa.home.model.ClasslyHomeModel;
import com.dorrafen.psa.model.RejectModel;
import com.dorrafen.psa.prefs.ResultCodes;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * The home grid: one row per category (its title, then its tiles four to a line). A tap on a tile
 * goes to the HomeItemClickListener; tiles of modules with rejected documents carry a red dot.
 */
public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ClassifyViewHolder> {

    private static final int COLUMNS = 4;

    private Context context;
    private List<ClasslyHomeModel> classes;
    private ClasslyHomeListener homeListener;
    private HomeItemClickListener itemClickListener;
    /**
     * Reject counts read by hasRejects; only the element at index 0 is consulted.
     */
    private List<RejectModel> rejects;

    public ClassifyAdapter(Context context, List<ClasslyHomeModel> classes, ClasslyHomeListener homeListener,
                           HomeItemClickListener itemClickListener, List<RejectModel> rejects) {
        this.context = context;
        this.classes = classes;
        this.homeListener = homeListener;
        this.itemClickListener = itemClickListener;
        this.rejects = rejects;
    }

    public void setRejects(List<RejectModel> rejects) {
        this.rejects = rejects;
        // Rebuilds every row, so each tile's red square is recomputed from the new counts.
        notifyDataSetChanged();
    }

    @Override
    public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(Color.BLACK);
        title.setPadding(dp(12), dp(10), dp(12), dp(6));
        layout.addView(title);
        LinearLayout tiles = new LinearLayout(context);
        tiles.setOrientation(LinearLayout.VERTICAL);
        layout.addView(tiles);
        return new ClassifyViewHolder(layout, title, tiles);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ClassifyViewHolder holder, int position) {
        ClasslyHomeModel model = classes.get(position);
        holder.titleView.setText(model.getClassfyName());
        // A recycled holder keeps its old tiles, so they are removed before the row is rebuilt.
        holder.tilesLayout.removeAllViews();
        List<HashMap<String, Object>> items = model.getItem();
        LinearLayout line = null;
        for (int i = 0; i < items.size(); i++) {
            // A new line starts at indices 0, 4, 8 and so on. Ten items give three lines, and the
            // last line holds two tiles in half the width.
            if (i % COLUMNS == 0) {
                line = new LinearLayout(context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                line.setWeightSum(COLUMNS);
                holder.tilesLayout.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // line was created at index 0, so it is set before the first addView.
            line.addView(createTile(items.get(i)), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private View createTile(final HashMap<String, Object> item) {
        LinearLayout tile = new LinearLayout(context);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER_HORIZONTAL);
        tile.setPadding(0, dp(8), 0, dp(8));

        // The FrameLayout lets the red square sit over the icon's top right corner.
        FrameLayout iconFrame = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(dp(40), dp(40)));
        String oatype = (String) item.get("oatype");
        String iconpath = (String) item.get("iconpath");
        // Items without an oatype store a drawable resource id as a decimal string under
        // ItemImage, which the else branch parses back.
        if (!TextUtils.isEmpty(oatype)) {
            // Custom OA types bring their icon from the server.
            if (!TextUtils.isEmpty(iconpath)) {
                Glide.with(context).load(UrlBuilder.getBaseUrl(context) + "/" + iconpath).into(icon);
            } else {
                icon.setImageResource(R.drawable.oacustom);
            }
        } else {
            icon.setImageResource(Integer.parseInt((String) item.get("ItemImage")));
        }
        // drawableId holds the tile's kind as text; hasRejects compares it with ResultCodes
        // values.
        if (hasRejects((String) item.get("drawableId"))) {
            View dot = new View(context);
            dot.setBackgroundColor(Color.RED);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(8), dp(8));
            dotParams.gravity = Gravity.TOP | Gravity.RIGHT;
            iconFrame.addView(dot, dotParams);
        }
        tile.addView(iconFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        // Unlike the tile editor, the text carries no + or - prefix.
        text.setText((String) item.get("ItemText"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, dp(4), 0, 0);
        tile.addView(text);

        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the same map held in classes, not a copy.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
        return tile;
    }

    /**
     * Timesheet, overtime and leave tiles are marked while rejected documents of their kind wait.
     */
    private boolean hasRejects(String drawableId) {
        // No counts, an empty list or a tile without a drawableId means no red square.
        if (rejects == null || rejects.size() == 0 || TextUtils.isEmpty(drawableId)) {
            return false;
        }
        RejectModel reject = rejects.get(0);
        // ResultCodes values are turned into strings to match the text under drawableId. Leave
        // tiles check two counts, and either one above zero marks the tile.
        if (drawableId.equals(String.valueOf(ResultCodes.timesheet))) {
            return isPositive(reject.getRejts());
        } else if (drawableId.equals(String.valueOf(ResultCodes.overtime))) {
            return isPositive(reject.getRejot());
        } else if (drawableId.equals(String.valueOf(ResultCodes.leave))) {
            return isPositive(reject.getRejlv()) || isPositive(reject.getRejlvc());
        }
        // Any other drawableId never gets a red square.
        return false;
    }

    private boolean isPositive(String count) {
        try {
            // Example: "3" gives true, while "0" or "" gives false; a non-number such as "x" is
            // caught and gives false.
            return !TextUtils.isEmpty(count) && Integer.parseInt(count) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private int dp(int value) {
        // Same dp-to-pixel rounding as the tile editor; at density 1.5, dp(12) is 18.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getItemCount() {
        // Zero rows while classes is null.
        return classes == null ? 0 : classes.size();
    }

    static class ClassifyViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        LinearLayout tilesLayout;

        ClassifyViewHolder(View itemView, TextView titleView, LinearLayout tilesLayout) {
            super(itemView);
            this.titleView = titleView;
            this.tilesLayout = tilesLayout;
        }
    }
}
