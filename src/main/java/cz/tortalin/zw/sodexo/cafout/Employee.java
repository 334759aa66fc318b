package cz.tortalin.zw.sodexo.cafout;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Employee complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Employee", propOrder = {
        "employment"
})
public class Employee {

    // One Employee carries the required UserExternalId attribute and any number of Employment
    // children, possibly none.
    @XmlElement(name = "Employment")
    protected List<Employment> employment;
    @XmlAttribute(name = "UserExternalId", required = true)
    protected String userExternalId;

    /**
     * Gets the value of the employment property.
     * <p/>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the employment property.
     * <p/>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEmployment().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Employment }
     */
    public List<Employment> getEmployment() {
        // Never returns null. An employee with no employments still writes an Employee element
        // that carries only its attribute.
        if (employment == null) {
            employment = new ArrayList<Employment>();
        }
        return this.employment;
    }

    /**
     * Gets the value of the userExternalId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getUserExternalId() {
        return userExternalId;
    }

    /**
     * Sets the value of the userExternalId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setUserExternalId(String value) {
        this.userExternalId = value;
    }

}
