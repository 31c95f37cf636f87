/*
 * Builds a drop-down menu: a PopupWindow whose inflated layout holds a ListView of PopupMenuItem
 * rows, a corner image and an empty-state text. The constructor hands one items list to the
 * adapter. setItems refills that same list and calls notifyDataSetChanged instead of replacing the
 * adapter. Tapping a row passes the item and its position to the registered listener and then
 * dismisses the window, and the menu key also dismisses it while it is showing. The protected
 * create and find methods are hooks a subclass can override to supply another layout or adapter.
 * show anchors the window below a given view.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu {
    private BaseAdapter adapter;
    private ArrayList<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
    private ListView listView;
    private PopupMenuItemClickListener listener;
    private ImageView cornerView;
    private TextView emptyText;


    public PopupMenu(Context context) {
        View contentView = createContentView(context);
        // Focusable in touch mode lets the content view hold focus, so it can receive the key
        // events that the menu-key listener below checks.
        contentView.setFocusableInTouchMode(true);

        // The adapter gets the same items instance that setItems later changes, so an adapter must
        // keep this reference for updates to appear.
        adapter = createAdapter(context, items);
        cornerView = findCornerView(contentView);
        listView = findListView(contentView);
        emptyText = findEmptyView(contentView);
        emptyText.setText(context.getResources().getString(R.string.nothing_string));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before the window closes. When no listener is set, a tap only
                // dismisses the menu.
                PopupMenuItem item = (PopupMenuItem) adapter.getItem(position);
                if (listener != null)
                    listener.onItemClick2(view, item, position);
                popupWindow.dismiss();
            }
        });

        // 按下菜单键的处理
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }


        });


        // The last argument makes the window focusable, which it needs to receive key events such
        // as the menu key. popupWindow is assigned after both listeners are created, but they only
        // read it when an event arrives.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
               LinearLayout.LayoutParams.WRAP_CONTENT, true);


        // A transparent window background, so only the rounded drawable set on the list view is
        // visible.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);

        // Called last because setBackgroundColor draws on listView, which has to be found first.
        setBackgroundColor(Color.parseColor("#bfbfbf"));
    }
    private PopupWindow popupWindow;

    public void show (View view) {
        popupWindow.showAsDropDown(view);

    }

    public void setBackgroundColor(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        // setCornerRadius takes pixels, so the 5 is not scaled by screen density.
        gradientDrawable.setCornerRadius(5);
        listView.setBackgroundDrawable(gradientDrawable);
    }

    protected ListView findListView(View contentView) {
        return (ListView) contentView.findViewById(R.id.menu_listview);
    }

    protected TextView findEmptyView(View contentView) {
        return (TextView) contentView.findViewById(R.id.tv_pop);
    }

    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_popmenu_more, null);
    }

    protected ImageView findCornerView(View contentView) {
        return (ImageView) contentView.findViewById(R.id.corner_iv);
    }

    protected BaseAdapter createAdapter(Context context, ArrayList<PopupMenuItem> items) {
        return new PopupMenuAdapter(context, items);
    }

    /**
     * 设置菜单列表
     */
    public void setItems(List<PopupMenuItem> menuItems) {
        if (menuItems != null)
            items.clear();

        for (PopupMenuItem item : menuItems) {
            items.add(item);
        }
        // After the shared list is refilled, the adapter is told to redraw; the list view and
        // window keep their existing instances.
        adapter.notifyDataSetChanged();
    }

    /**
     * 为菜单设置item点击事件的监听器
     *
     * @param l 事件监听器
     */
    public void setItemClickListener(PopupMenuItemClickListener l) {
        listener = l;
    }

    public interface PopupMenuItemClickListener {
        public void onItemClick2(View view, PopupMenuItem item, int position);
    }
}
