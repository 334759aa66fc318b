package cz.tortalin.zw.sodexo.cafreq;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Log complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Log")
public class Log {

    /**
     * A single required CallerId string. It is null until set and left out when written.
     */
    @XmlAttribute(name = "CallerId", required = true)
    protected String callerId;

    /**
     * Gets the value of the callerId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCallerId() {
        return callerId;
    }

    /**
     * Sets the value of the callerId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCallerId(String value) {
        this.callerId = value;
    }

}
