package com.solravex.app;

import android.util.SparseIntArray;

import androidx.databinding.d_2;

import com.aliendroid.twibbonmaker.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends d_2 {
    private static final SparseIntArray layoutIds;

    static {
        // The initial capacity of 2 matches the two layouts registered below. Each layout needs
        // its own distinct value.
        SparseIntArray sparseIntArray = new SparseIntArray(2);
        layoutIds = sparseIntArray;
        sparseIntArray.put(R.layout.activity_login, 1);
        sparseIntArray.put(R.layout.activity_main, 2);
    }

    @Override
    public List<d_2> a() {
        ArrayList<d_2> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }
}
