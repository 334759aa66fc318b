/*
 * JAXB mapping of one Company element: five repeated child elements, written in the propOrder
 * sequence, plus the required CompanyExternalId attribute. Every list getter creates its list on
 * first use and returns the live list. Callers therefore never see null, and items added through a
 * getter or an add method appear in the marshalled output. PointBagType has no add method, so its
 * items are added with getPointBagType().add.
 */
package cz.tortalin.zw.sodexo.cafin;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Company", propOrder = {
    "department",
    "building",
    "pointBagType",
    "pointGroup",
    "organizationUnit"
})
public class Company {

    // Field access means JAXB reads and fills these fields directly; a list left null or empty
    // produces no elements of that name.
    @XmlElement(name = "Department")
    protected List<Department> department;
    @XmlElement(name = "Building")
    protected List<Building> building;
    @XmlElement(name = "PointBagType")
    protected List<PointBagType> pointBagType;
    @XmlElement(name = "PointGroup")
    protected List<PointGroup> pointGroup;
    @XmlElement(name = "OrganizationUnit")
    protected List<OrganizationUnit> organizationUnit;
    @XmlAttribute(name = "CompanyExternalId", required = true)
    protected String companyExternalId;

    // Creating the list here lets addDepartment and outside callers share one instance instead of
    // each replacing the field.
    public List<Department> getDepartment() {
        if (department == null) {
            department = new ArrayList<>();
        }
        return this.department;
    }

    public void addDepartment(Department newItem) {
        getDepartment().add(newItem);
    }

    public List<Building> getBuilding() {
        if (building == null) {
            building = new ArrayList<>();
        }
        return this.building;
    }

    public void addBuilding(Building newItem) {
        getBuilding().add(newItem);
    }

    public List<PointBagType> getPointBagType() {
        if (pointBagType == null) {
            pointBagType = new ArrayList<>();
        }
        return this.pointBagType;
    }

    // Same lazy creation as the other lists; addPointGroup relies on it to avoid adding to null.
    public List<PointGroup> getPointGroup() {
        if (pointGroup == null) {
            pointGroup = new ArrayList<>();
        }
        return this.pointGroup;
    }

    public void addPointGroup(PointGroup newItem) {
        getPointGroup().add(newItem);
    }

    public List<OrganizationUnit> getOrganizationUnit() {
        if (organizationUnit == null) {
            organizationUnit = new ArrayList<>();
        }
        return this.organizationUnit;
    }

    public void addOrganizationUnit(OrganizationUnit newItem) {
        getOrganizationUnit().add(newItem);
    }

    // Required in the mapping, but nothing here enforces it; the value is null until set or
    // unmarshalled.
    public String getCompanyExternalId() {
        return companyExternalId;
    }

    public void setCompanyExternalId(String value) {
        this.companyExternalId = value;
    }
}
