/*
 * Maps the single layout fg_activity_h5pay_new to its generated binding for Android data binding.
 * getDataBinder turns the resource id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks the root view's tag, and then builds FgActivityH5payNewBindingImpl. getLayoutId maps a
 * tag string back to the resource id, and convertBrIdToString maps BR ids to their names.
 * collectDependencies adds the library's base adapters mapper alongside this one.
 */
package com.velritec.fgsdk;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.velritec.fgsdk.databinding.FgActivityH5payNewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  private static final int LAYOUT_FGACTIVITYH5PAYNEW = 1;

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.velritec.fgsdk.R.layout.fg_activity_h5pay_new, LAYOUT_FGACTIVITYH5PAYNEW);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so any other layout id fails the check below
    // and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FGACTIVITYH5PAYNEW: {
          // Only this exact tag string is accepted. A registered layout whose view has a different
          // tag throws an exception instead of returning null.
          if ("layout/fg_activity_h5pay_new_0".equals(tag)) {
            return new FgActivityH5payNewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fg_activity_h5pay_new is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For the registered layout, this variant checks the first view's tag, but every path through
    // it ends by returning null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives 0, which is the same value returned for a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that was never put in, so an id of 2 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "order");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/fg_activity_h5pay_new_0", com.velritec.fgsdk.R.layout.fg_activity_h5pay_new);
    }
  }
}
