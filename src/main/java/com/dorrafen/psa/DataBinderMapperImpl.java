/*
 * Maps seven layout resources to their generated binding classes for Android data binding.
 * getDataBinder first turns a resource id into a local index from 1 to 7 through layoutIds. It
 * then checks the root view's tag against the one string that layout carries before building the
 * binding, and getLayoutId runs that tag-to-resource lookup the other way. An unknown layout
 * yields null or 0, and collectDependencies hands the framework one further mapper to consult.
 */
package com.dorrafen.psa;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dorrafen.psa.binding.ApproveItemBinding;
import com.dorrafen.psa.binding.ItemBinding;
import com.dorrafen.psa.binding.LabelDetailBinding;
import com.dorrafen.psa.binding.LabelEditBinding;
import com.dorrafen.psa.binding.LabelListBinding;
import com.dorrafen.psa.binding.LabelListItemBinding;
import com.dorrafen.psa.binding.ReportedBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a resource id to its local index; SparseIntArray.get returns 0 for an absent key, so 0
     * means the layout is not one of these seven.
     */
    private static final SparseIntArray layoutIds;

    static {
        layoutIds = new SparseIntArray(7);
        layoutIds.put(R.layout.labeldetailactivity_layout, 1);
        layoutIds.put(R.layout.labellistactivity_item, 2);
        layoutIds.put(R.layout.labellistactivity_layout, 3);
        layoutIds.put(R.layout.labelpersondetailactivity_layout, 4);
        layoutIds.put(R.layout.mvvmapplicationactivity, 5);
        layoutIds.put(R.layout.projectstartstopadapter_item, 6);
        layoutIds.put(R.layout.reportedapplicationadapter_item, 7);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: R.layout.labellistactivity_item gives 2, the tag must then be
        // "layout-mdpi/labellistactivity_item_0", and a LabelListItemBinding is returned. Any
        // layout not in the table gives 0 and falls through to the null at the end.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A known layout whose root view carries no tag cannot be matched, so this throws
            // rather than returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts exactly one tag; a tag from another layout, or from the same
            // layout under a different qualifier or index, throws IllegalArgumentException with
            // the received tag in the message. Note the pairings: labelpersondetailactivity_layout
            // builds LabelEditBinding and mvvmapplicationactivity builds ReportedBinding.
            switch (localizedLayoutId) {
                case 1:
                    if ("layout-mdpi/labeldetailactivity_layout_0".equals(tag)) {
                        return new LabelDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for labeldetailactivity_layout is invalid. Received: " + tag);
                case 2:
                    if ("layout-mdpi/labellistactivity_item_0".equals(tag)) {
                        return new LabelListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for labellistactivity_item is invalid. Received: " + tag);
                case 3:
                    if ("layout-mdpi/labellistactivity_layout_0".equals(tag)) {
                        return new LabelListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for labellistactivity_layout is invalid. Received: " + tag);
                case 4:
                    if ("layout-mdpi/labelpersondetailactivity_layout_0".equals(tag)) {
                        return new LabelEditBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for labelpersondetailactivity_layout is invalid. Received: " + tag);
                case 5:
                    if ("layout-mdpi/mvvmapplicationactivity_0".equals(tag)) {
                        return new ReportedBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for mvvmapplicationactivity is invalid. Received: " + tag);
                case 6:
                    if ("layout-mdpi/projectstartstopadapter_item_0".equals(tag)) {
                        return new ItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for projectstartstopadapter_item is invalid. Received: " + tag);
                case 7:
                    if ("layout-mdpi/reportedapplicationadapter_item_0".equals(tag)) {
                        return new ApproveItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for reportedapplicationadapter_item is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The multi-root variant never builds a binding. It returns null for a null or empty
        // array, an unknown layout or a tagged first view, and throws only when a known layout's
        // first view has no tag.
        if (views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        // The reverse of the tag checks above; 0 for a tag none of these layouts writes.
        if (tag == null) {
            return 0;
        }
        // A switch on a String compares with equals, so the tag must match character for
        // character.
        switch (tag) {
            case "layout-mdpi/labeldetailactivity_layout_0":
                return R.layout.labeldetailactivity_layout;
            case "layout-mdpi/labellistactivity_item_0":
                return R.layout.labellistactivity_item;
            case "layout-mdpi/labellistactivity_layout_0":
                return R.layout.labellistactivity_layout;
            case "layout-mdpi/labelpersondetailactivity_layout_0":
                return R.layout.labelpersondetailactivity_layout;
            case "layout-mdpi/mvvmapplicationactivity_0":
                return R.layout.mvvmapplicationactivity;
            case "layout-mdpi/projectstartstopadapter_item_0":
                return R.layout.projectstartstopadapter_item;
            case "layout-mdpi/reportedapplicationadapter_item_0":
                return R.layout.reportedapplicationadapter_item;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No bound layout declares a variable, so the only BR id is 0 ("_all").
        return localId == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The data binding library's base adapters mapper is added so its bindings are looked up
        // alongside these.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
