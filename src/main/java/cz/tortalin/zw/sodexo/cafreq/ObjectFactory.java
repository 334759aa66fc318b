package cz.tortalin.zw.sodexo.cafreq;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the cz.tortalin.zw.sodexo.cafreq package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: cz.tortalin.zw.sodexo.cafreq
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CAFREQ }
     */
    public CAFREQ createCAFREQ() {
        // The registry annotation lets a binding context built for this package find its classes
        // through these methods. Each call returns a new object with all fields null and no lists
        // created.
        return new CAFREQ();
    }

    /**
     * Create an instance of {@link Filter }
     */
    public Filter createFilter() {
        return new Filter();
    }

    /**
     * Create an instance of {@link Include }
     */
    public Include createInclude() {
        return new Include();
    }

    /**
     * Create an instance of {@link Logs }
     */
    public Logs createLogs() {
        return new Logs();
    }

    /**
     * Create an instance of {@link Company }
     */
    public Company createCompany() {
        return new Company();
    }

    /**
     * Create an instance of {@link User }
     */
    public User createUser() {
        return new User();
    }

    /**
     * Create an instance of {@link Log }
     */
    public Log createLog() {
        return new Log();
    }

    /**
     * Create an instance of {@link Benefit }
     */
    public Benefit createBenefit() {
        return new Benefit();
    }

    /**
     * Create an instance of {@link BenefitDetail }
     */
    public BenefitDetail createBenefitDetail() {
        return new BenefitDetail();
    }

    /**
     * Create an instance of {@link Detail }
     */
    public Detail createDetail() {
        // Detail has no fields, so the returned object writes as an empty element.
        return new Detail();
    }

}
