/*
 * JAXB root element CAF_REPLY carrying a text value and an optional RequestId attribute, plus a
 * status code kept only in memory.
 */
package cz.tortalin.zw.sodexo.reply;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "value"
})
@XmlRootElement(name = "CAF_REPLY")
public class CAFREPLY {

    @XmlValue
    protected String value;
    @XmlAttribute(name = "RequestId")
    protected BigInteger requestId;
    // @XmlTransient keeps code out of the XML in both directions, so a reply built by the no-arg
    // constructor or by unmarshalling reports 200.
    @XmlTransient
    protected Integer code = 200;

    public CAFREPLY() {
    }

    // requestId is left null, so no RequestId attribute is written.
    public CAFREPLY(String value, Integer code) {
        this.value = value;
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public BigInteger getRequestId() {
        return requestId;
    }

    public void setRequestId(BigInteger value) {
        this.requestId = value;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
