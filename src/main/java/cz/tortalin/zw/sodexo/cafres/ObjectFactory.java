/*
 * JAXB registry that hands out new, empty instances of the package's four bound types, one object
 * per call.
 */
package cz.tortalin.zw.sodexo.cafres;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public LogItem createLogItem() {
        return new LogItem();
    }

    public DeliveryAddress createDeliveryAddress() {
        return new DeliveryAddress();
    }

    public CAFRES createCAFRES() {
        return new CAFRES();
    }

    public CatalogFlag createCatalogFlag() {
        return new CatalogFlag();
    }

}
