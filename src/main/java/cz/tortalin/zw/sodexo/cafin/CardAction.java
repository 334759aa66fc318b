package cz.tortalin.zw.sodexo.cafin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Action is a required attribute and PAN is optional. Because fields are bound, the XML name comes
 * from the field annotation, not from the getPAN/setPAN accessor names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CardAction")
public class CardAction {

    @XmlAttribute(name = "Action", required = true)
    protected String action;
    @XmlAttribute(name = "PAN")
    protected String pan;

    /**
     * Gets the value of the action property.
     *
     * @return possible object is {@link String }
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAction(String value) {
        this.action = value;
    }

    /**
     * Gets the value of the pan property.
     *
     * @return possible object is {@link String }
     */
    public String getPAN() {
        return pan;
    }

    /**
     * Sets the value of the pan property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPAN(String value) {
        this.pan = value;
    }

}
