/*
 * Checks that the app's data binding mapper lists exactly one dependency, the base adapters mapper
 * of the data binding library.
 */
package com.solravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.databinding.DataBinderMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    @Test
    public void dependsOnTheAdaptersMapper() {
        List<DataBinderMapper> dependencies = new DataBinderMapperImpl().collectDependencies();
        assertEquals(1, dependencies.size());
        assertTrue(dependencies.get(0)
                instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
    }
}
