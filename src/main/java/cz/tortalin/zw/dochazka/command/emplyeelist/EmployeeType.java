package cz.tortalin.zw.dochazka.command.emplyeelist;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for employeeType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="employeeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}osc"/>
 *         &lt;element ref="{}jmeno"/>
 *         &lt;element ref="{}prijmeni"/>
 *         &lt;element ref="{}titul"/>
 *         &lt;element ref="{}utvar"/>
 *         &lt;element ref="{}utvar_zkratka"/>
 *         &lt;element ref="{}utvar_popis"/>
 *         &lt;element ref="{}utvar_idmzdy"/>
 *         &lt;element ref="{}utvar_firma"/>
 *         &lt;element ref="{}utvar_firma_ulice"/>
 *         &lt;element ref="{}utvar_firma_obec"/>
 *         &lt;element ref="{}utvar_firma_psc"/>
 *         &lt;element ref="{}utvar_firma_id"/>
 *         &lt;element ref="{}aktivni"/>
 *         &lt;element ref="{}pohlavi"/>
 *         &lt;element ref="{}datum_narozeni"/>
 *         &lt;element ref="{}datum_nastupu"/>
 *         &lt;element ref="{}kategorie"/>
 *         &lt;element ref="{}zpracovani_mzdy"/>
 *         &lt;element ref="{}ulice"/>
 *         &lt;element ref="{}obec"/>
 *         &lt;element ref="{}psc"/>
 *         &lt;element ref="{}telefon"/>
 *         &lt;element ref="{}mobil"/>
 *         &lt;element ref="{}email"/>
 *         &lt;element ref="{}strvskup"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "employeeType", propOrder = {
    "osc",
    "jmeno",
    "prijmeni",
    "titul",
    "utvar",
    "utvarZkratka",
    "utvarPopis",
    "utvarIdmzdy",
    "utvarFirma",
    "utvarFirmaUlice",
    "utvarFirmaObec",
    "utvarFirmaPsc",
    "utvarFirmaId",
    "aktivni",
    "pohlavi",
    "datumNarozeni",
    "datumNastupu",
    "kategorie",
    "zpracovaniMzdy",
    "ulice",
    "obec",
    "psc",
    "telefon",
    "mobil",
    "email",
    "strvskup"
})
public class EmployeeType {

    // Each field binds to the element of the same name unless @XmlElement gives another name, so
    // renaming a field changes the XML it reads. The required flag is not enforced when
    // unmarshalling, so a missing String element leaves its field null. String fields keep the
    // text exactly as sent, including leading zeros and spaces.
    @XmlElement(required = true)
    protected String osc;
    @XmlElement(required = true)
    protected String jmeno;
    @XmlElement(required = true)
    protected String prijmeni;
    @XmlElement(required = true)
    protected String titul;
    // Primitive fields cannot be null. A missing <utvar> reads as 0, which is indistinguishable
    // from a sent 0. Its text must parse as an int.
    protected int utvar;
    // Underscored XML names are mapped to camelCase fields through name. Dropping name would make
    // the field bind to an element called utvarZkratka instead.
    @XmlElement(name = "utvar_zkratka", required = true)
    protected String utvarZkratka;
    @XmlElement(name = "utvar_popis", required = true)
    protected String utvarPopis;
    @XmlElement(name = "utvar_idmzdy", required = true)
    protected String utvarIdmzdy;
    @XmlElement(name = "utvar_firma", required = true)
    protected String utvarFirma;
    // This field is declared here, but propOrder places utvar_firma_id after utvar_firma_psc.
    // propOrder, not the field order, decides the element order when marshalling, and both lists
    // must name the same fields.
    @XmlElement(name = "utvar_firma_id", required = true)
    protected String utvarFirmaId;
    @XmlElement(name = "utvar_firma_ulice", required = true)
    protected String utvarFirmaUlice;
    @XmlElement(name = "utvar_firma_obec", required = true)
    protected String utvarFirmaObec;
    @XmlElement(name = "utvar_firma_psc", required = true)
    protected String utvarFirmaPsc;
    // aktivni is an int. A missing element reads as 0. The active-employee request filters with
    // the value 1.
    protected int aktivni;
    // A byte covers only -128 to 127, so the value in <pohlavi> must lie in that range. A missing
    // element reads as 0.
    protected byte pohlavi;
    // Dates are kept as unparsed text in whatever format the service sends. No date checking
    // happens in this class.
    @XmlElement(name = "datum_narozeni", required = true)
    protected String datumNarozeni;
    @XmlElement(name = "datum_nastupu", required = true)
    protected String datumNastupu;
    @XmlElement(required = true)
    protected String kategorie;
    // This is the only primitive field with an explicit @XmlElement, needed to map the underscored
    // name. Without required it still reads as 0 when absent, within the byte range -128 to 127.
    @XmlElement(name = "zpracovani_mzdy")
    protected byte zpracovaniMzdy;
    @XmlElement(required = true)
    protected String ulice;
    @XmlElement(required = true)
    protected String obec;
    @XmlElement(required = true)
    protected String psc;
    @XmlElement(required = true)
    protected String telefon;
    @XmlElement(required = true)
    protected String mobil;
    @XmlElement(required = true)
    protected String email;
    // Read as an int, so a missing <strvskup> gives 0. The client's filter requests send a
    // configured String under the same element name.
    protected int strvskup;

    /**
     * Gets the value of the osc property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOsc() {
        return osc;
    }

    /**
     * Sets the value of the osc property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOsc(String value) {
        this.osc = value;
    }

    /**
     * Gets the value of the jmeno property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getJmeno() {
        return jmeno;
    }

    /**
     * Sets the value of the jmeno property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setJmeno(String value) {
        this.jmeno = value;
    }

    /**
     * Gets the value of the prijmeni property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPrijmeni() {
        return prijmeni;
    }

    /**
     * Sets the value of the prijmeni property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPrijmeni(String value) {
        this.prijmeni = value;
    }

    /**
     * Gets the value of the titul property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTitul() {
        return titul;
    }

    /**
     * Sets the value of the titul property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTitul(String value) {
        this.titul = value;
    }

    /**
     * Gets the value of the utvar property.
     *
     */
    public int getUtvar() {
        return utvar;
    }

    /**
     * Sets the value of the utvar property.
     *
     */
    public void setUtvar(int value) {
        this.utvar = value;
    }

    /**
     * Gets the value of the utvarZkratka property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUtvarZkratka() {
        return utvarZkratka;
    }

    /**
     * Sets the value of the utvarZkratka property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUtvarZkratka(String value) {
        this.utvarZkratka = value;
    }

    /**
     * Gets the value of the utvarPopis property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUtvarPopis() {
        return utvarPopis;
    }

    /**
     * Sets the value of the utvarPopis property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUtvarPopis(String value) {
        this.utvarPopis = value;
    }

    /**
     * Gets the value of the utvarIdmzdy property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUtvarIdmzdy() {
        return utvarIdmzdy;
    }

    /**
     * Sets the value of the utvarIdmzdy property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUtvarIdmzdy(String value) {
        this.utvarIdmzdy = value;
    }

    /**
     * Gets the value of the utvarFirma property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUtvarFirma() {
        return utvarFirma;
    }

    /**
     * Sets the value of the utvarFirma property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUtvarFirma(String value) {
        this.utvarFirma = value;
    }

    /**
     * Gets the value of the utvarFirmaUlice property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUtvarFirmaUlice() {
        return utvarFirmaUlice;
    }

    /**
     * Sets the value of the utvarFirmaUlice property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUtvarFirmaUlice(String value) {
        this.utvarFirmaUlice = value;
    }

    /**
     * Gets the value of the utvarFirmaObec property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUtvarFirmaObec() {
        return utvarFirmaObec;
    }

    /**
     * Sets the value of the utvarFirmaObec property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUtvarFirmaObec(String value) {
        this.utvarFirmaObec = value;
    }

    /**
     * Gets the value of the utvarFirmaPsc property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUtvarFirmaPsc() {
        return utvarFirmaPsc;
    }

    /**
     * Sets the value of the utvarFirmaPsc property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUtvarFirmaPsc(String value) {
        this.utvarFirmaPsc = value;
    }

    /**
     * Gets the value of the aktivni property.
     *
     */
    public int getAktivni() {
        return aktivni;
    }

    /**
     * Sets the value of the aktivni property.
     *
     */
    public void setAktivni(int value) {
        this.aktivni = value;
    }

    /**
     * Gets the value of the pohlavi property.
     *
     */
    public byte getPohlavi() {
        return pohlavi;
    }

    /**
     * Sets the value of the pohlavi property.
     *
     */
    public void setPohlavi(byte value) {
        this.pohlavi = value;
    }

    /**
     * Gets the value of the datumNarozeni property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDatumNarozeni() {
        return datumNarozeni;
    }

    /**
     * Sets the value of the datumNarozeni property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDatumNarozeni(String value) {
        this.datumNarozeni = value;
    }

    /**
     * Gets the value of the datumNastupu property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDatumNastupu() {
        return datumNastupu;
    }

    /**
     * Sets the value of the datumNastupu property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDatumNastupu(String value) {
        this.datumNastupu = value;
    }

    /**
     * Gets the value of the kategorie property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getKategorie() {
        return kategorie;
    }

    /**
     * Sets the value of the kategorie property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setKategorie(String value) {
        this.kategorie = value;
    }

    /**
     * Gets the value of the zpracovaniMzdy property.
     *
     */
    public byte getZpracovaniMzdy() {
        return zpracovaniMzdy;
    }

    /**
     * Sets the value of the zpracovaniMzdy property.
     *
     */
    public void setZpracovaniMzdy(byte value) {
        this.zpracovaniMzdy = value;
    }

    /**
     * Gets the value of the ulice property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUlice() {
        return ulice;
    }

    /**
     * Sets the value of the ulice property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUlice(String value) {
        this.ulice = value;
    }

    /**
     * Gets the value of the obec property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getObec() {
        return obec;
    }

    /**
     * Sets the value of the obec property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setObec(String value) {
        this.obec = value;
    }

    /**
     * Gets the value of the psc property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPsc() {
        return psc;
    }

    /**
     * Sets the value of the psc property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPsc(String value) {
        this.psc = value;
    }

    /**
     * Gets the value of the telefon property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTelefon() {
        return telefon;
    }

    /**
     * Sets the value of the telefon property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTelefon(String value) {
        this.telefon = value;
    }

    /**
     * Gets the value of the mobil property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMobil() {
        return mobil;
    }

    /**
     * Sets the value of the mobil property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMobil(String value) {
        this.mobil = value;
    }

    /**
     * Gets the value of the email property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the strvskup property.
     *
     */
    public int getStrvskup() {
        return strvskup;
    }

    /**
     * Sets the value of the strvskup property.
     *
     */
    public void setStrvskup(int value) {
        this.strvskup = value;
    }

    // This accessor pair sits outside the propOrder sequence of the other methods but behaves the
    // same way, with no conversion.
    public String getUtvarFirmaId() {
        return utvarFirmaId;
    }

    public void setUtvarFirmaId(String utvarFirmaId) {
        this.utvarFirmaId = utvarFirmaId;
    }
}
