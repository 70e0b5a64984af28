/*
 * Models three page states: Now and BACK each expose one shared INSTANCE, while Main carries a
 * showRate flag and compares by that value, so Main(true) equals another Main(true).
 */
package com.weldeza.account.purchase;

public interface ProductPageState {
  final class Now implements ProductPageState {
    public static final ProductPageState.Now INSTANCE = new ProductPageState.Now();

    @Override
    public boolean equals(final Object other) {
      if (this == other) {
        return true;
      }
      // Any Now object counts as equal, not only INSTANCE, so a separately created Now still
      // matches.
      if (!(other instanceof ProductPageState.Now)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // A fixed hash stays consistent with equals treating every Now object as the same value.
      return 800741776;
    }

    @Override
    public String toString() {
      return "Now";
    }
  }

  final class Main implements ProductPageState {
    public final boolean showRate;

    public Main(boolean showRate) {
      this.showRate = showRate;
    }

    @Override
    public boolean equals(final Object other) {
      if (this == other) {
        return true;
      }
      if (!(other instanceof ProductPageState.Main)) {
        return false;
      }
      ProductPageState.Main main = (ProductPageState.Main) other;
      return showRate == main.showRate;
    }

    public final boolean getShowRate() {
      return showRate;
    }

    @Override
    public int hashCode() {
      return Boolean.hashCode(showRate);
    }

    @Override
    public String toString() {
      return "Main(showRate=" + showRate + ")";
    }
  }

  /**
   * BACK keeps Object's identity equality, so comparisons only match the same instance, such as
   * INSTANCE.
   */
  final class BACK implements ProductPageState {
    public static final ProductPageState.BACK INSTANCE = new ProductPageState.BACK();
  }
}
