package cz.tortalin.zw.sodexo.cafout;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OrderItemCategory complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrderItemCategory")
public class OrderItemCategory {

    /**
     * Points and the category id are BigInteger, so integers of any length are read without
     * overflow. The category name is free text.
     */
    @XmlAttribute(name = "Points", required = true)
    protected BigInteger points;
    /**
     * No check here keeps ShopCategoryId and ShopCategoryName consistent with each other across
     * items.
     */
    @XmlAttribute(name = "ShopCategoryId", required = true)
    protected BigInteger shopCategoryId;
    @XmlAttribute(name = "ShopCategoryName", required = true)
    protected String shopCategoryName;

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
     * Gets the value of the shopCategoryId property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getShopCategoryId() {
        return shopCategoryId;
    }

    /**
     * Sets the value of the shopCategoryId property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setShopCategoryId(BigInteger value) {
        this.shopCategoryId = value;
    }

    /**
     * Gets the value of the shopCategoryName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getShopCategoryName() {
        return shopCategoryName;
    }

    /**
     * Sets the value of the shopCategoryName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setShopCategoryName(String value) {
        this.shopCategoryName = value;
    }

}
