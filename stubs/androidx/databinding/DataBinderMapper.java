// Stand-in for the data-binding runtime's mapper base (androidx.databinding.DataBinderMapper),
// which no registry here serves: only the dependency list it hands on.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /** The mappers this one depends on; none unless a subclass names them. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
