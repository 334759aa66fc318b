package cz.tortalin.zw.sodexo.cafreq;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Include complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Include", propOrder = {
        "benefitDetail"
})
public class Include {

    // BenefitDetail elements are the only child content. The three flags are attributes.
    @XmlElement(name = "BenefitDetail")
    protected List<BenefitDetail> benefitDetail;
    // Primitive booleans: an omitted attribute reads as false, and the value is always written,
    // because a primitive has no absent state.
    @XmlAttribute(name = "InvoiceItems", required = true)
    protected boolean invoiceItems;
    @XmlAttribute(name = "CreditNoteItems", required = true)
    protected boolean creditNoteItems;
    // Boxed Boolean so the attribute can be omitted. Null means absent and is not written.
    @XmlAttribute(name = "OrderItemCategories")
    protected Boolean orderItemCategories;

    /**
     * Gets the value of the benefitDetail property.
     * <p/>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the benefitDetail property.
     * <p/>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBenefitDetail().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BenefitDetail }
     */
    public List<BenefitDetail> getBenefitDetail() {
        // Lazily created, so it never returns null.
        if (benefitDetail == null) {
            benefitDetail = new ArrayList<BenefitDetail>();
        }
        return this.benefitDetail;
    }

    /**
     * Gets the value of the invoiceItems property.
     *
     */
    public boolean isInvoiceItems() {
        return invoiceItems;
    }

    /**
     * Sets the value of the invoiceItems property.
     *
     */
    public void setInvoiceItems(boolean value) {
        this.invoiceItems = value;
    }

    /**
     * Gets the value of the creditNoteItems property.
     *
     */
    public boolean isCreditNoteItems() {
        return creditNoteItems;
    }

    /**
     * Sets the value of the creditNoteItems property.
     *
     */
    public void setCreditNoteItems(boolean value) {
        this.creditNoteItems = value;
    }

    /**
     * Gets the value of the orderItemCategories property.
     *
     */
    public boolean isOrderItemCategories() {
        // An absent attribute reads as false, so this getter cannot tell absent from an explicit
        // false. Only the field shows the difference.
        if (orderItemCategories == null) {
            return false;
        } else {
            return orderItemCategories;
        }
    }

    /**
     * Sets the value of the orderItemCategories property.
     *
     */
    public void setOrderItemCategories(Boolean value) {
        this.orderItemCategories = value;
    }

}
