// Stand-in for the Tapjoy SDK (not the real SDK): earned-currency callback (nothing is ever earned here).
package com.tapjoy;

public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
