/*
 * Data-binding mapper for this module that registers no layouts and no tags of its own. Each
 * binder lookup returns null, layout lookups return 0, and the only BR name is "_all" for id 0.
 * collectDependencies hands back the library base-adapters mapper and the essenceguikit mapper as
 * this mapper's dependencies.
 */
package solrilix.bsg.calendar;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public  class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Created empty and never filled, so get returns the default 0 for every id.
     */
    private static final SparseIntArray tagRequiredLayouts;

    static {
        tagRequiredLayouts = new SparseIntArray(0);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int resId) {
        // Because every get returns 0, this tag check never throws and the method falls through to
        // null.
        if(tagRequiredLayouts.get(resId) > 0) {
            if(view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int resId) {
        // A null or empty array returns early, before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }
        if(tagRequiredLayouts.get(resId) > 0) {
            if(views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List collectDependencies() {
        // Capacity 2 matches the two dependency mappers added below.
        List result = new ArrayList(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new solrilix.bsg.essenceguikit.DataBinderMapperImpl());
        return result;
    }

    private abstract static class LayoutIdMap {

        static final HashMap layoutIds;
        static {
            layoutIds = new HashMap(0);
        }
    }

    private abstract static class BrNameMap {

        static final SparseArray brNames;
        static {
            brNames  = new SparseArray(1);
            // Only id 0 is mapped. SparseArray.get returns null for any other id, so
            // convertBrIdToString does too.
            brNames.put(0, "_all");
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        return (String) BrNameMap.brNames.get(id);
    }

    @Override
    public int getLayoutId(String tag) { 
        // A null tag is answered with 0 directly, the same result as a tag that is not found.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = (Integer) LayoutIdMap.layoutIds.get(tag);
        // The null check avoids unboxing a missing entry; since the map is empty, every tag yields
        // 0.
        return tmpVal == null ? 0 : tmpVal;
    }    
    
}
