package com.pelvarel.vpn.common;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import commonbinding.BrIdResolver;
import commonbinding.LayoutIdResolver;

public class DataBinderMapperImpl extends DataBinderMapper {
/**
 * Checks the tag of the given view for the layout; no binding is created here.
 * @param component The binding component
 * @param view The root view of the layout
 * @param layoutId The layout ID, as defined in LayoutIdResolver
 * @return null
 */

  
public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    
    // SparseIntArray.get returns 0 for an id it does not hold, so unknown layouts return null
    // here.
    if (viewTypes.get(layoutId) <= 0) {
      // no data binder for this id
      return null;
    }
    // A known layout needs a tagged root view; an untagged one throws instead of returning null.
    if (view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  /**
   * This starts empty. While no ids are added, both getDataBinder overloads return null before the
   * tag is checked.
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
    
    // A null or empty bundle returns null before views[0] is read.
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
    if (tag == null) {
      // Null tags and unknown tags both map to 0.
      return 0;
    }
    Integer tmpVal = LayoutIdResolver.ids.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public String convertBrIdToString(int id) {
    return BrIdResolver.names.get(id);
  }

  /**
   * Lists the mappers this module depends on, which here is only the base adapters mapper.
   */
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> groups = new ArrayList<DataBinderMapper>(1);
    groups.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return groups;
  }


}
