// Stand-in for the data-binding runtime's mapper base (androidx.databinding.DataBinderMapper, under
// the name the code uses), which no registry here serves: only the dependency list it hands on.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class d_2 {
    /** The mappers this one depends on; none unless a subclass names them. */
    public List<d_2> a() {
        return Collections.emptyList();
    }
}
