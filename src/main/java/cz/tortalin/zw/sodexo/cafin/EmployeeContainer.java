package cz.tortalin.zw.sodexo.cafin;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The User element is written before the Employment elements. UserExternalId is an optional
 * attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmployeeContainer", propOrder = {
        "user",
        "employment"
})
public class EmployeeContainer {

    @XmlElement(name = "User")
    protected User user;
    @XmlElement(name = "Employment")
    protected List<Employment> employment;
    @XmlAttribute(name = "UserExternalId")
    protected String userExternalId;

    /**
     * Gets the value of the user property.
     *
     * @return possible object is {@link User }
     */
    public User getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     *
     * @param value allowed object is {@link User }
     */
    public void setUser(User value) {
        this.user = value;
    }

    /**
     * Gets the value of the employment property.
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Employment }
     *
     * @return the employment property.
     */
    public List<Employment> getEmployment() {
        // Created on first access so this never returns null. Changes to the returned list are
        // marshalled.
        if (employment == null) {
            employment = new ArrayList<>();
        }
        return employment;
    }

    // Same effect as getEmployment().add; the list is created on first use.
    public void addEmployment(Employment employment) {
        if (this.employment == null) {
            this.employment = new ArrayList<>();
        }
        this.employment.add(employment);
    }

    /**
     * Gets the value of the userExternalId property.
     *
     * @return possible object is {@link String }
     */
    public String getUserExternalId() {
        return userExternalId;
    }

    /**
     * Sets the value of the userExternalId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setUserExternalId(String value) {
        this.userExternalId = value;
    }
}
