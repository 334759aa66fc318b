/*
 * Bean for the canteen's details. Three values come from the constructor and the rest through
 * setters. getHtmlString renders only some of them as one escaped paragraph; the bank fields and
 * pracovnik are kept but not rendered.
 */
package cz.tortalin.zw.icant.db;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * The canteen's own details (the dodavatel row with provozovna = 1): name, address, company ids,
 * bank account and contact, as the mails show them.
 */
public class Jidelna {

    /**
     * nazev has no setter and is fixed by the constructor, while ulice and mesto can be replaced
     * later through setters.
     */
    private String nazev;
    private String ulice;
    private String mesto;
    private String psc;
    private String ico;
    private String dic;
    private String nazevBanky;
    private String cisloUctu;
    private String kodBanky;
    private String pracovnik;
    private String telefone;
    private String mail;

    public Jidelna(String nazev, String ulice, String mesto) {
        this.nazev = nazev;
        this.ulice = ulice;
        this.mesto = mesto;
    }

    /**
     * The canteen as a small HTML block for mail footers: the name in bold, then the street, the
     * postcode with the town, the company ids, the phone and the e-mail, one per line. Empty
     * values are left out and every value is HTML-escaped.
     */
    public String getHtmlString() {
        StringBuilder html = new StringBuilder("<p>");
        // The name is always written, even when empty, unlike the lines below; a null name gives
        // an empty bold element.
        html.append("<strong>").append(escape(nazev)).append("</strong>");
        appendLine(html, "", ulice);
        // Joins postcode and town with a space, and trimToNull drops the line when both are
        // missing. Example: "11000" and "Praha" give "11000 Praha", only "Praha" gives "Praha",
        // and neither gives null.
        appendLine(html, "", StringUtils.trimToNull(StringUtils.defaultString(psc) + " " + StringUtils.defaultString(mesto)));
        appendLine(html, "IČ: ", ico);
        appendLine(html, "DIČ: ", dic);
        appendLine(html, "Tel.: ", telefone);
        appendLine(html, "E-mail: ", mail);
        return html.append("</p>").toString();
    }

    private static void appendLine(StringBuilder html, String label, String value) {
        // isNotBlank also drops values that are only whitespace. The label is written as given and
        // only the value is escaped.
        if (StringUtils.isNotBlank(value)) {
            html.append("<br/>").append(label).append(escape(value));
        }
    }

    private static String escape(String value) {
        // Null becomes an empty string before escaping, so a missing value renders as nothing.
        return HtmlUtils.htmlEscape(StringUtils.defaultString(value), "UTF-8");
    }

    public String getNazev() {
        return nazev;
    }

    public void setUlice(String ulice) {
        this.ulice = ulice;
    }

    public void setMesto(String mesto) {
        this.mesto = mesto;
    }

    public void setPsc(String psc) {
        this.psc = psc;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public String getNazevBanky() {
        return nazevBanky;
    }

    public void setNazevBanky(String nazevBanky) {
        this.nazevBanky = nazevBanky;
    }

    public String getCisloUctu() {
        return cisloUctu;
    }

    public void setCisloUctu(String cisloUctu) {
        this.cisloUctu = cisloUctu;
    }

    public String getKodBanky() {
        return kodBanky;
    }

    public void setKodBanky(String kodBanky) {
        this.kodBanky = kodBanky;
    }

    public String getPracovnik() {
        return pracovnik;
    }

    public void setPracovnik(String pracovnik) {
        this.pracovnik = pracovnik;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
