package pricing;

import com.talrerel.osmose.core.model.interfaces.Priceable;

import app.function.Func1;

import java.math.BigDecimal;

/** Price getters to run on a priceable through its withPriceDisplayMode. */
public final class PriceFunctions {

  /**
   * The price of the priceable; run with promotions disabled, this is the regular price shown
   * crossed out beside the promotional one.
   */
  public static final Func1<Priceable, BigDecimal> CROSSED_OUT_PRICE = Priceable::price;

  private PriceFunctions() {}
}
