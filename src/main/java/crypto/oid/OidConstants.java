/*
 * Declares a tree of ASN.1 object identifiers rooted at nistAlgorithms, each made by appending one
 * arc to a parent with branch. Fields in an interface are implicitly public, static and final, so
 * these are shared constants for any class that implements or imports the interface. Three
 * subtrees hang off the root, at arcs 2, 1 and 3. A child must be declared after its parent,
 * because an initializer cannot read a later field by its simple name.
 */
package crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface OidConstants
{
    /**
     * The root as a dotted string; every other constant here extends it, so changing it moves the
     * whole tree.
     */
    static final ASN1ObjectIdentifier nistAlgorithms = new ASN1ObjectIdentifier("2.16.840.1.101.3.4");
    
    /**
     * branch appends one arc, so this is the root followed by .2.
     */
    static final ASN1ObjectIdentifier hashAlgorithms = nistAlgorithms.branch("2");
    
    /**
     * hashAlgorithms1 to hashAlgorithms20 share the parent hashAlgorithms and differ only in the
     * last arc; for example, hashAlgorithms3 is 2.16.840.1.101.3.4.2.3.
     */
    static final ASN1ObjectIdentifier hashAlgorithms1 = hashAlgorithms.branch("1");
    
    static final ASN1ObjectIdentifier hashAlgorithms2 = hashAlgorithms.branch("2");
    
    static final ASN1ObjectIdentifier hashAlgorithms3 = hashAlgorithms.branch("3");
    
    static final ASN1ObjectIdentifier hashAlgorithms4 = hashAlgorithms.branch("4");
    
    static final ASN1ObjectIdentifier hashAlgorithms5 = hashAlgorithms.branch("5");
    
    static final ASN1ObjectIdentifier hashAlgorithms6 = hashAlgorithms.branch("6");
    
    static final ASN1ObjectIdentifier hashAlgorithms7 = hashAlgorithms.branch("7");
    
    static final ASN1ObjectIdentifier hashAlgorithms8 = hashAlgorithms.branch("8");
    
    static final ASN1ObjectIdentifier hashAlgorithms9 = hashAlgorithms.branch("9");
    
    static final ASN1ObjectIdentifier hashAlgorithms10 = hashAlgorithms.branch("10");
    
    static final ASN1ObjectIdentifier hashAlgorithms11 = hashAlgorithms.branch("11");
    
    static final ASN1ObjectIdentifier hashAlgorithms12 = hashAlgorithms.branch("12");
    
    static final ASN1ObjectIdentifier hashAlgorithms13 = hashAlgorithms.branch("13");
    
    static final ASN1ObjectIdentifier hashAlgorithms14 = hashAlgorithms.branch("14");
    
    static final ASN1ObjectIdentifier hashAlgorithms15 = hashAlgorithms.branch("15");
    
    static final ASN1ObjectIdentifier hashAlgorithms16 = hashAlgorithms.branch("16");
    
    static final ASN1ObjectIdentifier hashAlgorithms17 = hashAlgorithms.branch("17");
    
    static final ASN1ObjectIdentifier hashAlgorithms18 = hashAlgorithms.branch("18");
    
    static final ASN1ObjectIdentifier hashAlgorithms19 = hashAlgorithms.branch("19");
    
    static final ASN1ObjectIdentifier hashAlgorithms20 = hashAlgorithms.branch("20");
    
    /**
     * The root followed by .1; its children skip arcs 9 to 20 and 29 to 40.
     */
    static final ASN1ObjectIdentifier nistGroup1 = nistAlgorithms.branch("1");
    
    static final ASN1ObjectIdentifier nistGroup1Item1 = nistGroup1.branch("1");
    
    static final ASN1ObjectIdentifier nistGroup1Item2 = nistGroup1.branch("2");
    
    static final ASN1ObjectIdentifier nistGroup1Item3 = nistGroup1.branch("3");
    
    static final ASN1ObjectIdentifier nistGroup1Item4 = nistGroup1.branch("4");
    
    static final ASN1ObjectIdentifier nistGroup1Item5 = nistGroup1.branch("5");
    
    static final ASN1ObjectIdentifier nistGroup1Item6 = nistGroup1.branch("6");
    
    static final ASN1ObjectIdentifier nistGroup1Item7 = nistGroup1.branch("7");
    
    static final ASN1ObjectIdentifier nistGroup1Item8 = nistGroup1.branch("8");
    
    /**
     * Numbering resumes at 21 after 8 so that each field name's suffix matches its last arc, as
     * nistGroup1Item21 ends in .1.21.
     */
    static final ASN1ObjectIdentifier nistGroup1Item21 = nistGroup1.branch("21");
    
    static final ASN1ObjectIdentifier nistGroup1Item22 = nistGroup1.branch("22");
    
    static final ASN1ObjectIdentifier nistGroup1Item23 = nistGroup1.branch("23");
    
    static final ASN1ObjectIdentifier nistGroup1Item24 = nistGroup1.branch("24");
    
    static final ASN1ObjectIdentifier nistGroup1Item25 = nistGroup1.branch("25");
    
    static final ASN1ObjectIdentifier nistGroup1Item26 = nistGroup1.branch("26");
    
    static final ASN1ObjectIdentifier nistGroup1Item27 = nistGroup1.branch("27");
    
    static final ASN1ObjectIdentifier nistGroup1Item28 = nistGroup1.branch("28");
    
    /**
     * A third run under the same parent, arcs 41 to 48, again named after their last arc.
     */
    static final ASN1ObjectIdentifier nistGroup1Item41 = nistGroup1.branch("41");
    
    static final ASN1ObjectIdentifier nistGroup1Item42 = nistGroup1.branch("42");
    
    static final ASN1ObjectIdentifier nistGroup1Item43 = nistGroup1.branch("43");
    
    static final ASN1ObjectIdentifier nistGroup1Item44 = nistGroup1.branch("44");
    
    static final ASN1ObjectIdentifier nistGroup1Item45 = nistGroup1.branch("45");
    
    static final ASN1ObjectIdentifier nistGroup1Item46 = nistGroup1.branch("46");
    
    static final ASN1ObjectIdentifier nistGroup1Item47 = nistGroup1.branch("47");
    
    static final ASN1ObjectIdentifier nistGroup1Item48 = nistGroup1.branch("48");
    
    /**
     * The root followed by .3.
     */
    static final ASN1ObjectIdentifier nistGroup3 = nistAlgorithms.branch("3");
    
    /**
     * The same object reference as nistGroup3, not a new identifier, so branching from either one
     * gives equal results.
     */
    static final ASN1ObjectIdentifier nistGroup3Alias = nistGroup3;
    
    /**
     * Built through the alias, so nistGroup3Item1 is nistGroup3 followed by .1, that is
     * 2.16.840.1.101.3.4.3.1.
     */
    static final ASN1ObjectIdentifier nistGroup3Item1 = nistGroup3Alias.branch("1");
    
    static final ASN1ObjectIdentifier nistGroup3Item2 = nistGroup3Alias.branch("2");
    
    static final ASN1ObjectIdentifier nistGroup3Item3 = nistGroup3Alias.branch("3");
    
    static final ASN1ObjectIdentifier nistGroup3Item4 = nistGroup3Alias.branch("4");
    
    static final ASN1ObjectIdentifier nistGroup3Item5 = nistGroup3Alias.branch("5");
    
    static final ASN1ObjectIdentifier nistGroup3Item6 = nistGroup3Alias.branch("6");
    
    static final ASN1ObjectIdentifier nistGroup3Item7 = nistGroup3Alias.branch("7");
    
    static final ASN1ObjectIdentifier nistGroup3Item8 = nistGroup3Alias.branch("8");
    
    static final ASN1ObjectIdentifier nistGroup3Item9 = nistGroup3Alias.branch("9");
    
    static final ASN1ObjectIdentifier nistGroup3Item10 = nistGroup3Alias.branch("10");
    
    static final ASN1ObjectIdentifier nistGroup3Item11 = nistGroup3Alias.branch("11");
    
    static final ASN1ObjectIdentifier nistGroup3Item12 = nistGroup3Alias.branch("12");
    
    static final ASN1ObjectIdentifier nistGroup3Item13 = nistGroup3Alias.branch("13");
    
    static final ASN1ObjectIdentifier nistGroup3Item14 = nistGroup3Alias.branch("14");
    
    static final ASN1ObjectIdentifier nistGroup3Item15 = nistGroup3Alias.branch("15");
    
    /**
     * The last constant; the children of nistGroup3 are numbered 1 to 16 with no gaps.
     */
    static final ASN1ObjectIdentifier nistGroup3Item16 = nistGroup3Alias.branch("16");
}
