package cz.tortalin.zw.sodexo.cafout;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the cz.tortalin.zw.sodexo.cafout package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: cz.tortalin.zw.sodexo.cafout
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CAFOUT }
     */
    public CAFOUT createCAFOUT() {
        // The registry annotation lets a binding context built for this package find its classes
        // through these factory methods. Each method returns a new object with every field null
        // and every list not yet created. Nothing is shared between calls.
        return new CAFOUT();
    }

    /**
     * Create an instance of {@link Employee }
     */
    public Employee createEmployee() {
        return new Employee();
    }

    /**
     * Create an instance of {@link DeliveryAddress }
     */
    public DeliveryAddress createDeliveryAddress() {
        return new DeliveryAddress();
    }

    /**
     * Create an instance of {@link CatalogFlag }
     */
    public CatalogFlag createCatalogFlag() {
        return new CatalogFlag();
    }

    /**
     * Create an instance of {@link BenefitDetail }
     */
    public BenefitDetail createBenefitDetail() {
        return new BenefitDetail();
    }

    /**
     * Create an instance of {@link Employment }
     */
    public Employment createEmployment() {
        return new Employment();
    }

    /**
     * Create an instance of {@link AccountItem }
     */
    public AccountItem createAccountItem() {
        return new AccountItem();
    }

    /**
     * Create an instance of {@link OrderItem }
     */
    public OrderItem createOrderItem() {
        return new OrderItem();
    }

    /**
     * Create an instance of {@link OrderItemCategory }
     */
    public OrderItemCategory createOrderItemCategory() {
        return new OrderItemCategory();
    }

}
