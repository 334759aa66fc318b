/*
 * JAXB mapping of one LogItem element: its text content is the value, ItemType and LogArea are
 * marked required, and caller, user, company and person identifiers are optional attributes. Field
 * access means the fields, not the accessors, are bound.
 */
package cz.tortalin.zw.sodexo.cafres;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "value"
})
@XmlRootElement(name = "LogItem")
public class LogItem {

    // Element text content rather than an attribute, which is why it alone is listed in propOrder.
    @XmlValue
    protected String value;
    // required=true is schema metadata; plain JAXB unmarshalling without schema validation does
    // not reject an element that lacks it.
    @XmlAttribute(name = "ItemType", required = true)
    protected String itemType;
    @XmlAttribute(name = "LogArea", required = true)
    protected String logArea;
    // Optional attributes stay null when absent and are left out when marshalling a null.
    @XmlAttribute(name = "CallerId")
    protected String callerId;
    @XmlAttribute(name = "UserExternalId")
    protected String userExternalId;
    @XmlAttribute(name = "CompanyExternalId")
    protected String companyExternalId;
    @XmlAttribute(name = "PersonNumber")
    protected String personNumber;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String value) {
        this.itemType = value;
    }

    public String getLogArea() {
        return logArea;
    }

    public void setLogArea(String value) {
        this.logArea = value;
    }

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String value) {
        this.callerId = value;
    }

    public String getUserExternalId() {
        return userExternalId;
    }

    public void setUserExternalId(String value) {
        this.userExternalId = value;
    }

    public String getCompanyExternalId() {
        return companyExternalId;
    }

    public void setCompanyExternalId(String value) {
        this.companyExternalId = value;
    }

    public String getPersonNumber() {
        return personNumber;
    }

    public void setPersonNumber(String value) {
        this.personNumber = value;
    }

}
