package crypto.oid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class OidConstantsTest {
    @Test
    public void branchesHangUnderTheirParents() {
        assertEquals("2.16.840.1.101.3.4.2", OidConstants.hashAlgorithms.getId());
        assertEquals("2.16.840.1.101.3.4.2.3", OidConstants.hashAlgorithms3.getId());
        assertEquals("2.16.840.1.101.3.4.2.20", OidConstants.hashAlgorithms20.getId());
        assertEquals("2.16.840.1.101.3.4.1.42", OidConstants.nistGroup1Item42.getId());
        assertEquals("2.16.840.1.101.3.4.3.16", OidConstants.nistGroup3Item16.getId());
        assertSame(OidConstants.nistGroup3, OidConstants.nistGroup3Alias);
        assertEquals(OidConstants.hashAlgorithms3, OidConstants.nistAlgorithms.branch("2.3"));
    }
}
