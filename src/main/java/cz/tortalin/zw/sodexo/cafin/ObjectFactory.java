package cz.tortalin.zw.sodexo.cafin;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the cz.tortalin.zw.sodexo.cafin package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: cz.tortalin.zw.sodexo.cafin
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Employment }
     */
    public Employment createEmployment() {
        // @XmlRegistry marks this as the class JAXB looks for when a context is created from this
        // package name. Its create methods tell the context which classes to bind. Each method
        // only calls the constructor, so list fields start null and every attribute starts unset.
        return new Employment();
    }

    /**
     * Create an instance of {@link Employment.OrganizationUnits }
     */
    public Employment.OrganizationUnits createEmploymentOrganizationUnits() {
        // Nested classes get method names prefixed with the outer class name. For example,
        // Employment.OrganizationUnits becomes createEmploymentOrganizationUnits, and a new nested
        // type follows the same pattern.
        return new Employment.OrganizationUnits();
    }

    /**
     * Create an instance of {@link CAFIN }
     */
    public CAFIN createCAFIN() {
        return new CAFIN();
    }

    /**
     * Create an instance of {@link Company }
     */
    public Company createCompany() {
        return new Company();
    }

    /**
     * Create an instance of {@link EmployeeContainer }
     */
    public EmployeeContainer createEmployeeContainer() {
        return new EmployeeContainer();
    }

    /**
     * Create an instance of {@link Building }
     */
    public Building createBuilding() {
        return new Building();
    }

    /**
     * Create an instance of {@link DistributionGroup }
     */
    public DistributionGroup createDistributionGroup() {
        return new DistributionGroup();
    }

    /**
     * Create an instance of {@link User }
     */
    public User createUser() {
        return new User();
    }

    /**
     * Create an instance of {@link PointBagType }
     *
     */
    public PointBagType createPointBagType() {
        return new PointBagType();
    }

    /**
     * Create an instance of {@link BuildingAddress }
     */
    public BuildingAddress createBuildingAddress() {
        return new BuildingAddress();
    }

    /**
     * Create an instance of {@link PointGroupBag }
     *
     */
    public PointGroupBag createPointGroupBag() {
        return new PointGroupBag();
    }

    /**
     * Create an instance of {@link DeliveryAddress }
     */
    public DeliveryAddress createDeliveryAddress() {
        return new DeliveryAddress();
    }

    /**
     * Create an instance of {@link ManualPointChange }
     */
    public ManualPointChange createManualPointChange() {
        return new ManualPointChange();
    }

    /**
     * Create an instance of {@link Department }
     */
    public Department createDepartment() {
        return new Department();
    }

    /**
     * Create an instance of {@link EmployeeOrder }
     */
    public EmployeeOrder createEmployeeOrder() {
        return new EmployeeOrder();
    }

    /**
     * Create an instance of {@link CardAction }
     */
    public CardAction createCardAction() {
        return new CardAction();
    }

    /**
     * Create an instance of {@link OrganizationUnit }
     */
    public OrganizationUnit createOrganizationUnit() {
        return new OrganizationUnit();
    }

    /**
     * Create an instance of {@link PointGroup }
     *
     */
    public PointGroup createPointGroup() {
        return new PointGroup();
    }

    /**
     * Create an instance of {@link CatalogFlag }
     *
     */
    public CatalogFlag createCatalogFlag() {
        return new CatalogFlag();
    }

    /**
     * Create an instance of {@link Employment.OrganizationUnits.Remove }
     */
    public Employment.OrganizationUnits.Remove createEmploymentOrganizationUnitsRemove() {
        // Remove and Add are built empty. Their required ExternalId has to be set before the
        // object is written, or the attribute is left out.
        return new Employment.OrganizationUnits.Remove();
    }

    /**
     * Create an instance of {@link Employment.OrganizationUnits.Add }
     */
    public Employment.OrganizationUnits.Add createEmploymentOrganizationUnitsAdd() {
        return new Employment.OrganizationUnits.Add();
    }

}
