package cz.tortalin.zw.sodexo.cafout;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AccountItem complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccountItem", propOrder = {
        "orderItem",
        "orderItemCategory"
})
public class AccountItem {

    // Fields are bound directly by field access, so the XML binding never calls these getters and
    // setters, and changing accessor logic does not change what is read or written. Child elements
    // are written in propOrder order: every OrderItem before the first OrderItemCategory.
    @XmlElement(name = "OrderItem")
    protected List<OrderItem> orderItem;
    @XmlElement(name = "OrderItemCategory")
    protected List<OrderItemCategory> orderItemCategory;
    // Required attributes are still null after reading input that omits them, unless the
    // unmarshaller validates against a schema.
    @XmlAttribute(name = "ItemType", required = true)
    protected String itemType;
    // BigInteger holds any integer length, so large point values are read without overflow.
    @XmlAttribute(name = "Points", required = true)
    protected BigInteger points;
    @XmlAttribute(name = "OrderNumber", required = true)
    protected BigInteger orderNumber;
    // Kept as a String rather than a number, so the input text is carried through unchanged. Null
    // means the attribute is absent, and it is then not written.
    @XmlAttribute(name = "CanceledOrderNumber")
    @XmlSchemaType(name = "anySimpleType")
    protected String canceledOrderNumber;

    /**
     * Gets the value of the orderItem property.
     * <p/>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the orderItem property.
     * <p/>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOrderItem().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OrderItem }
     */
    public List<OrderItem> getOrderItem() {
        // Created on first access so callers never get null. An absent element and an empty list
        // both write zero OrderItem elements.
        if (orderItem == null) {
            orderItem = new ArrayList<OrderItem>();
        }
        return this.orderItem;
    }

    /**
     * Gets the value of the orderItemCategory property.
     * <p/>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the orderItemCategory property.
     * <p/>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOrderItemCategory().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OrderItemCategory }
     */
    public List<OrderItemCategory> getOrderItemCategory() {
        // Same lazy creation as the order item list. The returned list is the one written out.
        if (orderItemCategory == null) {
            orderItemCategory = new ArrayList<OrderItemCategory>();
        }
        return this.orderItemCategory;
    }

    /**
     * Gets the value of the itemType property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getItemType() {
        return itemType;
    }

    /**
     * Sets the value of the itemType property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setItemType(String value) {
        this.itemType = value;
    }

    /**
     * Gets the value of the points property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getPoints() {
        return points;
    }

    /**
     * Sets the value of the points property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setPoints(BigInteger value) {
        this.points = value;
    }

    /**
     * Gets the value of the orderNumber property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getOrderNumber() {
        return orderNumber;
    }

    /**
     * Sets the value of the orderNumber property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setOrderNumber(BigInteger value) {
        this.orderNumber = value;
    }

    /**
     * Gets the value of the canceledOrderNumber property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCanceledOrderNumber() {
        return canceledOrderNumber;
    }

    /**
     * Sets the value of the canceledOrderNumber property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCanceledOrderNumber(String value) {
        this.canceledOrderNumber = value;
    }

}
