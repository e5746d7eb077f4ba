/*
 * Data binding mapper that assigns ids 1 and 2 to the login and main activity layouts and lists
 * the base adapters mapper as its one dependency.
 */
package com.solravex.app;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import com.aliendroid.twibbonmaker.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIds;

    static {
        layoutIds = new SparseIntArray(2);
        layoutIds.put(R.layout.activity_login, 1);
        layoutIds.put(R.layout.activity_main, 2);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(1);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dependencies;
    }
}
