/*
 * Builds each category row of the tile editor entirely in code: a title, then a vertical stack of
 * horizontal lines holding up to four equally weighted tiles each. Each tile shows an icon and its
 * text, prefixed "+ " or "- " by its isChoose value. A tap flips that value in the shared item map
 * and redraws the whole list. If a handler is set, the tap also posts the category list with arg1
 * = 1, so the receiver gets the edited maps themselves.
 */
package com.dorrafen.psa.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrafen.psa.R;
import com.dorrafen.psa.home.model.ClasslyHomeModel;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * Home tile manager: every category with all its tiles; a tile marked "isChoose" = "1" is off the
 * home grid. A tap moves a tile on or off the grid and sends message 1000 with the list to the
 * handler.
 */
public class AddModeAdapter extends RecyclerView.Adapter<AddModeAdapter.ModeViewHolder> {

    /**
     * Tiles per line, also used as each line's weight sum, so every tile gets a quarter of the
     * width.
     */
    private static final int COLUMNS = 4;

    private Context context;
    private List<ClasslyHomeModel> classes;
    private Handler handler;

    public AddModeAdapter(Context context, List<ClasslyHomeModel> classes, Handler handler) {
        this.context = context;
        this.classes = classes;
        this.handler = handler;
    }

    @Override
    public ModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        return new ModeViewHolder(layout, title, tiles);
    }

    @Override
    public void onBindViewHolder(ModeViewHolder holder, int position) {
        ClasslyHomeModel model = classes.get(position);
        holder.titleView.setText(model.getClassfyName());
        // A recycled holder still holds its previous category's tiles, so they are cleared before
        // the lines are rebuilt.
        holder.tilesLayout.removeAllViews();
        List<HashMap<String, Object>> items = model.getItem();
        LinearLayout line = null;
        for (int i = 0; i < items.size(); i++) {
            // Example: seven items start lines at indices 0 and 4; the second line holds three
            // tiles and leaves the last quarter empty.
            if (i % COLUMNS == 0) {
                line = new LinearLayout(context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                line.setWeightSum(COLUMNS);
                holder.tilesLayout.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // line is never null here, because index 0 always starts a new line.
            line.addView(createTile(items.get(i)), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private View createTile(final HashMap<String, Object> item) {
        LinearLayout tile = new LinearLayout(context);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER_HORIZONTAL);
        tile.setPadding(0, dp(8), 0, dp(8));

        ImageView icon = new ImageView(context);
        String oatype = (String) item.get("oatype");
        String iconpath = (String) item.get("iconpath");
        // Items with an oatype load their icon from iconpath under the server base URL, or use a
        // stock drawable if iconpath is empty. Other items hold a drawable resource id as a
        // decimal string in ItemImage, which parseInt turns back into an int.
        if (!TextUtils.isEmpty(oatype)) {
            if (!TextUtils.isEmpty(iconpath)) {
                Glide.with(context).load(UrlBuilder.getBaseUrl(context) + "/" + iconpath).into(icon);
            } else {
                icon.setImageResource(R.drawable.oacustom);
            }
        } else {
            icon.setImageResource(Integer.parseInt((String) item.get("ItemImage")));
        }
        tile.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));

        // The tap handler uses this value as captured at build time; after a tap,
        // notifyDataSetChanged rebuilds the tile and captures the new value.
        final boolean offGrid = "1".equals(item.get("isChoose"));
        TextView text = new TextView(context);
        text.setText((offGrid ? "+ " : "- ") + item.get("ItemText"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, dp(4), 0, 0);
        tile.addView(text);

        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the map inside classes directly, so anyone else holding the same list
                // sees the change.
                item.put("isChoose", offGrid ? "0" : "1");
                notifyDataSetChanged();
                if (handler != null) {
                    Message msg = handler.obtainMessage(1000);
                    msg.obj = classes;
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                }
            }
        });
        return tile;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest; at density 2.0, dp(40) is 80 and dp(8)
        // is 16.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return classes == null ? 0 : classes.size();
    }

    static class ModeViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        LinearLayout tilesLayout;

        ModeViewHolder(View itemView, TextView titleView, LinearLayout tilesLayout) {
            super(itemView);
            this.titleView = titleView;
            this.tilesLayout = tilesLayout;
        }
    }
}
