/*
 * Mutable bean filled through setters, one per history row. The sign of price tells a payment from
 * an order, so summing prices gives the net change over the listed rows.
 */
package cz.tortalin.zw.icant.db;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One line of the account history: a payment (positive price) or an order (negative price).
 */
public class HistoryDto {

    private Date date;
    private String description;
    /**
     * BigDecimal keeps amounts exact; the report sums them this way and converts to double only
     * for formatting.
     */
    private BigDecimal price;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
