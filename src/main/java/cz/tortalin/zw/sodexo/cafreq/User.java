/*
 * Binds one user's external ID to the required UserExternalId XML attribute through JAXB field
 * access.
 */
package cz.tortalin.zw.sodexo.cafreq;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "User")
public class User {

    @XmlAttribute(name = "UserExternalId", required = true)
    protected String userExternalId;

    public String getUserExternalId() {
        return userExternalId;
    }

    public void setUserExternalId(String value) {
        this.userExternalId = value;
    }
}
