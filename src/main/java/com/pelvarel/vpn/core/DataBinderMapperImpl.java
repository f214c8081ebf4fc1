package com.pelvarel.vpn.core;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import corebinding.BrIdResolver;
import corebinding.LayoutIdResolver;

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
    
    // SparseIntArray.get returns 0 for a missing id, so any layout not listed returns null.
    if (viewTypes.get(layoutId) <= 0) {
      // no data binder for this id
      return null;
    }
    // For a listed layout, a root view without a tag is an error rather than a null result.
    if (view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  /**
   * This starts empty. Until ids are added, every lookup falls through to the null return above.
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
    
    // The null and empty bundle checks come first so that views[0] is never read from an empty
    // array.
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
    // A null tag and an unmatched tag give the same result, 0.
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
    // The dependency list includes the common module's mapper, so layouts registered there are
    // resolved alongside this one.
    ArrayList<DataBinderMapper> groups = new ArrayList<DataBinderMapper>(2);
    groups.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    groups.add(new com.pelvarel.vpn.common.DataBinderMapperImpl());
    return groups;
  }


}
