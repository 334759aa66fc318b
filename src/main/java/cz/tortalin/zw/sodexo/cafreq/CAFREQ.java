package cz.tortalin.zw.sodexo.cafreq;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "filter",
        "include",
        "logs"
})
@XmlRootElement(name = "CAF_REQ")
public class CAFREQ {

    // Root element CAF_REQ. Filter, Include and Logs are single optional children, written in that
    // order. Each is null when absent, so callers must check before use.
    @XmlElement(name = "Filter")
    protected Filter filter;
    @XmlElement(name = "Include")
    protected Include include;
    @XmlElement(name = "Logs")
    protected Logs logs;
    // Required attributes are still null after reading input that omits them, unless the
    // unmarshaller validates against a schema.
    @XmlAttribute(name = "CompanyGroupId", required = true)
    protected BigInteger companyGroupId;
    // Each Log entry and the CAF_OUT root also carry a CallerId. These classes keep them as
    // separate fields with no link between them.
    @XmlAttribute(name = "CallerId", required = true)
    protected String callerId;
    // No check here keeps BatchOrder within BatchTotal, or either value above zero.
    @XmlAttribute(name = "BatchOrder", required = true)
    protected BigInteger batchOrder;
    @XmlAttribute(name = "BatchTotal", required = true)
    protected BigInteger batchTotal;
    // The three Response attributes are optional. A null value leaves the attribute out when the
    // request is written.
    @XmlAttribute(name = "ResponseUrl")
    protected String responseUrl;
    @XmlAttribute(name = "ResponseProtocolType")
    protected String responseProtocolType;
    @XmlAttribute(name = "ResponseProtocolData")
    protected String responseProtocolData;

    /**
     * Gets the value of the filter property.
     *
     * @return possible object is
     * {@link Filter }
     */
    public Filter getFilter() {
        // Unlike the list getters, the getters for single children return null rather than
        // creating an object.
        return filter;
    }

    /**
     * Sets the value of the filter property.
     *
     * @param value allowed object is
     *              {@link Filter }
     */
    public void setFilter(Filter value) {
        this.filter = value;
    }

    /**
     * Gets the value of the include property.
     *
     * @return possible object is
     * {@link Include }
     */
    public Include getInclude() {
        return include;
    }

    /**
     * Sets the value of the include property.
     *
     * @param value allowed object is
     *              {@link Include }
     */
    public void setInclude(Include value) {
        this.include = value;
    }

    /**
     * Gets the value of the logs property.
     *
     * @return possible object is
     * {@link Logs }
     */
    public Logs getLogs() {
        return logs;
    }

    /**
     * Sets the value of the logs property.
     *
     * @param value allowed object is
     *              {@link Logs }
     */
    public void setLogs(Logs value) {
        this.logs = value;
    }

    /**
     * Gets the value of the companyGroupId property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getCompanyGroupId() {
        return companyGroupId;
    }

    /**
     * Sets the value of the companyGroupId property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setCompanyGroupId(BigInteger value) {
        this.companyGroupId = value;
    }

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

    /**
     * Gets the value of the batchOrder property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getBatchOrder() {
        return batchOrder;
    }

    /**
     * Sets the value of the batchOrder property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setBatchOrder(BigInteger value) {
        this.batchOrder = value;
    }

    /**
     * Gets the value of the batchTotal property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getBatchTotal() {
        return batchTotal;
    }

    /**
     * Sets the value of the batchTotal property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setBatchTotal(BigInteger value) {
        this.batchTotal = value;
    }

    /**
     * Gets the value of the responseUrl property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getResponseUrl() {
        return responseUrl;
    }

    /**
     * Sets the value of the responseUrl property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setResponseUrl(String value) {
        this.responseUrl = value;
    }

    /**
     * Gets the value of the responseProtocolType property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getResponseProtocolType() {
        return responseProtocolType;
    }

    /**
     * Sets the value of the responseProtocolType property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setResponseProtocolType(String value) {
        this.responseProtocolType = value;
    }

    /**
     * Gets the value of the responseProtocolData property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getResponseProtocolData() {
        return responseProtocolData;
    }

    /**
     * Sets the value of the responseProtocolData property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setResponseProtocolData(String value) {
        this.responseProtocolData = value;
    }

}
