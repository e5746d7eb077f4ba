// Stand-in for the data-binding adapters library's generated mapper (not served here): a mapper
// with no layouts and no dependencies of its own.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
