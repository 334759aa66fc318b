/*
 * JAXB binding with field access for an element whose only content is the Name attribute.
 */
package cz.tortalin.zw.sodexo.cafin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CatalogFlag complex type: one named flag of the benefit catalogue.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CatalogFlag")
public class CatalogFlag {

    /**
     * required = true goes into the schema JAXB generates. The unmarshaller does not enforce it
     * without schema validation, so name can still be null.
     */
    @XmlAttribute(name = "Name", required = true)
    protected String name;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }
}
