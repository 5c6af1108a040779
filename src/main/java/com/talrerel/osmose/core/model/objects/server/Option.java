/*
 * Describes a purchasable option with raw prices, taxes and codes as received, plus two mutable
 * overrides for price and ecotax. Most getters take a fallback value that is returned when the raw
 * field is null. price and ecotax first check their override, then the raw value, then the
 * fallback. Identity and ordering use only the id, so overrides and raw values never affect
 * equals, hashCode or compareTo.
 */
package com.talrerel.osmose.core.model.objects.server;

import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class Option implements Comparable<Option>, Serializable {

    public static final long NO_OPTION_ID = -1;
    public static final long CURRENT_OPTION_ID = -2;

    private final long id;
    public final BigDecimal rawPrice;
    public final BigDecimal rawEcotax;
    public final BigDecimal rawVat;
    public final String rawEcomobilierCode;
    public final BigDecimal rawEcomobilier;
    public final BigDecimal rawCostPrice;
    public final String reference;
    public final BigDecimal rawPromoPrice;

    public final String name;
    public final String url;
    /**
     * Overrides set by modifyPrice and modifyEcotax. Null means no override, and
     * resetModifications clears both.
     */
    private BigDecimal modifiedPrice;
    private BigDecimal modifiedEcotax;

    public Option(long id,
                  BigDecimal rawPrice,
                  BigDecimal rawEcotax,
                  BigDecimal rawVat,
                  String rawEcomobilierCode,
                  BigDecimal rawEcomobilier,
                  BigDecimal rawCostPrice,
                  BigDecimal rawPromoPrice,
                  String reference,
                  String name,
                  String url) {
        this.id = id;
        this.rawPrice = rawPrice;
        this.rawEcotax = rawEcotax;
        this.rawVat = rawVat;
        this.rawEcomobilierCode = rawEcomobilierCode;
        this.rawEcomobilier = rawEcomobilier;
        this.rawCostPrice = rawCostPrice;
        this.rawPromoPrice = rawPromoPrice;
        this.reference = reference;
        this.name = name;
        this.url = url;
    }

    public BigDecimal costPrice(BigDecimal alt) {
        return this.rawCostPrice != null ? this.rawCostPrice : alt;
    }

    public BigDecimal ecomobilier(BigDecimal alt) {
        return this.rawEcomobilier != null ? this.rawEcomobilier : alt;
    }

    public String ecomobilierCode(String alt) {
        return this.rawEcomobilierCode != null ? this.rawEcomobilierCode : alt;
    }

    /**
     * Example: a raw ecotax of 2 with no override gives 2; after modifyEcotax(3) it gives 3; with
     * both null the alt argument comes back.
     */
    public BigDecimal ecotax(BigDecimal alt) {
        return this.modifiedEcotax != null ? this.modifiedEcotax : (this.rawEcotax != null ? this.rawEcotax : alt);
    }

    @Override public boolean equals(Object object)  {
        if (object == null || object.getClass() != Option.class) {
            return false;
        }
        else {
            Option o = (Option)object;
            return this.id == o.id;
        }
    }

    @Override public int hashCode() {
        return CommonUtils.combineHash(0, this.id);
    }

    /**
     * Passing null removes only the ecotax override, so ecotax falls back to the raw value again.
     */
    public void modifyEcotax(BigDecimal ecotax) {
        this.modifiedEcotax = ecotax;
    }

    public void modifyPrice(BigDecimal price) {
        this.modifiedPrice = price;
    }

    public String name(String alt) {
        return this.name != null ? this.name : alt;
    }

    /**
     * Example: raw price 100 and modifyPrice(80) make price(0) return 80. After resetModifications
     * it returns 100, and if rawPrice is also null it returns 0.
     */
    public BigDecimal price(BigDecimal alt) {
        return this.modifiedPrice != null ? this.modifiedPrice : (this.rawPrice != null ? this.rawPrice : alt);
    }

    /**
     * Unlike the other getters this takes no fallback and returns the raw promo price as stored,
     * possibly null.
     */
    public BigDecimal promoPrice() {
        return this.rawPromoPrice;
    }

    public String reference(String alt) {
        return this.reference != null ? this.reference : alt;
    }

    /**
     * Clears both overrides at once; being final, subclasses cannot change what a reset does.
     */
    public final void resetModifications() {
        this.modifiedPrice = null;
        this.modifiedEcotax = null;
    }

    public String url(String alt) {
        return this.url != null ? this.url : alt;
    }

    public BigDecimal vat(BigDecimal alt) {
        return this.rawVat != null ? this.rawVat : alt;
    }

    @Override public int compareTo(Option o) {
        return CommonUtils.compareNullable(this.id, o.id);
    }
}
