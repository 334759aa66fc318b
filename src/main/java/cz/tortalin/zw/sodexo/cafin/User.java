/*
 * Field-access JAXB binding for a person record with five String attributes. Login and ExternalId
 * are marked required; the name and sex parts are optional. The accessors do no checks or
 * conversion: text from the XML is kept as is, and a missing attribute leaves its field null.
 */
package cz.tortalin.zw.sodexo.cafin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for User complex type: the person of an EmployeeContainer. ExternalId is the
 * personal number the employments are matched by; Sex is "Man" or "Woman".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "User")
public class User {

    /**
     * The required flags only shape the generated schema. Without schema validation, an element
     * lacking Login or ExternalId still unmarshals with a null field, so code matching employments
     * by ExternalId has to expect null.
     */
    @XmlAttribute(name = "Login", required = true)
    protected String login;
    @XmlAttribute(name = "ExternalId", required = true)
    protected String externalId;
    @XmlAttribute(name = "FirstName")
    protected String firstName;
    /**
     * FirstName and LastName are independent optional attributes; a null one is left out when
     * marshalling.
     */
    @XmlAttribute(name = "LastName")
    protected String lastName;
    /**
     * A plain String: nothing here limits it to the two documented values, so any text from the
     * XML is stored as is.
     */
    @XmlAttribute(name = "Sex")
    protected String sex;

    /**
     * Gets the value of the login property.
     *
     * @return possible object is {@link String }
     */
    public String getLogin() {
        return login;
    }

    /**
     * Sets the value of the login property.
     *
     * @param value allowed object is {@link String }
     */
    public void setLogin(String value) {
        this.login = value;
    }

    /**
     * Gets the value of the externalId property.
     *
     * @return possible object is {@link String }
     */
    public String getExternalId() {
        return externalId;
    }

    /**
     * Sets the value of the externalId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setExternalId(String value) {
        this.externalId = value;
    }

    /**
     * Gets the value of the firstName property.
     *
     * @return possible object is {@link String }
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Sets the value of the firstName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setFirstName(String value) {
        this.firstName = value;
    }

    /**
     * Gets the value of the lastName property.
     *
     * @return possible object is {@link String }
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Sets the value of the lastName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setLastName(String value) {
        this.lastName = value;
    }

    /**
     * Gets the value of the sex property.
     *
     * @return possible object is {@link String }
     */
    public String getSex() {
        return sex;
    }

    /**
     * Sets the value of the sex property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSex(String value) {
        this.sex = value;
    }
}
