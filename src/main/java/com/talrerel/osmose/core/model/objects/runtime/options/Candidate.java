package com.talrerel.osmose.core.model.objects.runtime.options;

import com.talrerel.osmose.core.model.objects.server.Option;

import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.util.Comparator;

/**
 * a tuple <option, params>
 */
public final class Candidate implements Comparable<Candidate>, Serializable {

    /**
     * a comparator that choose the highest price
     */
    public final static PriceComparator HIGHEST_PRICE_COMPARATOR = new PriceComparator(true, false);

    /**
     * a comparator that choose the lower promo price
     */
    public final static PriceComparator LOWER_PROMO_PRICE_COMPARATOR = new PriceComparator(false, true);
    /**
     * the option
     */
    public final Option option;
    /**
     * params of the option (context)
     */
    public final OptionParams params;

    /**
     * Constructor
     *
     * @param option option
     * @param params option params
     */
    public Candidate(Option option, OptionParams params) {
        this.option = option;
        this.params = params;
    }

    /**
     * use validity dates, params and then the option to compare the candidate
     *
     * @param candidate the other candidate
     * @return comparaison result
     */
    @Override
    public int compareTo(Candidate candidate) {
        // Natural ordering applies neither price preference, only validity dates, then params,
        // then option.
        return compareToInternal(candidate, false, false);
    }

    private int compareToInternal(Candidate candidate, boolean chooseHighestPrice, boolean chooseLowerPromoPrice) {
        Option otherOption = candidate.option;
        OptionParams otherParams = candidate.params;
        // choose the candidate with promoDates set
        if (params.hasValidityDates && !otherParams.hasValidityDates) return -1;
        if (!params.hasValidityDates && otherParams.hasValidityDates) return 1;
        if (chooseHighestPrice) {
            // prefer the highest price
            int res = CommonUtils.compareNullable(otherOption.price(null), option.price(null));
            if (res != 0) return res;
        }
        if (chooseLowerPromoPrice) {
            // prefer the lowest promoPrice
            int res1 = CommonUtils.compareNullable(option.promoPrice(), otherOption.promoPrice());
            if (res1 != 0) return res1;
        }
        // params
        int compare = params.compareTo(otherParams);
        if (compare == 0) {
            // The option is the final tie-breaker, used only when params compare equal.
            return option.compareTo(otherOption);
        }
        return compare;
    }

    @Override public boolean equals(Object obj) {
        // An exact class check is used; the class is final, so this matches instanceof apart from
        // null.
        if (obj == null || obj.getClass() != Candidate.class) {
            return false;
        }
        Candidate other = (Candidate) obj;
        if (!CommonUtils.equalsNullable(params, other.params)) return false;
        if (!CommonUtils.equalsNullable(option, other.option)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash = CommonUtils.combineHash(hash, params);
        hash = CommonUtils.combineHash(hash, option);
        return hash;
    }

    public static class PriceComparator implements Comparator<Candidate> {

        private final boolean chooserHighestPrice;
        private final boolean chooserLowerPromoPrice;

        private PriceComparator(boolean chooserHighestPrice, boolean chooserLowerPromoPrice) {
            this.chooserHighestPrice = chooserHighestPrice;
            this.chooserLowerPromoPrice = chooserLowerPromoPrice;
        }

        @Override
        public int compare(Candidate cand1, Candidate cand2) {
            return cand1.compareToInternal(cand2, chooserHighestPrice, chooserLowerPromoPrice);
        }
    }
}
