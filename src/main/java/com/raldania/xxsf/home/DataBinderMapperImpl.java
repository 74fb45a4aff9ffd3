/*
 * Data binding mapper for a module that registers no bound layouts of its own. Its tag and layout
 * tables are empty, so it never produces a binding itself and leaves lookups to the two dependency
 * mappers returned by collectDependencies.
 */
package com.raldania.xxsf.home;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray viewTagIds = new SparseIntArray(0);

    private static class BrIds {
        static final SparseArray<String> brNames = new SparseArray<>(3);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "order");
        }
    }

    private static class LayoutIds {
        static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // viewTagIds is empty, so get returns 0 for any layoutId and every call here returns null.
        if (viewTagIds.get(layoutId) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        // A null or empty array also returns null, and otherwise the empty tag table gives the
        // same null result as the single-view version.
        if (view == null || view.length == 0 || viewTagIds.get(layoutId) <= 0 || view[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIds.layoutIds.get(tag);
        // Any tag, including one that was never registered, maps to 0 because the table is empty.
        return tmpVal == null ? 0 : tmpVal.intValue();
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only ids 0 and 1 have names, and any other id returns null.
        return BrIds.brNames.get(id);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.velritec.fgsdk.DataBinderMapperImpl());
        return result;
    }
}
