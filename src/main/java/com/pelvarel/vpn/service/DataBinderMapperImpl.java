package com.pelvarel.vpn.service;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import servicebinding.BrIdResolver;
import servicebinding.LayoutIdResolver;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
/**
 * Checks the tag of the given view for the layout; no binding is created here.
 * @param component The binding component
 * @param view The root view of the layout
 * @param layoutId The layout ID, as defined in LayoutIdResolver
 * @return null
 */

  
public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    
    // SparseIntArray.get yields 0 for ids it lacks, so unlisted layouts return null at this point.
    if (viewTypes.get(layoutId) <= 0) {
      // no data binder for this id
      return null;
    }
    // A listed layout with an untagged root view throws here.
    if (view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  /**
   * This starts empty. While nothing is put into it, both getDataBinder overloads return null.
   */
  public final static SparseIntArray viewTypes = new SparseIntArray(0);
  /**
 * Checks the tag of the first view in the bundle for the layout; no binding is created here.
 * @param component The binding component
 * @param views Bundle of views of the layout
 * @param layoutId The layout ID, as defined in LayoutIdResolver
 * @return null
 */

  
public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    
    // The bundle checks run before views[0] is read, so a null or empty array gives null instead
    // of an exception.
    if (views == null || views.length == 0 || viewTypes.get(layoutId) <= 0) {
      // no data binder for this id
      return null;
    }
    if (views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  
public int getLayoutId(String tag) {
    // Null and unknown tags are both reported as 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdResolver.ids.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public String convertBrIdToString(int id) {
    return BrIdResolver.names.get(id);
  }

  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added: base adapters, common and core. This lets
    // layouts from those modules resolve through this mapper.
    ArrayList<DataBinderMapper> groups = new ArrayList<DataBinderMapper>(3);
    groups.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    groups.add(new com.pelvarel.vpn.common.DataBinderMapperImpl());
    groups.add(new com.pelvarel.vpn.core.DataBinderMapperImpl());
    return groups;
  }


}
